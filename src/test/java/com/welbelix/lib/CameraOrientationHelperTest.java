/*
 * Checks that CameraOrientationHelper.getOrientationBitmap reads a JPEG's EXIF orientation and
 * returns the pixels turned upright. It writes a 40×20 image, left half red and right half blue,
 * and tags it ORIENTATION_ROTATE_90. It then expects a 20×40 result with red at the top and blue
 * at the bottom.
 */
package com.welbelix.lib;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CameraOrientationHelperTest {

    @Test
    public void photoTakenTurnedIsTurnedUpright() throws Exception {
        // Stored 40×20, red left and blue right; EXIF says to turn it 90° clockwise.
        Bitmap stored = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        stored.eraseColor(Color.BLUE);
        // Blue fills everything, then x 0 to 19 of every row is painted red, which makes the left
        // 20×20 square red.
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                stored.setPixel(x, y, Color.RED);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        FileOutputStream fos = new FileOutputStream(file);
        // Quality 100 keeps the halves nearly pure, but JPEG still shifts values, hence the > 200
        // checks below instead of equality.
        stored.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.close();
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // Only the tag changes; the pixels stay stored unturned.
        exif.saveAttributes();

        Bitmap upright = CameraOrientationHelper.getOrientationBitmap(file.getPath());
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
        // A 90° clockwise turn sends stored (x, y) to (19 - y, x), so red x 0 to 19 fills rows 0
        // to 19 and blue fills rows 20 to 39; (10, 5) and (10, 35) sit well inside each half.
        assertTrue(Color.red(upright.getPixel(10, 5)) > 200);
        assertTrue(Color.blue(upright.getPixel(10, 35)) > 200);
    }
}
