/*
 * Draws one colour as a circle inside its view and relays taps through OnColorSelectedListener.
 * The colour, checked state and listener are fixed at construction and never change, so showing a
 * new selection needs new swatches.
 */
package com.welbelix.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * One colour of the picker: a filled circle, ringed when it is the selected colour. A tap
 * reports the colour.
 */
public class ColorPickerSwatch extends View {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private final int mColor;
    private final boolean mChecked;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerSwatch(Context context, final int color, boolean checked, final OnColorSelectedListener listener) {
        super(context);
        mColor = color;
        mChecked = checked;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onColorSelected(color);
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Radii scale with the shorter side. In a 96-pixel square r is 48, so the fill has radius
        // 38.4 and its grey outline a stroke of 2.4.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r * 0.8f, mPaint);
        // Outlined so that a white swatch shows on the white dialog.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.LTGRAY);
        mPaint.setStrokeWidth(r * 0.05f);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r * 0.8f, mPaint);
        // The selected ring at 0.93r lies outside the 0.8r fill, leaving a gap. Its stroke of 0.1r
        // puts the outer edge at 0.98r, still inside the view.
        if (mChecked) {
            mPaint.setColor(Color.DKGRAY);
            mPaint.setStrokeWidth(r * 0.1f);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r * 0.93f, mPaint);
        }
    }
}
