package com.jalrera.travelizepremiumplusbeta.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Image helpers for the photo attachments: resize, Base64 encoding, and the cache file a camera
 * app writes its picture into.
 */
public class ImageUtility {

    /*
     * used to scale a bitmap so that its longer side is at most maxSize, keeping the aspect ratio
     * return type : Bitmap
     * */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();
        if (width <= maxSize && height <= maxSize) {
            return image;
        }
        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = Math.max(1, (int) (width / bitmapRatio));
        } else {
            height = maxSize;
            width = Math.max(1, (int) (height * bitmapRatio));
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /*
     * used to encode a bitmap as JPEG in Base64 (one line, no line breaks)
     * return type : String
     * */
    public static String convertImageToBase64(Bitmap bitmap, Context context) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);
    }

    /*
     * used to create an empty JPEG file in the app's cache folder for the camera to write into
     * return type : Uri
     * [a content:// Uri of the app's FileProvider (authority "<package>.fileprovider"); null on error]
     * */
    public static Uri saveImageInCachaFolder(String fileName, Context context) {
        try {
            File imagesFolder = new File(context.getCacheDir(), "images");
            if (!imagesFolder.exists()) {
                imagesFolder.mkdirs();
            }
            File imageFile = new File(imagesFolder, fileName + ".jpg");
            if (!imageFile.exists()) {
                imageFile.createNewFile();
            }
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", imageFile);
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
