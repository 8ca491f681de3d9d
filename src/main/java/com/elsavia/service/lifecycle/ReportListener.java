package com.elsavia.service.lifecycle;

/**
 * Receives the session reports of {@link ActivityLifecycleTracker}; the app hands it in.
 */
public interface ReportListener {
	/**
	 * Time counted since the last report, when the session started, and the per-activity log
	 * name:duration:start|.
	 */
	void report(long totalDuration, long sessionStart, String activityLog);

	/**
	 * How long after the session start the device id was had, whether it is still missing, and
	 * whether one was stored by an earlier session.
	 */
	void report(long duration, boolean remaining, boolean second);
}
