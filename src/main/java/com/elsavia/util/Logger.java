/*
 * Sends each message to logcat at debug level, under the given tag or under Elsavia.
 */
package com.elsavia.util;

import android.util.Log;

/**
 * Writes the library's messages to logcat.
 */
public final class Logger {
	private static final String TAG = "Elsavia";

	public static void log(String msg) {
		log(TAG, msg);
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
