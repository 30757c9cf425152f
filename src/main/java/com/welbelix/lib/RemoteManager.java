/*
 * Fetches a properties file named by the config_url string resource on a background thread, at
 * most once per calendar day. It stores whether the file's review_version equals this app's
 * version. inReview only reads that stored flag, so its answer is the one from the last successful
 * fetch and survives restarts. The two methods share nothing but the app's SharedPreferences.
 */
package com.welbelix.lib;

import android.content.SharedPreferences;
import android.util.Log;

import com.welbelix.erweima.R;
import com.welbelix.erweima.UIApplication;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * Review mode: the app's remote config names the version now under store review, and while that
 * is this version, ads stay off. The config is fetched at most once a day.
 */
public class RemoteManager {

    private static RemoteManager g_manager = null;

    public static synchronized RemoteManager sharedManager() {
        if (g_manager == null) {
            g_manager = new RemoteManager();
        }
        return g_manager;
    }

    /**
     * Does nothing when today's config was already read; else reads it on a background thread.
     * A day counts once a fetch has succeeded, so an unreachable server is asked again later.
     */
    public void updateConfig() {
        final UIApplication app = UIApplication.getApp();
        final SharedPreferences sp = UIApplication.getSharedPreferences();
        if (sp == null) {
            return;
        }
        // The day key is formatted with Locale.US, so its digits and form do not follow the user's
        // locale; it is compared with the date of the last stored read.
        final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        if (today.equals(sp.getString("lastCheckOnlineDate", ""))) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Properties config = new Properties();
                try {
                    // Any failure, network or parse, returns without writing anything.
                    // lastCheckOnlineDate stays old, so the next resume tries again.
                    InputStream is = new URL(app.getString(R.string.config_url)).openStream();
                    config.load(is);
                    is.close();
                } catch (Exception e) {
                    Log.i("RemoteManager", "no config: " + e);
                    return;
                }
                // A config without review_version gives null, which no version string equals, so
                // inReview becomes false.
                boolean inReview = app.getVersion().equals(config.getProperty("review_version"));
                // Both values go in one commit, so the date is never stored without the flag that
                // belongs to it.
                sp.edit().putBoolean("inReview", inReview).putString("lastCheckOnlineDate", today).commit();
            }
        }).start();
    }

    /**
     * The answer of the last config read, kept across starts; false before any.
     */
    public boolean inReview() {
        SharedPreferences sp = UIApplication.getSharedPreferences();
        return sp != null && sp.getBoolean("inReview", false);
    }
}
