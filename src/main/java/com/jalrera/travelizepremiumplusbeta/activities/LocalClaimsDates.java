/*
 * Shows, for one chosen month, the list of dates with local claim visits and their distances. On
 * creation the selected month and year default to the current ones, and every resume,
 * swipe-to-refresh or valid pick in the month dialog asks the presenter to load that month. The
 * presenter answers through the view callbacks: success fills the list behind a header row,
 * failure shows the message with an empty list. The progress dialog is created lazily and dropped
 * on stop, when the presenter is also told to stop. Tapping a date row opens the visit details
 * screen for that date.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplusbeta.model.VisitByDateDataModel;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.LocalClaimsPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.LocalClaimsPresentorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.views.LocalClaimsView;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.whiteelephant.monthpicker.MonthPickerDialog;

import java.util.ArrayList;

/**
 * Acts as the view for the presenter: it starts requests with itself as the callback target and
 * renders the success, failure and progress callbacks.
 */
public class LocalClaimsDates extends SupportActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        LocalClaimsView {
    private LocalClaimsPresentor localClaimsPresentor = null;

    /**
     * Month as a 1-based number string and the four-digit year, kept so that refresh and resume
     * reload the month last chosen.
     */
    private String selectedMonthTemp = "";
    private String selectedYearTemp = "";
    /**
     * Lazily created loading dialog; null whenever none is held.
     */
    private Dialog dialog = null;

    /**
     * select the month and year from the date picker
     */

    private void selectMonthANYear() {
        // The picker opens on the current month and year and allows all twelve months of last year
        // and this year; future months of this year stay selectable, so they are rejected in the
        // callback instead.
        new MonthPickerDialog.Builder(this, new MonthPickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(int selectedMonth, int selectedYear)
            {

                AppCompatTextView textViewMonthANDYear = (AppCompatTextView) findViewById(R.id.fragment_leave_month_and_year_textview_id);
                // The picker month is 0-based like the current month it is compared with, so with
                // the current month 4, picking 5 in this year is refused, while any month of last
                // year passes.
                if (selectedMonth > CommonFunc.getCurrentMonth() && selectedYear == CommonFunc.getCurrentYear()) {
                    Toast.makeText(LocalClaimsDates.this, "You can not claim for upcoming month", Toast.LENGTH_SHORT).show();
                } else {

                    // Stored as 1-based for the request: a picked month of 2 becomes "3".
                    selectedMonthTemp = String.valueOf(selectedMonth + 1);
                    selectedYearTemp = String.valueOf(selectedYear);


                    textViewMonthANDYear.setText(CommonFunc.decodeMonth(selectedMonth) + " " + selectedYear);
                    // The chosen month is shown and requested at once; the stored values are
                    // reused by later refreshes and resumes.
                    localClaimsPresentor.reqToGetTheLocalClaimsDates(LocalClaimsDates.this, selectedMonthTemp, selectedYearTemp, LocalClaimsDates.this, findViewById(R.id.fragment_leave_info_top_view));

                }

            }
        }, CommonFunc.getCurrentYear(), CommonFunc.getCurrentMonth()).setMonthAndYearRange(0, 11, CommonFunc.getCurrentYear() - 1, CommonFunc.getCurrentYear()).build().

