/*
 * Plain Serializable holder pairing a lottery image id with its URL; it has no ORMLite
 * annotations, so it is not mapped to a table by this class.
 */
package com.jaldalin.magicvideo.model;

import java.io.Serializable;

//*************************************************
//* 抽奖图片 
//*************************************************
public class LotteryImage implements Serializable
{ 
	   
	private int lotteryImageID;   //抽奖图片id
	private String lotteryImageUrl;   //抽奖图片url
	public int getLotteryImageID() {
		return lotteryImageID;
	}
	public void setLotteryImageID(int lotteryImageID) {
		this.lotteryImageID = lotteryImageID;
	}
	public String getLotteryImageUrl() {
		return lotteryImageUrl;
	}
	public void setLotteryImageUrl(String lotteryImageUrl) {
		this.lotteryImageUrl = lotteryImageUrl;
	} 
	
}
