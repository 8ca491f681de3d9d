/*
 * Writes each record to logcat as its own line, under the tag EventDumper.
 */
package com.elsavia.tagent.debug;

import com.elsavia.util.Logger;

import java.util.List;

/**
 * Debug only: writes the records about to be uploaded to logcat.
 */
public final class EventDumper {
	public static void dump(List<String> records) {
		for (String record : records) {
			Logger.log("EventDumper", record);
		}
	}
}
