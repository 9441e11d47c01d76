/*
 * Represents one customer parsed from JSON. It also serves two other roles: a Parcelable for
 * passing between components, and a ClusterItem so the Maps utility library can place it in marker
 * clusters. Coordinates arrive as strings, and getPosition converts them to a LatLng each time it
 * is asked. Parcelling writes a presence byte before the nullable customerID, then the remaining
 * strings in a fixed order that the Parcel constructor reads back one for one. getTitle and
 * getSnippet give the clusterer the name and location text for a marker.
 */
package com.jalrera.travelizepremiumplusbeta.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.clustering.ClusterItem;

public class CustomerDataModel implements Parcelable,ClusterItem {

    /**
     * A no-argument constructor so callers can build an empty instance and fill it through the
     * setters.
     */
    public CustomerDataModel() {
    }

    @Expose
    @SerializedName("CustomerID")
    private Integer customerID;
    @Expose
    @SerializedName("CustomerName")
    private String customerName;
    @Expose
    @SerializedName("ContactPersonName")
    private String contactperson;
    @Expose
    @SerializedName("Mobile")
    private String mobile;
    @Expose
    @SerializedName("Landline")
    private String landline;
    @Expose
    @SerializedName("Location")
    private String location;
    @Expose
    @SerializedName("EmailID")
    private String email;
    @Expose
    @SerializedName("Longitude")
    private String Longitude;
    @Expose
    @SerializedName("Latitude")
    private String  Latitude;
    @Expose
    @SerializedName("Status")
    private String Status;
    @Expose
    @SerializedName("Flag")
    private String Flag;

    /**
     * Longitude comes before latitude in this parameter list, the reverse of the usual order.
     * Callers passing positional arguments must keep it.
     */
    public CustomerDataModel(Integer customerID, String customerName, String contactperson, String mobile, String landline, String location, String email, String longitude, String latitude, String status, String flag) {
        this.customerID = customerID;
        this.customerName = customerName;
        this.contactperson = contactperson;
        this.mobile = mobile;
        this.landline = landline;
        this.location = location;
        this.email = email;
        Longitude = longitude;
        Latitude = latitude;
        Status = status;
        Flag = flag;
    }

    protected CustomerDataModel(Parcel in) {
        // A leading byte of 0 means the ID was null. Any other value means an int follows. This
        // matches the flag written at the start of writeToParcel.
        if (in.readByte() == 0) {
            customerID = null;
        } else {
            customerID = in.readInt();
        }
        customerName = in.readString();
        contactperson = in.readString();
        mobile = in.readString();
        landline = in.readString();
        location = in.readString();
        email = in.readString();
        Longitude = in.readString();
        Latitude = in.readString();
        Status = in.readString();
        Flag = in.readString();
    }

    public static final Creator<CustomerDataModel> CREATOR = new Creator<CustomerDataModel>() {
        @Override
        public CustomerDataModel createFromParcel(Parcel in) {
            return new CustomerDataModel(in);
        }

        @Override
        public CustomerDataModel[] newArray(int size) {
            return new CustomerDataModel[size];
        }
    };

    public String getContactperson() {
        return contactperson;
    }

    public Integer getCustomerID() {
        return customerID;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getEmail() {
        return email;
    }

    public String getFlag() {
        return Flag;
    }

    public String getLandline() {
        return landline;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLocation() {
        return location;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getMobile() {
        return mobile;
    }

    public String getStatus() {
        return Status;
    }

    public void setContactperson(String contactperson) {
        this.contactperson = contactperson;
    }

    public void setCustomerID(Integer customerID) {
        this.customerID = customerID;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFlag(String flag) {
        Flag = flag;
    }

    public void setLandline(String landline) {
        this.landline = landline;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setStatus(String status) {
        Status = status;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no direct way to write a null Integer, so a byte flag records presence. For
        // example, ID 42 is written as byte 1 then int 42, and null is written as byte 0 alone.
        if (customerID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(customerID);
        }
        dest.writeString(customerName);
        dest.writeString(contactperson);
        dest.writeString(mobile);
        dest.writeString(landline);
        dest.writeString(location);
        dest.writeString(email);
        dest.writeString(Longitude);
        dest.writeString(Latitude);
        dest.writeString(Status);
        dest.writeString(Flag);
    }

    @Override
    public LatLng getPosition() {
        // Falls back to (0,0) when either coordinate is null or empty, so every customer still
        // gets a position for clustering.
        if (Latitude != null && Longitude !=null){
            if(!Latitude.isEmpty() && !Longitude.isEmpty()){
                // Double.valueOf ignores surrounding whitespace but throws NumberFormatException
                // on text such as "abc". For example, "12.97" and "77.59" give LatLng(12.97,
                // 77.59). LatLng clamps latitude to the range -90 to 90 and wraps longitude into
                // -180 to 180.
                return new LatLng(Double.valueOf(Latitude),Double.valueOf(Longitude));
            }else{
                return new LatLng(0,0);
            }
        }else{
            return new LatLng(0,0);
        }
    }

    @Override
    public String getTitle() {
        // May return null when the JSON had no customer name.
        return customerName;
    }

    @Override
    public String getSnippet() {
        // Returns an empty string instead of null when location is missing.
        if (location != null){
            return location;
        }else{
            return "";
        }
    }
}
