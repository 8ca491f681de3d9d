/*
 * Example of a host game driving BiaoHeSDK through one full round: init, login of a preset player,
 * resume and stop callbacks, a payment, a role-data submit, logout and exit. It then prints what
 * the host and channel singletons recorded and whether the activity finished.
 */
package com.sj.sdk;

import android.app.Activity;

import com.huosdk.huounion.sdk.HuoUnionHelper;
import com.ktgame.sj.bean.SJPayParams;
import com.ktgame.sj.bean.SJUserExtraData;
import com.ktgame.sj.platform.SJSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The host platform's part: run by mvn -q test -Dtest=BiaoHeSDKExample.
 */
@RunWith(RobolectricTestRunner.class)
public class BiaoHeSDKExample {
	@Test
	public void run() {
		// Sends log output to standard out, so the SDK's log lines print alongside the results.
		ShadowLog.stream = System.out;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BiaoHeSDK sdk = BiaoHeSDK.getInstance();
		sdk.initSDK(activity);
		HuoUnionHelper.getInstance().player = "player42";
		sdk.login(activity);
		SJSDK.getInstance().activityCallback.onResume();
		SJSDK.getInstance().activityCallback.onStop();

		SJPayParams pay = new SJPayParams();
		pay.orderID = "order-1";
		pay.currencyType = "CNY";
		pay.price = 6;
		pay.productName = "60 gems";
		pay.buyNum = 1;
		sdk.pay(pay, activity);

		SJUserExtraData role = new SJUserExtraData();
		// As BiaoHeSDKTest shows, dataType 3 maps to channel event "1".
		role.dataType = 3;
		role.roleID = "r1";
		role.roleLevel = "12";
		sdk.submitGameData(role, activity);
		sdk.logout(activity);
		sdk.exit(activity);

		System.out.println("host got: " + SJSDK.getInstance().results);
		System.out.println("channel saw: " + HuoUnionHelper.getInstance().events);
		System.out.println("activity finished: " + activity.isFinishing());
	}
}
