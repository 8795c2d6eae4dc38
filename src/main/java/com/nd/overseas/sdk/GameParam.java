package com.nd.overseas.sdk;

/**
 * The game area, server and role that a web page request is scoped to.
 */
public class GameParam {
    private String areaCode;
    private String serverId;
    private String roleId;

    public GameParam(String areaCode, String serverId, String roleId) {
        this.areaCode = areaCode;
        this.serverId = serverId;
        this.roleId = roleId;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }
}
