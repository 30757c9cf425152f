// Stand-in for the photo-edit library, which no registry serves (see README).
package cn.jarlen.photoedit.operate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;

public class OperateUtils {

    public OperateUtils(Activity activity) {
    }

    /**
     * An ImageObject of bmp centred at (x, y), its longer side scaled to the shorter of x and y,
     * so that it fits in a view of 2x by 2y with room around it. The int before x is not used.
     */
    public ImageObject getImageObject(Bitmap bmp, OperateView view, int unused, int x, int y) {
        float scale = Math.min(x, y) / (float) Math.max(bmp.getWidth(), bmp.getHeight());
        float halfW = bmp.getWidth() * scale / 2;
        float halfH = bmp.getHeight() * scale / 2;
        return new ImageObject(bmp, new RectF(x - halfW, y - halfH, x + halfW, y + halfH));
    }
}
