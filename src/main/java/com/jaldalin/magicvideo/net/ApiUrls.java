package com.jaldalin.magicvideo.net;

import com.jaldalin.magicvideo.AppConfig;

/**
 * Description: 定义网络接口
 */
public class ApiUrls {

    /**
     * 获取视频类别
     */
    public String getVideoTypeListUrl(){
        // Each URL is rebuilt from AppConfig.baseUrl on every call, so a changed base URL affects
        // the next request without a new ApiUrls. VideoTypeRepository posts here with osType.
        return AppConfig.baseUrl + "/VideoTypeInfo/GetVideoTypeInfoList";
    }

    /**
     * 获取资源视频
     */
    public String getResourcesVideoListUrl(){
        return AppConfig.baseUrl + "/ResourcesVideoInfo/GetResourcesVideoInfoList";
    }

    /**
     * 获取搜索关键词
     */
    public String getKeyWordListUrl(){
        return AppConfig.baseUrl + "/KeyWord/GetKeyWordList";
    }

    /**
     * 获取用户制作的视频列表
     */
    public String getUserMakeVideoListUrl(){
        return AppConfig.baseUrl + "/RecordMakeVideo/GetUserMakeVideoList";
    }

    /**
     * 新增或更新用户
     */
    public String getUserLoginOrRegisterUrl(){
        // This combined route is separate from the login route and the register route further
        // below. Keep callers on whichever flow the server expects.
        return AppConfig.baseUrl + "/UserInfo/UserLoginOrRegister";
    }

    /**
     * 修改用户信息
     */
    public String getUpdateUserInfoUrl(){
        return AppConfig.baseUrl + "/UserInfo/ExecuteUpdateUserInfo";
    }

    /**
     * 上传用户头像
     */
    public String getUploadUserHeadImageUrl(){
        return AppConfig.baseUrl + "/UserInfo/UpLoadUserHeadImage";
    }

    /**
     * 新增本地制作视频记录
     */
    public String getInsertLocalMakeVideoUrl(){
        // Used to record a video the user made on the device.
        return AppConfig.baseUrl + "/RecordMakeVideo/InsertRecordMakeVideoByUserForLocalMakeVideo";
    }

    /**
     * 新增用户反馈记录
     */
    public String getAddFeedBackUrl(){
        return AppConfig.baseUrl + "/FeedBack/ExecuteAddFeedBack";
    }

    /**
     * 添加资源属性热度
     */
    public String getAddResourcesHotValueUrl(){
        return AppConfig.baseUrl + "/ResourcesVideoInfo/ExecuteAddResourcesHotValue";
    }

    /**
     * 添加用户上传资源热度
     */
    public String getAddRecordHotValueUrl(){
        return AppConfig.baseUrl + "/RecordMakeVideo/ExecuteAddRecordHotValue";
    }

    /**
     * 获取最新版本信息
     */
    public String getServerVersionInfoUrl(){
        // One route serves both mobile platforms. VersionInfoRequest picks the platform by sending
        // osType.
        return AppConfig.baseUrl + "/VersionInfo/GetServerVersionInfoByAndriodAndiOS";
    }

    /**
     * 获取GIF背景类别
     */
    public String getGifTypeListUrl(){
        return AppConfig.baseUrl + "/GifTypeInfo/GetGifTypeInfoList";
    }

    /**
     * 获取资源GIF
     */
    public String getResourcesGifListUrl() {
        return AppConfig.baseUrl + "/ResourcesGifInfo/GetResourcesGifInfoList";
    }

    /**
     * 添加资源Gif属性热度
     */
    public String getAddResourcesGifHotValueUrl(){
        return AppConfig.baseUrl + "/ResourcesGifInfo/ExecuteAddResourcesGifHotValue";
    }

    /**
     * 查询用户制作视频
     */
    public String getSelectUserMakeVideoUrl(){
        return AppConfig.baseUrl + "/RecordMakeVideo/SelectUserMakeVideo";
    }

    /**
     * 删除用户上传视频
     */
    public String getDeleteUserUploadVideoUrl(){
        return AppConfig.baseUrl + "/RecordMakeVideo/DeleteUserUpLoadVideo";
    }

    /**
     * 用户登录接口
     */
    public String getUserLoginUrl() {
        return AppConfig.baseUrl + "/UserInfo/UserLogin";
    }

    /**
     * 根据用户ID获取用户信息
     */
    public String getUserInfoByIdUrl() {
        return AppConfig.baseUrl + "/UserInfo/GetUserInfoByUserID";
    }

    /**
     * 用户注册接口
     */
    public String getUserRegisterUrl() {
        return AppConfig.baseUrl + "/UserInfo/UserRegister";
    }

    /**
     * 用户忘记密码接口
     */
    public String getForgetPasswordUrl() {
        return AppConfig.baseUrl + "/UserInfo/ForgetUserPassWord";
    }

    /**
     * 获取抽奖信息
     */
    public String getLotteryInfoListUrl() {
        return AppConfig.baseUrl + "/LotteryInfo/GetLotteryInfoList";
    }

    /**
     * 开始抽奖
     */
    public String getStartLotteryUrl(){
        // Starting and ending a draw are two separate calls to two separate routes.
        return AppConfig.baseUrl + "/LotteryInfo/StartingToLottery";
    }

    /**
     * 结束抽奖
     */
    public String getEndLotteryUrl(){
        return AppConfig.baseUrl + "/LotteryInfo/EndedToLottery";
    }

    /**
     * 获取用户中奖信息
     */
    public String getUserRecordLotteryUrl(){
        return AppConfig.baseUrl + "/RecordLottery/GetUserRecordLottery";
    }

    /**
     * 设置用户中奖信息隐藏
     */
    public String getSetUserRecordLotteryHiddenUrl(){
        return AppConfig.baseUrl + "/RecordLottery/SetUserRecordLotteryHidden";
    }

    /**
     * 提现申请
     */
    public String getUserDrawMoneyUrl(){
        // Withdrawal request. The parameters are defined by callers, not here.
        return AppConfig.baseUrl + "/RecordDrawMoney/UserDrawMoney";
    }

    /**
     * 获取抽奖图片配置
     */
    public String getLotteryImageConfigUrl(){
        return AppConfig.baseUrl + "/LotteryImageConfig/GetLotteryImageConfigModel";
    }

    /**
     * 获取推送信息
     */
    public String getPushMessageListUrl(){
        return AppConfig.baseUrl + "/PushMessageInfo/GetPushMessageInfoList";
    }
}
