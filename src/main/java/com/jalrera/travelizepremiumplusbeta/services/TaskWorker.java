/*
 * Pushes records queued in the offline database to the server when WorkManager runs this worker.
 * doWork checks each queue's row count in a fixed order and starts an upload only for queues that
 * are not empty: user locations, direct visits, meeting statuses, km readings, complaints, then
 * check-ins and check-outs. Location rows are posted here through Retrofit and deleted once the
 * server accepts them. The other queues go to SyncActivityInteractor with listeners that only log
 * the outcome. Check-outs are chained behind a successful check-in through doCheckIn and
 * doCheckOut, and the worker reports success whatever the individual uploads return.
 */
package com.jalrera.travelizepremiumplusbeta.services;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.UserLocDataModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.SyncActivityInteractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.SyncActivityInteractorImp;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.APIService;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.CommonExceptionHandler;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskWorker extends Worker {
    /**
     * Opened once in the constructor and used for every count check; the location upload path
     * opens its own OfflineDatabase instances instead.
     */
    private OfflineDatabase offlineDatabase;
    /**
     * Null until postOfflineDataToTheServer runs; then holds a JSON text of the locations plus
     * user id of the last upload, used only as the payload of error reports.
     */
    private String Data = null;
    /**
     * Kept because the interactor calls and the location upload need a Context after construction.
     */
    private Context context;

    public TaskWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        System.out.println("----------------aaaaaaaaaaaaaaaa-------problem---");
        offlineDatabase = new OfflineDatabase(context);
        this.context=context;
    }

    @NonNull
    @Override
    public Result doWork() {
        // One interactor serves every queue below, and the check-in and check-out chain captures
        // it in its listeners.
        final SyncActivityInteractor interactor = new SyncActivityInteractorImp();
        // Each block locks on this worker instance around its count check and request. The
        // location upload is queued with enqueue, so its response is handled after this block and
        // possibly after doWork has returned.
        synchronized (this) {
            if (offlineDatabase.getUserLocCount() > 0) {
                postOfflineDataToTheServer(context);
            } else {
                System.out.println("----------------TTTTTTTTTTTTTTTTT-------offlineline else---");

            }
        }

        synchronized (this) {
            if (offlineDatabase.getVisitCountNo() > 0) {
                // Both listener methods only log; this worker takes no further action on either
                // outcome.
                interactor.reqToPerformDirectVisitFromServer(new SyncActivityInteractor.SyncDirectVisitReport() {
                    @Override
                    public void OnDirectVisitFailListerner(String response, String txt, boolean isFailled) {
                        System.out.println("----------------TTTTTTTTTTTTTTTTT-------visit failed---");
                    }

                    @Override
                    public void OnDirectVisitSuccessListner(String msg) {
                        System.out.println("----------------TTTTTTTTTTTTTTTTT-------visit success---");
                    }
                }, context);
            }
        }


        synchronized (this) {
            if (offlineDatabase.getMeetingStatusCount() > 0) {
                interactor.reqToPerformScheduleMeetingFromServer(new SyncActivityInteractor.SyncScheduleMeeting() {
                    @Override
                    public void OnScheduleMeetingFailListerner(String response, String failMsg, boolean isFailled) {
                        System.out.println("------TTTTTTTTTTTTTTTTTWWWWWW-------MEETING Failed---");
                    }

                    @Override
                    public void OnScheduleMeetingSuccessLisener(String msg) {
                        System.out.println("------TTTTTTTTTTTTTTTTTWWWWWW-------MEETINGsuccess---");
                    }
                }, context);

            }
        }


        synchronized (this) {
            if (offlineDatabase.getKmReadingCount() > 0) {
                interactor.reqToKmReadingFromServer(new SyncActivityInteractor.SyncKmReading() {
                    @Override
                    public void OnKmReadingSuccessLisener(String msg) {
                        System.out.println("------TTTTTTTTTTTTTTTTTWWWWWW------SyncKmReadingsuccess---");
                    }

                    @Override
                    public void OnScheduleMeetingFailListerner(String response, String failMsg, boolean isFailed) {
                        System.out.println("------TTTTTTTTTTTTTTTTTWWWWWW------SyncKmReadingFailed---");

                    }
                }, context);
            }
        }

        synchronized (this) {
            if (offlineDatabase.getComplainsListCount() > 0) {
                interactor.reqToComplaintsList(new SyncActivityInteractor.SyncComplaintsList() {
                    @Override
                    public void OnComplaintsFailListerner(String response, String text, boolean isFailed) {
                        System.out.println("------TTTTTTTTTTTTTTTTTWWWWWW------SyncKmReadingFailed---");
                    }

                    @Override
                    public void OnComplaintsSuccessLisener(String msg) {
                        System.out.println("------TTTTTTTTTTTTTTTTTWWWWWW------SyncKmReadingsuccess---");
                    }
                }, context);
            }
        }

        synchronized (this) {
            // Check-outs are sent directly only when no check-ins are pending. With a check-out
            // count of 2 and a check-in count of 0 this goes to doCheckOut; with 2 and 1 it goes
            // to doCheckIn, so the check-in is sent first.
            if (offlineDatabase.getCheckOutCountFromDb() > 0) {
                if (offlineDatabase.getCheckInCountFromDb() <= 0) {
                    doCheckOut(interactor,context);
                } else {
                    doCheckIn(interactor,context);
                }
            }
        }

        synchronized (this) {
            // Runs after the block above, whatever that block did, and re-reads the check-in
            // count; a successful check-in here also triggers doCheckOut for any pending
            // check-outs.
            if (offlineDatabase.getCheckInCountFromDb() > 0) {
                interactor.reqToPerformCheckInFromServer(new SyncActivityInteractor.SyncCheckinReports() {
                    @Override
                    public void OnCheckInSuccesListner(String msg) {
                        System.out.println("----------------TTTTTTTTTTTTTTTTT-------checkin success---");
                        doCheckOut(interactor,context);
                    }

                    @Override
                    public void OnCheckInFailListner(String msg, String but, boolean isfailed) {
                        System.out.println("----------------TTTTTTTTTTTTTTTTT-------checkin failed---");
                    }
                }, context);
            } else {
                System.out.println("----------------TTTTTTTTTTTTTTTTT-------checkin else---");


            }
        }
        // Returned unconditionally. Failures are only logged or reported, so WorkManager treats
        // the run as finished and does not retry it.
        return Result.success();
    }

    /**
     * Sends pending check-ins first and sends the pending check-outs only when the check-in
     * succeeds. With no check-ins left it goes straight to doCheckOut, and with neither it just
     * logs. A failed check-in ends the chain, so no check-outs are sent in that run.
     */
    private void doCheckIn(final SyncActivityInteractor interactor, final Context context) {
        synchronized (this) {
            if (offlineDatabase.getCheckInCountFromDb() > 0) {
                interactor.reqToPerformCheckInFromServer(new SyncActivityInteractor.SyncCheckinReports() {
                    @Override
                    public void OnCheckInSuccesListner(String msg) {
                        System.out.println("----------------TTTTTTTTTTTTTTTTT-------checkin success---");
                        doCheckOut(interactor,context);
                    }

                    @Override
                    public void OnCheckInFailListner(String msg, String but, boolean isfailed) {
                        System.out.println("----------------TTTTTTTTTTTTTTTTT-------checkin failed---");
                    }
                }, context);
            } else {
                if (offlineDatabase.getCheckOutCountFromDb() > 0) {
                    doCheckOut(interactor,context);
                } else {
                    System.out.println("----------------TTTTTTTTTTTTTTTTT-------check in else---");

                }
            }
        }

    }

    /**
     * Sends pending check-outs if any remain; unlike doCheckIn it takes no lock, and both listener
     * outcomes are only logged.
     */
    private void doCheckOut(SyncActivityInteractor interactor, Context context) {
        if (offlineDatabase.getCheckOutCountFromDb() > 0) {
            interactor.reqToPerformCheckOutFromServer(new SyncActivityInteractor.SyncCheckOutReports() {
                @Override
                public void OnCheckOutSuccesListner(String msg) {
                    System.out.println("----------------TTTTTTTTTTTTTTTTT-------checkout success---");

                }

                @Override
                public void OnCheckOutFailListner(String msg, String but, boolean isfailled) {
                    System.out.println("----------------TTTTTTTTTTTTTTTTT-------checkout failed---");

                }
            }, context);
        } else {
            System.out.println("----------------TTTTTTTTTTTTTTTTT-------check out else---");


        }
    }

    /**
     * Uploads every stored user location together with the user id read from preferences.
     */
    private void postOfflineDataToTheServer(final Context context) {
        APIService apiService = ApiUtils.getAPIService("https://accounts.fieldsync.example/premiumplusbetaclient/api/user/PostSaveOfflineCords/");
        // Built from its own read of the location table and used only by the error reports below;
        // the request body is built from sentLocs.
        Data = String.format("{\"OfflineCords\":\"%s\",\"UserId\":\"%s\"}", new Gson().toJson(new OfflineDatabase(context).getUserLocFromDb()), PreferenceUtils.getUserIdFromThePreference(context));
        // The callback captures this list, so the later delete acts on exactly these rows and not
        // on a fresh read.
        final ArrayList<UserLocDataModel> sentLocs = new OfflineDatabase(context).getUserLocFromDb();
        // enqueue returns at once; the callback below runs when the HTTP exchange ends.
        apiService.postOfflineCoordinatesToTheServer(new Gson().toJson(sentLocs), PreferenceUtils.getUserIdFromThePreference(context)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Deletes the sent locations only once the server accepts the batch with a
                    // 2xx response; locations stored since stay for the next upload.
                    new OfflineDatabase(context).deleteSentLocs(sentLocs);
                } else {
                    // A non-2xx reply keeps the rows and reports the endpoint name, a fixed
                    // message and Data, so the same locations are sent again on a later run.
                    new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),
                            "PostSaveOfflineCords/", "Response is unsuccesfull", Data).saveExceptionToServer();

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures also keep the rows; here the throwable's message is reported
                // instead of the fixed text.
                new CommonExceptionHandler(context, PreferenceUtils.getUserIdFromThePreference(context),
                        "PostSaveOfflineCords/", t.getMessage(), Data).saveExceptionToServer();
            }
        });


    }

}
