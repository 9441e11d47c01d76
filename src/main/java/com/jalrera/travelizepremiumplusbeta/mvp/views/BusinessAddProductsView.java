/*
 * Callback contract for the product list: a progress dialog pair, then either the downloaded
 * ProductsDataModel list or a failure carrying the message, the title and isInternetError.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.views;

import com.jalrera.travelizepremiumplusbeta.model.ProductsDataModel;

import java.util.ArrayList;

/**
 * BusinessAddproductsPresentorImp reports the product list download through it.
 */
public interface BusinessAddProductsView {
    void showProgressDialog();
    void dismissProgressDialog();
    void afterProductsModelDownlodeSuccess(ArrayList<ProductsDataModel> productsDataModels);
    void afterProductsModelDownlodeFail(String message, String title, boolean isInternetError);
}
