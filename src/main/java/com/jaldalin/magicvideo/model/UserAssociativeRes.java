/*
 * Links a userID to a resourcesID in the ORMLite table UserAssociativeRes, with isPurcharsed
 * stored as an int flag. Three public constants name those columns for building queries.
 */
package com.jaldalin.magicvideo.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "UserAssociativeRes")
public class UserAssociativeRes implements Serializable
{
	/**
	* 用户资源关联表
	*/
	private static final long serialVersionUID = 1861836218813637403L;

	/**
	 * Generated key; nothing in this class stops two rows holding the same userID and resourcesID.
	 */
	@DatabaseField(generatedId = true)
	private int id;  
	@DatabaseField
	private int userID;   
	@DatabaseField
	private int resourcesID;
	/**
	 * Int flag rather than boolean; any int value is accepted.
	 */
	@DatabaseField
	private int isPurcharsed;   // 是否购买	 
	
	/**
	 * Each constant must match its field name, the default ORMLite column name, or queries that
	 * use it miss the column.
	 */
	public static final String USER_INFO_ID = "userID" ; 
	public static final String RES_VIDEO_INF_ID = "resourcesID" ;
	public static final String IS_PURCHARSED =  "isPurcharsed" ;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUserID() {
		return userID;
	}
	public void setUserID(int userID) {
		this.userID = userID;
	}
	public int getResourcesID() {
		return resourcesID;
	}
	public void setResourcesID(int resourcesID) {
		this.resourcesID = resourcesID;
	}
	public int getIsPurcharsed() {
		return isPurcharsed;
	}
	public void setIsPurcharsed(int isPurcharsed) {
		this.isPurcharsed = isPurcharsed;
	}  
	 
	
}
