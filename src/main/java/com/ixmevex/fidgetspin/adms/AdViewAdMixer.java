/*
 * Loads one AdMixer interstitial and turns its listener callbacks into Handler messages, each with
 * an AdmsInterstitialAd code as what and the admixer network id as obj.
 */
package com.ixmevex.fidgetspin.adms;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.admixer.AdInfo;
import com.admixer.InterstitialAd;
import com.admixer.InterstitialAdListener;

public class AdViewAdMixer {

    private static final String ADN_ID = AdmsManager.ADN_ID_ADMIXER;

    /**
     * Each call makes a new InterstitialAd, which shows itself once received, and h receives the
     * "admixer" messages in the AdmsInterstitialAd codes.
     */
    public static void loadInterstitial(Context ctx, final Handler h, String fad_key) {
        InterstitialAd interstitialAd = new InterstitialAd(ctx);
        // AdInfo wraps the interstitial key, and the cast requires an Activity context; any other
        // Context throws ClassCastException here.
        interstitialAd.setAdInfo(new AdInfo(fad_key), (Activity) ctx);
        interstitialAd.setInterstitialAdListener(new InterstitialAdListener() {
            public void onInterstitialAdReceived(String adapterName, InterstitialAd ad) {
                // Receipt is reported as the impression, and unlike the AdMob, Cauly and Facebook
                // loaders no show() call follows.
                h.sendMessage(Message.obtain(h, AdmsInterstitialAd.WHAT_IMPRESSION_AD, ADN_ID));
            }
            public void onInterstitialAdFailedToReceive(int errorCode, String errorMsg, InterstitialAd ad) {
                h.sendMessage(Message.obtain(h, AdmsInterstitialAd.WHAT_REQUEST_FAIL, ADN_ID));
            }
            public void onInterstitialAdClicked(InterstitialAd ad) {
                h.sendMessage(Message.obtain(h, AdmsInterstitialAd.WHAT_CLICK_AD, ADN_ID));
            }
            public void onInterstitialAdClosed(InterstitialAd ad) {
                h.sendMessage(Message.obtain(h, AdmsInterstitialAd.WHAT_CLOSED_AD, ADN_ID));
            }
        });
        // The request starts only after the key and the listener are in place.
        interstitialAd.startInterstitial();
    }
}
