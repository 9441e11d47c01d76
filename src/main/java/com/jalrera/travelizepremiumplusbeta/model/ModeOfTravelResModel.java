package com.jalrera.travelizepremiumplusbeta.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of GetClaimMOT: the outsource modes of travel used for claims. The caller reads the list
 * only; no success flag is checked.
 */
public class ModeOfTravelResModel {
    @SerializedName("OutSourceMOP")
    @Expose
    private List<OutSourceMOT> outSourceMOP = null;

    public List<OutSourceMOT> getOutSourceMOP() {
        return outSourceMOP;
    }
}
