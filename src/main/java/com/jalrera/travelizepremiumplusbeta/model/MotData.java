package com.jalrera.travelizepremiumplusbeta.model;

/**
 * One row of the local ModeOfTravel table as returned by OfflineDatabase.getAllMotList. Both
 * values are kept as the stored text.
 */
public class MotData {
    private String motId;
    private String motName;

    public MotData() {
    }

    public String getMotId() {
        return motId;
    }

    public void setMotId(String motId) {
        this.motId = motId;
    }

    public String getMotName() {
        return motName;
    }

    public void setMotName(String motName) {
        this.motName = motName;
    }
}
