package com.jalrera.travelizepremiumplusbeta.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One element of the PostExpiryCheck reply (the server answers with a JSON array; callers read
 * element 0). EnableStatus is compared with "1". DaysLeft is a primitive, so a missing key reads
 * as 0.
 */
public class SubscriptionModel {
    @SerializedName("AppSession")
    @Expose
    private String appSession;
    @SerializedName("EnableStatus")
    @Expose
    private String enableStatus;
    @SerializedName("AppVersion")
    @Expose
    private String appVersion;
    @SerializedName("DaysLeft")
    @Expose
    private int daysLeft;

    public String getAppSession() {
        return appSession;
    }

    public String getEnableStatus() {
        return enableStatus;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getDaysLeft() {
        return daysLeft;
    }
}