                show();

    }
    @Override
    public void OnLocalClaimsDateDownlodeFail(String s, String rowdata, boolean isRemoveAllClaims) {

        // Skips any UI work when the callback arrives after the activity is no longer present.
        if (CommonFunc.isActivityPresent(LocalClaimsDates.this)) {
            // An adapter over an empty list replaces whatever the previous month showed, so only
            // the message remains.
            ArrayList<VisitByDateDataModel> visitByDateDataModels = new ArrayList();

            findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.VISIBLE);
            ((AppCompatTextView) findViewById(R.id.fragment_leave_alert_textview_id)).setText(s);

            RecyclerView recyclerView = ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id));



            recyclerView.setLayoutManager(new LinearLayoutManager(LocalClaimsDates.this, RecyclerView.VERTICAL, false));

            recyclerView.setAdapter(new LocalClaimsAdapter(visitByDateDataModels));


        }

    }

    @Override
    public void OnLocalClaimsDateDownlodeSuccess(ArrayList<VisitByDateDataModel> visitByDateDataModels) {
        if (CommonFunc.isActivityPresent(LocalClaimsDates.this)) {


            // Prints the received list as JSON to standard output.
            System.out.println("hhhhhhhhhhhh-----visitByDateDataModels-----------" + new Gson().toJson(visitByDateDataModels));
            ArrayList<VisitByDateDataModel> visitByDateDataModelsTemp = new ArrayList<>();
            // A null first entry marks the header row; the adapter maps null entries to the header
            // view type, so 3 dates give 4 items with the header at position 0.
            visitByDateDataModelsTemp.add(null);
            visitByDateDataModelsTemp.addAll(visitByDateDataModels);

            findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.GONE);

            ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setLayoutManager(new LinearLayoutManager(LocalClaimsDates.this, RecyclerView.VERTICAL, false));
            ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setAdapter(new LocalClaimsAdapter(visitByDateDataModelsTemp));

        }

    }

    @Override
    public void dismissProgressDialog() {
        if (CommonFunc.isActivityPresent(LocalClaimsDates.this)) {
            // Clearing the reference after dismissing makes the next showProgressDialog build a
            // fresh dialog.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the month and year card is handled; it opens the month picker.
        if (v.getId() == R.id.fragment_leave_month_and_year_cardview_id) {
            selectMonthANYear();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The screen layout is inflated into the content area of the parent layout rather than set
        // as the whole content view.
        RelativeLayout content_frame = (RelativeLayout) findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_leave_info, content_frame);

        // The title is whatever string the launching intent carried as its action.
        getSupportActionBar().setTitle(getIntent().getAction());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);




        // The toolbar's back arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // The add button of the shared layout is hidden here; only the month card and the list are
        // used.
        findViewById(R.id.fragment_leave_add_leave_floatbutton).setVisibility(View.GONE);



        ((AppCompatTextView) findViewById(R.id.fragment_leave_alert_textview_id)).setText("");
        findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.GONE);


        findViewById(R.id.fragment_leave_month_and_year_cardview_id).setVisibility(View.VISIBLE);
        findViewById(R.id.fragment_leave_month_and_year_cardview_id).setOnClickListener(this);

        ((AppCompatTextView) findViewById(R.id.fragment_leave_month_and_year_textview_id)).setText(CommonFunc.getTodayMonthAndYear());

        // Defaults match what the picker would store for the current month, so the first load in
        // onResume asks for this month.
        selectedMonthTemp = String.valueOf(CommonFunc.getCurrentMonth() + 1);
        selectedYearTemp = String.valueOf(CommonFunc.getCurrentYear());


        ((SwipeRefreshLayout) findViewById(R.id.fragment_leave_swipe_refresh_id)).setOnRefreshListener(LocalClaimsDates.this);
        // The presenter is created here, before onResume makes the first request with it.
        localClaimsPresentor = new LocalClaimsPresentorImp(this);




    }

    @Override
    public void onRefresh() {
        ((SwipeRefreshLayout) findViewById(R.id.fragment_leave_swipe_refresh_id)).setRefreshing(false);
        // The spinner is stopped immediately; the loading dialog of the presenter's request takes
        // its place.
        localClaimsPresentor.reqToGetTheLocalClaimsDates(LocalClaimsDates.this, selectedMonthTemp, selectedYearTemp, LocalClaimsDates.this, findViewById(R.id.fragment_leave_info_top_view));


    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the details screen shows fresh data for the
        // selected month.
        localClaimsPresentor.reqToGetTheLocalClaimsDates(LocalClaimsDates.this, selectedMonthTemp, selectedYearTemp, LocalClaimsDates.this, findViewById(R.id.fragment_leave_info_top_view));

    }


    @Override
    public void onStop() {
        super.onStop();
        // The presenter is stopped before the dialog is dismissed, so the request it was running
        // should not reach the screen after stop.
        if (localClaimsPresentor != null) {
            localClaimsPresentor.reqToStopMvp();
        }
        dismissProgressDialog();
    }



    @Override
    public void showProgressDialog() {
        if (CommonFunc.isActivityPresent(LocalClaimsDates.this)) {
            // One dialog is reused across calls; it cannot be cancelled by the user and has a
            // transparent window background.
            if (dialog == null) {
                dialog = new Dialog(this);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.loaging_layout);
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }


    /**
     * Lists date rows with a header; a null list entry is rendered as the header and any other
     * entry as a date row.
     */
    class LocalClaimsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<VisitByDateDataModel> visitByDateDataModels = null;
        /**
         * View type ids; any type other than ROW gets the header layout.
         */
        private int HEADER = 10;
        private int ROW = 11;

        public LocalClaimsAdapter(ArrayList<VisitByDateDataModel> visitByDateDataModels) {
            this.visitByDateDataModels = visitByDateDataModels;
        }

        @Override
        public int getItemCount() {
            return visitByDateDataModels.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (visitByDateDataModels.get(position) == null) {
                return HEADER;
            }

            return ROW;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Header holders get no data; only date rows are bound.
            if (holder instanceof LocalClaimsHolder) {
                LocalClaimsHolder verificationRequestHolder = (LocalClaimsHolder) holder;

                ((LocalClaimsHolder) holder).linearLayoutCompat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(LocalClaimsDates.this, ClaimsVisitDetailsAct.class);
                        // The position is read when the row is tapped, not when it is bound, so
                        // the tapped row's current date is used; the action holds the text
                        // "<date>'s visits" and the extra "date" holds the plain date.
                        i.setAction(visitByDateDataModels.get(holder.getAdapterPosition()).getOnDate() + "'s visits");
                        i.putExtra("date", visitByDateDataModels.get(holder.getAdapterPosition()).getOnDate());
                        startActivity(i);
                        Log.d("ClaimsDatesetAction= ", visitByDateDataModels.get(holder.getAdapterPosition()).getOnDate());
                    }
                });


                // The empty-string prefix turns the date and distance values into text before they
                // are set.
                verificationRequestHolder.textViewDate.setText("" + visitByDateDataModels.get(holder.getAdapterPosition()).getOnDate());
                verificationRequestHolder.textViewKms.setText("" + visitByDateDataModels.get(holder.getAdapterPosition()).getDistance());



            }
        }

        @Override
        public @NonNull
        RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            if (viewType == ROW) {

                View view = LayoutInflater.from(LocalClaimsDates.this).inflate(R.layout.apply_for_clames_row, viewGroup, false);
                return new LocalClaimsHolder(view);
            } else {
                View view = LayoutInflater.from(LocalClaimsDates.this).inflate(R.layout.apply_for_claims_header, viewGroup, false);
                return new HeaderHolder(view);
            }
        }

        /**
         * Holds the row's clickable layout and its date and distance text views, found once when
         * the holder is created.
         */
        class LocalClaimsHolder extends RecyclerView.ViewHolder {
            private LinearLayoutCompat linearLayoutCompat = null;
            private AppCompatTextView textViewDate = null;
            private AppCompatTextView textViewKms = null;


            LocalClaimsHolder(View view) {
                super(view);
                linearLayoutCompat = (LinearLayoutCompat) view.findViewById(R.id.apply_for_clames_layout_id);
                textViewDate = (AppCompatTextView) view.findViewById(R.id.apply_for_claim_date_id);
                textViewKms = (AppCompatTextView) view.findViewById(R.id.apply_for_claim_kms);


            }

        }

        /**
         * Header rows need no view references since nothing is bound to them.
         */
        class HeaderHolder extends RecyclerView.ViewHolder {


            public HeaderHolder(View itemView) {
                super(itemView);
            }
        }
    }

}
