// Stand-in for the photo-edit library, which no registry serves (see README).
package cn.jarlen.photoedit.operate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a background scaled to the view and, over it, the added images, which the user drags.
 * While editing, a frame marks each image; save() ends editing, so the view then draws just the
 * composed picture.
 */
public class OperateView extends View {
    public boolean allowRotate = true;

    private final Bitmap background;
    private final List<ImageObject> items = new ArrayList<ImageObject>();
    private boolean multiAdd = true;
    private boolean editing = true;
    private ImageObject dragged;
    private float lastX;
    private float lastY;
    private final Paint framePaint = new Paint();

    public OperateView(Context context, Bitmap background) {
        super(context);
        this.background = background;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
    }

    /**
     * With false, adding an image replaces the one there.
     */
    public void setMultiAdd(boolean multiAdd) {
        this.multiAdd = multiAdd;
    }

    public void addItem(ImageObject item) {
        if (!multiAdd) {
            items.clear();
        }
        items.add(item);
        editing = true;
        invalidate();
    }

    public void save() {
        editing = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(background, null, new Rect(0, 0, getWidth(), getHeight()), null);
        for (ImageObject item : items) {
            canvas.drawBitmap(item.bitmap, null, item.rect, null);
            if (editing) {
                canvas.drawRect(item.rect, framePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                for (ImageObject item : items) {
                    if (item.rect.contains(event.getX(), event.getY())) {
                        dragged = item;
                    }
                }
                editing = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    dragged.rect.offset(event.getX() - lastX, event.getY() - lastY);
                }
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
        return true;
    }
}
