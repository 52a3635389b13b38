/*
 * Supplies ad pages to the banner's AutoScrollViewFlow, reading the ad list straight from its
 * BannerAdsView. With two or more ads the count is five times the list size, so the flow has
 * repeated positions to cycle through; each position maps back to an ad by modulo. Every page is
 * an inflated item_ad_view row whose AdView loads the ad image and gets an AdClickListener for the
 * real ad index.
 */
package com.jaldalin.ad.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jaldalin.ad.SdkConfig;
import com.jaldalin.ad.library.adview.AdView;
import com.jaldalin.ad.model.Ad;
import com.jaldalin.ad.util.HttpUtils;

/**
 * 视图顶部横幅广告适配器
 *
 * sponsor Ad Adapter
 *
 */
final class BannerAdapter extends BaseAdapter {

    /** banner实体 */
    BannerAdsView banner;

    /** banner加载器 */
    private LayoutInflater inflater;

    /** 广告持有者 */
    private AdViewHolder holder = null;

    public BannerAdapter(BannerAdsView banner, Context context) {
        this.banner = banner;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 根据位置获得广告实体
     *
     * get ad by position
     */
    private Ad getAdAt(int position) {
        // For example, with 3 ads position 7 gives 7 % 3 = 1, the second ad. It returns null when
        // ads is null; a non-null list must hold at least one ad.
        return banner.ads != null ? banner.ads.get(position % banner.ads.size()) : null;
    }

    @Override
    public final int getCount() {
        int size = 0;
        if (banner.ads != null) {
            size = banner.ads.size();
            // One ad gives a count of 1 and 3 ads give 15, so there is no repetition for a single
            // ad.
            if (size > 1) {
                size = banner.ads.size() * 5;
            }
        }
        return size;
    }

    @Override
    public final Object getItem(int position) {
        return getAdAt(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // New rows are inflated and tagged with a holder. Recycled rows get their holder back from
        // the tag, so the holder field always refers to the row being bound.
        if (convertView == null) {
            int layoutId = HttpUtils.getLayoutId(banner.context, "item_ad_view");
            convertView = inflater.inflate(layoutId, parent, false);
            holder = new AdViewHolder(this);
            holder.adView = (AdView) convertView.findViewById(HttpUtils.getViewId(banner.context,
                "ad_view"));
            convertView.setTag(holder);
        } else {
            holder = (AdViewHolder) convertView.getTag();
        }

        // 启用关闭按钮
        // enable close button
        if (banner.adHeight != 0 && banner.closeButton.getVisibility() == View.GONE) {
            // Shown once adHeight is nonzero. The adapter never hides it again.
            banner.closeButton.setVisibility(View.VISIBLE);
        }

        // 加载广告的内容
        // load the ad content
        Ad ad = getAdAt(position);
        if (ad != null) {
            String url = HttpUtils.resolveUrl(ad.getAds_content_url(), SdkConfig.domainName);
            holder.adView.setImageUrl(url);
            // The listener receives the ad index, not the page position. For example, page 11 with
            // 3 ads gives 2.
            holder.adView.setOnClickListener(new AdClickListener(this, position
                    % banner.ads.size()));
        }
        return convertView;
    }
}
