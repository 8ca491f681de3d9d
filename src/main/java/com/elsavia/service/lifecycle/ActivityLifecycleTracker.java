/*
 * Measures how long each activity stays in the foreground and reports those times as sessions
 * through ReportListener. Android lifecycle callbacks drive it: each resume adds a record to
 * activities and starts the timer, and each pause or timer tick accounts the time since that
 * record's deadline into totalDuration and activityLog. A tick sends the time so far to the
 * listener and then clears it. When the last created activity is destroyed, the timer stops, any
 * remaining time is reported and all state is cleared.
 */
package com.elsavia.service.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.SparseArray;

import com.elsavia.util.Logger;

public final class ActivityLifecycleTracker
	implements	Application.ActivityLifecycleCallbacks,
				DeviceIdFetcher.DeviceIdCallback,
				TimerHandler.TimerCallback
{
	
	/**
	 * The record is keyed by the activity's hashCode(). startTime is the resume time. deadline is
	 * the point from which unaccounted time is measured.
	 */
	final class ActivityRecord {
		public ActivityRecord(String activity, int count, long start, long deadline) {
			this.activityName = activity;
			resumeCount = count;
			startTime = start;
			this.deadline = deadline;
		}
		String activityName;
		int resumeCount;
		long startTime;
		long deadline;
	}
	
	public TimerHandler timer;
	public ReportListener listener;//Receives the session reports
	public int activeCount = 0;//Number of alive activity
	
	private Context appContext;
	private long totalDuration;//All time the task activities used(ms)
	private long sessionStart = 0;//When application startup
	private StringBuffer activityLog;//Per-activity durations of the session
	
	private SparseArray<ActivityRecord> activities = new SparseArray<ActivityRecord>();
	
	public volatile int currentActivityId = 0;
	private DeviceIdFetcher deviceIdFetcher;
	private volatile boolean started = false;
	
	public ActivityLifecycleTracker(Application app) {

		appContext = app.getApplicationContext();
		deviceIdFetcher = new DeviceIdFetcher(appContext);
		timer = new TimerHandler(Looper.getMainLooper(), this);
		app.registerActivityLifecycleCallbacks(this);
		reset();
	}
	
	private void reset() {
		currentActivityId = 0;
		activities.clear();
		resetSession();
		started = false;
		sessionStart = 0;
	}

	private void resetSession() {
		totalDuration = 0;
		activityLog = new StringBuffer();
	}
	
	private void flushSession() {
		if (listener != null && totalDuration > 0) {
			listener.report(totalDuration, sessionStart, activityLog.toString());
		}
		resetSession();
	}
	
	/**
	 * Returns true only when time was added. Example: resume at 1000 and tick at 6000 adds 5000
	 * and moves the deadline to 6000, so a pause at 8000 adds only 2000 more.
	 */
	public boolean recordActivityEnd(int id, boolean resume) {
		boolean outOfTime = false;
		
		long time = System.currentTimeMillis();
		ActivityRecord record = activities.get(id);
		// The strict comparison skips a call in the same millisecond as the deadline. The record
		// then stays in the map.
		if (record != null && record.deadline < time) {
			activities.remove(id);
			if (resume) {
				// A tick passes resume=true, so the record is put back with its deadline moved to
				// now. A pause leaves it removed.
				activities.append(id, new ActivityRecord(record.activityName, record.resumeCount + 1, record.startTime, time));
			}
			long duration = time - record.deadline;
			totalDuration += duration;
			// Each entry in the log has the form name:duration:startTime|.
			activityLog.append(record.activityName).append(":").append(duration).append(":").append(record.startTime).append("|");
			outOfTime = true;
		}
		
		return outOfTime;
	}

	public void onAppClosed() {
		timer.stop();
		flushSession();
		reset();
	}
	
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// Only the first activity created while none are alive starts a session.
		if (activeCount == 0) {
			startSession(true);
		}
		activeCount++;
		Logger.log("onActivityCreated: " + activeCount);
	}
	
	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		
		long now = System.currentTimeMillis();
		currentActivityId = activity.hashCode();
		activities.append(currentActivityId, new ActivityRecord(activity.getClass().getName(), 0, now, now));
		timer.start();
		Logger.log("onActivityResumed: " + activities.size());
	}

	@Override
	public void onActivityPaused(Activity activity) {
		
		recordActivityEnd(activity.hashCode(), false);
		Logger.log("onActivityPaused: " + activities.size());
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		activeCount--;
		if (activeCount == 0) {
			onAppClosed();
		}
		Logger.log("onActivityDestroyed: " + activeCount);
	}
	
	@Override
	public void onReport(long duration, boolean remaining, boolean second) {
		if (listener != null) {
			listener.report(duration, remaining, second);
		}
	}
	
	/**
	 * Timer tick: accounts the time of the current activity, stops the timer
	 * if nothing was accounted and reports the session.
	 * */
	@Override
	public void onTimerTick() {
		// If the current activity has no record, or nothing was added, the timer stops until the
		// next resume starts it again.
		if (!recordActivityEnd(currentActivityId, true)) {
			timer.stop();
		}
		flushSession();
	}
	
	final void startSession(boolean checkPermission) {
		if (started) {
			return;
		}
		
		// Zero marks an unset value. The first start time is kept until reset(), even across
		// retries when the permission was missing.
		if (sessionStart == 0) {
			sessionStart = System.currentTimeMillis();
		}
		
		// Without the permission, started stays false, so a later call tries again.
		if (!checkPermission || hasPhoneStatePermission()) {
			started = true;
			deviceIdFetcher.fetch(sessionStart, this);
		}
    }
	
	private boolean hasPhoneStatePermission() {
    	// Below API 23 the permission is granted at install time, so it counts as held.
    	return Build.VERSION.SDK_INT < 23 || appContext.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
