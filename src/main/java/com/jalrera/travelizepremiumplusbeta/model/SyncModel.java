package com.jalrera.travelizepremiumplusbeta.model;

/**
 * One line of the sync screen: the text to show, whether there is nothing left to sync of that
 * kind, and the flag SyncActivity.OnSyncData uses to pick what to upload.
 */
public class SyncModel {
    private String message;
    private boolean isEmpty;
    private String flag;

    public SyncModel(String message, boolean isEmpty, String flag) {
        this.message = message;
        this.isEmpty = isEmpty;
        this.flag = flag;
    }

    public String getMessage() {
        return message;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public String getFlag() {
        return flag;
    }
}
