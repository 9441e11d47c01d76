/*
 * Lists odometer readings per day in a RecyclerView, one row per MeterReadingList entry.
 * onCreateViewHolder inflates meter_history_rv_child for every row regardless of view type.
 * onBindViewHolder writes the date, check-in reading, check-out reading and total distance of the
 * entry at the holder's adapter position as text. The backing list comes from the caller and is
 * read live on each bind.
 */
package com.jalrera.travelizepremiumplusbeta.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.fragments.MeetingsFragment;
import com.jalrera.travelizepremiumplusbeta.model.MeterReadingList;

import java.util.ArrayList;

/**
 * Adapter to display the meter reading history list
 */
public class KmReadingHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context = null;
    /**
     * Backing list from the caller; its size is the row count.
     */
    private ArrayList<MeterReadingList> meterReadingList = null;
    private MeetingsFragment meetingsFragment = null;
    private AppCompatActivity appCompatActivity = null;
    private View viewTop = null;

    /**
     * Constructor
     */
    public KmReadingHistoryAdapter(Context context, ArrayList<MeterReadingList> meterReadingList, AppCompatActivity appCompatActivity,View viewTop){
        this.context = context;
        this.meterReadingList = meterReadingList;
        this.appCompatActivity = appCompatActivity;
        this.viewTop = viewTop;

    }

    @Override
    public int getItemCount() {
        return meterReadingList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder created by this adapter is a HolderMeetingDataRow, so this check passes for
        // all rows it produces.
        if (holder instanceof HolderMeetingDataRow) {
            HolderMeetingDataRow holderMeetingDataRow = (HolderMeetingDataRow) holder;
            // Each reading is turned into text by appending "", so a check-in of 1200 and a
            // check-out of 1250 show as "1200" and "1250". The total distance comes from the model
            // and is not computed from them here.
            holderMeetingDataRow.dateText.setText(meterReadingList.get(holder.getAdapterPosition()).getDate() + "");
            holderMeetingDataRow.startKmText.setText(meterReadingList.get(holder.getAdapterPosition()).getCheckInReading() + "");
            holderMeetingDataRow.endKmText.setText(meterReadingList.get(holder.getAdapterPosition()).getCheckOutReading() + "");
            holderMeetingDataRow.totalDistanceText.setText(meterReadingList.get(holder.getAdapterPosition()).getTotalDistance() + "");
            // Debug log of the total distance for each bound row.
            Log.d("meterReadingList==", "===" + meterReadingList.get(holder.getAdapterPosition()).getTotalDistance());

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // viewType is not consulted because the adapter reports only the default view type.
        View view = LayoutInflater.from(context).inflate(R.layout.meter_history_rv_child, viewGroup, false);
        return new HolderMeetingDataRow(view);

    }

    class HolderMeetingTopRow extends RecyclerView.ViewHolder {
        protected HolderMeetingTopRow() {
            super(null);
        }
    }

    /**
     * Mapping meter reading child row to view
     */
    class HolderMeetingDataRow extends RecyclerView.ViewHolder {

        TextView dateText = null;
        TextView startKmText = null;
        TextView endKmText = null;
        TextView totalDistanceText = null;
        LinearLayoutCompat detailsLayout = null;

        /**
         * Caches the four text views that onBindViewHolder fills.
         */
        public HolderMeetingDataRow(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.date);
            startKmText = itemView.findViewById(R.id.startKm);
            totalDistanceText = itemView.findViewById(R.id.totalDistance);
            endKmText = itemView.findViewById(R.id.endKm);

        }
    }
}
