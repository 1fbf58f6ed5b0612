/* Stand-in for the T ad SDK's interstitial listener, with the calls its stand-in makes. */
package com.skplanet.tad;

public interface AdInterstitialListener {
    void onAdLoaded();

    void onAdFailed(AdRequest.ErrorCode errorCode);

    void onAdLeaveApplication();

    void onAdDismissScreen();
}
