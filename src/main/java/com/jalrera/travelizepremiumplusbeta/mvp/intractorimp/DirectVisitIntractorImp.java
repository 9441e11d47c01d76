/*
 * Handles two direct-visit tasks. reqToAddNewClientTOServer posts a new client to a remote
 * endpoint. When the server accepts it, the method reads the new client id from the reply's Msg
 * and adds the client to the offline database, or updates the local row if that id is already
 * there. reqToSaveDirectVisitToServer stores a direct-visit record in the offline database only
 * while automatic date, time and zone are on, then reports "Saved" and starts CommonFunc's
 * service. A private one-minute countdown broadcasts the remaining time through the context stored
 * by the save method, so that method must have run before the countdown starts.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractorimp;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.google.gson.Gson;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.CommRespModel;
import com.jalrera.travelizepremiumplusbeta.model.CustomerDataModel;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.OfflineDirectVisitModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.DirectVisitIntractor;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.APIService;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DirectVisitIntractorImp implements DirectVisitIntractor {
    private Call<CommRespModel>  CallpostAddTheNewClient=null;
    private String Data = null;
    private String stringStringHashMap = null;
    /**
     * Set by reqToSaveDirectVisitToServer and used by sendBroadcast; it is null until that method
     * has been called.
     */
    private Context contextDirectVisit = null;
    private OnDirectVisitSaveLisner onDirectVisitSaveLisnerDirectVisit = null;
    @Override
    public void reqToAddNewClientTOServer(String fullName, String phone, String landline, String location, String status, String userId, String contactPerson, String latitude, String longitude, Context context, OnAddingNewClientLisner listner) {
        APIService mAPIService = ApiUtils.getAPIService("https://accounts.fieldsales.example/premiumplusbetaclient/api/user/PostAddClients/");



        Data = "{"
                + "\"FullName\":\"" + fullName + "\","
                + "\"Phone\":\"" + phone + "\","
                + "\"Landline\":\"" + landline + "\","
                + "\"Location\":\"" + location + "\","
                + "\"Status\":\"" + status + "\","
                + "\"UserId\":\"" + userId + "\","
                + "\"ContactPerson\":\"" + contactPerson + "\","
                + "\"Latitude\":\"" + latitude + "\","
                + "\"Longitude\":\"" + longitude + "\""
                + "}";

        // Double quotes are stripped from the location only in the request: a location of A
        // "North" Road is sent as A North Road, while the local copy saved below keeps the quotes.
        CallpostAddTheNewClient = mAPIService.postAddTheNewClient(fullName,phone,landline,location.replace("\"", ""),status,userId,contactPerson,latitude,longitude);
        CallpostAddTheNewClient.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
                if(response.isSuccessful()){
                    if(response.body().getSuccess()==1){

                        OfflineDatabase dbHelper = new OfflineDatabase(context);
                        // On success the reply's Msg must be the numeric client id, since
                        // Integer.parseInt throws NumberFormatException for other text; that id
                        // decides between insert and update.
                        if (!dbHelper.isClientNameAlreadyPresent(Integer.parseInt(response.body().getMsg()))) {
                            // The last argument tags the row as "NewClient" here and as
                            // "UpdatedClient" in the update branch below.
                            dbHelper.addClientToDatabase(new CustomerDataModel(Integer.parseInt(response.body().getMsg()), fullName, contactPerson, phone, landline, location, "NA", longitude, latitude, "1", "NewClient"));
                        } else {

                            dbHelper.updateClientsLatLngAndLoc(new CustomerDataModel(Integer.parseInt(response.body().getMsg()), fullName, contactPerson, phone, landline, location, "NA", longitude, latitude, "1", "UpdatedClient"));

                        }

                        listner.OnAddingNewClientSuccess("Success");
                    }else{
                        listner.OnAddingNewCLientFail(response.body().getMsg(), context.getString(R.string.alert), false);
                    }
                }else{
                    // Error code 85 marks a non-success HTTP status and 84 in onFailure marks no
                    // response, so the two cases can be told apart.
                    listner.OnAddingNewCLientFail(context.getString(R.string.justErrorCode)+" 85",
                            context.getString(R.string.internalError), false);
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                listner.OnAddingNewCLientFail(context.getString(R.string.noInternetMessage)+" 84",
                        context.getString(R.string.noInternetAlert), false);
            }
        });
    }

    @Override
    public void reqToSaveDirectVisitToServer(OfflineDirectVisitModel offlineDirectVisitModel,Context context,OnDirectVisitSaveLisner onDirectVisitSaveLisner) {
        OfflineDatabase db = new OfflineDatabase(context);
        contextDirectVisit = context;
        System.out.println("uuuuuuuuuggsggrtg--------DirectVisitTOServer-----1-" + new Gson().toJson(offlineDirectVisitModel));

        contextDirectVisit = context;
        onDirectVisitSaveLisnerDirectVisit = onDirectVisitSaveLisner;

        // Without automatic time and zone nothing is stored and the listener gets the time-zone
        // alert.
        if (CommonFunc.isAutomaticTimeAndZoneEnabelled(context)) {


            int recordUsingOurDBHelper = db.insertOfflineDirectVisitValue(offlineDirectVisitModel);

            // A negative insert result means the row was not stored; zero or more counts as
            // success.
            if (recordUsingOurDBHelper < 0) {
                // there is an error inserting into the database

                onDirectVisitSaveLisnerDirectVisit.OnDirectVisitSaveFail("Sorry, the data is not inserted into the database.",
                        context.getString(R.string.alert), false);

            } else {
                onDirectVisitSaveLisnerDirectVisit.OnDirectVisitSaveSuccess("Saved");

                // The service is started only after a stored record, right after the success
                // callback.
                CommonFunc.startService(context);
            }
        } else {
            onDirectVisitSaveLisnerDirectVisit.OnDirectVisitSaveFail(context.getString(R.string.app_name) + " " + context.getString(R.string.time_zone_alert),
                    context.getString(R.string.alert), false);
        }
    }
   private  void closetimer(){
       // Counts down one minute, ticking about once a second, and reports each tick by broadcast.
       new CountDownTimer(60000, 1000) {

           @Override
           public void onTick(long millisUntilFinished) {
               // Values of 60000 ms or more are sent in whole minutes (60000 gives 1 "mins");
               // values below that are sent in whole seconds by integer division, so 45800 gives
               // 45 "sec".
               if(millisUntilFinished >= 60000){
                   sendBroadcast(true,millisUntilFinished / 60000,"mins");
               }else {
                   sendBroadcast(true,millisUntilFinished / 1000,"sec");
               }


           }

           @Override
           public void onFinish() {
               // The end is marked by false, 0 and an empty unit.
               sendBroadcast(false,0L,"");
           }
       }.start();
   }
    /**
     * Receivers must listen for this action and read the three extras under these exact keys: a
     * running flag, the remaining amount and its unit.
     */
    private void sendBroadcast(Boolean boolean1,long tme,String str){
        Intent intent = new Intent("DIRECTVISIT_SUBMIT_LISNER_BROADCAST_NAME");
        intent.putExtra("DIRECTVISIT_SUBMIT_LISNER_BROADCAST_TIMER", boolean1);
        intent.putExtra("DIRECTVISIT_SUBMIT_LISNER_BROADCAST_TIMER_TIME", tme);
        intent.putExtra("DIRECTVISIT_SUBMIT_LISNER_BROADCAST_TIMER_UNIT", str);
        // Throws NullPointerException if reqToSaveDirectVisitToServer has not yet set the context.
        contextDirectVisit.sendBroadcast(intent);
    }
}
