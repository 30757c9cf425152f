/*
 * Checks each style screen that MakeActivity opens (colours, caption, logo, background). It drives
 * each screen with clicks, hands the result back through Flow.back, then reads pixels of the
 * preview and decodes it. pickColor, close and pickImage are the shared steps: they idle the main
 * looper after clicks that post work, and close asserts the screen has finished before its result
 * is passed on. The back-button tests check the other path: QrCode's singleton keeps its old
 * values and the preview is the very same bitmap object.
 */
package com.welbelix.erweima;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Colours, caption, logo and background, each set on its screen and rendered by Make. */
@RunWith(RobolectricTestRunner.class)
public class StyleTest {
    /**
     * Exact ARGB values compared with == against preview pixels; RED must be one of the entries of
     * WordActivity.mColors for pickColor to find its swatch.
     */
    private static final int RED = 0xffc0392b;
    private static final int GREEN = 0xff27ae60;

    /** Presses the tab id of a, which opens the colour picker, and taps the swatch of color. */
    private static void pickColor(Activity a, int id, int color) {
        a.findViewById(id).performClick();
        shadowOf(a.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's custom frame holds the swatch grid as its first child.
        ViewGroup grid = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Child i is taken to be the swatch of WordActivity.mColors[i], on ColorActivity too,
            // so both pickers must lay out that array in order; if color is missing, nothing is
            // clicked and the assertFalse below fails.
            if (WordActivity.mColors[i] == color) {
                grid.getChildAt(i).performClick();
            }
        }
        shadowOf(a.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /** Presses button id of screen, which make started, and hands its result to make. */
    private static void close(MakeActivity make, Activity screen, int id) {
        screen.findViewById(id).performClick();
        // The screen must have called finish() before its result is handed back.
        assertTrue(screen.isFinishing());
        Flow.back(make, screen);
    }

    @Test
    public void foregroundColourTurnsTheModulesRed() throws Exception {
        MakeActivity make = Flow.make("red");
        make.findViewById(R.id.tab1).performClick();
        ColorActivity color = Flow.follow(make, ColorActivity.class);
        pickColor(color, R.id.tab1, RED);
        // Tab2 sets the light colour; (30, 30) falls in the top-left finder pattern, which is dark
        // in every code, and (5, 5) in the light margin, so the two pixels test the two colours.
        pickColor(color, R.id.tab2, 0xfffbcf61);
        close(make, color, R.id.btn_ok);
        Bitmap preview = Flow.preview(make);
        assertEquals(RED, preview.getPixel(30, 30));
        assertEquals(0xfffbcf61, preview.getPixel(5, 5));
        assertEquals("red", Flow.decode(preview));
    }

    @Test
    public void backDiscardsTheColours() {
        MakeActivity make = Flow.make("black");
        Bitmap before = Flow.preview(make);
        make.findViewById(R.id.tab1).performClick();
        ColorActivity color = Flow.follow(make, ColorActivity.class);
        pickColor(color, R.id.tab1, RED);
        close(make, color, R.id.btn_back);
        // Back must leave the singleton's foreground at opaque black.
        assertEquals(0xff000000, QrCode.getInstance().fgColor);
        // assertSame shows the preview was not even redrawn.
        assertSame(before, Flow.preview(make));
    }

    @Test
    public void captionIsDrawnBelowTheCode() throws Exception {
        MakeActivity make = Flow.make("caption");
        make.findViewById(R.id.tab2).performClick();
        WordActivity word = Flow.follow(make, WordActivity.class);
        ((EditText) word.findViewById(R.id.edit_qrcode)).setText("HELLO");
        pickColor(word, R.id.tab1, RED);
        close(make, word, R.id.btn_ok);
        Bitmap preview = Flow.preview(make);
        // The 800-pixel code plus a 150-pixel caption strip makes 950.
        assertEquals(950, preview.getHeight());
        int[] strip = new int[800 * 150];
        // Reads the strip below the code, rows 800 to 949, across the full 800-pixel width with
        // stride 800.
        preview.getPixels(strip, 0, 800, 0, 800, 800, 150);
        int red = 0;
        for (int pixel : strip) {
            red += pixel == RED ? 1 : 0;
        }
        // More than 100 pixels of exactly RED shows the caption was drawn in the chosen colour;
        // blended edge pixels are not counted.
        assertTrue(red > 100);

        make.findViewById(R.id.tab2).performClick();
        word = Flow.follow(make, WordActivity.class);
        ((EditText) word.findViewById(R.id.edit_qrcode)).setText("");
        close(make, word, R.id.btn_ok);
        assertEquals(800, Flow.preview(make).getHeight());
    }

    /** Picks a green image on the screen that tab of make opens, then presses its button id. */
    private static void pickImage(MakeActivity make, int tab, Class<? extends LogoActivity> screen, int id)
            throws Exception {
        make.findViewById(tab).performClick();
        LogoActivity picker = Flow.follow(make, screen);
        Flow.pick(picker, R.id.tab1, Flow.png(Flow.solid(GREEN), "image.png"));
        close(make, picker, id);
    }

    @Test
    public void logoSitsInTheCentre() throws Exception {
        MakeActivity make = Flow.make("logo");
        pickImage(make, R.id.tab3, LogoActivity.class, R.id.btn_ok);
        // With an 800 size the logo is drawn 160 wide from 320 to 480, so (400, 400) is inside it.
        assertEquals(GREEN, Flow.preview(make).getPixel(400, 400));
        // The code must still decode with its centre covered.
        assertEquals("logo", Flow.decode(Flow.preview(make)));
    }

    @Test
    public void backgroundShowsBetweenTheModules() throws Exception {
        MakeActivity make = Flow.make("background");
        pickImage(make, R.id.tab4, BgBmpActivity.class, R.id.btn_ok);
        // Just inside the top-left corner of the code, the pixel must be the green background
        // rather than a module colour.
        assertEquals(GREEN, Flow.preview(make).getPixel(21, 21));
        // Choosing a background must not set a logo.
        assertNull(QrCode.getInstance().logo);
    }

    @Test
    public void backAfterAPickChangesNothing() throws Exception {
        MakeActivity make = Flow.make("plain");
        Bitmap before = Flow.preview(make);
        pickImage(make, R.id.tab3, LogoActivity.class, R.id.btn_back);
        // Back after a pick discards the pick, leaving no logo and the same preview bitmap.
        assertNull(QrCode.getInstance().logo);
        assertSame(before, Flow.preview(make));
    }
}
