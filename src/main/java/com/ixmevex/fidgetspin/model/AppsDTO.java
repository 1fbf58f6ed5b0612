/*
 * Holds one app listing entry as plain string fields with getters and setters. The string
 * constants are key names that mostly match the fields, plus fixed category codes that a category
 * value can be compared against.
 */
package com.ixmevex.fidgetspin.model;

public class AppsDTO {
	
	/**
	 * Each key's text equals the matching field name, so a field can be looked up by the same
	 * spelling it has here.
	 */
	public static final String APP_ID = "app_id";
	public static final String APP_ICON = "app_icon";
	public static final String DP_ORDER = "dp_order";
	public static final String TITLE = "title";
	public static final String CONTENT = "content";
	public static final String PACKAGE_ID = "package_id";
	public static final String STORE_LINK = "store_link";
	public static final String CATEGORY = "category";
	public static final String RSET = "rset";
	public static final String IMG_URL = "img_url";
	/**
	 * Category codes are two-digit strings, not numbers, so they must be compared as text, for
	 * example "11".equals(category).
	 */
	public static final String CATE_GAME = "11";			//게임
	public static final String CATE_ENTERTAINMENT = "21";	//엔터테인먼트
	public static final String CATE_LIFE = "31";			//생활
	public static final String CATE_WALL_PAPER = "41";		//배경화면
	public static final String CATE_COMMUNITY = "51";		//커뮤니티
	public static final String CATE_HEALTH = "61";			//건강
	public static final String CATE_EDUCATIONAL = "71";		//교육
	public static final String CATE_TOOL = "72";			//도구

	private String app_id;
	private String app_icon;
	/**
	 * Display order is stored as text like every other field, not as an int.
	 */
	private String dp_order;
	private String title;
	private String content;
	private String store_link;
	private String category;
	
	public String getApp_id() {
		return app_id;
	}
	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}
	public String getApp_icon() {
		return app_icon;
	}
	public void setApp_icon(String app_icon) {
		this.app_icon = app_icon;
	}
	public String getDp_order() {
		return dp_order;
	}
	public void setDp_order(String dp_order) {
		this.dp_order = dp_order;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getStore_link() {
		return store_link;
	}
	public void setStore_link(String store_link) {
		this.store_link = store_link;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	
}
