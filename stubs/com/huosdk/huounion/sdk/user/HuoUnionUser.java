// Stand-in for the channel SDK's user part: switchLogin signs in again as login does, and
// submitRoleEvent keeps the role info and reports it.
package com.huosdk.huounion.sdk.user;

import com.huosdk.huounion.sdk.HuoUnionHelper;

public class HuoUnionUser {
	private static final HuoUnionUser instance = new HuoUnionUser();
	public HuoUnionUserInfo info;

	public static HuoUnionUser getInstance() {
		return instance;
	}

	public void switchLogin() {
		HuoUnionHelper.getInstance().login();
	}

	public void submitRoleEvent(HuoUnionUserInfo info) {
		this.info = info;
		HuoUnionHelper.getInstance().callback.submitRoleEventResult(1, "role " + info.roleId + " event " + info.event);
	}
}
