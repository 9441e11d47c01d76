package com.jalrera.travelizepremiumplusbeta.activities;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** The device's media store (its part, not the app's): rows are files the camera writes into. */
public class DeviceMediaStore extends ContentProvider {
    private int rows = 0;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, String.valueOf(++rows));
    }

    static File fileOf(Context context, Uri uri) {
        return new File(context.getCacheDir(), "media-" + uri.getLastPathSegment() + ".jpg");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Closing a descriptor under Robolectric needs java.io opened to it, which this build's
        // JVM does not do; the store keeps its descriptors open instead.
        return new ParcelFileDescriptor(ParcelFileDescriptor.open(fileOf(getContext(), uri), ParcelFileDescriptor.MODE_READ_ONLY)) {
            @Override
            public void close() {
            }
        };
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    /** Puts the store in place of the device's, under its authority. */
    static void install() {
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Writes a photo into a row, as the camera app (or the gallery) does. */
    static void writePhoto(Context context, Uri row) throws IOException {
        try (OutputStream out = new FileOutputStream(fileOf(context, row))) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
