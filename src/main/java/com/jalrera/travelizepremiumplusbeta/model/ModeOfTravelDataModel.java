package com.jalrera.travelizepremiumplusbeta.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One mode of travel from PostTravelByList, or from the local ModeOfTravel table. Spinner
 * placeholders ("Select mode of travel", "Click to refresh") are built with the one-argument
 * constructor and have no id; getMotId() reads 0 for them, as callers use the id as an int and as
 * a spinner position. Parcelable because the list travels in a Bundle to MyVisitFragment.
 */
public class ModeOfTravelDataModel implements Parcelable {
    @SerializedName("MotID")
    @Expose
    private Integer motId;
    @SerializedName("ModeOfTravel")
    @Expose
    private String modeOfTravel;

    public ModeOfTravelDataModel(String modeOfTravel) {
        this.modeOfTravel = modeOfTravel;
    }

    public ModeOfTravelDataModel(Integer motId, String modeOfTravel) {
        this.motId = motId;
        this.modeOfTravel = modeOfTravel;
    }

    protected ModeOfTravelDataModel(Parcel in) {
        motId = (Integer) in.readValue(Integer.class.getClassLoader());
        modeOfTravel = in.readString();
    }

    public static final Creator<ModeOfTravelDataModel> CREATOR = new Creator<ModeOfTravelDataModel>() {
        @Override
        public ModeOfTravelDataModel createFromParcel(Parcel in) {
            return new ModeOfTravelDataModel(in);
        }

        @Override
        public ModeOfTravelDataModel[] newArray(int size) {
            return new ModeOfTravelDataModel[size];
        }
    };

    public Integer getMotId() {
        return motId == null ? 0 : motId;
    }

    public String getModeOfTravel() {
        return modeOfTravel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(motId);
        dest.writeString(modeOfTravel);
    }
}
