/*
 * Renders a client's visit history as a RecyclerView list with one row layout for every entry.
 * onCreateViewHolder always inflates client_history_rv_child into a ClientHistroyHolder.
 * onBindViewHolder then copies eleven fields of the ClientHistoryDataModel at the row's adapter
 * position into that holder's text views, adding fixed labels to several of them. The list passed
 * to the constructor is read live, so changes to it appear only after the caller notifies the
 * adapter.
 */
package com.jalrera.travelizepremiumplusbeta.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.activities.ClientHistoryActivity;
import com.jalrera.travelizepremiumplusbeta.model.ClientHistoryDataModel;

import java.util.ArrayList;

public class ClientHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context = null;
    /**
     * Backing list owned by the caller; its size is the row count.
     */
    private ArrayList<ClientHistoryDataModel> clientHistoryDataModels = null;
    private ClientHistoryActivity clientHistoryActivity = null;

    public ClientHistoryAdapter(Context context, ArrayList<ClientHistoryDataModel> clientHistoryDataModels,
                                ClientHistoryActivity clientHistoryActivity)
    {
        this.context = context;
        this.clientHistoryDataModels = clientHistoryDataModels;
        this.clientHistoryActivity = clientHistoryActivity;
    }


    @Override
    public int getItemCount()
    {
        return clientHistoryDataModels.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // The unchecked cast holds because onCreateViewHolder returns only ClientHistroyHolder
        // instances; a second view type would need an instanceof check here.
        ClientHistoryAdapter.ClientHistroyHolder clientHistroyHolder =
                (ClientHistoryAdapter.ClientHistroyHolder) holder;

        // Each field is looked up with getAdapterPosition rather than the position parameter,
        // which gives the holder's current place in the adapter.
        clientHistroyHolder.nameText.setText(clientHistoryDataModels.
                get(holder.getAdapterPosition()).getUserName());

        clientHistroyHolder.dateText.setText(clientHistoryDataModels.
                get(holder.getAdapterPosition()).getOnDate());

        clientHistroyHolder.timeText.setText(clientHistoryDataModels.get(holder.getAdapterPosition()).getOutTime());
        // Labelled fields are built by string concatenation, so a meeting type of "Visit" becomes
        // "Meeting type : Visit".
        clientHistroyHolder.meetingTypeText.setText("Meeting type : " + clientHistoryDataModels.
                get(holder.getAdapterPosition()).getMeetingType());
        clientHistroyHolder.contactPersonText.setText("Contact person : " + clientHistoryDataModels.
                get(holder.getAdapterPosition()).getContactPerson());

        clientHistroyHolder.emailText.setText(clientHistoryDataModels.get(holder.getAdapterPosition()).getEmail());
        clientHistroyHolder.mobileText.setText(clientHistoryDataModels.get(holder.getAdapterPosition()).getPhone());
        clientHistroyHolder.remarksText.setText("Remarks : " + clientHistoryDataModels.get(holder.getAdapterPosition()).getRemarks());
        clientHistroyHolder.addressText.setText("Address : " + clientHistoryDataModels.get(holder.getAdapterPosition()).getEndLocation());
        // A distance of 5 is shown as "Distance Travelled : 5Km", with no space before the unit.
        clientHistroyHolder.distanceTravelledText.setText("Distance Travelled" + " : " + clientHistoryDataModels.get(holder.getAdapterPosition()).getDistanceTravelled() + "Km");
        // Prefixing "" converts the status to a String whatever its type.
        clientHistroyHolder.statusText.setText("" + clientHistoryDataModels.get(holder.getAdapterPosition()).getStatus());

        // Debug log of the bound email under the HISadapter tag.
        Log.d("HISadapter", "email_tv"+ clientHistoryDataModels.get(holder.getAdapterPosition()).getEmail());

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.client_history_rv_child,
                parent, false);

        return new ClientHistoryAdapter.ClientHistroyHolder(view);
    }

    class ClientHistroyHolder extends RecyclerView.ViewHolder
    {
        /**
         * Views are looked up once per holder in the constructor, so binding only sets text.
         */
        TextView nameText, dateText, timeText, meetingTypeText,
                contactPersonText, emailText, mobileText, remarksText, addressText,
                distanceTravelledText, statusText;

        ClientHistroyHolder(View itemView)
        {
            super(itemView);

            nameText = itemView.findViewById(R.id.name_tv);
            dateText = itemView.findViewById(R.id.date_tv);
            timeText = itemView.findViewById(R.id.time_tv);
            meetingTypeText = itemView.findViewById(R.id.pov_tv);
            contactPersonText = itemView.findViewById(R.id.contactPerson_tv);
            emailText = itemView.findViewById(R.id.email_tv);
            mobileText = itemView.findViewById(R.id.mobNum_tv);
            remarksText = itemView.findViewById(R.id.remarks_tv);
            addressText = itemView.findViewById(R.id.address_tv);
            distanceTravelledText = itemView.findViewById(R.id.distanceTravelled_tv);
            statusText = itemView.findViewById(R.id.status_tv);
        }
    }
}
