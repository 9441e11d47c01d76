/*
 * Wraps the customer-list response for Gson: the "data" list, a success value and a "Msg" text.
 */
package com.jalrera.travelizepremiumplusbeta.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomerModel {
    @SerializedName("data")
    @Expose
    private List<CustomerDataModel> data = null;
    @SerializedName("Success")
    @Expose
    private String success;
    @SerializedName("Msg")
    @Expose
    private String errorMsg;

    public CustomerModel() {
    }

    public List<CustomerDataModel> getData() {
        return data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getSuccess() {
        return success;
    }

    public void setData(List<CustomerDataModel> data) {
        this.data = data;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setSuccess(String success) {
        this.success = success;
    }
}
