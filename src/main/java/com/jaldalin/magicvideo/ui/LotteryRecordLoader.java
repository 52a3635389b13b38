/*
 * Background task for AppLoginActivity that loads the logged-in user's lottery records and
 * requests each record's detail. Replies go to the activity's UserInfoResponseHandler in mode 0.
 * Nothing happens when no user is logged in.
 */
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
        UserInfo user = ObjFactoryManager.getUserApi().getLoginUser();
        if (user != null) {
            List lotteryRecordList = ObjFactoryManager.getLotteryApi().getLotteryRecordList(user.getUserID());
            // An empty list logs size 0 and sends no detail requests.
            LogUtil.log("AppLoginActivity", "lotteryRecordList size " + lotteryRecordList.size());
            Iterator iterator = lotteryRecordList.iterator();
            while (iterator.hasNext()) {
                LotteryRecord record = (LotteryRecord) iterator.next();
                // Each request gets a new handler built with that record's ID.
                ObjFactoryManager.getLotteryApi().fetchRecordDetail(user.getUserID(), record.getRecordLotteryID(), activity.new UserInfoResponseHandler(0, record.getRecordLotteryID()));
            }
        }
    }
}
