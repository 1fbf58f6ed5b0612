/*
 * Tests AdViewTad inside a plain activity, with the main looper's clock advanced by hand. One test
 * loads a banner, clicks and queries again so that the stored request and impression and the click
 * reach the ADMS server, then checks that a query after onDestroy rebuilds the view. The other
 * test checks that an empty key hides the banner at once, and that a banner with stopAd called
 * stays visible until the three-second limit passes.
 */
package com.ixmevex.fidgetspin.adms;

import static com.ixmevex.fidgetspin.TestAdms.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.ixmevex.fidgetspin.TestAdms;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdmsServer;

/** The T ad banner through its stand-in, with reports to the stand-in ADMS server. */
@RunWith(RobolectricTestRunner.class)
public class AdViewTadTest {
    private AdmsServer server;
    private Activity activity;
    private AdmsManager manager;

    @Before
    public void setUp() throws Exception {
        server = TestAdms.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = AdmsManager.getInstance(activity);
    }

    @After
    public void tearDown() {
        manager.onDestroy();
        server.stop();
    }

    private AdViewTad query(String bad_key) {
        // Only the banner key varies between the tests; the second key is left empty.
        AdViewTad banner = new AdViewTad(activity, bad_key, "");
        // The banner is attached as content before query, the same order MainActivity uses.
        activity.setContentView(banner);
        banner.query();
        return banner;
    }

    private static void passMillis(long millis) {
        // idleFor advances the looper clock, so delayed messages such as the timeout run without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void bannerLoadsAndReportsItsRequestImpressionAndClick() throws Exception {
        AdViewTad banner = query("key_tad");
        // After 3000 ms of looper time the banner is visible, so it has loaded rather than timed
        // out.
        passMillis(3000);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.ad.performClick();
        // queryAd stores a request and then refreshes, so the first query's report carries only
        // the request, while this second query's report also carries the impression stored by
        // gotAd, giving two reports.
        banner.query();
        // Reports and clicks are posted off the main thread, so the test polls instead of idling
        // once.
        assertTrue(idleUntil(() -> server.posts("/adms/report").size() == 2 && server.posts("/adms/click").size() == 1));
        assertTrue(server.posts("/adms/report").stream().anyMatch(
                (Map<String, String> report) -> "[\"tad\"]".equals(report.get("imp")) && "1".equals(report.get("ad_type"))));
        assertEquals("tad", server.posts("/adms/click").get(0).get("adn_id"));
        assertEquals("1", server.posts("/adms/click").get(0).get("ad_type"));

        // A query after onDestroy builds a new view.
        banner.onDestroy();
        banner.query();
        assertTrue(banner.ad != null);
    }

    @Test
    public void anEmptyKeyOrNoAnswerInThreeSecondsHidesTheBanner() {
        // This case needs no time to pass: a single idle is enough to hide the banner with an
        // empty key.
        AdViewTad failed = query("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, failed.getVisibility());

        AdViewTad silent = query("key_tad");
        silent.ad.stopAd();
        // With stopAd called, 2900 ms is still short of the three-second limit and the banner
        // stays visible, while 3100 ms in total is past it and the banner is hidden.
        passMillis(2900);
        assertEquals(View.VISIBLE, silent.getVisibility());
        passMillis(200);
        assertEquals(View.GONE, silent.getVisibility());
    }
}
