/*
 * Loads an image file and undoes the rotation recorded in its EXIF orientation tag. It returns the
 * decoded bitmap itself when no turn is needed and a rotated copy otherwise.
 */
package com.welbelix.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class CameraOrientationHelper {

    /**
     * Decodes the image file and turns it upright by its EXIF orientation. Null when the file is
     * no image.
     */
    public static Bitmap getOrientationBitmap(String path) {
        Bitmap bmp = BitmapFactory.decodeFile(path);
        if (bmp == null) {
            return null;
        }
        int degrees = 0;
        try {
            // Only the three pure rotations are handled; mirrored orientations and a missing tag
            // keep degrees at 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }
        } catch (IOException e) {
            // An unreadable EXIF block is logged, and the image is returned as decoded.
            e.printStackTrace();
        }
        if (degrees == 0) {
            return bmp;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // With 90 or 270 degrees the copy's width and height swap, so 200x150 becomes 150x200;
        // filter true smooths the resampled pixels.
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }
}
