/*
 * Stand-in, not an ad network: what the ad SDK stand-ins in stubs/ share. A load answers later on
 * the main looper, loaded for a non-empty key and failed for an empty one; an interstitial shows
 * as a plain Dialog whose content tap is the ad's click and whose dismissal is its close.
 */
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public final class AdStandIn {

    private AdStandIn() {
    }

    public static void load(String key, Runnable loaded, Runnable failed) {
        new Handler(Looper.getMainLooper()).post(key != null && key.length() > 0 ? loaded : failed);
    }

    public static TextView adView(Activity activity, String label) {
        TextView view = new TextView(activity);
        view.setText(label);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x30, 0x60, 0xC0));
        view.setPadding(24, 24, 24, 24);
        return view;
    }

    public static void show(Activity activity, Runnable clicked, Runnable closed) {
        Dialog dialog = new Dialog(activity);
        TextView content = adView(activity, "Ad");
        content.setOnClickListener(v -> clicked.run());
        dialog.setContentView(content);
        dialog.setOnDismissListener(d -> closed.run());
        dialog.show();
    }
}
