/*
 * Displays a user's leave requests in a RecyclerView and lets a still-requested leave be
 * cancelled. Each LeaveDataModel is bound to a leave_fragment_row, where leaves longer than one
 * day show a from–to range and shorter ones a single date. The status text is coloured by its
 * value, and that value also decides whether the cancel button is visible. Pressing cancel opens a
 * confirmation dialog, and only a YES answer passes the leave ID to LeaveInfo.OnCancelButtonClick,
 * which carries out the cancellation.
 */
package com.jalrera.travelizepremiumplusbeta.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.activities.LeaveInfo;
import com.jalrera.travelizepremiumplusbeta.model.LeaveDataModel;

import java.util.ArrayList;

/**
 * Leave module adapter to display leave list
 */
public class LeaveListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context = null;
    /**
     * Backing list from the caller, read on every bind and again when a cancel is confirmed.
     */
    private ArrayList<LeaveDataModel> leaveDataModels = null;
    /**
     * Screen that performs the cancellation; it must be non-null once YES is chosen.
     */
    private LeaveInfo leaveFragment = null;

    /**
     * Constructor
     */
    public LeaveListAdapter(Context context, ArrayList<LeaveDataModel> leaveDataModels, LeaveInfo leaveFragment) {
        this.context = context;
        this.leaveDataModels = leaveDataModels;
        this.leaveFragment = leaveFragment;
    }

    @Override
    public int getItemCount() {
        return leaveDataModels.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Row holders are recycled, so each branch sets the visibility of both layouts. For
        // example, 3 days shows the from–to layout, while 1 day (or 0) shows the single-date
        // layout with only the from date.
        if (leaveDataModels.get(holder.getAdapterPosition()).getDaysOnLeave() > 1) {
            ((LeaveListHolder) holder).singleDayLayout.setVisibility(View.GONE);
            ((LeaveListHolder) holder).moreDaysLayout.setVisibility(View.VISIBLE);
            ((LeaveListHolder) holder).fromDateText.setText(leaveDataModels.get(holder.getAdapterPosition()).getFromDate());
            ((LeaveListHolder) holder).toDateText.setText(leaveDataModels.get(holder.getAdapterPosition()).getToDate());
        } else {
            ((LeaveListHolder) holder).moreDaysLayout.setVisibility(View.GONE);
            ((LeaveListHolder) holder).singleDayLayout.setVisibility(View.VISIBLE);
            ((LeaveListHolder) holder).singleDayDateText.setText(leaveDataModels.get(holder.getAdapterPosition()).getFromDate());
        }
        ((LeaveListHolder) holder).leaveTypeText.setText(leaveDataModels.get(holder.getAdapterPosition()).getType());
        ((LeaveListHolder) holder).noOfDaysText.setText(leaveDataModels.get(holder.getAdapterPosition()).getDaysOnLeave() + "");
        ((LeaveListHolder) holder).remarkText.setText(leaveDataModels.get(holder.getAdapterPosition()).getRemarks());

        // Status is trimmed before matching, so " Approved " still reaches the Approved case.
        // Matching is case-sensitive, and any status not listed leaves the colour and button
        // visibility as the recycled holder last had them.
        switch (leaveDataModels.get(holder.getAdapterPosition()).getStatus().trim()) {
            case "Approved":

                // The getColor overload that takes a Theme exists from API 23 (M); older devices
                // use the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ((LeaveListHolder) holder).statusText.setTextColor(context.getResources().getColor(R.color.logo_colour, null));
                } else {
                    ((LeaveListHolder) holder).statusText.setTextColor(context.getResources().getColor(R.color.logo_colour));
                }

                ((LeaveListHolder) holder).cancelButton.setVisibility(View.GONE);
                break;
            // Rejected and Cancelled share the deadRead colour, and both hide the cancel button.
            case "Rejected":
            case "Cancelled":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ((LeaveListHolder) holder).statusText.setTextColor(context.getResources().getColor(R.color.deadRead, null));
                } else {
                    ((LeaveListHolder) holder).statusText.setTextColor(context.getResources().getColor(R.color.deadRead));
                }
                ((LeaveListHolder) holder).cancelButton.setVisibility(View.GONE);
                break;
            // Requested is the only status that shows the cancel button.
            case "Requested":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ((LeaveListHolder) holder).statusText.setTextColor(context.getResources().getColor(R.color.orangered, null));
                } else {
                    ((LeaveListHolder) holder).statusText.setTextColor(context.getResources().getColor(R.color.orangered));
                }
                ((LeaveListHolder) holder).cancelButton.setVisibility(View.VISIBLE);
                break;
        }
        ((LeaveListHolder) holder).statusText.setText(leaveDataModels.get(holder.getAdapterPosition()).getStatus());


        ((LeaveListHolder) holder).cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each bind replaces the previous listener. The dialog is built per click with
                // setCancelable(false), so it closes only through YES or NO.
                AlertDialog dialog = new AlertDialog.Builder(context, R.style.DialogTheme)
                        .setTitle("Alert!!")
                        .setMessage("Do you want to cancel the requested leave ?")
                        .setCancelable(false)
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog is dismissed before the callback, and the leave ID is
                                // read from the row's adapter position at the moment YES is
                                // pressed.
                                dialog.dismiss();
                                leaveFragment.OnCancelButtonClick(leaveDataModels.get(holder.getAdapterPosition()).getLeaveID());
                            }
                        }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // NO only closes the dialog and triggers no callback.
                                dialog.dismiss();

                            }
                        }).create();
                dialog.show();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not consulted.
        View view = LayoutInflater.from(context).inflate(R.layout.leave_fragment_row, parent, false);
        return new LeaveListHolder(view);
    }

    /**
     * Holder for a leave list row
     */
    class LeaveListHolder extends RecyclerView.ViewHolder {

        /**
         * onBindViewHolder switches between these two date layouts based on the leave's day count.
         */
        LinearLayoutCompat moreDaysLayout = null;
        LinearLayoutCompat singleDayLayout = null;
        AppCompatTextView leaveTypeText = null;
        AppCompatTextView noOfDaysText = null;
        AppCompatTextView remarkText = null;
        AppCompatTextView statusText = null;
        AppCompatTextView fromDateText = null;
        AppCompatTextView toDateText = null;
        AppCompatTextView singleDayDateText = null;
        /**
         * Made visible only for Requested leaves.
         */
        AppCompatButton cancelButton = null;

        /**
         * Constructor
         */
        LeaveListHolder(View itemView) {
            super(itemView);

            moreDaysLayout = itemView.findViewById(R.id.leave_fragment_row_more_days_layout);
            singleDayLayout = itemView.findViewById(R.id.leave_fragment_row_single_day_layout);
            leaveTypeText = itemView.findViewById(R.id.leave_fragment_row_leave_type_id);
            noOfDaysText = itemView.findViewById(R.id.leave_fragment_row_no_of_days_id);
            remarkText = itemView.findViewById(R.id.leave_fragment_row_remark_id);
            statusText = itemView.findViewById(R.id.leave_fragment_row_status_id);
            fromDateText = itemView.findViewById(R.id.leave_fragment_row_from_textview_id);
            toDateText = itemView.findViewById(R.id.leave_fragment_row_to_textview_id);
            singleDayDateText = itemView.findViewById(R.id.leave_fragment_row_single_day_date_textview_id);
            cancelButton = itemView.findViewById(R.id.leave_fragment_row_cancel_button_id);
        }
    }
}
