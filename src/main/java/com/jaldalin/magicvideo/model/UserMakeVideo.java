/*
 * Describes one video record, either made by the user or received from a friend, stored as a row
 * in the OrmLite table "UserMakeVideo" and Serializable for passing between components. Annotated
 * fields become columns, and recordType tells the two kinds apart using the E_FRIEND_GREAST and
 * ME_MAKE_VIDEO constants. The userInfo link is held only in memory and is not written to the
 * table. Accessors simply copy values in and out.
 */
package com.jaldalin.magicvideo.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "UserMakeVideo")
public class UserMakeVideo implements Serializable{

	private static final long serialVersionUID = -3016536418100720668L;
	/**
	 * Values stored in recordType; 0 also matches that column's schema default.
	 */
	public static final int E_FRIEND_GREAST = 0;//好友赠送记录；
	public static final int ME_MAKE_VIDEO = 1;//我做的视频记录；
	
	/**
	 * Column name for makeVideoLocalUrl, usable in queries; it must equal the field name because
	 * OrmLite derives column names from field names.
	 */
	public static final String FIELD_NAME_MAKE_VIDEO_LOCAL_URL = "makeVideoLocalUrl";
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private int recordMakeVideoID;
	@DatabaseField
	private int resourcesVideoID;
	/**
	 * The capitalised field name is also the column name, so renaming the field changes the
	 * schema.
	 */
	@DatabaseField
	private int HowMuchGoods;
	@DatabaseField
	private String makeVideoLocalUrl;
	@DatabaseField
	private String makeVideoYouKuUrl;
	@DatabaseField
	private String screenshotUrl;
	@DatabaseField
	private String makeVideoTitle;
	@DatabaseField
	private String makeVideoSummary;
	@DatabaseField
	private int recordHotValue;
	@DatabaseField
	private int makeByTypeID;
	@DatabaseField
	private String makeDateTime;
	private UserInfo userInfo;
	/**
	 * The schema default of 0 equals E_FRIEND_GREAST and the Java default of an unset int, so a
	 * record counts as a friend gift unless set to ME_MAKE_VIDEO.
	 */
	@DatabaseField(defaultValue = "0")
	private int recordType;//ME_MAKE_VIDEO:1表示是我的记录,E_FRIEND_GREAST:0表示好友赠送记录;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getRecordMakeVideoID() {
		return recordMakeVideoID;
	}

	public void setRecordMakeVideoID(int recordMakeVideoID) {
		this.recordMakeVideoID = recordMakeVideoID;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public int getResourcesVideoID() {
		return resourcesVideoID;
	}

	public void setResourcesVideoID(int resourcesVideoID) {
		this.resourcesVideoID = resourcesVideoID;
	}

	public String getMakeVideoLocalUrl() {
		return makeVideoLocalUrl;
	}

	public void setMakeVideoLocalUrl(String makeVideoLocalUrl) {
		this.makeVideoLocalUrl = makeVideoLocalUrl;
	}

	public String getMakeVideoYouKuUrl() {
		return makeVideoYouKuUrl;
	}

	public void setMakeVideoYouKuUrl(String makeVideoYouKuUrl) {
		this.makeVideoYouKuUrl = makeVideoYouKuUrl;
	}

	public String getScreenshotUrl() {
		return screenshotUrl;
	}

	public void setScreenshotUrl(String screenshotUrl) {
		this.screenshotUrl = screenshotUrl;
	}

	public String getMakeVideoTitle() {
		return makeVideoTitle;
	}

	public void setMakeVideoTitle(String makeVideoTitle) {
		this.makeVideoTitle = makeVideoTitle;
	}

	public String getMakeVideoSummary() {
		return makeVideoSummary;
	}

	public void setMakeVideoSummary(String makeVideoSummary) {
		this.makeVideoSummary = makeVideoSummary;
	}

	public int getRecordHotValue() {
		return recordHotValue;
	}

	public void setRecordHotValue(int recordHotValue) {
		this.recordHotValue = recordHotValue;
	}

	public int getMakeByTypeID() {
		return makeByTypeID;
	}

	public void setMakeByTypeID(int makeByTypeID) {
		this.makeByTypeID = makeByTypeID;
	}

	public String getMakeDateTime() {
		return makeDateTime;
	}

	public void setMakeDateTime(String makeDateTime) {
		this.makeDateTime = makeDateTime;
	}

	public int getHowMuchGoods() {
		return HowMuchGoods;
	}

	/**
	 * The parameter name differs in case from the field, so the assignment needs no this
	 * qualifier.
	 */
	public void setHowMuchGoods(int howMuchGoods) {
		HowMuchGoods = howMuchGoods;
	}

	public int getRecordType() {
		return recordType;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	
}
