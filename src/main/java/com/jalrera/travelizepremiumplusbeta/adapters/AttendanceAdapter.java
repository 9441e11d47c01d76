/*
 * Turns AttendanceActivity's list into a table. getItemViewType maps a null entry to the header
 * type and any other entry to a day row, onCreateViewHolder inflates the matching layout and
 * holder, and onBindViewHolder fills day holders only. The list is held by reference, so later
 * changes to it show only after the adapter is notified.
 */
package com.jalrera.travelizepremiumplusbeta.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.model.AttendanceModel;

import java.util.ArrayList;

/**
 * Lists attendance days. AttendanceActivity puts null at index 0 for the header row (the column
 * titles); every other entry is one day: date, check-in and check-out times and places, distance.
 */
public class AttendanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context = null;
    /**
     * Not copied; a null entry marks a header row, e.g. [null, dayA, dayB] gives one header and
     * two day rows.
     */
    private ArrayList<AttendanceModel> attendanceModels = null;
    private AppCompatActivity appCompatActivity = null;
    private View viewTop = null;
    /**
     * These two values are only compared to each other; RecyclerView passes the one returned by
     * getItemViewType back to onCreateViewHolder.
     */
    private int VIEW_TYPE_TITLE = 1;
    private int VIEW_TYPE_DATA = 2;

    /**
     * Constructor
     */
    public AttendanceAdapter(Context context, ArrayList<AttendanceModel> attendanceModels, AppCompatActivity appCompatActivity, View viewTop) {
        this.context = context;
        this.attendanceModels = attendanceModels;
        this.appCompatActivity = appCompatActivity;
        this.viewTop = viewTop;
    }

    @Override
    public int getItemCount() {
        // The header entry is counted too, so [null, dayA] gives 2.
        return attendanceModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the header row.
        if (attendanceModels.get(position) == null) {
            return VIEW_TYPE_TITLE;
        } else {
            return VIEW_TYPE_DATA;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The header row has fixed titles, so only day rows are bound.
        if (viewHolder instanceof HolderAttendanceDataRow) {
            HolderAttendanceDataRow holder = (HolderAttendanceDataRow) viewHolder;
            // A header entry never gets here, because its holder is HolderAttendanceTopRow and
            // fails the instanceof test above.
            AttendanceModel attendanceModel = attendanceModels.get(viewHolder.getAdapterPosition());
            holder.dateText.setText(attendanceModel.getDate());
            holder.checkInTimeText.setText(attendanceModel.getCheckInTime());
            holder.checkOutTimeText.setText(attendanceModel.getCheckOutTime());
            holder.distanceText.setText(attendanceModel.getDistanceTravelled());
            holder.checkInLocationText.setText(attendanceModel.getCheckInLocation());
            holder.checkOutLocationText.setText(attendanceModel.getCheckOutLocation());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any type other than VIEW_TYPE_TITLE falls to the day row, so a new view type would be
        // inflated as a day row unless it is added here.
        if (viewType == VIEW_TYPE_TITLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.attendance_list_top_row, viewGroup, false);
            return new HolderAttendanceTopRow(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.attendance_list_data_row, viewGroup, false);
            return new HolderAttendanceDataRow(view);
        }
    }

    class HolderAttendanceTopRow extends RecyclerView.ViewHolder {
        /**
         * The header layout carries its column titles itself, so this holder keeps no views and is
         * never bound.
         */
        HolderAttendanceTopRow(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for one attendance day
     */
    class HolderAttendanceDataRow extends RecyclerView.ViewHolder {
        AppCompatTextView dateText = null;
        AppCompatTextView checkInTimeText = null;
        AppCompatTextView checkOutTimeText = null;
        AppCompatTextView distanceText = null;
        AppCompatTextView checkInLocationText = null;
        AppCompatTextView checkOutLocationText = null;

        /**
         * Each text view is looked up once here, so binding a recycled row only sets the six
         * texts.
         */
        HolderAttendanceDataRow(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.attendance_list_data_row_date_id);
            checkInTimeText = itemView.findViewById(R.id.attendance_list_data_row_checkin_time_id);
            checkOutTimeText = itemView.findViewById(R.id.attendance_list_data_row_checkout_time_id);
            distanceText = itemView.findViewById(R.id.attendance_list_data_row_distance_id);
            checkInLocationText = itemView.findViewById(R.id.attendance_list_data_row_checkin_location_id);
            checkOutLocationText = itemView.findViewById(R.id.attendance_list_data_row_checkout_location_id);
        }
    }
}
