/*
 * Reuses LogoActivity's gallery pick and preview but stores the picked image as the code's
 * background bitmap, and is started for a result with request code 205.
 */
package com.welbelix.erweima;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * LogoActivity's screen, with the picked image as the code's background.
 */
public class BgBmpActivity extends LogoActivity {

    public static void startActivity(Activity from) {
        Intent intent = new Intent(from, BgBmpActivity.class);
        from.startActivityForResult(intent, 205);
    }

    @Override
    void setImage(QrCode code, Bitmap bmp) {
        code.bgBitmap = bmp;
    }
}
