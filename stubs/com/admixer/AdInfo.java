/* Stand-in for AdMixer's ad settings: the ad unit id. */
package com.admixer;

public class AdInfo {
    final String adUnitId;

    public AdInfo(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
