/*
 * Chooses an ad network for a full-screen ad, asks that network's view class to load it, and
 * drives a retry loop through its own AdmsHandler. requestAd posts WHAT_REQUEST_AD after a
 * successful dispatch and WHAT_REQUEST_FAIL otherwise; network loaders post impression and close
 * messages to the same handler. handleMessageWeak reports requests, impressions and clicks to the
 * manager, retries on failure while excluding the failed network, and informs the listener of
 * receipt, close or giving up. request_cnt counts attempts and is reset by an impression or when
 * the limit is hit.
 */
package com.ixmevex.fidgetspin.adms;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class AdmsInterstitialAd implements AdmsHandlerMessage {

    public static final int WHAT_REQUEST_AD = 302;
    public static final int WHAT_REQUEST_FAIL = 303;
    public static final int WHAT_IMPRESSION_AD = 304;
    public static final int WHAT_CLICK_AD = 305;
    public static final int WHAT_CLOSED_AD = 306;

    public static final String ERROR_MAX_REQUEST = "Maximum request exceeded";

    /**
     * request_cnt must exceed this value, so with 50 the listener hears of failure on the fail
     * message that follows the 51st request.
     */
    public static final int MAX_REQUEST = 50;

    /**
     * Number of requestAd calls since the last impression or limit reset.
     */
    private int request_cnt;
    private Handler handler;
    private Context context;
    private AdmsManager manager;
    /**
     * Result messages call the listener without a null check, so setListener must run before a
     * load can produce a result.
     */
    private InterstitialAdListener listener;

    public AdmsInterstitialAd(Context context) {
        AdmsManager.logMessage("InterstitialAd::Constructor");

        request_cnt = 0;
        this.context = context;
        manager = AdmsManager.getInstance(context);
        this.handler = new AdmsHandler(this);
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdmsManager.logMessage("InterstitialAd::loadAd");
        requestAd("");
        manager.sendRefresh(AdmsManager.AD_TYPE_FAD);
    }

    /**
     * Loads only when the manager's isInterstitialCount allows it, and returns whether a load was
     * started.
     */
    public boolean loadAdPerContents() {
        boolean result = false;
        if(manager.isInterstitialCount()) {
            result = true;
            loadAd();
        }
        return result;
    }

    private void requestAd(String except) {
        // Counted before any dispatch, so attempts that fail at once still count toward
        // MAX_REQUEST.
        request_cnt ++;
        // except names the network that just failed and is passed to selectFAdn_id for the next
        // choice.
        String adn_id = manager.selectFAdn_id(except);
        String fad_key = manager.getFAd_key(adn_id);
        AdmsManager.logMessage("InterstitialAd::requestAd: "+adn_id+" : "+fad_key);
        // A null network id or a null or empty key skips dispatch and posts a failure, which leads
        // to a retry.
        if (adn_id!=null && fad_key!=null && fad_key.length()>0) {
            boolean send = false;
            try {
                if (AdmsManager.ADN_ID_ADMOB.equals(adn_id)) {
                    AdViewAdmob.loadInterstitial(context, handler, fad_key);
                    send = true;
                } else if (AdmsManager.ADN_ID_CAULY.equals(adn_id)) {
                    AdViewCauly.loadInterstitial(context, handler, fad_key);
                    send = true;
                } else if (AdmsManager.ADN_ID_TAD.equals(adn_id)) {
                    AdViewTad.loadInterstitial(context, handler, fad_key);
                    send = true;
                } else if (AdmsManager.ADN_ID_ADMIXER.equals(adn_id)) {
                    AdViewAdMixer.loadInterstitial(context, handler, fad_key);
                    send = true;
                } else if (AdmsManager.ADN_ID_FACEBOOK.equals(adn_id)) {
                    AdViewFacebook.loadInterstitial(context, handler, fad_key);
                    send = true;
                } else {
                    handler.sendMessage(Message.obtain(handler, WHAT_REQUEST_FAIL, adn_id));
                }

                if(send && handler != null) {
                    handler.sendMessage(Message.obtain(handler, WHAT_REQUEST_AD, adn_id));
                }
            } catch (Exception e) {
                AdmsManager.logPrintStackTrace(e);
                handler.sendMessage(Message.obtain(handler, WHAT_REQUEST_FAIL, adn_id));
            }
        } else {
            handler.sendMessage(Message.obtain(handler, WHAT_REQUEST_FAIL, adn_id));
        }
    }
    @Override
    public void handleMessageWeak(Message msg) {
        String adn_id, bad_key;
        switch (msg.what) {
            case WHAT_REQUEST_AD:
                adn_id = (String) msg.obj;
                // The banner key is read here only for the log line.
                bad_key = manager.getBAd_key(adn_id);
                manager.sendRequest(AdmsManager.AD_TYPE_FAD, adn_id);
                AdmsManager.logMessage("InterstitialAd::REQUEST_AD : "+ adn_id +bad_key);
                break;
            case WHAT_REQUEST_FAIL:
                adn_id = (String) msg.obj;
                bad_key = manager.getBAd_key(adn_id);

                AdmsManager.logMessage("InterstitialAd::REQUEST_FAIL : "+ adn_id +bad_key);
                if (request_cnt > MAX_REQUEST) {
                    // Resetting lets a later loadAd start with a full budget of attempts, and the
                    // listener receives the ERROR_MAX_REQUEST text as its argument.
                    request_cnt = 0;
                    AdmsManager.logMessage("InterstitialAd::REQUEST_FAIL : " + ERROR_MAX_REQUEST);
                    listener.onInterstitialAdFailedToReceive(ERROR_MAX_REQUEST);
                } else {
                    requestAd(adn_id);
                }
                break;
            case WHAT_IMPRESSION_AD:
                // A shown ad restores the full retry budget.
                request_cnt = 0;
                adn_id = (String) msg.obj;
                manager.sendImpression(AdmsManager.AD_TYPE_FAD, adn_id);
                AdmsManager.logMessage("InterstitialAd::IMPRESSION_AD : "+ adn_id);
                listener.onInterstitialAdReceived(adn_id);
                break;
            case WHAT_CLICK_AD:
                adn_id = (String) msg.obj;
                // Clicks reach the manager only; the listener is not told.
                manager.sendClick(AdmsManager.AD_TYPE_FAD, adn_id);
                AdmsManager.logMessage("InterstitialAd::CLICK_AD : "+ adn_id);
                break;
            case WHAT_CLOSED_AD:
                adn_id = (String) msg.obj;
                listener.onInterstitialAdClosed(adn_id);
                break;
        }
    }
}
