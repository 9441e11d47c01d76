/*
 * Holds one stored complaint as text columns that are filled by setters and read back by getters;
 * no value is checked or converted, so an unset column stays null. The row id is kept apart from
 * the request fields and has its own setter.
 */
package com.jalrera.travelizepremiumplusbeta.model;

/**
 * A complaint saved offline (OFFLINE_COMPLAINS_TABLE) until SyncActivityInteractorImp sends it
 * to PostComplaints, which uses the same names as JSON keys.
 */
public class OfflineComplainsLocalDB {
    /** The stored row's id, so a sync deletes only the rows it sent. */
    private long rowId;
    /**
     * These fields start with a capital letter, so each setter can assign without "this." because
     * the parameter name differs from the field only in case.
     */
    private String UserId;
    private String SubscriptionID;
    private String ClientName;
    private String FullName;
    private String Mobile;
    /**
     * The type id is kept as the stored text, and nothing here checks that it is numeric.
     */
    private String ComplaintTypeID;
    private String Description;
    private String ReferenceNo;
    /**
     * The attachment is held as a String like every other column.
     */
    private String Attachment;

    /**
     * With this no-argument constructor every field starts null and rowId starts at 0. A model
     * built this way cannot identify a stored row until setRowId is called.
     */
    public OfflineComplainsLocalDB() {
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getSubscriptionID() {
        return SubscriptionID;
    }

    public void setSubscriptionID(String subscriptionID) {
        SubscriptionID = subscriptionID;
    }

    public String getClientName() {
        return ClientName;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getComplaintTypeID() {
        return ComplaintTypeID;
    }

    public void setComplaintTypeID(String complaintTypeID) {
        ComplaintTypeID = complaintTypeID;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getReferenceNo() {
        return ReferenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        ReferenceNo = referenceNo;
    }

    public String getAttachment() {
        return Attachment;
    }

    public void setAttachment(String attachment) {
        Attachment = attachment;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }
}
