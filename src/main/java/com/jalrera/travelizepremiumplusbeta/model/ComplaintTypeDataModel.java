/*
 * Holds one complaint type, filled by Gson or built from a name alone, and made Parcelable so it
 * can travel between Android components. CREATOR rebuilds an instance from a Parcel by reading the
 * two strings in the same order writeToParcel writes them.
 */
package com.jalrera.travelizepremiumplusbeta.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ComplaintTypeDataModel implements Parcelable{

    @Expose
    @SerializedName("ComplaintType")
    private String ComplaintType;
    @Expose
    @SerializedName("ComplaintTypeID")
    private String ComplaintTypeID;
    /**
     * Reads ComplaintType first and ComplaintTypeID second; swapping either side alone would
     * exchange the two values.
     */
    protected ComplaintTypeDataModel(Parcel in) {
        ComplaintType = in.readString();
        ComplaintTypeID = in.readString();

    }

    public static final Creator<ComplaintTypeDataModel> CREATOR = new Creator<ComplaintTypeDataModel>() {
        @Override
        public ComplaintTypeDataModel createFromParcel(Parcel in) {
            return new ComplaintTypeDataModel(in);
        }

        @Override
        public ComplaintTypeDataModel[] newArray(int size) {
            return new ComplaintTypeDataModel[size];
        }
    };

    public String getComplaintType() {
        return ComplaintType;
    }

    public void setComplaintType(String ComplaintType) {
        this.ComplaintType = ComplaintType;
    }

    public String getComplaintTypeID() {
        return ComplaintTypeID;
    }

    public void setComplaintTypeID(String ComplaintTypeID) {
        this.ComplaintTypeID = ComplaintTypeID;
    }
    /**
     * Sets only the name, so getComplaintTypeID returns null for objects built this way until
     * setComplaintTypeID is called.
     */
    public ComplaintTypeDataModel(String complaintType) {
        ComplaintType = complaintType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed; writeString and readString round-trip null, so an instance
        // made from a name alone keeps a null ID.
        dest.writeString(ComplaintType);
        dest.writeString(ComplaintTypeID);
    }
}
