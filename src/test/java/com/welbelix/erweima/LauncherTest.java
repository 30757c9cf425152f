/*
 * Runs the app under Robolectric and checks the launcher's paths through Flow. A typed text
 * decodes back out of MakeActivity's preview, and an empty field is refused. A scanned code
 * reaches ScanResultActivity, whose make button opens a link or copies text, and a plain image
 * gives a toast. Two more tests check that the screens rebuild after the shared QrCode is cleared
 * and that the application's main-thread posts run.
 */
package com.welbelix.erweima;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, make and scan from the launcher; the scan result's actions. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void makeShowsTheCodeOfTheTypedText() throws Exception {
        MakeActivity make = Flow.make("二维码 hello");
        // Decoding the preview checks the whole round trip, including text that is not ASCII.
        assertEquals("二维码 hello", Flow.decode(Flow.preview(make)));
    }

    /** The process was killed behind a screen: the shared QrCode is gone when the screens come back. */
    @Test
    public void screensComeBackAfterTheProcessIsKilled() throws Exception {
        MakeActivity make = Flow.make("after a restart");
        make.findViewById(R.id.tab1).performClick();
        Intent color = shadowOf(make).getNextStartedActivity();
        // Clearing QrCode's g_instance by reflection leaves the screens with no shared code, as a
        // fresh process would.
        ReflectionHelpers.setStaticField(QrCode.class, "g_instance", null);
        // ColorActivity is built first from its recorded intent with a saved-state bundle, then
        // MakeActivity is rebuilt the same way. Both must come up with the shared code gone, and
        // the preview must still decode to the original text.
        Robolectric.buildActivity(ColorActivity.class, color).setup(new Bundle());
        make = Robolectric.buildActivity(MakeActivity.class, make.getIntent()).setup(new Bundle()).get();
        assertEquals("after a restart", Flow.decode(Flow.preview(make)));
    }

    @Test
    public void appPostsRunOnTheMainThread() {
        final int[] ran = new int[1];
        Runnable count = new Runnable() {
            @Override
            public void run() {
                ran[0]++;
            }
        };
        // One post runs at once and one after 1000 ms. Idling the main looper for exactly 1000 ms
        // must run both, so a delayed post counts as due at its deadline.
        UIApplication.getApp().postInMainThread(count);
        UIApplication.getApp().postInMainThread(count, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(2, ran[0]);
    }

    @Test
    public void makeWithAnEmptyFieldOpensNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_make).performClick();
        // Nothing started plus the toast shows that the empty check returned before
        // MakeActivity.startActivity.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
    }

    private ScanResultActivity scan(String text) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The text is set on the instance createQrCode returns, and the same shared instance's
        // bitmap is saved as the image the pick returns.
        QrCode.createQrCode().strQrCode = text;
        Flow.pick(main, R.id.btn_scan, Flow.png(QrCode.getInstance().getQrBitmap(), "scan.png"));
        ScanResultActivity result = Flow.follow(main, ScanResultActivity.class);
        // The result screen must show the scanned text in its edit_qrcode field.
        assertEquals(text, ((EditText) result.findViewById(R.id.edit_qrcode)).getText().toString());
        return result;
    }

    @Test
    public void scannedLinkOpensInTheBrowser() throws Exception {
        ScanResultActivity result = scan("https://example.com/a");
        // For a link, btn_make starts an ACTION_VIEW intent with the link as its data; btn_back
        // then finishes the screen.
        result.findViewById(R.id.btn_make).performClick();
        Intent view = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/a", view.getDataString());

        result.findViewById(R.id.btn_back).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void scannedTextGoesToTheClipboard() throws Exception {
        ScanResultActivity result = scan("just text");
        // For plain text the same button copies to the clipboard, shows a toast and starts
        // nothing.
        result.findViewById(R.id.btn_make).performClick();
        ClipboardManager clipboard = (ClipboardManager) result.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("just text", clipboard.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(result).getNextStartedActivity());
    }

    @Test
    public void imageWithoutCodeGivesAToast() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A solid-colour image decodes as a bitmap but holds no code, so QRCodeReader throws and
        // MainActivity's catch shows the toast without starting a screen.
        Flow.pick(main, R.id.btn_scan, Flow.png(Flow.solid(0xff3498db), "plain.png"));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("图片中没有二维码", ShadowToast.getTextOfLatestToast());
    }
}
