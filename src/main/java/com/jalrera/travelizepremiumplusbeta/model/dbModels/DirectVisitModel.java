package com.jalrera.travelizepremiumplusbeta.model.dbModels;

/**
 * One row of the JSON-blob retry tables (DIRECT_VISIT_TABEL, BUSINESS_TABEL,
 * MEETING_STATUS_TABEL): the request as the JSON text of a HashMap of form fields, whether a send
 * was already attempted, and the time stamp text that identifies the row for deletion.
 */
public class DirectVisitModel {
    private String hashmap;
    private boolean aleredyAttempted;
    private String storedTimeStamp;

    public DirectVisitModel(String hashmap, boolean aleredyAttempted, String storedTimeStamp) {
        this.hashmap = hashmap;
        this.aleredyAttempted = aleredyAttempted;
        this.storedTimeStamp = storedTimeStamp;
    }

    public String getHashmap() {
        return hashmap;
    }

    public boolean isAleredyAttempted() {
        return aleredyAttempted;
    }

    public String getStoredTimeStamp() {
        return storedTimeStamp;
    }
}
