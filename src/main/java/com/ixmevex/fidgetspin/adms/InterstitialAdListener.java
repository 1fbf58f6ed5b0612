package com.ixmevex.fidgetspin.adms;

public interface InterstitialAdListener {
    /** 전면 광고를 성공적으로 받았을 경우 호출. */
    public void onInterstitialAdReceived(String adnId);

    /** 전면 광고를 성공적으로 닫았을 경우 호출. */
    public void onInterstitialAdClosed(String adnId);

    /** 전면 광고를 받는데 실패하였을 경우 호출. */
    public void onInterstitialAdFailedToReceive(String adnId);
}
