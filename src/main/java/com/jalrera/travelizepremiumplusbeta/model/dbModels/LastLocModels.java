/*
 * Three text values are set one at a time after construction. Nothing is parsed, so whoever reads
 * latitude and longitude must convert them, and any field left unset stays null.
 */
package com.jalrera.travelizepremiumplusbeta.model.dbModels;

/**
 * One row of LAST_LOCATION_TABEL: the last location stored, as text.
 */
public class LastLocModels {
    private String latitude;
    private String longitude;
    private String location;

    public LastLocModels() {
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
