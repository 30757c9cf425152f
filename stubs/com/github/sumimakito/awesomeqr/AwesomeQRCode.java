// Stand-in for the QR renderer library, which no registry serves: zxing core encodes (see README).
package com.github.sumimakito.awesomeqr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

import java.util.EnumMap;
import java.util.Map;

public class AwesomeQRCode {

    /**
     * Draws a size×size code: the margin, then each module as a square of dotScale of its width,
     * dark modules in colorDark and light ones in colorLight, over the background image if one is
     * set, with the logo in the centre at a fifth of the side.
     */
    public static class Renderer {
        private String contents = "";
        private int size = 800;
        private int margin = 20;
        private int colorLight = 0xffffffff;
        private int colorDark = 0xff000000;
        private float dotScale = 1.0f;
        private Bitmap logo;
        private Bitmap background;

        public Renderer contents(String contents) {
            this.contents = contents;
            return this;
        }

        public Renderer size(int size) {
            this.size = size;
            return this;
        }

        public Renderer margin(int margin) {
            this.margin = margin;
            return this;
        }

        public Renderer colorLight(int color) {
            this.colorLight = color;
            return this;
        }

        public Renderer colorDark(int color) {
            this.colorDark = color;
            return this;
        }

        /**
         * Picking colours from the background is not done: the given colours are always used.
         */
        public Renderer autoColor(boolean autoColor) {
            return this;
        }

        public Renderer dotScale(float dotScale) {
            this.dotScale = dotScale;
            return this;
        }

        public Renderer logo(Bitmap logo) {
            this.logo = logo;
            return this;
        }

        public Renderer background(Bitmap background) {
            this.background = background;
            return this;
        }

        public Bitmap render() {
            Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            ByteMatrix matrix;
            try {
                // High error correction lets the code read with the logo over its centre.
                matrix = Encoder.encode(contents, logo != null ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M, hints).getMatrix();
            } catch (WriterException e) {
                throw new IllegalArgumentException(e);
            }

            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Rect whole = new Rect(0, 0, size, size);
            if (background != null) {
                canvas.drawBitmap(background, null, whole, null);
            } else {
                canvas.drawColor(colorLight);
            }
            Paint paint = new Paint();
            float module = (size - 2f * margin) / matrix.getWidth();
            float inset = module * (1 - dotScale) / 2;
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    paint.setColor(matrix.get(x, y) == 1 ? colorDark : colorLight);
                    // Whole pixels, so that neighbouring modules meet without a seam.
                    canvas.drawRect(Math.round(margin + x * module + inset), Math.round(margin + y * module + inset),
                            Math.round(margin + (x + 1) * module - inset), Math.round(margin + (y + 1) * module - inset), paint);
                }
            }
            if (logo != null) {
                int side = size / 5;
                int left = (size - side) / 2;
                canvas.drawBitmap(logo, null, new Rect(left, left, left + side, left + side), null);
            }
            return bitmap;
        }
    }
}
