/*
 * Shows how many offline records of each kind are waiting to be uploaded, lets the user upload
 * each kind, and refreshes the locally stored client list when its size differs from the server's
 * count. onResume registers a receiver for "SYNC_RECEIVER_ACTION", shows the loading dialog and
 * asks for the server's client count. The count callbacks dismiss that dialog, show or hide the
 * download button and redraw the rows from the local database. A download replaces the stored
 * clients in a background task, then asks for the count again. Location rows are posted directly
 * with Retrofit, while the other kinds go through the sync presenter. onStop unregisters the
 * receiver, cancels any location upload still in flight and dismisses the dialog.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.adapters.SyncDataAdapter;
import com.jalrera.travelizepremiumplusbeta.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.CustomerDataModel;
import com.jalrera.travelizepremiumplusbeta.model.SyncModel;
import com.jalrera.travelizepremiumplusbeta.model.UserLocDataModel;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.PurposeList;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.ClientListDownloadPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.SyncActivityPresenter;
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.ClientListDownloadPresentorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.SyncActivityPresenterImp;
import com.jalrera.travelizepremiumplusbeta.mvp.views.ClientListDownloadView;
import com.jalrera.travelizepremiumplusbeta.mvp.views.SyncActivityView;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the view for both presenters, which are built with this activity, and as the click
 * listener for the client download button.
 */
