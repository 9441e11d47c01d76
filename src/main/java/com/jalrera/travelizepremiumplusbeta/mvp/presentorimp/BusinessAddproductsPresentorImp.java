package com.jalrera.travelizepremiumplusbeta.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplusbeta.model.ProductsDataModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.BusinessAddProductsIntractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.BusinessAddProductsIntractorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.BusinessAddProductsPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.views.BusinessAddProductsView;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * Presenter for the products list screen. It registers itself as the products download listener
 * and forwards both outcomes to businessAddProductsView.
 */
public class BusinessAddproductsPresentorImp implements BusinessAddProductsIntractor.ProductsDownlodeLisner, BusinessAddProductsPresentor {

    private BusinessAddProductsIntractor businessAddProductsIntractor=null;
    private BusinessAddProductsView businessAddProductsView=null;

    /**
     * Constructor.
     * @param businessAddProductsView businessAddProductsView is used to update the data that is comming from the intaracator,
     *                                model class.
     */
    public BusinessAddproductsPresentorImp(BusinessAddProductsView businessAddProductsView){
        // Builds its own interactor, separate from the one AddLeadsPresentorImp creates, so
        // stopping one does not stop the other.
        businessAddProductsIntractor=new BusinessAddProductsIntractorImp();
        this.businessAddProductsView=businessAddProductsView;
    }


    /**
     * To send when the products downloading from server is unsuceset.
     *
     * @param message
     * @param details
     * @param status
     */
    @Override
    public void OnProductsDownlodeFail(String message, String details, boolean status) {
        // Closes the progress dialog before passing the failure on. The boolean flag is forwarded
        // unchanged.
        businessAddProductsView.dismissProgressDialog();
        businessAddProductsView.afterProductsModelDownlodeFail(message,details,status);
    }

    /**
     * To send when the all the products succesfully downloaded from the server.
     *
     * @param productsContentList
     */
    @Override
    public void OnProductsDownlodeSuccess(ArrayList<ProductsDataModel> productsContentList) {
        businessAddProductsView.dismissProgressDialog();
        businessAddProductsView.afterProductsModelDownlodeSuccess(productsContentList);
    }

    /**
     * To call to stop the product model.
     */
    @Override
    public void onStopMvp() {
        // Stops the interactor so pending downloads stop reporting back.
        businessAddProductsIntractor.onStopMvp();
    }

    /**
     * To call to download products from server..
     *
     * @param context
     * @param rootView
     * @param currentActivity
     */
    @Override
    public void reqToDownlodeBusinessProducts(Context context, AppCompatActivity currentActivity, View rootView) {
        // The dialog is shown only after the connectivity check passes. Otherwise nothing is sent
        // and no callback will arrive to close it.
        if (NetworkUtils.checkInternetAndOpenDialog(context,currentActivity,rootView)){
            businessAddProductsView.showProgressDialog();
            businessAddProductsIntractor.reqToDownlodeProductsFromTheServer(context,this);
        }
    }
}
