package com.nd.union.model;

import android.os.Bundle;

/**
 * The game's role, as an event that names it (such as enter_game) carries it.
 */
public class UnionRoleInfo {
	public String roleId;
	public String roleName;
	public String roleLevel;
	public String serverId;
	public String serverName;
	public String zoneId;
	public String zoneName;

	public UnionRoleInfo(Bundle params) {
		roleId = params.getString("roleId");
		roleName = params.getString("roleName");
		roleLevel = params.getString("roleLevel");
		serverId = params.getString("serverId");
		serverName = params.getString("serverName");
		zoneId = params.getString("zoneId");
		zoneName = params.getString("zoneName");
	}
}
