/*
 * Runs the start and end route flow for a meeting. OnRouteButtonClick reads the started-route
 * meeting id from preferences to choose between start and end, copies its arguments into the Route
 * fields, and launches AsyncTaskToGetTheAddress to reverse-geocode the current point. When that
 * lookup finishes, onPostExecute calls postTheRouteToTheServer, which sends coordinates, battery,
 * signal and address through a Retrofit call. On success it updates preferences, the offline
 * database and the listener. Ending a route also fetches the driving distance to the client point
 * and stores it, and onStopMvpIntractor cancels any lookup or call still in flight.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractorimp;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.CommRespModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.DirectionIntractor;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DirectionIntractorImp implements DirectionIntractor {

    /**
     * Kept so onStopMvpIntractor can cancel the latest start and end requests; each post replaces
     * the reference with a new call.
     */
    private Call<CommRespModel> CallpostUserCoordinatesToServerInActivityForStarted = null;
    private Call<CommRespModel> CallpostUserCoordinatesToServerInActivityForEnded = null;

    /**
     * Copy of the values last posted, built only to attach to exception reports from the response
     * handlers; each post overwrites it.
     */
    private String Data =  null;
    /**
     * Created anew in each post method and lazily in OnRouteButtonClick; the start success path
     * writes the last location through it.
     */
    private OfflineDatabase offlineDatabase = null;

    /**
     * Latest address lookup; a new instance is created per request because an AsyncTask can be
     * executed only once.
     */
    private AsyncTaskToGetTheAddress asyncTaskToGetTheAddress = null;
    /**
     * The Route fields carry one click's arguments from the perform methods, across the
     * asynchronous geocode, to the post methods; a later click overwrites them, so the post reads
     * whatever the latest click stored.
     */
    private Context RouteContext = null;
    private LatLng RouteLatLng = null;
    private String RouteMeetingId = null;
    private OnRouteButtonClickResponse RouteOnRouteButtonClickResponse = null;
    /**
     * Chooses which request postTheRouteToTheServer sends: true for start, false for end.
     */
    private boolean isStartRoute = false;
    /**
     * Filled from the geocode result; when a lookup yields no address, the previous value, or the
     * initial empty string, is posted.
     */
    private String RouteCurrentAddress = "";
    private String RouteMOT = null;
    private String RouteClientName = null;
    private boolean RouteisMockLocEnabled = false;
    private int RouteMOT_Id = 0;
    /**
     * Reads the sticky battery broadcast by registering a null receiver, which returns the last
     * ACTION_BATTERY_CHANGED intent without subscribing. The percent is level over scale,
     * truncated: level 45 of scale 100 gives 0.45, then 45, then "45%".
     */
    public static String batterylevel(Context context) {
        String temp = null;
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        float batteryPct = level / (float)scale;
        int percent = (int)(batteryPct * 100);
        System.out.println("batteryPct"+percent+"%");
        if (percent == 0){
            temp = 0+"%";
        }else{
            temp = percent+"%";
        }
        return temp;
    }

    /**
     * Returns the straight-line distance in meters from Location.distanceTo; the provider strings
     * only label the two Location objects.
     */
    private float calculatedistance(LatLng a,LatLng b){
        //Set start location
        Location locationA = new Location("point A");
        locationA.setLatitude(a.latitude);
        locationA.setLongitude(a.longitude);
        //Set end location
        Location locationB = new Location("point B");
        locationB.setLatitude(b.latitude);
        locationB.setLongitude(b.longitude);

        float distance = locationA.distanceTo(locationB);
        //km conversion
        float distanceInKm = distance/1000;
        BigDecimal newdistanceinKm = new BigDecimal(distanceInKm).setScale(1, BigDecimal.ROUND_HALF_UP);

        return distance;// distance in meters
    }

    /**
     * Ends only when preferences say the started route has not been ended yet; otherwise it
     * reports success with the already-ended message and posts nothing. MOT and client name are
     * not copied, since the end post does not send them.
     */
    private void performEndRouteAsyncTask(Context context , LatLng latLng , final String meetingId , OnRouteButtonClickResponse onRouteButtonClickResponse , boolean isMockLocEnabled , int MOT_Id){

            boolean isStartedRouteEnded = PreferenceUtils.isStartedRouteEnded(context);
            if (!isStartedRouteEnded){
                RouteContext = context;
                RouteLatLng = latLng;
                RouteMeetingId = meetingId;
                RouteOnRouteButtonClickResponse = onRouteButtonClickResponse;
                isStartRoute = false;
                RouteisMockLocEnabled = isMockLocEnabled;
                RouteMOT_Id = MOT_Id;
                startAsynctaskToGetTheAddress(latLng);

            }else {
                onRouteButtonClickResponse.OnRouteButtonEndRouteSuccess(context.getString(R.string.already_ended_route));
            }


    }

    /**
     * Stores every argument, including MOT and client name, because the start success path saves
     * them with the meeting id in preferences; the post itself waits for the geocode to finish.
     */
    private void performStartRouteAsyncTask(Context context , LatLng latLng , final String meetingId , OnRouteButtonClickResponse onRouteButtonClickResponse , String MOT , String ClientName , boolean isMockLocEnabled , int MOT_Id){

        RouteContext = context;
        RouteLatLng = latLng;
        RouteMeetingId = meetingId;
        RouteOnRouteButtonClickResponse = onRouteButtonClickResponse;
        isStartRoute = true;
        RouteMOT = MOT;
        RouteClientName = ClientName;
        RouteisMockLocEnabled = isMockLocEnabled;
        RouteMOT_Id = MOT_Id;
        startAsynctaskToGetTheAddress(latLng);

    }

    private void postTheEndRouteToTheServer(){

        offlineDatabase = new OfflineDatabase(RouteContext);
        String isMocLocaEnabled = "";
        if (RouteisMockLocEnabled){
            isMocLocaEnabled = "Yes";
        }else {
            isMocLocaEnabled = "No";
        }

        // Coordinates are sent with six decimals through DecimalFormat, e.g. 12.3456789 becomes
        // "12.345679".
        final Double CurrentLng = Double.valueOf(String.valueOf(RouteLatLng.longitude));
        final Double CurrentLat = Double.valueOf(String.valueOf(RouteLatLng.latitude));

        // The end request sends "No" for StartPoint and "Yes" for EndPoint and has no status
        // argument; Data repeats the same values for error reports.
        CallpostUserCoordinatesToServerInActivityForEnded = ApiUtils.getAPIService("https://accounts.example/premiumplusbetaclient/api/user/PostUserGetCordinates/").postUserCoordinatesToServerInActivityForEnded(
                PreferenceUtils.getUserIdFromThePreference(RouteContext),
                new DecimalFormat("#0.000000").format(CurrentLng),
                new DecimalFormat("#0.000000").format(CurrentLat),
                batterylevel(RouteContext),
                PreferenceUtils.getlatestSignalStatus(RouteContext),
                RouteCurrentAddress,
                RouteMeetingId,
                "No",
                "Yes" ,
                isMocLocaEnabled
        );

        //creating full data
        Data = String.format("{\"UserId\":\"%s\",\"Longitude\":\"%s\",\"Latitude\":\"%s\",\"BatteryStrength\":\"%s\",\"MobileNetwork\":\"%s\"," +
                        "\"Location\":\"%s\",\"MeetingID\":\"%s\",\"StartPoint\":\"%s\",\"EndPoint\":\"%s\",\"MockLocation\":\"%s\"}" ,
                PreferenceUtils.getUserIdFromThePreference(RouteContext),
                new DecimalFormat("#0.000000").format(CurrentLng),
                new DecimalFormat("#0.000000").format(CurrentLat),
                batterylevel(RouteContext),
                PreferenceUtils.getlatestSignalStatus(RouteContext),
                RouteCurrentAddress,
                RouteMeetingId,
                "No",
                "Yes",
                isMocLocaEnabled);

        // Success needs both a 2xx status and success == 1 in the body. The meeting in-time is
        // then saved and the started route is marked ended, and the listener hears success only if
        // that mark is stored.
        CallpostUserCoordinatesToServerInActivityForEnded.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {

                if (response.isSuccessful()){


                    if (response.body().getSuccess() == 1){
                        offlineDatabase = new OfflineDatabase(RouteContext);
                        PreferenceUtils.addMeetingInTimeToSharedPreference(RouteContext , CommonFunc.getCurrentSystemTimeStamp());
                        boolean isStatedRouteNulled = PreferenceUtils.setStartedRouteEnded(RouteContext);
                        if (isStatedRouteNulled){
                            RouteOnRouteButtonClickResponse.OnRouteButtonEndRouteSuccess(response.body().getMsg());
                        }
                    }else {
                        // A body whose success is not 1 shows the server message as a failure and
                        // logs it together with Data.
                        RouteOnRouteButtonClickResponse.OnRouteButtonEndRouteFail(response.body().getMsg(), RouteContext.getString(R.string.alert), false);
                        new CommonExceptionHandler(RouteContext , PreferenceUtils.getUserIdFromThePreference(RouteContext), "PostUserGetCordinates/", response.body().getMsg() , Data).saveExceptionToServer();
                    }

                }else {
                    // A non-2xx status gives error code 48 with an internal-error alert.
                    RouteOnRouteButtonClickResponse.OnRouteButtonEndRouteFail(RouteContext.getString(R.string.justErrorCode) + " 48", RouteContext.getString(R.string.internalError), false);
                    new CommonExceptionHandler(RouteContext , PreferenceUtils.getUserIdFromThePreference(RouteContext), "PostUserGetCordinates/", "Response is unsucessfull" , Data).saveExceptionToServer();
                }

            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                // Calls cancelled by onStopMvpIntractor stop here with no callback. Other failures
                // report no internet with code 49 and pass true as the last flag, unlike the false
                // used for server errors.
                if (call.isCanceled()) return;

                RouteOnRouteButtonClickResponse.OnRouteButtonEndRouteFail(RouteContext.getString(R.string.noInternetMessage)+" 49", RouteContext.getString(R.string.noInternetAlert), true);


                new CommonExceptionHandler(RouteContext , PreferenceUtils.getUserIdFromThePreference(RouteContext), "PostUserGetCordinates/", t.getMessage() , Data).saveExceptionToServer();
            }
        });

    }

    /**
     * Called from onPostExecute once the address lookup ends, so the address is settled before
     * either request is built.
     */
    private void postTheRouteToTheServer(){
        if (isStartRoute){
            postTheStartRouteToTheServer();
        }else {
            postTheEndRouteToTheServer();
        }
    }

    /**
     * Posts the start point. The coordinates and address sent come from the last submitted address
     * in preferences, which the success path below sets to this click's point, so the next start
     * reports it. Data still records the geocoded RouteCurrentAddress.
     */
    private void postTheStartRouteToTheServer(){
        offlineDatabase = new OfflineDatabase(RouteContext);
        //params comes in order please check
        String isMocLocaEnabled = "";
        if (RouteisMockLocEnabled){
            isMocLocaEnabled = "Yes";
        }else {
            isMocLocaEnabled = "No";
        }

        final Double CurrentLng = Double.valueOf(PreferenceUtils.getThelastSubmitedAddress(RouteContext).getLastSubmitedAddressLat()) ;
        final Double CurrentLat = Double.valueOf(PreferenceUtils.getThelastSubmitedAddress(RouteContext).getLastSubmitedAddressLng());

        // The start request sends "Yes" for StartPoint, "No" for EndPoint and the status
        // "Started".
        CallpostUserCoordinatesToServerInActivityForStarted = ApiUtils.getAPIService("https://accounts.example/premiumplusbetaclient/api/user/PostUserGetCordinates/").postUserCoordinatesToServerInActivityForStarted(
                PreferenceUtils.getUserIdFromThePreference(RouteContext),
                new DecimalFormat("#0.000000").format(CurrentLat),
                new DecimalFormat("#0.000000").format(CurrentLng),
                batterylevel(RouteContext),
                PreferenceUtils.getlatestSignalStatus(RouteContext),
                PreferenceUtils.getThelastSubmitedAddress(RouteContext).getLastSubmitedAddress(),
                RouteMeetingId,
                "Yes",
                "No",
                "Started"  ,
                isMocLocaEnabled
        );

        Data = String.format("{\"UserId\":\"%s\",\"Longitude\":\"%s\",\"Latitude\":\"%s\",\"BatteryStrength\":\"%s\",\"MobileNetwork\":\"%s\"," +
                        "\"Location\":\"%s\",\"MeetingID\":\"%s\",\"StartPoint\":\"%s\",\"EndPoint\":\"%s\",\"Status\":\"%s\",\"MockLocation\":\"%s\"}",
                PreferenceUtils.getUserIdFromThePreference(RouteContext) ,
                new DecimalFormat("#0.000000").format(CurrentLat),
                new DecimalFormat("#0.000000").format(CurrentLng),
                batterylevel(RouteContext),
                PreferenceUtils.getlatestSignalStatus(RouteContext),
                RouteCurrentAddress,
                RouteMeetingId,
                "Yes",
                "No",
                "Started" ,
                isMocLocaEnabled);

        // On success (2xx and success == 1), this click's point and address become the last
        // submitted address in preferences and the only row of the last-location table, because
        // all rows are deleted before one is inserted. The meeting id is then stored with MOT,
        // client name and MOT id, and the listener hears success only if that store returns true.
        CallpostUserCoordinatesToServerInActivityForStarted.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {

                if (response.isSuccessful()){


                    if (response.body().getSuccess() == 1){

                        PreferenceUtils.addLastSubmitedAddress(String.valueOf(RouteLatLng.latitude) ,String.valueOf(RouteLatLng.longitude) , RouteCurrentAddress , RouteContext);
                        offlineDatabase.deleteAllLastLoc();
                        offlineDatabase.insertLastLocValue(RouteCurrentAddress ,String.valueOf(RouteLatLng.latitude) ,String.valueOf(RouteLatLng.longitude) );
                        boolean isMeetingIdAddedToTheStartedRoute = PreferenceUtils.addMeetingIdToTheStaredRoute(RouteContext, RouteMeetingId, RouteMOT, RouteClientName , RouteMOT_Id);
                        if (isMeetingIdAddedToTheStartedRoute){
                            RouteOnRouteButtonClickResponse.OnRouteButtonStartRouteSuccess(response.body().getMsg());
                        }

                    }else {
                        RouteOnRouteButtonClickResponse.OnRouteButtonStartRouteFail(response.body().getMsg(), RouteContext.getString(R.string.alert), false);
                        new CommonExceptionHandler(RouteContext , PreferenceUtils.getUserIdFromThePreference(RouteContext), "PostUserGetCordinates/", response.body().getMsg() , Data).saveExceptionToServer();
                    }

                }else {
                    // Error code 45 marks a non-2xx status; 46 below marks a failed connection.
                    RouteOnRouteButtonClickResponse.OnRouteButtonStartRouteFail(RouteContext.getString(R.string.justErrorCode) + " 45", RouteContext.getString(R.string.internalError), false);
                    new CommonExceptionHandler(RouteContext , PreferenceUtils.getUserIdFromThePreference(RouteContext), "PostUserGetCordinates/", "Response is unsucessfull" , Data).saveExceptionToServer();
                }

            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                if (call.isCanceled()) return;

                RouteOnRouteButtonClickResponse.OnRouteButtonStartRouteFail(RouteContext.getString(R.string.noInternetMessage)+" 46", RouteContext.getString(R.string.noInternetAlert), true);
                new CommonExceptionHandler(RouteContext , PreferenceUtils.getUserIdFromThePreference(RouteContext), "PostUserGetCordinates/", t.getMessage() , Data).saveExceptionToServer();
            }
        });

    }

    /**
     * Builds a reverse-geocode URL from the point, e.g. 12.5, 77.25 gives latlng=12.5,77.25. A
     * click while a lookup is still RUNNING starts no new task, and the running one posts with the
     * Route fields as they stand when it finishes. A finished task is replaced, since an AsyncTask
     * runs only once.
     */
    private void startAsynctaskToGetTheAddress(LatLng latLng){
        String getAddressUrl = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latLng.latitude + "," + latLng.longitude;

        if (asyncTaskToGetTheAddress != null ){
            if (asyncTaskToGetTheAddress.getStatus() != AsyncTask.Status.RUNNING) {
                asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
                asyncTaskToGetTheAddress.execute(getAddressUrl);
            }
        }else {
            asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
            asyncTaskToGetTheAddress.execute(getAddressUrl);
        }
    }

    /**
     * Decides between start and end. With no stored meeting id, or a null one, it starts a route.
     * With a stored id equal to meetingId, it ends the route. With a different stored id, it only
     * reports error code 43 as a failed start and posts nothing.
     */
    @Override
    public void OnRouteButtonClick(Context context, LatLng Currlatlng, LatLng CliLatLng, String meetingId, OnRouteButtonClickResponse onRouteButtonClickResponse , String MOT , String ClientName, boolean isMockLocEnabled , int MOT_Id ) {

        // Same test as getTheButtonText, so the button label matches the branch taken here.
        boolean isMeetingIdPresentInTheStartRoutePreference = PreferenceUtils.isMeetingIdPresentInTheStartRoutePreference(context);
        if (isMeetingIdPresentInTheStartRoutePreference){
            String meetingidfromthepreftoproceed = PreferenceUtils.getMeetingIdFromStartRoutePreference(context);


            if (meetingidfromthepreftoproceed != null){
                if (meetingidfromthepreftoproceed.equals(meetingId)){

                    if (offlineDatabase == null) {
                        offlineDatabase = new OfflineDatabase(context);
                    }

                    // The threshold is 1000 meters. Both branches save the driving distance, when
                    // one is found, and end the route; they differ only in whether the distance is
                    // saved before or after the end flow starts.
                    if (calculatedistance(Currlatlng , CliLatLng) < 1000) {
                        float distance = calculatedistance(Currlatlng , CliLatLng);
                        float distanceInKm = distance/1000;

                        BigDecimal newdistanceinKm = new BigDecimal(distanceInKm).setScale(1, BigDecimal.ROUND_HALF_UP);


                        // getDistance blocks this thread until the Directions request ends; null
                        // means the request or parsing failed, and then nothing is stored.
                        String distinkmFromGoogleMaps = getDistance(context , Currlatlng.latitude , Currlatlng.longitude , CliLatLng.latitude , CliLatLng.longitude);
                        if (distinkmFromGoogleMaps != null){
                            String kmdist ="";
                            // The text is in kilometres or meters: "3.4 km" is stored as "3.4",
                            // while "500 m" is parsed to 500 and stored as "0.5". The value goes
                            // both to preferences and to the meeting's row in the offline
                            // database.
                            if (distinkmFromGoogleMaps.contains("km")){
                                kmdist = distinkmFromGoogleMaps.replace(" km" , "").trim();
                            }else {
                                double dist = Double.parseDouble(distinkmFromGoogleMaps.replace(" m" , "").trim());
                                kmdist = String.valueOf(dist * 0.001);
                            }

                            PreferenceUtils.addTravilzeKMSchuldremarks(context , kmdist);
                            offlineDatabase.addMeetingDistanceToDatabase(meetingId , kmdist);
                        }

                        performEndRouteAsyncTask(context , Currlatlng , meetingId ,  onRouteButtonClickResponse , isMockLocEnabled , MOT_Id);

                        System.out.println("distanceinkms-00"+newdistanceinKm);
                    }else {

                        float distance = calculatedistance(Currlatlng , CliLatLng);
                        float distanceInKm = distance/1000;

                        BigDecimal newdistanceinKm = new BigDecimal(distanceInKm).setScale(1, BigDecimal.ROUND_HALF_UP);


                        // Here the end flow starts first, so the geocode task runs in the
                        // background while getDistance blocks this thread.
                        performEndRouteAsyncTask(context , Currlatlng , meetingId ,  onRouteButtonClickResponse , isMockLocEnabled , MOT_Id);
                        String distinkmFromGoogleMaps = getDistance(context , Currlatlng.latitude , Currlatlng.longitude , CliLatLng.latitude , CliLatLng.longitude);
                        if (distinkmFromGoogleMaps != null){
                            String kmdist ="";
                            if (distinkmFromGoogleMaps.contains("km")){
                                kmdist = distinkmFromGoogleMaps.replace(" km" , "").trim();
                            }else {
                                double dist = Double.parseDouble(distinkmFromGoogleMaps.replace(" m" , "").trim());
                                kmdist = String.valueOf(dist * 0.001);
                            }

                            PreferenceUtils.addTravilzeKMSchuldremarks(context , kmdist);
                            offlineDatabase.addMeetingDistanceToDatabase(meetingId , kmdist);
                        }

                        System.out.println("distanceinkms-11"+newdistanceinKm);
                    }
                }else {
                    // A route for another meeting is still open, so nothing is posted and the
                    // click is reported as a failed start.
                    onRouteButtonClickResponse.OnRouteButtonStartRouteFail(context.getString(R.string.justErrorCode)+" 43", context.getString(R.string.alert), false);
                }
            }else {
                // A present flag with a null id is handled like no started route.
                performStartRouteAsyncTask(context , Currlatlng , meetingId , onRouteButtonClickResponse , MOT , ClientName , isMockLocEnabled , MOT_Id);
            }
        }else {
            performStartRouteAsyncTask(context , Currlatlng , meetingId , onRouteButtonClickResponse , MOT , ClientName , isMockLocEnabled , MOT_Id);
        }

    }

    /**
     * Fetches the driving route from the Google Directions API and returns
     * routes[0].legs[0].distance.text. The request runs on a new thread, but join makes the caller
     * wait for it, so the call behaves synchronously. Any caught protocol, URL, I/O or JSON error,
     * including an empty routes array, leaves the result null.
     */
    public String getDistance (Context context,final double originalLat, final double originalLng, final double destiationLat, final double destinationLng) {

        // One-element arrays let the Runnable write results that this method reads after join.
        final String[] responseServer = new String[1];
        final String[] DisAndTime = new String[1];


        Thread th = new Thread(new Runnable(){

            public void run() {
                URL url;
                HttpURLConnection urlConnection = null;
                try {
                    url = new URL("https://maps.googleapis.com/maps/api/directions/json?origin=" + originalLat + ","
                            + originalLng + "&destination=" + destiationLat + "," + destinationLng + "&units=metric&mode=driving&alternatives=true&key="
                            +context.getString(R.string.google_maps_key));
                    urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument( url.openConnection());
                    urlConnection.setRequestMethod("POST");
                    BufferedInputStream  bufferedInputStream = new BufferedInputStream(urlConnection.getInputStream());
                    //read stream using bufferInputStream
                    responseServer[0] = iStreamToString(bufferedInputStream);
                    JSONObject jsonRootObject;
                    JSONArray jsonArray;
                    jsonRootObject = new JSONObject(responseServer[0]);
                    jsonArray = jsonRootObject.getJSONArray("routes");
                    JSONObject jobj1 = jsonArray.getJSONObject(0);
                    JSONArray jarry1 = jobj1.getJSONArray("legs");
                    JSONObject jobj2 = jarry1.getJSONObject(0);
                    JSONObject jobj3 = jobj2.getJSONObject("distance");
                    DisAndTime[0] = jobj3.getString("text");
                    Log.v("Distsnce", "Distance>>" + DisAndTime[0]);

                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }

            }

        });
        th.start();
        try {
            // If the wait is interrupted, the method returns whatever the thread has written so
            // far, possibly null.
            th.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return DisAndTime[0];
    }

    /**
     * Reports "End Route" only when preferences hold a non-null started meeting id, the same
     * condition under which OnRouteButtonClick can end a route; otherwise it reports "Start
     * Route".
     */
    @Override
    public void getTheButtonText(Context context, ButtonTextLodeLisner buttonTextLodeLisner) {
        String endRouteText = "End Route";
        String startRouteText = "Start Route";
        String ButtonText = "";

        boolean isMeetingIdPresentInTheStartRoutePreference = PreferenceUtils.isMeetingIdPresentInTheStartRoutePreference(context);
        if (isMeetingIdPresentInTheStartRoutePreference){
            String meetingidfromthepreftoproceed = PreferenceUtils.getMeetingIdFromStartRoutePreference(context);
            if (meetingidfromthepreftoproceed != null){
                ButtonText = endRouteText;
            }else {
                ButtonText = startRouteText;
            }
        }else {
            ButtonText = startRouteText;
        }

        buttonTextLodeLisner.OnButtontextLodeSuccess(ButtonText);
    }
    /**
     * Joins all lines without separators, which keeps JSON parseable but drops line breaks. On an
     * I/O error it returns what was read before the error.
     */
    public String iStreamToString(InputStream is) {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is), 4096);
        StringBuilder stringBuilder = new StringBuilder();

        String line;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return stringBuilder.toString();
    }
    /**
     * Plain GET with 60-second connect and read timeouts. It returns the body only for HTTP 200,
     * and an empty string for any other status or any exception, so the result is never null.
     */
    public String makeserverConnection(String getAddressUrl){
        String result = "";
        HttpURLConnection conn = null;
        try {

            URL url = new URL(getAddressUrl);
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

            conn.setReadTimeout(60000);
            conn.setConnectTimeout(60000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            conn.setDoOutput(false);

            int responseCode = conn.getResponseCode();

            if (responseCode == 200) {

                BufferedReader br = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));

                String line;
                while ((line = br.readLine()) != null) {
                    result += line;
                }
                br.close();
            } else {
                result = "";
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * Called when the view stops. A running address task is cancelled, so its onPostExecute does
     * not run and no post starts. Both Retrofit calls are cancelled, and their onFailure handlers
     * return early for cancelled calls.
     */
    @Override
    public void onStopMvpIntractor() {

        if (asyncTaskToGetTheAddress != null){
            if (asyncTaskToGetTheAddress.getStatus() == AsyncTask.Status.RUNNING){
                asyncTaskToGetTheAddress.cancel(true);
            }
        }

        if (CallpostUserCoordinatesToServerInActivityForStarted != null){
            CallpostUserCoordinatesToServerInActivityForStarted.cancel();
        }

        if (CallpostUserCoordinatesToServerInActivityForEnded != null){
            CallpostUserCoordinatesToServerInActivityForEnded.cancel();
        }
    }

    /**
     * doInBackground fetches the geocode JSON off the main thread; onPostExecute runs on the main
     * thread, reads results[0].formatted_address and then posts the route.
     */
    class AsyncTaskToGetTheAddress extends AsyncTask<String , String , String>{

        @Override
        protected String doInBackground(String... strings) {
            String makeserverConnectionresponse = "";

            makeserverConnectionresponse = makeserverConnection(strings[0]);

            return makeserverConnectionresponse;
        }

        @Override
        protected void onPostExecute(String s) {
            // makeserverConnection returns an empty string on failure, which the JSON parser
            // rejects. That exception is caught, and the post still goes out with the previous
            // address.
            if (s != null){
                try {

                    JSONObject root = new JSONObject(s);
                    JSONArray results = root.getJSONArray("results");
                    if (results.length() > 0){
                        JSONObject adress1 = results.getJSONObject(0);
                        String address = adress1.getString("formatted_address");
                        if (address != null && !address.isEmpty()){
                            RouteCurrentAddress = address;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
            // Runs after the parsing whether or not an address was found, so a failed geocode does
            // not stop the start or end post.
            postTheRouteToTheServer();
        }
    }
}
