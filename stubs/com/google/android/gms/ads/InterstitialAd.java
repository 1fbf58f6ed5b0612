/* Stand-in for Google Mobile Ads' InterstitialAd (no network): see standin.AdStandIn. */
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;

import standin.AdStandIn;

public class InterstitialAd {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final Context context;
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdStandIn.load(adUnitId, () -> listener.onAdLoaded(),
                () -> listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST));
    }

    /**
     * Shows the dialog even when nothing has loaded, unlike Google Mobile Ads, whose show() before
     * loading displays no ad.
     */
    public void show() {
        AdStandIn.show((Activity) context, () -> listener.onAdClicked(), () -> listener.onAdClosed());
    }
}
