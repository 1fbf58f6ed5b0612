/* Stand-in for AdMixer's interstitial listener, with the calls its stand-in makes. */
package com.admixer;

public interface InterstitialAdListener {
    void onInterstitialAdReceived(String adapterName, InterstitialAd ad);

    void onInterstitialAdFailedToReceive(int errorCode, String errorMsg, InterstitialAd ad);

    void onInterstitialAdClicked(InterstitialAd ad);

    void onInterstitialAdClosed(InterstitialAd ad);
}
