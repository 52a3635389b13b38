/*
 * Stores a search keyword as an ORMLite row in table KeyWord: a generated id, a keyWordID, the
 * name, a search count and the insert time. The fields are read and written only through plain
 * accessors.
 */
package com.jaldalin.magicvideo.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "KeyWord")
public class KeyWord implements Serializable
{
	/**
	 * Fixed serialization version; changing it breaks reading instances serialized with the old
	 * value.
	 */
	private static final long serialVersionUID = -1221324264902356663L;

	/**
	 * Generated by the database on insert, apart from keyWordID, which callers set.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private int keyWordID;    //关键字id
	@DatabaseField
	private String keyWordName ;  //关键字名称
	@DatabaseField
	private int searchAllCounts;//关键字搜索次数
	/**
	 * Held as a String, so no date format or parsing is enforced here.
	 */
	@DatabaseField
	private String insertDateTime; //插入时间 

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getKeyWordID() {
		return keyWordID;
	}

	public void setKeyWordID(int keyWordID) {
		this.keyWordID = keyWordID;
	}

	public String getKeyWordName() {
		return keyWordName;
	}

	public void setKeyWordName(String keyWordName) {
		this.keyWordName = keyWordName;
	}


	public int getSearchAllCounts() {
		return searchAllCounts;
	}

	public void setSearchAllCounts(int searchAllCounts) {
		this.searchAllCounts = searchAllCounts;
	}

	public String getInsertDateTime() {
		return insertDateTime;
	}

	public void setInsertDateTime(String insertDateTime) {
		this.insertDateTime = insertDateTime;
	} 
 

}
