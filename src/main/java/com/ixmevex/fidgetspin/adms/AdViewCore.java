package com.ixmevex.fidgetspin.adms;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base of the banner views: records the banner's request, impression and click with AdmsManager.
 */
public abstract class AdViewCore extends LinearLayout {

    public AdViewCore(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract String getAdn_id();

    public abstract void query();

    /**
     * Records the request, then refresh sends whatever is stored. A query therefore reports the
     * previous load's impression along with its own request.
     */
    protected void queryAd() {
        AdmsManager manager = AdmsManager.getInstance(getContext());
        manager.sendRequest(AdmsManager.AD_TYPE_BAD, getAdn_id());
        manager.sendRefresh(AdmsManager.AD_TYPE_BAD);
    }

    protected void gotAd() {
        AdmsManager.getInstance(getContext()).sendImpression(AdmsManager.AD_TYPE_BAD, getAdn_id());
        setVisibility(VISIBLE);
    }

    /**
     * Clicks are posted at once rather than stored for the next refresh.
     */
    protected void click() {
        AdmsManager.getInstance(getContext()).sendClick(AdmsManager.AD_TYPE_BAD, getAdn_id());
    }

    // No banner listener exists, so a failed banner only hides itself.
    protected void failed() {
        setVisibility(GONE);
    }

    /**
     * The following are no-ops that subclasses override as needed.
     */
    public void clearAdView() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
