/*
 * Builds a pick list of stored meeting purposes inside the SupportActivity frame and hands the
 * tapped one back to the caller. onCreate inflates the screen into content_support, fills
 * purposeLists from OfflineDatabase, then attaches the inner PurposeAdapter, which reads that same
 * list for its row count, row text and click target. A tap calls setTheRes, which sets the
 * RESULT_OK data and finishes the screen.
 */
package com.jalrera.travelizepremiumplusbeta.activitysforresults;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.PurposeList;

import java.util.ArrayList;

/**
 * Lets the user pick a meeting purpose from the purposes stored in the local database (downloaded
 * by DownloadDataService or SyncActivity). Started for a result by DirectvisitMvp and
 * AddmeetingAct; the chosen purpose is returned under "purs_model" with RESULT_OK.
 */
public class PurposeAddActForRes extends SupportActivity {

    /**
     * Shared by onCreate and PurposeAdapter; the adapter keeps no copy, so whatever this list
     * holds when it lays out is what the rows show.
     */
    private ArrayList<PurposeList> purposeLists = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout contentFrameLayout = findViewById(R.id.content_support);
        // super.onCreate must run first, because SupportActivity sets the content view and the
        // toolbar there; before it, content_support and toolbar are not there yet.
        getLayoutInflater().inflate(R.layout.activity_purpose_add_act_for_res, contentFrameLayout);
        getSupportActionBar().setTitle("Select purpose");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The list is filled before the adapter is attached, so the first layout already sees
        // every stored purpose, and clear keeps it to the database rows only.
        purposeLists.clear();
        purposeLists.addAll(new OfflineDatabase(this).getPurposeFromDB());

        RecyclerView recyclerView = findViewById(R.id.activity_purpose_recycleview_id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new PurposeAdapter());

        // With no purpose stored the list is empty and the no-data text says to sync.
        if (purposeLists.isEmpty()) {
            findViewById(R.id.activity_purpose_no_data_textview_id).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.activity_purpose_no_data_textview_id).setVisibility(View.GONE);
        }
    }

    /**
     * The chosen purpose is returned under "purs_model", then the activity finishes.
     */
    private void setTheRes(PurposeList purposeList) {
        Intent returnIntent = new Intent();
        // putExtra only accepts a Parcelable or Serializable object here, and callers must read it
        // back under the same "purs_model" key.
        returnIntent.putExtra("purs_model", purposeList);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    class PurposeAdapter extends RecyclerView.Adapter<PurposeAdapter.PurposeHolder> {

        @NonNull
        @Override
        public PurposeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(PurposeAddActForRes.this).inflate(R.layout.purpose_row, parent, false);
            return new PurposeHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final PurposeHolder holder, int position) {
            holder.purposeTextView.setText(purposeLists.get(holder.getAdapterPosition()).getPurpose());
            // The listener is set on each bind, so a recycled row replaces the listener left by
            // its earlier item.
            holder.purposeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read again at click time, so a recycled holder returns the
                    // purpose it shows when tapped, not the one it was first bound to.
                    setTheRes(purposeLists.get(holder.getAdapterPosition()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return purposeLists.size();
        }

        class PurposeHolder extends RecyclerView.ViewHolder {
            AppCompatTextView purposeTextView;

            PurposeHolder(View itemView) {
                super(itemView);
                purposeTextView = itemView.findViewById(R.id.purpose_row_textview_id);
            }
        }
    }
}
