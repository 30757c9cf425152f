// Stand-in for the photo-edit library, which no registry serves (see README).
package cn.jarlen.photoedit.operate;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * An image placed on an OperateView: its bitmap and the rectangle it is drawn in.
 */
public class ImageObject {
    public boolean allowDelete = true;

    final Bitmap bitmap;
    final RectF rect;

    ImageObject(Bitmap bitmap, RectF rect) {
        this.bitmap = bitmap;
        this.rect = rect;
    }
}
