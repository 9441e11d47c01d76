package com.jalrera.travelizepremiumplusbeta.model;

/**
 * Only the type argument of a Call field that is never assigned
 * (ClaimsVisitDetailsIntractorImp.callToGetTheMOtList). Nothing reads it, so it holds no data.
 */
public class OutSourceMoTMainModel {
}
