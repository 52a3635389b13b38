/*
 * Runnable that fetches the given user's lottery record list and asks for each record's detail.
 * Every reply goes to a WelcomeActivity UserInfoResponseHandler created with mode 1 and that
 * record's ID. It works like LotteryRecordLoader but takes the user from its constructor instead
 * of the login API.
 */
package com.jaldalin.magicvideo.ui;

import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.model.LotteryRecord;
import com.jaldalin.magicvideo.model.UserInfo;
import com.jaldalin.magicvideo.util.LogUtil;

import java.util.Iterator;
import java.util.List;

class LotteryRecordSyncTask implements Runnable {
    final WelcomeActivity.UserInfoResponseHandler handler;
    final UserInfo userInfo;

    /**
     * userinfo must be non-null, because run calls getUserID on it without a check.
     */
    LotteryRecordSyncTask(WelcomeActivity.UserInfoResponseHandler userinforesponsehandler, UserInfo userinfo) {
        handler = userinforesponsehandler;
        userInfo = userinfo;
    }

    public void run() {
        List list = ObjFactoryManager.getLotteryApi().getLotteryRecordList(userInfo.getUserID());
        LogUtil.log("WelcomeActivity", (new StringBuilder("lotteryRecordList size ")).append(list.size()).toString());
        LotteryRecord lotteryrecord;
        // The fetch sits in the for-update clause, so it runs after each next() in the body
        // assigns lotteryrecord; the body itself only advances the iterator.
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ObjFactoryManager.getLotteryApi().fetchRecordDetail(userInfo.getUserID(), lotteryrecord.getRecordLotteryID(), handler.activity.new UserInfoResponseHandler(1, lotteryrecord.getRecordLotteryID()))) {
            lotteryrecord = (LotteryRecord) iterator.next();
        }

    }
}
