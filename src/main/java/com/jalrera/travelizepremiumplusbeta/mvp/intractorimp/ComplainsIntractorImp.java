/*
 * Stores a complaint in the offline database instead of sending it directly, but only while
 * CommonFunc reports that automatic date, time and time zone are on; otherwise nothing is stored
 * and the listener gets a time-zone alert. After a successful insert the listener is told "Saved"
 * and CommonFunc.startService is called with the same context.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractorimp;

import android.content.Context;

import com.google.gson.Gson;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.OfflineComplainsLocalDB;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.ComplainsIntractor;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;

public class ComplainsIntractorImp implements ComplainsIntractor {

    private Context contextComplains = null;

    private ComplainsIntractor.OnAddComplainsToDB onAddingComplains = null;


    @Override
    public void reqToSaveComplainsToServer(OfflineComplainsLocalDB offlineComplainsLocalDB, Context context, ComplainsIntractor.OnAddComplainsToDB listner) {
        OfflineDatabase db = new OfflineDatabase(context);
        contextComplains = context;
        System.out.println("uuuuuuuuuggsggrtg--------Complains==TOServer-----1-" + new Gson().toJson(offlineComplainsLocalDB));

        contextComplains = context;

        // Without automatic time and zone the record is refused outright, so stored records only
        // come from devices that pass this check.
        if (CommonFunc.isAutomaticTimeAndZoneEnabelled(context)) {


            int recordUsingOurDBHelper = db.insertOfflineComplaints(offlineComplainsLocalDB);
            System.out.println("uuuuuuuuuggsggrtg------" + recordUsingOurDBHelper);

            // A negative result from insertOfflineComplaints is taken as a failed insert; zero or
            // more counts as stored.
            if (recordUsingOurDBHelper < 0) {
                // there is an error inserting into the database

                listner.OnAddingComplainsFail("Sorry, the data is not inserted into the database.",
                        context.getString(R.string.alert), false);

            } else {
                listner.OnAddingComplainsSuccess("Saved");

                // The service is started only after the success callback, and not at all when the
                // insert failed.
                CommonFunc.startService(context);

            }
        } else {
            listner.OnAddingComplainsFail(context.getString(R.string.app_name) + " " + context.getString(R.string.time_zone_alert),
                    context.getString(R.string.alert), false);
        }

    }


}
