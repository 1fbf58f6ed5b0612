/*
 * Holds one network's two keys: bad_key, which AdViewTad uses for its banner, and fad_key for the
 * full-screen ad. Both start as empty strings, so the getters return null only if a setter stores
 * null.
 */
package com.ixmevex.fidgetspin.adms;

public class AdnDTO {
	private String bad_key;
	private String fad_key;
	
	public AdnDTO() {
		setBad_key("");
		setFad_key("");
	}
	public String getBad_key() {
		return bad_key;
	}
	public void setBad_key(String bad_key) {
		this.bad_key = bad_key;
	}
	public String getFad_key() {
		return fad_key;
	}
	public void setFad_key(String fad_key) {
		this.fad_key = fad_key;
	}
}
