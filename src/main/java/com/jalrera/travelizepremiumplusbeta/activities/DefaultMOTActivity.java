/*
 * Lets the user choose a default mode of travel from a spinner and saves it to preferences. The
 * spinner is filled first from the offline database. When the database holds no rows, a download
 * is requested through MeetingDetailsPresentorImp, and its result comes back through the
 * MeetingDetailsView callbacks. Both callbacks rebuild TempModeOfTravelDataModels with a
 * placeholder at index 0, so spinner positions equal list indices. Submitting stores the held ID
 * and name and opens NavigationActivity.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.basicactivities.NavigationActivity;
import com.jalrera.travelizepremiumplusbeta.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplusbeta.customwidgits.LabelledSpinner;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.ModeOfTravelDataModel;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.MeetingDetailsPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.MeetingDetailsPresentorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.views.MeetingDetailsView;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import java.util.ArrayList;

public class DefaultMOTActivity extends SupportActivity implements View.OnClickListener, MeetingDetailsView {
    /**
     * After either callback, index 0 holds the placeholder entry and the real modes follow in the
     * order they were given.
     */
    private ArrayList<ModeOfTravelDataModel> TempModeOfTravelDataModels = new ArrayList<ModeOfTravelDataModel>();
    private OfflineDatabase offlineDatabase = null;
    private MeetingDetailsPresentor meetingDetailsPresentor = null;
    private Dialog dialogProgress = null;
    /**
     * These values are saved if the user submits without choosing an item.
     */
    String selectedMotType = "Bike", selectedMotId = "2";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout contentFrameLayout = (RelativeLayout) findViewById(R.id.content_support);
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.activity_default_m_o_t, contentFrameLayout);

        getSupportActionBar().setTitle("Default MOT");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DefaultMOTActivity.this.onBackPressed();
            }
        });
        // The database helper is created once per instance and is reused by the spinner click
        // handler.
        if (offlineDatabase == null)
            offlineDatabase = new OfflineDatabase(this);
        // Loads the spinner from the database before the selection is set below, so the stored
        // default position has items to point at.
        afterMOTlistDownlodeSuccess(offlineDatabase.getMotsListFromDB());
        findViewById(R.id.default_mot_submit).setOnClickListener(DefaultMOTActivity.this);
        findViewById(R.id.default_travel_by_spinner_id).setOnClickListener(DefaultMOTActivity.this);
        // The presenter must exist before the empty-database check below, which may ask it to
        // download.
        meetingDetailsPresentor = new MeetingDetailsPresentorImp(this);
        ((LabelledSpinner) findViewById(R.id.default_travel_by_spinner_id)).setSelection(Integer.parseInt(PreferenceUtils.getDefaultMOTID(this)) < TempModeOfTravelDataModels.size() ? Integer.parseInt(PreferenceUtils.getDefaultMOTID(this)) : 0);
        ((LabelledSpinner) findViewById(R.id.default_travel_by_spinner_id)).setOnItemChosenListener(new LabelledSpinner.OnItemChosenListener() {
            @Override
            public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id) {
                // Position 0 is the placeholder, so choosing it keeps the previously held type and
                // ID.
                if (position == 0)
                    return;
                selectedMotType = String.valueOf(((LabelledSpinner) findViewById(R.id.default_travel_by_spinner_id)).getSpinner().getSelectedItem());
                // The ID is read from the list at the same position as the chosen label. This
                // works because the labels array was built from this list in order.
                selectedMotId = String.valueOf(TempModeOfTravelDataModels.get(((LabelledSpinner) findViewById(R.id.default_travel_by_spinner_id)).getSpinner().getSelectedItemPosition()).getMotId());
            }

            // Restores the stored default. The stored ID is parsed and used as a spinner position
            // only when it is smaller than the list size; otherwise the placeholder is selected.
            // For example, a stored "2" with four entries selects position 2, and with two entries
            // it selects 0. A non-numeric value makes Integer.parseInt throw
            // NumberFormatException.
            @Override
            public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView) {
                ((LabelledSpinner) findViewById(R.id.default_travel_by_spinner_id)).setSelection(Integer.parseInt(PreferenceUtils.getDefaultMOTID(DefaultMOTActivity.this)) < TempModeOfTravelDataModels.size() ? Integer.parseInt(PreferenceUtils.getDefaultMOTID(DefaultMOTActivity.this)) : 0);
            }
        });
        // A download is requested only when the database has no rows; its result arrives in
        // afterMOTlistDownlodeSuccess or afterMOTlistDownlodeFail.
        if (offlineDatabase.getMotFromDBCount() <= 0) {
            meetingDetailsPresentor.reqToGetTheMOT(this, DefaultMOTActivity.this, findViewById(R.id.default_activity_top_layout));
        }
    }

    @Override
    public void afterMOTlistDownlodeSuccess(ArrayList<ModeOfTravelDataModel> modeOfTravelDataModels) {
        // Dismissing first closes any progress dialog even when this is called directly with
        // database rows.
        dismissProgressDialog();
        TempModeOfTravelDataModels.clear();
        TempModeOfTravelDataModels.add(new ModeOfTravelDataModel("Select mode of travel"));
        TempModeOfTravelDataModels.addAll(modeOfTravelDataModels);
        // For example, three modes give a list of four and a labels array of four, with the
        // placeholder first.
        String[] categoryList = new String[TempModeOfTravelDataModels.size()];
        for (int i = 0; i < categoryList.length; i++) {
            categoryList[i] = TempModeOfTravelDataModels.get(i).getModeOfTravel();
        }
        ((LabelledSpinner) findViewById(R.id.default_travel_by_spinner_id)).setItemsArray(categoryList);
        ((LabelledSpinner) findViewById(R.id.default_travel_by_spinner_id)).setDefaultErrorEnabled(false);
        ((LabelledSpinner) findViewById(R.id.default_travel_by_spinner_id)).setSelection(Integer.parseInt(PreferenceUtils.getDefaultMOTID(this)) < TempModeOfTravelDataModels.size() ? Integer.parseInt(PreferenceUtils.getDefaultMOTID(this)) : 0);
    }

    @Override
    public void afterMOTlistDownlodeFail(String status, String msg, boolean b) {
        dismissProgressDialog();
        CommonFunc.commonDialog(this, msg, status, b, this, findViewById(R.id.default_activity_top_layout));
        // A size of one or less means no real modes are loaded, so a "Click to refresh" entry is
        // added. Modes loaded earlier are kept.
        if (TempModeOfTravelDataModels.size() <= 1) {
            TempModeOfTravelDataModels.clear();
            TempModeOfTravelDataModels.add(new ModeOfTravelDataModel("Select mode of travel"));
            TempModeOfTravelDataModels.add(new ModeOfTravelDataModel("Click to refresh"));
            String[] categoryList = new String[TempModeOfTravelDataModels.size()];
            for (int i = 0; i < categoryList.length; i++) {
                categoryList[i] = TempModeOfTravelDataModels.get(i).getModeOfTravel();
            }
            ((LabelledSpinner) findViewById(R.id.default_travel_by_spinner_id)).setItemsArray(categoryList);
            ((LabelledSpinner) findViewById(R.id.default_travel_by_spinner_id)).setDefaultErrorEnabled(false);
        }
    }

    @Override
    public void showProgressDialog() {
        // The dialog is built lazily, cannot be cancelled by the user, and has a transparent
        // window background.
        if (dialogProgress == null) {
            dialogProgress = new Dialog(this);
            dialogProgress.setCancelable(false);
            dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogProgress.setContentView(R.layout.loaging_layout);
        }
        if (!dialogProgress.isShowing())
            dialogProgress.show();
    }

    @Override
    public void dismissProgressDialog() {
        if (dialogProgress != null) {
            if (dialogProgress.isShowing()) {
                dialogProgress.dismiss();
            }
            // Clearing the reference means the next show builds a new dialog.
            dialogProgress = null;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.default_travel_by_spinner_id:
                // The spinner is reloaded from the database only when the list is empty.
                if (TempModeOfTravelDataModels.size() <= 0) {
                    afterMOTlistDownlodeSuccess(offlineDatabase.getMotsListFromDB());
                }
                break;
            case R.id.default_mot_submit:
                // Saves the type and ID currently held, or the Bike/2 defaults if no item was
                // chosen.
                PreferenceUtils.addDefaultMOT(this, selectedMotId, selectedMotType);
                Toast.makeText(this, "Default MOT has been set successfully", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, NavigationActivity.class));
                break;
            default:
                break;
        }
    }
}
