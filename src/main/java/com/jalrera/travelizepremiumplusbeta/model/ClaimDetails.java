/*
 * Gson fills the five text fields of one claim from JSON, and the claim crosses a Bundle by being
 * written to a Parcel and read back through CREATOR. The constructor and writeToParcel must keep
 * the same field order.
 */
package com.jalrera.travelizepremiumplusbeta.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One claim of PostClaimDetails (ClaimListRespModel.Claims). Values are shown as text. Parcelable
 * because a clicked claim goes to its details sheet in a Bundle ("ONE_CLAIM_LIST_DETAILS").
 */
public class ClaimDetails implements Parcelable {
    @SerializedName("ClaimDate")
    @Expose
    private String claimDate;
    @SerializedName("KMsTravelled")
    @Expose
    private String kMsTravelled;
    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("ApprovedClaimAmount")
    @Expose
    private String approvedClaimAmount;
    @SerializedName("TotalClaimAmount")
    @Expose
    private String totalClaimAmount;

    /**
     * Reads the strings in the order writeToParcel writes them. Swapping two lines here shifts
     * every later value into the wrong field; for example, the status would then show as the
     * distance.
     */
    protected ClaimDetails(Parcel in) {
        claimDate = in.readString();
        kMsTravelled = in.readString();
        status = in.readString();
        approvedClaimAmount = in.readString();
        totalClaimAmount = in.readString();
    }

    /**
     * Android finds this static field by name when it unparcels the claim. createFromParcel hands
     * the Parcel to the protected constructor.
     */
    public static final Creator<ClaimDetails> CREATOR = new Creator<ClaimDetails>() {
        @Override
        public ClaimDetails createFromParcel(Parcel in) {
            return new ClaimDetails(in);
        }

        @Override
        public ClaimDetails[] newArray(int size) {
            return new ClaimDetails[size];
        }
    };

    public String getClaimDate() {
        return claimDate;
    }

    public String getkMsTravelled() {
        return kMsTravelled;
    }

    public String getStatus() {
        return status;
    }

    public String getApprovedClaimAmount() {
        return approvedClaimAmount;
    }

    public String getTotalClaimAmount() {
        return totalClaimAmount;
    }

    /**
     * Zero, because only strings are written and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null field is written as a null string and read back as null, so a key missing from the
     * JSON survives the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(claimDate);
        dest.writeString(kMsTravelled);
        dest.writeString(status);
        dest.writeString(approvedClaimAmount);
        dest.writeString(totalClaimAmount);
    }
}
