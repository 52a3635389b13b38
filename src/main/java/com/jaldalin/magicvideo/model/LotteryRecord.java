/*
 * Maps a lottery record to the ORMLite table LotteryRecord: a generated id, recordLotteryID,
 * userID and lotteryID, the lottery's name, remaining count, display and real odds, value, sort
 * order and two timestamps held as Strings. Flags such as isActivation and isDelete are stored as
 * ints, not booleans. Two public constants name columns for building queries by recordLotteryID
 * and userID.
 */
package com.jaldalin.magicvideo.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

//*************************************************
//* 抽奖记录
//*************************************************
@DatabaseTable(tableName = "LotteryRecord")
public class LotteryRecord implements Serializable
{
	/**
	 * Database-generated key, distinct from recordLotteryID, which callers assign.
	 */
	@DatabaseField(generatedId = true)
	private int id;  
	@DatabaseField 
	private int recordLotteryID;
    @DatabaseField
    private int userID;     
	@DatabaseField
	private int lotteryID;
	/**
	 * Int flag; this class accepts any int value and does not check it.
	 */
	@DatabaseField
	private int isActivation;     //是否激活
	@DatabaseField
	private String recordLotteryTime;      //抽奖记录时间	
	@DatabaseField
	private int  isDelete;  //是否删除
	@DatabaseField
	private String lotteryName;  //抽奖名称
	@DatabaseField
	private int hasCounts;  // 剩余数
	/**
	 * The display percent is an int while oddsPercent is a float; neither is derived from the
	 * other in this class, so the two can disagree.
	 */
	@DatabaseField
	private int disPlayPercent;  // 展示用概率
	@DatabaseField
	private float oddsPercent;  //概率
	/**
	 * Kept as a String like recordLotteryTime, so ordering or parsing the times is left to
	 * callers.
	 */
	@DatabaseField
	private String upDateLotteryTime;  //更新时间
	@DatabaseField
	private int sort;       //排序
	@DatabaseField
	private float howMuchMoney;       //值多少钱
	
	/**
	 * Both constants must match their field names, since ORMLite uses the field name as the column
	 * name when no columnName is given; renaming a field without updating them leaves queries
	 * built with them pointing at a missing column.
	 */
	public static final String RECORD_LOTTERY_ID_FIELD_NAME = "recordLotteryID" ; 
	public static final String USER_ID_FIELD_NAME = "userID" ; 
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public int getRecordLotteryID() {
		return recordLotteryID;
	}

	public void setRecordLotteryID(int recordLotteryID) {
		this.recordLotteryID = recordLotteryID;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public int getLotteryID() {
		return lotteryID;
	}
	public void setLotteryID(int lotteryID) {
		this.lotteryID = lotteryID;
	}
	
	public int getIsActivation() {
		return isActivation;
	}
	public void setIsActivation(int isActivation) {
		this.isActivation = isActivation;
	}
	public String getRecordLotteryTime() {
		return recordLotteryTime;
	}
	public void setRecordLotteryTime(String recordLotteryTime) {
		this.recordLotteryTime = recordLotteryTime;
	}
	public int getIsDelete() {
		return isDelete;
	}
	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}
	public String getLotteryName() {
		return lotteryName;
	}
	public void setLotteryName(String lotteryName) {
		this.lotteryName = lotteryName;
	}
	public int getHasCounts() {
		return hasCounts;
	}
	public void setHasCounts(int hasCounts) {
		this.hasCounts = hasCounts;
	}
	public int getDisPlayPercent() {
		return disPlayPercent;
	}
	public void setDisPlayPercent(int disPlayPercent) {
		this.disPlayPercent = disPlayPercent;
	}
	public float getOddsPercent() {
		return oddsPercent;
	}
	public void setOddsPercent(float oddsPercent) {
		this.oddsPercent = oddsPercent;
	}
	public String getUpDateLotteryTime() {
		return upDateLotteryTime;
	}
	public void setUpDateLotteryTime(String upDateLotteryTime) {
		this.upDateLotteryTime = upDateLotteryTime;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public float getHowMuchMoney() {
		return howMuchMoney;
	}
	public void setHowMuchMoney(float howMuchMoney) {
		this.howMuchMoney = howMuchMoney;
	}
    
    
    
    
}
