/*
 * Holds four strings set and read one at a time through getters and setters, and each one stays
 * null until it is set.
 */
package com.privirio.floatingcloudsdk.bean;

public class GameInfo {
	private String unionID;
	private String siteID;
	private String gameID;
	private String UMengKey;

	public String getUnionID() {
		return unionID;
	}

	public void setUnionID(String unionID) {
		this.unionID = unionID;
	}

	public String getSiteID() {
		return siteID;
	}

	public void setSiteID(String siteID) {
		this.siteID = siteID;
	}

	public String getGameID() {
		return gameID;
	}

	public void setGameID(String gameID) {
		this.gameID = gameID;
	}

	public String getUMengKey() {
		return UMengKey;
	}

	/**
	 * The field name starts with a capital, so the assignment needs no this to tell it from the
	 * parameter.
	 */
	public void setUMengKey(String uMengKey) {
		UMengKey = uMengKey;
	}
}
