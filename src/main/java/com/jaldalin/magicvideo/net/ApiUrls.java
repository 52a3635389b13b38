/*
 * Builds the full server endpoint URLs by appending a fixed path to Config.HOST_NAME, one method
 * per server action. Paths take a "Controller/Action" shape grouped by resource, such as UserInfo,
 * RecordMakeVideo, ResourcesVideoInfo and LotteryInfo. Request classes get an instance from
 * ObjFactoryManager.getApiUrls() and post to the returned string with HttpClientManager. The class
 * holds no state, so any instance returns the same URL for the same HOST_NAME.
 */
package com.jaldalin.magicvideo.net;

import com.jaldalin.magicvideo.Config;

/**
 * Description: 定义网络接口
 */
public class ApiUrls {

    /**
     * 获取视频类别
     */
    public String getVideoTypeListUrl(){
        // Each URL is rebuilt from Config.HOST_NAME on every call, so a changed base URL affects
        // the next request without a new ApiUrls. VideoTypeRepository posts here with osType.
        return Config.HOST_NAME + "/VideoTypeInfo/GetVideoTypeInfoList";
    }

    /**
     * 获取资源视频
     */
    public String getResourcesVideoListUrl(){
        // The path is joined without any separator check, so a HOST_NAME ending in "/" would yield
        // a doubled slash here and in every other method.
        return Config.HOST_NAME + "/ResourcesVideoInfo/GetResourcesVideoInfoList";
    }

    /**
     * 获取搜索关键词
     */
    public String getKeyWordListUrl(){
        return Config.HOST_NAME + "/KeyWord/GetKeyWordList";
    }

    /**
     * 获取用户制作的视频列表
     */
    public String getUserMakeVideoListUrl(){
        return Config.HOST_NAME + "/RecordMakeVideo/GetUserMakeVideoList";
    }

    /**
     * 新增或更新用户
     */
    public String getUserLoginOrRegisterUrl(){
        // A single combined login-or-register action; getUserLoginUrl and getUserRegisterUrl below
        // point to separate UserInfo actions.
        return Config.HOST_NAME + "/UserInfo/UserLoginOrRegister";
    }

    /**
     * 修改用户信息
     */
    public String getUpdateUserInfoUrl(){
        return Config.HOST_NAME + "/UserInfo/ExecuteUpdateUserInfo";
    }

    /**
     * 上传用户头像
     */
    public String getUploadUserHeadImageUrl(){
        // Shares the UserInfo controller with the login, register, update and lookup URLs; only
        // the action name differs.
        return Config.HOST_NAME + "/UserInfo/UpLoadUserHeadImage";
    }

    /**
     * 新增本地制作视频记录
     */
    public String getInsertLocalMakeVideoUrl(){
        // Goes to the RecordMakeVideo controller, as do the list, select, hot-value and delete
        // URLs for user-made videos.
        return Config.HOST_NAME + "/RecordMakeVideo/InsertRecordMakeVideoByUserForLocalMakeVideo";
    }

    /**
     * 新增用户反馈记录
     */
    public String getAddFeedBackUrl(){
        return Config.HOST_NAME + "/FeedBack/ExecuteAddFeedBack";
    }

    /**
     * 添加资源属性热度
     */
    public String getAddResourcesHotValueUrl(){
        // One of three hot-value endpoints, one per resource kind: resource videos here, user
        // records and GIF resources below.
        return Config.HOST_NAME + "/ResourcesVideoInfo/ExecuteAddResourcesHotValue";
    }

    /**
     * 添加用户上传资源热度
     */
    public String getAddRecordHotValueUrl(){
        return Config.HOST_NAME + "/RecordMakeVideo/ExecuteAddRecordHotValue";
    }

    /**
     * 获取最新版本信息
     */
    public String getServerVersionInfoUrl(){
        // VersionInfoRequest.checkVersion posts to this URL with osType set to "Android".
        return Config.HOST_NAME + "/VersionInfo/GetServerVersionInfoByAndriodAndiOS";
    }

