/*
 * Holds static helpers for the window's status bar and for converting density-independent pixels
 * to pixels. Each helper reads from the activity or context it is given on every call.
 */
package com.welbelix.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class DisplayUtil {

    /**
     * The status bar shows the window's background; the content stays below it.
     */
    public static void setStatusBarTransparent(Activity activity) {
        // The flag lets the window draw the status bar's background, and the transparent colour
        // lets the window's own background show through it.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Dark status-bar icons when dark is true, for a light background.
     */
    public static void setStatusBarDark(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        // Only the light-status-bar bit is changed; other system UI flags already set on the decor
        // view are kept.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 11dp at density 1.5 is 16.5,
        // plus 0.5 gives 17.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static DisplayMetrics screenSize(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
