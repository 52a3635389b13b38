package com.jaldalin.magicvideo.model;

import java.io.Serializable;

/**
 * A banner of the home screen: JSON ImageUrl, a path relative to the server, and LinkUrl, the page
 * a click opens.
 */
public class AdvertisementInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imageUrl;
	private String linkUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
}
