/* Stand-in for the T ad SDK's interstitial (no network): see standin.AdStandIn. */
package com.skplanet.tad;

import android.app.Activity;

import standin.AdStandIn;

public class AdInterstitial {
    private final Activity activity;
    private String clientId;
    private AdInterstitialListener listener;
    private boolean ready;

    public AdInterstitial(Activity activity) {
        this.activity = activity;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setSlotNo(int slotNo) {
    }

    public void setTestMode(boolean testMode) {
    }

    public void setAutoCloseWhenNoInteraction(boolean autoClose) {
    }

    public void setAutoCloseAfterLeaveApplication(boolean autoClose) {
    }

    public void setListener(AdInterstitialListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdStandIn.load(clientId, () -> {
            ready = true;
            listener.onAdLoaded();
        }, () -> listener.onAdFailed(AdRequest.ErrorCode.INVALID_CLIENT_ID));
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        ready = false;
        AdStandIn.show(activity, () -> listener.onAdLeaveApplication(), () -> listener.onAdDismissScreen());
    }
}
