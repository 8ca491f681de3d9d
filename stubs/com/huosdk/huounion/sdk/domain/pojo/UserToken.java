// Stand-in for the channel SDK's sign-in token.
package com.huosdk.huounion.sdk.domain.pojo;

public class UserToken {
	public String cp_mem_id;
	public String cp_user_token;

	public UserToken(String memId, String userToken) {
		cp_mem_id = memId;
		cp_user_token = userToken;
	}
}
