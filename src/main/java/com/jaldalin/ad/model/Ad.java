/*
 * Plain serializable record of one ad. Every field has a getter that returns it and a setter that
 * stores its argument unchanged, with no checks, so strings never set read null and numbers never
 * set read 0. The widgets use guid to name the ad in recordAdAction calls, ads_content_url as the
 * image they load, android_link as the address opened on a tap, and hasShowRecord so that a show
 * is recorded only once per object.
 */
package com.jaldalin.ad.model;

import java.io.Serializable;

public class Ad implements Serializable{

    /**
     * Fixed serialization id. Forms serialized under this id still deserialize after compatible
     * field changes, but removing fields or changing their types can still break them.
     */
    private static final long serialVersionUID = -7509349650136056391L;

    /**
     * Sent as the ad's id in every recordAdAction call the widgets make, for both show and click
     * actions.
     */
    private String guid;
    private String osguid;
    private String category_guid;
    private String position_guid;
    private String ast_title;
    private String title;
    private String description;
    private String img_url;
    private String link_url;
    private String remark;
    private int is_lock;
    private int ads_position;
    private String add_time;
    private int ads_show_type;
    private int parent_id;
    private int sort;
    /**
     * Image address. The widgets pass it through HttpUtils.resolveUrl with SdkConfig.domainName
     * before loading it into an AdView.
     */
    private String ads_content_url;
    private String ios_link;
    /**
     * Handed as is to AdLauncher.openUrl when the ad is tapped.
     */
    private String android_link;
    private int sp_show_time;
    private String app_token;
    private int app_channel_id;
    private String class_list;
    private String os_name;
    private String os_descripition;
    private int os_is_lock;
    private int pis_lock;
    private String os_version;
    private String token;
    private String app_name;
    private String p_description;
    
    /**
     * Stays 0 until a show is recorded. The banner, popup and timing views set it to 1 just before
     * their "show" recordAdAction call, so switching back to the same Ad object sends no second
     * show. The flag lives on the object, so a newly built Ad starts at 0.
     */
    private int hasShowRecord;
    
    private float img_size; //显示图片大小压缩比例 

    /**
     * This is the only identifier the widgets send to the ads API.
     */
    public String getGuid() {
        return guid;
    }

    public String getOsguid() {
        return osguid;
    }

    public String getCategory_guid() {
        return category_guid;
    }

    public String getPosition_guid() {
        return position_guid;
    }

    public String getAst_title() {
        return ast_title;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getLink_url() {
        return link_url;
    }

    public String getRemark() {
        return remark;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public int getAds_position() {
        return ads_position;
    }

    public String getAdd_time() {
        return add_time;
    }

    public int getAds_show_type() {
        return ads_show_type;
    }

    public int getParent_id() {
        return parent_id;
    }

    public int getSort() {
        return sort;
    }

    /**
     * Read by BannerAdapter.getView and TimingAdsView.createTimingView to get the image address.
     */
    public String getAds_content_url() {
        return ads_content_url;
    }

    public String getIos_link() {
        return ios_link;
    }

    /**
     * Read by AdClickListener and TimingAdsView.onClick to get the address to open.
     */
    public String getAndroid_link() {
        return android_link;
    }

    public int getSp_show_time() {
        return sp_show_time;
    }

    public String getApp_token() {
        return app_token;
    }

    public int getApp_channel_id() {
        return app_channel_id;
    }

    public String getClass_list() {
        return class_list;
    }

    public String getOs_name() {
        return os_name;
    }

    public String getOs_descripition() {
        return os_descripition;
    }

    public int getOs_is_lock() {
        return os_is_lock;
    }

    public int getPis_lock() {
        return pis_lock;
    }

    public String getOs_version() {
        return os_version;
    }

    public String getToken() {
        return token;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getP_description() {
        return p_description;
    }

    /**
     * The widgets record a show only when this returns 0.
     */
    public int getHasShowRecord() {
        return hasShowRecord;
    }

    public float getImg_size() {
        return img_size;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setOsguid(String osguid) {
        this.osguid = osguid;
    }

    public void setCategory_guid(String category_guid) {
        this.category_guid = category_guid;
    }

    public void setPosition_guid(String position_guid) {
        this.position_guid = position_guid;
    }

    public void setAst_title(String ast_title) {
        this.ast_title = ast_title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setIs_lock(int is_lock) {
        this.is_lock = is_lock;
    }

    public void setAds_position(int ads_position) {
        this.ads_position = ads_position;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setAds_show_type(int ads_show_type) {
        this.ads_show_type = ads_show_type;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setAds_content_url(String ads_content_url) {
        this.ads_content_url = ads_content_url;
    }

    public void setIos_link(String ios_link) {
        this.ios_link = ios_link;
    }

    public void setAndroid_link(String android_link) {
        this.android_link = android_link;
    }

    public void setSp_show_time(int sp_show_time) {
        this.sp_show_time = sp_show_time;
    }

    public void setApp_token(String app_token) {
        this.app_token = app_token;
    }

    public void setApp_channel_id(int app_channel_id) {
        this.app_channel_id = app_channel_id;
    }

    public void setClass_list(String class_list) {
        this.class_list = class_list;
    }

    public void setOs_name(String os_name) {
        this.os_name = os_name;
    }

    public void setOs_descripition(String os_descripition) {
        this.os_descripition = os_descripition;
    }

    public void setOs_is_lock(int os_is_lock) {
        this.os_is_lock = os_is_lock;
    }

    public void setPis_lock(int pis_lock) {
        this.pis_lock = pis_lock;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setP_description(String p_description) {
        this.p_description = p_description;
    }

    public void setHasShowRecord(int hasShowRecord) {
        this.hasShowRecord = hasShowRecord;
    }

    public void setImg_size(float img_size) {
        this.img_size = img_size;
    }

}
