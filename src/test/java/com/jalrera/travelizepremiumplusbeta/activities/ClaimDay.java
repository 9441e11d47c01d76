package com.jalrera.travelizepremiumplusbeta.activities;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.customwidgits.LabelledSpinner;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.OfflineDirectVisitModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.SyncActivityInteractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.SyncActivityInteractorImp;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;
import com.jalrera.travelizepremiumplusbeta.utils.ServerConnectionUtils;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.Calendar;
import java.util.HashMap;

import static org.junit.Assert.assertTrue;

/**
 * Today's work as the app records it, for the claim screens: a check-in in Koramangala, a direct
 * visit to Sunrise Traders on MG Road (by bike) and a check-out in Indiranagar, stored in the
 * offline tables the way the check-in/out and direct-visit screens store them, then uploaded by
 * the sync interactor. The server builds the day's claim rows from them.
 */
public final class ClaimDay {

    static final String CHECK_IN_LAT = "12.935000", CHECK_IN_LNG = "77.614000", CHECK_IN_PLACE = "Koramangala, Bengaluru";
    static final String CLIENT_LAT = "12.975800", CLIENT_LNG = "77.606200", CLIENT_PLACE = "MG Road, Bengaluru";
    static final String CHECK_OUT_LAT = "12.978400", CHECK_OUT_LNG = "77.640800";
    /** Per-km fares of the seeded modes: the visit's (Bike, id 2) and the check-out's (the default mode, set to Car, id 3). */
    static final double BIKE_FARE = 3.5, CHECK_OUT_FARE = 8.0;

    private static final String CLAIMS_URL = "https://accounts.backend-host.example/premiumplusbetaclient/api/user/";

    private ClaimDay() {
    }

    /** Logs in through the login screen and forgets the screens it started (the splash), so a test sees only its own. */
    public static void logIn() {
        AppTestSupport.logIn();
        ShadowApplication started = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        started.clearNextStartedActivities();
        while (started.getNextStartedActivityForResult() != null) {
            // drained
        }
    }

    /** Records and uploads today's check-in, visit and check-out; the check-out place is named as given. */
    static void recordToday(String checkOutPlace) {
        Context context = RuntimeEnvironment.getApplication();
        OfflineDatabase db = new OfflineDatabase(context);
        long checkIn = todayAt(9), visit = todayAt(11), checkOut = todayAt(18);

        db.insertCheckInValue(CHECK_IN_PLACE, CHECK_IN_LAT, CHECK_IN_LNG, String.valueOf(checkIn), "false");
        PreferenceUtils.setUserHasCheckedIn(context, String.valueOf(checkIn));

        OfflineDirectVisitModel v = new OfflineDirectVisitModel();
        v.setUserId(PreferenceUtils.getUserIdFromThePreference(context));
        v.setClientId("1");
        v.setFullName("Sunrise Traders");
        v.setPhone("9845012345");
        v.setClientLat(CLIENT_LAT);
        v.setClientLng(CLIENT_LNG);
        v.setClientLocation(CLIENT_PLACE);
        v.setLatitude(CHECK_IN_LAT);
        v.setLongitude(CHECK_IN_LNG);
        v.setLocation(CHECK_IN_PLACE);
        v.setEndLatitude(CLIENT_LAT);
        v.setEndLongitude(CLIENT_LNG);
        v.setEndLocation(CLIENT_PLACE);
        v.setInTime("11:00 AM");
        v.setOutTime("11:30 AM");
        v.setStatus("Completed");
        v.setPurposeID("1");
        v.setModeOfTravel("Bike");
        v.setMotID("2");
        v.setRemarks("Order taken");
        v.setTravelizeRemarks("0.01");
        v.setIsMockLocation("false");
        v.setAttachment("");
        v.setMeetingDateRefNo(String.valueOf(visit));
        db.insertOfflineDirectVisitValue(v);

        PreferenceUtils.addDefaultMOT(context, "3", "Car");
        db.insertCheckOutValue(checkOutPlace, CHECK_OUT_LAT, CHECK_OUT_LNG, String.valueOf(checkOut), "false");
        PreferenceUtils.setUserHasCheckedOut(context);

        SyncActivityInteractorImp sync = new SyncActivityInteractorImp();
        sync.reqToPerformCheckInFromServer(new SyncActivityInteractor.SyncCheckinReports() {
            @Override
            public void OnCheckInSuccesListner(String message) {
            }

            @Override
            public void OnCheckInFailListner(String title, String body, boolean reload) {
            }
        }, context);
        AppTestSupport.idleUntil(() -> db.getCheckInCountFromDb() == 0);
        sync.reqToPerformDirectVisitFromServer(new SyncActivityInteractor.SyncDirectVisitReport() {
            @Override
            public void OnDirectVisitSuccessListner(String message) {
            }

            @Override
            public void OnDirectVisitFailListerner(String title, String body, boolean restartButton) {
            }
        }, context);
        AppTestSupport.idleUntil(() -> db.getVisitCountNo() == 0);
        sync.reqToPerformCheckOutFromServer(new SyncActivityInteractor.SyncCheckOutReports() {
            @Override
            public void OnCheckOutSuccesListner(String message) {
            }

            @Override
            public void OnCheckOutFailListner(String title, String body, boolean reload) {
            }
        }, context);
        AppTestSupport.idleUntil(() -> db.getCheckOutCountFromDb() == 0);
    }

