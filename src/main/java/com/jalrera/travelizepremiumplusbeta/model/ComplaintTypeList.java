/*
 * Pairs a complaint type name with its ID for Gson mapping, using plain getters and setters.
 */
package com.jalrera.travelizepremiumplusbeta.model;

import com.google.gson.annotations.SerializedName;

public class ComplaintTypeList {

    @SerializedName("ComplaintType")
    private String ComplaintType;
    @SerializedName("ComplaintTypeID")
    private String ComplaintTypeID;
    public String getComplaintType() {
        return ComplaintType;
    }

    public void setComplaintType(String ComplaintType) {
        this.ComplaintType = ComplaintType;
    }

    public String getComplaintTypeID() {
        return ComplaintTypeID;
    }

    public void setComplaintTypeID(String ComplaintTypeID) {
        this.ComplaintTypeID = ComplaintTypeID;
    }

}
