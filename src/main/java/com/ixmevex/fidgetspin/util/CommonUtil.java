/*
 * Static helpers shared across the app for logging, preference writes, network checks, store URLs,
 * JSON reading, string encryption and unit conversion. No method keeps state between calls apart
 * from the shared Random and constants.
 */
package com.ixmevex.fidgetspin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonUtil {
	
	public static final String TAG = "fidgetspin";
	public static final Random rnd = new Random();
	public static final int TIME_OUT = 10000;
	public static final String TIME_URL = "http://tmdb.appvendor.example";
	public static final String APPS_URL = "http://apps.appvendor.example";
	public static final String VOOLEAN_URL = "http://timem.appvendor.example";
	public static final String acc_id = "sample_account";
	public static final String store_cd = "am";
	
	public static final String VALUES = "values";
	public static final int TIMEOUT = 10000;
	public static final String GCM_ID = "gcm_id";

	public static void logMessage(String msg) {
	}
	
	/**
	 * Writes the exception and then each stack frame as separate error lines, all with an empty
	 * tag.
	 */
	public static void logPrintStackTrace(Exception e) {
		Log.e("", e.toString());
		StackTraceElement[] stack = e.getStackTrace();
		for (StackTraceElement stackTraceElement : stack) {
			Log.e("",stackTraceElement.toString());
		}
	}

	/**
	 * commit writes synchronously before returning; the overloads below differ only in value type.
	 */
	public static void setSharedPreferences(SharedPreferences spf, String key,
			String value) {
		SharedPreferences.Editor edit = spf.edit();
		edit.putString(key, value);
		edit.commit();
	}

	public static void setSharedPreferences(SharedPreferences spf, String key,
			int value) {
		SharedPreferences.Editor edit = spf.edit();
		edit.putInt(key, value);
		edit.commit();
	}

	public static void setSharedPreferences(SharedPreferences spf, String key,
			boolean value) {
		SharedPreferences.Editor edit = spf.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}
	
	public static void setSharedPreferences(SharedPreferences spf, String key,
			long value) {
		SharedPreferences.Editor edit = spf.edit();
		edit.putLong(key, value);
		edit.commit();
	}
	
	/**
	 * setBackground only exists from API 16 onward, so older devices fall back to the deprecated
	 * setter.
	 */
	public static void setBtnBackGround(View v, Drawable drawble) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			v.setBackgroundDrawable(drawble);
		} else {
			v.setBackground(drawble);
		}
	}

	/**
	 * 스토어구분에 맞는 다운로드 URL 가져오는 함수
	 * @param store_cd
	 * @return
	 */
	public static String getDownloadUrl(String store_cd){
		String url = "";
		// The "sk" check tolerates a null code, but the "az" check calls equals on store_cd and
		// throws on null; any other code gets the Play Store link.
		if ("sk".equals(store_cd)) {	// SK
			url = "http://onesto.re/0000349144";
		} else if(store_cd.equals("az")){
			url = "http://www.amazon.com/gp/mas/dl/android?p=com.ixmevex.fidgetspin";
		} else {
			url = "https://play.google.com/store/apps/details?id=com.ixmevex.fidgetspin";
		}
		return url;
	}

	/**
	 * Method to check whether mobile phone is connected to wifi or 3g network
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isAvailableNetwork(Context context) {
		// Returns false when there is no active network at all, otherwise whatever that network
		// reports as available.
		boolean available = true;
		ConnectivityManager mgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = mgr.getActiveNetworkInfo();
		if (ni != null) {
			available = ni.isAvailable();
		} else {
			available = false;
		}
		return available;
	}

	public static boolean isKorean(String lang_cd) {
		// Exact, case-sensitive match; a null code throws.
		return lang_cd.equals("ko");
	}

	/**
	 * Joins the strings in the "values" array with newlines, for example ["a","b"] gives "a\nb"; a
	 * missing key or bad element is logged and the text built so far is returned.
	 */
	public static String getMessageFromJson(JSONObject record) {
		JSONArray errormsg;
		String msg = "";
		try {
			errormsg = record.getJSONArray(VALUES);
			for (int i = 0; i < errormsg.length(); i++) {
				if (msg.length() > 0) {
					msg += "\n";
				}
				msg += errormsg.getString(i);
			}

		} catch (Exception e) {
			CommonUtil.logPrintStackTrace(e);
		}
		return msg;
	}

	public static String getJsonString(JSONObject record, String name)
			throws Exception {
		String ret = "";
		// A missing key gives "", and a present non-string value is converted to text by
		// getString.
		if (record.has(name)) {
			ret = record.getString(name);
		}
		return ret;
	}
	
	public static String getGcmId(SharedPreferences config) {
		return config.getString(GCM_ID, "");
	}
	
	public static String getEncryptGcmId(SharedPreferences config) {
		return getEncryptString(getGcmId(config), false);
	}
	
	/**
	 * With url_encode set, the text is URL-encoded first and that encoded form is encrypted and
	 * hex-encoded.
	 */
	public static String getEncryptString(String str, boolean url_encode) {
		String encrypt_str = str;
		if(url_encode){
			encrypt_str = encodeForUtf8(encrypt_str);
		}
		try {
			// The emptiness check uses the original str, so an empty input returns unchanged, and
			// any encryption failure returns the unencrypted text.
			if (str.length() > 0) {
				MCrypt mcrypt = new MCrypt();
				encrypt_str = MCrypt.bytesToHex(mcrypt.encrypt(encrypt_str));
			}
		} catch (Exception e) {
			CommonUtil.logPrintStackTrace(e);
		}
		return encrypt_str;
	}
	
	public static String encodeForUtf8(String value) {
		String encoded_url = "";
		try {
			// On failure the empty string is returned rather than the input.
			encoded_url = URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			CommonUtil.logPrintStackTrace(e);
		}
		return encoded_url;
	}
	
	/**
	 * 해당 인텐트가 존재하는지 여부 반환
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isAvailableIntent(Context context, String packageName){
		boolean bResult		= false;
		PackageManager pm 	= context.getPackageManager();
		
		try {
			// Throws when the package is not installed, which the catch turns into false.
			pm.getApplicationInfo(packageName, 0);
			bResult = true;
			
		}catch (Exception e) {
			bResult = false;
		}
		
		return bResult;
	}
	
	/**
	 * DP픽셀로 변환한다.
	 * @param pixels dp로 변환될 픽셀값
	 * @param c Context Activity
	 * @return dp값
	 */
	public static float convertPixelsToDp(float pixels, Context c) {
		Resources resource = c.getResources();
	    DisplayMetrics metrics = resource.getDisplayMetrics();
	    // 160 dpi is the baseline density, so at 480 dpi the factor is 3 and 90 px becomes 30 dp.
	    float dp = pixels / (metrics.densityDpi / 160f);
	    
	    return dp;
	}
}
