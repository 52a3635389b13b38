/*
 * Loads the data a lottery screen needs from the server and tells a registered observer once all
 * of it is ready. A client binds, optionally passing "userId" in the intent extras, gets the
 * service through LotteryBinder, then calls addObserver; that assigns a key, reports it through
 * onIndexAssigned and starts a thread that fires three async requests: the lottery list, the wheel
 * image config and the draw itself. Each response handler parses its body in onFinish and bumps a
 * per-key counter in requestCounts, and notifyLotteryDataLoaded calls onLotteryDataLoaded only
 * when that counter reaches 4. The draw result is kept per key for getLotteryRecord, while the
 * lottery list and image URL are shared by all keys.
 */
package com.jaldalin.magicvideo.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.model.Lottery;
import com.jaldalin.magicvideo.model.LotteryImage;
import com.jaldalin.magicvideo.model.LotteryRecord;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.UrlUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.json.JSONObject;

public class LotteryService extends Service implements Handler.Callback{
    /**
     * onIndexAssigned runs synchronously inside addObserver with the key to pass later to
     * removeObserver and getLotteryRecord; onLotteryDataLoaded runs on the thread that delivers
     * the response completing the count.
     */
    public interface LotteryObserver {
        void onIndexAssigned(int id);
        void onLotteryDataLoaded();
    }
    private static final String LOG_TAG = "LotteryService";
    //-------------------------------------------------------------------------------------------------
    private final int timeoutMillis = 5000;
    private final int longTimeoutMillis = 10000;
    /**
     * Replaced by each successful list response, so every observer sees the most recently parsed
     * list.
     */
    private List<Lottery> lotteries;
    /**
     * Stays -1 until onBind or setUserId sets it; the load task reads it when it runs, so it must
     * be set before addObserver for the draw to use the right user.
     */
    private int userId = -1;

    private ConcurrentHashMap<Integer, LotteryObserver> observers = new ConcurrentHashMap<Integer, LotteryObserver>();

    /**
     * Per observer key, how many loading steps have succeeded; notifyLotteryDataLoaded waits for
     * 4.
     */
    ConcurrentHashMap<Integer, Integer> requestCounts = new ConcurrentHashMap<Integer, Integer>();

