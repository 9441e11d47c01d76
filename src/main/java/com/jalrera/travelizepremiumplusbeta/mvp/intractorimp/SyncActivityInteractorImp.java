/*
 * Uploads records saved offline (complaints, odometer readings, check-ins, check-outs, direct
 * visits and meeting status updates) from their OfflineDatabase tables to one server endpoint per
 * table. Each request method loads its table, skips rows that fail a required-field check, turns
 * the rest into JSON objects in one list under a list key, records the row id of each object
 * added, and enqueues a single Retrofit call. The callback deletes exactly those row ids when the
 * response's success value is 1 and reports to the listener passed in. Failures are reported to
 * that listener and usually also logged through CommonExceptionHandler with the exact payload
 * sent. The methods share no ordering requirement; complaint upload also samples battery, root and
 * device data into the public temp fields at the end of the class.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractorimp;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.CommRespModel;
import com.jalrera.travelizepremiumplusbeta.model.OfflineComplainsLocalDB;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.CheckInModels;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.CheckOutModels;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.OfflineDirectVisitModel;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.OfflineKmReadingModel;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.ScheduleMeetingModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.SyncActivityInteractor;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.APIService;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;
import com.jalrera.travelizepremiumplusbeta.utils.RootUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each req method reads one offline table and posts all eligible rows as a single JSON list. On
 * success == 1 it deletes the rows it sent and notifies the listener. Otherwise it notifies the
 * listener and logs the payload through CommonExceptionHandler. The Call fields keep only the most
 * recently enqueued call for each endpoint.
 */
public class SyncActivityInteractorImp implements SyncActivityInteractor {
    private Call<CommRespModel> callpostToPerformCheckIn = null, callpostToPerformCheckOut = null, callpostToPerformDirectVisit = null, callPostToPerformScheduleMeeting = null, callPostToPerformKmReading = null, callPostToPerformCompaints = null;
/**
 * Shared by every req method on this instance. Each callback reports the payload held in a local
 * copy made when its own request was enqueued.
 */
private String Data=null;

