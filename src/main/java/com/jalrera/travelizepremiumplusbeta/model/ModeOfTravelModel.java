package com.jalrera.travelizepremiumplusbeta.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of PostTravelByList: the modes of travel under "data", with Success and Msg as status.
 */
public class ModeOfTravelModel {
    @SerializedName("Success")
    @Expose
    private Integer success;
    @SerializedName("data")
    @Expose
    private List<ModeOfTravelDataModel> data = null;
    @SerializedName("Msg")
    @Expose
    private String errorMessage;

    public Integer getSuccess() {
        return success;
    }

    public List<ModeOfTravelDataModel> getData() {
        return data;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
