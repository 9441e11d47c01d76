package com.jalrera.travelizepremiumplusbeta.model.dbModels;

/**
 * One outsource mode of travel as read back by OfflineDatabase.getOutSourceMOTListFromDB (which
 * has no caller today).
 */
public class OutsourceMotDataModel {
    private Integer motId;
    private String motName;

    public OutsourceMotDataModel(Integer motId, String motName) {
        this.motId = motId;
        this.motName = motName;
    }
}
