package com.nd.paysdk.permission;

/**
 * One permission to ask for: its manifest name, a short name and the reason shown to the user,
 * and whether the caller needs it to go on.
 */
public class NdPermission {
    public final String permission;
    public final String name;
    public final String desc;
    public final boolean necessary;

    public NdPermission(String permission, String name, String desc, boolean necessary) {
        this.permission = permission;
        this.name = name;
        this.desc = desc;
        this.necessary = necessary;
    }
}
