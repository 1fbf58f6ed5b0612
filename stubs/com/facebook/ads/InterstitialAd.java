/* Stand-in for Audience Network's InterstitialAd (no network): see standin.AdStandIn. */
package com.facebook.ads;

import android.app.Activity;
import android.content.Context;

import standin.AdStandIn;

public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdStandIn.load(placementId, () -> listener.onAdLoaded(this),
                () -> listener.onError(this, new AdError(1001, "invalid placement id")));
    }

    /**
     * This show returns nothing and shows even before a load, while Audience Network's returns a
     * boolean.
     */
    public void show() {
        AdStandIn.show((Activity) context, () -> listener.onAdClicked(this), () -> listener.onInterstitialDismissed(this));
    }
}
