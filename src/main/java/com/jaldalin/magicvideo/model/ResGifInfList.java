package com.jaldalin.magicvideo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One page of GIF templates: {"rows": [...]}. */
public class ResGifInfList {

	@SerializedName("rows")
	private List<ResGifInf> rows;

	public List<ResGifInf> getRows() {
		return rows;
	}
}
