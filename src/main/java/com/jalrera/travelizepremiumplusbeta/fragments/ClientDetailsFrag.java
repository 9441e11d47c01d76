/*
 * Bottom sheet that shows one customer's location, mobile number and email, taken from the
 * parcelable argument "CLICKED_CLIENT". A field that is null or empty shows placeholder text
 * instead. Tapping the email opens a send chooser, tapping directions starts Google Maps
 * navigation to the stored coordinates, and tapping the phone places a call once the call
 * permission is granted. If no customer was passed, the sheet dismisses itself before any listener
 * is bound.
 */
package com.jalrera.travelizepremiumplusbeta.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.model.CustomerDataModel;
import com.jalrera.travelizepremiumplusbeta.utils.PermissionUtils;

public class ClientDetailsFrag extends BottomSheetDialogFragment {

    /**
     * Layout inflated and returned by onCreateView.
     */
    View clientDetailsView = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        clientDetailsView = inflater.inflate(R.layout.fragment_client_details, container, false);
        // Arguments must have been set by the caller, because getArguments() is dereferenced
        // directly.
        final CustomerDataModel customerDataModel =  getArguments().getParcelable("CLICKED_CLIENT");

        // Prints the whole customer model as JSON to standard output.
        System.out.println("---------cccccccccccccccccccccccc------------"+new Gson().toJson(customerDataModel));
        // With no customer the sheet dismisses itself and returns the bare layout, so none of the
        // click handlers below are attached.
        if(customerDataModel == null)
        {
            dismiss();
            return clientDetailsView;
        }


        clientDetailsView.findViewById(R.id.fragment_client_details_clients_close_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ((AppCompatTextView)clientDetailsView.findViewById(R.id.fragment_client_details_client_name_id)).setText(customerDataModel.getCustomerName() + "'s Details");



        // Each of the three fields shows its value, or fixed placeholder text when the value is
        // null or empty.
        if(customerDataModel.getLocation()!=null && !customerDataModel.getLocation().isEmpty())
        {
            ((AppCompatTextView)clientDetailsView.findViewById(R.id.fragment_client_details_location_id)).setText(customerDataModel.getLocation());
        }
        else
        {
            ((AppCompatTextView)clientDetailsView.findViewById(R.id.fragment_client_details_location_id)).setText("No Location Found");
        }
        if(customerDataModel.getMobile()!=null && !customerDataModel.getMobile().isEmpty())
        {
            ((AppCompatTextView)clientDetailsView.findViewById(R.id.fragment_client_details_phone_id)).setText(customerDataModel.getMobile());
        }
        else
        {
            ((AppCompatTextView)clientDetailsView.findViewById(R.id.fragment_client_details_phone_id)).setText("No Mobile Number Found");
        }
        if(customerDataModel.getEmail()!=null && !customerDataModel.getEmail().isEmpty())
        {
            ((AppCompatTextView)clientDetailsView.findViewById(R.id.fragment_client_details_email_id)).setText(customerDataModel.getEmail());
        }
        else
        {
            ((AppCompatTextView)clientDetailsView.findViewById(R.id.fragment_client_details_email_id)).setText("No Email Found");
        }




        // The guards check the model rather than the TextView, so tapping the placeholder text
        // does nothing.
        clientDetailsView.findViewById(R.id.fragment_client_details_email_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == customerDataModel.getEmail()) {
                    return;
                }
                if (customerDataModel.getEmail().isEmpty()) {
                    return;
                }

                Intent intentSend = new Intent(android.content.Intent.ACTION_SEND);
                intentSend.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{customerDataModel.getEmail()});
                intentSend.putExtra(Intent.EXTRA_SUBJECT, "Meeting");
                intentSend.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // The chooser lists apps that accept a send of this MIME type, with the recipient
                // and the subject "Meeting" filled in.
                intentSend.setType("application/octet-stream");
                getActivity().startActivity(Intent.createChooser(intentSend, "Email:"));


            }
        });

        clientDetailsView.findViewById(R.id.fragment_client_details_direction_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coordinates are stored as strings, and both must be present and non-empty before
                // navigating.
                if (null == customerDataModel.getLatitude() || null == customerDataModel.getLongitude()) {
                    return;
                }

                if (customerDataModel.getLatitude().isEmpty() || customerDataModel.getLongitude().isEmpty()) {
                    return;
                }
                // For example, latitude 12.9 and longitude 77.6 give the URI
                // google.navigation:q=12.9,77.6.
                Uri gmmIntentUri = Uri.parse("google.navigation:q=" + customerDataModel.getLatitude() + "," + customerDataModel.getLongitude());


                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Restricting the intent to the Google Maps package sends navigation to that app
                // rather than offering a chooser.
                mapIntent.setPackage("com.google.android.apps.maps");
                getActivity().startActivity(mapIntent);


            }
        });

        clientDetailsView.findViewById(R.id.fragment_client_details_phone_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == customerDataModel.getMobile()) {
                    return;
                }
                if (customerDataModel.getMobile().isEmpty()) {
                    return;
                }
                // ACTION_CALL dials at once and needs the phone permission, so it runs only when
                // checkCallPermission returns true. Otherwise a dialog asks for the permission and
                // the call is not retried.
                if (PermissionUtils.checkCallPermission(getActivity())) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + customerDataModel.getMobile()));
                    getActivity().startActivity(intent);

                }

                else
                {
                    PermissionUtils.openPermissionDialog(getActivity(),"Please grant phone permission to launch call's directly through travelize");
                }
            }
        });



        return clientDetailsView;
    }
}
