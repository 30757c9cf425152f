// Stand-in for the ad service's SDK, which no registry serves: it shows no ad (see README).
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * An empty banner: every load answers onNoAD.
 */
public class BannerView extends FrameLayout {
    public static final int NO_AD = 501;

    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    /**
     * Answers at once, inside loadAD; the SDK answers later, after fetching.
     */
    public void loadAD() {
        if (listener != null) {
            listener.onNoAD(NO_AD);
        }
    }
}
