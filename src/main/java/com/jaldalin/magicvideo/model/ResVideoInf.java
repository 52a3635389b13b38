/*
 * Maps a video resource to the ORMLite table ResourcesVideoInfo rather than a table named after
 * the class. A row holds a generated id, the resource's own resourcesID, local download and
 * example video paths, a remote example address, screenshot, summary, hot value, creation time as
 * text, type id, code, price, title and headerOfCounts. Only plain accessors touch the fields, and
 * RESOURCES_ID names the column for lookups by resourcesID.
 */
package com.jaldalin.magicvideo.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The table name differs from the class name, so hand-written queries must use ResourcesVideoInfo.
 */
@DatabaseTable(tableName = "ResourcesVideoInfo")
public class ResVideoInf implements Serializable {

    /**
     * Fixed serialization version; altering it makes copies serialized with the old value
     * unreadable.
     */
    private static final long serialVersionUID = -9040058667196474296L;

    /**
     * Generated by the database on insert; resourcesID is a separate id set by callers.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int resourcesID;//资源ID
    @DatabaseField
    private String localResourcesUrl;//资源本地下载地址
    @DatabaseField
    private String localExampleVideoUrl;//资源例子视频 本地地址
    /**
     * The remote example address is kept apart from the local copy in localExampleVideoUrl, and
     * each is set on its own.
     */
    @DatabaseField
    private String exampleVideoYoukuUrl;		//资源视频优酷地址 
    @DatabaseField
    private String screenshotVideoUrl; 			//视频截图
    @DatabaseField
    private String resourcesVideoSummary;		//资源视频简介
    @DatabaseField
    private int resourcesHotValue; 				//the hot value of the  resources
    /**
     * Stored as a String with no format enforced here.
     */
    @DatabaseField
    private String createDateTime;    
    @DatabaseField
    private int resourcesTypeID;     			//资源类型ID
    @DatabaseField
    private String resourcesCode;    
    /**
     * Held as an int, so a fractional price cannot be stored.
     */
    @DatabaseField
    private int resourcesPrice;    
    @DatabaseField
    private String resourcesVideoTitle;    
    /**
     * Plain int; nothing in this class bounds or updates it.
     */
    @DatabaseField
    private int headerOfCounts;    
	
    /**
     * Must equal the field name resourcesID, which ORMLite uses as the column name by default, or
     * queries built with it match no column.
     */
    public static final String RESOURCES_ID= "resourcesID";
    
    
    
    
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getResourcesID() {
        return resourcesID;
    }

    public void setResourcesID(int resourcesID) {
        this.resourcesID = resourcesID;
    }

    public String getLocalResourcesUrl() {
        return localResourcesUrl;
    }

    public void setLocalResourcesUrl(String localResourcesUrl) {
        this.localResourcesUrl = localResourcesUrl;
    }

    public String getLocalExampleVideoUrl() {
        return localExampleVideoUrl;
    }

    public void setLocalExampleVideoUrl(String localExampleVideoUrl) {
        this.localExampleVideoUrl = localExampleVideoUrl;
    }

    public String getExampleVideoYoukuUrl() {
        return exampleVideoYoukuUrl;
    }

    public void setExampleVideoYoukuUrl(String exampleVideoYoukuUrl) {
        this.exampleVideoYoukuUrl = exampleVideoYoukuUrl;
    }

    public String getScreenshotVideoUrl() {
        return screenshotVideoUrl;
    }

    public void setScreenshotVideoUrl(String screenshotVideoUrl) {
        this.screenshotVideoUrl = screenshotVideoUrl;
    }

    public String getResourcesVideoSummary() {
        return resourcesVideoSummary;
    }

    public void setResourcesVideoSummary(String resourcesVideoSummary) {
        this.resourcesVideoSummary = resourcesVideoSummary;
    }

    public int getResourcesHotValue() {
        return resourcesHotValue;
    }

    public void setResourcesHotValue(int resourcesHotValue) {
        this.resourcesHotValue = resourcesHotValue;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }
    
    
    
    public int getResourcesTypeID() {
		return resourcesTypeID;
	}

	public void setResourcesTypeID(int resourcesTypeID) {
		this.resourcesTypeID = resourcesTypeID;
	}

	public String getResourcesCode() {
		return resourcesCode;
	}

	public void setResourcesCode(String resourcesCode) {
		this.resourcesCode = resourcesCode;
	}

	public String getResourcesVideoTitle() {
		return resourcesVideoTitle;
	}

	public void setResourcesVideoTitle(String resourcesVideoTitle) {
		this.resourcesVideoTitle = resourcesVideoTitle;
	}

	public int getResourcesPrice() {
		return resourcesPrice;
	}

	public void setResourcesPrice(int resourcesPrice) {
		this.resourcesPrice = resourcesPrice;
	}

	public int getHeaderOfCounts() {
		return headerOfCounts;
	}

	public void setHeaderOfCounts(int headerOfCounts) {
		this.headerOfCounts = headerOfCounts;
	}
	
	
	
	
}
