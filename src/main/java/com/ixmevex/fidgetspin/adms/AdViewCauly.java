/*
 * Requests one Cauly interstitial, shows it on receipt, and relays its events to a Handler as
 * AdmsInterstitialAd codes tagged with the cauly network id.
 */
package com.ixmevex.fidgetspin.adms;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;

public class AdViewCauly {

    private static final String ADN_ID = AdmsManager.ADN_ID_CAULY;

    /**
     * Each call makes a new CaulyInterstitialAd, and h receives the "cauly" messages in the
     * AdmsInterstitialAd codes; leaving for the ad counts as its click.
     */
    public static void loadInterstitial(Context ctx, final Handler h, String fad_key) {
        // Unlike the other loaders, this ad is built without a context, and the Activity is
        // supplied only when the request is made.
        CaulyInterstitialAd interstitialAd = new CaulyInterstitialAd();
        interstitialAd.setAdInfo(new CaulyAdInfoBuilder(fad_key).build());
        interstitialAd.setInterstialAdListener(new CaulyInterstitialAdListener() {
            // isChargeableAd is ignored, so every receipt counts as an impression and is shown
            // through the ad object passed in.
            public void onReceiveInterstitialAd(CaulyInterstitialAd ad, boolean isChargeableAd) {
                h.sendMessage(Message.obtain(h, AdmsInterstitialAd.WHAT_IMPRESSION_AD, ADN_ID));
                ad.show();
            }
            // Both errorCode and errorMsg are dropped; only the network id reaches the handler.
            public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd ad, int errorCode, String errorMsg) {
                h.sendMessage(Message.obtain(h, AdmsInterstitialAd.WHAT_REQUEST_FAIL, ADN_ID));
            }
            public void onLeaveInterstitialAd(CaulyInterstitialAd ad) {
                h.sendMessage(Message.obtain(h, AdmsInterstitialAd.WHAT_CLICK_AD, ADN_ID));
            }
            public void onClosedInterstitialAd(CaulyInterstitialAd ad) {
                h.sendMessage(Message.obtain(h, AdmsInterstitialAd.WHAT_CLOSED_AD, ADN_ID));
            }
        });
        // The cast requires an Activity context; any other Context throws ClassCastException.
        interstitialAd.requestInterstitialAd((Activity) ctx);
    }
}
