/*
 * Debug counters and line logs kept as small text files in a folder under the app's files.
 * count(Context) must run first to set the folder, because writes are skipped while it is unset. A
 * counter file holds one decimal number; log(name, n) reads it, adds n and rewrites it, so 4 plus
 * 3 leaves 7.
 */
package com.elsavia.tagent.debug;

import android.content.Context;

import com.elsavia.util.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Debug only: counters and lines kept in small log files, to compare the events seen, saved and
 * read back.
 */
public final class StatsLogger {
	private static File dir;

	/**
	 * Keeps the logs in the app's files folder; gives the events counted so far.
	 */
	public static int count(Context context) {
		dir = new File(context.getFilesDir(), "tagent_stats");
		dir.mkdirs();
		return count();
	}

	/**
	 * Adds n to the counter kept in the named file.
	 */
	public static void log(String name, int n) {
		write(name, String.valueOf(read(name) + n), false);
	}

	/**
	 * Appends a line to the named file.
	 */
	public static void log(String name, String line) {
		write(name, line + "\n", true);
	}

	public static int count() {
		return read("on_event.log");
	}

	public static int saveCount() {
		return read("save_file.log");
	}

	public static int getCount() {
		return read("get_file.log");
	}

	private static int read(String name) {
		try {
			return Integer.parseInt(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8).trim());
		} catch (Exception e) {
			// A missing or non-numeric file reads as 0, so a counter starts from zero.
			return 0;
		}
	}

	private static void write(String name, String text, boolean append) {
		if (dir == null) {
			return;
		}
		try (FileWriter out = new FileWriter(new File(dir, name), append)) {
			out.write(text);
		} catch (IOException e) {
			Logger.log("StatsLogger", "write failed " + e);
		}
	}
}
