/*
 * Handles a tap on one banner page. If the tapped view has the ad_view id and the stored index
 * still falls inside the banner's current ad list, it records a "click" for that ad and opens the
 * ad's Android link. Any exception raised along the way is logged, not rethrown.
 */
package com.jaldalin.ad.widget;

import android.view.View;

import com.jaldalin.ad.ServiceLocator;
import com.jaldalin.ad.model.Ad;
import com.jaldalin.ad.util.HttpUtils;
import com.jaldalin.ad.util2.AdLauncher;
import com.jaldalin.ad.util2.AdLog;

/**
 * 广告点击监听
 *
 * ad click listener
 *
 */
final class AdClickListener implements View.OnClickListener {

    private BannerAdapter adapter;

    private int position;

    /**
     * The position is already reduced modulo the ad count by BannerAdapter, so it is an index into
     * banner.ads, not a flow position.
     */
    public AdClickListener(BannerAdapter sponsorAdAdapter, int position) {
        this.adapter = sponsorAdAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // The id is resolved by resource name at run time and compared with the tapped view's id.
        if (v.getId() == HttpUtils.getViewId(adapter.banner.context, "ad_view")) {
            try {
                // 只有有广告单元时才接收点击
                // (Only when the unit was accepted advertising)
                if (adapter.banner.ads != null && position < adapter.banner.ads.size()) {
                    Ad ad = adapter.banner.ads.get(position);
                    ServiceLocator.getAdsApi().recordAdAction(ad.getGuid(),
                            "click",
                            new BannerAdsResponseHandler(adapter.banner, 2, position));
                    String url = ad.getAndroid_link();
                    AdLauncher.openUrl(adapter.banner.context, url);
                }
            } catch (Exception e) {
                // Exceptions are caught so a failed record or launch does not propagate out of the
                // click callback.
                AdLog.logException(e);
            }
        }
    }

}
