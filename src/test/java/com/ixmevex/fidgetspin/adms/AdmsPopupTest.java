/*
 * Tests AdmsManager's start and close popups using a policy written straight into the preferences,
 * with the test as the popup listener. keep() stores a popup with a given content type and lower
 * app-version bound. The tests then check the dialog's title and views, the week-long suppression
 * set by the checkbox, the link button's VIEW intent, and the failures when there is nothing to
 * show.
 */
package com.ixmevex.fidgetspin.adms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start and close popups of the kept policy. */
@RunWith(RobolectricTestRunner.class)
public class AdmsPopupTest implements AdmsPopupListener {
    private final List<String> heard = new ArrayList<>();
    private Activity activity;
    private AdmsManager manager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = AdmsManager.getInstance(activity);
    }

    @After
    public void tearDown() {
        manager.onDestroy();
    }

    public void onPopuoOpen() {
        heard.add("open");
    }

    public void onPopuoClosed() {
        heard.add("closed");
    }

    public void onPopuoFailed() {
        heard.add("failed");
    }

    public void onPopuoFinish() {
        heard.add("finish");
    }

    private void keep(String ctype, String appVerFr) {
        // A kept popup with pop_id 7 whose ctype and app_ver_fr vary by test while app_ver_to
        // stays 1.
        manager.setSharedPreferences(AdmsManager.ADM_POLICY, "{\"result\":true,\"popup\":{\"pop_id\":\"7\","
                + "\"popup_time\":\"1\",\"ctype\":\"" + ctype + "\",\"title\":\"News\",\"content\":\"<b>Hello</b>\","
                + "\"pic_file\":\"http://127.0.0.1/p.png\",\"link_url\":\"https://example.com/app\","
                + "\"link_button\":\"Go\",\"app_ver_fr\":\"" + appVerFr + "\",\"app_ver_to\":\"1\"}}");
    }

    private static ViewGroup content(AlertDialog dialog) {
        // The dialog's custom view, whose first child holds the content and, for text popups,
        // whose second child is the checkbox.
        return (ViewGroup) shadowOf(dialog).getView();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void textPopupOpensAndNotForAWeekIsKept() {
        keep("1", "1");
        // True means the popup opened, which the listener hears as "open".
        assertTrue(manager.onStartPopup(this));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("News", shadowOf(dialog).getTitle());
        // ctype 1 shows the content as plain text inside a ScrollView, so the HTML tags stay as
        // written.
        TextView text = (TextView) ((ScrollView) content(dialog).getChildAt(0)).getChildAt(0);
        assertEquals("<b>Hello</b>", text.getText().toString());
        // A start popup does not open at close.
        assertFalse(manager.onClosePopup(null));

        ((CheckBox) content(dialog).getChildAt(1)).setChecked(true);
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // The stored time lies more than 6 × 86400000 ms, six days, ahead of now.
        assertTrue(manager.getSharedPreferencesLong(AdmsManager.NEVER_AGAIN_POPUP + "7", 0)
                > manager.getCalenderTimeInMillis() + 6 * 86400000L);
        // The stored time now suppresses the popup, so this start fails.
        assertFalse(manager.onStartPopup(this));
        // "open" and "closed" come from the dialog and "failed" from the suppressed start, and no
        // "finish" is heard.
        assertEquals(List.of("open", "closed", "failed"), heard);
    }

    @Test
    public void imageAndHtmlPopupsShowAPageAndTheLinkButtonOpensItsUrl() {
        keep("2", "");
        assertTrue(manager.onStartPopup(this));
        // ctype 2 loads a page built around pic_file as an img source into a WebView.
        WebView image = (WebView) content(ShadowAlertDialog.getLatestAlertDialog()).getChildAt(0);
        assertTrue(shadowOf(image).getLastLoadDataWithBaseURL().data.contains("src=\"http://127.0.0.1/p.png\""));
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);

        keep("3", "");
        assertTrue(manager.onStartPopup(this));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        WebView html = (WebView) content(dialog).getChildAt(0);
        // ctype 3 loads the content itself as HTML.
        assertEquals("<b>Hello</b>", shadowOf(html).getLastLoadDataWithBaseURL().data);
        // The positive button is the link button, and it starts an ACTION_VIEW for link_url.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/app", intent.getDataString());
    }

    @Test
    public void nothingToShowFails() {
        // With no kept policy there is no popup, and the listener hears "failed".
        assertFalse(manager.onStartPopup(this));
        // The app's versionCode 1 is below this popup's range.
        keep("1", "2");
        assertFalse(manager.onStartPopup(this));
        // Each failed start is heard once, giving two failures.
        assertEquals(List.of("failed", "failed"), heard);
    }
}
