/*
 * Loads every client from the offline database and sorts them into clients with a usable stored
 * location and clients without one, returning both lists through the listener. With no current
 * position, all located clients count as nearby and the result is delivered at once on the calling
 * thread. With a position, an AsyncTask measures each client's straight-line distance from it in
 * the background and keeps those within the given number of kilometres, calling the listener from
 * onPostExecute. An empty database ends in OnClientsFailure and no success call.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractorimp;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.CustomerDataModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.ClientsNearMapInteractor;

import java.util.ArrayList;

/**
 * Holds the inputs of the latest call in fields so the background task can capture them when it is
 * constructed.
 */
public class ClientsNearMapInteractorImps implements ClientsNearMapInteractor {
    /**
     * Search radius in kilometres; it is compared against the metre distance divided by 1000.
     */
    private float distanceValue;
    private LatLng currentLatLng;
    ClientsDownloadListner downloadListener;
    ArrayList<CustomerDataModel> allClients = new ArrayList<>();
    ArrayList<CustomerDataModel> clientsNearby = new ArrayList<>();
    ArrayList<CustomerDataModel> clientsWithoutLocation = new ArrayList<>();
    @Override
    public void getClientsNearMeFromDatabase(Context context, float distance, LatLng currentLatLng, ClientsDownloadListner listner) {
        OfflineDatabase dbHelper = new OfflineDatabase(context);
        downloadListener = listner;
        this.currentLatLng = currentLatLng;
        distanceValue = distance;
        // The lists are replaced with new ones on each call, so a repeat call neither adds to the
        // previous results nor changes lists that a running background task still uses.
        allClients = new ArrayList<>();
        clientsNearby = new ArrayList<>();
        clientsWithoutLocation = new ArrayList<>();


        ArrayList<CustomerDataModel> customerDataModelArrayList = dbHelper.getClientsFromDB();
        // An empty table ends here with a failure message, and the success callback is not
        // reached.
        if (customerDataModelArrayList.size() > 0) {
            allClients.addAll(customerDataModelArrayList);
        } else {
            listner.OnClientsFailure("No Clients Found", context.getString(R.string.alert), false);
            return;
        }
        if(currentLatLng==null){
            // without a current position, every client with a stored location counts as nearby
            for (CustomerDataModel dat: allClients) {
                // Only empty text or the exact text "0.0" marks a missing coordinate, so a value
                // such as "0" or "0.00" is treated as a real position.
                if(dat.getLatitude().isEmpty() ||
                        dat.getLongitude().isEmpty() ||
                        dat.getLatitude().equals("0.0") ||
                        dat.getLongitude().equals("0.0")) {
                    clientsWithoutLocation.add(dat);
                }else {
                    clientsNearby.add(dat);
                }
            }
            listner.OnClientsSuccess(clientsNearby,clientsWithoutLocation);
        }else {
            // execute() runs onPreExecute on the calling thread before returning, so the task
            // reads the currentLatLng just stored above.
            new NearestClientsAsync().execute();
        }

    }


    class NearestClientsAsync extends AsyncTask<Void, Void, Void> {

        Location location1 = null;
        /**
         * These finals are copied from the fields when the task is created, so a later call that
         * swaps in new lists and a new listener does not change what this task fills or whom it
         * reports to.
         */
        final ArrayList<CustomerDataModel> taskClients = allClients;
        final ArrayList<CustomerDataModel> taskNearby = clientsNearby;
        final ArrayList<CustomerDataModel> taskWithoutLocation = clientsWithoutLocation;
        final float taskDistance = distanceValue;
        final ClientsDownloadListner taskListener = downloadListener;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            location1 = new Location("locationCurrentOfClient");
            location1.setLatitude(currentLatLng.latitude);
            location1.setLongitude(currentLatLng.longitude);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (CustomerDataModel dat: taskClients) {
                if(dat.getLatitude().isEmpty() || dat.getLongitude().isEmpty() ||
                        dat.getLatitude().equals("0.0") || dat.getLongitude().equals("0.0")) {
                    taskWithoutLocation.add(dat);
                }else {

                    Location location2 = new Location("locationOfClient");
                    // Double.parseDouble throws NumberFormatException for text that is not a
                    // number, and nothing here catches it.
                    location2.setLatitude(Double.parseDouble(dat.getLatitude()));
                    location2.setLongitude(Double.parseDouble(dat.getLongitude()));

                    // distanceTo gives the approximate distance in metres between the two points
                    // on the WGS84 ellipsoid.
                    float geoDistance = location1.distanceTo(location2);
                    // metres to kilometres
                    float kms = geoDistance / 1000;

                    // The limit is inclusive: with a 5 km radius, a client 4200 m away gives 4.2
                    // and is kept, one exactly 5000 m away gives 5.0 and is also kept, and one
                    // 5300 m away is skipped.
                    if (kms <= taskDistance) {
                        System.out.println("---xxxxxxxxxxxxxxxx------geoDistance---" + geoDistance+"--------kms---"+ kms);
                        taskNearby.add(dat);
                    } else {
                        System.out.println("---zzzzzzzzzzzzzzz------geoDistance---" + geoDistance+"--------kms---"+ kms);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after doInBackground and hands over the two lists this task
            // filled.
            taskListener.OnClientsSuccess(taskNearby,taskWithoutLocation);
        }
    }
}
