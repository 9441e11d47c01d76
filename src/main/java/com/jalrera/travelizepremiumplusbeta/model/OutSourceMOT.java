package com.jalrera.travelizepremiumplusbeta.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One outsource mode of travel from GetClaimMOT. The id is stored locally as text ("" + id).
 */
public class OutSourceMOT {
    @SerializedName("OutSourceMOPId")
    @Expose
    private Integer outSourceMOPId;
    @SerializedName("OutSourceMOP")
    @Expose
    private String outSourceMOP;

    public Integer getOutSourceMOPId() {
        return outSourceMOPId;
    }

    public String getOutSourceMOP() {
        return outSourceMOP;
    }
}
