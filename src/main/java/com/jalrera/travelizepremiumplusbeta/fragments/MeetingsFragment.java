/*
 * Keeps a list of meetings in step with the server through the presenter: each fetch, cancel or
 * tag request goes out through MeetingPresentor and comes back on one of the after... callbacks,
 * which update meetingModels and the views. The swipe-refresh spinner serves as the progress
 * indicator, so showProgressDialog and dismissProgressDialog only switch it on and off. Tagging
 * spans an activity result: openPlacePicker stores the meeting in meetingModelForTag, and
 * onActivityResult reads it to send the chosen coordinates. Row buttons look up their meeting by
 * the holder's position at click time.
 */
package com.jalrera.travelizepremiumplusbeta.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.activities.AddmeetingAct;
import com.jalrera.travelizepremiumplusbeta.activities.MeetingDetails;
import com.jalrera.travelizepremiumplusbeta.model.MeetingModel;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.MeetingPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.MeetingPresentorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.views.MeetingView;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.PermissionUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;
import com.varshavikshith.commonplacepicker.PlacePickMap;

import java.util.ArrayList;

/**
 * Page "Schedule meeting" of MeetingActivity: the user's pending meetings from the server
 * (PostMeetingCount). A row opens MeetingDetails with the meeting under "MEETING_MODEL"; its buttons
 * tag the client's location (place picker, then PostTagClient) and cancel the meeting, or cancel
 * it to schedule it again in AddmeetingAct (extra "meetingModel"). The add button opens
 * AddmeetingAct. The list is fetched on every resume, so a meeting added, updated or cancelled
 * elsewhere shows up when the page comes back.
 */
