/*
 * Shows the claims that fall within a from/to date range. Both date fields start at today's date,
 * and tapping either one opens a date picker. After a pick the range is checked and handed to the
 * ClaimPresenter, which answers through the ClaimView callbacks: on success the RecyclerView is
 * filled, and on failure the reason is shown instead. The swipe-refresh spinner stands for
 * progress, turned on by showProgressDialog and off by dismissProgressDialog. The presenter is
 * built in onCreateView and stopped in onPause and onStop, while onResume resets the dates to
 * today and downloads again.
 */
package com.jalrera.travelizepremiumplusbeta.fragments;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.activities.LocalClaimsDates;
import com.jalrera.travelizepremiumplusbeta.activities.SyncActivity;
import com.jalrera.travelizepremiumplusbeta.adapters.ClaimsAdapter;
import com.jalrera.travelizepremiumplusbeta.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.ClaimDetails;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.ClaimPresenter;
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.ClaimPresenterImps;
import com.jalrera.travelizepremiumplusbeta.mvp.views.ClaimView;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ClaimsNewFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ClaimView {


    /**
     * Inflated layout set in onCreateView; every view lookup in this class goes through it, so
     * none of the callbacks can run before onCreateView.
     */
    private View viewFragment = null;
    /**
     * Replaced by a new adapter on each successful download rather than updated in place.
     */
    private ClaimsAdapter ClaimsAdapter = null;
    /**
     * Used by the add-claim button to count visits still waiting to sync.
     */
    private OfflineDatabase offlineDatabase = null;
    /**
     * Assigned only in onCreateView; onPause, onStop, onResume and the date callbacks all
     * dereference it.
     */
    private ClaimPresenter claimPresenter = null;
    /**
     * The list the adapter shows; it is cleared and refilled on each success, so only the latest
     * results remain.
     */
    private ArrayList<ClaimDetails> claimDetailsArrayListGlobel = new ArrayList<>();


    /**
     * Creates the database helper only when none exists, so repeated calls reuse one instance.
     */
    private void initialDb() {
        if (offlineDatabase == null) {
            offlineDatabase = new OfflineDatabase(getActivity());
        }
    }

    /**
     * The view argument is the tapped date field, and the picked date is written back into that
     * same field by its id.
     */
    private void opendatePickerToGetTheVisitDate(View view) {

        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-mm-dd");
        Date date = new Date();
        simpleDateFormat.format(date);
        // Calendar months are zero-based, and DatePickerDialog also takes a zero-based month, so
        // today's values pass straight through as the picker's start date.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                // The picker reports a zero-based month, so one is added; for example day 5 and
                // month 2 become "5" and "3" before padding.
                String xDay = String.valueOf(day);
                String xMonth = String.valueOf(month + 1);

                // Pads day and month to two digits so the field always reads dd/MM/yyyy, e.g.
                // 05/03 followed by the year.
                if (day < 10) {
                    xDay = "0".concat(String.valueOf(day));
                }
                if (month + 1 < 10) {
                    xMonth = "0".concat(String.valueOf(month + 1));
                    Log.e("month ", " ".concat(String.valueOf(month + 1)));
                }

                ((AppCompatEditText) viewFragment.findViewById(view.getId()))
                        .setText(xDay + "/" + (xMonth) + "/" + (year));
                // Both fields are read after the picked one is updated, so the comparison uses the
                // new value against the other field's current value.
                String fromdate = ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_claim_from_date_id)).getText().toString();
                String toDate = ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_claim_to_date_id)).getText().toString();

                try {
                    // When the to-date is earlier, an alert is shown and no download is made; the
                    // picked value stays in the field.
                    if (CommonFunc.IsToDateIsLowThanFrom(fromdate, toDate)) {

                        CommonFunc.commonDialog
                                (getActivity(),
                                        getString(R.string.alert),
                                        "To Date is less than from date",
                                        false,
                                        (AppCompatActivity) getActivity(),
                                        viewFragment.findViewById(R.id.fragment_claim_scrollview_id));

                        return;
                    }
                    // Only a valid range reaches the presenter, with both dates read again from
                    // the fields.
                    claimPresenter.downloadClaimsListFromPresenter(getActivity(),
                            ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_claim_from_date_id)).getText().toString(),
                            ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_claim_to_date_id)).getText().toString());

                } catch (Exception e) {
                    // Any exception from the date comparison or the download call is printed and
                    // swallowed, and the list on screen stays as it was.
                    e.printStackTrace();
                }
            }}, year, month, day);

        // Cancelling changes nothing; both fields keep their previous dates.
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        datePickerDialog.show();
    }


    /**
     * Called first in both download callbacks, so the spinner stops whether the download succeeds
     * or fails.
     */
    @Override
    public void dismissProgressDialog() {
        ((SwipeRefreshLayout)viewFragment.findViewById(R.id.fragment_claim_swipe_referesh_id)).setRefreshing(false);
    }


    @Override
    public void onClick(View v) {
        // Only the two date fields register this fragment as their listener; the floating button
        // has its own.
        switch (v.getId()) {
            case R.id.fragment_claim_from_date_id:
            case R.id.fragment_claim_to_date_id:
                opendatePickerToGetTheVisitDate(v);
                break;

        }
    }


    /**
     * Takes the tapped claim (ClaimsAdapter is given this fragment when it is built) and shows it
     * in a OneClaimFragment dialog, passed under the key "ONE_CLAIM_LIST_DETAILS".
     */
    public void onClickClaimList(ClaimDetails claimDetails)
    {
        OneClaimFragment oneClaimFragment = new OneClaimFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ONE_CLAIM_LIST_DETAILS", claimDetails);
        oneClaimFragment.setArguments(bundle);
        oneClaimFragment.show(getActivity().getSupportFragmentManager(),oneClaimFragment.getTag());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Both fields are set to today before the first download, so the initial request covers
        // today only.
        viewFragment = inflater.inflate(R.layout.fragment_claims, container, false);
        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_claim_to_date_id)).setText(CommonFunc.getTodayDate());
        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_claim_from_date_id)).setText(CommonFunc.getTodayDate());

        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_claim_to_date_id)).setOnClickListener(this);
        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_claim_from_date_id)).setOnClickListener(this);
        if (offlineDatabase == null) {
            offlineDatabase = new OfflineDatabase(getActivity());
        }

        // The presenter must exist before the download below; this is the only place it is
        // created.
        claimPresenter = new ClaimPresenterImps(this);
        ((SwipeRefreshLayout)viewFragment.findViewById(R.id.fragment_claim_swipe_referesh_id)).setOnRefreshListener(this);
        // First download for today's range. onResume runs after onCreateView and requests again.
        claimPresenter.downloadClaimsListFromPresenter(getActivity(),
                ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_claim_from_date_id)).getText().toString(),
                ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_claim_to_date_id)).getText().toString());

        ((FloatingActionButton)viewFragment.findViewById(R.id.fragment_claim_add_claim)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // New claims are blocked while saved direct visits wait to be uploaded
                // (getVisitCountNo above zero). The snackbar offers a way to SyncActivity instead.
                if(offlineDatabase.getVisitCountNo() > 0)
                {

                    // Shows a snackbar whose "Sync" action opens SyncActivity; the return keeps
                    // LocalClaimsDates from opening.
                    CommonFunc.gotoScreenSnackBar(getActivity(),
                            "Sync","Please sync visits",
                            viewFragment.findViewById(R.id.fragment_claim_scrollview_id),
                            new Intent(getActivity(),SyncActivity.class));

                    return;
                }

                Intent intent = new Intent(getActivity(), LocalClaimsDates.class);
                intent.setAction("Local claims");
                startActivity(intent);


            }
        });
        return viewFragment;
    }

    @Override
    public void onDownloadFailClaimsList(String resonForFailure, String authCode, boolean isconnectionFail) {

        // On failure the list is hidden and the no-claim text shows the failure reason in its
        // place.
        dismissProgressDialog();
        viewFragment.findViewById(R.id.fragment_claim_recycleview_id).setVisibility(View.GONE);
        viewFragment.findViewById(R.id.fragment_claim_no_claim_found).setVisibility(View.VISIBLE);
        ((AppCompatTextView)viewFragment.findViewById(R.id.fragment_claim_no_claim_found)).setText(resonForFailure);
    }

    @Override
    public void onDownloadSuccessClaimsList(ArrayList<ClaimDetails> claimDetailsArrayList) {
        dismissProgressDialog();

        // The results are copied into the fragment's own list, which is what the new adapter
        // receives.
        claimDetailsArrayListGlobel.clear();
        claimDetailsArrayListGlobel.addAll(claimDetailsArrayList);
        // A new adapter and layout manager are set on every success, so the list is rebuilt from
        // scratch each time.
        ClaimsAdapter = new ClaimsAdapter(getActivity(),claimDetailsArrayListGlobel,ClaimsNewFragment.this,
                (AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_claim_scrollview_id));
        ((RecyclerView) viewFragment.findViewById(R.id.fragment_claim_recycleview_id)).setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        ((RecyclerView) viewFragment.findViewById(R.id.fragment_claim_recycleview_id)).setAdapter(ClaimsAdapter);
        // These visibility changes reverse the ones made in the failure callback.
        viewFragment.findViewById(R.id.fragment_claim_recycleview_id).setVisibility(View.VISIBLE);
        viewFragment.findViewById(R.id.fragment_claim_no_claim_found).setVisibility(View.GONE);

    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter is stopped whenever the screen leaves the foreground; onResume starts a
        // fresh download.
        claimPresenter.stopClaimMvp();
    }

    /**
     * Pull-to-refresh clears the spinner, then re-downloads using the dates already in the fields.
     * Unlike onResume, it does not reset them to today.
     */
    @Override
    public void onRefresh() {
        ((SwipeRefreshLayout)viewFragment.findViewById(R.id.fragment_claim_swipe_referesh_id)).setRefreshing(false);
        claimPresenter.downloadClaimsListFromPresenter(getActivity(),
                ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_claim_from_date_id)).getText().toString(),
                ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_claim_to_date_id)).getText().toString());
    }

    @Override
    public void onResume() {
        // Each resume throws away any range the user picked, resets both fields to today, and
        // downloads again.
        super.onResume();

        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_claim_to_date_id)).setText(CommonFunc.getTodayDate());
        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_claim_from_date_id)).setText(CommonFunc.getTodayDate());
        claimPresenter.downloadClaimsListFromPresenter(getActivity(),
                ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_claim_from_date_id)).getText().toString(),
                ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_claim_to_date_id)).getText().toString());

    }

    @Override
    public void onStop() {
        super.onStop();
        // After onPause, stopClaimMvp runs a second time here.
        claimPresenter.stopClaimMvp();
    }

    @Override
    public void showProgressDialog() {

        // The spinner turns on only while the claims tab is selected in the host's navigation; the
        // cast requires the host to be a NavigationActivity.
        if (((NavigationActivity) getActivity()).navigation.getSelectedItemId() == R.id.navigation_claims) {
            ((SwipeRefreshLayout)viewFragment.findViewById(R.id.fragment_claim_swipe_referesh_id)).setRefreshing(true);
        }
    }


}
