/*
 * Places the QR bitmap from MakeActivity as an item over a background picture, then saves or
 * shares the combined view. startActivity puts the bitmap in a static field, and addToImage reads
 * that field each time it rebuilds the editing view. The view starts over a bundled demo image.
 * Picking a gallery image copies it to a fixed crop file and rebuilds the view over that copy.
 * Saving and sharing both take a snapshot of the editing view at its on-screen size, after calling
 * its save method.
 */
package com.welbelix.erweima;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jarlen.photoedit.operate.ImageObject;
import cn.jarlen.photoedit.operate.OperateUtils;
import cn.jarlen.photoedit.operate.OperateView;

import com.welbelix.lib.CameraOrientationHelper;
import com.welbelix.lib.DisplayUtil;
import com.welbelix.lib.FileHelper;
import com.welbelix.lib.MMAlert;
import com.welbelix.lib.RemoteManager;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SaveActivity extends Activity {
    /**
     * Must be set before the activity is created, because addToImage reads it. Nothing here clears
     * it, so it keeps the last bitmap passed in.
     */
    private static Bitmap src_bitmap;
    public static void startActivity(Activity from, Bitmap bmp) {
        src_bitmap = bmp;
        Intent intent = new Intent(from, SaveActivity.class);
        // 203 is the request code that MakeActivity's onActivityResult lists.
        from.startActivityForResult(intent, 203);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        RemoteManager.sharedManager().updateConfig();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);

        /* 沉浸式 */
        DisplayUtil.setStatusBarTransparent(this);
        DisplayUtil.setStatusBarDark(this, true);

        // The tab opens the gallery picker, and the picked image replaces the background.
        ViewGroup group = (ViewGroup) findViewById(R.id.tab1);
        group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        contentContainer = (LinearLayout)findViewById(R.id.content_container);

        // A bundled asset serves as the first background, so the QR code sits on a picture before
        // the user picks one.
        Bitmap demo = FileHelper.getBitmapFromAsset(this, "demo2.png");
        addToImage(demo);

        Button btn = (Button) findViewById(R.id.btn_save);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });

        // 广告
        bannerContainer = (ViewGroup)this.findViewById(R.id.bannerAD);
        this.bv = new BannerView(this, ADSize.BANNER, UIApplication.GDT_APP_ID, UIApplication.GDT_BANNER_ID);
        bv.setRefresh(30);
        bv.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(int errorCode) {
                Log.i("AD_DEMO", "BannerNoAD，eCode=" + errorCode);
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
            }
        });
        bannerContainer.addView(bv);
        // The banner follows the same inReview rule as in MakeActivity. Unlike MakeActivity, no
        // interstitial is requested on open; one follows only a save.
        if (!RemoteManager.sharedManager().inReview()) {
            bv.loadAD();
        } else {
            ViewGroup.LayoutParams params = bannerContainer.getLayoutParams();
            params.height = 0;
            bannerContainer.setLayoutParams(params);
        }
    }

    /**
     * Uses the same aligned-list pattern as MakeActivity.showShare, with two items: save to the
     * gallery and share through other apps. Any position at or past the callback count does
     * nothing.
     */
    public void showShare() {
        ArrayList<MMAlert.ItemType> itemsList = new ArrayList<MMAlert.ItemType>();
        final ArrayList<MakeActivity.Operator> callbackList = new ArrayList<MakeActivity.Operator>();

        MMAlert.ItemType it = MMAlert.newItemType();
        it.item = "保存到相册";
        itemsList.add(it);
        callbackList.add(new MakeActivity.Operator() {
            @Override
            public void work() {
                onClickSave();
            }
        });

        it = MMAlert.newItemType();
        it.item = "更多";
        itemsList.add(it);
        callbackList.add(new MakeActivity.Operator() {
            @Override
            public void work() {
                onClickMore();
            }
        });

        MMAlert.ItemType[] items = new MMAlert.ItemType[itemsList.size()];
        itemsList.toArray(items);

        MMAlert.showAlert(this, "", MMAlert.ActionSheetStyle.ACTIONSHEET_STYLE_TEXT, items, null, new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int whichButton) {
                if (whichButton < callbackList.size()) {
                    callbackList.get(whichButton).work();
                }
            }
        });
    }

    /**
     * Saves the composed snapshot rather than the QR code alone; the toast and the delayed
     * interstitial follow as in MakeActivity.
     */
    private void onClickSave() {
        Bitmap bmp = getResultImage();

        FileHelper.saveImageToGallery(this, bmp);
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();

        if (!RemoteManager.sharedManager().inReview()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAD();
                }
            }, 1000);
        }
    }

    /**
     * Follows the same flow as MakeActivity.onClickMore, but with the composed snapshot and the
     * file 2.png, so the two screens write to different share files.
     */
    private void onClickMore() {
        Bitmap bmp = getResultImage();

        String path = UIApplication.mAppPath + "2.png";
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(f);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
        share_intent.setType("image/*");  //设置分享内容的类型
        share_intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));
        //创建分享的Dialog
        share_intent = Intent.createChooser(share_intent, "分享到");
        startActivity(share_intent);
    }

    private LinearLayout contentContainer;
    private OperateUtils operateUtils;
    private OperateView operateView;
    /**
     * Rebuilds the editing view from scratch. Any previous view and its items are removed, so the
     * QR item goes back to the centre. The view gets the largest box with the background's aspect
     * ratio that fits within the screen width and within the screen height minus 249 dp, and a
     * margin centres it in the spare space.
     */
    public void addToImage(Bitmap bmp) {
        if (operateView != null) {
            contentContainer.removeView(operateView);
            operateView = null;
        }

        operateView = new OperateView(this, bmp);

        int height = DisplayUtil.dip2px(this, 249);
        height = DisplayUtil.screenSize(this).heightPixels -  height;

        int width = DisplayUtil.screenSize(this).widthPixels;

        LinearLayout.LayoutParams layoutParams;
        // Example: a 1080 x 1920 screen where 249 dp is 747 px leaves 1173 px of height. A 1000 x
        // 1000 background gives 1173/1080 > 1, so h = 1080 and gap = 46, and the view is 1080 x
        // 1081 with a 46 px top margin; the extra pixel comes from integer halving.
        if (height * 1.0 / width > bmp.getHeight() * 1.0 / bmp.getWidth()) {
            int h = bmp.getHeight() * width / bmp.getWidth();
            int gap = (height - h) / 2;
            layoutParams = new LinearLayout.LayoutParams(width, height - gap * 2);
            layoutParams.topMargin = gap;
            operateView.setLayoutParams(layoutParams);
        } else {
            int w = bmp.getWidth() * height / bmp.getHeight();
            int gap = (width - w) / 2;
            layoutParams = new LinearLayout.LayoutParams(width - gap * 2, height);
            layoutParams.leftMargin = gap;
            operateView.setLayoutParams(layoutParams);
        }
        contentContainer.addView(operateView);
        operateView.setMultiAdd(false);
        operateUtils = new OperateUtils(this);

        // The QR item starts at half the width and height set in the layout params, which are
        // known before layout runs; the flags set after it is added turn off multi-add and
        // rotation on the view and deletion of this item.
        ImageObject imgObject = operateUtils.getImageObject(src_bitmap, operateView, -1, layoutParams.width / 2, layoutParams.height / 2);
        operateView.addItem(imgObject);
        operateView.allowRotate = false;
        imgObject.allowDelete = false;
    }

    /**
     * A fixed scratch file that each pick overwrites, so the code here never writes to the
     * original gallery image.
     */
    private String cropPath = UIApplication.mAppPath + "crop.jpg";
    /**
     * Deletes the previous copy, then opens the gallery with request code 1, which
     * onActivityResult handles.
     */
    public void selectImage() {
        File f = new File(cropPath);
        if ( f.exists() ) {
            f.delete();
        }

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    /**
     * save() runs on the view before the snapshot is drawn.
     */
    private Bitmap getResultImage() {
        operateView.save();

        return getBitmapByView(operateView);
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. The view must already be
     * laid out, because a zero width or height makes createBitmap throw.
     */
    public Bitmap getBitmapByView(View v)
    {
        Bitmap bitmap=Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        v.draw(canvas);

        return bitmap;
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK pick with request code 1 does anything; a cancelled pick leaves the
        // current background in place.
        if(resultCode == RESULT_OK)
        {
            switch(requestCode) {
                case 1:
                    //获取图片路径
                    if (cropPath != null) {
                        // If no path resolves, the current background stays. Otherwise the picked
                        // file is copied to cropPath and read back through CameraOrientationHelper
                        // before the view is rebuilt over it.
                        String selectedImagePath = getPickedPath(this, data);
                        if (selectedImagePath != null) {
                            FileHelper.copyFile(new File(selectedImagePath), new File(cropPath));
                            Bitmap bitmap = CameraOrientationHelper.getOrientationBitmap(cropPath);
                            addToImage(bitmap);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * The path of an image picked with ACTION_PICK: its MediaStore DATA column or, failing that,
     * the path of a file:// URI. LogoActivity, BgBmpActivity and MainActivity read their picks
     * with it too.
     */
    public static String getPickedPath(Activity activity, Intent data) {
        String selectedImagePath = null;
        try {
            Uri selectedImageUri = data.getData();

            selectedImagePath = getPathWithURI(activity, selectedImageUri);
        } catch (Throwable e) {
            String uri = data.getDataString();
            if (uri.startsWith("file://")) {
                selectedImagePath = uri.substring("file://".length());
            }
        }
        return selectedImagePath;
    }

    /**
     * Reads the DATA column of the first row. A null cursor or an empty result throws, and
     * getPickedPath catches that and falls back.
     */
    public static String getPathWithURI(Activity activity, Uri uri) {
        String[] filePathColumn = { MediaStore.Images.Media.DATA };

        // Get the cursor
        Cursor cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);
        try {
            // Move to first row
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            return cursor.getString(columnIndex);
        } finally {
            cursor.close();
        }
    }


    /**
     * Created on the main thread while the activity is constructed, so the delayed interstitial
     * request runs on the main thread.
     */
    Handler handler = new Handler();
    private ViewGroup bannerContainer;
    private BannerView bv;
    InterstitialAD iad;

    /**
     * Creates the interstitial once and reuses it; showAD and showAsPopup use iad directly after
     * calling this.
     */
    private InterstitialAD getIAD() {
        if (iad == null) {
            iad = new InterstitialAD(this, UIApplication.GDT_APP_ID, UIApplication.GDT_CHAPING_ID);
        }
        return iad;
    }
    /**
     * Each call replaces the listener and starts a new load. A received ad is shown full screen,
     * and a failed load is ignored.
     */
    private void showAD() {
        getIAD().setADListener(new AbstractInterstitialADListener() {

            @Override
            public void onNoAD(int errorCode) {}

            @Override
            public void onADReceive() {
                iad.show();
            }
        });
        iad.loadAD();
    }

    /**
     * Works like showAD, except that a received ad is shown as a popup window.
     */
    private void showAsPopup() {
        getIAD().setADListener(new AbstractInterstitialADListener() {

            @Override
            public void onNoAD(int errorCode) {
            }

            @Override
            public void onADReceive() {
                iad.showAsPopupWindow();
            }
        });
        iad.loadAD();
    }

    /**
     * Returns true without adding any items, so the menu has no entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
