package com.jalrera.travelizepremiumplusbeta.utils;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.model.LastSubmitedModel;
import com.jalrera.travelizepremiumplusbeta.model.TempLocCacheModel;

/**
 * Every string value here is a file or key name on disk, so changing a value leaves data written
 * under the old name unreadable. Some values differ from their constant names:
 * TODAY_CHECK_IN_TIME_STAMP_PREFERENCE_NAME maps to "TODAY_TIME_STAMP_PREFERENCE_NAME". Methods
 * that call commit write synchronously and return the result. Methods that call apply return
 * before the disk write finishes, though reads in the same process see the new value at once. Many
 * groups share SESSION_PREFERENCE_NAME, so clearing that file removes all of them together.
 */
public class PreferenceUtils {

    //Meeting IN preferences
    public static final String MEETING_IN_TIME_STAMP_PREFERENCE_NAME = "MEETING_IN_TIME_STAMP_PREFERENCE_NAME";
    public static final String MEETING_IN_TIME_STAMP_LONG_VALUE_KEY = "MEETING_IN_TIME_STAMP_LONG_VALUE_KEY";

    //TODAY CHECK IN TIME PREFERENCES
    public static final String TODAY_CHECK_IN_TIME_STAMP_PREFERENCE_NAME = "TODAY_TIME_STAMP_PREFERENCE_NAME";
    public static final String TODAY_TODAY_CHECK_IN_TIME_STAMP_LONG_VALUE_KEY = "TODAY_TODAY_CHECK_IN_TIME_STAMP_LONG_VALUE_KEY";

    //To check a Service is running or not
    public static final String CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_NAME = "CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_NAME";
    public static final String CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_IS_RUNNING_KEY = "CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_IS_RUNNING_KEY";
    public static final String CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_WHAT_RUNNING_KEY = "CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_WHAT_RUNNING_KEY";

    //TODAY FIRST CHECK IN TIME PREFERENCES
    private static final String TODAY_FIRST_CHECK_IN_TIME_STAMP_PREFERENCE_NAME = "TODAY_FIRST_TIME_STAMP_PREFERENCE_NAME";
    private static final String TODAY_FIRST_CHECK_IN_TIME_STAMP_LONG_VALUE_KEY = "TODAY_FIRST_CHECK_IN_TIME_STAMP_LONG_VALUE_KEY";

    //CHECK IN CHECKOUT Preferences
    public static final String CHECK_IN_OUT_PREFERENCE_NAME = "CHECK_IN_OUT_PREFERENCE_NAME";
    public static final String CHECK_IN_OUT_PREFERENCE_ATTENCE_ID_KEY = "CHECK_IN_OUT_PREFERENCE_ATTENCE_ID_KEY"; //Put this value when you Checked In
    public static final String CHECK_IN_OUT_PREFERENCE_CHECK_IN_DATE_ID_KEY = "CHECK_IN_OUT_PREFERENCE_CHECK_IN_DATE_ID_KEY"; //Put this value when you Checked In
    //Save latest signal status
    public static final String SIGNAL_STATUS_PREFERENCE_NAME = "SIGNAL_STATUS_PREFERENCE_NAME";
    public static final String SIGNAL_STATUS_VALUE_KEY = "SIGNAL_STATUS_VALUE_KEY";

    //Preference to store Screen Sharing session ID
    public static final String SCREEN_SHARRING_PREFERENCE_NAME = "SCREEN_SHARRING_PREFERENCE_NAME";
    public static final String SCREEN_SHARRING_PREFERENCE_VALUE_API_KEY = "SCREEN_SHARRING_PREFERENCE_VALUE_API_KEY";
    public static final String SCREEN_SHARRING_PREFERENCE_VALUE_SESSION_ID = "SCREEN_SHARRING_PREFERENCE_VALUE_SESSION_ID";
    public static final String SCREEN_SHARRING_PREFERENCE_VALUE_TOKEN = "SCREEN_SHARRING_PREFERENCE_VALUE_TOKEN";

    //Preference to store the started route meeting ID
    public static final String STARTED_ROUTE_PREFERENCE_NAME = "STARTED_ROUTE_PREFERENCE_NAME";
    public static final String STARTED_ROUTE_PREFERENCE_MEETEING_ID_KEY = "STARTED_ROUTE_PREFERENCE_MEETEING_ID_KEY";
    public static final String STARTED_ROUTE_PREFERENCE_CLIENT_NAME = "STARTED_ROUTE_PREFERENCE_CLIENT_NAME";
    public static final String STARTED_ROUTE_PREFERENCE_MOT = "STARTED_ROUTE_PREFERENCE_MOT";
    public static final String STARTED_ROUTE_PREFERENCE_MOT_ID = "STARTED_ROUTE_PREFERENCE_MOT_ID";
    public static final String STARTED_ROUTE_PREFERENCE_IS_ROUTE_ENDED = "STARTED_ROUTE_PREFERENCE_IS_ROUTE_ENDED";

    //Preference to store the cache Data
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_NAME = "TEMP_CACHE_LOC_SHARED_PREFERENCE_NAME";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserId = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserId";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Longitude = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Longitude";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Latitude = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Latitude";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_BatteryStrength = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_BatteryStrength";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MobileNetwork = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MobileNetwork";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Location = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Location";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MeetingID = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MeetingID";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_StartPoint = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_StartPoint";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_EndPoint = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_EndPoint";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MockLocation = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MockLocation";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserActivity = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserActivity";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_BatteryTemp = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_BatteryTemp";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_NetworkType = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_NetworkType";

    //Last Submited Address
    public static final String PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_NAME = "PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_NAME";
    public static final String PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LOCATION_KEY = "PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LOCATION_KEY";
    public static final String PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LAT_KEY = "PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LAT_KEY";
    public static final String PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LNG_KEY = "PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LNG_KEY";
    // shared pref file name
    public static final String PREFS_NAME = "MyPrefsFile";

    // All User Preferences
    public static final String SESSION_PREFERENCE_NAME = "SESSION_PREFERENCE_NAME";
    public static final String SESSION_PREFERENCE_USER_ID = "SESSION_PREFERENCE_USER_ID";
    public static final String SESSION_PREFERENCE_MOBILE_NO = "SESSION_PREFERENCE_MOBILE_NO";
    public static final String SESSION_PREFERENCE_EMAIL = "SESSION_PREFERENCE_EMAIL";
    public static final String SESSION_PREFERENCE_FULLNAME = "SESSION_PREFERENCE_FULLNAME";
    public static final String SESSION_PREFERENCE_PROFILE_PIC = "SESSION_PREFERENCE_PROFILE_PIC";
    public static final String SESSION_PREFERENCE_DAYS_LEFT = "SESSION_PREFERENCE_DAYS_LEFT";
    public static final String SESSION_PREFERENCE_EXPIRY_DATE = "SESSION_PREFERENCE_EXPIRY_DATE";
    public static final String SESSION_PREFERENCE_ROLE_ID = "SESSION_PREFERENCE_ROLE_ID";
    public static final String SESSION_PREFERENCE_SUBMIT_MEETING_ANYWHERE = "SESSION_PREFERENCE_SUBMIT_MEETING_ANYWHERE";
    public static final String SESSION_PREFERENCE_ROLE_NAME = "SESSION_PREFERENCE_ROLE_NAME";
    public static final String SESSION_PREFERENCE_REG_ID = "SESSION_PREFERENCE_REG_ID";
    public static final String SESSION_PREFERENCE_SUBSCRIPTION_ID = "SESSION_PREFERENCE_SUBSCRIPTION_ID";
    public static final String SESSION_PREFERENCE_SIM_DATA = "SESSION_PREFERENCE_SIM_DATA";
    public static final String SESSION_PREFERENCE_IS_REMINDER_SET_BOOLEAN = "SESSION_PREFERENCE_IS_REMINDER_SET_BOOLEAN";
    public static final String SESSION_PREFERENCE_IS_REMINDER_TIME_INT = "SESSION_PREFERENCE_IS_REMINDER_TIME_INT";
    public static final String SESSION_PREFERENCE_APP_KM_REMARKS = "SESSION_PREFERENCE_APP_KM_REMARKS";
    public static final String SESSION_PREFERENCE_APP_KM_SCHULDE_REMARKS = "SESSION_PREFERENCE_APP_KM_SCHULDE_REMARKS";
    public static final String SESSION_PREFERENCE_APP_SESSION = "SESSION_PREFERENCE_APP_SESSION";
    public static final String SESSION_PREFERENCE_DEFAULT_MOT = "SESSION_PREFERENCE_DEFAULT_MOT";
    public static final String SESSION_PREFERENCE_DEFAULT_MOT_ID = "SESSION_PREFERENCE_DEFAULT_MOT_ID";
    public static final String SESSION_PREFERENCE_HOME_FULL_NAME = "SESSION_PREFERENCE_HOME_FULL_NAME";
    public static final String SESSION_PREFERENCE_HOME_EMAIL_ID = "SESSION_PREFERENCE_HOME_EMAIL_ID";

