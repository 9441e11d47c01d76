package com.jalrera.travelizepremiumplusbeta.model;

/**
 * An outsource mode of travel as written by OfflineDatabase.addOutSourceMOTToDatabase and
 * updateOutSourceMOTDetails (neither has a caller today).
 */
public class OsMotDetailedList {
    private int motid;
    private String motname;

    public int getMotid() {
        return motid;
    }

    public String getMotname() {
        return motname;
    }
}
