/*
 * Full-screen popup ad dialog. Only when SdkConfig.displayEnabled is set, the constructor starts
 * loading the ad list for adType from the URL cache or the ads API. It then builds a Dialog from
 * layout_popup_ads_view holding an AutoScrollViewFlow, a stroke view and two close targets. A tap
 * on the parent area or the close button, or any message reaching its Handler, dismisses the
 * dialog. Page switches record each ad's first show once through its hasShowRecord flag. With
 * display disabled the fields keep their default values, so close() does nothing.
 */
package com.jaldalin.ad.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;

import com.jaldalin.ad.SdkConfig;
import com.jaldalin.ad.ServiceLocator;
import com.jaldalin.ad.library.viewflow.AutoScrollViewFlow;
import com.jaldalin.ad.library.viewflow.OnViewSwitchListener;
import com.jaldalin.ad.model.Ad;
import com.jaldalin.ad.util.HttpUtils;
import com.jaldalin.ad.util2.AdLog;

import java.util.List;

/**
 * 弹出视图广告
 *
 */
public class PopupAdsView implements
        Handler.Callback, View.OnClickListener, OnViewSwitchListener {

    /** 上下文 */
    Context context;

    /** 弹出广告展示时间(默认为5000毫秒) */
    int displayDuration = 5000;

    /** 处理队列 */
    Handler handler;

    /** 弹出广告对话框 */
    Dialog dialog;

    /** 弹出广告内容 */
    AutoScrollViewFlow flow;

    /** 广告Activity标识  */
    int adType;

    /** 弹出广告集合 */
    List<Ad> ads;

    /** 边框部件 */
    View stroke;

    /** 内容个体宽度 */
    int contentWidth;

    /** 是否可驳回 */
    boolean dismissable;

    /** 内容个数 */
    int contentCount;

    /** 当前索引 */
    int currentIndex;

    /** banner配置器 */
    PopupAdsAdapter adapter;

    /*
     * 弹出广告
     *
     * @param dismissable
     *            是否可驳回 is dismissable
     */
    public PopupAdsView(Context context, int adType, boolean dismissable) {
        AdLog.logDebug("PopupAdsView","PopupAdsView "+SdkConfig.displayEnabled);
        if (SdkConfig.displayEnabled) {
            this.context = context;
            this.adType = adType;
            this.dismissable = dismissable;
            // The Handler uses this object as its callback, so any message posted to it reaches
            // handleMessage and closes the popup.
            this.handler = new Handler(this);
    
            DisplayMetrics metric = new DisplayMetrics();
            metric = this.context.getResources().getDisplayMetrics();
            // Content width is the screen's pixel width minus the result of dpToPx for 96 dp.
            this.contentWidth = metric.widthPixels
                    - HttpUtils.dpToPx(context, 96.0F);
    
            // 尝试获取缓存的广告
            String url = HttpUtils.getUrlCache(HttpUtils.getAdsListUrl()
                    + this.adType);
            // A cached value goes to PopupAdsTask. Otherwise the list is requested from the API
            // with handler code 0.
            if (url == null) {
                ServiceLocator.getAdsApi().requestAdsByPosition(this.adType,
                        new PopupAdsResponseHandler(this, 0));
            } else {
                new PopupAdsTask(this, 0, 0)
                        .execute(url);
            }
    
            // The dialog style is looked up by name at run time; getIdentifier returns 0 if no
            // such style exists.
            this.dialog = new Dialog(this.context, this.context.getResources().getIdentifier(
                    "fullscreen_transparent_dialog_style", "style", this.context.getPackageName()));
            this.dialog.setContentView(HttpUtils.getLayoutId(this.context,
                    "layout_popup_ads_view"));
            // Taps on the parent view go to onClick, which closes the popup.
            this.dialog.findViewById(HttpUtils.getViewId(this.context, "parent"))
                    .setOnClickListener(this);
            this.flow = (AutoScrollViewFlow) this.dialog.findViewById(HttpUtils
                    .getViewId(this.context, "view_flow"));
            this.flow.setOnViewSwitchListener(this);
            this.dialog.findViewById(
                    HttpUtils.getViewId(this.context, "close_btn"))
                    .setOnClickListener(this);
            this.stroke = this.dialog.findViewById(HttpUtils.getViewId(this.context,
                    "stroke"));
        }
    }

    /**
     * 关闭弹出广告
     *
     */
    public void close() {
        // dialog is null when display was disabled at construction.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        close();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message closes the dialog, whatever its what value, and is reported as handled.
        close();
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the parent view and the close button lead to the same close().
        if (HttpUtils.getViewId(context, "parent") == id) {
            close();
        } else if (HttpUtils.getViewId(context, "close_btn") == id) {
            close();
        }
    }

    @Override
    public void onSwitched(View view, int position) {
        // The flow position is reduced to an ad index. For example, position 5 with 2 ads gives ad
        // 1.
        int cpos = position % ads.size();
        Ad ad = ads.get(cpos);
        if (ad != null && ad.getHasShowRecord() == 0) {
            ad.setHasShowRecord(1);
            ServiceLocator.getAdsApi().recordAdAction(ad.getGuid(), "show",
                    new PopupAdsResponseHandler(this, 1, cpos));
        }
    }
}
