/*
 * Opens one private preferences file under a fixed name. The session tracker's write of DEVICE_ID
 * and the event manager's read of it therefore use the same store.
 */
package com.elsavia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's own preferences, shared by the session tracker and the event manager.
 */
public final class PrefsHelper {
	private static final String NAME = "elsavia";
	/**
	 * The device id stored by the session tracker and read for the uploads.
	 */
	public static final String DEVICE_ID = "device_id";

	public static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}
}
