package com.jalrera.travelizepremiumplusbeta.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;
import com.jalrera.travelizepremiumplusbeta.model.ProductsDataModel;
import com.jalrera.travelizepremiumplusbeta.model.StatusDataModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.AddLeadsIntractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.BusinessAddProductsIntractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.AddLeadsIntractorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.BusinessAddProductsIntractorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.AddLeadsPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.views.AddLeadsView;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * Presenter for the add and update lead screen. It passes itself as the listener on every request
 * it sends, so each lead, status and products result comes back here and is forwarded to
 * addLeadsView.
 */
public class AddLeadsPresentorImp implements AddLeadsIntractor.OnLeadAddLisner, AddLeadsIntractor.OnLeadupdateLisner, AddLeadsIntractor.OnStatusDownloadLisner, BusinessAddProductsIntractor.ProductsDownlodeLisner, AddLeadsPresentor {

    private AddLeadsView addLeadsView=null;
    private  AddLeadsIntractor addLeadsIntractor=null;
    private BusinessAddProductsIntractor businessAddProductsIntractor=null;

    /**
     * Constructor.
     *
     * @param addLeadsView Object of the add leads view that receives the results.
     */
    public AddLeadsPresentorImp(AddLeadsView addLeadsView){
        this.addLeadsView=addLeadsView;
        // Each presenter builds its own interactors. The products interactor is the same type
        // BusinessAddproductsPresentorImp uses, so this screen can load products without a second
        // presenter.
        addLeadsIntractor=new AddLeadsIntractorImp();
        businessAddProductsIntractor=new BusinessAddProductsIntractorImp();
    }


    /**
     * To send when the error occurred while adding the lead to the server.
     *
     * @param message
     * @param details
     * @param statusCode
     */
    @Override
    public void OnLeadAddFail(String message, String details, boolean statusCode) {
        // Every result callback closes the progress dialog before handing the result on, so the
        // view's handler runs with no dialog showing. Message, details and the boolean flag are
        // passed through unchanged.
        addLeadsView.dismissProgressDialog();
        addLeadsView.afterLeadAddFail(message,details,statusCode);
    }

    /**
     * To send when the lead successfully added to the server.
     *
     * @param message
     */
    @Override
    public void OnLeadAddSuccess(String message) {
        addLeadsView.dismissProgressDialog();
        addLeadsView.afterLeadAddsuccess(message);
    }

    /**
     * To send when the lead successfully updated
     * @param message
     */
    @Override
    public void OnLeadUpdateSuccess(String message) {
        addLeadsView.dismissProgressDialog();
        addLeadsView.afterUpdateLeadSuccess(message);
    }

    /**
     * To send when the error occurred while updating lead
     * @param message
     * @param details
     * @param statusCode
     */
    @Override
    public void OnLeadupdateFail(String message, String details, boolean statusCode) {
        addLeadsView.dismissProgressDialog();
        addLeadsView.afterUpdateLeadFail(message,details,statusCode);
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
        // Products and status downloads share one progress dialog. Whichever finishes first closes
        // it, even if the other request is still running.
        addLeadsView.dismissProgressDialog();
        addLeadsView.afterProductsModelDownlodeFail(message,details,status);
    }

    /**
     * To send when the all the products succesfully downloaded from the server.
     *
     * @param productsContentList
     */
    @Override
    public void OnProductsDownlodeSuccess(ArrayList<ProductsDataModel> productsContentList) {
        addLeadsView.dismissProgressDialog();
        addLeadsView.afterProductsModelDownlodeSuccess(productsContentList);
    }

    /**
     * To send when the status fetching is fail from the server.
     *
     * @param message
     * @param details
     * @param statusCode
     */
    @Override
    public void OnStatusDownloadFail(String message, String details, boolean statusCode) {
        addLeadsView.dismissProgressDialog();
        addLeadsView.afterStatusModelDownloadFail(message, details, statusCode);
    }

    /**
     * To send when the status fetching is succes from the server.
     *
     * @param statusListContent
     */
    @Override
    public void OnStatusDownloadSuccess(ArrayList<StatusDataModel> statusListContent) {
        addLeadsView.dismissProgressDialog();
        addLeadsView.afterStatusModelDownlodeSuccess(statusListContent);
    }

    /**
     * To call to download products from server..
     *
     * @param context
     * @param rootView
     * @param currentActivity
     */
    @Override
    public void reqODownloadBusinessProductsFromServer(Context context, AppCompatActivity currentActivity, View rootView) {
        // When the connectivity check returns false, nothing is sent and no dialog is shown, so no
        // callback is expected.
        if (NetworkUtils.checkInternetAndOpenDialog(context,currentActivity,rootView)){
            addLeadsView.showProgressDialog();
            businessAddProductsIntractor.reqToDownlodeProductsFromTheServer(context,this);
        }
    }

    /**
     * To call to stop the models...
     */
    @Override
    public void reqTOStopMvp() {
        // Stops both interactors, because this presenter can have requests pending on either one.
        addLeadsIntractor.OnStopMvp();
        businessAddProductsIntractor.onStopMvp();
    }

    /**
     * To call to update the existing lead
     *
     * @param context
     * @param clientid
     * @param clientNameed
     * @param clientContactNumbered
     * @param clientEmailAddressed
     * @param clientComments
     * @param currentActivity
     * @param rootView
     */
    @Override
    public void reqToUpdateLead(Context context, String clientid, String clientNameed, String clientContactNumbered, String clientEmailAddressed, String clientComments, AppCompatActivity currentActivity, View rootView) {
        // This request never shows the progress dialog itself, so the caller opens it. When there
        // is no connection, the else branch closes it, because no callback will come to do so.
        if (NetworkUtils.checkInternetAndOpenDialog(context,currentActivity,rootView)){
            addLeadsIntractor.reqToUpdateLeads(context,clientid,clientNameed,clientContactNumbered,clientEmailAddressed,clientComments,this);
        }else {
            addLeadsView.dismissProgressDialog();
        }
    }

    /**
     * To call to add leads to the server
     *  @param context
     * @param clientName
     * @param clientContactNumber
     * @param clientEmailAddress
     * @param clientpreferedAddress
     * @param clientCurrentLocation
     * @param productDetails
     * @param clientComments
     * @param currentActivity
     * @param rootView
     */
    @Override
    public void reqToAddLeadsToTheServer(Context context, String clientName, String clientContactNumber, String clientEmailAddress, String clientpreferedAddress, LatLng clientCurrentLocation, String productDetails, String clientComments, AppCompatActivity currentActivity, View rootView) {
        // The dialog is shown only after the check passes, so every dialog opened here is left for
        // OnLeadAddSuccess or OnLeadAddFail to close.
        if (NetworkUtils.checkInternetAndOpenDialog(context,currentActivity,rootView)){
            addLeadsView.showProgressDialog();
            addLeadsIntractor.reqToAddLeads(context,clientName,clientContactNumber,clientEmailAddress,clientpreferedAddress,clientCurrentLocation,productDetails,clientComments,this);
        }
    }

    /**
     * To call when want to get the status from the server.
     *  @param context
     * @param currentActivity
     * @param rootView
     */
    @Override
    public void reqToGetTheStatusFromTheServer(Context context, AppCompatActivity currentActivity, View rootView) {
        // Same pattern as the products request. Status results arrive in OnStatusDownloadSuccess
        // or OnStatusDownloadFail.
        if (NetworkUtils.checkInternetAndOpenDialog(context,currentActivity,rootView)) {
            addLeadsView.showProgressDialog();
            addLeadsIntractor.ReqToGetTheStatusFromTheServer(context, this);
        }
    }
}
