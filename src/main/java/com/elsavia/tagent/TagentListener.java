/*
 * The calls an app makes on the event manager: configure it, report an event with its key-value
 * data, and reset.
 */
package com.elsavia.tagent;

import android.content.Context;

import java.util.HashMap;

/**
 * What an app calls on the event manager.
 */
public interface TagentListener {
	void applyConfig(Context context, ConfigData configData);

	void onEvent(String event, HashMap<String, String> cpData);

	void onReset();
}
