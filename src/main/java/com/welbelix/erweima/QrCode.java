/*
 * Renders the QR content and styling held by one shared object into a bitmap with AwesomeQRCode,
 * with an optional caption strip added below. Callers set the public fields on the instance from
 * getInstance and then call getQrBitmap.
 */
package com.welbelix.erweima;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.github.sumimakito.awesomeqr.AwesomeQRCode;

/**
 * A single process-wide instance holds the QR content and its styling. createQrCode discards the
 * previous instance; getInstance makes a plain one when a new process has none yet.
 */
public class QrCode {

    public static QrCode createQrCode() {
        g_instance = new QrCode();
        return g_instance;
    }

    public static QrCode getInstance() {
        if (g_instance == null) {
            createQrCode();
        }
        return g_instance;
    }

    /**
     * A shallow copy: the logo and background bitmaps are shared with the source, not duplicated.
     */
    public static QrCode copyFrom(QrCode other) {
        QrCode instance = new QrCode();
        instance.strQrCode = other.strQrCode;

        instance.bgColor = other.bgColor;
        instance.fgColor = other.fgColor;

        instance.logo = other.logo;
        instance.bgBitmap = other.bgBitmap;

        instance.underText = other.underText;
        instance.underTextColor = other.underTextColor;

        return instance;
    }

    /**
     * The content and caption text come from the shared instance, while colours, logo, background
     * and caption colour come from this object. The code is drawn at 800 px with a margin of 20,
     * and a background bitmap lowers the dot scale from 1.0 to 0.5.
     */
    public Bitmap getQrBitmap() {
        AwesomeQRCode.Renderer render = new AwesomeQRCode.Renderer();

        render.contents(getInstance().strQrCode);
        render.size(800);
        render.margin(20);
        render.colorLight(bgColor);
        render.colorDark(fgColor);
        render.autoColor(false);
        render.dotScale(1.0f);
        if (logo != null) {
            render.logo(logo);
        }
        if (bgBitmap != null) {
            render.background(bgBitmap);
            render.dotScale(0.5f);
        }

        Bitmap bitmap = render.render();
        if (getInstance().underText != null && getInstance().underText.length() > 0) {
            bitmap = addText(bitmap, getInstance().underText);
        }

        return bitmap;
    }

    /**
     * Returns a new 800 x 950 bitmap: a white fill, the code in the top 800 x 800, and the text
     * centred in the 150 px band below. The baseline centres the font's top-to-bottom box in that
     * band. For example, if the font reported top -63 and bottom 17, the baseline is (950 + 800 -
     * 17 + 63) / 2 = 898, so the box spans 835 to 915 around the band's middle at 875.
     */
    private Bitmap addText(Bitmap src, String text) {
        Bitmap newb = Bitmap.createBitmap(800, 950, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newb);
        canvas.setBitmap(newb);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(new Rect(0, 0, 800, 1000), paint);
        canvas.drawBitmap(src, new Rect(0,0,800,800), new Rect(0,0,800,800), null);

        Rect mBounds = new Rect(0, 800, 800, 950);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(2);
        mPaint.setTextSize(60);
        mPaint.setColor(underTextColor);
        Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
        int baseline = (mBounds.bottom + mBounds.top - fm.bottom - fm.top) / 2;
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, mBounds.centerX(), baseline, mPaint);

        return newb;
    }

    private static QrCode g_instance = null;

    public String strQrCode = "";

    /**
     * Colours are ARGB ints; the defaults are an opaque white background and opaque black dots and
     * caption.
     */
    public int bgColor = 0xffffffff;
    public int fgColor = 0xff000000;

    public Bitmap logo;
    public Bitmap bgBitmap;

    public String underText;
    public int underTextColor = 0xff000000;
}
