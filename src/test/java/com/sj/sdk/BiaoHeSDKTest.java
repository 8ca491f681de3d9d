/*
 * Tests BiaoHeSDK between the host object SJSDK and the channel's HuoUnionHelper, HuoUnionPay and
 * HuoUnionUser, all singletons, using the host's recorded results and the channel's recorded
 * events. Each result string is the call name, a numeric code and a message, such as "login 3 "
 * followed by the login JSON. setUp clears the shared state and reinitializes, because the
 * singletons carry state from one test to the next.
 */
package com.sj.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;

import com.huosdk.huounion.sdk.HuoUnionHelper;
import com.huosdk.huounion.sdk.pay.HuoUnionPay;
import com.huosdk.huounion.sdk.pay.Order;
import com.huosdk.huounion.sdk.user.HuoUnionUser;
import com.ktgame.sj.bean.SJPayParams;
import com.ktgame.sj.bean.SJUserExtraData;
import com.ktgame.sj.callinterfaceimpl.ActivityCallbackAdapter;
import com.ktgame.sj.platform.SJSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BiaoHeSDKTest {
	private final BiaoHeSDK sdk = BiaoHeSDK.getInstance();
	private final SJSDK host = SJSDK.getInstance();
	private final HuoUnionHelper channel = HuoUnionHelper.getInstance();
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		host.results.clear();
		channel.events.clear();
		channel.player = null;
		// 1 is the exit choice that finishes the activity, as exitFollowsThePlayersChoice shows.
		channel.exitChoice = 1;
		HuoUnionPay.getInstance().setPays(false);
		sdk.initSDK(activity);
	}

	@Test
	public void initReportsResultAndRunsFromApplicationOnlyUntilInitialized() {
		assertEquals("init 1 CODE_INIT_SUCCESS", host.lastResult());
		// A null activity fails init with code 2, and the message "no activity" is appended to the
		// code name.
		sdk.initSDK(null);
		assertEquals("init 2 CODE_INIT_FAILno activity", host.lastResult());
		sdk.initSDKFromApplication(activity, null);
		assertEquals("init 1 CODE_INIT_SUCCESS", host.lastResult());
		// Once initialized, a second call from the application adds no result.
		sdk.initSDKFromApplication(activity, null);
		assertEquals(3, host.results.size());
	}

	@Test
	public void loginReportsPlayerTokenOrFailureCode() throws Exception {
		channel.player = "p1";
		sdk.login(activity);
		JSONObject login = new JSONObject(host.lastResult().substring("login 3 ".length()));
		assertEquals("p1", login.getString("mem_id"));
		assertFalse(login.getString("user_token").isEmpty());

		channel.player = null;
		sdk.login(activity);
		// With no player, login reports code 5 carrying the channel's code 0 and its message.
		assertEquals("login 5 code==0==msg==cancelled", host.lastResult());
		// After a failed init, login reports code 4 with -1 and "not initialized".
		sdk.initSDK(null);
		sdk.login(activity);
		assertEquals("login 4 code==-1==msg==not initialized", host.lastResult());
	}

	@Test
	public void logoutReportsTenOnceInitializedAndRunsInitBefore() {
		sdk.logout(activity);
		assertEquals("logout 10", host.lastResult());
		sdk.initSDK(null);
		host.results.clear();
		sdk.logout(activity);
		// When uninitialized, logout runs init first, and if that fails no logout result follows.
		assertEquals(Arrays.asList("init 2 CODE_INIT_FAILno activity"), host.results);
	}

	@Test
	public void switchLoginSignsInTheNewPlayer() throws Exception {
		channel.player = "p1";
		sdk.login(activity);
		channel.player = "p2";
		sdk.switchLogin();
		assertEquals("p2", new JSONObject(host.lastResult().substring("login 3 ".length())).getString("mem_id"));
	}

	@Test
	public void payBuildsOrderAndReportsPaidOrNot() {
		SJPayParams params = new SJPayParams();
		params.orderID = "o1";
		params.currencyType = "CNY";
		params.price = 6.5f;
		params.productName = "gems";
		params.productDesc = "60 gems";
		params.productId = "g60";
		params.buyNum = 2;
		HuoUnionPay.getInstance().setPays(true);
		sdk.pay(params, activity);
		assertEquals("pay 12 onPaySuccess", host.lastResult());
		Order order = HuoUnionPay.getInstance().order;
		// orderID fills both cpOrderId and ext; currency, name, description and product id pass
		// through unchanged.
		assertEquals(Arrays.asList("o1", "CNY", "gems", "60 gems", "g60", "o1"),
				Arrays.asList(order.cpOrderId, order.currency, order.productName, order.productDesc, order.productId, order.ext));
		assertEquals(6.5f, order.productPrice, 0);
		assertEquals(2, order.productCnt);

		HuoUnionPay.getInstance().setPays(false);
		sdk.pay(params, activity);
		assertEquals("pay 13 onPayFail", host.lastResult());
		// A null parameter object reports nothing, so the count stays at 3: setUp's init plus the
		// two payments.
		sdk.pay(null, activity);
		assertEquals(3, host.results.size());
	}

	@Test
	public void submitGameDataMapsTypesToEvents() {
		SJUserExtraData data = new SJUserExtraData();
		data.roleID = "r1";
		data.roleLevel = "12";
		// Expected channel event for each of types 1 to 5; types 1 and 5 leave the event null.
		String[] events = {null, "2", "1", "3", null};
		for (int type = 1; type <= 5; type++) {
			data.dataType = type;
			sdk.submitGameData(data, activity);
			assertEquals(events[type - 1], HuoUnionUser.getInstance().info.event);
		}
		assertEquals("r1", HuoUnionUser.getInstance().info.roleId);
		assertEquals(12, HuoUnionUser.getInstance().info.roleLevel);
		// An unset vip becomes 0, while roleLevel "12" is parsed to 12.
		assertEquals(0, HuoUnionUser.getInstance().info.roleVip);
	}

	@Test
	public void nonIntegerVipSubmitsNothing() {
		SJUserExtraData data = new SJUserExtraData();
		data.vip = "2.5";
		// Cleared first, so the final assert shows the parse failed before any info was stored.
		HuoUnionUser.getInstance().info = null;
		try {
			sdk.submitGameData(data, activity);
			fail();
		} catch (NumberFormatException expected) {
		}
		assertNull(HuoUnionUser.getInstance().info);
	}

	@Test
	public void exitFollowsThePlayersChoice() {
		// 0 stays in the game with no channel call; -1 shows the channel's exit UI; 1 finishes the
		// activity.
		channel.exitChoice = 0;
		sdk.exit(activity);
		assertFalse(activity.isFinishing());
		assertTrue(channel.events.isEmpty());
		channel.exitChoice = -1;
		sdk.exit(activity);
		assertEquals(Arrays.asList("showDefaultExitUI"), channel.events);
		channel.exitChoice = 1;
		sdk.exit(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void activityCallbackReachesTheChannel() {
		ActivityCallbackAdapter callback = host.activityCallback;
		// With -1, a back press shows the exit UI instead of finishing.
		channel.exitChoice = -1;
		callback.onResume();
		callback.onStop();
		callback.onBackPressed();
		callback.onActivityResult(7, Activity.RESULT_OK, null);
		callback.onRequestPermissionResult(8, new String[] {"p"}, new int[] {0});
		callback.onRestart();
		callback.onNewIntent(new Intent("go"));
		// RESULT_OK arrives as -1, and the permission result carries the array length, 1.
		List<String> expected = Arrays.asList("showFloatButton", "hideFloatButton", "showDefaultExitUI",
				"onActivityResult 7 -1", "onRequestPermissionsResult 8 1", "onRestart", "onNewIntent go");
		assertEquals(expected, channel.events);
	}
}
