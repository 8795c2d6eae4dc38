/*
 * Describes one third-party account link as Gson reads it, and NdUserInfo uses it to build its
 * binding list, nick map and JSON.
 */
package com.nd.overseas.sdk;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class PlatformBindInfo {
    /**
     * Only this field has an explicit JSON name; the other fields carry no annotation.
     */
    @SerializedName("ActivityReceipt")
    private String activityReceipt;
    private String addTime;
    /**
     * Stored as an int, and nothing in this class interprets its values.
     */
    private int isBind;
    private String thirdId;
    private String thirdNick;
    private int thirdType;

    public String getActivityReceipt() {
        return this.activityReceipt;
    }

    public String getAddTime() {
        return this.addTime;
    }

    public int getIsBind() {
        return this.isBind;
    }

    public String getThirdId() {
        return this.thirdId;
    }

    public String getThirdNick() {
        // Falls back to thirdId when thirdNick is null or empty, so the id stands in for a missing
        // nick. It still returns null if both are missing.
        return TextUtils.isEmpty(this.thirdNick) ? this.thirdId : this.thirdNick;
    }

    public int getThirdType() {
        return this.thirdType;
    }

    public void setActivityReceipt(String activityReceipt) {
        this.activityReceipt = activityReceipt;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public void setThirdNick(String thirdNick) {
        this.thirdNick = thirdNick;
    }

    public void setThirdType(int thirdType) {
        this.thirdType = thirdType;
    }
}
