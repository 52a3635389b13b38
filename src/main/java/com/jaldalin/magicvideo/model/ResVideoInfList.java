package com.jaldalin.magicvideo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One page of video templates: {"total": n, "rows": [...]}. */
public class ResVideoInfList {

	@SerializedName("total")
	private int total;
	@SerializedName("rows")
	private List<ResVideoInf> rows;

	public int getTotal() {
		return total;
	}

	public List<ResVideoInf> getRows() {
		return rows;
	}
}
