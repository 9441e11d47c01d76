package com.jalrera.travelizepremiumplusbeta.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One product of PostProductList (element of ProductsModel.data). The products picker of the
 * Business tab and of adding a lead shows the name; the id is what is sent back with the choice.
 */
public class ProductsDataModel {
    @SerializedName("ProductID")
    @Expose
    private String productID;
    @SerializedName("ProductName")
    @Expose
    private String productName;

    public String getProductID() {
        return productID;
    }

    public String getProductName() {
        return productName;
    }
}
