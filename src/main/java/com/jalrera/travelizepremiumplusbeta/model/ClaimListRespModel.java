package com.jalrera.travelizepremiumplusbeta.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of PostClaimDetails: the claims of the date range, with Success and Msg as status.
 */
public class ClaimListRespModel {
    @SerializedName("Success")
    @Expose
    private Integer success;
    @SerializedName("Claims")
    @Expose
    private List<ClaimDetails> claims = null;
    @SerializedName("Msg")
    @Expose
    private String msg;

    public Integer getSuccess() {
        return success;
    }

    public List<ClaimDetails> getClaims() {
        return claims;
    }

    public String getMsg() {
        return msg;
    }
}