    private ConcurrentHashMap<Integer, LotteryRecord> lotteryRecords = new ConcurrentHashMap<Integer, LotteryRecord>();
    //-------------------------------------------------------------------------------------------------     
    private final String imageResDirName = "imageRes";
    /**
     * Set from the image config response and shared by all keys; getLotteryImagePath derives the
     * local file from it.
     */
    private String lotteryImageUrl;
    //-------------------------------------------------------------------------------------------------
    private LotteryBinder binder = new LotteryBinder();
    //-------------------------------------------------------------------------------------------------
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false tells the Handler that no message was consumed here.
        return false;
    }

    public class LotteryBinder extends Binder {
        public LotteryService getService() {
            return LotteryService.this;
        }
    }

    private int observerCount = 0;

    public void addObserver(LotteryObserver observer) {
        // Keys come from a plain counter, so each observer gets a fresh key even after earlier
        // ones are removed.
        int key = observerCount++;
        observers.put(key, observer);
        observer.onIndexAssigned(key);
        // The network calls run off the caller's thread; the three requests are only started in
        // order, and their responses can arrive in any order.
        new Thread(new LotteryLoadTask(key)).start();
    }

    public void removeObserver(int key) {
        // Removing a key does not stop its requests; when they finish, notifyLotteryDataLoaded
        // finds no observer and does nothing.
        if (observers.containsKey(key)) {
            observers.remove(key);
        }
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.debug(LOG_TAG, "onBind");
        if (intent != null) {
            Bundle arguments = intent.getExtras();
            if (arguments != null) {
                if (arguments.containsKey("userId")) {
                    // A value of another type falls back to the -1 default.
                    userId = arguments.getInt("userId", -1);
                }
                if (arguments.containsKey("beforeLottery")) {
                    LogUtil.debug(LOG_TAG, "arguments.containsKey(BEFORE_LOTTERY_EXTRA_NAME)");
                }
            }
        }

        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int returnValue = super.onStartCommand(intent, flags, START_NOT_STICKY);

        return returnValue;
    }

    class LotteryLoadTask implements Runnable {
        private int key;

        private LotteryLoadTask(int key) {
            this.key = key;
        }

        @Override
        public void run() {
            LogUtil.debug(LOG_TAG, "MyThread run");
            requestLotteryInfoList(key);
            requestLotteryImageConfig(key);
            startLottery(key, userId);
        }
    }

    private class LotteryResponseHandler extends AsyncHttpResponseHandler {
        private int key;
        // 0: 抽奖信息列表, 1: 抽奖图片配置, 2: 开始抽奖
        private int reqType;
        private String responseBody;
        public LotteryResponseHandler(int key, int reqType) {
            this.key = key;
            this.reqType = reqType;
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Only stores the body; parsing waits for onFinish, which the library calls after
            // either success or failure. On failure this field stays null, so onFinish skips the
            // parse.
            this.responseBody = new String(responseBody);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[]
                responseBody, Throwable error) {
            // A failed response may carry no body, hence the empty-string fallback for the log
            // line.
            String responseString = responseBody == null ? "" : new String(responseBody);
            LogUtil.error(LOG_TAG, "MyAsyncHttpResponseHandler reqType " + reqType + " onFailure " + responseString);
            if (error == null) return;
            LogUtil.logThrowable(LOG_TAG, error);
        }

        @Override
        public void onFinish() {
            int reqCount;
            switch (reqType) {
                case 0:
                    if (!TextUtils.isEmpty(responseBody)) {
                        LogUtil.debug(LOG_TAG, "getLotteryInfoList response " + responseBody);
                        try {
                            // An empty list returns before the counter moves, so this key can
                            // never reach 4 and its observer is not notified.
                            if ("[]".equals(responseBody)) {
                                return;
                            }
                            lotteries = ObjFactoryManager.getGsonParser().parseList(responseBody, Lottery.class);
                            if (lotteries != null && lotteries.size() > 0) {
                                if (requestCounts.containsKey(key)) {
                                    reqCount = requestCounts.get(key);
                                } else {
                                    reqCount = 0;
                                }
                                // The parsed list accounts for one of the four steps.
                                requestCounts.put(key, ++reqCount);
                                notifyLotteryDataLoaded(key);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1:
                    if (!TextUtils.isEmpty(responseBody)) {
                        LogUtil.debug(LOG_TAG, "getLotteryImageConfigModel response " + responseBody);
                        try {
                            LotteryImage model = ObjFactoryManager.getGsonParser().parse(responseBody, LotteryImage.class);
                            if (model == null || TextUtils.isEmpty(model.getLotteryImageUrl())) {
                                return;
                            }
                            lotteryImageUrl = model.getLotteryImageUrl();
                            if (requestCounts.containsKey(key)) {
                                reqCount = requestCounts.get(key);
                            } else {
                                reqCount = 0;
                            }
                            // The image config counts as one step; a cached image counts as a
                            // second at once, otherwise the key is handed to the download task.
                            requestCounts.put(key, ++reqCount);
                            // With the image already cached, this branch moves the counter by 2,
                            // so a key whose list and draw responses also succeeded ends at 1 + 2
                            // + 1 = 4.
                            if (isImageCached(model.getLotteryImageUrl())) {
                                if (requestCounts.containsKey(key)) {
                                    reqCount = requestCounts.get(key);
                                }
                                requestCounts.put(key, ++reqCount);
                                notifyLotteryDataLoaded(key);
                            } else {
                                downloadImage(key, model.getLotteryImageUrl());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(responseBody)) {
                        LogUtil.debug(LOG_TAG, "startingToLottery response " + responseBody);
                        try {
                            // ExecuteInfo 为 1 表示成功
                            JSONObject json = new JSONObject(responseBody);
                            String executeInfoCode = json.getString("ExecuteInfo");
                            // The draw succeeded only when ExecuteInfo is the string "1"; any
                            // other value leaves the counter unchanged.
                            if (!"1".equals(executeInfoCode)) {
                                return;
                            }
                            // RecordLottery holds the record as its own JSON text, so it is parsed
                            // a second time with the Gson-based parser.
                            String str = json.getString("RecordLottery");
                            LotteryRecord recordLottery = ObjFactoryManager.getGsonParser().parse(str, LotteryRecord.class);
                            if (recordLottery != null) {
                                if (requestCounts.containsKey(key)) {
                                    reqCount = requestCounts.get(key);
                                } else {
                                    reqCount = 0;
                                }
                                requestCounts.put(key, ++reqCount);
                                lotteryRecords.put(key, recordLottery);
                                notifyLotteryDataLoaded(key);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void requestLotteryInfoList(int key) {
        LogUtil.debug(LOG_TAG, "getLotteryInfoList");
        ObjFactoryManager.getLotteryApi().fetchLotteryConfig(new LotteryResponseHandler(key, 0));
    }

    private void requestLotteryImageConfig(int key) {
        LogUtil.debug(LOG_TAG, "getLotteryImageConfigModel");
        ObjFactoryManager.getLotteryApi().fetchLotteryRules(new LotteryResponseHandler(key, 1));
    }

    private void startLottery(int key, int userId) {
        LogUtil.debug(LOG_TAG, "startingToLottery");
        ObjFactoryManager.getLotteryApi().fetchLotteryStatus(userId, new LotteryResponseHandler(key, 2));
    }

    /**
     * Runs on the single-thread executor, so image downloads happen one at a time in the order
     * they were submitted.
     */
    public void downloadImage(int key, String url) {
        //在后台线程下载
        executor.execute(new ImageDownloadTask(this, url, key));
    }

    /**
     * An image counts as cached when a file named by UrlUtil.getFileName(url) exists in the
     * imageRes folder of the media directory; a null URL or a missing folder gives false.
     */
    public boolean isImageCached(String url) {
        boolean flag = false;
        if (url == null) {
            return flag;
        }

        File imageResDir = new File(MyApplication.getMediaDir(), imageResDirName);
        if (imageResDir.exists()) {
            File file = new File(imageResDir, UrlUtil.getFileName(url));
            if (file.exists()) {
                flag = true;
            }
        }
        return flag;
    }

    /** Where the wheel image from the server is kept in imageRes, or null before its URL is known. */
    public String getLotteryImagePath() {
        return lotteryImageUrl == null ? null
                : new File(new File(MyApplication.getMediaDir(), imageResDirName), UrlUtil.getFileName(lotteryImageUrl)).getPath();
    }

    /**
     * In onFinish the count is always put before this call, so the unboxing lookup finds a value.
     * Only the call that sees exactly 4 notifies; e.g. counts of 1, 3, 4 on successive calls
     * produce a single callback on the third.
     */
    final void notifyLotteryDataLoaded(int key) {
        LogUtil.debug(LOG_TAG, "sendLotteryDataLoadedBroadcast key " + key);
        int reqCount = requestCounts.get(key);
        LogUtil.debug(LOG_TAG, "sendLotteryDataLoadedBroadcast reqCount " + reqCount);
        if (reqCount == 4) {
            LotteryObserver observer = observers.get(key);
            LogUtil.debug(LOG_TAG, "sendLotteryDataLoadedBroadcast observer " + observer);
            if (observer != null) {
                LogUtil.debug(LOG_TAG, "sendLotteryDataLoadedBroadcast observerLotteryDataLoaded ");
                observer.onLotteryDataLoaded();
            }
        }
    }

    /**
     * Returns null until a successful draw response has been stored for the key.
     */
    public LotteryRecord getLotteryRecord(int key) {
        return lotteryRecords != null && lotteryRecords.containsKey(key) ? lotteryRecords.get(key) : null;
    }
}
