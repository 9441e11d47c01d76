package com.jalrera.travelizepremiumplusbeta.model;

/**
 * One history entry of PostLeadHistoryDetails (element of LeadHistoryModel.data).
 * No code in the app reads a member of it yet, so it declares none; Gson skips the keys the
 * server sends.
 */
public class LeadsHistoryDataModel {
}
