package com.jaldalin.magicvideo.ui;

import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.model.LotteryRecord;
import com.jaldalin.magicvideo.model.UserInfo;
import com.jaldalin.magicvideo.util.LogUtil;

import java.util.Iterator;
import java.util.List;

class LotteryRecordLoader implements Runnable {
    final AppLoginActivity activity;

    LotteryRecordLoader(AppLoginActivity appLoginActivity) {
        this.activity = appLoginActivity;
    }

    public void run() {
        UserInfo localUserInfo = ObjFactoryManager.getUserApi().getLoginUser();
        if (localUserInfo != null) {
            List localList = ObjFactoryManager.getLotteryApi().getLotteryRecordList(localUserInfo.getUserID());
            LogUtil.log("AppLoginActivity", "lotteryRecordList size " + localList.size());
            Iterator localIterator = localList.iterator();
            while (localIterator.hasNext()) {
                LotteryRecord localLotteryRecord = (LotteryRecord) localIterator.next();
                ObjFactoryManager.getLotteryApi().fetchRecordDetail(localUserInfo.getUserID(), localLotteryRecord.getRecordLotteryID(), activity.new UserInfoResponseHandler(0, localLotteryRecord.getRecordLotteryID()));
            }
        }
    }
}
