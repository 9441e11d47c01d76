/*
 * Holds the generic reply used for simple calls: a "Msg" text and a boxed "Success" code that is
 * null when the key is absent.
 */
package com.jalrera.travelizepremiumplusbeta.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommRespModel {
   @Expose
   @SerializedName("Msg")
    private String msg;

   @Expose
   @SerializedName("Success")
    private Integer success;

    public String getMsg() {
        return msg;
    }

    public Integer getSuccess() {
        return success;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }
}