    public static final String SESSION_PREFERENCE_GOOGLE_API_KEY_1 = "SESSION_PREFERENCE_GOOGLE_API_KEY_1";
    public static final String SESSION_PREFERENCE_GOOGLE_API_KEY_2 = "SESSION_PREFERENCE_GOOGLE_API_KEY_2";
    public static final String SESSION_PREFERENCE_DIRECTION_KM_MAP = "SESSION_PREFERENCE_DIRECTION_KM_MAP";
    public static final String FIREBASE_TOKEN_PREFERENCE_KEY = "FIREBASE_TOKEN_PREFERENCE_KEY";
    public static final String FIREBASE_TOKEN_PREFERENCE_NAME = "FIREBASE_TOKEN_PREFERENCE_NAME";
    public static final String SESSION_PREFERENCE_UPDATED_NEW_VERSION = "SESSION_PREFERENCE_UPDATED_NEW_VERSION";

    //OTP VALUE
    public static final String RANDOM_NO_PREFERENCE_VALUE = "RANDOM_NO_PREFERENCE_VALUE";
    public static final String RANDOM_NO_PREFERENCE_NAME = "RANDOM_NO_PREFERENCE_NAME";

    //Distance Warning PreferenceS
    public static final String DISTANCE_WARNING_NAME = "DISTANCE_WARNING_NAME";
    public static final String DISTANCE_WARNING_NAME_BLOCKED_BOOLEAN = "DISTANCE_WARNING_NAME_BLOCKED_BOOLEAN";

    //used to verify Location permisson status
    public static final String LOC_PERMISSION_OFF_STATUS_PREFERENCE = "LOC_PERMISSION_OFF_STATUS_PREFERENCE";
    public static final String LOC_PERMISSION_OFF_STATUS_KEY = "LOC_PERMISSION_OFF_STATUS_KEY";

    public static final String SESSION_PREFERENCE_METER_READING_CHECKIN ="SESSION_PREFERENCE_METER_READING_CHECKIN";

    public static final String SESSION_PREFERENCE_PROFILE_IMAGE ="SESSION_PREFERENCE_PROFILE_IMAGE";

    /*
    * used to add the Route start meeting meeting ID into the SharedPreferences
    * return type : boolean
    * [Boolean returns true on success or false on failure]
    * */
    public static boolean addMeetingIdToTheStaredRoute(Context context, String meetingId, String mot, String clientName, int motId){
        SharedPreferences startRoutePreferences = context.getSharedPreferences(STARTED_ROUTE_PREFERENCE_NAME,MODE_PRIVATE);
        SharedPreferences.Editor prefsEdit = startRoutePreferences.edit();

        prefsEdit.putString(STARTED_ROUTE_PREFERENCE_MEETEING_ID_KEY, meetingId);
        prefsEdit.putString(STARTED_ROUTE_PREFERENCE_MOT,mot);
        prefsEdit.putInt(STARTED_ROUTE_PREFERENCE_MOT_ID,motId);
        prefsEdit.putString(STARTED_ROUTE_PREFERENCE_CLIENT_NAME,clientName);
        // The file holds a single route. Starting a route overwrites any earlier route's values
        // and always resets the ended flag to false.
        prefsEdit.putBoolean(STARTED_ROUTE_PREFERENCE_IS_ROUTE_ENDED, false);
        return prefsEdit.commit() ;
    }

    /*
     * used to get the last submited address from the SharedPreferences
     * return type : LastSubmitedModel
     * */
    public static LastSubmitedModel getThelastSubmitedAddress(Context context){
        SharedPreferences clearSharedPref = context.getSharedPreferences(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_NAME, MODE_PRIVATE);
        LastSubmitedModel lastSubmitedModel = null;
        if(clearSharedPref == null){
            return null;
        }else {
            lastSubmitedModel = new LastSubmitedModel();
            // Presence depends only on the address key. The latitude and longitude in the returned
            // model may still be null. An empty store returns null rather than an empty model.
            if(clearSharedPref.getString(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LOCATION_KEY, null) == null){
                return null;
            }else {
                lastSubmitedModel.setLastSubmitedAddress(clearSharedPref.getString(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LOCATION_KEY, null));
                lastSubmitedModel.setLastSubmitedAddressLat(clearSharedPref.getString(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LAT_KEY, null));
                lastSubmitedModel.setLastSubmitedAddressLng(clearSharedPref.getString(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LNG_KEY, null));
            }
        }
        return lastSubmitedModel;
    }

