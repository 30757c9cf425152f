/*
 * Runs an editing screen over a private copy of the shared QrCode. onCreate copies the code, shows
 * its bitmap, and wires OK, back and the tabs. A tab opens ColorPickerDialog with the colour
 * currently on the copy; a pick rewrites that colour and redraws the preview. OK copies the four
 * styling fields back to the shared instance and finishes with RESULT_OK and result "1". Back
 * finishes with RESULT_CANCELED and "0" and leaves the shared code untouched. Subclasses swap the
 * layout through getLayoutId and the controls through initTabs, both called from onCreate.
 */
package com.welbelix.erweima;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welbelix.colorpicker.ColorPickerDialog;
import com.welbelix.colorpicker.ColorPickerSwatch;
import com.welbelix.lib.DisplayUtil;
import com.welbelix.lib.RemoteManager;
import com.umeng.analytics.MobclickAgent;

/**
 * Edits the code's colours on a copy of the shared QrCode and previews the copy. OK writes the
 * copy's styling to the shared QrCode; back discards it. LogoActivity is the same screen with an
 * image pick in place of the colour tabs.
 */
public class ColorActivity extends Activity {
    QrCode qrcode;
    ImageView imageView;

    /**
     * Started for a result with request code 201, answered as WordActivity answers.
     */
    public static void startActivity(Activity from) {
        Intent intent = new Intent(from, ColorActivity.class);
        from.startActivityForResult(intent, 201);
    }
    /**
     * Each resume reports to the analytics agent and asks RemoteManager for the day's config; that
     * call returns at once when today's config was already read.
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

    /**
     * Called from onCreate before any findViewById, so a subclass's layout must hold imageview,
     * btn_ok, btn_back and whatever ids its initTabs looks up.
     */
    int getLayoutId() {
        return R.layout.activity_color;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        DisplayUtil.setStatusBarTransparent(this);
        DisplayUtil.setStatusBarDark(this, true);
        // The copy must exist before the preview is drawn and before any tab or OK click reads it.
        qrcode = QrCode.copyFrom(QrCode.getInstance());
        imageView = (ImageView) findViewById(R.id.imageview);
        imageView.setImageBitmap(qrcode.getQrBitmap());

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each screen changes one of these on the copy; the others still equal the shared ones.
                QrCode.getInstance().fgColor = qrcode.fgColor;
                QrCode.getInstance().bgColor = qrcode.bgColor;
                QrCode.getInstance().logo = qrcode.logo;
                QrCode.getInstance().bgBitmap = qrcode.bgBitmap;
                finishWith(Activity.RESULT_OK, "1");
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWith(Activity.RESULT_CANCELED, "0");
            }
        });
        initTabs();
    }

    /**
     * The result travels both as the result code and as the string extra "result", "1" or "0".
     */
    void finishWith(int resultCode, String result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        setResult(resultCode, intent);
        finish();
    }

    /**
     * tab1 picks the foreground colour, tab2 the background colour.
     */
    void initTabs() {
        findViewById(R.id.tab1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectColor(true);
            }
        });
        findViewById(R.id.tab2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectColor(false);
            }
        });
    }

    void selectColor(final boolean foreground) {
        // The dialog gets the colour already on the copy, so that swatch is drawn as selected. 6
        // sets the grid's columns, so WordActivity.mColors is laid out in rows of six.
        ColorPickerDialog dialog = ColorPickerDialog.newInstance(
                R.string.color_picker_default_title,
                WordActivity.mColors,
                foreground ? qrcode.fgColor : qrcode.bgColor,
                6, 2, true);
        dialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                // foreground is captured when the tab is tapped, so each dialog writes only the
                // colour its own tab chose.
                if (foreground) {
                    qrcode.fgColor = color;
                } else {
                    qrcode.bgColor = color;
                }
                // The preview is redrawn from the copy, so the change shows before OK commits it.
                imageView.setImageBitmap(qrcode.getQrBitmap());
            }
        });
        dialog.show(getFragmentManager(), "color_dialog");
    }
}
