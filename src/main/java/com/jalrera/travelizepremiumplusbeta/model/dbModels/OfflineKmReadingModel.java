package com.jalrera.travelizepremiumplusbeta.model.dbModels;

/**
 * A meter reading saved offline (OFFLINE_MEETING_KM_READING_TABLE) until SyncActivityInteractorImp
 * sends it to PostMeterReading under the same names.
 */
public class OfflineKmReadingModel {
    /** The stored row's id, so a sync deletes only the rows it sent. */
    private long rowId;
    private String userId;
    private String type;
    private String kMsTravelled;
    private String onDate;
    private String attachment;

    public OfflineKmReadingModel() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKMsTravelled() {
        return kMsTravelled;
    }

    public void setKMsTravelled(String kMsTravelled) {
        this.kMsTravelled = kMsTravelled;
    }

    public String getOnDate() {
        return onDate;
    }

    public void setOnDate(String onDate) {
        this.onDate = onDate;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }
}
