/*
 * Holds fixed identifiers: an app id and two ad network ids.
 */
package com.ixmevex.fidgetspin.util;

public class ConfigAD {
	
	public static final String app_id = "fidgetspin"; 
	
	public static final String CAULY_CLIENT_ID = "YOUR_CAULY_CLIENT_ID";

	public static final String FACEBOOK_B_ID = "YOUR_FACEBOOK_PLACEMENT_ID";
}