public class SyncActivity extends SupportActivity implements View.OnClickListener, ClientListDownloadView, SyncActivityView {
    /**
     * Shared by the count rows, the check-out guard and LoadDatatask, which uses it from a
     * background thread.
     */
    private OfflineDatabase offlineDatabase = null;
    private SyncActivityPresenter syncActivityPresenter = null;
    /**
     * Built lazily by showProgressDialog and set back to null on dismiss, so every show after a
     * dismiss builds a new Dialog.
     */
    private Dialog dialogProgress = null;
    /**
     * Kept so onStop can cancel the location upload; the failure callback then sees the
     * cancellation and returns early.
     */
    private Call<ResponseBody> callToSyncDataToTheServer = null;
    private ClientListDownloadPresentor clientListDownloadPresentor = null;
    /**
     * Holds the last downloaded client list for LoadDatatask to read; it is cleared and refilled
     * on each successful download.
     */
    private ArrayList<CustomerDataModel> customerDataModelsTemp = new ArrayList<>();
    private LoadDatatask loadDatatask = null;
    /**
     * Text describing the location upload, used only as context in exception reports.
     */
    private String Data = null;
    /**
     * Separate progress dialog for the client download; dismissClientsProgressDialog reads it
     * without a null check, so showClientsProgressDialog must run first.
     */
    private ProgressDialog thedialog = null;
    /**
     * Keeps registration and unregistration paired, because unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    private boolean isBroadcastRegistred = false;
    /**
     * Dismisses any loading dialog, shows the intent's "msg" extra in an alert, then redraws the
     * counts, since the database may have changed.
     */
    BroadcastReceiver syncResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dismissProgressDialog();
            CommonFunc.commonDialog(SyncActivity.this, getString(R.string.alert), intent.getStringExtra("msg"), false,
                    SyncActivity.this, findViewById(R.id.activity_sync_top_view_id));
            setTheSyncData();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The flag prevents a second registration when onResume runs again without an onStop in
        // between.
        registerBroadCastStuff();
        // The dialog stays up until one of the client count callbacks dismisses it.
        showProgressDialog();
        clientListDownloadPresentor.reqToGetTheClientListCount(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout mFrameLayout = (RelativeLayout) findViewById(R.id.content_support);
        // The screen's layout is inflated into the support activity's container, and every
        // findViewById below depends on it.
        getLayoutInflater().inflate(R.layout.activity_sync, mFrameLayout);
        getSupportActionBar().setTitle("Sync");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Must exist before any count callback or refresh calls setTheSyncData.
        offlineDatabase = new OfflineDatabase(this);

        ((SwipeRefreshLayout) findViewById(R.id.activity_sync_swipe_refresh_id)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((SwipeRefreshLayout) findViewById(R.id.activity_sync_swipe_refresh_id)).setRefreshing(false);
                setTheSyncData();
            }
        });

        // Its results come back through afterGettingClientCount* and afterClientListDownload*.
        clientListDownloadPresentor = new ClientListDownloadPresentorImp(this);

        syncActivityPresenter = new SyncActivityPresenterImp(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        // The try keeps onStop going, so the call is still cancelled and the dialog dismissed if
        // unregistering throws.
        try {
            unregisterBroadcast();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (callToSyncDataToTheServer != null)
            callToSyncDataToTheServer.cancel();
        dismissProgressDialog();
    }


    /**
     * Sends every stored location as JSON together with the user id. The sent locations are deleted
     * only after a successful response, so on failure they stay for a later retry. Either way the
     * rows are redrawn.
     */
    private void postOfflineDataToTheServer() {
        showProgressDialog();
        // This local instance shadows the field and is used only for this upload.
        OfflineDatabase offlineDatabase = new OfflineDatabase(SyncActivity.this);
        Gson gson = new Gson();
        // Captured once and final, so the success callback deletes exactly the rows sent here and
        // leaves any stored later.
        final ArrayList<UserLocDataModel> sentLocs = offlineDatabase.getUserLocFromDb();
        String offlineCoordinatesString = gson.toJson(sentLocs);

        String userId = PreferenceUtils.getUserIdFromThePreference(this);

        // Builds the Retrofit call that carries the serialized list and the user id as its two
        // arguments.
        callToSyncDataToTheServer = ApiUtils.getAPIService("https://accounts.example/client/api/user/PostSaveOfflineCords/")
                .postOfflineCoordinatesToTheServer(offlineCoordinatesString, userId);

        // Reads the stored locations a second time to build the report text; it plays no part in
        // the request.
        Data = String.format("{\"OfflineCords\":\"%s\",\"UserId\":\"%s\"}", new Gson().toJson(new OfflineDatabase(SyncActivity.this).getUserLocFromDb()),
                PreferenceUtils.getUserIdFromThePreference(SyncActivity.this));
        // Retrofit on Android delivers these callbacks on the main thread, so they can touch
        // dialogs and views directly.
        callToSyncDataToTheServer.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissProgressDialog();
                // isSuccessful is true only for HTTP status codes 200 to 299; any other code
                // leaves the locations stored.
                if (response.isSuccessful()) {
                    CommonFunc.commonDialog(SyncActivity.this, getString(R.string.alert), "Offline data synced successfully", false, SyncActivity.this
                            , findViewById(R.id.activity_sync_top_view_id));
                    //delete the synced locations from the local database; those stored since stay
                    new OfflineDatabase(SyncActivity.this).deleteSentLocs(sentLocs);
                } else {
                    CommonFunc.commonDialog(SyncActivity.this, getString(R.string.alert), getString(R.string.justErrorCode) + " 81", false, SyncActivity.this
                            , findViewById(R.id.activity_sync_top_view_id));
                    new CommonExceptionHandler(SyncActivity.this, PreferenceUtils.getUserIdFromThePreference(SyncActivity.this), "PostSaveOfflineCords/", "Response is unsuccesfull", Data).saveExceptionToServer();
                }
                // Runs for both outcomes, so the location row shows the count after any deletion.
                setTheSyncData();

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A cancel comes from onStop, so no dialog is shown and no error is reported for
                // an activity that is stopping.
                if (call.isCanceled()) return;
                dismissProgressDialog();
                CommonFunc.commonDialog(SyncActivity.this, getString(R.string.noInternetAlert), getString(R.string.noInternetMessage) + " 80", false, SyncActivity.this
                        , findViewById(R.id.activity_sync_top_view_id));
                setTheSyncData();

                //function to save error to the server
                if (NetworkUtils.isConnected(SyncActivity.this))
                    new CommonExceptionHandler(SyncActivity.this, PreferenceUtils.getUserIdFromThePreference(SyncActivity.this), "PostSaveOfflineCords/", t.getMessage(),
                            Data).saveExceptionToServer();

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the download button uses this listener; it is attached in
        // afterGettingClientCountSuccess.
        switch (v.getId()) {
            case R.id.sync_act_offline_clients_list_button:
                // The download starts only when the check returns true; in that case the loading
                // dialog is shown first.
                if (NetworkUtils.checkInternetAndOpenDialog(this, this, findViewById(R.id.activity_sync_top_view_id))) {
                    showProgressDialog();
                    clientListDownloadPresentor.reqToGetTheCompleteClientList(this);
                }
                break;
        }
    }

    @Override
    public void showProgressDialog() {
        if (dialogProgress == null) {
            dialogProgress = new Dialog(this);
            dialogProgress.setCancelable(false);
            // A transparent window background leaves only the loading layout visible.
            dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogProgress.setContentView(R.layout.loaging_layout);
        }
        // Calling this several times shows the same dialog once.
        if (!dialogProgress.isShowing())
            dialogProgress.show();
    }

    @Override
    public void dismissProgressDialog() {
        if (dialogProgress != null) {
            if (dialogProgress.isShowing())
                dialogProgress.dismiss();
            // Clearing the reference makes the next showProgressDialog build a new dialog.
            dialogProgress = null;
        }
    }

    //fun to register broadcast stuff
    private void registerBroadCastStuff() {
        if (!isBroadcastRegistred) {
            registerReceiver(syncResultReceiver, new IntentFilter("SYNC_RECEIVER_ACTION"));
            isBroadcastRegistred = true;
        }
    }

    //function to set the proper list in the sync data
    private void setTheSyncData() {
        // The rows are rebuilt from the current database counts on each call; for example, 3
        // stored locations give "3 track data's to sync", false, "SYNC_LOC_FLAG". The boolean is
        // true only when the count is zero.
        ArrayList<SyncModel> syncModels = new ArrayList<>();

        syncModels.add(new SyncModel(offlineDatabase.getUserLocCount() + " track data's to sync", offlineDatabase.getUserLocCount() == 0,
                "SYNC_LOC_FLAG"));
        syncModels.add(new SyncModel(offlineDatabase.getVisitCountNo() + " direct visit's to sync", offlineDatabase.getVisitCountNo() == 0,
                "SYNC_DIRECT_VISIT_FLAG"));
        syncModels.add(new SyncModel(offlineDatabase.getCheckInCountFromDb() + " check-in  data's to sync", offlineDatabase.getCheckInCountFromDb() == 0,
                "SYNC_CHECK_IN_FLAG"));
        syncModels.add(new SyncModel(offlineDatabase.getCheckOutCountFromDb() + " check-out  data's to sync", offlineDatabase.getCheckOutCountFromDb() == 0,
                "SYNC_CHECK_OUT_FLAG"));
        syncModels.add(new SyncModel(offlineDatabase.getMeetingStatusCount() + " meeting status data's to sync", offlineDatabase.getMeetingStatusCount() == 0,
                "SYNC_MEETING_STATUS_LOCAL_DB_FLAG"));
        syncModels.add(new SyncModel(offlineDatabase.getKmReadingCount() + " meter reading data's to sync", offlineDatabase.getKmReadingCount() == 0,
                "SYNC_METER_READING_LOCAL_DB_FLAG"));
        syncModels.add(new SyncModel(offlineDatabase.getComplainsListCount() + " add complaints data's to sync", offlineDatabase.getComplainsListCount() == 0,
                "SYNC_COMPLAINS_FLAG"));


        ((RecyclerView) findViewById(R.id.activity_sync_recycleview_id)).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ((RecyclerView) findViewById(R.id.activity_sync_recycleview_id)).setAdapter(
                new SyncDataAdapter(syncModels, this, this, findViewById(R.id.activity_sync_top_view_id)));
    }

    //function to unregister broadcast stuff
    private void unregisterBroadcast() {
        if (isBroadcastRegistred) {
            unregisterReceiver(syncResultReceiver);
            isBroadcastRegistred = false;
        }
    }

    /**
     * Dispatches on the flag strings given to the rows in setTheSyncData; a flag that matches no
     * case does nothing.
     */
    public void OnSyncData(String flag) {
        switch (flag) {
            case "SYNC_LOC_FLAG":
                // Checks the database directly, so with no stored locations it shows an alert and
                // sends no request.
                if (!new OfflineDatabase(this).getUserLocFromDb().isEmpty()) {
                    postOfflineDataToTheServer();

                } else {
                    CommonFunc.commonDialog(SyncActivity.this, getString(R.string.alert), "No offline track data to sync", false, SyncActivity.this
                            , findViewById(R.id.activity_sync_top_view_id));
                }
                break;
            case "SYNC_CHECK_IN_FLAG":
                // The toast appears as soon as the presenter is called, before any result arrives.
                syncActivityPresenter.syncCheckInDataFromPresenter(this, this, findViewById(R.id.activity_sync_top_view_id));
                Toast.makeText(this, "Syncing check-in...", Toast.LENGTH_SHORT).show();
                break;
            case "SYNC_CHECK_OUT_FLAG":
                // Check-outs are held back while check-ins remain; for example, with 2 pending
                // check-ins only the "Sync check-in first" toast is shown.
                if (offlineDatabase.getCheckInCountFromDb() > 0) {
                    // Closes any loading dialog that is open, because no request starts on this
                    // path.
                    dismissProgressDialog();
                    Toast.makeText(this, "Sync check-in first", Toast.LENGTH_SHORT).show();
                } else {
                    syncActivityPresenter.syncCheckOutDataFromPresenter(this, this, findViewById(R.id.activity_sync_top_view_id));
                    Toast.makeText(this, "Syncing check-out...", Toast.LENGTH_SHORT).show();
                }
                break;
            case "SYNC_DIRECT_VISIT_FLAG":
                syncActivityPresenter.syncDirectVisitDataFromPresenter(this, this, findViewById(R.id.activity_sync_top_view_id));
                Toast.makeText(this, "Syncing direct visit...", Toast.LENGTH_SHORT).show();
                break;
            case "SYNC_MEETING_STATUS_LOCAL_DB_FLAG":
                syncActivityPresenter.syncScheduleMeetingDataFromPresenter(this, this, findViewById(R.id.activity_sync_top_view_id));
                Toast.makeText(this, "Syncing meeting status...", Toast.LENGTH_SHORT).show();
                break;
            case "SYNC_METER_READING_LOCAL_DB_FLAG":
                syncActivityPresenter.syncKmMeterReadingFromPresenter(this, this, findViewById(R.id.activity_sync_top_view_id));
                Toast.makeText(this, "Syncing meter reading status...", Toast.LENGTH_SHORT).show();
                break;
            case "SYNC_COMPLAINS_FLAG":
                syncActivityPresenter.syncComplaintsDataFromPresenter(this, this, findViewById(R.id.activity_sync_top_view_id));
                Toast.makeText(this, "Syncing add complains status...", Toast.LENGTH_SHORT).show();
                break;


        }
    }

    @Override
    public void afterClientListDownloadFail(String respo, String headerMessage, boolean isTokenExpire) {
        dismissProgressDialog();
        CommonFunc.commonDialog(SyncActivity.this, headerMessage, respo, isTokenExpire, SyncActivity.this
                , findViewById(R.id.activity_sync_top_view_id));
    }

    @Override
    public void afterClientListDownloadSuccess(ArrayList<CustomerDataModel> customerDataModels) {
        // Copies the list before the task starts, because doInBackground reads this field and not
        // the callback's argument.
        customerDataModelsTemp.clear();
        customerDataModelsTemp.addAll(customerDataModels);

        // A running or pending task is cancelled and replaced; each branch ends with a new
        // instance, because an AsyncTask can execute only once.
        if (loadDatatask == null) {
            loadDatatask = new LoadDatatask();
        } else if (loadDatatask.getStatus() == AsyncTask.Status.RUNNING || loadDatatask.getStatus() == AsyncTask.Status.PENDING) {
            loadDatatask.cancel(true);
            loadDatatask = null;
            loadDatatask = new LoadDatatask();
        } else {
            loadDatatask = new LoadDatatask();
        }
        loadDatatask.execute();


    }

    @Override
    public void afterGettingClientCountFail(String response, String headerMessage, boolean isTokenExpire) {
        dismissProgressDialog();
        CommonFunc.commonDialog(SyncActivity.this, headerMessage, response, isTokenExpire, SyncActivity.this
                , findViewById(R.id.activity_sync_top_view_id));
        setTheSyncData();

    }

    @Override
    public void afterGettingClientCountSuccess(int totalClients) {
        dismissProgressDialog();
        // Equal counts hide the download layout; for example, 120 on the server against 118 stored
        // shows the layout and wires its button.
        if (totalClients == offlineDatabase.getClientsFromDBCount()) {
            findViewById(R.id.sync_act_offline_clients_list_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.sync_act_offline_clients_list_layout).setVisibility(View.VISIBLE);

            findViewById(R.id.sync_act_offline_clients_list_button).setOnClickListener(this);
        }
        setTheSyncData();
    }

    @Override
    public void syncSuccessFully(String result) {
        CommonFunc.commonDialog(SyncActivity.this, getString(R.string.alert), "Synced successfully", false, SyncActivity.this
                , findViewById(R.id.activity_sync_top_view_id));
        setTheSyncData();
    }

    @Override
    public void syncFailure(String respo, String header, boolean flag) {
        CommonFunc.commonDialog(SyncActivity.this, header, respo, flag, SyncActivity.this
                , findViewById(R.id.activity_sync_top_view_id));
    }

    @Override
    public void downloadMeetingPurposeListSuccess(ArrayList<PurposeList> purposeLists) {

    }

    @Override
    public void downloadMeetingPurposeListFailed(String respo, String header, boolean flag) {

    }

    //Async task to replace the stored clients in the db with the downloaded list
    class LoadDatatask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... urls) {
            // Every stored client is deleted first, so afterwards the table holds only the
            // downloaded list.
            offlineDatabase.deleteAllClients();
            for (int i = 0; i < customerDataModelsTemp.size(); i++) {
                // Each downloaded client has its status set to "1" before it is inserted.
                customerDataModelsTemp.get(i).setStatus("1");
                offlineDatabase.addClientToDatabase(customerDataModelsTemp.get(i));
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean fileTransferStatus) {
            super.onPostExecute(fileTransferStatus);
            // The new count comparison hides the download layout once the stored count matches the
            // server's.
            clientListDownloadPresentor.reqToGetTheClientListCount(SyncActivity.this);
        }
    }


    @Override
    public void showClientsProgressDialog() {
        // The loading dialog is hidden but its reference is kept, so a later showProgressDialog
        // shows that same Dialog again.
        if (dialogProgress != null) {
            if (dialogProgress.isShowing())
                dialogProgress.dismiss();
        }
        // A new ProgressDialog is built on each call, and the field is set to the newest one.
        thedialog = new ProgressDialog(this);
        thedialog.setMessage("Downloading Clients..");
        thedialog.setCancelable(false);
        thedialog.getWindow().setGravity(Gravity.CENTER);
        thedialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        thedialog.setContentView(R.layout.loaging_layout);
        thedialog.show();
    }

    @Override
    public void dismissClientsProgressDialog() {
        // Assumes thedialog was created by showClientsProgressDialog.
        if (thedialog.isShowing()) {
            thedialog.dismiss();
        }
    }
}
