/* Stand-in for AdMixer's interstitial (no network): see standin.AdStandIn. It shows itself once received. */
package com.admixer;

import android.app.Activity;
import android.content.Context;

import standin.AdStandIn;

public class InterstitialAd {
    private AdInfo adInfo;
    private Activity activity;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdInfo(AdInfo adInfo, Activity activity) {
        this.adInfo = adInfo;
        this.activity = activity;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void startInterstitial() {
        AdStandIn.load(adInfo.adUnitId, () -> {
            listener.onInterstitialAdReceived("admixer", this);
            AdStandIn.show(activity, () -> listener.onInterstitialAdClicked(this), () -> listener.onInterstitialAdClosed(this));
        }, () -> listener.onInterstitialAdFailedToReceive(-1, "invalid ad unit id", this));
    }
}
