/*
 * Fills the offline database with the purpose list, the mode-of-travel list and the client list,
 * requesting each one only when its table is empty, while the service runs in the foreground.
 * onStartCommand starts a request for every empty table. Stored clients are followed by a purpose
 * request, and both purpose callbacks go on to the MOT download. The MOT callbacks and the client
 * failure end in sendBroadcast. Results arrive through the ClientListDownloadView callbacks, since
 * this service is handed to the presenter as its view, and through an anonymous listener for the
 * MOT request.
 */
package com.jalrera.travelizepremiumplusbeta.services.apipostservices;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.CustomerDataModel;
import com.jalrera.travelizepremiumplusbeta.model.ModeOfTravelDataModel;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.PurposeList;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.MeetingDetailsIntractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.MeetingDetailsIntractorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.ClientListDownloadPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.ClientListDownloadPresentorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.views.ClientListDownloadView;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;

import java.util.ArrayList;

public class DownloadDataService extends Service implements ClientListDownloadView {

    private Context                   context                     = null;
    private ClientListDownloadPresentor clientListDownloadPresentor = null;
    private OfflineDatabase           offlineDatabase             = null;

    /**
     * Buffer copied from each client download; LoadDatatask reads it on its background thread.
     */
    private ArrayList<CustomerDataModel> customerDataModelsTemp = new ArrayList<>();
    private LoadDatatask loadDatatask = null;
    private MeetingDetailsIntractor meetingDetailsIntractor = null;

    private boolean isClientsDone = false;
    private boolean isPurposeDone = false;
    private boolean isMotDone     = false;
    /**
     * Set only by afterClientListDownloadFail and read by sendBroadcast, so an account with no
     * clients can still finish.
     */
    Boolean noClientsMapped = false;

    ProgressDialog progressDialog = null;

    @Override
    public void onCreate() {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Must be assigned before showTheForegroundNotification, which passes context to the
        // channel helper.
        context = this;
        showTheForegroundNotification();
        clientListDownloadPresentor = new ClientListDownloadPresentorImp(this);
        meetingDetailsIntractor     = new MeetingDetailsIntractorImp();
        offlineDatabase             = new OfflineDatabase(context);

        // Each table is requested only when its row count is zero, so tables that are already
        // filled are not downloaded again on a restart.
        if (offlineDatabase.getPurposesFromDBCount() <= 0){
            clientListDownloadPresentor.reqTOGetPurposeListFromPresenter(context);
        }

        if (offlineDatabase.getMotFromDBCount() <= 0){
            downloadMotData();
        }

        if (offlineDatabase.getClientsFromDBCount() <= 0){
            clientListDownloadPresentor.reqToGetTheCompleteClientList(context);
        }

        // With every table already filled no chain runs, so the broadcast that stops the service
        // is sent here.
        if (offlineDatabase.getPurposesFromDBCount() > 0 && offlineDatabase.getMotFromDBCount() > 0 && offlineDatabase.getClientsFromDBCount() > 0){
            sendBroadcast();
        }

        // START_NOT_STICKY keeps the system from restarting the service on its own after it is
        // killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void afterGettingClientCountSuccess(int clientCount) {

    }

    @Override
    public void afterGettingClientCountFail(String failMsg, String TAG, boolean isPeriodicCalling) {

    }

    @Override
    public void showClientsProgressDialog() {
    }

    @Override
    public void dismissClientsProgressDialog() {
    }

    /**
     * Copies the list into the shared buffer and stores it on a fresh LoadDatatask.
     */
    @Override
    public void afterClientListDownloadSuccess(ArrayList<CustomerDataModel> customerDataModels) {

        customerDataModelsTemp.clear();
        customerDataModelsTemp.addAll(customerDataModels);

        // An AsyncTask instance can execute only once, so every branch ends with a new instance. A
        // task that is still running or pending is cancelled first.
        if (loadDatatask == null){
            loadDatatask = new LoadDatatask();
        }else if (loadDatatask.getStatus() == AsyncTask.Status.RUNNING || loadDatatask.getStatus() == AsyncTask.Status.PENDING){
            loadDatatask.cancel(true);
            loadDatatask = null;
            loadDatatask = new LoadDatatask();
        }else {
            loadDatatask = new LoadDatatask();
        }
        loadDatatask.execute();
    }

    @Override
    public void afterClientListDownloadFail(String failMsg, String TAG, boolean isPeriodicCalling) {

        // Only this exact server text marks the empty client table as an accepted result; any
        // other failure message resets the flag.
        if (failMsg.contains("Sorry!!, No clients have been mapped for you")){
            noClientsMapped = true;
        }else{
            noClientsMapped = false;
        }
        CommonFunc.showTheServiceClassErrorNotification(failMsg, failMsg, "NOTIFICATION_TYPE_NOTHING", context, true, false);
        // Broadcasts right away because the client chain has nothing left to run after a failure.
        sendBroadcast();
    }

    @Override
    public void downloadMeetingPurposeListSuccess(ArrayList<PurposeList> arrPurposeList) {

        // Upserts by purpose ID, so a repeated download updates existing rows instead of adding
        // duplicates.
        for (PurposeList list : arrPurposeList) {

            if (offlineDatabase.isPurposeAlreadyPresent(list.getPurposeID())) {
                offlineDatabase.updatePurposeDetails(list);
            } else {
                offlineDatabase.addPurposeToDatabase(list);
            }
        }

        isPurposeDone = true;
        downloadMotData();

    }

