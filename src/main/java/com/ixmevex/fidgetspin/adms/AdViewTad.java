/*
 * Wraps the tad SDK's banner view in an AdViewCore subclass and also loads that SDK's full-screen
 * ads. Constructors store the banner and full-screen keys in static fields, then initTadView
 * builds the SDK view, attaches it, and installs a listener that reports load, failure and click
 * to the base class. query clears bGotAd, starts a load and posts a 3-second check that reports
 * failure only if no listener callback has set the flag. loadInterstitial builds a standalone
 * full-screen ad and forwards its events as Messages tagged "tad" to the caller's Handler.
 */
package com.ixmevex.fidgetspin.adms;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;

import com.skplanet.tad.AdInterstitial;
import com.skplanet.tad.AdInterstitialListener;
import com.skplanet.tad.AdListener;
import com.skplanet.tad.AdRequest;
import com.skplanet.tad.AdView;

public class AdViewTad extends AdViewCore {
    protected AdView ad;
    /**
     * Set true by either the loaded or the failed callback, and read by the timeout in query so
     * that an answered request is not reported as failed a second time.
     */
    protected boolean bGotAd = false;

    private static final String ADN_ID = "tad";

    /**
     * Static and shared by every instance: each constructor overwrites both keys, so the
     * constructors without keys reuse whatever keys the last constructed view stored.
     */
    static String tAdId = "YOUR_TAD_CLIENT_ID";
    static String tAdInterstitialId = "YOUR_TAD_INTERSTITIAL_CLIENT_ID";

    public AdViewTad(Context context, AttributeSet attrs, String bad_key, String fad_key) {
        super(context, attrs);
        tAdId = bad_key;
        tAdInterstitialId = fad_key;
        initTadView();
    }

    public AdViewTad(Context context) {
        this(context, null, tAdId, tAdInterstitialId);
    }

    public AdViewTad(Context context, AttributeSet attrs) {
        this(context, attrs, tAdId, tAdInterstitialId);
    }

    public AdViewTad(Context context, String bad_key, String fad_key) {
        this(context, null, bad_key, fad_key);
    }

    public void initTadView() {
        // The cast needs the view's Context to be an Activity; any other Context throws
        // ClassCastException here.
        ad = new AdView((Activity)getContext());
        ad.setClientId(tAdId);
        ad.setSlotNo(2);
        ad.setAnimationType(AdView.AnimationType.NONE);
        ad.setRefreshInterval(0);
        ad.setUseBackFill(true);
        ad.setTestMode(false);
        ad.setListener(new AdListener() {
            public void onAdClicked() {
                click();
            }

            public void onAdDismissScreen() {
            }

            public void onAdExpandClosed() {
            }

            public void onAdExpanded() {
            }

            public void onAdFailed(AdRequest.ErrorCode errorCode) {
                AdmsManager.logMessage("Tad::AdListener::onAdFailed : ("+errorCode+")");
                // marks the request as answered so the timeout does not report a second failure
                bGotAd = true;
                failed();
            }

            public void onAdLeaveApplication() {
            }

            public void onAdLoaded() {
                // Set before gotAd so that the pending timeout returns early.
                bGotAd = true;
                gotAd();
            }

            public void onAdPresentScreen() {
            }

            public void onAdResizeClosed() {
            }

            public void onAdResized() {
            }

            public void onAdWillLoad() {
            }

        });
        setGravity(Gravity.CENTER);
        addView(ad);
    }

    public void query() {
        // Reset so that the timeout judges only this request.
        bGotAd = false;
        // onDestroy nulls ad, so a query after destruction rebuilds and re-adds the SDK view.
        if (ad == null) {
            initTadView();
        }
        queryAd();
        try {
            // Exceptions from loadAd are printed and swallowed; the timeout below still runs and
            // reports failure if no callback arrives within 3000 ms.
            ad.loadAd(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // new Handler() binds to the calling thread's Looper, so query must run on a thread that
        // has one, such as the UI thread.
        Handler adHandler = new Handler();
        adHandler.postDelayed(new Runnable() {
            public void run() {
                if (bGotAd) {
                    return;
                }
                // ad may have been nulled by onDestroy during the 3-second wait.
                if (ad != null) {
                    ad.stopAd();
                }

                failed();
            }
        }
                , 3000);
    }

    public void clearAdView() {
        if (ad != null) {
            ad.stopAd();
        }
        super.clearAdView();
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    public void onDestroy() {
        if (ad != null) {
            // The view is detached and destroyed, then ad is nulled so that a later query knows to
            // rebuild it.
            removeView(ad);
            ad.destroyAd();
            ad = null;
        }
        super.onDestroy();
    }

    /**
     * Static, so it needs no banner instance; h may be null, in which case events are dropped and
     * nothing is reported back.
     */
    public static void loadInterstitial(Context ctx, final Handler h, String fad_key) {
        final AdInterstitial adInterstitial = new AdInterstitial((Activity) ctx);
        adInterstitial.setClientId(fad_key);
        adInterstitial.setSlotNo(3);
        adInterstitial.setTestMode(false);
        adInterstitial.setAutoCloseWhenNoInteraction(false);
        adInterstitial.setAutoCloseAfterLeaveApplication(false);
        try {
            adInterstitial.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

        adInterstitial.setListener(new AdInterstitialListener() {

            public void onAdDismissScreen() {
                if (h != null) {
                    h.sendMessage(Message.obtain(h, AdmsInterstitialAd.WHAT_CLOSED_AD, ADN_ID));
                }
            }
            public void onAdFailed(AdRequest.ErrorCode errorCode) {
                if (h != null) {
                    h.sendMessage(Message.obtain(h, AdmsInterstitialAd.WHAT_REQUEST_FAIL, ADN_ID));
                }
            }
            public void onAdLeaveApplication() {
            }
            // Reports an impression as soon as loading succeeds, then shows the ad at once if the
            // SDK says it is ready; exceptions from showAd are ignored.
            public void onAdLoaded() {
                if (h != null) {
                    h.sendMessage(Message.obtain(h, AdmsInterstitialAd.WHAT_IMPRESSION_AD, ADN_ID));
                }
                if (adInterstitial.isReady()) {
                    try {
                        adInterstitial.showAd();
                    } catch (Exception e) {

                    }
                }
            }
            public void onAdPresentScreen() {
            }
            public void onAdWillLoad() {
            }
        });
    }

    public String getAdn_id() {
        return ADN_ID;
    }
}
