/*
 * Loads one Facebook interstitial for the given placement, shows it once loaded, and relays its
 * events to a Handler as AdmsInterstitialAd codes tagged with the facebook network id.
 */
package com.ixmevex.fidgetspin.adms;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class AdViewFacebook {

    private static final String ADN_ID = AdmsManager.ADN_ID_FACEBOOK;

    /**
     * Each call makes a new InterstitialAd for the placement, and h receives the "facebook"
     * messages in the AdmsInterstitialAd codes.
     */
    public static void loadInterstitial(Context ctx, final Handler h, String fad_key) {
        // The placement id is given at construction, and the variable is final so the listener can
        // show this same instance.
        final InterstitialAd interstitialAd = new InterstitialAd(ctx, fad_key);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            public void onAdLoaded(Ad ad) {
                h.sendMessage(Message.obtain(h, AdmsInterstitialAd.WHAT_IMPRESSION_AD, ADN_ID));
                interstitialAd.show();
            }
            // onError covers every load failure here, and the AdError detail is not passed on.
            public void onError(Ad ad, AdError error) {
                h.sendMessage(Message.obtain(h, AdmsInterstitialAd.WHAT_REQUEST_FAIL, ADN_ID));
            }
            public void onAdClicked(Ad ad) {
                h.sendMessage(Message.obtain(h, AdmsInterstitialAd.WHAT_CLICK_AD, ADN_ID));
            }
            // Dismissal is the event that this network maps to the closed code.
            public void onInterstitialDismissed(Ad ad) {
                h.sendMessage(Message.obtain(h, AdmsInterstitialAd.WHAT_CLOSED_AD, ADN_ID));
            }
        });
        // Loading starts only after the listener is attached, so no callback goes unheard.
        interstitialAd.loadAd();
    }
}
