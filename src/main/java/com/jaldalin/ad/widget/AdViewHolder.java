/*
 * Caches the AdView found in an inflated banner row for reuse.
 */
package com.jaldalin.ad.widget;

import com.jaldalin.ad.library.adview.AdView;

/** 广告持有者 */
final class AdViewHolder {

    /** 广告视图 */
    AdView adView;

    AdViewHolder(BannerAdapter adapter) {
    }

}
