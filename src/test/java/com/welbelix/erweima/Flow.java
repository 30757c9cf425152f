/*
 * Gives the Robolectric tests a small driver for the app's screens. make types text on a fresh
 * launcher and presses make. follow builds the activity another one just started. back hands a
 * finished activity's result to its starter, and pick answers a gallery pick with a file. The
 * other helpers write bitmaps to PNG files, make solid test images, read the bitmap in a screen's
 * preview, and decode a QR code from a bitmap the way MainActivity does.
 */
package com.welbelix.erweima;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the screens as the program joins them, and reads what they show.
 */
class Flow {

    /** The launcher with text typed and make pressed: the MakeActivity it opens. */
    static MakeActivity make(String text) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.edit_qrcode)).setText(text);
        main.findViewById(R.id.btn_make).performClick();
        return follow(main, MakeActivity.class);
    }

    /** Starts the screen that from started last, which must be a c. */
    static <T extends Activity> T follow(Activity from, Class<T> c) {
        // getNextStartedActivity consumes the recorded intent, so each start can be followed only
        // once; a later call gets the next start or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), intent.getComponent().getClassName());
        // The activity is built from that same intent, so its extras reach onCreate as they would
        // on a device.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Hands the result of done to from, which started it. */
    static void back(Activity from, Activity done) {
        // done.getIntent() is the intent from used to start it, and Robolectric matches it against
        // the recorded start to find the request code.
        shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Presses the view id, which picks an image, and answers the pick with file. */
    static void pick(Activity a, int id, File file) {
        a.findViewById(id).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The answer carries a file Uri as its data, which the screens resolve to a path through
        // SaveActivity.getPickedPath.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static File png(Bitmap bmp, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream fos = new FileOutputStream(file);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.close();
        return file;
    }

    static Bitmap solid(int color) {
        // 200 by 150 is not square, so any rotation would show in the bitmap's size.
        Bitmap bmp = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        return bmp;
    }

    static Bitmap preview(Activity a) {
        // Casts to BitmapDrawable because setImageBitmap is how every screen fills the preview.
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imageview)).getDrawable()).getBitmap();
    }

    /** Whether the colours differ by at most 8 in each channel, as after JPEG. */
    static boolean near(int expected, int actual) {
        // Channels are compared one byte at a time, from blue at shift 0 up to alpha at 24.
        // 0xff3498db against 0xff3a90db passes: 0x34 to 0x3a differs by 6 and 0x98 to 0x90 by 8.
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs((expected >>> shift & 0xff) - (actual >>> shift & 0xff)) > 8) {
                return false;
            }
        }
        return true;
    }

    static String decode(Bitmap bmp) throws Exception {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        // Same pipeline as MainActivity.onActivityResult; a bitmap with no code makes decode
        // throw, which fails the calling test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }
}
