/*
 * Builds a JSON payload from the configured key and mode, the current device object and the
 * records, encrypts it, and POSTs it to endpoint. Every status listener then gets the record count
 * on a 2xx reply, or -1 on any other code or exception. The callback gets the count only on
 * success. The call blocks for up to the connect and read timeouts.
 */
package com.elsavia.tagent;

import android.content.Context;

import com.elsavia.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends records, encrypted, to the collector in one HTTP POST.
 */
public final class Uploader {

	public interface UploadCallback {
		/**
		 * An upload succeeded with this many records.
		 */
		void reportStatus(int rst);
	}

	public interface UploadStatusListener {
		/**
		 * The number of records sent, or -1 when the upload failed.
		 */
		void reportStatus(int rst);
	}

	private static final String TAG = "Uploader";
	/**
	 * 15 s, used both for connecting and for reading the reply.
	 */
	private static final int TIMEOUT = 15 * 1000;
	String endpoint;
	Context context;
	volatile boolean uploading = false;
	UploadCallback callback;
	private final Encryptor encryptor;
	private final List<UploadStatusListener> statusListeners = new ArrayList<UploadStatusListener>();

	Uploader(Encryptor encryptor) {
		this.encryptor = encryptor;
	}

	void addCallback(UploadCallback callback) {
		this.callback = callback;
	}

	void addStatusListener(UploadStatusListener listener) {
		statusListeners.add(listener);
	}

	void upload(List<String> records) {
		boolean ok = false;
		try {
			JSONObject payload = new JSONObject();
			payload.put("key", UploadConfig.key);
			payload.put("mode", UploadConfig.mode);
			// Read at call time, so a refresh between uploads changes what the next upload
			// reports.
			payload.put("device", DeviceInfo.current);
			payload.put("records", new JSONArray(records));
			byte[] body = encryptor.encrypt(payload.toString().getBytes(StandardCharsets.UTF_8));
			HttpURLConnection conn = (HttpURLConnection) new URL(endpoint).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body);
			}
			int code = conn.getResponseCode();
			conn.disconnect();
			// Only a 2xx code counts as success; a 3xx or 5xx reply leads listeners to keep their
			// files for the next upload.
			ok = code >= 200 && code < 300;
			Logger.log(TAG, "upload " + records.size() + " records: " + code);
		} catch (Exception e) {
			Logger.log(TAG, "upload failed " + e);
		}
		// Listeners run before the callback, so a registered file store has already deleted the
		// sent files by the time the callback fires.
		for (UploadStatusListener listener : statusListeners) {
			listener.reportStatus(ok ? records.size() : -1);
		}
		if (ok && callback != null) {
			callback.reportStatus(records.size());
		}
	}
}
