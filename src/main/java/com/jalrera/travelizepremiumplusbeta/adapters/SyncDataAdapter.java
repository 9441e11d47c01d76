package com.jalrera.travelizepremiumplusbeta.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.activities.SyncActivity;
import com.jalrera.travelizepremiumplusbeta.model.SyncModel;

import java.util.ArrayList;

/**
 * Lists the offline data kinds on the sync screen: one row per kind with its count text and a sync
 * button. The button hands the row's flag to SyncActivity.OnSyncData, which uploads that kind
 * (or says there is nothing to sync). A kind with nothing left is shown in grey.
 */
public class SyncDataAdapter extends RecyclerView.Adapter<SyncDataAdapter.SyncDataHolder> {

    private ArrayList<SyncModel> syncModels = null;
    private SyncActivity syncActivity = null;
    private AppCompatActivity appCompatActivity = null;
    private View viewTop = null;

    /**
     * Constructor
     */
    public SyncDataAdapter(ArrayList<SyncModel> syncModels, SyncActivity syncActivity, AppCompatActivity appCompatActivity, View viewTop) {
        this.syncModels = syncModels;
        this.syncActivity = syncActivity;
        this.appCompatActivity = appCompatActivity;
        this.viewTop = viewTop;
    }

    @Override
    public int getItemCount() {
        return syncModels.size();
    }

    @Override
    public SyncDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(syncActivity).inflate(R.layout.sync_data_row, parent, false);
        return new SyncDataHolder(view);
    }

    @Override
    public void onBindViewHolder(final SyncDataHolder holder, int position) {
        SyncModel syncModel = syncModels.get(holder.getAdapterPosition());
        holder.messageText.setText(syncModel.getMessage());
        // Grey when nothing of this kind is waiting, orange-red while some is.
        holder.messageText.setTextColor(ContextCompat.getColor(syncActivity, syncModel.isEmpty() ? R.color.gray : R.color.orangered));

        holder.syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read at click time, from the row the holder shows then.
                syncActivity.OnSyncData(syncModels.get(holder.getAdapterPosition()).getFlag());
            }
        });
    }

    /**
     * Holder for one sync row
     */
    class SyncDataHolder extends RecyclerView.ViewHolder {
        AppCompatTextView messageText = null;
        AppCompatButton syncButton = null;

        SyncDataHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.sync_data_row_message_id);
            syncButton = itemView.findViewById(R.id.sync_data_row_sync_button_id);
        }
    }
}
