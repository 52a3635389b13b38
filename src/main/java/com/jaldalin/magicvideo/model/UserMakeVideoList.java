package com.jaldalin.magicvideo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One page of made videos: {"total": n, "rows": [...]}. */
public class UserMakeVideoList {

	@SerializedName("total")
	private int total;
	@SerializedName("rows")
	private List<UserMakeVideo> rows;

	public int getTotal() {
		return total;
	}

	public List<UserMakeVideo> getRows() {
		return rows;
	}
}
