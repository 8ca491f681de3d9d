/*
 * Bridges the game's SJSDK layer to the HuoUnion SDK through a lazily created singleton. initSDK
 * registers one IHuoUnionSDKCallback that turns HuoUnion init, login, logout, exit and pay results
 * into numeric SJSDK result calls. It also registers an activity-lifecycle adapter that forwards
 * resume, stop, activity results, permissions, new intents and back presses to HuoUnionHelper. The
 * login, pay and exit calls get their outcomes back only through that callback. The callbacks
 * write the sdkIsInitialized and isLogin flags, and initSDKFromApplication and the logout handler
 * read sdkIsInitialized to decide whether to run init again.
 */
package com.sj.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huosdk.huounion.sdk.HuoUnionHelper;
import com.huosdk.huounion.sdk.domain.pojo.UserToken;
import com.huosdk.huounion.sdk.pay.HuoUnionPay;
import com.huosdk.huounion.sdk.pay.Order;
import com.huosdk.huounion.sdk.plugin.IHuoUnionSDKCallback;
import com.huosdk.huounion.sdk.user.HuoUnionUser;
import com.huosdk.huounion.sdk.user.HuoUnionUserInfo;
import com.ktgame.sj.bean.SJPayParams;
import com.ktgame.sj.bean.SJSDKParams;
import com.ktgame.sj.bean.SJUserExtraData;
import com.ktgame.sj.callinterfaceimpl.ActivityCallbackAdapter;
import com.ktgame.sj.platform.SJSDK;

import org.json.JSONObject;

public class BiaoHeSDK  {
	private static BiaoHeSDK instance;
	/**
	 * Written only by onInitResult: true on code 1, false on code -1, and left unchanged by any
	 * other code.
	 */
	private boolean sdkIsInitialized;
	private static final String TAG = "BiaoHeSDK";
	private Activity context;
	/**
	 * The one callback given to HuoUnionHelper.init; the type-0 logout path reuses it when it
	 * re-runs init, so the same handlers keep getting results.
	 */
	private IHuoUnionSDKCallback iHuoUnionSDKCallback;
	/**
	 * Set true on login success and false on login failure or any logout.
	 */
	private boolean isLogin;
	private long uid;

	private BiaoHeSDK() {
	}

