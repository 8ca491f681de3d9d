/*
 * Static values the uploader reads when it builds a payload; key and mode go into every upload's
 * JSON. They stay null or zero until applyConfig sets them, and because they are static every
 * uploader in the process shares them.
 */
package com.elsavia.tagent;

import android.content.Context;

/**
 * The values of the upload, set once by {@link TagentManager#applyConfig}.
 */
public final class UploadConfig {
	static Context context;
	static String host;
	static String path;
	static String key;
	static int mode;
	static String secret;

	public static void setContext(Context context) {
		UploadConfig.context = context;
	}

	public static void setHost(String host) {
		UploadConfig.host = host;
	}

	public static void setPath(String path) {
		UploadConfig.path = path;
	}

	public static void setKey(String key) {
		UploadConfig.key = key;
	}

	public static void setMode(int mode) {
		UploadConfig.mode = mode;
	}

	public static void setSecret(String secret) {
		UploadConfig.secret = secret;
	}
}
