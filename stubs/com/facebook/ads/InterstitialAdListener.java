/* Stand-in for Audience Network's interstitial listener, with the calls its stand-in makes. */
package com.facebook.ads;

public interface InterstitialAdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);

    void onAdClicked(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