    /**
     * 获取GIF背景类别
     */
    public String getGifTypeListUrl(){
        return Config.HOST_NAME + "/GifTypeInfo/GetGifTypeInfoList";
    }

    /**
     * 获取资源GIF
     */
    public String getResourcesGifListUrl() {
        // GIF resources use their own ResourcesGifInfo controller, separate from
        // ResourcesVideoInfo; the GIF hot-value URL below uses it too.
        return Config.HOST_NAME + "/ResourcesGifInfo/GetResourcesGifInfoList";
    }

    /**
     * 添加资源Gif属性热度
     */
    public String getAddResourcesGifHotValueUrl(){
        return Config.HOST_NAME + "/ResourcesGifInfo/ExecuteAddResourcesGifHotValue";
    }

    /**
     * 查询用户制作视频
     */
    public String getSelectUserMakeVideoUrl(){
        return Config.HOST_NAME + "/RecordMakeVideo/SelectUserMakeVideo";
    }

    /**
     * 删除用户上传视频
     */
    public String getDeleteUserUploadVideoUrl(){
        return Config.HOST_NAME + "/RecordMakeVideo/DeleteUserUpLoadVideo";
    }

    /**
     * 用户登录接口
     */
    public String getUserLoginUrl() {
        return Config.HOST_NAME + "/UserInfo/UserLogin";
    }

    /**
     * 根据用户ID获取用户信息
     */
    public String getUserInfoByIdUrl() {
        return Config.HOST_NAME + "/UserInfo/GetUserInfoByUserID";
    }

    /**
     * 用户注册接口
     */
    public String getUserRegisterUrl() {
        return Config.HOST_NAME + "/UserInfo/UserRegister";
    }

    /**
     * 用户忘记密码接口
     */
    public String getForgetPasswordUrl() {
        return Config.HOST_NAME + "/UserInfo/ForgetUserPassWord";
    }

    /**
     * 获取抽奖信息
     */
    public String getLotteryInfoListUrl() {
        return Config.HOST_NAME + "/LotteryInfo/GetLotteryInfoList";
    }

    /**
     * 开始抽奖
     */
    public String getStartLotteryUrl(){
        // Starting and ending a draw are separate actions on LotteryInfo; this URL and
        // getEndLotteryUrl differ only in the action name.
        return Config.HOST_NAME + "/LotteryInfo/StartingToLottery";
    }

    /**
     * 结束抽奖
     */
    public String getEndLotteryUrl(){
        return Config.HOST_NAME + "/LotteryInfo/EndedToLottery";
    }

    /**
     * 获取用户中奖信息
     */
    public String getUserRecordLotteryUrl(){
        // The user's lottery records, both fetching and hiding them, go to the RecordLottery
        // controller rather than LotteryInfo.
        return Config.HOST_NAME + "/RecordLottery/GetUserRecordLottery";
    }

    /**
     * 设置用户中奖信息隐藏
     */
    public String getSetUserRecordLotteryHiddenUrl(){
        return Config.HOST_NAME + "/RecordLottery/SetUserRecordLotteryHidden";
    }

    /**
     * 提现申请
     */
    public String getUserDrawMoneyUrl(){
        // The draw-money request has its own RecordDrawMoney controller.
        return Config.HOST_NAME + "/RecordDrawMoney/UserDrawMoney";
    }

    /**
     * 获取抽奖图片配置
     */
    public String getLotteryImageConfigUrl(){
        return Config.HOST_NAME + "/LotteryImageConfig/GetLotteryImageConfigModel";
    }

    /**
     * 获取推送信息
     */
    public String getPushMessageListUrl(){
        // Push messages are fetched as a list from the PushMessageInfo controller, in the same
        // form as the other list URLs.
        return Config.HOST_NAME + "/PushMessageInfo/GetPushMessageInfoList";
    }
}
