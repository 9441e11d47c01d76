/*
 * Wraps a client-history response for Gson: the success code, a "data" list of entries and a "Msg"
 * text. It has no logic beyond accessors.
 */
package com.jalrera.travelizepremiumplusbeta.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClientHistoryModel {

    @SerializedName("Success")
    @Expose
    private Integer success;

    @SerializedName("data")
    @Expose
    private List<ClientHistoryDataModel> data = null;

    @SerializedName("Msg")
    @Expose
    private String errorMsg = null;

    public List<ClientHistoryDataModel> getData() {
        return data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Integer getSuccess() {
        return success;
    }

    public void setData(List<ClientHistoryDataModel> data) {
        this.data = data;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }
}
