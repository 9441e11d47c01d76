/*
 * Shows a list of claims in a RecyclerView, where a null entry in the backing list marks a header
 * row and every other entry is a ClaimDetails row. getItemViewType picks the row type from that
 * null check, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only
 * data rows with date, distance, status and amounts. Tapping a data row hands its ClaimDetails
 * back to the owning ClaimsNewFragment through onClickClaimList. The adapter reads the caller's
 * list directly, so the caller must notify the adapter after changing it.
 */
package com.jalrera.travelizepremiumplusbeta.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.fragments.ClaimsNewFragment;
import com.jalrera.travelizepremiumplusbeta.model.ClaimDetails;

import java.util.ArrayList;

public class ClaimsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context = null;
    /**
     * Backing list shared with the caller, where null elements are header slots; for example
     * [null, claimA, claimB] gives one header followed by two data rows.
     */
    private ArrayList<ClaimDetails> ClaimsModelArrayList = null;
    /**
     * Receives row taps and must be non-null by the time a data row is clicked.
     */
    private ClaimsNewFragment ClaimsFragment = null;
    private View viewTop = null;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; any value
     * other than VIEW_TYPE_TITLE falls through to the data layout.
     */
    private int VIEW_TYPE_TITLE = 1;
    private int VIEW_TYPE_DATA = 2;

    /**
     * Constructor
     */
    public ClaimsAdapter(Context context, ArrayList<ClaimDetails> ClaimsModelArrayList, ClaimsNewFragment ClaimsFragment, AppCompatActivity appCompatActivity, View viewTop) {
        this.context = context;
        this.ClaimsModelArrayList = ClaimsModelArrayList;
        this.viewTop = viewTop;
        this.ClaimsFragment = ClaimsFragment;
    }

    @Override
    public int getItemCount() {
        return ClaimsModelArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null element is the only signal for a header row; the element is not inspected further
        // here.
        if (ClaimsModelArrayList.get(position) == null) {
            return VIEW_TYPE_TITLE;
        } else {
            return VIEW_TYPE_DATA;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // Header holders carry no views to fill, so only data holders are bound.
        if (viewHolder instanceof HolderMeetingDataRow) {
            HolderMeetingDataRow holder = (HolderMeetingDataRow) viewHolder;
            // Appending "" turns non-text values into a String before setText.
            holder.claimDateText.setText(ClaimsModelArrayList.get(viewHolder.getAdapterPosition()).getClaimDate() + "");
            // A distance of 12 is shown as "12 Kms".
            holder.kmTravelledText.setText(ClaimsModelArrayList.get(viewHolder.getAdapterPosition()).getkMsTravelled() + " Kms");
            holder.claimStatusText.setText(ClaimsModelArrayList.get(viewHolder.getAdapterPosition()).getStatus() + "");

            // Amounts are prefixed with the rupee string resource, so an approved amount of 500
            // shows as that prefix followed by 500.
            holder.approvedAmountText.setText(context.getString(R.string.rupee) + ClaimsModelArrayList.get(viewHolder.getAdapterPosition()).getApprovedClaimAmount() + "");

            holder.totalAmountText.setText(context.getString(R.string.rupee) + ClaimsModelArrayList.get(viewHolder.getAdapterPosition()).getTotalClaimAmount() + "");

            //Click to open the details page of the claim
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens rather than captured at bind
                    // time, so the listener resolves whichever claim the row currently shows.
                    ClaimsFragment.onClickClaimList(ClaimsModelArrayList.get(viewHolder.getAdapterPosition()));
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_TITLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.clames_list_top_row, viewGroup, false);
            return new HolderMeetingTopRow(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.clames_list_data_row, viewGroup, false);
            return new HolderMeetingDataRow(view);
        }
    }

    class HolderMeetingTopRow extends RecyclerView.ViewHolder {
        HolderMeetingTopRow(View itemView) {
            super(itemView);
        }
    }

    class HolderMeetingDataRow extends RecyclerView.ViewHolder {
        AppCompatTextView claimDateText = null;
        AppCompatTextView claimStatusText = null;
        AppCompatTextView kmTravelledText = null;
        AppCompatTextView approvedAmountText = null;
        AppCompatTextView totalAmountText = null;
        LinearLayoutCompat rowLayout = null;

        public HolderMeetingDataRow(View itemView) {
            super(itemView);
            claimDateText = itemView.findViewById(R.id.clames_list_data_row_date_id);
            kmTravelledText = itemView.findViewById(R.id.clames_list_data_row_km_id);
            claimStatusText = itemView.findViewById(R.id.clames_list_data_row_claime_status_id);
            approvedAmountText = itemView.findViewById(R.id.clames_list_data_row_approved_amount_id);
            totalAmountText = itemView.findViewById(R.id.clames_list_data_row_claimed_amount_id);
            rowLayout = itemView.findViewById(R.id.clames_list_linear_layout);
        }
    }
}
