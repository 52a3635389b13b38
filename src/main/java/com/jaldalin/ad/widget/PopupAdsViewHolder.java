/*
 * Holds the AdView of one recycled carousel row in PopupAdsAdapter.
 */
package com.jaldalin.ad.widget;

import com.jaldalin.ad.library.adview.AdView;

final class PopupAdsViewHolder {
	AdView adView;

	PopupAdsViewHolder(PopupAdsAdapter adapter) {
	}
}
