package com.jalrera.travelizepremiumplusbeta.model;

/**
 * One row of PostAttendanceList (element of AtttendanceMainListModel.data).
 * No code in the app reads a member of it yet, so it declares none; Gson skips the keys the
 * server sends.
 */
public class AttendanceModel {
}
