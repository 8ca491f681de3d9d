/*
 * Example of an app wiring both parts together and printing what they report. A lifecycle tracker
 * with a printing listener runs through two activities and a timer tick. An event manager is then
 * configured against a local collector stub, fed three events, and given one upload interval. The
 * encryptor is shared with the stub so the stub can decrypt what the manager sends.
 */
package com.elsavia.tagent;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.elsavia.service.lifecycle.ActivityLifecycleTracker;
import com.elsavia.service.lifecycle.ReportListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;

/**
 * The app's part: run by mvn -q test -Dtest=TagentExample.
 */
@RunWith(RobolectricTestRunner.class)
public class TagentExample {
	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The granted permission and the set id let the tracker fetch the device id and store it
		// in the preferences.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		ActivityLifecycleTracker tracker = new ActivityLifecycleTracker(app);
		tracker.listener = new ReportListener() {
			public void report(long totalDuration, long sessionStart, String activityLog) {
				System.out.println("session: " + totalDuration + " ms since " + sessionStart + " " + activityLog);
			}

			public void report(long duration, boolean remaining, boolean second) {
				System.out.println("device id: after " + duration + " ms, missing " + remaining + ", stored before " + second);
			}
		};
		ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
		Thread.sleep(300);
		first.pause().stop();
		ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
		Thread.sleep(200);
		idle(40);//a timer tick
		second.pause().stop().destroy();
		first.destroy();

		Encryptor encryptor = new Encryptor("app-secret");
		CollectorStub collector = new CollectorStub(encryptor, 0);
		TagentManager manager = new TagentManager(app, encryptor);
		ConfigData config = new ConfigData();
		config.source = "demo";
		config.endpoint = collector.endpoint();
		// A limit of 100 keeps these three events in the cache, so they leave only with the upload
		// at the 60-second interval.
		config.cacheLimit = 100;
		config.uploadInterval = 60 * 1000;
		manager.applyConfig(app, config);
		HashMap<String, String> win = new HashMap<>();
		win.put("level", "3");
		HashMap<String, String> buy = new HashMap<>();
		buy.put("item", "sword");
		// A key starting with # sets the record's count, here 2; the # itself is dropped from the
		// stored key.
		buy.put("#times", "2");
		manager.onEvent("start", null);
		manager.onEvent("win", win);
		manager.onEvent("buy", buy);
		// Sixty seconds of main-looper time pass the upload interval, and the example then waits
		// for 3 records.
		idle(60);
		System.out.println("collector received: " + collector.await(3, 10000));
		collector.stop();
	}

	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
}
