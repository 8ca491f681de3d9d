/*
 * Synchronized map from record to occurrence count, kept in first-seen order, plus a running total
 * of occurrences. The manager adds events, the file store saves a snapshot copy, and clear empties
 * both. Adding "a" with 1 and then with 3 gives one record counted 4 and eventNr 4.
 */
package com.elsavia.tagent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records and how many times each occurred, until they are saved to a file.
 */
final class EventCache {
	private final Map<String, Integer> events = new LinkedHashMap<String, Integer>();
	private int eventNr = 0;

	synchronized void addEvent(String record, int n) {
		Integer count = events.get(record);
		events.put(record, count == null ? n : count + n);
		eventNr += n;
	}

	/**
	 * The number of events held, counting each occurrence.
	 */
	synchronized int eventNr() {
		return eventNr;
	}

	/**
	 * The number of distinct records.
	 */
	synchronized int size() {
		return events.size();
	}

	synchronized Map<String, Integer> snapshot() {
		return new LinkedHashMap<String, Integer>(events);
	}

	synchronized void clear() {
		events.clear();
		eventNr = 0;
	}
}
