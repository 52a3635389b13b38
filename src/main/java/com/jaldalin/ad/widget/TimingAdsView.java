/*
 * Countdown ad widget. When attached with display enabled, it loads the ad list for adType from
 * the URL cache or the ads API. Given a loaded list, createTimingView shows the first ad's image,
 * writes the countdown text and starts a one-second Handler tick. Each tick lowers secondsLeft,
 * and at zero the view clears its children and notifies the close listener. Tapping the ad records
 * a click and opens its Android link. With display disabled the view clears itself and tells the
 * listener, and the closed flag keeps attachment and listener registration from both notifying.
 */
package com.jaldalin.ad.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaldalin.ad.SdkConfig;
import com.jaldalin.ad.ServiceLocator;
import com.jaldalin.ad.library.adview.AdView;
import com.jaldalin.ad.listener.TimingAdsCloseListener;
import com.jaldalin.ad.model.Ad;
import com.jaldalin.ad.util.HttpUtils;
import com.jaldalin.ad.util2.AdLauncher;
import com.jaldalin.ad.util2.AdLog;

import java.util.List;

/**
 * 定时广告视图
 */
public class TimingAdsView extends FrameLayout implements Handler.Callback, View.OnClickListener {

    /** 广告Activity标识 */
    int adType;

    /** 倒计时显示 */
    TextView timeText;

    /** 上下文 */
    Context context;

    /** 定时广告 */
    List<Ad> ads;

    /** 处理队列 */
    Handler handler;

    /** 倒计时(s) */
    int secondsLeft = 5;

    /** 显示时间格式 */
    String timeFormat;

    int timerId;

    /** 定时广告关闭监听者 */
    TimingAdsCloseListener closeListener;

    /** 是否关闭定时广告 */
    boolean closed;

    /**
     * timeFormat is used with String.format and secondsLeft as its only argument, so the resource
     * string holds one placeholder for the seconds.
     */
    public TimingAdsView(Context context) {
        super(context);
        this.context = context;
        adType = 0;
        // get the time format
        timeFormat = getResources().getString(HttpUtils.getStringId(this.context, "ad_times"));
    }

    public TimingAdsView(Context context, int adType) {
        super(context);
        this.context = context;
        this.adType = adType;
        // get the time format
        timeFormat = getResources().getString(HttpUtils.getStringId(this.context, "ad_times"));
    }

    public TimingAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typed = context.obtainStyledAttributes(attrs,
                HttpUtils.getStyleableArray(getContext(), "AdsView"));
        // adType is read from the first attribute of the AdsView styleable, with a default of 0.
        adType = typed.getInt(0, 0);
        typed.recycle();
        // get the time format
        timeFormat = getResources().getString(HttpUtils.getStringId(this.context, "ad_times"));
    }

    /** 标记定时广告已关闭 */
    static void setClosed(TimingAdsView view, boolean value) {
        view.closed = true;
    }

    /**
     * 构建定时广告内容视图，启动倒计时并记录广告展示
     */
    static View createTimingView(TimingAdsView view) {
        int layoutId = HttpUtils.getLayoutId(view.context, "layout_timing_ads_view");
        View content = LayoutInflater.from(view.context).inflate(layoutId, view, false);
        AdView adView = (AdView) content.findViewById(HttpUtils.getViewId(view.context, "ad_view"));
        // The list must hold at least one ad. Only the first is shown, and the click handler also
        // uses index 0.
        Ad ad = view.ads.get(0);
        adView.setImageUrl(HttpUtils.resolveUrl(ad.getAds_content_url(), SdkConfig.domainName));
        adView.setOnClickListener(view);
        view.timeText = (TextView) content.findViewById(HttpUtils.getViewId(view.context, "time"));
        // Handler(Callback) binds to the creating thread's Looper and routes messages to
        // handleMessage.
        view.handler = new Handler(view);
        // The starting value is shown before the first tick; the default is 5.
        view.timeText.setText(String.format(view.timeFormat, view.secondsLeft));
        // The first tick comes after 1000 ms. handleMessage acts only on what code 0.
        view.handler.sendEmptyMessageDelayed(0, 1000);
        if (ad != null && ad.getHasShowRecord() == 0) {
            ad.setHasShowRecord(1);
            ServiceLocator.getAdsApi().recordAdAction(ad.getGuid(), "show",
                    new TimingAdsResponseHandler(view, 1, 0));
        }
        return content;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            // With the default 5, ticks show 4, 3, 2, 1 and then 0. The fifth tick, about five
            // seconds after the start, shows 0, clears the view and notifies the listener instead
            // of rescheduling.
            secondsLeft--;
            timeText.setText(String.format(timeFormat, secondsLeft));
            if (secondsLeft > 0) {
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                removeAllViews();
                if (closeListener != null) {
                    closeListener.timingAdsClose();
                }
            }
        }
        // It returns true for every message, so the Handler does no further handling of its own.
        return true;
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AdLog.logDebug("TimingAdsView","TimingAdsView onAttachedToWindow "+SdkConfig.displayEnabled);
        if (SdkConfig.displayEnabled) {
            // 尝试获取缓存的广告
            String url = HttpUtils.getUrlCache(HttpUtils.getAdsListUrl() + adType);

            // A cached value goes to AdLoadTask. Otherwise the list is requested from the API with
            // handler code 0.
            if (url == null) {
                ServiceLocator.getAdsApi().requestAdsByPosition(adType,
                        new TimingAdsResponseHandler(this, 0));
            } else {
                new AdLoadTask(this, 0, 0).execute(url);
            }
        } else if (!closed) {
            removeAllViews();

            if (closeListener != null) {
                closeListener.timingAdsClose();
                // closed is set only when a listener was told, so a listener registered later is
                // still notified by setTimingAdsCloseListener.
                closed = true;
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == HttpUtils.getViewId(context, "ad_view")) {
            try {
                // The ad at index 0 is the only one shown, so every click is recorded against it.
                Ad ad = ads.get(0);
                ServiceLocator.getAdsApi().recordAdAction(ad.getGuid(),
                        "click",
                        new TimingAdsResponseHandler(this, 2, 0));
                String url = ad.getAndroid_link();
                AdLauncher.openUrl(context, url);
            } catch (Exception e) {
                // Failures while recording or launching are logged and go no further.
                AdLog.logException(e);
            }
        }
    }
    
  /**
   * 设置时间广告关闭监听
   *
   * timing ads close listener
   */
    public void setTimingAdsCloseListener(TimingAdsCloseListener closeListener) {
        this.closeListener = closeListener;

        // This applies the same disabled-display rule as onAttachedToWindow, so the listener is
        // notified whether it is set before or after attachment.
        if (!SdkConfig.displayEnabled && !closed) {
            removeAllViews();

            if (closeListener != null) {
                closeListener.timingAdsClose();
                closed = true;
            }
        }
    }
}
