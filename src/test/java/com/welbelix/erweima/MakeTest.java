/*
 * Drives the make screen's save sheet under Robolectric and checks each outcome by reading the
 * result back. A save is found as the newest MediaStore image and decoded. A share is found as the
 * chooser the activity started, together with the PNG it points at. Add-to-picture opens
 * SaveActivity, whose own sheet saves the code drawn over a background. sheet() and saved() are
 * the shared steps, and saved() must come after a save: it first asserts the success toast, then
 * reads whichever image has the highest _ID.
 */
package com.welbelix.erweima;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The make screen's sheet: save, share, add to picture; and SaveActivity's save. */
@RunWith(RobolectricTestRunner.class)
public class MakeTest {

    /** Opens the btn_save sheet of a and taps its item. */
    private static void sheet(android.app.Activity a, int item) {
        a.findViewById(R.id.btn_save).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // Runs the work the tapped item posted to the main looper, so the save or share has
        // finished before the caller checks it.
        shadowOf(a.getMainLooper()).idle();
    }

    /** The image of the last gallery entry, after the toast of a save. */
    private static Bitmap saved(android.app.Activity a) throws Exception {
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Sorting by _ID descending puts the newest row first, so the image read back is the one
        // just inserted, provided nothing else was saved in between.
        Cursor cursor = a.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media._ID + " DESC");
        // With no rows, getLong below throws and the test fails there.
        cursor.moveToFirst();
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
        cursor.close();
        InputStream is = a.getContentResolver().openInputStream(uri);
        Bitmap bmp = BitmapFactory.decodeStream(is);
        is.close();
        return bmp;
    }

    @Test
    public void saveWritesTheCodeToTheGallery() throws Exception {
        MakeActivity make = Flow.make("save me");
        // Item 0 of the sheet is save; the other tests use 1 for add to picture and 2 for share.
        sheet(make, 0);
        assertEquals("save me", Flow.decode(saved(make)));
    }

    @Test
    public void moreSharesOnePng() throws Exception {
        MakeActivity make = Flow.make("share me");
        sheet(make, 2);
        Intent chooser = shadowOf(make).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream must be a file URI of 1.png under UIApplication.mAppPath, and the next line
        // decodes that same file back to the text.
        assertEquals("file://" + UIApplication.mAppPath + "1.png", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertEquals("share me", Flow.decode(BitmapFactory.decodeFile(UIApplication.mAppPath + "1.png")));
    }

    @Test
    public void addToPictureSavesTheCodeOverTheBackground() throws Exception {
        MakeActivity make = Flow.make("on a picture");
        sheet(make, 1);
        SaveActivity save = Flow.follow(make, SaveActivity.class);
        sheet(save, 0);
        Bitmap picture = saved(save);
        // Before any pick, the corner pixel must be near the background SaveActivity starts with,
        // and the code over it must still decode.
        assertTrue(Flow.near(0xff3498db, picture.getPixel(1, 1)));
        assertEquals("on a picture", Flow.decode(picture));

        // Picking a solid green PNG on tab1 replaces the background, so a second save must show
        // green at the same pixel while the text still decodes.
        Flow.pick(save, R.id.tab1, Flow.png(Flow.solid(0xff27ae60), "photo.png"));
        shadowOf(save.getMainLooper()).idle();
        sheet(save, 0);
        picture = saved(save);
        assertTrue(Flow.near(0xff27ae60, picture.getPixel(1, 1)));
        assertEquals("on a picture", Flow.decode(picture));
    }
}
