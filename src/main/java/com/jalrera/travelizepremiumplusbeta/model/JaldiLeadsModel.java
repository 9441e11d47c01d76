/*
 * Gson fills the three fields from the PostLeadDetails reply. A key that is missing from the JSON
 * leaves its field null, so success and data may both be null.
 */
package com.jalrera.travelizepremiumplusbeta.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of PostLeadDetails: the leads under "data", with Success and Msg as status.
 */
public class JaldiLeadsModel {
    @SerializedName("Success")
    @Expose
    private Integer success;
    @SerializedName("data")
    @Expose
    private List<JaldiLeadsDataModel> data = null;
    @SerializedName("Msg")
    @Expose
    private String errorMessage;

    /**
     * Returns the boxed value, so comparing it with an int unboxes it and throws when the key was
     * missing.
     */
    public Integer getSuccess() {
        return success;
    }

    public List<JaldiLeadsDataModel> getData() {
        return data;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
