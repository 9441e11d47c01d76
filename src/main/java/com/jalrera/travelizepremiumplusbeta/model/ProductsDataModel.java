package com.jalrera.travelizepremiumplusbeta.model;

/**
 * One product of PostProductList (element of ProductsModel.data).
 * No code in the app reads a member of it yet, so it declares none; Gson skips the keys the
 * server sends.
 */
public class ProductsDataModel {
}
