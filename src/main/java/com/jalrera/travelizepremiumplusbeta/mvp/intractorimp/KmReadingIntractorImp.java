/*
 * Stores a km reading in the local offline database rather than sending it straight to the server,
 * then starts the app's background service through CommonFunc once the row is saved. The save is
 * refused with a time-zone alert when CommonFunc reports that automatic time and zone are not
 * enabled. The listener is called synchronously, before reqToSaveKmReadingToServer returns.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractorimp;

import android.content.Context;

import com.google.gson.Gson;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.OfflineKmReadingModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.KmReadingIntractor;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;

public class KmReadingIntractorImp implements KmReadingIntractor {
    private Context contextKmReading=null;
    private OnAddingKmReading onAddingKmReading=null;


    @Override
    public void reqToAddKmReadingDB(String mKMReading, String location, String lat, String lng, String datetime, Context contextKmReading, KmReadingIntractor intractor) {
    }

    @Override
    public void reqToSaveKmReadingToServer(OfflineKmReadingModel kmReadingModel, Context context, OnAddingKmReading listener)
    {
        // A new database helper is created on each save.
        OfflineDatabase offlineDatabase = new OfflineDatabase(context);
        this.contextKmReading=context;

        Gson gson = new Gson();
        // The model is serialized to JSON only for the debug print below.
        String VisitLocationsString = gson.toJson(kmReadingModel);



        System.out.println("uuuuuuuuuggsggrtg--------KMREADINGTOServer-----1-"+VisitLocationsString);
        this.contextKmReading=context;

        // The automatic time and zone check comes first, so with it off, nothing is inserted and
        // the service is not started.
        if(CommonFunc.isAutomaticTimeAndZoneEnabelled(context)) {
            int res = offlineDatabase.insertOfflineKmReaderValue(kmReadingModel);
            System.out.println("uuuuuuuuuggsggrtg------" + res);

            // An insert result below zero counts as failure; zero or above reports "Saved" and
            // then starts the service.
            if (res < 0) {
                listener.OnAddingKmReadingFail("Sorry, the data is not inserted into the database.", context.getString(R.string.alert), false);
            } else {

                listener.OnAddingKmReadingSuccess("Saved");
                CommonFunc.startService(context);
            }
        }else {
            listener.OnAddingKmReadingFail(context.getString(R.string.app_name)+" "+context.getString(R.string.time_zone_alert),  context.getString(R.string.alert), false);
        }
    }



}
