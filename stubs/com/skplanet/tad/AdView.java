/*
 * Stand-in for the T ad SDK's banner view (no network): a load answers on the main looper,
 * loaded for a non-empty client id; a tap on the view is the ad's click.
 */
package com.skplanet.tad;

import android.app.Activity;
import android.widget.FrameLayout;

import standin.AdStandIn;

public class AdView extends FrameLayout {
    public enum AnimationType { NONE }

    private String clientId;
    private AdListener listener;
    private int loads;

    public AdView(Activity activity) {
        super(activity);
        addView(AdStandIn.adView(activity, "T ad"));
        setOnClickListener(v -> listener.onAdClicked());
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setSlotNo(int slotNo) {
    }

    public void setAnimationType(AnimationType type) {
    }

    public void setRefreshInterval(int seconds) {
    }

    public void setUseBackFill(boolean backFill) {
    }

    public void setTestMode(boolean testMode) {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final int load = ++loads;
        AdStandIn.load(clientId, () -> {
            if (load == loads) listener.onAdLoaded();
        }, () -> {
            if (load == loads) listener.onAdFailed(AdRequest.ErrorCode.INVALID_CLIENT_ID);
        });
    }

    /** A load that has not answered yet is dropped. */
    public void stopAd() {
        loads++;
    }

    public void destroyAd() {
        stopAd();
    }
}
