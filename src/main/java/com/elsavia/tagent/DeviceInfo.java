/*
 * Builds the device object an upload sends. Model, OS release and SDK level are always included;
 * the package name and the preference-stored device id are added when a context is given. refresh
 * fills a new object and only then assigns it to current.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.os.Build;

import com.elsavia.util.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What an upload reports of the device.
 */
final class DeviceInfo {
	static JSONObject current = new JSONObject();

	static void refresh(Context context) {
		JSONObject info = new JSONObject();
		try {
			info.put("model", Build.MODEL);
			info.put("os", Build.VERSION.RELEASE);
			info.put("sdk", Build.VERSION.SDK_INT);
			if (context != null) {
				info.put("app", context.getPackageName());
				info.put("did", deviceId(context));
			}
		} catch (JSONException e) {
			// put fails only on a non-finite number
		}
		current = info;
	}

	/**
	 * The id stored by the session tracker; empty until then.
	 */
	static String deviceId(Context context) {
		return PrefsHelper.get(context).getString(PrefsHelper.DEVICE_ID, "");
	}
}