    /**
     * Posts every stored complaint that has a user id and a complaint type as one ComplaintList,
     * with device details added to each object: model, manufacturer, SDK level, RAM, battery
     * health, capacity and technology, root state and app version name. On success 1 only the ids
     * in sentRowIds are deleted, so a complaint stored while the request is in flight survives
     * until a later sync. In every failure call to OnComplaintsFailListerner, the third argument
     * is true only from onFailure and false for HTTP or server-level failures.
     */
    @Override
    public void reqToComplaintsList(SyncComplaintsList syncComplaintsList, Context context) {
        APIService mAPIService = ApiUtils.getAPIService(" https://accounts.server.example/ComplaintSystem/api/user/PostComplaints/");
        JSONObject jsonObject;
        OfflineDatabase offlineDatabase = new OfflineDatabase(context);
        Data="addComplains";
        JSONArray jsonArrayFinal;
        jsonArrayFinal = new JSONArray();

        // Device values are read once per call and shared by every complaint object in the batch.
        // The SDK level becomes a string through concatenation, for example 33 becomes "33".
        String deviceModel=Build.MODEL;
        String deviceName= Build.MANUFACTURER;
        String versionNum=Build.VERSION.SDK_INT+"";
        // "NA" is kept if CommonFunc.totalRamMemorySize throws, so a failed RAM lookup never stops
        // the upload.
        String totalRamSize = "NA";
        try {
            totalRamSize = String.valueOf(CommonFunc.totalRamMemorySize(context));
        }catch (Exception e){
            e.printStackTrace();
        }

        ArrayList<OfflineComplainsLocalDB> complainsListList = new ArrayList<OfflineComplainsLocalDB>();
        complainsListList.addAll(offlineDatabase.getComplainsList());
        // Holds the row id of each object placed in the array, in the same order. The callback
        // deletes by these ids instead of clearing the table.
        final ArrayList<Long> sentRowIds = new ArrayList<Long>();
        for (OfflineComplainsLocalDB plcm : complainsListList) {
            // Rows without a user id or complaint type are left out of the batch, and stay stored.
            if ((plcm.getUserId() == null) || (plcm.getComplaintTypeID().isEmpty())){
                continue;
            }
            jsonObject = new JSONObject();

            // A null receiver makes registerReceiver return the current sticky
            // ACTION_BATTERY_CHANGED intent without registering anything, so nothing needs
            // unregistering. This is repeated for every complaint row that passes the filter.
            Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            // Get the battery technology
            tempBatteryTech = batteryIntent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);

            // A missing EXTRA_HEALTH yields the default -1, which getHealthString turns into
            // "Unknown".
            int health = batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
            // The battery values are written to instance fields on each row, so after the loop
            // they hold the last row's reading. They keep "NA" when no row passes the filter.
            tempBatteryHealth = getHealthString(health);

            tempTotalBatteryCapacity = CommonFunc.getTotalBatteryCapacity(context);
            // The root check is sent as the string "Yes" or "No", not as a boolean.
            tempIsDeviceRooted = RootUtil.isDeviceRooted()?"Yes":"No";

            // Stays empty when the package lookup throws NameNotFoundException.
            String appVerName="";
            try {
                appVerName=context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            System.out.println("yyyyyyyyyyyy-Phone=----------deviceName="+deviceName+"tempTotalBatteryCapacity="+tempTotalBatteryCapacity+"tempIsDeviceRooted="+tempIsDeviceRooted);


            // Every put sits in one try. A JSONException skips both the array put and the row id,
            // so that complaint is neither sent nor deleted.
            try {
                jsonObject.put("UserId", plcm.getUserId());
                jsonObject.put("SubscriptionID", plcm.getSubscriptionID());
                jsonObject.put("ClientName", plcm.getClientName());
                jsonObject.put("FullName", plcm.getFullName());
                jsonObject.put("Mobile", plcm.getMobile());
                jsonObject.put("ComplaintTypeID", plcm.getComplaintTypeID());
                jsonObject.put("Description", plcm.getDescription());

                jsonObject.put("ReferenceNo", plcm.getReferenceNo());
                jsonObject.put("Attachment", plcm.getAttachment());
                // BaseURL is a fixed string, the same for every complaint in every batch.
                jsonObject.put("BaseURL","https://accounts.server.example/premiumplusbetaclient/api/user/");
                jsonObject.put("Model",deviceModel);
                jsonObject.put("DeviceName",deviceName);
                jsonObject.put("OS","Android");
                jsonObject.put("Version",versionNum);
                jsonObject.put("RAM",totalRamSize);
                jsonObject.put("BatteryHealth",tempBatteryHealth);
                jsonObject.put("BatteryPower",tempTotalBatteryCapacity);
                jsonObject.put("BatteryTechnology",tempBatteryTech);
                jsonObject.put("Rooted",tempIsDeviceRooted);
                // AppVersionCode is always an empty string; only AppVersionName carries the
                // installed version.
                jsonObject.put("AppVersionCode","");
                jsonObject.put("AppVersionName",appVerName);

                jsonArrayFinal.put(jsonObject);
                // The id is added only after the object is in the array, which keeps sentRowIds
                // matched to the payload.
                sentRowIds.add(plcm.getRowId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject jsonObjectFinal = new JSONObject();
            try {
                jsonObjectFinal.put("----jsonArrayAddCompl------", jsonArrayFinal);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject mainJsonObject = new JSONObject();
        // When no row passes the filter, an empty ComplaintList is still posted.
        try {
            mainJsonObject.put("ComplaintList", jsonArrayFinal);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only escaped slashes are unescaped. For example, a value serialized as "a\/b" is sent
        // as "a/b", while a quote or line break in a description stays escaped.
        String makeListStr = mainJsonObject.toString().replace("\\/", "/");

        System.out.println("lllllllll-----POST_TO_GET_COMPLAINTS_LIST server-------" + makeListStr);
        // The string is sent as-is as the request body, with a Content-Type that declares UTF-8
        // JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (makeListStr));
// This local copy is the exact text sent, so each callback logs what the server received no matter
// what later calls assign to the field.
final String Data=makeListStr;
        // Retrofit's enqueue runs the request in the background and, on Android, delivers
        // onResponse or onFailure on the main thread.
        callPostToPerformCompaints = mAPIService.postToPerformConplaints(body);
        callPostToPerformCompaints.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {

                // isSuccessful is true only for HTTP codes 200 to 299. Any other code goes to the
                // else branch, which reports code 21 and keeps the rows.
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    System.out.println("-------hhhhhhhhhh---POST_TO_GET_COMPLAINTS_LIST-----" + gson.toJson(response.body()));
                    // Only 1 deletes the sent rows. Any other value keeps them for the next sync
                    // and passes the server's message both to the listener and to
                    // CommonExceptionHandler.
                    int apiSuccess = response.body().getSuccess();
                    if (apiSuccess == 1) {
                        // Deletion happens before the success listener is called.
                        offlineDatabase.deleteSentComplaints(sentRowIds);
                        syncComplaintsList.OnComplaintsSuccessLisener(response.body().getMsg());
                    } else {
                        System.out.println("-------hhhhhhhhhh---POST_TO_GET_COMPLAINTS_LIST-----" + response.body().getMsg());
                        syncComplaintsList.OnComplaintsFailListerner(response.body().getMsg(), context.getString(R.string.alert), false);
                        CommonExceptionHandler hdl = new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostComplaints/", response.body().getMsg(), Data);
                        hdl.saveExceptionToServer();
                    }
                } else {

                    // The message is the justErrorCode string, a space, then "21"; the third
                    // argument false separates this case from the transport failure below.
                    syncComplaintsList.OnComplaintsFailListerner(context.getString(R.string.justErrorCode) + " " + "21", context.getString(R.string.alert), false);
                    CommonExceptionHandler hdl = new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostComplaints/",  "Response is unsuccessfull", Data);
                    hdl.saveExceptionToServer();
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                // onFailure covers transport errors such as no connection or a timeout. The
                // listener always gets the no-internet message with code 14 and true.
                syncComplaintsList.OnComplaintsFailListerner(context.getString(R.string.noInternetMessage) + " " + "14", context.getString(R.string.alert), true);


                // The error is logged only when NetworkUtils reports a connection, so failures
                // while offline are never sent to CommonExceptionHandler.
                if(NetworkUtils.isConnected(context))
                {
                    CommonExceptionHandler hdl = new CommonExceptionHandler(context , PreferenceUtils.getUserIdFromThePreference(context) ,"PostComplaints/" , t.getMessage() , Data);
                    hdl.saveExceptionToServer();
                }

            }
        });


    }

    /**
     * Posts stored odometer readings that have a user id and a non-empty type as one
     * MeterReadingList. A success value of 1 deletes the sent rows and calls
     * OnKmReadingSuccessLisener. A value of 0 only shows an "Existing data" toast and keeps the
     * rows. Any other value on a 2xx response neither notifies the listener nor logs. HTTP and
     * transport failures reach the listener through its OnScheduleMeetingFailListerner method.
     */
    @Override
    public void reqToKmReadingFromServer(SyncKmReading syncKmReading, Context context) {
        APIService mAPIService = ApiUtils.getAPIService("https://accounts.server.example/premiumplusbetaclient/api/user/PostMeterReading/");
        JSONObject jsonObject;
        OfflineDatabase offlineDatabase = new OfflineDatabase(context);
        JSONArray jsonArrayKMR;
        jsonArrayKMR = new JSONArray();
Data="kmR";
        ArrayList<OfflineKmReadingModel> kmReadingsStatusList = new ArrayList<OfflineKmReadingModel>();
        kmReadingsStatusList.addAll(offlineDatabase.getKmReadingStatus());
        final ArrayList<Long> sentRowIds = new ArrayList<Long>();
        for (OfflineKmReadingModel mcm : kmReadingsStatusList) {
            // Skipped rows are not sent and stay in the table.
            if (mcm.getUserId() == null || mcm.getType().isEmpty()) continue;
            jsonObject = new JSONObject();
            try {
                jsonObject.put("UserId", mcm.getUserId());
                jsonObject.put("Type", mcm.getType());
                jsonObject.put("KMsTravelled", mcm.getKMsTravelled());
                jsonObject.put("OnDate", mcm.getOnDate());

                jsonObject.put("Attachment", mcm.getAttachment());


                // The row id is recorded right after the object enters the array, so only readings
                // that were sent can be deleted.
                jsonArrayKMR.put(jsonObject);
                sentRowIds.add(mcm.getRowId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject jsonObjectFinal = new JSONObject();
            try {
                jsonObjectFinal.put("----jsonArrayKMR------", jsonArrayKMR);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject mainJsonObject = new JSONObject();
        try {
            mainJsonObject.put("MeterReadingList", jsonArrayKMR);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The regex matches a single backslash, so every backslash in the serialized text is
        // removed, whatever it escapes. For example, "a\/b" becomes "a/b" and an escaped "\n"
        // becomes "n".
        String makeListStr = mainJsonObject.toString().replaceAll("\\\\", "");

        System.out.println("lllllllll-----POST_TO_UPDATE_KM_READING_STATUS server-------" + makeListStr);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (makeListStr));
        final String Data=makeListStr;
        callPostToPerformKmReading = mAPIService.postToPerformKmReading(body);
        callPostToPerformKmReading.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {

                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    System.out.println("-------hhhhhhhhhh---POST_TO_UPDATE_KM_READING_STATUS-----" + gson.toJson(response.body()));
                    int apiSuccess = response.body().getSuccess();
                    if (apiSuccess == 1) {
                        offlineDatabase.deleteSentKmReadings(sentRowIds);
                        syncKmReading.OnKmReadingSuccessLisener(response.body().getMsg());
                    }
                    // Runs only for a success value of 0; the toast text is fixed and the server's
                    // message isn't shown.
                    if(apiSuccess==0){Toast.makeText(context, "Existing data", Toast.LENGTH_LONG).show();}
                } else {

                    // This listener call passes code 21 and false, as in the other methods' HTTP
                    // branches.
                    syncKmReading.OnScheduleMeetingFailListerner(context.getString(R.string.justErrorCode) + " " + "21", context.getString(R.string.alert)
                            , false);
                    CommonExceptionHandler hdl = new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostMeterReading/" , "Response is unsuccessfull" , Data);
                    hdl.saveExceptionToServer();
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                // Like the other methods, a transport failure reports code 14 with true and logs
                // only while connected.
                syncKmReading.OnScheduleMeetingFailListerner(context.getString(R.string.noInternetMessage) + " " + "14", context.getString(R.string.alert), true);

                if(NetworkUtils.isConnected(context))
                {
                    CommonExceptionHandler hdl = new CommonExceptionHandler(context , PreferenceUtils.getUserIdFromThePreference(context) , "PostMeterReading/" , t.getMessage() , Data);
                    hdl.saveExceptionToServer();
                }


            }
        });

    }

    /**
     * Posts stored check-ins that have a user id as one CheckInList. The row's own user id only
     * gates the row; the UserId sent comes from preferences. Coordinates are reformatted and
     * quotes are removed from Location before the whole payload has its backslashes stripped. The
     * failure codes 11 and 10 are appended to their messages with no space between them.
     */
    @Override
    public void reqToPerformCheckInFromServer(SyncCheckinReports syncCheckinReports, Context context) {
        APIService mAPIService = ApiUtils.getAPIService("https://accounts.server.example/premiumplusbetaclient/api/user/PostCheckIn/");
        JSONObject jsonObject;
        OfflineDatabase offlineDatabase = new OfflineDatabase(context);
Data="CI";
        JSONArray jsonArrayFinal_checkin_info;
        jsonArrayFinal_checkin_info = new JSONArray();

        ArrayList<CheckInModels> checkInList = new ArrayList<CheckInModels>();
        checkInList.addAll(offlineDatabase.getUserCheckIn());
        final ArrayList<Long> sentRowIds = new ArrayList<Long>();
        // Dumps every loaded check-in, including rows the filter will skip, to standard output as
        // JSON.
        System.out.println("aaaaaaaaaaa----------checkInModels------" + new Gson().toJson(checkInList));

        for (CheckInModels cim : checkInList) {
            if (cim.getUserId() == null || cim.getUserId().isEmpty()) continue;
            jsonObject = new JSONObject();
            try {

                  // Latitude and longitude must hold numeric strings. They are rounded to six
                  // decimals, so 12.9716 becomes "12.971600". The decimal separator is always a
                  // dot.
                  Double lastlocation1 = Double.parseDouble(cim.getLatitude());
                // A null coordinate throws NullPointerException and a non-numeric one throws
                // NumberFormatException. Neither is a JSONException, so the exception leaves the
                // method before any request is enqueued.
                Double lastlocation2 = Double.parseDouble(cim.getLongitude());
                String myLastCurrentLocation1 = new DecimalFormat("#0.000000", DecimalFormatSymbols.getInstance(Locale.US)).format(lastlocation1);
                String myLastCurrentLocation2 = new DecimalFormat("#0.000000", DecimalFormatSymbols.getInstance(Locale.US)).format(lastlocation2);

                jsonObject.put("Latitude",myLastCurrentLocation1);
                jsonObject.put("Longitude",myLastCurrentLocation2);
                // Quotes are removed from Location because the backslash stripping below would
                // otherwise turn an escaped quote into a bare one inside this string value.
                jsonObject.put("Location", cim.getLocation().replace("\"", ""));
                jsonObject.put("CheckInRefNo", cim.getCheckInRefNo());
                // UserId is taken from preferences for every row, so all check-ins in a batch
                // carry the signed-in user's id.
                jsonObject.put("UserId", PreferenceUtils.getUserIdFromThePreference(context));
                jsonObject.put("MockLocation", cim.getMockloocationenabled());
                jsonArrayFinal_checkin_info.put(jsonObject);
                sentRowIds.add(cim.getRowId());
            } catch (JSONException e) {
                // A JSONException shows its message in a short toast; that row is skipped, its id
                // isn't recorded and it stays stored.
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        JSONObject mainJsonObject = new JSONObject();
        try {
            mainJsonObject.put("CheckInList", jsonArrayFinal_checkin_info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // As in the odometer upload, every backslash is removed, not only the ones before slashes.
        String makeListStr = mainJsonObject.toString().replaceAll("\\\\", "");

        System.out.println("ooooooooooo------Checkin details to server-------" + makeListStr);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (makeListStr));
final String Data=makeListStr;
        callpostToPerformCheckIn = mAPIService.postToPerformCheckIn(body);
        callpostToPerformCheckIn.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {

                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    System.out.println("-------aaaaaaaaaavvvv-----" + "CommRespModel" + "----" + "checkInModels" + "-----" + gson.toJson(response.body()));
                    int apiSuccess = response.body().getSuccess();
                    if (apiSuccess == 1) {
                        offlineDatabase.deleteSentCheckIns(sentRowIds);
                        syncCheckinReports.OnCheckInSuccesListner(response.body().getMsg());
                    } else {
                        syncCheckinReports.OnCheckInFailListner(response.body().getMsg(), context.getString(R.string.alert), false);
                        CommonExceptionHandler hdl = new CommonExceptionHandler(context , PreferenceUtils.getUserIdFromThePreference(context) , "PostCheckIn/" , response.body().getMsg() , Data);
                        hdl.saveExceptionToServer();
                    }
                } else {
                    // Here the code "11" follows the justErrorCode text directly, with no space.
                    syncCheckinReports.OnCheckInFailListner(context.getString(R.string.justErrorCode) + "11", context.getString(R.string.alert), false);
                    CommonExceptionHandler hdl = new CommonExceptionHandler(context,  PreferenceUtils.getUserIdFromThePreference(context) , "PostCheckIn/" ,"Response is unsuccessfull" , Data);
                    hdl.saveExceptionToServer();
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {

                // The transport-failure code here is 10, again with no space, and the third
                // argument is true.
                syncCheckinReports.OnCheckInFailListner(context.getString(R.string.noInternetMessage) + "10", context.getString(R.string.alert), true);

                if(NetworkUtils.isConnected(context))
                {
                    CommonExceptionHandler hdl = new CommonExceptionHandler(context , PreferenceUtils.getUserIdFromThePreference(context) , "PostCheckIn/" ,t.getMessage() , Data);
                    hdl.saveExceptionToServer();
                }
            }
        });


    }

    /**
     * Posts stored check-outs that have a user id as one CheckOutList. Each object carries the
     * check-out reference twice (as CheckOutRefNo and FromDateRefNo), the attendance id as
     * CheckInRefNo, the preference user id, and the default mode-of-travel id from preferences as
     * an integer. Success and failure handling match the check-in method, with codes 20 and 13.
     */
    @Override
    public void reqToPerformCheckOutFromServer(SyncCheckOutReports syncCheckOutReports, Context context) {
        APIService mAPIService = ApiUtils.getAPIService("https://accounts.server.example/premiumplusbetaclient/api/user/PostCheckOut/");
Data="CO";
        JSONArray jsonArrayFinal_checkout_list;
        JSONObject jsonObject;

        jsonArrayFinal_checkout_list = new JSONArray();
        OfflineDatabase offlineDatabase = new OfflineDatabase(context);
        ArrayList<CheckOutModels> userCheckOutList = new ArrayList<CheckOutModels>();
        userCheckOutList.addAll(offlineDatabase.getUserCheckOut());
        final ArrayList<Long> sentRowIds = new ArrayList<Long>();
        for (CheckOutModels comm : userCheckOutList) {
            if (comm.getUserId() == null || comm.getUserId().isEmpty()) continue;
            jsonObject = new JSONObject();
            try {
                // As in check-in, a null or non-numeric coordinate throws an exception outside the
                // JSONException catch, and nothing is sent.
                Double lastlocation1 = Double.parseDouble(comm.getLatitude());
                Double lastlocation2 = Double.parseDouble(comm.getLongitude());
                // This DecimalFormat uses the device's default locale symbols, so the decimal
                // separator follows the locale. Rounding to six places uses DecimalFormat's
                // default HALF_EVEN mode, so 12.97160049 becomes "12.971600" in a locale that uses
                // a dot.
                String myLastCurrentLocation1 = new DecimalFormat("#0.000000").format(lastlocation1);
                String myLastCurrentLocation2 = new DecimalFormat("#0.000000").format(lastlocation2);

                jsonObject.put("Latitude", myLastCurrentLocation1);
                jsonObject.put("Longitude", myLastCurrentLocation2);
                jsonObject.put("Location", comm.getLocation().replace("\"", ""));
                jsonObject.put("CheckOutRefNo", comm.getCheckOutRefNo());
                // FromDateRefNo receives the same value as CheckOutRefNo.
                jsonObject.put("FromDateRefNo", comm.getCheckOutRefNo());
                // The server's CheckInRefNo field is filled from the row's attendance id.
                jsonObject.put("CheckInRefNo", comm.getAttendanceID());
                jsonObject.put("UserId", PreferenceUtils.getUserIdFromThePreference(context));
                jsonObject.put("MockLocation", comm.getMockloocationenabled());

                //default_mot
                jsonObject.put("CheckoutMot",Integer.parseInt(PreferenceUtils.getDefaultMOTID(context)));

                jsonArrayFinal_checkout_list.put(jsonObject);
                sentRowIds.add(comm.getRowId());
            } catch (JSONException e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        JSONObject mainJsonObject = new JSONObject();
        try {
            mainJsonObject.put("CheckOutList", jsonArrayFinal_checkout_list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole serialized text loses all its backslashes, as in the check-in upload.
        String makeListStr = mainJsonObject.toString().replaceAll("\\\\", "");
        System.out.println("oooooooooooooo------CheckOut details to server-------" + makeListStr);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (makeListStr));
final String Data=makeListStr;
        callpostToPerformCheckOut = mAPIService.postToPerformCheckOut(body);
        callpostToPerformCheckOut.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {

                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    System.out.println("-------gggggggggggg-----" + "CommRespModel" + "----" + "CheckOutList" + "-----" + gson.toJson(response.body()));
                    int apiSuccess = response.body().getSuccess();
                    if (apiSuccess == 1) {
                        offlineDatabase.deleteSentCheckOuts(sentRowIds);
                        syncCheckOutReports.OnCheckOutSuccesListner(response.body().getMsg());
                    } else {
                        syncCheckOutReports.OnCheckOutFailListner(response.body().getMsg(), context.getString(R.string.alert), false);
                        CommonExceptionHandler hdl = new CommonExceptionHandler(context , PreferenceUtils.getUserIdFromThePreference(context),"PostCheckOut/" , response.body().getMsg() , Data);
                        hdl.saveExceptionToServer();

                    }
                } else {

                    // HTTP failure here uses code 20, with a space before it.
                    syncCheckOutReports.OnCheckOutFailListner(context.getString(R.string.justErrorCode) + " " + "20", context.getString(R.string.alert)
                            , false);
                    CommonExceptionHandler hdl = new CommonExceptionHandler(context ,PreferenceUtils.getUserIdFromThePreference(context) , "PostCheckOut/"  ,"Response is unsuccessfull" , Data);
                    hdl.saveExceptionToServer();
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                // Transport failure here uses code 13.
                syncCheckOutReports.OnCheckOutFailListner(context.getString(R.string.noInternetMessage) + " " + "13", context.getString(R.string.alert), true);

                if(NetworkUtils.isConnected(context))
                {
                    CommonExceptionHandler hdl = new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context), "PostCheckOut/" , t.getMessage() , Data);
                    hdl.saveExceptionToServer();
                }

            }
        });


    }

    /**
     * Posts stored direct visits that have a user id as one DirectVisitList. Coordinates, client
     * location and end location are optional: a null latitude, client latitude or end latitude
     * sends both halves of that pair as empty strings, and a null location string sends "".
     * Remarks is built from the stored remarks plus a fixed sentence with the stored distance
     * value, and a further clause about mock location when that flag equals "true". Only escaped
     * slashes are unescaped before sending.
     */
    @Override
    public void reqToPerformDirectVisitFromServer(SyncDirectVisitReport syncDirectVisitReport, Context context) {
        APIService mAPIService = ApiUtils.getAPIService("https://accounts.server.example/premiumplusbetaclient/api/user/PostDirectVisit/");
        JSONObject jsonObject;
        OfflineDatabase offlineDatabase = new OfflineDatabase(context);
Data="DV";
        JSONArray jsonArrayFinal;
        jsonArrayFinal = new JSONArray();

        ArrayList<OfflineDirectVisitModel> directVisitList = new ArrayList<OfflineDirectVisitModel>();
        directVisitList.addAll(offlineDatabase.getUserDirectVisit());
        final ArrayList<Long> sentRowIds = new ArrayList<Long>();
        for (OfflineDirectVisitModel dvm : directVisitList) {

            if (dvm.getUserId() == null || dvm.getUserId().isEmpty()) continue;
            jsonObject = new JSONObject();
            try {
                jsonObject.put("ClientID", dvm.getClientId());
                // MockLocation is sent as stored; Remarks below compares the same value with the
                // string "true".
                jsonObject.put("MockLocation", dvm.getIsMockLocation());

                String mylatitude = "", mylongitude = "";
               // Only the latitude is checked for null. When it is present, the longitude is
               // parsed as well and must be a numeric string.
               if (dvm.getLatitude()!=null){
                Double lastlocation1 = Double.valueOf(dvm.getLatitude());
                Double lastlocation2 = Double.valueOf(dvm.getLongitude());

                 mylatitude = new DecimalFormat("#0.000000").format(lastlocation1);
                mylongitude= new DecimalFormat("#0.000000").format(lastlocation2);
                jsonObject.put("Latitude", mylatitude);
                jsonObject.put("Longitude",mylongitude);
                }else {
                   // Both values are still the empty strings set above, so a missing position is
                   // sent as two empty fields.
                   jsonObject.put("Latitude", mylatitude);
                   jsonObject.put("Longitude",mylongitude);
                }


                // Double quotes are removed from the location text; a null location becomes "".
                jsonObject.put("Location", dvm.getLocation()!=null?dvm.getLocation().replace("\"",""):"");
                // As with check-in and check-out, UserId comes from preferences, not from the row.
                jsonObject.put("UserId", PreferenceUtils.getUserIdFromThePreference(context));
                jsonObject.put("MeetingDateRefNo", dvm.getMeetingDateRefNo());
                jsonObject.put("OnTime", dvm.getOnTime());
                jsonObject.put("InTime", dvm.getInTime());
                jsonObject.put("OutTime", dvm.getOutTime());
                jsonObject.put("Status", dvm.getStatus());

                jsonObject.put("PurposeID", dvm.getPurposeID());

                jsonObject.put("FullName", dvm.getFullName());
                jsonObject.put("ClientLocation", dvm.getClientLocation()!=null?dvm.getClientLocation().replace("\"", ""):"");
                String lat="",lng="";
                // For a null client latitude, ClientLat is "" and ClientLng is lng, which still
                // holds its initial empty string.
                if (dvm.getClientLat()!=null) {
                    Double clientLatitude = Double.valueOf(dvm.getClientLat());
                    Double clientLongitude = Double.valueOf(dvm.getClientLng());
                     lat = new DecimalFormat("#0.000000").format(clientLatitude);
                     lng= new DecimalFormat("#0.000000").format(clientLongitude);
                    jsonObject.put("ClientLat", lat);
                    jsonObject.put("ClientLng",lng);
                }else {jsonObject.put("ClientLat", "");
                    jsonObject.put("ClientLng",lng);}

                jsonObject.put("Phone", dvm.getPhone());
                jsonObject.put("Attachment", dvm.getAttachment());
                jsonObject.put("ModeOfTravel", dvm.getModeOfTravel());
                jsonObject.put("MotID", dvm.getMotID());

                // The mock variant is chosen only when the stored flag equals "true" exactly. The
                // remarks, then ", " (mock) or ",  " (two spaces, otherwise), then a labelled
                // sentence with the distance. For example, remarks "Met", distance "2.5", flag
                // "false" gives "Met,  " plus the label and "This meeting has been submitted 2.5
                // Kms away from the client's location." A null remarks value appears as "null".
                jsonObject.put("Remarks",dvm.getIsMockLocation().equals("true")?
                        dvm.getRemarks()+", "+"Routely Remarks: "+"This meeting has been submitted "+ dvm.getTravelizeRemarks()+" Kms away from the client's location & Mock location was enabled while submitting this meeting." : dvm.getRemarks()+",  "+"Routely Remarks: "+"This meeting has been submitted "+ dvm.getTravelizeRemarks()+" Kms away from the client's location.");
                // DistanceVariation carries the raw distance value that also appears inside
                // Remarks.
                jsonObject.put("DistanceVariation", dvm.getTravelizeRemarks());
                jsonObject.put("FollowupDateRefNo", dvm.getFollowupDateRefNo());
                jsonObject.put("FollowUpTime", dvm.getFollowUpTime());
                String myLastCurrentLocation1="";
                String myLastCurrentLocation2="";
                // Only the end latitude is checked; a present value requires a numeric end
                // longitude too.
                if(dvm.getEndLatitude()!=null)
                {

                    Double lastlocation1 = Double.valueOf(dvm.getEndLatitude());
                    Double lastlocation2 = Double.valueOf(dvm.getEndLongitude());
                     myLastCurrentLocation1 = new DecimalFormat("#0.000000").format(lastlocation1);
                     myLastCurrentLocation2= new DecimalFormat("#0.000000").format(lastlocation2);
                    jsonObject.put("EndLatitude",myLastCurrentLocation1);
                    jsonObject.put("EndLongitude",myLastCurrentLocation2);

                }else{jsonObject.put("EndLatitude","");
                    // myLastCurrentLocation2 is still empty here, so both end fields are sent as
                    // "".
                    jsonObject.put("EndLongitude",myLastCurrentLocation2);}


                // End location has quotes removed, or is "" when null.
                if(dvm.getEndLocation()!=null){jsonObject.put("EndLocation",dvm.getEndLocation().replace("\"",""));}else {jsonObject.put("EndLocation","");}


                jsonArrayFinal.put(jsonObject);
                // A JSONException falls into the empty catch below: the row is skipped without any
                // message, its id isn't recorded, and it stays stored.
                sentRowIds.add(dvm.getRowId());
            } catch (JSONException e) {
            }
        }
        JSONObject mainJsonObject = new JSONObject();
        try {
            mainJsonObject.put("DirectVisitList", jsonArrayFinal);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only "\/" is unescaped here, so escaped quotes and control characters stay intact.
        String makeListStr = mainJsonObject.toString().replace("\\/", "/");
        System.out.println("lllllllll------directVisit details to server-------" + makeListStr);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (makeListStr));
final String Data=makeListStr;
        callpostToPerformDirectVisit = mAPIService.postToPerformDirectVisit(body);
        callpostToPerformDirectVisit.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {

                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    System.out.println("-------hhhhhhhhhh-----" + "DirectVisitList" + "----" + "directVisitList" + "-----" + gson.toJson(response.body()));
                    int apiSuccess = response.body().getSuccess();
                    if (apiSuccess == 1) {
                        offlineDatabase.deleteSentVisits(sentRowIds);
                        syncDirectVisitReport.OnDirectVisitSuccessListner(response.body().getMsg());
                    } else {
                        syncDirectVisitReport.OnDirectVisitFailListerner(response.body().getMsg(), context.getString(R.string.alert), false);
                        CommonExceptionHandler hdl = new CommonExceptionHandler(context , PreferenceUtils.getUserIdFromThePreference(context) , "PostDirectVisit/" , response.body().getMsg(), Data);
                        hdl.saveExceptionToServer();
                    }
                } else {
                    syncDirectVisitReport.OnDirectVisitFailListerner(context.getString(R.string.justErrorCode) + " " + "21", context.getString(R.string.alert)
                            , false);
                    CommonExceptionHandler hdl = new CommonExceptionHandler(context , PreferenceUtils.getUserIdFromThePreference(context) , "PostDirectVisit/" ,"Response is unsuccessfull" , Data);
                    hdl.saveExceptionToServer();
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                syncDirectVisitReport.OnDirectVisitFailListerner(context.getString(R.string.noInternetMessage) + " " + "14", context.getString(R.string.alert), true);

                if(NetworkUtils.isConnected(context))
                {
                    CommonExceptionHandler hdl = new CommonExceptionHandler(context , PreferenceUtils.getUserIdFromThePreference(context) , "PostDirectVisit/" , t.getMessage() , Data);
                    hdl.saveExceptionToServer();
                }

            }
        });

    }


    /**
     * Posts stored meeting status updates that have a meeting id as one ScheduleMeetingList to the
     * PostUpdateExpenseNStatus endpoint. Each object carries status, remarks, attachment, travel
     * mode, distance variation, in and out times, the date and, only when OnDate is stored, OnDate
     * and OnTime. Success 1 deletes the sent rows; other outcomes follow the same listener and
     * logging pattern as the complaint upload.
     */
    @Override
    public void reqToPerformScheduleMeetingFromServer(final SyncScheduleMeeting syncScheduleMeeting, Context context) {
        APIService mAPIService = ApiUtils.getAPIService("https://accounts.server.example/premiumplusbetaclient/api/user/PostUpdateExpenseNStatus/");
        final OfflineDatabase offlineDatabase = new OfflineDatabase(context);
        JSONObject jsonObject;
        Data="SM";
        JSONArray jsonArrayFinal;
        jsonArrayFinal = new JSONArray();
        ArrayList<ScheduleMeetingModel> scheduleMeetingStatusList = new ArrayList<ScheduleMeetingModel>();
        scheduleMeetingStatusList.addAll(offlineDatabase.getMeetingStatus());
        final ArrayList<Long> sentRowIds = new ArrayList<Long>();
        for (ScheduleMeetingModel smm : scheduleMeetingStatusList) {
            // The gate is the meeting id, not a user id; rows without one are never sent or
            // deleted.
            if (smm.getMeetingID_DB() == null || smm.getMeetingID_DB().isEmpty()) continue;
            jsonObject = new JSONObject();
            try {
                jsonObject.put("MeetingID", smm.getMeetingID_DB());
                jsonObject.put("Status", smm.getStatus_DB());
                jsonObject.put("Remarks", smm.getRemarks_DB());
                jsonObject.put("Attachment", smm.getAttachment_DB());

                jsonObject.put("ModeOfTravel", smm.getModeOfTravel_DB());
                jsonObject.put("MotID", smm.getMotID_DB());
                // isEmpty is called on the stored value, so a null distance variation throws
                // NullPointerException, which the JSONException catch doesn't handle.
                jsonObject.put("DistanceVariation", smm.getDistanceVariation_DB().isEmpty()?"":smm.getDistanceVariation_DB());

                jsonObject.put("InTime", smm.getInTime_DB());
                jsonObject.put("OutTime", smm.getOutTime_DB());
                jsonObject.put("Date",smm.getDate_DB());

                // Only a follow-up stores OnDate and OnTime, and sends them; any other status sends
                // both as empty strings.
                if(smm.getOnDate_DB()==null){
                    jsonObject.put("OnTime","");
                    jsonObject.put("OnDate","");
                }else{
                    jsonObject.put("OnTime",smm.getOnTime_DB());
                    jsonObject.put("OnDate",smm.getOnDate_DB());
                }

                jsonArrayFinal.put(jsonObject);
                sentRowIds.add(smm.getRowId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject jsonObjectFinal = new JSONObject();
            try {
                jsonObjectFinal.put("----------", jsonArrayFinal);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject mainJsonObject = new JSONObject();
        try {
            mainJsonObject.put("ScheduleMeetingList", jsonArrayFinal);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Like the complaint and direct visit uploads, only "\/" is unescaped.
        String makeListStr = mainJsonObject.toString().replace("\\/", "/");
        System.out.println("lllllllll-----POST_TO_UPDATE_THE_MEETING_STATUS server-------" + makeListStr);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (makeListStr));
        final String Data=makeListStr;
        callPostToPerformScheduleMeeting = mAPIService.postToPerformScheduleMeeting(body);
        callPostToPerformScheduleMeeting.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {

                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    System.out.println("-------hhhhhhhhhh---POST_TO_UPDATE_THE_MEETING_STATUS-----" + gson.toJson(response.body()));
                    int apiSuccess = response.body().getSuccess();
                    if (apiSuccess == 1) {
                        // Only the ids gathered while building this payload are deleted, so
                        // updates stored after the request started remain.
                        offlineDatabase.deleteSentMeetingSts(sentRowIds);
                        syncScheduleMeeting.OnScheduleMeetingSuccessLisener(response.body().getMsg());
                    } else {
                        syncScheduleMeeting.OnScheduleMeetingFailListerner(response.body().getMsg(), context.getString(R.string.alert), false);
                        CommonExceptionHandler hdl = new CommonExceptionHandler(context , PreferenceUtils.getUserIdFromThePreference(context) , "PostUpdateExpenseNStatus/" , response.body().getMsg(), Data);
                        hdl.saveExceptionToServer();
                    }
                } else {
                    // HTTP failure reports code 21 with false.
                    syncScheduleMeeting.OnScheduleMeetingFailListerner(context.getString(R.string.justErrorCode) + " " + "21", context.getString(R.string.alert)
                            , false);
                    CommonExceptionHandler hdl = new CommonExceptionHandler(context , PreferenceUtils.getUserIdFromThePreference(context) , "PostUpdateExpenseNStatus/" , "Response is unsuccessfull", Data);
                    hdl.saveExceptionToServer();
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                syncScheduleMeeting.OnScheduleMeetingFailListerner(context.getString(R.string.noInternetMessage) + " " + "14", context.getString(R.string.alert), true);

                // The error is logged only when a connection is present, as in the other
                // callbacks.
                if(NetworkUtils.isConnected(context))
                {
                    CommonExceptionHandler hdl = new CommonExceptionHandler(context ,PreferenceUtils.getUserIdFromThePreference(context) , "PostUpdateExpenseNStatus/" ,t.getMessage(), Data);
                    hdl.saveExceptionToServer();
                }
            }
        });

    }

    /**
     * Maps a BatteryManager health constant to a label for the complaint payload. Any value
     * without a case, such as the -1 default for a missing extra or BATTERY_HEALTH_COLD, keeps the
     * initial "Unknown".
     */
    private String getHealthString(int healthId) {
        String health="Unknown";
        switch (healthId) {
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                health="Unknown";
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                health="Good";
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                health="Over Heat";
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                health="Dead";
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                health="Over Voltage";
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                health="Failure";
                break;
            default:
                break;
        }

        return health;
    }

    /**
     * Filled by reqToComplaintsList for each complaint row and sent in that row's object; each
     * starts as "NA". The values persist on the instance between calls, so after a batch they hold
     * the last row's readings.
     */
    public String tempBatteryTech="NA", tempBatteryHealth="NA", tempTotalBatteryCapacity="NA", tempIsDeviceRooted="NA";
}
