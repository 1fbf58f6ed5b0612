/* Stand-in for Cauly's interstitial (no network): see standin.AdStandIn. A tap leaves for the ad. */
package com.fsn.cauly;

import android.app.Activity;

import standin.AdStandIn;

public class CaulyInterstitialAd {
    private CaulyAdInfo adInfo;
    private CaulyInterstitialAdListener listener;
    private Activity activity;

    public void setAdInfo(CaulyAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setInterstialAdListener(CaulyInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void requestInterstitialAd(Activity activity) {
        this.activity = activity;
        AdStandIn.load(adInfo.appCode, () -> listener.onReceiveInterstitialAd(this, true),
                () -> listener.onFailedToReceiveInterstitialAd(this, -100, "invalid app code"));
    }

    public void show() {
        AdStandIn.show(activity, () -> listener.onLeaveInterstitialAd(this), () -> listener.onClosedInterstitialAd(this));
    }
}
