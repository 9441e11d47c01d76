/*
 * Callback contract with one pair of methods to show and dismiss a progress dialog. It then has a
 * success method and a failure method for each of four operations: adding a lead, updating a lead,
 * downloading statuses and downloading products. Every failure method takes the message, the title
 * and an isInternetError flag, in that order.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.views;

import com.jalrera.travelizepremiumplusbeta.model.ProductsDataModel;
import com.jalrera.travelizepremiumplusbeta.model.StatusDataModel;

import java.util.ArrayList;

/**
 * Implemented by UpdateLead; AddLeadsPresentorImp reports lead add/update, status and product downloads.
 */
public interface AddLeadsView {
    void showProgressDialog();
    void dismissProgressDialog();
    void afterLeadAddsuccess(String message);
    void afterLeadAddFail(String message, String title, boolean isInternetError);
    void afterUpdateLeadSuccess(String message);
    void afterUpdateLeadFail(String message, String title, boolean isInternetError);
    void afterStatusModelDownlodeSuccess(ArrayList<StatusDataModel> statusDataModels);
    void afterStatusModelDownloadFail(String message, String title, boolean isInternetError);
    void afterProductsModelDownlodeSuccess(ArrayList<ProductsDataModel> productsDataModels);
    void afterProductsModelDownlodeFail(String message, String title, boolean isInternetError);
}
