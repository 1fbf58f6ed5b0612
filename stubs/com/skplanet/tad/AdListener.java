/* Stand-in for the T ad SDK's banner listener, with the calls its AdView stand-in makes. */
package com.skplanet.tad;

public interface AdListener {
    void onAdLoaded();

    void onAdFailed(AdRequest.ErrorCode errorCode);

    void onAdClicked();
}
