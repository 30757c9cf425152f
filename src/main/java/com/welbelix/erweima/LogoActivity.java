/*
 * Keeps ColorActivity's copy, preview, OK and back, but uses its own layout and replaces the
 * colour tabs with one gallery pick on tab1. The pick returns to onActivityResult with request
 * code 1. There the file is decoded upright and handed to setImage, which subclasses override to
 * choose where the image goes on the copy.
 */
package com.welbelix.erweima;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import com.welbelix.lib.CameraOrientationHelper;

/**
 * Puts an image from the gallery in the centre of the code. Copy, preview, OK and back work as
 * in ColorActivity; a cancelled pick changes nothing.
 */
public class LogoActivity extends ColorActivity {

    public static void startActivity(Activity from) {
        Intent intent = new Intent(from, LogoActivity.class);
        from.startActivityForResult(intent, 204);
    }

    @Override
    int getLayoutId() {
        return R.layout.activity_logo;
    }

    @Override
    void initTabs() {
        findViewById(R.id.tab1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 1 is the one onActivityResult below matches.
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * BgBmpActivity makes the picked image the background instead.
     */
    void setImage(QrCode code, Bitmap bmp) {
        code.logo = bmp;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            // The picked item is resolved to a path and decoded upright by its EXIF tag. A file
            // that is no image gives null and leaves the copy and the preview as they were.
            Bitmap bmp = CameraOrientationHelper.getOrientationBitmap(SaveActivity.getPickedPath(this, data));
            if (bmp != null) {
                setImage(qrcode, bmp);
                imageView.setImageBitmap(qrcode.getQrBitmap());
            }
        }
    }
}
