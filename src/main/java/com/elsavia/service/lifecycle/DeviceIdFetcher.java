/*
 * Reads the platform's ANDROID_ID, stores it in the shared preferences when it is non-empty, and
 * reports to the callback three things: the time since the given session start, whether the id is
 * still missing, and whether an earlier session had already stored one. The stored-before check
 * runs before the write, so the first successful fetch reports it as false.
 */
package com.elsavia.service.lifecycle;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.elsavia.util.PrefsHelper;

/**
 * Reads the device's id and stores it in the library's preferences.
 */
public final class DeviceIdFetcher {

	public interface DeviceIdCallback {
		void onReport(long duration, boolean remaining, boolean second);
	}

	private final Context context;

	public DeviceIdFetcher(Context context) {
		this.context = context;
	}

	public void fetch(long sessionStart, DeviceIdCallback callback) {
		SharedPreferences prefs = PrefsHelper.get(context);
		// An id stored by an earlier session.
		boolean second = !TextUtils.isEmpty(prefs.getString(PrefsHelper.DEVICE_ID, null));
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		boolean remaining = TextUtils.isEmpty(id);
		if (!remaining) {
			prefs.edit().putString(PrefsHelper.DEVICE_ID, id).apply();
		}
		callback.onReport(System.currentTimeMillis() - sessionStart, remaining, second);
	}
}
