package com.jalrera.travelizepremiumplusbeta.model;

/**
 * One leave type of PostLeaveTypeList (element of LeaveTypeModel.data).
 * No code in the app reads a member of it yet, so it declares none; Gson skips the keys the
 * server sends.
 */
public class LeaveTypeDataModel {
}
