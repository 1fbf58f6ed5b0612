/*
 * Loads one AdMob interstitial and shows it as soon as it has loaded. Its load, failure, click and
 * close events go to a Handler as AdmsInterstitialAd codes tagged with the admob network id.
 */
package com.ixmevex.fidgetspin.adms;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdViewAdmob {

    private static final String ADN_ID = AdmsManager.ADN_ID_ADMOB;

    /**
     * Each call makes a new InterstitialAd, and h receives the "admob" messages in the
     * AdmsInterstitialAd codes.
     */
    public static void loadInterstitial(Context ctx, final Handler h, String fad_key) {
        // Final so that the anonymous listener can call show() on this same instance.
        final InterstitialAd interstitialAd = new InterstitialAd(ctx);
        interstitialAd.setAdUnitId(fad_key);
        interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                // The impression is counted at load time, before show() is called.
                h.sendMessage(Message.obtain(h, AdmsInterstitialAd.WHAT_IMPRESSION_AD, ADN_ID));
                interstitialAd.show();
            }
            // The error code is dropped; the handler learns only that admob failed.
            public void onAdFailedToLoad(int errorCode) {
                h.sendMessage(Message.obtain(h, AdmsInterstitialAd.WHAT_REQUEST_FAIL, ADN_ID));
            }
            public void onAdClicked() {
                h.sendMessage(Message.obtain(h, AdmsInterstitialAd.WHAT_CLICK_AD, ADN_ID));
            }
            public void onAdClosed() {
                h.sendMessage(Message.obtain(h, AdmsInterstitialAd.WHAT_CLOSED_AD, ADN_ID));
            }
        });
        // Sends an empty default request; the unit id must already be set above.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
