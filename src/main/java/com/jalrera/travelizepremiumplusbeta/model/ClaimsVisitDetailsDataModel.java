/*
 * Holds one meeting record from a claims or visit-details JSON response, filled by Gson through
 * the @SerializedName keys, and lets that record travel between Android components as a
 * Parcelable. Most values stay as raw strings: times, coordinates, distance and status. Only
 * baseFare, MotID and phone are typed. CREATOR rebuilds an instance through the protected Parcel
 * constructor. That constructor must read the fields in exactly the order writeToParcel writes
 * them, because a Parcel stores values by position and not by name.
 */
package com.jalrera.travelizepremiumplusbeta.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigInteger;

public class ClaimsVisitDetailsDataModel implements Parcelable{

    @SerializedName("UserId")
    @Expose
    private String userId;
    @SerializedName("MeetingID")
    @Expose
    private String meetingID;
    @SerializedName("CompanyName")
    @Expose
    private String companyName;
    @SerializedName("InTime")
    @Expose
    private String inTime;
    @SerializedName("OutTime")
    @Expose
    private String outTime;
    @SerializedName("MeetingType")
    @Expose
    private String meetingType;
    @SerializedName("ModeOfTravel")
    @Expose
    private String modeOfTravel;
    @SerializedName("TimeSpent")
    @Expose
    private String timeSpent;
    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("StartLatitude")
    @Expose
    private String startLatitude;
    @SerializedName("EndLatitude")
    @Expose
    private String endLatitude;
    @SerializedName("StartLongitude")
    @Expose
    private String startLongitude;
    @SerializedName("EndLongitude")
    @Expose
    private String endLongitude;
    @SerializedName("StartLocation")
    @Expose
    private String startLocation;
    @SerializedName("EndLocation")
    @Expose
    private String endLocation;
    @SerializedName("DistanceTravelled")
    @Expose
    private String distanceTravelled;
    @SerializedName("ClaimFlag")
    @Expose
    private String claimFlag;
    /**
     * A primitive double, so a record whose JSON has no "BaseFare" key keeps 0.0 and not null.
     * Callers cannot tell a missing fare from a zero fare.
     */
    @SerializedName("BaseFare")
    @Expose
    private double baseFare;
    @SerializedName("OnDate")
    @Expose
    private String OnDate;
    /**
     * Parsed as BigInteger, so a long digit string such as "9876543210" fits without the overflow
     * an int would suffer. A non-numeric value makes Gson's parse fail.
     */
    @SerializedName("Phone")
    @Expose
    private BigInteger phone;
    /**
     * A primitive int, so a missing "MotID" leaves 0. It is parcelled with writeInt/readInt and
     * never becomes null.
     */
    @SerializedName("MotID")
    @Expose
    private int MotID;

    /**
     * Required by Parcelable: Android calls createFromParcel when it unparcels an extra or saved
     * state. newArray lets it size typed arrays.
     */
    public static final Parcelable.Creator<ClaimsVisitDetailsDataModel> CREATOR = new Parcelable.Creator<ClaimsVisitDetailsDataModel>() {
        @Override
        public ClaimsVisitDetailsDataModel createFromParcel(Parcel in) {
            return new ClaimsVisitDetailsDataModel(in);
        }

        @Override
        public ClaimsVisitDetailsDataModel[] newArray(int size) {
            return new ClaimsVisitDetailsDataModel[size];
        }
    };

    public double getBaseFare() {
        return baseFare;
    }

