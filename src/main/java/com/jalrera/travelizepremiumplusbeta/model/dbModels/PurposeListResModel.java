/*
 * Holds a reply parsed by Gson: a status number, the purposes and a message, each read through its
 * getter.
 */
package com.jalrera.travelizepremiumplusbeta.model.dbModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of PostPurposeList: the meeting purposes, with Success and Msg as status.
 */
public class PurposeListResModel {
    @SerializedName("Success")
    @Expose
    private Integer success;
    /**
     * Stays null when the reply has no PurposeList key, so a caller must check it before
     * iterating.
     */
    @SerializedName("PurposeList")
    @Expose
    private List<PurposeList> purposeList = null;
    @SerializedName("Msg")
    @Expose
    private String msg;

    public Integer getSuccess() {
        return success;
    }

    public List<PurposeList> getPurposeList() {
        return purposeList;
    }

    public String getMsg() {
        return msg;
    }
}