    @Override
    public void downloadMeetingPurposeListFailed(String failMsg, String TAG, boolean isPeriodicCalling) {

        CommonFunc.showTheServiceClassErrorNotification(failMsg, failMsg, "NOTIFICATION_TYPE_NOTHING", context, true, false);
        isPurposeDone = true;
        // On failure the chain still moves on to the MOT download, so the broadcast is still
        // reached.
        downloadMotData();
    }

    /**
     * Downloads the mode-of-travel list, upserts each item by its MOT id, and calls sendBroadcast
     * on success and on failure alike.
     */
    private void downloadMotData(){

        meetingDetailsIntractor.reqToGetTheMOTListFromTheServer(context, new MeetingDetailsIntractor.OnMOTDetailsDownlodeLisner() {
            @Override
            public void OnMOTListDownlodeFail(String failMsg, String TAG, boolean isPeriodicCalling) {

                CommonFunc.showTheServiceClassErrorNotification(failMsg, failMsg, "NOTIFICATION_TYPE_NOTHING", context, true, false);
                isMotDone = true;
                sendBroadcast();
            }

            @Override
            public void OnMOTListDownlodeSuccess(ArrayList<ModeOfTravelDataModel> motList) {

                for (ModeOfTravelDataModel list : motList){

                    if (offlineDatabase.isMotAlreadyPresent(list.getMotId())){
                        offlineDatabase.updateMotDetails(list);
                    }else{
                        offlineDatabase.addMotToDatabase(list);
                    }
                }

                isMotDone = true;
                sendBroadcast();
            }
        });
    }

    /**
     * Can run several times per start, because each chain ends here. Every call sends the current
     * state, and only the call that finds all three tables filled stops the service.
     */
    private void sendBroadcast(){

        Boolean    isClientListDownloaded  = false;
        Boolean isPurposeListDownloaded    = false;
        Boolean      isMotListDownloaded   = false;

        // A table counts as downloaded when it has at least one row, whichever request filled it.
        if ( offlineDatabase.getClientsFromDBCount() == 0 ){
            isClientListDownloaded = false;
        }else {
            isClientListDownloaded = true;
        }
        if ( offlineDatabase.getMotFromDBCount() == 0 ){
            isMotListDownloaded = false;
        }else {
            isMotListDownloaded = true;
        }
        if ( offlineDatabase.getPurposesFromDBCount() == 0 ){
            isPurposeListDownloaded = false;
        }else {
            isPurposeListDownloaded = true;
        }

        // an empty client list counts as downloaded when the server reports no mapped clients
        if (noClientsMapped){
            isClientListDownloaded = true;
        }

        Intent intent = new Intent("DATA_DOWNLOAD_LISNER_BROADCAST_NAME");
        intent.putExtra("DATA_DOWNLOAD_LISNER_BROADCAST_isClientListDownloaded", isClientListDownloaded);
        intent.putExtra("DATA_DOWNLOAD_LISNER_BROADCAST_isPurposeListDownloaded", isPurposeListDownloaded);
        intent.putExtra("DATA_DOWNLOAD_LISNER_BROADCAST_isMotListDownloaded", isMotListDownloaded);

        // Both branches broadcast; only an all-true result also stops the service.
        if ( isClientListDownloaded && isMotListDownloaded && isPurposeListDownloaded ){
            context.sendBroadcast(intent);
            stopSelf();
        }else {
            context.sendBroadcast(intent);
        }

    }

    /**
     * Writes the buffered clients to the database off the main thread, then continues the chain to
     * the purpose request.
     */
    class LoadDatatask extends AsyncTask{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // Sets each client's status to "1" before inserting it.
            for (int i = 0 ; i < customerDataModelsTemp.size() ; i++){
                customerDataModelsTemp.get(i).setStatus("1");
                offlineDatabase.addClientToDatabase(customerDataModelsTemp.get(i));
            }
            return true;
        }

        @Override
        protected void onPostExecute(Object o) {
            // doInBackground always returns true, so this cast cannot fail.
            super.onPostExecute((Boolean) o);

            isClientsDone = true;
            // After the clients are stored, the purpose list is requested; its callbacks lead on
            // to MOT and then sendBroadcast.
            clientListDownloadPresentor.reqTOGetPurposeListFromPresenter(context);

        }
    }

    /**
     * Builds a high-priority notification on the tracking channel id that opens NavigationActivity
     * when tapped. It then promotes the service to the foreground with that notification.
     */
    private void showTheForegroundNotification(){

        CommonFunc.CreateTrackingNotificationChannel(context);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);

        Intent intent = new Intent(this, NavigationActivity.class);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0 for this
        // activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "NOTIFICATION_CHANNEL_ID_OF_TRACKING_NOTIFICATION");
        builder.setSmallIcon(R.drawable.app_ticker_icon);
        builder.setContentTitle("Travelize");
        builder.setLargeIcon(bitmap);
        builder.setTicker("Downloading started");
        builder.setContentText("Downloading data..");
        builder.setContentIntent(pendingIntent);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        startForeground(12, builder.build());
    }

}
