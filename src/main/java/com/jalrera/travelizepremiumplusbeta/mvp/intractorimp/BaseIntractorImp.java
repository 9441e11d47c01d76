/*
 * Records check-in and check-out locally and manages a periodic usage-data sync. Check-in and
 * check-out each write a row to OfflineDatabase, update preferences, start background work and
 * request a sync with a purpose flag through CommonFunc. The listener hears of success as soon as
 * these local steps pass, before any upload. Check-out is refused while a started meeting id is
 * stored in preferences. The periodic sync methods add or remove a 20-minute sync for one provider
 * authority on the account given by CommonFunc.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractorimp;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.PeriodicSync;
import android.os.Bundle;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.BaseIntractor;
import com.jalrera.travelizepremiumplusbeta.notifications.CheckInOutNotifi;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class BaseIntractorImp implements BaseIntractor
{
    private Call<ResponseBody> callpostToPerformCheckIn = null;
    private Call<ResponseBody> callpostToPerformCheckOut = null;
    private Context contextCheckin = null;
    @Override
    public void OnMvpStop()
    {
        if(callpostToPerformCheckIn != null)
        {
            callpostToPerformCheckIn.cancel();
        }
        if(callpostToPerformCheckOut != null)
        {
            callpostToPerformCheckOut.cancel();
        }

    }

    @Override
    public void reqToPerformCheckInFromServer(CheckInLisner lisener,
                                              Context context,
                                              String address,
                                              String latitude,
                                              String longitude,
                                              Boolean isAutomatic)
    {
        performCheckIn(lisener,context, address, latitude, longitude, isAutomatic);
    }

    @Override
    public void reqToPerformCheckOutFromServer(CheckOutLisner lisener,
                                               Context context,
                                               String address,
                                               String latitude,
                                               String longitude,
                                               Boolean isAutomatic)
    {
        // A meeting id still stored in the start-route preference blocks check-out. The user is
        // asked to finish the meetings first, with the flag false.
        if(!PreferenceUtils.isMeetingIdPresentInTheStartRoutePreference(context))
        {
            performCheckOut(lisener, context, address, latitude, longitude, isAutomatic);
        }
        else
        {
            lisener.OnCheckOutFailLisner("Please finish the started meetings then checkout",
                    context.getString(R.string.alert), false);
        }
    }

    @Override
    public void reqToSetThePeriodicDataSync
            (OnPeriodicSyncDataSetLisner lisner,Context context)
    {
        Account account = CommonFunc.getAccountToSync(context);
        List<PeriodicSync> periodicSyncList = ContentResolver.getPeriodicSyncs(account,
                "com.jalrera.travelizepremiumplus.provider");
        // Android identifies a periodic sync by account, authority and extras. This removal uses
        // empty extras, so it matches only a sync that was added with empty extras.
        if(!periodicSyncList.isEmpty())
        {
            ContentResolver.removePeriodicSync(account, "com.jalrera.travelizepremiumplus.provider", Bundle.EMPTY);
        }

        Bundle bundle = new Bundle();
        bundle.putString("SYNC_ADAPTER_PURPOSE_KEY"
                ,"SYNC_ADAPTER_FLAG_FOR_USAGE_DATA_SYNC");
        // The frequency is in seconds: 20*60 = 1200 s, or every 20 minutes. Adding again with the
        // same account, authority and extras only updates the period, so repeated calls keep one
        // entry.
        ContentResolver.addPeriodicSync(CommonFunc.getAccountToSync(context), "com.jalrera.travelizepremiumplus.provider"
                , bundle, 20*60);

        // Success is reported at once, without any result from the ContentResolver calls.
        lisner.OnPeriodicSyncDataSetSuccess();
    }

    @Override
    public void reqToStopThePeriodicDataSync
            (OnPeriodicDataSyncStopLisner lisner,Context context)
    {
            Account account = CommonFunc.getAccountToSync(context);
            List<PeriodicSync> periodicSyncList = ContentResolver.getPeriodicSyncs(account,
                    "com.jalrera.travelizepremiumplus.provider");
            if(!periodicSyncList.isEmpty())
            {
                // The bundle must equal the one used when adding, because the extras are part of
                // how the periodic sync is matched for removal.
                Bundle bundle = new Bundle();
                bundle.putString("SYNC_ADAPTER_PURPOSE_KEY"
                        ,"SYNC_ADAPTER_FLAG_FOR_USAGE_DATA_SYNC");
                ContentResolver.removePeriodicSync(account
                        , "com.jalrera.travelizepremiumplus.provider", bundle);
            }
        // Called whether or not any periodic sync was registered.
        lisner.OnPeriodicSyncDataStopSuccess();
    }

    private void performCheckIn(CheckInLisner lisener,Context context, String address, String latitude, String longitude, Boolean isAutomatic)
    {
        System.out.println("uuuuuuuuuuuuuuu--------performCheckIn-----1-" + latitude);
        System.out.println("uuuuuuuuuuuuuuu----performCheckIn---------2-" + longitude);
        contextCheckin=context;
        OfflineDatabase offlineDatabase = new OfflineDatabase(context);
        String currentDateAndTimeStamp = String.valueOf(CommonFunc.getCurrentSystemTimeStamp());

        // Double quotes are stripped from the address before storage, so 12 "A" Street becomes 12
        // A Street.
        if(address.contains("\"")){
            address=address.replace("\"","");
        }

        // isAutomatic is stored as text through String.valueOf, giving "true" or "false"; a null
        // Boolean would be stored as "null".
        long status = offlineDatabase.insertCheckInValue(address,latitude,longitude,currentDateAndTimeStamp,String.valueOf(isAutomatic));
        // A negative insert result counts as failure, while zero and above continue.
        if(status>=0){
            // The same timestamp string is saved as the check-in state and sent to the listener.
            // If this write or either preference write below returns false, neither listener
            // method is called.
            if(PreferenceUtils.setUserHasCheckedIn(context,currentDateAndTimeStamp))
            {
                // The check-in time is read from the clock again here, so it can differ slightly
                // from currentDateAndTimeStamp.
                if (PreferenceUtils.addCheckInTimeToSharedPreference(context,CommonFunc.getCurrentSystemTimeStamp())
                        && PreferenceUtils.addLastSubmitedAddress(latitude, longitude, address, context))
                {
                    // Clearing before inserting leaves just this one location among the
                    // last-location rows written here.
                    offlineDatabase.deleteAllLastLoc();
                    offlineDatabase.insertLastLocValue(address, latitude, longitude);

                    CommonFunc.startWorkManager(context);

                    CommonFunc.performSync(context, "SYNC_ADAPTER_FLAG_FOR_CHECK_IN_SYNC");       //Ask the sync adapter to upload the check-in
                    lisener.OnCheckInSuccesLisner(currentDateAndTimeStamp);
                    // The check-in and check-out warning notification is closed only after the
                    // listener has been told of success.
                    CheckInOutNotifi.closeCheckInAndOutWarnningNotification(context,true);
                }
            }
        }else {
            lisener.OnCheckInFailLisner("Sorry, the data is not inserted into the database.", context.getString(R.string.internalError),false);
        }

    }

    private void performCheckOut(final CheckOutLisner lisener,final Context context, String address, String latitude, String longitude, Boolean isAutomatic)
    {
        System.out.println("uuuuuuuuuuuuuuu--------performCheckOut-----1-" + latitude);
        System.out.println("uuuuuuuuuuuuuuu----performCheckOut---------2-" + longitude);

        OfflineDatabase offlineDatabase = new OfflineDatabase(context);
        String currentDateAndTimeStamp = String.valueOf(CommonFunc.getCurrentSystemTimeStamp());

        if(address.contains("\"")){
            address=address.replace("\"","");
        }

        // Follows the same insert-then-preferences sequence as check-in, using the check-out
        // insert.
        long status = offlineDatabase.insertCheckOutValue(address,latitude,longitude,currentDateAndTimeStamp,String.valueOf(isAutomatic));
        if(status>=0){
            if(PreferenceUtils.setUserHasCheckedOut(context))
            {
                // Resetting the check-in time to 0 and clearing the last submitted address undo
                // what check-in stored.
                if (PreferenceUtils.addCheckInTimeToSharedPreference(context,0) && PreferenceUtils.clearLastSubmitedAddress(context))
                {
                    CommonFunc.startWorkManager(context);       //Schedule the background upload work
                    // Unlike check-in, the listener is told before the sync request is made.
                    lisener.OnCheckOutSuccessLisner(currentDateAndTimeStamp);

                    CommonFunc.performSync(context, "SYNC_ADAPTER_FLAG_FOR_CHECK_OUT_SYNC");       //Ask the sync adapter to upload the check-out
                    CheckInOutNotifi.closeCheckInAndOutWarnningNotification(context,true);
                }
            }
        }else {
            lisener.OnCheckOutFailLisner("Sorry, the data is not inserted into the database.", context.getString(R.string.internalError),false);
        }
    }
}
