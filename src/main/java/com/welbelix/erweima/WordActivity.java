/*
 * Edits the caption shown under the QR code and the caption's colour. onCreate copies the shared
 * QrCode instance into qrcode, and all edits go to that copy. Only the OK button writes the typed
 * text and chosen colour back to QrCode.getInstance(), returning RESULT_OK with "result" set to
 * "1". The back button and the null-text path return RESULT_CANCELED with "0" and leave the shared
 * instance as it was. selectColor shows a palette dialog whose pick updates the copy and the
 * tinted icon.
 */
package com.welbelix.erweima;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.welbelix.colorpicker.ColorPickerDialog;
import com.welbelix.colorpicker.ColorPickerSwatch;
import com.welbelix.lib.DisplayUtil;
import com.welbelix.lib.RateManager;
import com.welbelix.lib.RemoteManager;
import com.qq.e.ads.banner.BannerView;
import com.umeng.analytics.MobclickAgent;

public class WordActivity extends Activity {
    QrCode qrcode;
    EditText editText;
    private BannerView bv;
    ImageView imageView;

    public static void startActivity(Activity from) {
        Intent intent = new Intent(from, WordActivity.class);
        // Opens with request code 202, which the caller's onActivityResult must match to recognise
        // this screen's reply.
        from.startActivityForResult(intent, 202);
    }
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
        setContentView(R.layout.activity_word);

        DisplayUtil.setStatusBarTransparent(this);
        DisplayUtil.setStatusBarDark(this,true);
        // Working on a copy lets a cancel throw away colour changes. The copy must exist before
        // underText and underTextColor are read below.
        qrcode = QrCode.copyFrom(QrCode.getInstance());
        RateManager.sharedManager().updateRate(this);
        editText = (EditText) findViewById(R.id.edit_qrcode);
        // A null caption leaves the field with whatever text the layout gives it.
        if(qrcode.underText != null) {
            editText.setText(qrcode.underText);
        }
        ImageButton btn = (ImageButton) findViewById(R.id.btn_ok);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only null is rejected. An empty string still counts as text and is saved as the
                // caption.
                if (editText.getText() != null) {
                    QrCode.getInstance().underText =  editText.getText().toString();
                    // The colour is taken from the copy, because selectColor only ever changes the
                    // copy.
                    QrCode.getInstance().underTextColor = qrcode.underTextColor;
                    Intent intent = new Intent();
                    intent.putExtra("result", "1");
                    WordActivity.this.setResult(Activity.RESULT_OK, intent);
                    WordActivity.this.finish();
                }
                else {
                    Intent intent = new Intent();
                    intent.putExtra("result", "0");
                    WordActivity.this.setResult(Activity.RESULT_CANCELED, intent);
                    WordActivity.this.finish();
                }
            }
        });
        ImageButton btn2 = (ImageButton) findViewById(R.id.btn_back);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("result", "0");
                WordActivity.this.setResult(Activity.RESULT_CANCELED, intent);
                WordActivity.this.finish();
            }
        });
        imageView = (ImageView)findViewById(R.id.tab1_image) ;
        // Tints the icon with the starting colour, so the tab shows the current choice before any
        // pick is made.
        imageView.setColorFilter(qrcode.underTextColor);

        ViewGroup colorBtn = (ViewGroup)findViewById(R.id.tab1) ;
        // Tapping anywhere on the tab, not just the icon, opens the picker.
        colorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectColor();
            }
        });
    }
    /**
     * The fixed palette of the colour pickers, ColorActivity's too.
     */
    static final int[] mColors = {
                Color.WHITE,
                Color.BLACK,
                Color.GRAY,
                0xffbdc3c7,
                0xff404148,
                0xfffe7c60,
                0xfffbcf61,
                0xffe3a712,
                0xffd49e99,
                0xffff6f6f,
                0xffd1404a,
                0xffe84b3a,
                0xffa8d164,
                0xff27ae60,
                0xff0ead9a,
                0xff3498db,
                0xff2c3e50,
                0xffc0392b};

    /**
     * Offers the palette, with the copy's current colour passed in. A pick changes only the
     * copy and the icon tint, never the shared QrCode.
     */
    public void selectColor() {
        // The copy's current colour is passed in as the preselected swatch.
        ColorPickerDialog dialog = ColorPickerDialog.newInstance(
                R.string.color_picker_default_title,
                mColors,
                qrcode.underTextColor,
                6,2,true);
        dialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                // The copy and the icon are updated together, so the tint always matches what OK
                // will save.
                qrcode.underTextColor = color;
                imageView.setColorFilter(qrcode.underTextColor);
            }
        });
        // The dialog is shown through the platform FragmentManager under the tag
        // "color_dialog_test".
        dialog.show(getFragmentManager(), "color_dialog_test");
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated, so the options menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
