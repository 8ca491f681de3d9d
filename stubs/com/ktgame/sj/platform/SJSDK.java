// Stand-in for the host platform that loads channel plug-ins: it keeps each result it is handed,
// and the activity callback, so that the host's activity lifecycle can be passed on to it.
package com.ktgame.sj.platform;

import com.ktgame.sj.callinterfaceimpl.ActivityCallbackAdapter;

import java.util.ArrayList;
import java.util.List;

public class SJSDK {
	private static final SJSDK instance = new SJSDK();
	/** Each result as "kind code message", oldest first. */
	public final List<String> results = new ArrayList<>();
	public ActivityCallbackAdapter activityCallback;

	public static SJSDK getInstance() {
		return instance;
	}

	public String lastResult() {
		return results.isEmpty() ? null : results.get(results.size() - 1);
	}

	public void onInitResult(int code, String message) {
		results.add("init " + code + " " + message);
	}

	public void onLoginResult(int code, String message) {
		results.add("login " + code + " " + message);
	}

	public void onLogout(int code) {
		results.add("logout " + code);
	}

	public void onPayResult(int code, String message) {
		results.add("pay " + code + " " + message);
	}

	public void setActivityCallback(ActivityCallbackAdapter callback) {
		activityCallback = callback;
	}
}
