// Stand-in for the ad service's SDK, which no registry serves: it shows no ad (see README).
package com.qq.e.ads.interstitial;

import android.app.Activity;

import com.qq.e.ads.banner.BannerView;

/**
 * An interstitial that never has an ad: every load answers onNoAD, so show is never reached.
 */
public class InterstitialAD {
    private AbstractInterstitialADListener listener;

    public InterstitialAD(Activity activity, String appId, String posId) {
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    /**
     * Calls back within loadAD; the SDK calls back after fetching.
     */
    public void loadAD() {
        if (listener != null) {
            listener.onNoAD(BannerView.NO_AD);
        }
    }

    public void show() {
    }

    public void showAsPopupWindow() {
    }
}
