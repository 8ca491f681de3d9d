/*
 * Drives ActivityLifecycleTracker through Robolectric activity lifecycles and checks what reaches
 * its listener. It covers session reports on timer ticks and when the last activity closes, the
 * timer stopping once a tick finds nothing resumed, and a single device-id report after permission
 * is granted. Real sleeps supply the measured durations, while tick advances the main looper by
 * one timer interval.
 */
package com.elsavia.service.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleTrackerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ActivityLifecycleTracker tracker = new ActivityLifecycleTracker(app);
	private final List<long[]> sessions = new ArrayList<>();
	private final List<String> logs = new ArrayList<>();
	private final List<String> deviceReports = new ArrayList<>();

	{
		// Set in an instance initializer so the listener is in place before any test builds an
		// activity. Device reports are flattened to a string, with the duration reduced to whether
		// it reached 20 ms.
		tracker.listener = new ReportListener() {
			public void report(long totalDuration, long sessionStart, String activityLog) {
				sessions.add(new long[] {totalDuration, sessionStart});
				logs.add(activityLog);
			}

			public void report(long duration, boolean remaining, boolean second) {
				deviceReports.add((duration >= 20) + " " + remaining + " " + second);
			}
		};
	}

	private static void tick() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TimerHandler.INTERVAL));
	}

	@Test
	public void reportsTimeSinceTheLastReportOnTicksAndClose() throws Exception {
		ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
		// The 50 ms of real time before the tick must show up in the first report.
		Thread.sleep(50);
		tick();
		Thread.sleep(30);
		activity.pause().stop().destroy();
		assertEquals(2, sessions.size());
		long first = sessions.get(0)[0], second = sessions.get(1)[0];
		assertTrue(first >= 50 && second >= 30);
		assertEquals(sessions.get(0)[1], sessions.get(1)[1]);
		// The log names the activity class, gives a duration equal to the reported total and a
		// start time, and ends in a bar.
		assertTrue(logs.get(1).matches("android\\.app\\.Activity:" + second + ":\\d+\\|"));
		// No time counted, nothing reported.
		Robolectric.buildActivity(Activity.class).create().destroy();
		assertEquals(2, sessions.size());
	}

	@Test
	public void timerRunsFromResumeUntilATickFindsNoResumedActivity() {
		ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
		assertTrue(tracker.timer.hasMessages(TimerHandler.TICK));
		activity.pause();
		tick();
		assertFalse(tracker.timer.hasMessages(TimerHandler.TICK));
	}

	@Test
	public void deviceIdIsFetchedOnceWithPermissionAndRetriedFromTheFirstStart() throws Exception {
		Robolectric.buildActivity(Activity.class).create();
		Thread.sleep(20);
		assertEquals(0, deviceReports.size());
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "id1");
		// Called twice, the fetch still reports only once; its duration counts from the create
		// above, so it passes the 20 ms sleep.
		tracker.startSession(true);
		tracker.startSession(true);
		assertEquals(List.of("true false false"), deviceReports);
	}
}
