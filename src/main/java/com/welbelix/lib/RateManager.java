/*
 * Keeps a visit count and a rated flag in the app's SharedPreferences, reached through a lazily
 * created singleton. Each updateRate call adds one to the count. When the count is a multiple of
 * RATE_COUNT, a dialog offers to open the market page for this package. Agreeing sets rated, and
 * after that every call returns at once.
 */
package com.welbelix.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.welbelix.erweima.UIApplication;

/**
 * Counts visits of the screens that call updateRate; every RATE_COUNT-th visit asks the user to
 * rate the app in the market, until the user has said yes once.
 */
public class RateManager {

    public static final int RATE_COUNT = 5;

    private static RateManager g_manager = null;

    public static synchronized RateManager sharedManager() {
        if (g_manager == null) {
            g_manager = new RateManager();
        }
        return g_manager;
    }

    public void updateRate(final Activity activity) {
        final SharedPreferences sp = UIApplication.getSharedPreferences();
        // Missing preferences, or a user who has already agreed, stops the counting entirely.
        if (sp == null || sp.getBoolean("rated", false)) {
            return;
        }
        int count = sp.getInt("rateCount", 0) + 1;
        sp.edit().putInt("rateCount", count).commit();
        // With RATE_COUNT at 5 the dialog appears on calls 5, 10, 15 and so on. Declining leaves
        // rated false, so it comes back five calls later.
        if (count % RATE_COUNT != 0) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("喜欢这个应用吗？去市场给个好评吧")
                .setPositiveButton("去评分", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // rated is committed before the market intent is started.
                        sp.edit().putBoolean("rated", true).commit();
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
