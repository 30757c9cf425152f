/*
 * Shows a scanned string passed in as the "result" extra and hosts a banner ad. The main button
 * either opens the string as a URI or copies it to the clipboard. startActivity packs the string,
 * and onCreate reads it back into g_result and the EditText. The button acts on g_result.
 * Analytics are told of each resume and pause, and the remote config is refreshed on every resume.
 */
package com.welbelix.erweima;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.welbelix.lib.DisplayUtil;
import com.welbelix.lib.RateManager;
import com.welbelix.lib.RemoteManager;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.umeng.analytics.MobclickAgent;

public class ScanResultActivity extends Activity {
    private BannerView bv;
    EditText editText;
    String g_result;
    /**
     * The extra key "result" must match the key onCreate reads back with getStringExtra.
     */
    public static void startActivity(Activity from, String result) {
        Intent intent = new Intent(from, ScanResultActivity.class);
        intent.putExtra("result", result);
        from.startActivity(intent);
    }
    protected void onResume() {
        super.onResume();
        // The MobclickAgent calls here and in onPause are kept paired, so the analytics library
        // sees each time the screen becomes visible and hidden.
        MobclickAgent.onResume(this);
        RemoteManager.sharedManager().updateConfig();

    }
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    private void onClickBtn() {
        if(g_result.startsWith("http")) {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(g_result));
            startActivity(it);
        }
        else {
            // Anything not starting with "http" is copied as plain text, and a short toast
            // confirms it.
            ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(g_result);
            Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanresult);

        DisplayUtil.setStatusBarTransparent(this);
        DisplayUtil.setStatusBarDark(this,true);
        RateManager.sharedManager().updateRate(this);
        editText = (EditText) findViewById(R.id.edit_qrcode);
        // g_result is set here, before any click can reach onClickBtn, which relies on it.
        g_result = getIntent().getStringExtra("result");
        editText.setText(g_result);
        Button btn = (Button) findViewById(R.id.btn_make);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickBtn();
            }
        });

        ImageButton btn2 = (ImageButton) findViewById(R.id.btn_back);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow reports RESULT_CANCELED with "result" set to "0". WordActivity's
                // cancel path uses the same pair.
                Intent intent = new Intent();
                intent.putExtra("result", "0");
                ScanResultActivity.this.setResult(Activity.RESULT_CANCELED, intent);
                ScanResultActivity.this.finish();
            }
        });

        ViewGroup bannerContainer = (ViewGroup) this.findViewById(R.id.bannerAD);
        this.bv = new BannerView(this, ADSize.BANNER, UIApplication.GDT_APP_ID, UIApplication.GDT_BANNER_ID);
        // The banner is given a refresh interval of 30, and its listener only logs whether an ad
        // arrived or not.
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
        // The view is attached before deciding whether to load. In the collapsed case it stays in
        // the hierarchy, but its container is 0 pixels tall.
        bannerContainer.addView(bv);
        // While in review, the banner is collapsed instead of loaded
        if(RemoteManager.sharedManager().inReview() == false) {
            this.bv.loadAD();
        }
        else {
            // Only the height is overwritten, so the container keeps its existing width setting.
            ViewGroup.LayoutParams params = bannerContainer.getLayoutParams();
            params.height = 0;
            bannerContainer.setLayoutParams(params);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything adds no menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
