package com.jalrera.travelizepremiumplusbeta.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.model.ClaimDetails;

/**
 * Bottom sheet for one claim of the claims list, passed as a Parcelable under
 * "ONE_CLAIM_LIST_DETAILS" (ClaimsNewFragment.onClickClaimList). Shows the claim's date, distance,
 * status, approved amount and claimed amount, written the way the list row writes them.
 */
public class OneClaimFragment extends BottomSheetDialogFragment {

    View oneClaimView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        oneClaimView = inflater.inflate(R.layout.fragment_one_claim, container, false);
        // The caller always sets the bundle before showing this sheet.
        ClaimDetails claimDetails = getArguments().getParcelable("ONE_CLAIM_LIST_DETAILS");

        ((AppCompatTextView) oneClaimView.findViewById(R.id.fragment_one_claim_date_id)).setText(claimDetails.getClaimDate() + "");
        ((AppCompatTextView) oneClaimView.findViewById(R.id.fragment_one_claim_km_id)).setText(claimDetails.getkMsTravelled() + " Kms");
        ((AppCompatTextView) oneClaimView.findViewById(R.id.fragment_one_claim_status_id)).setText(claimDetails.getStatus() + "");
        ((AppCompatTextView) oneClaimView.findViewById(R.id.fragment_one_claim_approved_amount_id))
                .setText(getString(R.string.rupee) + claimDetails.getApprovedClaimAmount() + "");
        ((AppCompatTextView) oneClaimView.findViewById(R.id.fragment_one_claim_claimed_amount_id))
                .setText(getString(R.string.rupee) + claimDetails.getTotalClaimAmount() + "");

        return oneClaimView;
    }
}