public class MeetingsFragment extends Fragment implements MeetingView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Result of the place picker started to tag a meeting's client.
     */
    private final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 111;
    /**
     * The list asks the server for the meetings still to be held, the status AddmeetingAct
     * schedules them with.
     */
    private final String MEETING_LIST_STATUS = "Pending";

    /**
     * Root layout; view lookups and message anchors come from it, so the callbacks rely on
     * onCreateView having run.
     */
    private View viewFragment = null;
    private MeetingPresentor meetingPresentor = null;
    /**
     * Reads meetingModels directly, so any change to that list must be followed by a notify call.
     */
    private MeetingsAdapter meetingsAdapter = null;
    /**
     * Filled only by the list callbacks and cleared on failure, so old meetings are never shown
     * next to the failure reason.
     */
    private ArrayList<MeetingModel> meetingModels = new ArrayList<>();
    // The meeting whose client is being tagged, kept while the place picker is open
    private MeetingModel meetingModelForTag = null;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewFragment = inflater.inflate(R.layout.fragment_meetings, container, false);
        meetingPresentor = new MeetingPresentorImp(this);

        meetingsAdapter = new MeetingsAdapter();
        ((RecyclerView) viewFragment.findViewById(R.id.fragment_meetings_recycleview_id))
                .setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        ((RecyclerView) viewFragment.findViewById(R.id.fragment_meetings_recycleview_id)).setAdapter(meetingsAdapter);
        ((SwipeRefreshLayout) viewFragment.findViewById(R.id.fragment_meetings_swipe_refresh_id)).setOnRefreshListener(this);

        viewFragment.findViewById(R.id.fragment_meetings_add_meeting_floatbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AddmeetingAct takes its title from the intent's action and closes itself after
                // a successful schedule; the list is fetched again when this page resumes.
                Intent intent = new Intent(getActivity(), AddmeetingAct.class);
                intent.setAction("Schedule meeting");
                startActivity(intent);
            }
        });
        return viewFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in onCreateView reloads the list after a return from
        // AddmeetingAct or MeetingDetails.
        getTheMeetingList();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (meetingPresentor != null)
            meetingPresentor.onStopMvpPresentor();
        // The spinner is stopped too, so the page does not come back showing an old refresh.
        dismissProgressDialog();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh uses the same fetch as onResume.
        getTheMeetingList();
    }

    private void getTheMeetingList() {
        // Without a network the presenter only shows the dialog, so the refresh spinner is
        // stopped here first.
        dismissProgressDialog();
        meetingPresentor.reqToGetTheListOfMeetingsFromPresentor(getActivity(), MEETING_LIST_STATUS, (AppCompatActivity) getActivity(),
                viewFragment.findViewById(R.id.fragment_meetings_top_view_id));
    }

    /**
     * A client without coordinates (none, empty or 0) is untagged: MeetingDetails needs the
     * client's position, so such a meeting must be tagged first.
     */
    private boolean isClientTagged(MeetingModel meetingModel) {
        try {
            // Example: "12.97" and "77.59" count as tagged; "0", "0.0" or "" do not, and a null
            // throws NullPointerException, which is caught and treated as untagged.
            return Double.parseDouble(meetingModel.getLatitude()) != 0 && Double.parseDouble(meetingModel.getLongitude()) != 0;
        } catch (NullPointerException | NumberFormatException e) {
            return false;
        }
    }

    private void openMeetingDetails(MeetingModel meetingModel) {
        // Untagged meetings stay in the list; only the details screen is blocked.
        if (isClientTagged(meetingModel)) {
            Intent intent = new Intent(getActivity(), MeetingDetails.class);
            // putExtra accepts the model itself, so MeetingModel must be Serializable or
            // Parcelable.
            intent.putExtra("MEETING_MODEL", meetingModel);
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), "Please tag the client's location first", Toast.LENGTH_SHORT).show();
        }
    }

    private void openPlacePicker(MeetingModel meetingModel) {
        // Tagging needs a manual check-in first, then location permission. If either is missing,
        // only the prompt is shown.
        if (PreferenceUtils.getIsUserCheckedInManually(getActivity(), true, (AppCompatActivity) getActivity(),
                viewFragment.findViewById(R.id.fragment_meetings_top_view_id), getString(R.string.please_check_in), getString(R.string.checkin_button_name))) {
            if (PermissionUtils.checkLoactionPermission(getActivity())) {
                // Stored before the picker opens, because onActivityResult has no other way to
                // know which meeting the chosen place belongs to.
                meetingModelForTag = meetingModel;
                Intent intent = new Intent(getActivity(), PlacePickMap.class);
                // The picker reads its Maps key from this extra.
                intent.putExtra("GOOGLE_MAPS_KEY", getString(R.string.google_maps_key));
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult.
                startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
            } else {
                PermissionUtils.openPermissionDialog(getActivity(), "Please grant location permission");
            }
        }
    }

    private void openCancelDialog(final MeetingModel meetingModel) {
        new AlertDialog.Builder(getActivity(), R.style.DialogTheme)
                .setTitle(getString(R.string.alert))
                .setMessage("Do you want to cancel the meeting with " + meetingModel.getFullName() + "?")
                .setPositiveButton("Cancel meeting", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // false means cancel only; afterMeetingCancelSuccess then reloads the
                        // list.
                        meetingPresentor.reqToCancelTheMeeting(meetingModel, getActivity(), false, (AppCompatActivity) getActivity(),
                                viewFragment.findViewById(R.id.fragment_meetings_top_view_id));
                    }
                })
                .setNeutralButton("Cancel and reschedule", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // true makes afterMeetingCancelSuccess open AddmeetingAct with this
                        // meeting instead of reloading.
                        meetingPresentor.reqToCancelTheMeeting(meetingModel, getActivity(), true, (AppCompatActivity) getActivity(),
                                viewFragment.findViewById(R.id.fragment_meetings_top_view_id));
                    }
                })
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            // The stored meeting is needed too; if the fragment was rebuilt while the picker was
            // open, the field is null and the result is dropped.
            if (resultCode == Activity.RESULT_OK && meetingModelForTag != null) {
                // 0.0 is used when an extra is missing.
                double latitude = data.getDoubleExtra("SELECT_LOCATION_LATITUDE", 0.0);
                double longitude = data.getDoubleExtra("SELECT_LOCATION_LONGITUDE", 0.0);
                // String.valueOf turns a missing address into the text "null" instead of passing
                // null on.
                String address = String.valueOf(data.getStringExtra("PLACE_PICKER_ADDRESS"));
                meetingPresentor.reqToTagTheClient(getActivity(), address, String.valueOf(latitude), String.valueOf(longitude),
                        meetingModelForTag.getClientID(), (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_meetings_top_view_id));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Any other result code neither tags nor shows a message.
                Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void showProgressDialog() {
        // Guards calls made before the view exists.
        if (viewFragment != null)
            ((SwipeRefreshLayout) viewFragment.findViewById(R.id.fragment_meetings_swipe_refresh_id)).setRefreshing(true);
    }

    @Override
    public void dismissProgressDialog() {
        if (viewFragment != null)
            ((SwipeRefreshLayout) viewFragment.findViewById(R.id.fragment_meetings_swipe_refresh_id)).setRefreshing(false);
    }

    @Override
    public void afterMeetingListDownlodeSuccess(ArrayList<MeetingModel> meetingModelList) {
        // Clearing and refilling keeps the same list object that the adapter reads.
        meetingModels.clear();
        meetingModels.addAll(meetingModelList);
        meetingsAdapter.notifyDataSetChanged();
        // Shows the list again in case a failed fetch had hidden it.
        viewFragment.findViewById(R.id.fragment_meetings_recycleview_id).setVisibility(View.VISIBLE);
        viewFragment.findViewById(R.id.fragment_meetings_no_data_textview_id).setVisibility(View.GONE);
    }

    @Override
    public void afterMeetingListDownlodeFail(String message, String title, boolean isInternetError) {
        // The server answers an empty list with a failure carrying the reason, which is shown in
        // place of the list.
        meetingModels.clear();
        meetingsAdapter.notifyDataSetChanged();
        viewFragment.findViewById(R.id.fragment_meetings_recycleview_id).setVisibility(View.GONE);
        viewFragment.findViewById(R.id.fragment_meetings_no_data_textview_id).setVisibility(View.VISIBLE);
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_meetings_no_data_textview_id)).setText(message);
        // Network failures also get the dialog; other failures only replace the list with the
        // message.
        if (isInternetError) {
            CommonFunc.commonDialog(getActivity(), title, message, isInternetError, (AppCompatActivity) getActivity(),
                    viewFragment.findViewById(R.id.fragment_meetings_top_view_id));
        }
    }

    @Override
    public void afterMeetingCancelSuccess(String message, boolean isReschedule, MeetingModel meetingModel) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        if (isReschedule) {
            // AddmeetingAct fills the client from "meetingModel"; purpose, date and time are
            // picked again.
            Intent intent = new Intent(getActivity(), AddmeetingAct.class);
            intent.setAction("Reschedule meeting");
            intent.putExtra("meetingModel", meetingModel);
            startActivity(intent);
        } else {
            // A plain cancel reloads at once; after a reschedule the reload comes through onResume
            // on return.
            getTheMeetingList();
        }
    }

    @Override
    public void afterMeetingCancelFail(String message, String title, boolean isInternetError) {
        CommonFunc.commonDialog(getActivity(), title, message, isInternetError, (AppCompatActivity) getActivity(),
                viewFragment.findViewById(R.id.fragment_meetings_top_view_id));
    }

    @Override
    public void afterClientTagSuccess(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        // Cleared so a later picker result cannot tag this meeting again.
        meetingModelForTag = null;
        // Reloaded so the row shows Re-tag and the details screen becomes reachable.
        getTheMeetingList();
    }

    @Override
    public void afterClientTagFail(String message, String title, boolean isInternetError) {
        CommonFunc.commonDialog(getActivity(), title, message, isInternetError, (AppCompatActivity) getActivity(),
                viewFragment.findViewById(R.id.fragment_meetings_top_view_id));
    }

    class MeetingsAdapter extends RecyclerView.Adapter<MeetingsAdapter.MeetingHolder> {

        @NonNull
        @Override
        public MeetingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.meetings_row, parent, false);
            return new MeetingHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final MeetingHolder holder, int position) {
            MeetingModel meetingModel = meetingModels.get(holder.getAdapterPosition());
            holder.clientNameText.setText(meetingModel.getFullName());
            holder.timeText.setText("Time : " + meetingModel.getOnTime());
            holder.locationText.setText("Location : " + meetingModel.getLocation());
            holder.purposeText.setText("Purpose : " + meetingModel.getPurpose());
            holder.phoneText.setText("Phone : " + meetingModel.getPhone());
            // A tagged client can be tagged again at a new place.
            holder.tagButton.setText(isClientTagged(meetingModel) ? "Re-tag" : "Tag");

            // Listeners are set again on every bind and look up the meeting when clicked, so a
            // reused holder never acts on the meeting it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMeetingDetails(meetingModels.get(holder.getAdapterPosition()));
                }
            });
            holder.tagButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPlacePicker(meetingModels.get(holder.getAdapterPosition()));
                }
            });
            holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCancelDialog(meetingModels.get(holder.getAdapterPosition()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return meetingModels.size();
        }

        /**
         * Finds its views once, so binding only sets text and listeners.
         */
        class MeetingHolder extends RecyclerView.ViewHolder {
            AppCompatTextView clientNameText, timeText, locationText, purposeText, phoneText;
            AppCompatButton tagButton, cancelButton;

            MeetingHolder(View itemView) {
                super(itemView);
                clientNameText = itemView.findViewById(R.id.meetings_row_client_name_id);
                timeText = itemView.findViewById(R.id.meetings_row_time_id);
                locationText = itemView.findViewById(R.id.meetings_row_location_id);
                purposeText = itemView.findViewById(R.id.meetings_row_purpose_id);
                phoneText = itemView.findViewById(R.id.meetings_row_phone_id);
                tagButton = itemView.findViewById(R.id.meetings_row_tag_button_id);
                cancelButton = itemView.findViewById(R.id.meetings_row_cancel_button_id);
            }
        }
    }
}