    public String getClaimFlag() {
        return claimFlag;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDistanceTravelled() {
        return distanceTravelled;
    }

    public String getEndLatitude() {
        return endLatitude;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public String getEndLongitude() {
        return endLongitude;
    }

    public String getInTime() {
        return inTime;
    }

    public String getMeetingID() {
        return meetingID;
    }

    public String getMeetingType() {
        return meetingType;
    }

    public String getModeOfTravel() {
        return modeOfTravel;
    }

    public String getOutTime() {
        return outTime;
    }

    public String getStartLatitude() {
        return startLatitude;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public String getStartLongitude() {
        return startLongitude;
    }

    public String getStatus() {
        return status;
    }

    public String getTimeSpent() {
        return timeSpent;
    }

    public String getUserId() {
        return userId;
    }

    public void setBaseFare(double baseFare) {
        this.baseFare = baseFare;
    }

    public void setClaimFlag(String claimFlag) {
        this.claimFlag = claimFlag;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDistanceTravelled(String distanceTravelled) {
        this.distanceTravelled = distanceTravelled;
    }

    public void setEndLatitude(String endLatitude) {
        this.endLatitude = endLatitude;
    }

    public void setEndLocation(String endLocation) {
        this.endLocation = endLocation;
    }

    public void setEndLongitude(String endLongitude) {
        this.endLongitude = endLongitude;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public void setMeetingID(String meetingID) {
        this.meetingID = meetingID;
    }

    public void setMeetingType(String meetingType) {
        this.meetingType = meetingType;
    }

    public void setModeOfTravel(String modeOfTravel) {
        this.modeOfTravel = modeOfTravel;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public void setStartLatitude(String startLatitude) {
        this.startLatitude = startLatitude;
    }

    public void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    public void setStartLongitude(String startLongitude) {
        this.startLongitude = startLongitude;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimeSpent(String timeSpent) {
        this.timeSpent = timeSpent;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOnDate() {
        return OnDate;
    }

    public void setOnDate(String onDate) {
        OnDate = onDate;
    }

    public BigInteger getPhone() {
        return phone;
    }

    public void setPhone(BigInteger phone) {
        this.phone = phone;
    }


    /**
     * Read order mirrors writeToParcel field for field: 17 strings, then the double, OnDate, MotID
     * and phone. Inserting or reordering a read without the matching write shifts every later
     * value onto the wrong field or type.
     */
    protected ClaimsVisitDetailsDataModel(Parcel in) {
        userId = in.readString();
        meetingID = in.readString();
        companyName = in.readString();
        inTime = in.readString();
        outTime = in.readString();
        meetingType = in.readString();
        modeOfTravel = in.readString();
        timeSpent = in.readString();
        status = in.readString();
        startLatitude = in.readString();
        endLatitude = in.readString();
        startLongitude = in.readString();
        endLongitude = in.readString();
        startLocation = in.readString();
        endLocation = in.readString();
        distanceTravelled = in.readString();
        claimFlag = in.readString();
        baseFare = in.readDouble();
        // OnDate is read after baseFare, not with the other strings, because writeToParcel writes
        // it there.
        OnDate = in.readString();
        MotID = in.readInt();
        // phone comes back through Java serialization, since Parcel has no BigInteger writer. The
        // cast matches the writeSerializable call at the end of writeToParcel.
        phone = (BigInteger) in.readSerializable();

    }

    public int getMotID() {
        return MotID;
    }

    public void setMotID(int motID) {
        MotID = motID;
    }



    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field must be added here and in the Parcel constructor at the same position.
        dest.writeString(userId);
        dest.writeString(meetingID);
        dest.writeString(companyName);
        dest.writeString(inTime);
        dest.writeString(outTime);
        dest.writeString(meetingType);
        dest.writeString(modeOfTravel);
        dest.writeString(timeSpent);
        dest.writeString(status);
        dest.writeString(startLatitude);
        dest.writeString(endLatitude);
        dest.writeString(startLongitude);
        dest.writeString(endLongitude);
        dest.writeString(startLocation);
        dest.writeString(endLocation);
        dest.writeString(distanceTravelled);
        dest.writeString(claimFlag);
        dest.writeDouble(baseFare);
        dest.writeString(OnDate);
        dest.writeInt(MotID);
        // writeSerializable stores the BigInteger with its class name, so it costs more than the
        // primitive writes above it. It is kept last so the positional reads stay aligned.
        dest.writeSerializable(phone);
    }
}
