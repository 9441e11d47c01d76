/*
 * Holds one meeting purpose as an id and its text. Gson fills it from the PurposeID and Purpose
 * keys, or the constructor sets both directly. Android can also write it into a Parcel and rebuild
 * it from one through CREATOR: writeToParcel writes the id and then the text, and the Parcel
 * constructor reads them back in that same order.
 */
package com.jalrera.travelizepremiumplusbeta.model.dbModels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One meeting purpose, from PostPurposeList (PurposeListResModel.PurposeList) or the local
 * Purposes table. Parcelable because the purpose picker returns it in an Intent ("purs_model").
 */
public class PurposeList implements Parcelable {
    @SerializedName("PurposeID")
    @Expose
    private int purposeID;
    @SerializedName("Purpose")
    @Expose
    private String purpose;

    public PurposeList(int purposeID, String purpose) {
        this.purposeID = purposeID;
        this.purpose = purpose;
    }

    /**
     * The reads must follow writeToParcel's order, int before string; if either side changes
     * alone, the fields come back wrong.
     */
    protected PurposeList(Parcel in) {
        purposeID = in.readInt();
        purpose = in.readString();
    }

    public static final Creator<PurposeList> CREATOR = new Creator<PurposeList>() {
        @Override
        public PurposeList createFromParcel(Parcel in) {
            return new PurposeList(in);
        }

        @Override
        public PurposeList[] newArray(int size) {
            return new PurposeList[size];
        }
    };

    public int getPurposeID() {
        return purposeID;
    }

    public String getPurpose() {
        return purpose;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(purposeID);
        dest.writeString(purpose);
    }
}
