/*
 * Wraps the complaint-type response: a success code, the list of types and a "Msg" text, all
 * filled by Gson.
 */
package com.jalrera.travelizepremiumplusbeta.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ComplaintTypeModel {

    @Expose
    @SerializedName("Success")
    private Integer success;
    @Expose
    @SerializedName("ComplaintTypeList")
    private List<ComplaintTypeDataModel> data = null;
    @Expose
    @SerializedName("Msg")
    private String errorMessage =null;

    public List<ComplaintTypeDataModel> getData() {
        return data;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Integer getSuccess() {
        return success;
    }

    public void setData(List<ComplaintTypeDataModel> data) {
        this.data = data;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }
}
