/*
 * Describes one share target as an index, an icon resource id and a display title. The
 * context-taking constructor looks up a localized title for the index and then delegates to the
 * three-argument constructor.
 */
package com.ixmevex.fidgetspin.model;

import android.content.Context;

import com.ixmevex.fidgetspin.R;

public class ShareDTO {
	
	// 몇번 항목인지
	public static final int BAND = 0;
	/**
	 * Indices run from 0 to 9 and are the values the title switch checks.
	 */
	public static final int EMAIL = 1;
	public static final int FACEBOOK = 2;
	public static final int HANGOUT = 3;
	public static final int KAKAOSTORY = 4;
	public static final int KAKAOTALK = 5;
	public static final int LINE = 6;
	public static final int MYPEOPLE = 7;
	public static final int TWITTER = 8;
	public static final int WHATSAPP = 9;

	private int index;
	private int icon;
	private String title;
	
	/**
	 * The title is resolved once here from string resources, so a later locale change does not
	 * update it.
	 */
	public ShareDTO(Context context, int index, int icon){
		this(index, icon, getTitle(context, index));
	}
	
	public ShareDTO(int index, int icon, String title){
		this.index = index;
		this.icon = icon;
		this.title = title;
	}
	
	/**
	 * Maps an index to its localized label; MYPEOPLE and any value outside 0 to 9 fall through
	 * every case and yield the empty string.
	 */
	private static String getTitle(Context context, int index){
		String title = "";
		
		switch (index) {
			case BAND:
				// Context must be non-null whenever the index matches a case, since getString is
				// called on it.
				title = context.getString(R.string.share_band);
				break;
			case EMAIL:
				title = context.getString(R.string.share_mail);
				break;
			case FACEBOOK:
				title = context.getString(R.string.share_facebook);
				break;
			case HANGOUT:
				title = context.getString(R.string.share_hangout);
				break;
			case KAKAOSTORY:
				title = context.getString(R.string.share_kakaostory);
				break;
			case KAKAOTALK:
				title = context.getString(R.string.share_kakaotalk);
				break;
			case LINE:
				title = context.getString(R.string.share_line);
				break;
			case TWITTER:
				title = context.getString(R.string.share_twitter);
				break;
			case WHATSAPP:
				title = context.getString(R.string.share_whatsapp);
				break;
		}
		
		return title;
	}
	
	/**********************************************
	 * getter/setter
	 **********************************************/
	public int getIndex() {
		return index;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public int getIcon() {
		return icon;
	}
	
	public void setIcon(int icon) {
		this.icon = icon;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
}
