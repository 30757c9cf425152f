/*
 * Holds process-wide state: a static reference to itself, a main-thread Handler and the default
 * SharedPreferences, all set in onCreate. It also holds the ad and app ids that the activities
 * read. getApp and getSharedPreferences log an error and return null if called before onCreate has
 * run. onCreate also prepares the external folder at mAppPath and the external cache directory.
 * Small helpers report the version name and whether a given package is installed.
 */
package com.welbelix.erweima;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.util.List;

public class UIApplication extends Application {

    public static final String Weixin_AppId = "YOUR_WEIXIN_APP_ID";
    /**
     * Built once when the class loads, from the external storage root, with a trailing slash so
     * file names can be appended directly.
     */
    public static String mAppPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/erweima/";

    private static UIApplication app = null;
    static String APP_ID = "YOUR_APP_ID";
    static String APP_KEY = "YOUR_APP_KEY";
    static String TAG = "com.welbelix.erweima";

    static String GDT_APP_ID = "YOUR_GDT_APP_ID";
    static String GDT_BANNER_ID = "YOUR_GDT_BANNER_ID";
    static String GDT_CHAPING_ID = "YOUR_GDT_CHAPING_ID";
    static String GDT_KAIPING_ID= "YOUR_GDT_KAIPING_ID";

    public float pixWidth;
    public float pixHeight;

    public float dpWidth;
    public float dpHeight;

    private SharedPreferences sp = null;    //用户数据
    private Handler mHandler = null;

    public static UIApplication getApp() {
        // Only logs; callers still receive null and must check for it.
        if (app == null) {
            Log.e("baby", "AppDelegate.app is null !!!");
        }
        return app;
    }

    public String getVersion() {
        String s = "";
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            // Any Throwable from the lookup is swallowed, so a failure yields "" rather than an
            // exception.
            s = packInfo.versionName;
        } catch (Throwable e) {
        }

        return s;
    }

    public static SharedPreferences getSharedPreferences() {

        SharedPreferences sp = null;
        UIApplication _app = UIApplication.getApp();
        if (_app != null) {
            // A live app whose sp is still null is logged, and null is returned.
            if (_app.sp == null) {
                Log.e("baby", "AppDelegate.sp is null !!!");
            }
            sp = _app.sp;
        }

        return sp;
    }

    /**
     * Runs r on the main thread's handler, which onCreate makes. Before that it is dropped and
     * only a log line remains.
     */
    public void postInMainThread(Runnable r) {
        if (mHandler != null) {
            mHandler.post(r);
        } else {
            Log.e("appDelegate", "postInMainThread, when mHandler is null!");
        }
    }

    /**
     * Same as the one-argument form, with delayMillis passed to postDelayed. Runnables are
     * likewise dropped, with only a log line, until onCreate has made the handler.
     */
    public void postInMainThread(Runnable r, int delayMillis) {
        if (mHandler != null) {
            mHandler.postDelayed(r, delayMillis);
        } else {
            Log.e("appDelegate", "postInMainThread, when mHandler is null!");
        }
    }

    private boolean shouldInit() {
        // Returns true only when a running process has this pid and a name equal to the package
        // name, meaning the app's default process. A process with a suffixed name gets false.
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public void onCreate() {
        super.onCreate();


        app = this;
        // A Handler built without a Looper binds to the current thread's Looper. Here that is the
        // main thread, because Application.onCreate runs there.
        mHandler = new Handler();

        sp = PreferenceManager.getDefaultSharedPreferences(app.getApplicationContext());
        Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        File dir = new File(mAppPath);
        // When storage is mounted but the path is not a directory, the stored
        // "lastCheckOnlineDate" is cleared. A plain file sitting at the path is deleted so that
        // mkdirs below can create the folder.
        if (isSDPresent && !dir.isDirectory())//不是文夹，一般是文件
        {
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().remove("lastCheckOnlineDate").commit();
            if (dir.exists() && !dir.isDirectory())//文件删除
                dir.delete();
        }
        // Runs whether or not storage was found mounted. mkdirs also creates any missing parent
        // folders.
        if (!dir.exists())//不存在，mkdir
            dir.mkdirs();
        // getExternalCacheDir can return null, so the result is checked before calling exists or
        // mkdirs.
        File diskCachePath=getExternalCacheDir();
        if(diskCachePath!=null&&!diskCachePath.exists())
            diskCachePath.mkdirs();

    }

    @Override
    public void onLowMemory() {
        Log.w("baby", "AppDelegate onLowMemory !!!");
        super.onLowMemory();
    }

    public static boolean isPackageInstalled(String packagename) {
        PackageManager pm = getApp().getPackageManager();
        boolean installed;
        try {
            // NameNotFoundException means the package is absent and yields false, after its stack
            // trace is printed.
            PackageInfo pinfo = pm.getPackageInfo(packagename, 0);
            installed = (pinfo != null);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            installed = false;
        }
        return installed;
    }

}
