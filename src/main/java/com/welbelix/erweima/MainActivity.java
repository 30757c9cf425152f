/*
 * Runs the launcher screen. Make passes the typed text to MakeActivity. Scan opens the gallery;
 * when an image comes back, it is decoded with ZXing's QR reader and ScanResultActivity opens with
 * the text. The two flows share no state except editText, which is read only on the make click.
 */
package com.welbelix.erweima;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welbelix.lib.RemoteManager;
import com.umeng.analytics.MobclickAgent;

/**
 * The launcher screen: make a code of the typed text, or scan one in a picked image.
 */
public class MainActivity extends Activity {
    EditText editText;

    /**
     * Resume and pause report to the analytics agent; resume also triggers RemoteManager's
     * once-a-day config read.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        RemoteManager.sharedManager().updateConfig();
    }
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        editText = (EditText) findViewById(R.id.edit_qrcode);
        findViewById(R.id.btn_make).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = editText.getText().toString();
                // Only a zero-length string is refused with a toast; text of just spaces still
                // goes on to MakeActivity.
                if (text.length() == 0) {
                    Toast.makeText(MainActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                } else {
                    MakeActivity.startActivity(MainActivity.this, text);
                }
            }
        });
        findViewById(R.id.btn_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 1 is the only one onActivityResult accepts.
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Decodes the QR code in the picked image and shows its text; an image without one gives a
     * toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code returns without a toast.
        if (resultCode != RESULT_OK || requestCode != 1) {
            return;
        }
        try {
            // Every failure from here on, including a file that does not decode and leaves bmp
            // null, falls to the catch and shows the same toast as an image with no code.
            Bitmap bmp = BitmapFactory.decodeFile(SaveActivity.getPickedPath(this, data));
            int w = bmp.getWidth();
            int h = bmp.getHeight();
            int[] pixels = new int[w * h];
            // Pixels are read row by row with stride w, the layout RGBLuminanceSource expects; a
            // 200 by 150 image fills 30000 ints.
            bmp.getPixels(pixels, 0, w, 0, 0, w, h);
            // HybridBinarizer turns the luminance into black and white by local thresholds before
            // QRCodeReader looks for a single code; decode throws when none is found.
            BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
            ScanResultActivity.startActivity(this, new QRCodeReader().decode(image).getText());
        } catch (Exception e) {
            Toast.makeText(this, "图片中没有二维码", Toast.LENGTH_SHORT).show();
        }
    }
}
