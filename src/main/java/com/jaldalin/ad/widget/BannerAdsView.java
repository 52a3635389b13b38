/*
 * Banner ad widget. When attached with display enabled, it loads the ad list for its adType from
 * the URL cache, or from the ads API when nothing is cached. createBannerView builds the content
 * from that list: an auto-scrolling AutoScrollViewFlow fed by BannerAdapter, a circle indicator
 * and a close button. Each ad's first display is recorded once as a "show", guarded by its
 * hasShowRecord flag, for the first ad at build time and for later ads as pages switch. The close
 * button clears the widget's children.
 */
package com.jaldalin.ad.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.jaldalin.ad.SdkConfig;
import com.jaldalin.ad.ServiceLocator;
import com.jaldalin.ad.library.viewflow.AutoScrollCircleFlowIndicator;
import com.jaldalin.ad.library.viewflow.AutoScrollViewFlow;
import com.jaldalin.ad.library.viewflow.OnViewSwitchListener;
import com.jaldalin.ad.model.Ad;
import com.jaldalin.ad.util.HttpUtils;

import java.util.List;

/**
 * 视图顶部横幅广告
 *
 */
public class BannerAdsView extends FrameLayout implements View.OnClickListener, OnViewSwitchListener {

    /** 广告生命周期 */
    public static int LIFE_CYCLE;

    /** 上下文 */
    Context context;

    /** 广告Activity标识 */
    int adType;

    /** 关闭按钮 */
    ImageButton closeButton;

    /** 广告高度 */
    int adHeight;

    /** 顶部横幅广告显示广告集合 */
    List<Ad> ads;

    /** banner配置器 */
    BannerAdapter adapter;

    /** 初始化顶部横幅广告 */
    public BannerAdsView(Context context) {
        super(context);
        this.context = context;
        this.adType = 0;
    }

    /*
     * 初始化顶部横幅广告
     */
    public BannerAdsView(Context context, int adType) {
        super(context);
        this.context = context;
        this.adType = adType;
    }

    /** 初始化顶部横幅广告 */
    public BannerAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typed = context.obtainStyledAttributes(attrs,
                HttpUtils.getStyleableArray(getContext(), "AdsView"));
        // adType comes from the first attribute of the AdsView styleable and is 0 when the
        // attribute is absent.
        this.adType = typed.getInt(0, 0);
        typed.recycle();
    }

    /**
     * 构建横幅广告内容视图，并记录第一条广告的展示
     */
    static View createBannerView(BannerAdsView view) {
        int layoutId = HttpUtils.getLayoutId(view.context, "layout_banner_ads_view");
        View content = LayoutInflater.from(view.context).inflate(layoutId, view, false);
        view.closeButton = (ImageButton) content.findViewById(HttpUtils.getViewId(view.context,
                "close_img_btn"));
        view.closeButton.setOnClickListener(view);
        // The ad list must be non-null and non-empty here, since size() and get(0) below are
        // called on it directly.
        int size = view.ads.size();
        AutoScrollViewFlow flow = (AutoScrollViewFlow) content.findViewById(HttpUtils.getViewId(
                view.context, "view_flow"));
        view.adapter = new BannerAdapter(view, view.context);
        flow.setAdapter(view.adapter);
        flow.setCount(size);
        flow.setOnViewSwitchListener(view);
        flow.setFlowIndicator((AutoScrollCircleFlowIndicator) content.findViewById(HttpUtils
                .getViewId(view.context, "indicator")));
        // Pages advance every 4500 ms.
        flow.setTimeSpan(4500L);
        // Starting at adapter position size maps to ad 0 (size % size). With 3 ads this is
        // position 3 of 15, which leaves one full copy of the list before it.
        flow.setSelection(size);
        flow.startAutoScroll();
        view.adapter.notifyDataSetChanged();
        // The first page's show is recorded here; onSwitched handles later pages, and the shared
        // flag stops a repeat.
        Ad ad = view.ads.get(0);
        if (ad != null && ad.getHasShowRecord() == 0) {
            ad.setHasShowRecord(1);
            ServiceLocator.getAdsApi().recordAdAction(ad.getGuid(), "show",
                new BannerAdsResponseHandler(view, 1, 0));
        }
        return content;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (SdkConfig.displayEnabled) {

            // Cleared before loading, so a list from an earlier attach is not reused.
            ads = null;
            // 尝试获取缓存广告
            String url = HttpUtils.getUrlCache(HttpUtils.getAdsListUrl()
                    + this.adType);
            // A cached value goes to BannerAdsTask. Otherwise the list is requested from the API
            // with a handler built with code 0.
            if (url == null) {
                ServiceLocator.getAdsApi().requestAdsByPosition(this.adType,
                        new BannerAdsResponseHandler(this, 0));
            } else {
                new BannerAdsTask(this, 0, 0).execute(url);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (HttpUtils.getViewId(context, "close_img_btn") == v.getId()) {
            // Only the children are removed, so the banner content disappears while the widget
            // itself stays in its parent.
            removeAllViews();
        }
    }

    @Override
    public void onSwitched(View view, int position) {
        // Flow positions run up to five times the list size. For example, position 7 with 3 ads
        // records ad 1.
        int cpos = position % ads.size();
        Ad ad = ads.get(cpos);
        if (ad != null && ad.getHasShowRecord() == 0) {
            ad.setHasShowRecord(1);
            ServiceLocator.getAdsApi().recordAdAction(ad.getGuid(), "show",
                new BannerAdsResponseHandler(this, 1, cpos));
        }
    }

}
