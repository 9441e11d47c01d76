package com.jalrera.travelizepremiumplusbeta.model;

/**
 * The last submitted address and its coordinates, as read back from preferences by
 * PreferenceUtils.getThelastSubmitedAddress. Latitude and longitude are decimal strings and may be
 * null.
 */
public class LastSubmitedModel {
    private String lastSubmitedAddress;
    private String lastSubmitedAddressLat;
    private String lastSubmitedAddressLng;

    public LastSubmitedModel() {
    }

    public String getLastSubmitedAddress() {
        return lastSubmitedAddress;
    }

    public void setLastSubmitedAddress(String lastSubmitedAddress) {
        this.lastSubmitedAddress = lastSubmitedAddress;
    }

    public String getLastSubmitedAddressLat() {
        return lastSubmitedAddressLat;
    }

    public void setLastSubmitedAddressLat(String lastSubmitedAddressLat) {
        this.lastSubmitedAddressLat = lastSubmitedAddressLat;
    }

    public String getLastSubmitedAddressLng() {
        return lastSubmitedAddressLng;
    }

    public void setLastSubmitedAddressLng(String lastSubmitedAddressLng) {
        this.lastSubmitedAddressLng = lastSubmitedAddressLng;
    }
}