	/**
	 * Packs the ids into JSON, e.g. "42" and "abc" give {"mem_id":"42","user_token":"abc"}; if a
	 * put throws, the exception is only printed and the keys added so far are returned.
	 */
	private String encodeLoginResult(String user_id, String session) {
		JSONObject json = new JSONObject();
		try {
			json.put("mem_id", user_id);
			json.put("user_token", session);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static BiaoHeSDK getInstance() {
		if (instance == null) {
			instance = new BiaoHeSDK();
			Log.e(TAG, "getInstance");
		}
		return instance;
	}

	/**
	 * Only asks HuoUnion to exit; what happens next is decided in onExitGameResult.
	 */
	public void exit(Activity activity) {
		Log.e(TAG, "logout");
		HuoUnionHelper.getInstance().exitGame();
	}

	/*
	 * initsdk
	 */
	public void initSDK(final Activity activity) {
		context = activity;
		Log.e(TAG, "context--" + context);

		Log.e(TAG, "sdk start init=---");
			// 在主Activity初始化时，例如Activity中onCreate（）方法中调用init方法
		iHuoUnionSDKCallback = new IHuoUnionSDKCallback() {
			@Override
			public void onInitResult(int code, String message) {
				Log.d(TAG, "onInitResult is " + code + "msg---" + message);
				// Code -1 reports SJSDK init code 2 with the message appended, and code 1 reports
				// code 1; any other code reports nothing.
				if (code == -1) {
					sdkIsInitialized = false;
					SJSDK.getInstance().onInitResult(2, "CODE_INIT_FAIL" + message);
				} else if (code == 1) {
					sdkIsInitialized = true;
					SJSDK.getInstance().onInitResult(1, "CODE_INIT_SUCCESS");
				}
			}

			/*
			 * 切换账号回调
			 */
			@Override
			public void onLogoutFinished(int type) {
				Log.e(TAG, "onLogoutFinished=--");
				Log.e(TAG, "登出成功，类型type=" + type);
				isLogin = false;
				// Type 0 before a successful init re-runs init, using the stored callback or a
				// fresh initSDK if there is none, and reports no logout; after init it reports
				// SJSDK logout code 10. Type 1 starts a switch-account login, and type -1 also
				// reports 10.
				if (type == 0) {
					if (!sdkIsInitialized) {
						if (iHuoUnionSDKCallback != null) {
							HuoUnionHelper.getInstance().init(activity, iHuoUnionSDKCallback, false);
						} else {
							initSDK(activity);
						}
					} else {
						SJSDK.getInstance().onLogout(10);
					}

				}
				if (type == 1) {
					HuoUnionUser.getInstance().switchLogin();
				}
				if (type == -1) {
					SJSDK.getInstance().onLogout(10);
				}

			}

			/**
			 * 登录成功回调
			 *
			 * @param userToken:登录之后生成的token（）
			 */

			@Override
			public void onLoginSuccess(UserToken userToken) {
				isLogin = true;
				// The cp_ id and token are JSON-encoded by encodeLoginResult and reported as SJSDK
				// login code 3.
				String mem_id = userToken.cp_mem_id;
				String user_token = userToken.cp_user_token;
				String loginData = encodeLoginResult(mem_id, user_token);
				SJSDK.getInstance().onLoginResult(3, loginData);
			}

			/**
			 * 登录失败回调
			 */
			@Override
			public void onLoginFail(int code, String message) {
				Log.e(TAG, "BiaoHeSDK fail login =---" + code + "---" + message);
				isLogin = false;
				// Failure code 0 is reported as SJSDK code 5 and every other code as 4, with the
				// raw code and message in the text.
				if (code == 0) {
					SJSDK.getInstance().onLoginResult(5, "code==" + code + "==msg==" + message);
				} else {
					SJSDK.getInstance().onLoginResult(4, "code==" + code + "==msg==" + message);
				}
			}

			/**
			 * 退出游戏回调：1 结束游戏进程，-1 显示默认退出界面，0 不做处理
			 */
			@Override
			public void onExitGameResult(int code) {
				Log.d(TAG, "onExistResult is " + code);
				// Code 0 does nothing, 1 kills the game process, and -1 shows HuoUnion's default
				// exit dialog.
				if(code==0) {
				} else if(code==1) {
					HuoUnionHelper.getInstance().killGame(activity);
				} else if(code==-1) {
					HuoUnionHelper.getInstance().showDefaultExitUI();
				}
			}

			@Override
			public void onPaySuccess() {
				Log.e(TAG, "onPaySuccess--");
				// Success maps to SJSDK pay code 12 and failure to 13; the failure code and
				// message are only logged.
				SJSDK.getInstance().onPayResult(12, "onPaySuccess");
			}

			@Override
			public void onPayFail(int code, String message) {
				Log.e(TAG, "onPayFail--code--" + code + "---msg--" + message);
				SJSDK.getInstance().onPayResult(13, "onPayFail");
			}

			@Override
			public void submitRoleEventResult(int code, String message) {

			}
		};

		// Registered with SJSDK so host-activity events reach HuoUnion; the float button is shown
		// on resume and hidden on stop.
		SJSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
			@Override
			public void onResume() {
				super.onResume();
				Log.e(TAG, "sdk onResume---");
				HuoUnionHelper.getInstance().showFloatButton();
			}

			@Override
			public void onStop() {
				super.onStop();
				Log.e(TAG, "sdk onStop---");
				HuoUnionHelper.getInstance().hideFloatButton();
			}

			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				HuoUnionHelper.getInstance().onActivityResult(requestCode, resultCode, data);

			}

			public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
				super.onRequestPermissionResult(requestCode, permissions, grantResults);
				HuoUnionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

			}

			public void onRestart() {
				super.onRestart();
				HuoUnionHelper.getInstance().onRestart();
			}

			public void onCreate(Bundle saveInstanceState) {
				super.onCreate(saveInstanceState);
				Log.e(TAG, "setActivityCallback=---");
				Log.e(TAG, "sdk start init=---");
			}

			/**
			 * 给游戏设置新的 Intent。 依据具体的业务逻辑需求配置。
			 *
			 * @param intent 欲设置的新 {@link Intent}。
			 * @see android.app.Activity#onNewIntent(android.content.Intent)
			 */
			@Override
			public void onNewIntent(Intent intent) {
				super.onNewIntent(intent);
				HuoUnionHelper.getInstance().onNewIntent(intent);
			}

			/**
			 * 按后退键将退出游戏，依具体的业务需求配置。
			 */
			@Override
			public void onBackPressed() {
				// Does not call super; the back key instead requests an exit, whose outcome
				// arrives at onExitGameResult.
				HuoUnionHelper.getInstance().exitGame();
			}

		});
		/*
		 * 初始化
		 */
		HuoUnionHelper.getInstance().init(activity, iHuoUnionSDKCallback, false);
	}

	public void initSDKFromApplication(Activity activity, SJSDKParams params) {
		// Skips init only after onInitResult has reported code 1; before any result, or after a
		// failure, it runs initSDK again.
		if (!sdkIsInitialized) {
			initSDK(activity);
		}
	}

	public void login(Activity activity) {
		Log.e(TAG, "login");
		// The outcome arrives at onLoginSuccess or onLoginFail.
		HuoUnionHelper.getInstance().login();
	}

	public void logout(Activity activity) {
		Log.e(TAG, "logout");
		HuoUnionHelper.getInstance().logout();
	}

	public void pay(SJPayParams params, Activity activity) {
		// With null params nothing is sent and no pay result is reported.
		if (params != null) {
			Log.e(TAG, "pay--" + "getPrice" + params.getPrice() + "---CurrencyType--" + params.getCurrencyType() + "--ServerId-"
					+ params.getServerId() + "---ProductDes---" + params.getProductDesc() + "");
			//必需为Order设置当前支付相关信息，Order具体信息如下：
			Order order = new Order();
			// 支付订单号，支付完成之后用于核销
			order.setCpOrderId(params.getOrderID());
			// 支付货币类型
			order.setCurrency(params.getCurrencyType());
			// 支付价格，取不到时为 0.1
			float price = 0.1f;
			// If getPrice throws, the order keeps the 0.1 fallback price.
			try{
				price = params.getPrice();
			} catch (Exception e){
				e.printStackTrace();
			}
			order.setProductPrice(price);
			// 支付商品名，是整个订单的主体
			order.setProductName(params.getProductName());
			// 扩展字段，原值返回
			order.setExt(params.getOrderID());
			// 支付主体商品数量，作为标准结算单位，如1个月卡3个战币，productCnt为1，productChange为1，三期豪华礼品，productCnt为100，productChange为1，对应productPrice则为3期价格
			order.setProductCnt(params.getBuyNum());
			// 此订单是否为标准支付订单，默认为1，标准订单。表示默认情况下CP侧的游戏虚拟物品货币单位和当前渠道的货币单位是置换的，
			// 通过充值的人民币rmb，能够正常获得游戏内的可交易的货币b（此逻辑和渠道结算挂钩），而非标准订单，无此逻辑，直接为道具、英雄、坐骑等
			order.setIsStandard(2);
			// 支付描述，一般为对支付商品的描述，如：源晶
			order.setProductDesc(params.getProductDesc());
			// 购买的内购的id
			order.setProductId(params.getProductId());
			// The outcome arrives at onPaySuccess or onPayFail.
			HuoUnionPay.getInstance().pay(order);
		}

	}

	public void submitGameData(SJUserExtraData data, Activity activity) {
		// Data type 3 becomes event "1", 2 becomes "2" and 4 becomes "3"; any other type leaves
		// the event unset but still submits.
		int datatype = data.getDataType();
		Log.e(TAG, "datatype" + datatype);
		HuoUnionUserInfo info = new HuoUnionUserInfo();
		info.setServerId(data.getServerID() + "");
		// Null or empty names and ids become "".
		info.setServerName((data.getServerName() == null || TextUtils.isEmpty(data.getServerName())) ? "" : data.getServerName() + "");
		// Whole seconds, e.g. 1700000000123 ms gives 1700000000.
		info.setOnlineTime((System.currentTimeMillis() / 1000)); // 上报时间（秒）
		info.setRoleId((data.getRoleID() == null || TextUtils.isEmpty(data.getRoleID())) ? "" : data.getRoleID() + "");
		info.setRoleName((data.getRoleName() == null || TextUtils.isEmpty(data.getRoleName())) ? "" : data.getRoleName() + "");
		// A null or empty level or VIP becomes 0; non-numeric text makes Integer.parseInt throw
		// NumberFormatException out of this method.
		info.setRoleLevel((data.getRoleLevel() == null || TextUtils.isEmpty(data.getRoleLevel())) ? 0 : Integer.parseInt(data.getRoleLevel()));
		info.setRoleVip((data.getVip() == null || TextUtils.isEmpty(data.getVip())) ? 0 : Integer.parseInt(data.getVip()));
		if (datatype == 3) {
			info.setEvent("1");
		} else if (datatype == 2) {
			info.setEvent("2");
		} else if (datatype == 4) {
			info.setEvent("3");
		}
		HuoUnionUser.getInstance().submitRoleEvent(info);
	}



	/**
	 * Goes through HuoUnionHelper, whereas the type-1 logout path calls HuoUnionUser.switchLogin.
	 */
	public void switchLogin() {
		Log.e(TAG, "switchLogin");
		HuoUnionHelper.getInstance().switchLogin();
	}

}
