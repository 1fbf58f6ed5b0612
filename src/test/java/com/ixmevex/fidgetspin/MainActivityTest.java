/*
 * Runs MainActivity twice against a local ADMS server to check that the first start fetches and
 * keeps the policy and that the next start uses it. The first run waits for the kept policy, sees
 * the interstitial count at one, gets no popup, and finishes on Back. After the served popup_time
 * changes, the second run shows and dismisses the start popup, waits for the refetched policy, and
 * forces a banner refresh so that the tad impression is reported. It then checks that Back opens a
 * close popup and that only the popup's negative button finishes.
 */
package com.ixmevex.fidgetspin;

import static com.ixmevex.fidgetspin.TestAdms.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;

import com.ixmevex.fidgetspin.adms.AdmsManager;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.AdmsServer;

/** The start command: MainActivity against the stand-in ADMS server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private AdmsServer server;

    @Before
    public void setUp() throws Exception {
        // Each test starts a fresh server on the fixed port from adms.url and stops it in
        // tearDown, so the next test can bind the port again.
        server = TestAdms.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs the button's handler and anything it posts before the
        // assertions look.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theStartFetchesThePolicyAndTheNextStartUsesIt() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        SharedPreferences adms = first.get().getSharedPreferences("ADMS", 0);
        // The policy is stored asynchronously, so the test polls the looper until the key appears.
        assertTrue(idleUntil(() -> adms.contains(AdmsManager.ADM_POLICY)));
        // The single loadAdPerContents call in onCreate leaves the count at 1.
        assertEquals(1, adms.getInt("isInterstitial_count", 0));
        // Nothing was kept at this start, so no popup; the kept one opens at start only.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        first.get().onBackPressed();
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();

        // Changing the served policy lets the refetch at the second start be told apart from the
        // policy the first start kept.
        server.policies.getJSONObject("fidgetspin").getJSONObject("popup").put("popup_time", "2");
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        // The popup shows right after setup, before any answer is awaited, so it comes from the
        // policy kept by the first run.
        AlertDialog startPopup = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(startPopup.isShowing());
        assertEquals("Welcome", shadowOf(startPopup).getTitle());
        // The negative button closes the start popup without finishing the activity.
        click(startPopup, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(second.get().isFinishing());

        // The banner loaded with the kept policy's key: its impression is reported.
        assertTrue(idleUntil(() -> adms.getString(AdmsManager.ADM_POLICY, "").contains("\"popup_time\":\"2\"")));
        // Sends the stored banner request and impression now instead of waiting for the banner's
        // own refresh.
        AdmsManager.getInstance(second.get()).sendRefresh(AdmsManager.AD_TYPE_BAD);
        assertTrue(idleUntil(() -> server.posts("/adms/report").stream().anyMatch(
                (Map<String, String> report) -> "[\"tad\"]".equals(report.get("imp")))));

        // Back now opens the close popup instead of finishing.
        second.get().onBackPressed();
        AlertDialog closePopup = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(closePopup.isShowing());
        assertFalse(second.get().isFinishing());
        click(closePopup, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(second.get().isFinishing());
        second.pause().stop().destroy();
    }
}
