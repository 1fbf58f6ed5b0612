/*
 * Drives AdmsInterstitialAd through each ad network against a local ADMS server, with the test
 * itself as the listener. setUp gives the manager an app id, waits until a policy is stored, and
 * builds the interstitial. Each test then replaces that policy with an interstitial order built by
 * interstitials(). The tests cover a show, click and close on every network and the reports these
 * leave, falling back from a failing network to the next, the failure after all tries are used up,
 * and loadAdPerContents counting against req_per.
 */
package com.ixmevex.fidgetspin.adms;

import static com.ixmevex.fidgetspin.TestAdms.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.ixmevex.fidgetspin.TestAdms;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.AdmsServer;

/** Interstitials through the network stand-ins, with reports to the stand-in ADMS server. */
@RunWith(RobolectricTestRunner.class)
public class AdmsInterstitialAdTest implements InterstitialAdListener {
    /**
     * Listener events in arrival order, as "received", "closed" or "failed" followed by the
     * network id or the error.
     */
    private final List<String> heard = new ArrayList<>();
    private AdmsServer server;
    private AdmsManager manager;
    private AdmsInterstitialAd interstitialAd;

    @Before
    public void setUp() throws Exception {
        server = TestAdms.startServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = AdmsManager.getInstance(activity);
        manager.setApp_id("fidgetspin", "en");
        // Waiting here lets the server's policy be stored before each test sets its own.
        assertTrue(idleUntil(() -> activity.getSharedPreferences("ADMS", 0).contains(AdmsManager.ADM_POLICY)));
        interstitialAd = new AdmsInterstitialAd(activity);
        interstitialAd.setListener(this);
    }

    @After
    public void tearDown() {
        manager.onDestroy();
        server.stop();
    }

    public void onInterstitialAdReceived(String adnId) {
        heard.add("received " + adnId);
    }

    public void onInterstitialAdClosed(String adnId) {
        heard.add("closed " + adnId);
    }

    public void onInterstitialAdFailedToReceive(String adnId) {
        heard.add("failed " + adnId);
    }

    /** An order policy of interstitials, a network and its key at a time. */
    private void interstitials(String req_per, String... networks) throws Exception {
        StringBuilder rows = new StringBuilder();
        // Arguments come in id and key pairs, so ("admob", "", "facebook", "key_facebook") gives
        // two rows, and an odd count throws ArrayIndexOutOfBoundsException at networks[i + 1].
        for (int i = 0; i < networks.length; i += 2) {
            rows.append(i > 0 ? "," : "").append("{\"adn_id\":\"").append(networks[i])
                    .append("\",\"ad_key\":\"").append(networks[i + 1]).append("\"}");
        }
        // The order sits under key "2", the ad_type that the interstitial reports carry; req_sec
        // is fixed at 30 and req_per comes from the caller.
        manager.setPolicy(new JSONObject("{\"result\":true,\"2\":{\"adm_pol\":\"1\",\"req_sec\":\"30\",\"req_per\":\"" + req_per
                + "\",\"rset\":[" + rows + "]}}"));
    }

    @Test
    public void eachNetworkLoadsShowsAndReportsItsClickAndClose() throws Exception {
        for (String adn_id : new String[] {"admob", "cauly", "tad", "admixer", "facebook"}) {
            heard.clear();
            // Each round sets a one-network order whose key is key_ followed by the network id.
            interstitials("30", adn_id, "key_" + adn_id);
            interstitialAd.loadAd();
            assertTrue(adn_id, idleUntil(() -> heard.contains("received " + adn_id)));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
            // Dismissing the dialog triggers the network's close event.
            dialog.dismiss();
            assertTrue(adn_id, idleUntil(() -> heard.contains("closed " + adn_id)));
        }
        // Each load sends the requests and impressions stored by the one before.
        interstitialAd.loadAd();
        // Five earlier loads give five reports, and only four clicks arrive because tad sends
        // none.
        assertTrue(idleUntil(() -> server.posts("/adms/report").size() == 5 && server.posts("/adms/click").size() == 4));
        Set<String> imps = new HashSet<>();
        for (Map<String, String> report : server.posts("/adms/report")) {
            assertEquals("2", report.get("ad_type"));
            imps.add(report.get("imp"));
        }
        assertEquals(Set.of("[\"admob\"]", "[\"cauly\"]", "[\"tad\"]", "[\"admixer\"]", "[\"facebook\"]"), imps);
        // T ad's interstitial reports no click.
        Set<String> clicks = new HashSet<>();
        for (Map<String, String> click : server.posts("/adms/click")) {
            assertEquals("2", click.get("ad_type"));
            clicks.add(click.get("adn_id"));
        }
        assertEquals(Set.of("admob", "cauly", "admixer", "facebook"), clicks);
    }

    @Test
    public void aFailedNetworkIsRetriedWithTheNextOne() throws Exception {
        // admob gets an empty key, so its request fails and the interstitial moves on to facebook.
        interstitials("30", "admob", "", "facebook", "key_facebook");
        interstitialAd.loadAd();
        assertTrue(idleUntil(() -> heard.contains("received facebook")));
        // Only facebook's receipt is heard, so admob's failure was never passed to the listener.
        assertEquals(1, heard.size());
    }

    @Test
    public void theListenerHearsFailedAfterMaxRequestTries() throws Exception {
        // Both networks get empty keys, and once both fail the listener hears a single failure
        // carrying ERROR_MAX_REQUEST instead of a network id.
        interstitials("30", "admob", "", "cauly", "");
        interstitialAd.loadAd();
        assertTrue(idleUntil(() -> !heard.isEmpty()));
        assertEquals(List.of("failed " + AdmsInterstitialAd.ERROR_MAX_REQUEST), heard);
    }

    @Test
    public void loadAdPerContentsLoadsOnceTheCountPassesThePerValue() throws Exception {
        // The per-value is read from req_per, not req_sec.
        interstitials("2", "admob", "key_admob");
        // With req_per 2, the first three calls only count, and the fourth call passes the value
        // and starts a load.
        assertFalse(interstitialAd.loadAdPerContents());
        assertFalse(interstitialAd.loadAdPerContents());
        assertFalse(interstitialAd.loadAdPerContents());
        assertTrue(interstitialAd.loadAdPerContents());
        assertTrue(idleUntil(() -> heard.contains("received admob")));
        // The count starts over after a load, so the next call returns false again.
        assertFalse(interstitialAd.loadAdPerContents());
    }
}
