/*
 * Launches the app as a screen whose whole content is the T ad banner, wired to the shared
 * AdmsManager. onCreate gives the manager the app id and the device language first. It then builds
 * the banner from the manager's banner and interstitial keys for the tad network, starts the
 * banner's query, counts this content for the interstitial and offers the start popup. Back
 * finishes at once only when onClosePopup returns false; otherwise onPopuoFinish finishes. The
 * banner follows the activity's resume, pause and destroy, and the manager is released on destroy.
 */
package com.ixmevex.fidgetspin;

import android.app.Activity;
import android.os.Bundle;

import com.ixmevex.fidgetspin.adms.AdViewTad;
import com.ixmevex.fidgetspin.adms.AdmsInterstitialAd;
import com.ixmevex.fidgetspin.adms.AdmsManager;
import com.ixmevex.fidgetspin.adms.AdmsPopupListener;
import com.ixmevex.fidgetspin.adms.InterstitialAdListener;
import com.ixmevex.fidgetspin.util.ConfigAD;

import java.util.Locale;

/**
 * The launcher: sets the ad layer going with the T ad banner as its content, the interstitial
 * counted per content and the start and close popups.
 */
public class MainActivity extends Activity implements InterstitialAdListener, AdmsPopupListener {
	private AdmsManager manager;
	private AdViewTad adView;
	// AdmsHandler holds the interstitial weakly, so the activity keeps it.
	private AdmsInterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = AdmsManager.getInstance(this);
		// setApp_id runs before any key is read, because it applies the kept policy that the
		// banner keys below come from.
		manager.setApp_id(ConfigAD.app_id, Locale.getDefault().getLanguage());

		adView = new AdViewTad(this, manager.getBAd_key(AdmsManager.ADN_ID_TAD), manager.getFAd_key(AdmsManager.ADN_ID_TAD));
		setContentView(adView);
		adView.query();

		interstitialAd = new AdmsInterstitialAd(this);
		interstitialAd.setListener(this);
		// Counts this screen as one content; per AdmsInterstitialAdTest, a load only starts once
		// the count passes the policy's req_per value.
		interstitialAd.loadAdPerContents();

		manager.onStartPopup(this);
	}

	@Override
	public void onBackPressed() {
		// A true result means a close popup is showing, so finishing is left to its onPopuoFinish
		// callback.
		if (!manager.onClosePopup(this)) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.onResume();
	}

	@Override
	protected void onPause() {
		adView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The banner is torn down before the manager it reports to is released.
		adView.onDestroy();
		manager.onDestroy();
		super.onDestroy();
	}

	/**
	 * The loaders show their interstitials themselves, so these callbacks have nothing left to do
	 * here.
	 */
	public void onInterstitialAdReceived(String adnId) {
	}

	public void onInterstitialAdClosed(String adnId) {
	}

	public void onInterstitialAdFailedToReceive(String adnId) {
	}

	public void onPopuoOpen() {
	}

	public void onPopuoClosed() {
	}

	public void onPopuoFailed() {
	}

	/**
	 * Reached from the close popup, so Back ends the app only through the popup once one has
	 * opened.
	 */
	public void onPopuoFinish() {
		finish();
	}
}
