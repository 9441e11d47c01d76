package com.jalrera.travelizepremiumplusbeta.model;

/**
 * Only the type argument of a Call field that is never assigned
 * (KmReadingActivity.CallpostToGetTheKMRhistoryList); the history reply is parsed by hand there.
 * Nothing reads it, so it holds no data.
 */
public class KmrHistoryList {
}
