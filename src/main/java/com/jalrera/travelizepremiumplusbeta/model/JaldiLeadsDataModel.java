package com.jalrera.travelizepremiumplusbeta.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One lead of PostLeadDetails (element of JaldiLeadsModel.data), as the leads list shows it. The
 * lead id is what the history request and UpdateLead ("LeadID") take.
 */
public class JaldiLeadsDataModel {
    @SerializedName("LeadID")
    @Expose
    private String leadID;
    @SerializedName("LeadName")
    @Expose
    private String leadName;
    @SerializedName("LeadMobile")
    @Expose
    private String leadMobile;
    @SerializedName("LeadAddress")
    @Expose
    private String leadAddress;
    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("CreatedOn")
    @Expose
    private String createdOn;

    public String getLeadID() {
        return leadID;
    }

    public String getLeadName() {
        return leadName;
    }

    public String getLeadMobile() {
        return leadMobile;
    }

    public String getLeadAddress() {
        return leadAddress;
    }

    public String getStatus() {
        return status;
    }

    public String getCreatedOn() {
        return createdOn;
    }
}
