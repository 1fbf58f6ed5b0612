/*
 * Keeps the Activity, app id and local_cd passed to its constructor, alongside a constant ptype of
 * "2".
 */
package com.ixmevex.fidgetspin.adms;

import android.app.Activity;

public class AdmsPopup {
	private Activity activity;
	private String app_id;
	private String local_cd;
	private static final String ptype = "2";
	
	public AdmsPopup(Activity activity, String app_id, String local_cd) {
		this.activity = activity;
		this.app_id = app_id;
		this.local_cd = local_cd;
	}
}
