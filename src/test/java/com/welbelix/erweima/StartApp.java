/*
 * Builds the app's launcher activity through its full Robolectric lifecycle and draws its window
 * into a PNG, so the first screen can be viewed without a device. It asserts nothing, so it passes
 * whenever the screen builds and the file can be written.
 */
package com.welbelix.erweima;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * Starts the app as a phone's launcher does, under Robolectric, and saves its first screen as
 * target/launcher.png. Run by the README's start command alone.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the manifest's launch intent rather than being named here, so a
        // change of launcher activity needs no change in this test.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        View window = Robolectric.buildActivity(launcher, launch).setup().get().getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this relies on setup() having laid out
        // the decor view.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        // The path is relative to the working directory, and the target folder must already exist
        // or opening the stream fails.
        FileOutputStream fos = new FileOutputStream("target/launcher.png");
        shot.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.close();
        System.out.println("launcher screen: target/launcher.png");
    }
}