    /** A day's claim of a food amount, sent the way the claim screens send it (PostAddClaims through ServerConnectionUtils). */
    public static void submitClaim(String date, String kms, String foodAmount) {
        HashMap<String, String> claim = new HashMap<>();
        claim.put("UserId", AppTestSupport.SEEDED_USER_ID);
        claim.put("RefNo", String.valueOf(System.currentTimeMillis()));
        claim.put("KMsTravelled", kms);
        claim.put("FoodClaimAmount", foodAmount);
        claim.put("ClaimDate", date);
        String answer = ServerConnectionUtils.performPostCall(CLAIMS_URL + "PostAddClaims/", claim);
        assertTrue(answer, answer.contains("\"Success\":1"));
    }

    /** Today's claims as the server lists them (PostClaimDetails, the Claims tab's call), empty when there are none. */
    static JsonArray todaysClaims() {
        HashMap<String, String> range = new HashMap<>();
        range.put("UserId", AppTestSupport.SEEDED_USER_ID);
        range.put("FromDate", CommonFunc.getTodayDate());
        range.put("ToDate", CommonFunc.getTodayDate());
        JsonObject answer = JsonParser.parseString(ServerConnectionUtils.performPostCall(CLAIMS_URL + "PostClaimDetails/", range)).getAsJsonObject();
        return answer.has("Claims") ? answer.getAsJsonArray("Claims") : new JsonArray();
    }

    /** Opens today's visits as the Home screen's claims text does, and waits for the rows and the modes of travel. */
    static ActivityController<ClaimsVisitDetailsAct> openTodaysVisits(int rows) {
        String today = CommonFunc.getTodayDate();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClaimsVisitDetailsAct.class)
                .setAction(today + "'s visits").putExtra("date", today);
        ActivityController<ClaimsVisitDetailsAct> controller = Robolectric.buildActivity(ClaimsVisitDetailsAct.class, intent).setup();
        ClaimsVisitDetailsAct screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.fragment_leave_recycleview_id);
        LabelledSpinner modes = screen.findViewById(R.id.activity_claims_travel_by_spinner_id);
        AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows
                && modes.getSpinner().getCount() == 4);
        return controller;
    }

    /** The shown row at a position of the day's list. */
    static View row(ClaimsVisitDetailsAct screen, int position) {
        RecyclerView list = screen.findViewById(R.id.fragment_leave_recycleview_id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The kilometres a row shows ("4.62 kms"). */
    static double km(View row) {
        return Double.parseDouble(text(row, R.id.claims_visit_details_distance_travelled).split(" ")[0]);
    }

    private static long todayAt(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