    /*
     * used to add the TempLocCache-Data into the SharedPreferences
     * return type : boolean
     * [Boolean returns true on success or false on failure]
     * */
    public static boolean addTempLocCachePreference(Context context, String UserId, String longitude,
                                                    String latitude, String BatteryStrength, String MobileNetwork, String location,
                                                    String meetingID, String startPoint, String endPoint,
                                                    String MockLocation, String UserActivity, String BatteryTemp,
                                                    String NetworkType){
        SharedPreferences tempLocCache = context.getSharedPreferences(TEMP_CACHE_LOC_SHARED_PREFERENCE_NAME,MODE_PRIVATE);
        SharedPreferences.Editor prefsEdit = tempLocCache.edit();

        // The cache holds one record, and each call replaces all thirteen values of the previous
        // one.
        prefsEdit.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserId, UserId);
        prefsEdit.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Longitude, longitude);
        prefsEdit.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Latitude,latitude);
        prefsEdit.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_BatteryStrength,BatteryStrength);
        prefsEdit.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MobileNetwork, MobileNetwork);
        prefsEdit.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Location,location);
        prefsEdit.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MeetingID,meetingID);
        prefsEdit.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_StartPoint, startPoint);
        prefsEdit.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_EndPoint,endPoint);
        prefsEdit.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MockLocation,MockLocation);
        prefsEdit.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserActivity,UserActivity);
        prefsEdit.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_BatteryTemp,BatteryTemp);
        prefsEdit.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_NetworkType,NetworkType);
        return prefsEdit.commit() ;
    }

    /*
     * used to add the last submited address into the SharedPreferences
     * return type : boolean
     * [Boolean returns true on success or false on failure]
     * */
    public static boolean addLastSubmitedAddress(String addressLat, String addressLng, String address, Context context){
        // Context comes last in this method's parameters, unlike the other methods here. The
        // argument order is latitude, longitude, then address.
        SharedPreferences addLastSubmitedAddress = context.getSharedPreferences(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_NAME,MODE_PRIVATE);
        SharedPreferences.Editor prefsEdit = addLastSubmitedAddress.edit();

        prefsEdit.putString(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LAT_KEY, addressLat);
        prefsEdit.putString(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LNG_KEY, addressLng);
        prefsEdit.putString(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LOCATION_KEY,address);
        return prefsEdit.commit() ;
    }

    /*
 * used to get the TempLocCache-Data from the SharedPreferences
 * return type : TempLocCacheModel
 * */
    public static TempLocCacheModel getTempLocCachePreference(Context context){
        SharedPreferences clearSharedPref = context.getSharedPreferences(TEMP_CACHE_LOC_SHARED_PREFERENCE_NAME, MODE_PRIVATE);
        TempLocCacheModel tempLocCacheModel = null;
        if(clearSharedPref == null){
            return null;
        }else{
            // Presence depends only on the UserId key. Every other field of the returned model may
            // be null if it was stored as null.
            if(clearSharedPref.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserId, null) == null){
                return null;
            }else {
                tempLocCacheModel = new TempLocCacheModel(
                        clearSharedPref.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserId, null),
                        clearSharedPref.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Longitude, null),
                        clearSharedPref.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Latitude, null),
                        clearSharedPref.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_BatteryStrength, null),
                        clearSharedPref.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MobileNetwork, null),
                        clearSharedPref.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Location, null),
                        clearSharedPref.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MeetingID, null),
                        clearSharedPref.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_StartPoint, null),
                        clearSharedPref.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_EndPoint, null),
                        clearSharedPref.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MockLocation, null),
                        clearSharedPref.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserActivity, null),
                        clearSharedPref.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_BatteryTemp, null),
                        clearSharedPref.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_NetworkType, null));
            }
        }
        return tempLocCacheModel;
    }

    /*
* used to add the ScreenSharing into to the SharedPreferences
* return type : boolean
* [Boolean returns true on success or false on failure]
* */
    public static boolean addScreenSharingPreference(Context context, String api_key, String screenSharing_SessionId, String screenSharing_token){

        SharedPreferences sharedScreenSharingPreferences = context.getSharedPreferences(SCREEN_SHARRING_PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor prefsEdit = sharedScreenSharingPreferences.edit();
        prefsEdit.putString(SCREEN_SHARRING_PREFERENCE_VALUE_API_KEY, api_key);
        prefsEdit.putString(SCREEN_SHARRING_PREFERENCE_VALUE_SESSION_ID, screenSharing_SessionId);
        prefsEdit.putString(SCREEN_SHARRING_PREFERENCE_VALUE_TOKEN, screenSharing_token);
        return prefsEdit.commit();

    }

    /*
     * used to clear the last submited address from the SharedPreferences
     * return type : boolean
     * [Boolean returns true on success or false on failure]
     * */
    public static boolean clearLastSubmitedAddress(Context context){
        SharedPreferences clearSharedPref = context.getSharedPreferences(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_NAME,MODE_PRIVATE);
        // A null or empty file counts as already cleared and returns true without a write. Only a
        // file with entries is opened for editing.
        if(clearSharedPref == null){
            return true; //Return true as no preference exist.
        }else if(clearSharedPref.getAll().isEmpty()){
            return true; //Return true as no preference exist.
        }else {
            SharedPreferences.Editor editor = clearSharedPref.edit();
            editor.clear();
            return editor.commit();
        }
    }

    /*
     * used to clear the ScreenSharing SharedPreferences
     * return type : boolean
     * [Boolean returns true on success or false on failure]
     * */
    public static boolean clearScreenSharingPreference(Context context){
        SharedPreferences clearSharedPref = context.getSharedPreferences(SCREEN_SHARRING_PREFERENCE_NAME, MODE_PRIVATE);
        // An empty file returns true without a write, the same as the other clear methods.
        if(clearSharedPref == null){
            return true; //Return true as no preference exist.
        }else if(clearSharedPref.getAll().isEmpty()){
            return true; //Return true as no preference exist.
        }else {
            SharedPreferences.Editor editor = clearSharedPref.edit();
            editor.clear();
            return editor.commit();
        }
    }

    /*
* used to clear the TempLocCache SharedPreferences
* return type : boolean
* [Boolean returns true on success or false on failure]
* */
    public static boolean clearTempLocCachePreference(Context context){
        SharedPreferences clearSharedPref = context.getSharedPreferences(TEMP_CACHE_LOC_SHARED_PREFERENCE_NAME,MODE_PRIVATE);
        // An empty cache returns true without a write.
        if(clearSharedPref == null){
            return true; //Return true as no preference exist.
        }else if(clearSharedPref.getAll().isEmpty()){
            return true; //Return true as no preference exist.
        }else {
            SharedPreferences.Editor editor = clearSharedPref.edit();
            editor.clear();
            return editor.commit();
        }
    }

    /*
* used to clear the started route SharedPreferences
* return type : boolean
* [Boolean returns true on success or false on failure]
* */
    public static boolean clearTheStartedRouteMeetingIdFromTheSharedPreference(Context context){
        SharedPreferences clearSharedPref = context.getSharedPreferences(STARTED_ROUTE_PREFERENCE_NAME,MODE_PRIVATE);
        // An empty route file returns true without a write.
        if(clearSharedPref == null){
            return true; //Return true as no preference exist.
        }else if(clearSharedPref.getAll().isEmpty()){
            return true; //Return true as no preference exist.
        }else {
            SharedPreferences.Editor editor = clearSharedPref.edit();
            editor.clear();
            return editor.commit();
        }
    }

    /*
* used to clear the user SharedPreferences
* return type : boolean
* [Boolean returns true on success or false on failure]
* */
    public static boolean clearUserPreference(Context context){

        // Clearing this file removes everything stored under SESSION_PREFERENCE_NAME, not just the
        // login fields. That includes the default MOT, home name and email, direction km, stored
        // Google keys, KM remarks, reminder settings, the submit-anywhere flag and the declined
        // version. Unlike most clear methods here, it commits even when the file is already empty.
        SharedPreferences clearSharedPref = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = clearSharedPref.edit();
        editor.clear();
        return editor.commit();

    }

    /*
     * used to delete all the shared preferences
     * return type : boolean
     * [Boolean returns true on success or false on failure]
     * */
    public static boolean deleteAllSharedPreferences(Context context){
        // The clears run left to right and stop at the first one that returns false. A failed
        // write therefore leaves every later file untouched, including the session file and the
        // check-in/out running flag. Files outside this chain keep their values: the Firebase
        // token, the meeting and check-in timestamps, the location permission flag, the distance
        // warning flag, the signal status, and the "ROTDIS", "NAME" and "CHECKIN" files.
        return
                clearTempLocCachePreference(context)
                        &&clearScreenSharingPreference(context)
                        &&clearLastSubmitedAddress(context)
                        &&clearTheStartedRouteMeetingIdFromTheSharedPreference(context)
                        && setUserHasCheckedOut(context)
                        && clearUserPreference(context)
                        && clearTheCheckInOutServiceRunningSharedPreference(context)
               ;
    }

    /*
* used to get the startRoute client name from the SharedPreferences
* return type : String
*
* */
    public static String getClientNameFromStartRoutePreference(Context context){
        String clientName = "";
        SharedPreferences startRoutePreference = context.getSharedPreferences(STARTED_ROUTE_PREFERENCE_NAME,MODE_PRIVATE);
        if(startRoutePreference == null){
            return clientName;
        }
        // This returns "" when no route is stored. The meeting id and MOT getters return null in
        // that case, and the MOT id getter returns 0.
        clientName = startRoutePreference.getString(STARTED_ROUTE_PREFERENCE_CLIENT_NAME,"");

        return clientName;
    }

    /*
* used to get the ScreenSharing api key from the SharedPreferences
* return type : String
*
* */
    public static String getScreenSharingPreferenceapiKey(Context context){
        String api_key = null;
        SharedPreferences sharedScreenSharingPreferences = context.getSharedPreferences(SCREEN_SHARRING_PREFERENCE_NAME,MODE_PRIVATE);
        if(sharedScreenSharingPreferences == null){
            return api_key;
        }else {
            api_key= sharedScreenSharingPreferences.getString(SCREEN_SHARRING_PREFERENCE_VALUE_API_KEY,null);
            // A missing value and an empty string both come back as null, so callers need only a
            // null check.
            if(api_key == null) return null;
            if(api_key.isEmpty()) return null;
        }
        return api_key;
    }

    /*
* used to get the ScreenSharing sessionID from the SharedPreferences
* return type : String
*
* */
    public static String getScreenSharingPreferenceSessionIdKey(Context context){
        String session = null;
        SharedPreferences sharedScreenSharingPreferences = context.getSharedPreferences(SCREEN_SHARRING_PREFERENCE_NAME,MODE_PRIVATE);
        if(sharedScreenSharingPreferences == null){
            return session;
        }else {
            session= sharedScreenSharingPreferences.getString(SCREEN_SHARRING_PREFERENCE_VALUE_SESSION_ID,null);
            // Missing and empty session ids both come back as null.
            if(session == null) return null;
            if(session.isEmpty()) return null;
        }
        return session;
    }

    /*
* used to get the ScreenSharing token from the SharedPreferences
* return type : String
*
* */
    public static String getScreenSharingPreferenceTokenKey(Context context){
        String token = null;
        SharedPreferences sharedScreenSharingPreferences = context.getSharedPreferences(SCREEN_SHARRING_PREFERENCE_NAME,MODE_PRIVATE);
        if(sharedScreenSharingPreferences == null){
            return token;
        }else {
            token= sharedScreenSharingPreferences.getString(SCREEN_SHARRING_PREFERENCE_VALUE_TOKEN,null);
            // Missing and empty tokens both come back as null.
            if(token == null) return null;
            if(token.isEmpty()) return null;
        }
        return token;
    }

    /*
* used to get the startRoute MeetingID from SharedPreferences
* return type : String
*
* */
    public static String getMeetingIdFromStartRoutePreference(Context context){
        SharedPreferences startRoutePreference = context.getSharedPreferences(STARTED_ROUTE_PREFERENCE_NAME,MODE_PRIVATE);
        // This is null when no route is stored or after
        // clearTheStartedRouteMeetingIdFromTheSharedPreference.
        return startRoutePreference.getString(STARTED_ROUTE_PREFERENCE_MEETEING_ID_KEY,null);
    }

    /*
* used to get the startRoute MOT from SharedPreferences
* return type : String
*
* */
    public static String getMOTFromStartRoutePreference(Context context){
        SharedPreferences startRoutePreference = context.getSharedPreferences(STARTED_ROUTE_PREFERENCE_NAME,MODE_PRIVATE);
        return startRoutePreference.getString(STARTED_ROUTE_PREFERENCE_MOT,null);
    }


    /*
 * used to get the startRoute MOT ID from SharedPreferences
 * return type : int
 *
 * */
    public static final int getMOT_ID_FromStartRoutePreference(Context context){
        SharedPreferences startRoutePreference = context.getSharedPreferences(STARTED_ROUTE_PREFERENCE_NAME,MODE_PRIVATE);
        // This is 0 when no route has been started or after the route file is cleared.
        return startRoutePreference.getInt(STARTED_ROUTE_PREFERENCE_MOT_ID,0);
    }


    /*
* used to check if you started any route before and not ended
* returns true if it exist else returs false
* */
    public static boolean isMeetingIdPresentInTheStartRoutePreference(Context context){
        SharedPreferences startRoutePreference = context.getSharedPreferences(STARTED_ROUTE_PREFERENCE_NAME,MODE_PRIVATE);
        if(startRoutePreference == null){
            return false;
        }else {
            //Shared Preference exist so get the value and if null return false
            if (startRoutePreference.getString(STARTED_ROUTE_PREFERENCE_MEETEING_ID_KEY, null) != null) {
                return true;
            } else {
                return false;
            }
        }
    }

    /*
* used To check if the Started Route has been Ended or is in progress
* return true if ended else Return false;
* */
    public static boolean isStartedRouteEnded(Context context){
        SharedPreferences startRoutePreference = context.getSharedPreferences(STARTED_ROUTE_PREFERENCE_NAME,MODE_PRIVATE);
        // This is false when no route has been started and after
        // clearTheStartedRouteMeetingIdFromTheSharedPreference. A caller cannot tell "never
        // started" from "in progress" with this alone.
        return startRoutePreference.getBoolean(STARTED_ROUTE_PREFERENCE_IS_ROUTE_ENDED, false);
    }

    /*
* used SharedPreferences to set the Started Route is been Ended
* Return type : Boolean;
* */
    public static boolean setStartedRouteEnded(Context context){
        // Only the ended flag changes here. The meeting id, MOT and client name stay stored, so
        // isMeetingIdPresentInTheStartRoutePreference still returns true until the route file is
        // cleared.
        SharedPreferences startRoutePreference = context.getSharedPreferences(STARTED_ROUTE_PREFERENCE_NAME,MODE_PRIVATE);
        SharedPreferences.Editor prefsEdit = startRoutePreference.edit();
        prefsEdit.putBoolean(STARTED_ROUTE_PREFERENCE_IS_ROUTE_ENDED, true);
        return prefsEdit.commit() ;
    }

    /*
* used to get the declined version name from the SharedPreferences
* return type : String
*
* */
    public static String getDeclineVersionName(Context context) {
        String declineVersion = "";
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        // This is "" when nothing has been stored, and it resets whenever the session file is
        // cleared.
        declineVersion = sharedPreferences.getString(SESSION_PREFERENCE_UPDATED_NEW_VERSION, "");
        return declineVersion;
    }


    /*
* used to add the RouteDistance into to the SharedPreferences
* */
    public static void addRouteDistance(Context context, String distance){
        SharedPreferences sharedpreferences;
        // The route distance has its own "ROTDIS" file, so session and route clears leave it in
        // place.
        sharedpreferences = context.getSharedPreferences("ROTDIS", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("RouteDistance", distance);
        editor.apply();
    }


    /*
       * used to add the ProfileImage into to the SharedPreferences
       * */
    public static void addProfileImage(Context context, String s){
        SharedPreferences sharedpreferences;
        // The image is stored in the "NAME" file under "image", separately from the
        // SESSION_PREFERENCE_PROFILE_PIC value written at login. deleteAllSharedPreferences does
        // not clear it.
        sharedpreferences = context.getSharedPreferences("NAME", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("image", s);
        editor.apply();
    }


    /*
     * used to add the MeterReading into to the SharedPreferences
     * */
    public static void addMeterReadingcheckIn(Context context, String km){
        SharedPreferences sharedpreferences;
        sharedpreferences = context.getSharedPreferences("CHECKIN", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // This reuses a session key name but writes to the "CHECKIN" file. Clearing the session
        // file, or calling deleteAllSharedPreferences, leaves the reading in place.
        editor.putString(SESSION_PREFERENCE_METER_READING_CHECKIN, km);
        editor.apply();
    }


    /*
  * used to add the DefaultMOT into to the SharedPreferences
  * */
    public static void addDefaultMOT(Context context, String motId, String mot){
        SharedPreferences sharedpreferences;
        sharedpreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // Both values go into one edit, so a reader never sees the new id with the old name.
        editor.putString(SESSION_PREFERENCE_DEFAULT_MOT_ID, motId);
        editor.putString(SESSION_PREFERENCE_DEFAULT_MOT, mot);
        editor.apply();
    }

    /*
     * used to get the ProfileImage from the SharedPreferences
     * return type : String
     * */
    public static String getProfileImage(Context context){
        SharedPreferences sharedpreferences;
        sharedpreferences = context.getSharedPreferences("NAME", MODE_PRIVATE);
        // This is "NA" when no image has been stored.
        return sharedpreferences.getString("image", "NA");
    }


    /*
     * used to get the MeterReading from the SharedPreferences
     * return type : String
     * */
    public static String getMeterReadingCheckIN(Context context){
        SharedPreferences sharedpreferences;
        sharedpreferences = context.getSharedPreferences("CHECKIN", MODE_PRIVATE);
        // This is null when no reading has been stored.
        return sharedpreferences.getString(SESSION_PREFERENCE_METER_READING_CHECKIN, null);
    }

    /*
  * used to get the DefaultMOT from the SharedPreferences
  * return type : String
  * */
    public static String getDefaultMOT(Context context){
        SharedPreferences sharedpreferences;
        sharedpreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        // "Bike" and "2" are the fallback pair returned when addDefaultMOT has not run since the
        // session file was last cleared. Keep the two defaults in step if either one changes.
        return sharedpreferences.getString(SESSION_PREFERENCE_DEFAULT_MOT, "Bike");
    }

    /*
   * used to get the DefaultMOT ID from the SharedPreferences
   * return type : String
   * */
    public static String getDefaultMOTID(Context context){
        SharedPreferences sharedpreferences;
        sharedpreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        // This default pairs with the one in getDefaultMOT.
        return sharedpreferences.getString(SESSION_PREFERENCE_DEFAULT_MOT_ID, "2");
    }



    /*
 * used to add the HomeFullName into to the SharedPreferences
 * */
    public static void addHomeFullName(Context context, String home){
        SharedPreferences sharedpreferences;
        sharedpreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(SESSION_PREFERENCE_HOME_FULL_NAME, home);
        editor.apply();
    }

    /*
     * used to get the HomeFullName from the SharedPreferences
     * return type : String
     * */
    public static String getHomeFullName(Context context){
        SharedPreferences sharedpreferences;
        sharedpreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        // This is "NA" when not set. The home email, direction km and both KM remarks getters use
        // the same default, and all of them reset when the session file is cleared.
        return sharedpreferences.getString(SESSION_PREFERENCE_HOME_FULL_NAME, "NA");
    }
    /*
       * used to add the HomeEmailId into to the SharedPreferences
       * */
    public static void addHomeEmailID(Context context, String home){
        SharedPreferences sharedpreferences;
        sharedpreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(SESSION_PREFERENCE_HOME_EMAIL_ID, home);
        editor.apply();
    }

    /*
       * used to get the HomeEmailId from the SharedPreferences
       * return type : String
       * */
    public static String getHomeEmailID(Context context){
        SharedPreferences sharedpreferences;
        sharedpreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        return sharedpreferences.getString(SESSION_PREFERENCE_HOME_EMAIL_ID, "NA");
    }
    /*
 * used to add the DirectionKM into to the SharedPreferences
 * */
    public static void addDirectionKM(Context context, String home){
        SharedPreferences sharedpreferences;
        sharedpreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(SESSION_PREFERENCE_DIRECTION_KM_MAP, home);
        editor.apply();
    }

    /*
       * used to get the DirectionKM from the SharedPreferences
       * return type : String
       * */
    public static String getDirectionKM(Context context){
        SharedPreferences sharedpreferences;
        sharedpreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        return sharedpreferences.getString(SESSION_PREFERENCE_DIRECTION_KM_MAP, "NA");
    }
    /*
 * used to add the GoogleKEY_2 into to the SharedPreferences
 * */
    public static void addGoogleAPIKey2(Context context, String home){
        SharedPreferences sharedpreferences;
        sharedpreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // The value goes to the session file, so clearUserPreference removes it and
        // getGoogleAPIKey2 falls back to the resource key.
        editor.putString(SESSION_PREFERENCE_GOOGLE_API_KEY_2, home);
        editor.apply();
    }


    /*
  * used to add the TravilzeTripKMremarks into to the SharedPreferences
  * */
    public static void addTravilzeKMremarks(Context context, String km){
        SharedPreferences sharedpreferences;
        sharedpreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(SESSION_PREFERENCE_APP_KM_REMARKS, km);
        editor.apply();
    }


    /*
  * used to add the TravilzeKMSchuldremarks into to the SharedPreferences
  * */
    public static void addTravilzeKMSchuldremarks(Context context, String remarks){
        SharedPreferences sharedpreferences;
        sharedpreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(SESSION_PREFERENCE_APP_KM_SCHULDE_REMARKS, remarks);
        editor.apply();
    }

    /*
   * used to get the RouteDistance from the SharedPreferences
   * return type : String
   * [ Returns the string]
   * */
    public static String getRouteDistance(Context context){
        SharedPreferences sharedpreferences;
        sharedpreferences = context.getSharedPreferences("ROTDIS", MODE_PRIVATE);
        // This is "NA" when no distance has been stored.
        return sharedpreferences.getString("RouteDistance", "NA");
    }

    /*
   * used to get the TravilzeKMremarks from the SharedPreferences
   * return type : String
   * [ Returns the string]
   * */
    public static String getTravilzeKMremarks(Context context){
        SharedPreferences sharedpreferences;
        sharedpreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        return sharedpreferences.getString(SESSION_PREFERENCE_APP_KM_REMARKS, "NA");
    }

    /*
    * used to get the TravilzeKMSchuldremarks from the SharedPreferences
    * return type : String
    * */
    public static String getTravilzeKMSchuldremarks(Context context){
        SharedPreferences sharedpreferences;
        sharedpreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        return sharedpreferences.getString(SESSION_PREFERENCE_APP_KM_SCHULDE_REMARKS, "NA");
    }

    /*
    * used to store the checked in attendance id and today's date into the SharedPreferences
    * return type : boolean
    * [Boolean returns true on success or false on failure]
    * */
    public static boolean setUserHasCheckedIn(Context context, String attendanceId){
        SharedPreferences checkInoutBox = context.getSharedPreferences(CHECK_IN_OUT_PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor prefsEdit = checkInoutBox.edit();
        prefsEdit.putString(CHECK_IN_OUT_PREFERENCE_ATTENCE_ID_KEY, attendanceId);
        // The date comes from CommonFunc.getTodayDate, the same call that
        // isCheckInDataMatchTodayDate compares against.
        prefsEdit.putString(CHECK_IN_OUT_PREFERENCE_CHECK_IN_DATE_ID_KEY, CommonFunc.getTodayDate());
        return prefsEdit.commit();
    }

    /*
     * used to clear the check in/out SharedPreferences
     * return type : boolean
     * [Boolean returns true on success or false on failure]
     * */
    public static boolean setUserHasCheckedOut(Context context){
        SharedPreferences checkInoutBox = context.getSharedPreferences(CHECK_IN_OUT_PREFERENCE_NAME, MODE_PRIVATE);
        // When the user has not checked in, the file is empty and this returns true without a
        // write.
        if(checkInoutBox == null){
            return true;
        }else if(checkInoutBox.getAll().isEmpty()){
            return true;
        }else {
            // Clearing removes both the attendance id and the check-in date, so getIsUserCheckedIn
            // becomes false. isCheckInDataMatchTodayDate then returns true because it finds no
            // date.
            SharedPreferences.Editor editor = checkInoutBox.edit();
            editor.clear();
            return editor.commit();
        }
    }


    /*
    * used to check if a user cam checking in or not. If a user checked in then get the user attendance id
    * return type : String
    * [ Returns the string]
    * */
    public static String getCheckedInUserAttenceId(Context context){
        SharedPreferences checkInoutBox = context.getSharedPreferences(CHECK_IN_OUT_PREFERENCE_NAME, MODE_PRIVATE);
        // This is null when the user has not checked in or after setUserHasCheckedOut.
        return checkInoutBox.getString(CHECK_IN_OUT_PREFERENCE_ATTENCE_ID_KEY, null);
    }


    /*
* used to get the stored location permission status
* return type : boolean
* */
    public static boolean getLocPermissonGotChangedOrNot(Context context){
        SharedPreferences checkInoutBox = context.getSharedPreferences(LOC_PERMISSION_OFF_STATUS_PREFERENCE, MODE_PRIVATE);
        // This is false when nothing has been written, the same as after
        // storeLocPermissionChangedToSharedPreference. Only
        // storeInitialLocPermissionNotChangedOnStartingService makes it true.
        return checkInoutBox.getBoolean(LOC_PERMISSION_OFF_STATUS_KEY, false);
    }

    /*
    * Used on starting a service to store that the location permission is not changed.
    * */
    public static void storeInitialLocPermissionNotChangedOnStartingService(Context context){
        // The flag is true after this call and false after
        // storeLocPermissionChangedToSharedPreference. getLocPermissonGotChangedOrNot returns
        // exactly the stored value.
        SharedPreferences locPermission = context.getSharedPreferences(LOC_PERMISSION_OFF_STATUS_PREFERENCE, MODE_PRIVATE);
        SharedPreferences.Editor prefsEdit = locPermission.edit();
        prefsEdit.putBoolean(LOC_PERMISSION_OFF_STATUS_KEY ,true);
        prefsEdit.apply();
    }

    /*
* used to store that the location permission got changed
* */
    public static void storeLocPermissionChangedToSharedPreference(Context context){
        SharedPreferences locPermission = context.getSharedPreferences(LOC_PERMISSION_OFF_STATUS_PREFERENCE, MODE_PRIVATE);
        SharedPreferences.Editor prefsEdit = locPermission.edit();
        prefsEdit.putBoolean(LOC_PERMISSION_OFF_STATUS_KEY ,false);
        prefsEdit.apply();
    }

    /*
    * used to check if the distance warning is blocked
    * return type : boolean
    * */
    public static boolean isDistanceWarningBlocked(Context context){
        SharedPreferences sharedpreferences;
        sharedpreferences = context.getSharedPreferences(DISTANCE_WARNING_NAME, MODE_PRIVATE);
        // This is false until setDistanceWarningBlocked stores true. deleteAllSharedPreferences
        // leaves the flag as it is.
        return sharedpreferences.getBoolean(DISTANCE_WARNING_NAME_BLOCKED_BOOLEAN ,false);
    }

    /*
* used to store if the distance warning is blocked
* */
    public static void setDistanceWarningBlocked(Context context, boolean isHeBlocked){
        SharedPreferences sharedpreferences;
        sharedpreferences = context.getSharedPreferences(DISTANCE_WARNING_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean(DISTANCE_WARNING_NAME_BLOCKED_BOOLEAN, isHeBlocked);
        editor.apply();
    }


    /*
    * Used to check if the user is checked IN or not to check in out
    * Return type : boolean
    * */
    public static boolean getIsUserCheckedIn(Context context){
        SharedPreferences checkInoutBox = context.getSharedPreferences(CHECK_IN_OUT_PREFERENCE_NAME, MODE_PRIVATE);
        if(checkInoutBox!=null) {
            // Only the attendance id is checked, so a check-in stored on an earlier day still
            // counts as checked in here. Use isCheckInDataMatchTodayDate for the date.
            if (checkInoutBox.getString(CHECK_IN_OUT_PREFERENCE_ATTENCE_ID_KEY, null) != null) {
                return true;
            } else {
                return false;
            }
        }else {
            return false;
        }
    }

    /*
    * Used to check if the user is checked IN while no check in/out is in process,
    * optionally showing a snackbar or dialog when not
    * Return type : boolean
    * */
    public static boolean getIsUserCheckedInManually(final Context context, boolean toShowSnackbar, AppCompatActivity myCompatActivityContext, View contextView, String snakbarTitle, String snackbarMessage){
        // While the check-in/out running flag is set, this returns false even if an attendance id
        // is stored, and it shows a dialog instead of the snackbar.
        if(!isCheckInOutServiceRunning(context)) {
            SharedPreferences checkInoutBox = context.getSharedPreferences(CHECK_IN_OUT_PREFERENCE_NAME, MODE_PRIVATE);
            if (checkInoutBox != null) {
                if (checkInoutBox.getString(CHECK_IN_OUT_PREFERENCE_ATTENCE_ID_KEY, null) != null) {
                    return true;
                } else {
                    // The snackbar only appears when no attendance id is stored. With
                    // toShowSnackbar false, every branch stays silent and only the result is
                    // returned.
                    if (toShowSnackbar) {
                        CommonFunc.showCheckINSnackBar(myCompatActivityContext, context, contextView, snakbarTitle, snackbarMessage);
                    }
                    return false;
                }

            } else {
                if (toShowSnackbar) {
                    CommonFunc.showCheckINSnackBar(myCompatActivityContext, context, contextView, snakbarTitle, snackbarMessage);
                }
                return false;
            }
        }else {
            if (toShowSnackbar) {
                CommonFunc.commonDialog(context, context.getString(R.string.alert),"Checking in/out in process...", false, myCompatActivityContext, contextView);
            }
            return false;
        }
    }

    /*
    * Used to check if the user is checking in in the same data as today
    * Return tyr : boolean
    * */
    public static boolean isCheckInDataMatchTodayDate(final Context context, SharedPreferences checkInPreference, boolean toShowSnackbar, AppCompatActivity myCompatActivityContext, View contextView, String snakbarTitle, String snackbarMessage){
        // When the caller passes null, the check-in file is read instead. A non-null argument is
        // used as given, so it must be the check-in file for the date key to be found.
        if(checkInPreference == null) checkInPreference = context.getSharedPreferences(CHECK_IN_OUT_PREFERENCE_NAME, MODE_PRIVATE);
        if(checkInPreference!=null) {
            // A missing check-in date counts as a match and returns true. This method only returns
            // false when a date exists and differs from today, and only that case shows the
            // snackbar.
            if (checkInPreference.getString(CHECK_IN_OUT_PREFERENCE_CHECK_IN_DATE_ID_KEY, null) != null) {
                // Both sides come from CommonFunc.getTodayDate, which setUserHasCheckedIn also
                // uses to store the date, so the formats agree as long as that one function
                // produces both strings. For example, a date stored yesterday compares unequal
                // today and gives false.
                if(checkInPreference.getString(CHECK_IN_OUT_PREFERENCE_CHECK_IN_DATE_ID_KEY, null).equals(CommonFunc.getTodayDate())) {
                    return true;
                }else{
                    if (toShowSnackbar) {
                        CommonFunc.showCheckINSnackBar(myCompatActivityContext, context, contextView, snakbarTitle, snackbarMessage);
                    }
                    return false;
                }
            } else {
                return true;
            }

        }else {
            return true;
        }
    }

    /*
* used to add the MEetingIN TimeStamp into to the SharedPreferences
* return type : boolean
* [Boolean returns true on success or false on failure]
* */
    public static boolean addMeetingInTimeToSharedPreference(Context context, long timeStamp) {
        SharedPreferences sharedTimePreferences = context.getSharedPreferences(MEETING_IN_TIME_STAMP_PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor prefsEdit = sharedTimePreferences.edit();
        prefsEdit.putLong(MEETING_IN_TIME_STAMP_LONG_VALUE_KEY, timeStamp);
        return prefsEdit.commit();
    }

    /*
* used to add the CheckIn TimeStamp into to the SharedPreferences
* return type : boolean
* [Boolean returns true on success or false on failure]
* */
    public static boolean addCheckInTimeToSharedPreference(Context context, long timeStamp) {
        SharedPreferences sharedTimePreferences = context.getSharedPreferences(TODAY_CHECK_IN_TIME_STAMP_PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor prefsEdit = sharedTimePreferences.edit();
        prefsEdit.putLong(TODAY_TODAY_CHECK_IN_TIME_STAMP_LONG_VALUE_KEY, timeStamp);
        return prefsEdit.commit();
    }

    /*
* used to add the declined version into to the SharedPreferences
* return type : boolean
* [Boolean returns true on success or false on failure]
* */
    public static boolean addDeclineVersionToSharedPreference(Context context, String version_code) {
        SharedPreferences sharedTimePreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor prefsEdit = sharedTimePreferences.edit();
        // This is written to the session file, so clearUserPreference also removes the declined
        // version.
        prefsEdit.putString(SESSION_PREFERENCE_UPDATED_NEW_VERSION, version_code);
        return prefsEdit.commit();
    }

    /*
* used to clear the CheckIn TimeStamp from the SharedPreferences
* return type : boolean
* [Boolean returns true on success or false on failure]
* */
    public static boolean clearToDayCheckInTimePreference(Context context) {
        SharedPreferences sharedTimePreferences = context.getSharedPreferences(TODAY_CHECK_IN_TIME_STAMP_PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor prefsEdit = sharedTimePreferences.edit();
        // Only the latest check-in timestamp is removed. The first check-in timestamp lives in its
        // own file and is kept.
        prefsEdit.clear();
        return prefsEdit.commit();
    }


    /*
* used to add the First CheckIn TimeStamp into to the SharedPreferences
* return type : boolean
* [Boolean returns true on success or false on failure]
* */
    public static boolean setTodayFirstCheckInTimeStamp(Context context, long timeStamp) {
        SharedPreferences sharedTimePreferences = context.getSharedPreferences(TODAY_FIRST_CHECK_IN_TIME_STAMP_PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor prefsEdit = sharedTimePreferences.edit();
        // Each call overwrites the stored value, so the caller decides whether this really is the
        // first check-in.
        prefsEdit.putLong(TODAY_FIRST_CHECK_IN_TIME_STAMP_LONG_VALUE_KEY, timeStamp);
        return prefsEdit.commit();
    }

    /*
    * used to get the Today CheckIN TimeStamp
    * return type : long
    * [if there is a timestamp save then it will return it else 0]
    * */
    public static long getTodayCheckInTimeStamp(Context context) {
        SharedPreferences sharedTimePreferences = context.getSharedPreferences(TODAY_CHECK_IN_TIME_STAMP_PREFERENCE_NAME, MODE_PRIVATE);
        if (sharedTimePreferences == null) {
            return 0;
        } else {
            // This is 0 when nothing is stored or after clearToDayCheckInTimePreference.
            return sharedTimePreferences.getLong(TODAY_TODAY_CHECK_IN_TIME_STAMP_LONG_VALUE_KEY, 0);
        }
    }

    /*
* used to get the Today First CheckIN TimeStamp
* return type : long
* [if the saved timestamp is from today then it will return it else 0]
* */
    public static long getTodayFirstCheckInTimeStamp(Context context) {
        long todayFirst = 0;
        SharedPreferences sharedTimePreferences = context.getSharedPreferences(TODAY_FIRST_CHECK_IN_TIME_STAMP_PREFERENCE_NAME, MODE_PRIVATE);
        if (sharedTimePreferences == null) {
            return 0;
        }

        //Compare if the first check in today was done on the same date or not
        if (CommonFunc.getTodayDate().equals(CommonFunc.convertTimestampToDate(String.valueOf(sharedTimePreferences.getLong(TODAY_FIRST_CHECK_IN_TIME_STAMP_LONG_VALUE_KEY, 0))))) {
            todayFirst = sharedTimePreferences.getLong(TODAY_FIRST_CHECK_IN_TIME_STAMP_LONG_VALUE_KEY, 0);
        } else {
            todayFirst = 0;
        }

        return todayFirst;
    }

    /*
* used to get the Meeting In TimeStamp
* return type : long
* [if there is a timestamp save then it will return it else 0]
* */
    public static long getMeetingInTimeStamp(Context context) {
        SharedPreferences sharedTimePreferences = context.getSharedPreferences(MEETING_IN_TIME_STAMP_PREFERENCE_NAME, MODE_PRIVATE);
        if (sharedTimePreferences == null) {
            return 0;
        } else {
            // This is 0 when no meeting-in time is stored. deleteAllSharedPreferences does not
            // clear this file.
            return sharedTimePreferences.getLong(MEETING_IN_TIME_STAMP_LONG_VALUE_KEY, 0);
        }
    }


    public static int getMeetingReminderMin(Context context){
        SharedPreferences userPreferences = context.getSharedPreferences(PreferenceUtils.SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        int m = 0;
        if(userPreferences == null){
            m = 0;
        }else {
            // This is 0 when no reminder time is stored, the same value a stored 0 gives.
            m = userPreferences.getInt(SESSION_PREFERENCE_IS_REMINDER_TIME_INT, 0);
        }
        return m;
    }

    public static boolean isUserSubScribedToReminder(Context context){
        SharedPreferences userPreferences = context.getSharedPreferences(PreferenceUtils.SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        boolean m = false;
        if(userPreferences == null){
            m = false;
        }else {
            // This is false until the login data or changeTheUserReminderSubscription stores true.
            m = userPreferences.getBoolean(SESSION_PREFERENCE_IS_REMINDER_SET_BOOLEAN, false);
        }
        return m;
    }

    public static void changeTheUserReminderSubscription(Context context, boolean value){
        SharedPreferences userPreferences = context.getSharedPreferences(PreferenceUtils.SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefEdit = userPreferences.edit();
        sharedPrefEdit.putBoolean(PreferenceUtils.SESSION_PREFERENCE_IS_REMINDER_SET_BOOLEAN, value);
        sharedPrefEdit.apply();

    }

    public static void changeUserMeetReminderValue(Context context, int value){
        SharedPreferences userPreferences = context.getSharedPreferences(PreferenceUtils.SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefEdit = userPreferences.edit();
        sharedPrefEdit.putInt(PreferenceUtils.SESSION_PREFERENCE_IS_REMINDER_TIME_INT, value);
        sharedPrefEdit.apply();
    }

    /*
* used to get the Google API key 1 from the SharedPreferences, defaulting to the resource key
*  type : String
* */
    public static String getGoogleAPIKey1(Context context){
        String google_key_1;
        SharedPreferences sharedscreenSharingPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        if(sharedscreenSharingPreferences == null){
            google_key_1 = context.getString(R.string.google_maps_key);
        }else {
            // A stored value is returned even if it is empty. The resource key is used only when
            // the key is absent.
            google_key_1= sharedscreenSharingPreferences.getString(SESSION_PREFERENCE_GOOGLE_API_KEY_1, context.getString(R.string.google_maps_key));
        }
        return google_key_1;
    }

    /*
    * used to get the Google API key 2 from the SharedPreferences, defaulting to the resource key
    *  type : String
    * */
    public static String getGoogleAPIKey2(Context context){
        String google_key_2;
        SharedPreferences sharedscreenSharingPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        if(sharedscreenSharingPreferences == null){
            google_key_2 = context.getResources().getString(R.string.google_maps_key_two);
        }else {
            // As with key 1, a stored value is returned even if it is empty, and the resource key
            // is used only when the key is absent.
            google_key_2= sharedscreenSharingPreferences.getString(SESSION_PREFERENCE_GOOGLE_API_KEY_2, context.getString(R.string.google_maps_key_two));
        }
        return google_key_2;
    }

    /*
* used to add the Firebase Token into to the SharedPreferences
* return type : boolean
* [Boolean returns true on success or false on failure]
* */
    public static boolean addFirebaseTokenToSharedPreference(Context context, String fireBaseToken) {
        SharedPreferences firebasePreference = context.getSharedPreferences(FIREBASE_TOKEN_PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor prefsEdit = firebasePreference.edit();
        prefsEdit.putString(FIREBASE_TOKEN_PREFERENCE_KEY, fireBaseToken);
        return prefsEdit.commit();
    }

    /*
* used to get the Firebase Token from the SharedPreferences
* return type : String
* */
    public static String getFirebaseTokenFromTheSharedPreference(Context context) {
        SharedPreferences firebasePreference = context.getSharedPreferences(FIREBASE_TOKEN_PREFERENCE_NAME, MODE_PRIVATE);
        if(firebasePreference == null){
            return "";
        }else {
            // This is "" when no token is stored. deleteAllSharedPreferences does not clear this
            // file, so the token survives that call.
            return firebasePreference.getString(FIREBASE_TOKEN_PREFERENCE_KEY, "");
        }
    }

    /*
	* used to add the latest signal status into to the SharedPreferences
	* */
    public static void addlatestSignalStatusToPref(Context context, String value){
        SharedPreferences sharedpreferences;
        sharedpreferences = context.getSharedPreferences(SIGNAL_STATUS_PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(SIGNAL_STATUS_VALUE_KEY, value);
        editor.apply();
    }

    /*
* used to get the latest signal status from the SharedPreferences
* return type : String
* */
    public static String getlatestSignalStatus(Context context){
        if(context.getSharedPreferences(SIGNAL_STATUS_PREFERENCE_NAME, MODE_PRIVATE) != null) {
            // This is "NA" when no status has been stored.
            return context.getSharedPreferences(SIGNAL_STATUS_PREFERENCE_NAME, MODE_PRIVATE).getString(SIGNAL_STATUS_VALUE_KEY,"NA");
        }else {
            addlatestSignalStatusToPref(context, "NA");
            return "NA";
        }
    }

    /*
	* used to get the app session from the SharedPreferences
	* return type : String
	* */
    public static String getTheAppSessionPreference(Context context){
        SharedPreferences sharedpreferences;
        sharedpreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        // This is "" when no session is stored or after clearUserPreference.
        return sharedpreferences.getString(SESSION_PREFERENCE_APP_SESSION, "");
    }

    public static boolean checkUserisLogedin(Context context){
        // Login is judged only by a stored user id. addUserPreferences uses apply, so the id is
        // visible here right after that call in the same process.
        if(context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE).getString(SESSION_PREFERENCE_USER_ID, null) != null) {
            return true;
        }else {
            return false;
        }
    }

    /*
	* used to add the login into to the SharedPreferences
	* */
    public static void addUserPreferences(Context context, String mobileno, String email, String fullName, String profilePic, String userid, String daysLeft, String expiryDate, String roleId, String roleName, String regId, String subscriptionId, String simData, boolean isSetSetReminder, int reminderTime, String app_session){
        SharedPreferences sharedpreferences;
        sharedpreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // This does not write the submit-anywhere flag, the default MOT, home details or the
        // Google keys. Those keep whatever the session file already holds, including values from a
        // previous login unless clearUserPreference ran in between.
        editor.putString(SESSION_PREFERENCE_MOBILE_NO, mobileno);
        editor.putString(SESSION_PREFERENCE_EMAIL, email);
        editor.putString(SESSION_PREFERENCE_FULLNAME, fullName);
        editor.putString(SESSION_PREFERENCE_PROFILE_PIC, profilePic);
        editor.putString(SESSION_PREFERENCE_USER_ID, userid);
        editor.putString(SESSION_PREFERENCE_DAYS_LEFT, daysLeft);
        editor.putString(SESSION_PREFERENCE_EXPIRY_DATE, expiryDate);
        editor.putString(SESSION_PREFERENCE_ROLE_ID, roleId);
        editor.putString(SESSION_PREFERENCE_ROLE_NAME, roleName);
        editor.putString(SESSION_PREFERENCE_REG_ID, regId);
        editor.putString(SESSION_PREFERENCE_SUBSCRIPTION_ID, subscriptionId);
        editor.putString(SESSION_PREFERENCE_SIM_DATA, simData);
        editor.putBoolean(SESSION_PREFERENCE_IS_REMINDER_SET_BOOLEAN, isSetSetReminder);
        editor.putInt(SESSION_PREFERENCE_IS_REMINDER_TIME_INT, reminderTime);
        editor.putString(SESSION_PREFERENCE_APP_SESSION, app_session);
        editor.apply();
    }

    public static boolean addsubscriptionexpirydateToSharedPreference(Context context, String expiryDate) {
        SharedPreferences userPreferencesBox = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor prefsEdit = userPreferencesBox.edit();
        // Only the expiry date is replaced. Days left is a separate key updated by
        // addLeftDaysToSharedPreference.
        prefsEdit.putString(SESSION_PREFERENCE_EXPIRY_DATE, expiryDate);
        return prefsEdit.commit();
    }

    public static String getsubscriptionexpirydateFromThePreference(Context context) {
        SharedPreferences userPreferencesBox = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        // This is null when nothing is stored. The expiry date is kept as the string the caller
        // passed.
        return userPreferencesBox.getString(SESSION_PREFERENCE_EXPIRY_DATE, null);
    }

    public static String getDaysLeftFromThePreference(Context context) {
        SharedPreferences userLoginBox = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        return userLoginBox.getString(SESSION_PREFERENCE_DAYS_LEFT, null);
    }

    public static boolean addLeftDaysToSharedPreference(Context context, String daysLeft) {
        SharedPreferences userPreferencesBox = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor prefsEdit = userPreferencesBox.edit();
        prefsEdit.putString(SESSION_PREFERENCE_DAYS_LEFT, daysLeft);
        return prefsEdit.commit();
    }

    public static String getUserNameFromThePreference(Context context) {
        SharedPreferences userPreferencesBox = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        return userPreferencesBox.getString(SESSION_PREFERENCE_FULLNAME, null);
    }

    public static String getUserIdFromThePreference(Context context) {
        SharedPreferences userPreferencesBox = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        return userPreferencesBox.getString(SESSION_PREFERENCE_USER_ID, null);
    }

    public static Boolean getSubmitMeetingAnywhere(Context context) {
        SharedPreferences userPreferencesBox = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        boolean isSub = false;
        if (userPreferencesBox == null) {
            return false;
        }else {
            // This is false when never set. setSubmitMeetingAnywhere is the only writer here, and
            // addUserPreferences leaves the flag unchanged.
            isSub = userPreferencesBox.getBoolean(SESSION_PREFERENCE_SUBMIT_MEETING_ANYWHERE, false);
        }
        return isSub;
    }

    public static void setSubmitMeetingAnywhere(Context context, String r){
        SharedPreferences sharedpreferences;
        sharedpreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // Only the exact, case-sensitive string "Yes" stores true, and any other value stores
        // false. A null argument throws before anything is written.
        if(r.equals("Yes")) {
            editor.putBoolean(SESSION_PREFERENCE_SUBMIT_MEETING_ANYWHERE, true);
        }else {
            editor.putBoolean(SESSION_PREFERENCE_SUBMIT_MEETING_ANYWHERE, false);
        }
        editor.apply();
    }

    public static String getRoleFromThePreference(Context context) {
        SharedPreferences userPreferencesBox = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        return userPreferencesBox.getString(SESSION_PREFERENCE_ROLE_ID, null);
    }

    public static String getsubscriptionIdFromThePreference(Context context) {
        SharedPreferences userPreferencesBox = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        return userPreferencesBox.getString(SESSION_PREFERENCE_SUBSCRIPTION_ID, null);
    }

    public static String getSimDataFromPreference(Context context) {
        SharedPreferences userPreferencesBox = context.getSharedPreferences(SESSION_PREFERENCE_NAME, MODE_PRIVATE);
        return userPreferencesBox.getString(SESSION_PREFERENCE_SIM_DATA, null);
    }

    public static String getOTPvalueFromPreference(Context context) {
        SharedPreferences userPreferencesBox = context.getSharedPreferences(RANDOM_NO_PREFERENCE_NAME, MODE_PRIVATE);
        // This is null when nothing has been stored. addOTPvalueToSharedPreference writes with
        // apply, so a read in the same process sees the value at once.
        return userPreferencesBox.getString(RANDOM_NO_PREFERENCE_VALUE,null);
    }

    public static void addOTPvalueToSharedPreference(Context context, String value) {
        SharedPreferences otpPreference = context.getSharedPreferences(RANDOM_NO_PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor prefsEdit = otpPreference.edit();
        prefsEdit.putString(RANDOM_NO_PREFERENCE_VALUE, value);
        prefsEdit.apply();
    }

    /*
    * used to clear the check in/out service running SharedPreferences
    * return type : boolean
    * [Boolean returns true on success or false on failure]
    * */
    public static boolean clearTheCheckInOutServiceRunningSharedPreference(Context context){
        SharedPreferences setCheckInOutRunningService = context.getSharedPreferences(CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_NAME, MODE_PRIVATE);
        // This commits even when the file is empty, so every call writes to disk.
        SharedPreferences.Editor editor = setCheckInOutRunningService.edit();
        editor.clear();
        return editor.commit();
    }


    /*
* used to check if the check in/out service is running
* return type : boolean
* */
    public static boolean isCheckInOutServiceRunning(Context context){
        SharedPreferences setCheckInOutRunningService = context.getSharedPreferences(CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_NAME, MODE_PRIVATE);
        if(setCheckInOutRunningService == null){
            return false;
        }else {
            // This is false when the file was never written or after clearing.
            return setCheckInOutRunningService.getBoolean(CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_IS_RUNNING_KEY ,false);
        }
    }

    /*
* used to get what is running in the check in/out service
* return type : String
* */
    public static String isWhatRunningInCheckInAndOut(Context context){
        SharedPreferences setCheckInOutRunningService = context.getSharedPreferences(CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_NAME, MODE_PRIVATE);
        // This is null when nothing has been stored or after
        // clearTheCheckInOutServiceRunningSharedPreference.
        return setCheckInOutRunningService.getString(CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_WHAT_RUNNING_KEY ,null);
    }

    /*
    * used to store the check in/out service running state into the SharedPreferences
    * return type : boolean
    * [Boolean returns true on success or false on failure]
    * */
    public static boolean setCheckInOutServiceRunning(Context context, boolean isRunning,  String whatRunningInShare){
        SharedPreferences sharedScreenSharingPreferences = context.getSharedPreferences(CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor prefsEdit = sharedScreenSharingPreferences.edit();
        // The running flag and its description go into one commit, so once this returns true both
        // values are stored together.
        prefsEdit.putBoolean(CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_IS_RUNNING_KEY , isRunning);
        prefsEdit.putString(CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_WHAT_RUNNING_KEY , whatRunningInShare);
        return prefsEdit.commit();
    }


}
