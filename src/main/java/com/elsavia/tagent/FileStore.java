/*
 * Writes a cache snapshot as one encrypted JSON array to a new temp file named after source, and
 * reads all such files back for an upload while remembering which files it read. As the uploader's
 * status listener it deletes those files only after a successful upload. readAll must therefore
 * run before the upload whose status is reported, and each readAll replaces the pending list.
 */
package com.elsavia.tagent;

import android.content.Context;

import com.elsavia.util.Logger;

import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps saved records encrypted in the app's files folder until an upload of them succeeds.
 * Each stored record is its count, a tab, and the record.
 */
public final class FileStore implements Uploader.UploadStatusListener {

	interface FileStoreListener {
		/**
		 * Stored files that could not be read were dropped.
		 */
		void onReset();
	}

	private static final String TAG = "FileStore";
	/**
	 * Prefix of the file names; files in the folder with another prefix are never read.
	 */
	String source = "tagent";//names our files
	FileStoreListener listener;
	private final Context context;
	private final Encryptor encryptor;
	/**
	 * The files read for the upload in progress.
	 */
	private final List<File> pending = new ArrayList<File>();

	FileStore(Context context, Encryptor encryptor) {
		this.context = context;
		this.encryptor = encryptor;
	}

	private File dir() {
		File dir = new File(context.getFilesDir(), "tagent");
		dir.mkdirs();
		return dir;
	}

	boolean save(EventCache cache) {
		Map<String, Integer> events = cache.snapshot();
		if (events.isEmpty()) {
			// An empty cache writes no file and still counts as saved.
			return true;
		}
		JSONArray records = new JSONArray();
		for (Map.Entry<String, Integer> e : events.entrySet()) {
			// A record seen 3 times is stored as 3, a tab, then the record.
			records.put(e.getValue() + "\t" + e.getKey());
		}
		File file = null;
		try {
			file = File.createTempFile(source + "_", ".dat", dir());
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(encryptor.encrypt(records.toString().getBytes(StandardCharsets.UTF_8)));
			}
			return true;
		} catch (Exception e) {
			Logger.log(TAG, "save failed " + e);
			// The partly written file is removed so that readAll never finds it.
			if (file != null) {
				file.delete();
			}
			return false;
		}
	}

	List<String> readAll() {
		pending.clear();
		List<String> records = new ArrayList<String>();
		File[] files = dir().listFiles((d, name) -> name.startsWith(source + "_"));
		boolean dropped = false;
		for (File file : files) {
			try {
				byte[] data = encryptor.decrypt(Files.readAllBytes(file.toPath()));
				JSONArray stored = new JSONArray(new String(data, StandardCharsets.UTF_8));
				for (int i = 0; i < stored.length(); i++) {
					records.add(stored.getString(i));
				}
				pending.add(file);
			} catch (IOException e) {
				// An unreadable file stays on disk and out of pending, so a later readAll tries it
				// again.
				Logger.log(TAG, "read failed " + e);
			} catch (Exception e) {
				// Not ours, or written with another key: it can never be sent.
				file.delete();
				dropped = true;
			}
		}
		// The listener is called once per readAll, however many files were dropped.
		if (dropped && listener != null) {
			listener.onReset();
		}
		return records;
	}

	/**
	 * The sent files are deleted; after a failed upload (rst < 0) they stay for the next one.
	 */
	@Override
	public void reportStatus(int rst) {
		// rst is the number of records sent, so a successful upload of 0 records also deletes.
		if (rst >= 0) {
			for (File file : pending) {
				file.delete();
			}
		}
		pending.clear();
	}
}
