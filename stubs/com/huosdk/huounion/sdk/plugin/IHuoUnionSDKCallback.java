// Stand-in for the channel SDK's callback interface, with the methods a plug-in implements.
package com.huosdk.huounion.sdk.plugin;

import com.huosdk.huounion.sdk.domain.pojo.UserToken;

public interface IHuoUnionSDKCallback {
	void onInitResult(int code, String message);

	void onLogoutFinished(int type);

	void onLoginSuccess(UserToken userToken);

	void onLoginFail(int code, String message);

	void onExitGameResult(int code);

	void onPaySuccess();

	void onPayFail(int code, String message);

	void submitRoleEventResult(int code, String message);
}
