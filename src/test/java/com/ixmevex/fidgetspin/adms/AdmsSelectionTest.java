/*
 * Drives AdmsManager's ad network selection under Robolectric by feeding it policies built as JSON
 * strings, then checking which networks, keys and picks come back. Each test calls setPolicy
 * first, because the selection and key lookups it checks read what that policy set up. setUp seeds
 * the manager's static random source so any draw-based pick repeats from run to run, and tearDown
 * calls onDestroy on the instance that getInstance returned.
 */
package com.ixmevex.fidgetspin.adms;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdmsSelectionTest {
    private AdmsManager manager;

    @Before
    public void setUp() {
        manager = AdmsManager.getInstance(RuntimeEnvironment.getApplication());
        // Seeding with a fixed value makes any pick that depends on a random draw repeat the same
        // way on every run.
        AdmsManager.rnd.setSeed(7);
    }

    @After
    public void tearDown() {
        manager.onDestroy();
    }

    /**
     * Builds one ad type's policy: adm_pol, a fixed req_sec of 30, and one rset row per (adn_id,
     * ad_rate) pair in networks, with ad_key set to key_ plus the id. Networks must come in pairs,
     * or networks[i + 1] throws; with no networks, rset is []. Example: rset("1", "tad", "10")
     * gives
     * {"adm_pol":"1","req_sec":"30","rset":[{"adn_id":"tad","ad_key":"key_tad","ad_rate":"10"}]}.
     */
    private static String rset(String adm_pol, String... networks) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < networks.length; i += 2) {
            // A comma goes before every row except the first, so the array stays valid JSON.
            rows.append(i > 0 ? "," : "").append("{\"adn_id\":\"").append(networks[i])
                    .append("\",\"ad_key\":\"key_").append(networks[i])
                    .append("\",\"ad_rate\":\"").append(networks[i + 1]).append("\"}");
        }
        return "{\"adm_pol\":\"" + adm_pol + "\",\"req_sec\":\"30\",\"rset\":[" + rows + "]}";
    }

    private void policy(String banners, String interstitials) throws Exception {
        // Wraps both types in one answer with result true, putting banners under key "1" and
        // interstitials under key "2".
        manager.setPolicy(new JSONObject("{\"result\":true,\"1\":" + banners + ",\"2\":" + interstitials + "}"));
    }

    @Test
    public void setPolicyKeepsOnlyRegisteredNetworksWithTheirKeys() throws Exception {
        // Two of the three banner networks are kept, and inmobi_long's key reads back empty. Among
        // the interstitials, unknown is dropped and only cauly remains.
        policy(rset("1", "admob", "10", "inmobi_long", "10", "tad", "10"), rset("2", "unknown", "10", "cauly", "10"));
        assertEquals(2, manager.getBads().size());
        assertEquals("key_tad", manager.getBAd_key("tad"));
        assertEquals("", manager.getBAd_key("inmobi_long"));
        assertEquals(1, manager.getFads().size());
        assertEquals("key_cauly", manager.getFAd_key("cauly"));
    }

    @Test
    public void orderPolicyTakesTheNetworkAfterTheExceptedOneAndWraps() throws Exception {
        // Policy 1 walks the rows in order. With no excepted id it gives the first row, admob.
        // Otherwise it gives the row after the excepted one, and after tad, the last row, it wraps
        // back to admob.
        policy(rset("1", "admob", "0", "cauly", "0", "tad", "0"), rset("1", "facebook", "0"));
        assertEquals("admob", manager.selectBAdn_id(""));
        assertEquals("cauly", manager.selectBAdn_id("admob"));
        assertEquals("admob", manager.selectBAdn_id("tad"));
        // A single network is chosen even when it is the excepted one.
        assertEquals("facebook", manager.selectFAdn_id("facebook"));
    }

    @Test
    public void ratePolicyFollowsTheRatesAndSkipsTheExceptedNetwork() throws Exception {
        // Under policy 2 cauly holds all 100 of the banner weight. With admob excepted, facebook
        // is the only interstitial left, so all 20 draws must give the same answer.
        policy(rset("2", "admob", "0", "cauly", "100", "tad", "0"), rset("2", "admob", "50", "facebook", "50"));
        for (int i = 0; i < 20; i++) {
            assertEquals("cauly", manager.selectBAdn_id(""));
            assertEquals("facebook", manager.selectFAdn_id("admob"));
        }
    }

    @Test
    public void randomPolicySkipsTheExceptedNetwork() throws Exception {
        // An empty adm_pol is used here as the random case, and with admob excepted, cauly is the
        // only banner that can come out. The interstitial policy 3 is set but never selected from.
        policy(rset("", "admob", "0", "cauly", "0"), rset("3", "tad", "0"));
        for (int i = 0; i < 20; i++) {
            assertEquals("cauly", manager.selectBAdn_id("admob"));
        }
    }

    @Test
    public void defaultKeysAreAddedUnlessThatTypeFollowsTheOrderPolicy() throws Exception {
        // Both types get empty network lists, banners on policy 2 and interstitials on policy 1,
        // so any key read back can only come from setDefaultAdKey.
        policy(rset("2"), rset("1"));
        manager.setDefaultAdKey(AdmsManager.AD_TYPE_BAD, "admob", "default_banner");
        manager.setDefaultAdKey(AdmsManager.AD_TYPE_FAD, "admob", "default_interstitial");
        assertEquals("default_banner", manager.getBAd_key("admob"));
        // The interstitial default is not added, because that type follows policy 1, so its key
        // reads back empty.
        assertEquals("", manager.getFAd_key("admob"));
    }
}
