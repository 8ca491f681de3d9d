// Stand-in for the channel's sign-in SDK (served by no registry). It answers through the callback
// that init was given, from what it is given: the player that a test or example names signs in,
// and the float button, exit UI and forwarded activity events are only recorded in events.
package com.huosdk.huounion.sdk;

import android.app.Activity;
import android.content.Intent;

import com.huosdk.huounion.sdk.domain.pojo.UserToken;
import com.huosdk.huounion.sdk.plugin.IHuoUnionSDKCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class HuoUnionHelper {
	private static final HuoUnionHelper instance = new HuoUnionHelper();
	public IHuoUnionSDKCallback callback;
	public boolean initialized;
	/** The player who signs in at the next login; null cancels the sign-in. */
	public String player;
	/** The choice the player makes in the exit dialog. */
	public int exitChoice = 1;
	public final List<String> events = new ArrayList<>();

	public static HuoUnionHelper getInstance() {
		return instance;
	}

	public void init(Activity activity, IHuoUnionSDKCallback callback, boolean debug) {
		this.callback = callback;
		initialized = activity != null;
		callback.onInitResult(initialized ? 1 : -1, initialized ? "init success" : "no activity");
	}

	public void login() {
		if (!initialized) {
			callback.onLoginFail(-1, "not initialized");
		} else if (player == null) {
			callback.onLoginFail(0, "cancelled");
		} else {
			callback.onLoginSuccess(new UserToken(player, UUID.randomUUID().toString()));
		}
	}

	public void logout() {
		callback.onLogoutFinished(0);
	}

	public void switchLogin() {
		callback.onLogoutFinished(1);
	}

	public void exitGame() {
		callback.onExitGameResult(exitChoice);
	}

	public void killGame(Activity activity) {
		activity.finish();
	}

	public void showDefaultExitUI() {
		events.add("showDefaultExitUI");
	}

	public void showFloatButton() {
		events.add("showFloatButton");
	}

	public void hideFloatButton() {
		events.add("hideFloatButton");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		events.add("onActivityResult " + requestCode + " " + resultCode);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		events.add("onRequestPermissionsResult " + requestCode + " " + permissions.length);
	}

	public void onRestart() {
		events.add("onRestart");
	}

	public void onNewIntent(Intent intent) {
		events.add("onNewIntent " + intent.getAction());
	}
}
