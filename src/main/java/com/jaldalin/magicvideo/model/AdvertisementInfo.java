package com.jaldalin.magicvideo.model;

import java.io.Serializable;

/** A banner of the home screen: JSON ImageUrl, a path relative to the server. */
public class AdvertisementInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}
}
