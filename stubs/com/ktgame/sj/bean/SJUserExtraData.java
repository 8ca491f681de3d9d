// Stand-in for the host platform's role data: plain fields and their getters.
package com.ktgame.sj.bean;

public class SJUserExtraData {
	public int dataType;
	public int serverID;
	public String serverName;
	public String roleID;
	public String roleName;
	public String roleLevel;
	public String vip;

	public int getDataType() {
		return dataType;
	}

	public int getServerID() {
		return serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public String getRoleID() {
		return roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public String getVip() {
		return vip;
	}
}
