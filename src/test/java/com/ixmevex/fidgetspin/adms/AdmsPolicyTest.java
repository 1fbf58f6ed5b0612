/*
 * Tests AdmsManager's policy fetch and its reports against a local ADMS server, using the
 * application context and the "ADMS" preferences. The first test checks the fields of the policy
 * request, what the fetched policy yields, and that a new manager applies the kept policy at once.
 * Other tests cover a kept value that is not JSON, a refetch once the policy date is two hours
 * old, and stored requests and impressions going out per ad type on refresh while clicks post
 * straight away.
 */
package com.ixmevex.fidgetspin.adms;

import static com.ixmevex.fidgetspin.TestAdms.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.ixmevex.fidgetspin.TestAdms;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdmsServer;

/** The policy and the reports, through the stand-in ADMS server. */
@RunWith(RobolectricTestRunner.class)
public class AdmsPolicyTest {
    private AdmsServer server;
    private AdmsManager manager;
    private SharedPreferences adms;

    @Before
    public void setUp() throws Exception {
        server = TestAdms.startServer();
        // Uses the application context, so no activity is built.
        manager = AdmsManager.getInstance(RuntimeEnvironment.getApplication());
        adms = RuntimeEnvironment.getApplication().getSharedPreferences("ADMS", 0);
    }

    @After
    public void tearDown() {
        manager.onDestroy();
        server.stop();
    }

    @Test
    public void policyIsFetchedKeptAndApplied() throws Exception {
        manager.setApp_id("fidgetspin", "en");
        // The policy is stored asynchronously, so the test polls until the key appears.
        assertTrue(idleUntil(() -> adms.contains(AdmsManager.ADM_POLICY)));

        Map<String, String> post = server.posts("/adms/policy").get(0);
        assertEquals("2", post.get("ptype"));
        assertEquals("fidgetspin", post.get("app_id"));
        assertEquals("en", post.get("local_cd"));
        assertTrue(adms.getLong(AdmsManager.POLICY_DATE, 0) > 0);
        // These counts and the key come from the policy file the server was started with.
        assertEquals(3, manager.getBads().size());
        assertEquals(5, manager.getFads().size());
        assertEquals("sample_tad_banner", manager.getBAd_key("tad"));
        assertEquals("tad", manager.selectBAdn_id(""));
        assertTrue(manager.isChange_policy());

        // The next start applies the kept policy before the server answers.
        manager.onDestroy();
        manager = AdmsManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setApp_id("fidgetspin", "en");
        assertEquals("sample_tad_banner", manager.getBAd_key("tad"));
        assertEquals(5, manager.getFads().size());
    }

    @Test
    public void aBadKeptPolicyGivesTheDefaultPolicyAndAnUnknownAppKeepsNone() throws Exception {
        // commit writes synchronously, so the unparsable value is in place before setApp_id reads
        // it.
        adms.edit().putString(AdmsManager.ADM_POLICY, "{not json").commit();
        manager.setApp_id("unknown_app", "ko");
        // An unparsable kept policy yields no banners, no interstitial network and a per-value of
        // 10.
        assertEquals(0, manager.getBads().size());
        assertEquals("", manager.selectFAdn_id(""));
        assertEquals(10, manager.getInterstitial_per());
        // The server is still asked, and its answer sets the date.
        assertTrue(idleUntil(() -> adms.getLong(AdmsManager.POLICY_DATE, 0) > 0));
        // For an app the server does not know, the bad value is left as it was.
        assertEquals("{not json", adms.getString(AdmsManager.ADM_POLICY, ""));
    }

    @Test
    public void policyIsFetchedAgainAfterAnHour() throws Exception {
        manager.setApp_id("fidgetspin", "en");
        assertTrue(idleUntil(() -> adms.contains(AdmsManager.ADM_POLICY)));
        // Right after a fetch the date is fresh, so this call makes no second request.
        manager.isChange_policy();
        assertEquals(1, server.posts("/adms/policy").size());

        // Backdating the date by 2 × 3600000 ms, two hours, puts it past the one-hour limit, so
        // the next isChange_policy fetches again.
        manager.setSharedPreferences(AdmsManager.POLICY_DATE, manager.getCalenderTimeInMillis() - 2 * 3600000);
        manager.isChange_policy();
        assertTrue(idleUntil(() -> server.posts("/adms/policy").size() == 2));
    }

    @Test
    public void storedReportsAreSentOnceAndClicksAtOnce() throws Exception {
        manager.setApp_id("fidgetspin", "en");
        manager.sendRequest(AdmsManager.AD_TYPE_BAD, "tad");
        manager.sendRequest(AdmsManager.AD_TYPE_BAD, "admob");
        manager.sendImpression(AdmsManager.AD_TYPE_BAD, "tad");
        manager.sendRequest(AdmsManager.AD_TYPE_FAD, "cauly");
        // The first refresh sends the two banner requests and the tad impression in one report.
        manager.sendRefresh(AdmsManager.AD_TYPE_BAD);
        // The second refresh finds nothing stored and sends no report, as the single report below
        // shows.
        manager.sendRefresh(AdmsManager.AD_TYPE_BAD);
        // The click is posted at once, with no refresh needed.
        manager.sendClick(AdmsManager.AD_TYPE_FAD, "cauly");

        assertTrue(idleUntil(() -> server.posts("/adms/click").size() == 1 && server.posts("/adms/report").size() == 1));
        List<Map<String, String>> reports = server.posts("/adms/report");
        assertEquals(1, reports.size());
        assertEquals("1", reports.get(0).get("ad_type"));
        // Requests are kept in call order as a JSON array.
        assertEquals("[\"tad\",\"admob\"]", reports.get(0).get("req"));
        assertEquals("[\"tad\"]", reports.get(0).get("imp"));
        assertEquals("fidgetspin", reports.get(0).get("app_id"));
        Map<String, String> click = server.posts("/adms/click").get(0);
        assertEquals("2", click.get("ad_type"));
        assertEquals("cauly", click.get("adn_id"));

        // The interstitial request stays stored until its own ad type is refreshed.
        manager.sendRefresh(AdmsManager.AD_TYPE_FAD);
        assertTrue(idleUntil(() -> server.posts("/adms/report").size() == 2));
        assertEquals("[\"cauly\"]", server.posts("/adms/report").get(1).get("req"));
        // No impression was stored for the interstitial type, so the imp field is absent rather
        // than empty.
        assertFalse(server.posts("/adms/report").get(1).containsKey("imp"));
    }
}
