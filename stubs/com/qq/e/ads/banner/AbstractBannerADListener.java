// Stand-in for the ad service's SDK, which no registry serves: it shows no ad (see README).
package com.qq.e.ads.banner;

public abstract class AbstractBannerADListener {
    public abstract void onNoAD(int errorCode);

    public abstract void onADReceiv();
}
