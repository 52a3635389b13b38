/*
 * Holds one gif resource as a Serializable value object with no ORMLite mapping: ids, the gif,
 * local example and screenshot URLs, title, summary, type, price, several counters, a code, a show
 * flag, an update time and a display row position. Fields are set and read through plain getters
 * and setters, with no checks on their values.
 */
package com.jaldalin.magicvideo.model;

import java.io.Serializable;

//*************************************************
//* 资源信息 
//*************************************************
public class ResGifInf implements Serializable
{ 

	/**
	 * Fixed serialization version; changing it breaks deserializing instances written with the old
	 * value.
	 */
	private static final long serialVersionUID = 3178564484325423515L; 
	private int id;  
	private int resourcesGifID;
	private String gifUrl; 
	private String localExampleGif;
	private String screenshotGifUrl; 
	private String gifTitle; 
	private String gifSummary; 
	private int gifTypeID;
	/**
	 * Price is a float here, unlike the int resourcesPrice in ResVideoInf.
	 */
	private float price; 
	private int hotValue;   //活跃度
	private int howMuchGoods;   //表情的数量
	private int headerOfCounts;  //点击数
	private String resourcesGifCode; //资源code
	/**
	 * Int flag rather than boolean; any int value is accepted.
	 */
	private int isAndroidShow;   //是否显示
	/**
	 * Kept as a String, so ordering or parsing the time is left to callers.
	 */
	private String upLoadDateTime;  //更新时间
	/**
	 * Plain int; nothing in this class bounds it or keeps it unique.
	 */
	private int pageView_RowNo;  //显示位置
	
	public int getResourcesGifID() {
		return resourcesGifID;
	}
	public void setResourcesGifID(int resourcesGifID) {
		this.resourcesGifID = resourcesGifID;
	}
	public String getGifUrl() {
		return gifUrl;
	}
	public void setGifUrl(String gifUrl) {
		this.gifUrl = gifUrl;
	}
	public String getLocalExampleGif() {
		return localExampleGif;
	}
	public void setLocalExampleGif(String localExampleGif) {
		this.localExampleGif = localExampleGif;
	}  
	public String getScreenshotGifUrl() {
		return screenshotGifUrl;
	}
	public void setScreenshotGifUrl(String screenshotGifUrl) {
		this.screenshotGifUrl = screenshotGifUrl;
	}
	public String getGifTitle() {
		return gifTitle;
	}
	public void setGifTitle(String gifTitle) {
		this.gifTitle = gifTitle;
	}
	public String getGifSummary() {
		return gifSummary;
	}
	public void setGifSummary(String gifSummary) {
		this.gifSummary = gifSummary;
	}
	public int getGifTypeID() {
		return gifTypeID;
	}
	public void setGifTypeID(int gifTypeID) {
		this.gifTypeID = gifTypeID;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public int getHotValue() {
		return hotValue;
	}
	public void setHotValue(int hotValue) {
		this.hotValue = hotValue;
	}
	public int getHowMuchGoods() {
		return howMuchGoods;
	}
	public void setHowMuchGoods(int howMuchGoods) {
		this.howMuchGoods = howMuchGoods;
	}
	public int getHeaderOfCounts() {
		return headerOfCounts;
	}
	public void setHeaderOfCounts(int headerOfCounts) {
		this.headerOfCounts = headerOfCounts;
	}
	public String getResourcesGifCode() {
		return resourcesGifCode;
	}
	public void setResourcesGifCode(String resourcesGifCode) {
		this.resourcesGifCode = resourcesGifCode;
	}
	public int getIsAndroidShow() {
		return isAndroidShow;
	}
	public void setIsAndroidShow(int isAndroidShow) {
		this.isAndroidShow = isAndroidShow;
	}
	public String getUpLoadDateTime() {
		return upLoadDateTime;
	}
	public void setUpLoadDateTime(String upLoadDateTime) {
		this.upLoadDateTime = upLoadDateTime;
	}
	public int getPageView_RowNo() {
		return pageView_RowNo;
	}
	public void setPageView_RowNo(int pageView_RowNo) {
		this.pageView_RowNo = pageView_RowNo;
	}
	
	/**
	 * Static accessor for the serialization version constant; it reads the class constant, not
	 * instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	} 
  
	
}
