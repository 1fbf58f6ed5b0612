package com.admixer;

/** Stand-in for AdMixer's ad settings: the ad unit id. */
public class AdInfo {
    final String adUnitId;

    public AdInfo(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
