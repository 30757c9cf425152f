/*
 * Gathers static file helpers. One saves a bitmap as a time-named PNG in the app folder and
 * registers it with the gallery. One loads a bitmap from the app's assets, and one copies one file
 * into another. Each catches IOException and prints it, so callers never see the exception.
 */
package com.welbelix.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.welbelix.erweima.UIApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

    /**
     * Writes bmp as a new PNG under the app folder and enters it in the MediaStore's images, so
     * the gallery lists it. A failed write is only logged.
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // The file name holds the current time in milliseconds.
        File file = new File(UIApplication.mAppPath, "erweima_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is passed, but PNG is lossless and ignores the quality value.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            // insertImage reads the saved file by its path, so the PNG must be written and closed
            // before this call.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when the asset is missing or is no image.
     */
    public static Bitmap getBitmapFromAsset(Context context, String name) {
        try {
            InputStream is = context.getAssets().open(name);
            // decodeStream returns null for data that is no image, and that null is passed on as
            // the result.
            Bitmap bmp = BitmapFactory.decodeStream(is);
            is.close();
            return bmp;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void copyFile(File src, File dst) {
        try {
            InputStream is = new FileInputStream(src);
            OutputStream os = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int n;
            // The loop ends when read stops returning bytes at end of stream; each write takes
            // only the n bytes just read.
            while ((n = is.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            is.close();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
