package com.jalrera.travelizepremiumplusbeta.model;

import android.graphics.Bitmap;

/**
 * One cell of an attachment-image strip: either a picked image (its Base64 text and bitmap) or
 * the "add image" button cell, which carries neither.
 */
public class TravelImageModel {
    private String b64String;
    private Bitmap bitmap;
    private boolean isAddImageButton;

    public TravelImageModel(String b64String, Bitmap bitmap, boolean isAddImageButton) {
        this.b64String = b64String;
        this.bitmap = bitmap;
        this.isAddImageButton = isAddImageButton;
    }

    public String get_b64String() {
        return b64String;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isAddImageButton() {
        return isAddImageButton;
    }
}
