package com.jalrera.travelizepremiumplusbeta.model;

/**
 * One issue type, the element type of ComplaintTicketIntractor.OnIssueTypePostSuccess.
 * No code in the app reads a member of it yet, so it declares none; Gson skips the keys the
 * server sends.
 */
public class IssueTypeDataModel {
}
