/*
 * Declares how the product list is downloaded. The listener gets an ArrayList of
 * ProductsDataModel, or a failure title, message and showButton flag. onStopMvp is the lifecycle
 * hook.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.model.ProductsDataModel;

import java.util.ArrayList;

public interface BusinessAddProductsIntractor {

    public void reqToDownlodeProductsFromTheServer(Context context, ProductsDownlodeLisner listener);

    void onStopMvp();

    public interface ProductsDownlodeLisner{

        public void OnProductsDownlodeSuccess(ArrayList<ProductsDataModel> productsList);

        public void OnProductsDownlodeFail(String title, String message, boolean showButton);

    }
}
