/*
 * Gson fills the three fields from the reply body, and a field stays null if its key is absent.
 * Check success and data for null before unboxing or iterating them.
 */
package com.jalrera.travelizepremiumplusbeta.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of PostProductList: the products under "data", with Success and Msg as status.
 */
public class ProductsModel {
    @SerializedName("Success")
    @Expose
    private Integer success;
    @SerializedName("data")
    @Expose
    private List<ProductsDataModel> data = null;
    @SerializedName("Msg")
    @Expose
    private String errorMsg;

    public Integer getSuccess() {
        return success;
    }

    public List<ProductsDataModel> getData() {
        return data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
