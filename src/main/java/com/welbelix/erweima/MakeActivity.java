/*
 * Shows a preview of the QR code rendered from the shared QrCode and offers ways to save or reuse
 * it. onCreate stores the content from the intent in the shared instance and renders it. Four tabs
 * start ColorActivity, WordActivity, LogoActivity and BgBmpActivity, and any RESULT_OK that comes
 * back re-renders the preview from that same instance. The save button opens an action sheet with
 * three choices: save to the gallery, place the code on a picture through SaveActivity, or share
 * it through a chooser. Banner and interstitial ads load only when RemoteManager does not report
 * inReview.
 */
package com.welbelix.erweima;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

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

public class MakeActivity extends FragmentActivity {

    /**
     * Replaces the shared QrCode with a fresh one, so colours, logo, background and caption go
     * back to their defaults each time this screen opens. The content travels in the intent, and
     * onCreate puts it in the shared instance it renders from, in a new process too.
     */
    public static void startActivity(Activity from, String qrcode) {
        QrCode.createQrCode();
        Intent intent = new Intent(from, MakeActivity.class);
        intent.putExtra("qrcode", qrcode);
        from.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics sessions are paired with the call in onPause, and each resume also asks
        // RemoteManager to refresh its config.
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
        setContentView(R.layout.activity_make);

        /* 沉浸式 */
        DisplayUtil.setStatusBarTransparent(this);
        DisplayUtil.setStatusBarDark(this, true);

        imageView = (ImageView) findViewById(R.id.imageview);
        // The content has to be stored before the first render, because getQrBitmap reads it from
        // the shared instance; an absent extra stores null.
        QrCode.getInstance().strQrCode = getIntent().getStringExtra("qrcode");
        // Save, place and share all read this bitmap back from the ImageView, so they use exactly
        // what the preview shows.
        imageView.setImageBitmap(QrCode.getInstance().getQrBitmap());

        // Each tab opens one editing screen; the preview changes only when onActivityResult
        // receives RESULT_OK.
        ViewGroup tab1 = (ViewGroup) findViewById(R.id.tab1);
        tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorActivity.startActivity(MakeActivity.this);
            }
        });

        ViewGroup tab2 = (ViewGroup) findViewById(R.id.tab2);
        tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WordActivity.startActivity(MakeActivity.this);
            }
        });

        ViewGroup tab3 = (ViewGroup) findViewById(R.id.tab3);
        tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogoActivity.startActivity(MakeActivity.this);
            }
        });

        ViewGroup tab4 = (ViewGroup) findViewById(R.id.tab4);
        tab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BgBmpActivity.startActivity(MakeActivity.this);
            }
        });

        // The save button opens the action sheet built in showShare.
        Button btn = (Button) findViewById(R.id.btn_save);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });

        // 广告
        bannerContainer = (ViewGroup)this.findViewById(R.id.bannerAD);
        // The banner is always attached to its container, but it is loaded only when inReview is
        // false; otherwise the container's height is set to 0 so it takes no room.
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
        if (!RemoteManager.sharedManager().inReview()) {
            bv.loadAD();
        } else {
            ViewGroup.LayoutParams params = bannerContainer.getLayoutParams();
            params.height = 0;
            bannerContainer.setLayoutParams(params);
        }

        // An interstitial is also requested on open under the same condition, and showAD shows it
        // as soon as it arrives.
        if (!RemoteManager.sharedManager().inReview()) {
            showAD();
        }
    }


    /**
     * Builds two parallel lists whose positions must stay aligned: the label at position i in
     * itemsList runs the callback at position i in callbackList. The sheet reports a position, and
     * any position at or past the callback count does nothing. A new item must be added to both
     * lists in the same order.
     */
    public void showShare() {
        ArrayList<MMAlert.ItemType> itemsList = new ArrayList<MMAlert.ItemType>();
        final ArrayList<Operator> callbackList = new ArrayList<Operator>();

        MMAlert.ItemType it = MMAlert.newItemType();
        it.item = "保存到相册";
        itemsList.add(it);
        callbackList.add(new Operator() {
            @Override
            public void work() {
                onClickSave();
            }
        });

        it = MMAlert.newItemType();
        it.item = "添加到图片";
        itemsList.add(it);
        callbackList.add(new Operator() {
            @Override
            public void work() {
                try {
                    // Any Throwable from reading the preview or from starting SaveActivity is
                    // caught and dropped, so the sheet closes without a message.
                    onClickMake();
                } catch (Throwable e) {

                }
            }
        });

        it = MMAlert.newItemType();
        it.item = "更多";
        itemsList.add(it);
        callbackList.add(new Operator() {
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
     * Passes the current preview bitmap to SaveActivity, which keeps it in a static field. The
     * cast holds because the shown code sets the preview only through setImageBitmap.
     */
    private void onClickMake() {
        Bitmap bmp = ((BitmapDrawable)imageView.getDrawable()).getBitmap();

        SaveActivity.startActivity(this, bmp);
    }

    /**
     * Saves the preview to the gallery and shows the toast right after the call. When inReview is
     * false, an interstitial is requested 1000 ms later through the handler.
     */
    private void onClickSave() {
        Bitmap bmp = ((BitmapDrawable)imageView.getDrawable()).getBitmap();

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
     * Writes the preview as a PNG to the fixed file 1.png under UIApplication.mAppPath, replacing
     * any earlier copy, and then offers it to other apps through a chooser. If the file cannot be
     * opened or written, the stack trace is printed and nothing is shared. PNG is lossless, so the
     * quality argument of 100 has no effect.
     */
    private void onClickMore() {
        Bitmap bmp = ((BitmapDrawable)imageView.getDrawable()).getBitmap();

        String path = UIApplication.mAppPath + "1.png";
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

    /**
     * Re-renders the preview from the shared QrCode for any request that returns RESULT_OK,
     * whatever its request code, so changes made to that instance appear. Any other result code
     * leaves the preview as it was.
     */
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        switch(resultCode) {
            case RESULT_OK: {
                imageView.setImageBitmap(QrCode.getInstance().getQrBitmap());
            }
        }

        switch(requestCode) {
            case 203: {
            }
        }
    }

    /**
     * It is created on the main thread while the activity is constructed, so the runnables posted
     * to it run on the main thread.
     */
    Handler handler = new Handler();
    ViewGroup bannerContainer;
    private BannerView bv;
    InterstitialAD iad;
    private ImageView imageView;

    /**
     * Creates the interstitial once and reuses it for every later request; showAD and showAsPopup
     * call this before they use iad directly.
     */
    private InterstitialAD getIAD() {
        if (iad == null) {
            iad = new InterstitialAD(this, UIApplication.GDT_APP_ID, UIApplication.GDT_CHAPING_ID);
        }
        return iad;
    }

    /**
     * One callback for each action-sheet item; SaveActivity reuses this interface for its own
     * sheet.
     */
    public interface Operator {
        public void work();
    }

    /**
     * Each call replaces the listener and starts a new load. The ad is shown full screen only once
     * it is received, and a failed load is ignored.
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
