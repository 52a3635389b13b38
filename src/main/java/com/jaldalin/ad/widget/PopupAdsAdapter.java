/*
 * Supplies the rows of the popup's ad carousel from popupView.ads, each row an AdView sized to the
 * popup's computed content size and showing one ad's image. Positions wrap around the list, so
 * several ads are presented as five back-to-back copies, and each row's click listener receives
 * the real list index instead of the adapter position.
 */
package com.jaldalin.ad.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.jaldalin.ad.SdkConfig;
import com.jaldalin.ad.library.adview.AdView;
import com.jaldalin.ad.model.Ad;
import com.jaldalin.ad.util.HttpUtils;

/**
 * 广告列表
 *
 */
final class PopupAdsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private PopupAdsViewHolder viewHolder = null;
	PopupAdsView popupView;

	public PopupAdsAdapter(PopupAdsView popupView, Context context) {
		this.popupView = popupView;
		inflater = LayoutInflater.from(context);
	}

	private Ad getAd(int position) {
		// The position is reduced modulo the list size; with 3 ads, position 7 gives ad 1.
		return popupView.ads != null ? popupView.ads.get(position
				% popupView.ads.size()) : null;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (null != popupView.ads) {
			count = popupView.ads.size();
			// A single ad is not repeated; for 3 ads the count becomes 15.
			if (count > 1) {
				// 循环用
				count = popupView.ads.size()
						* 5;
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return getAd(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					HttpUtils.getLayoutId(popupView.context, "item_ad_view"),
					parent, false);
			viewHolder = new PopupAdsViewHolder(this);
			viewHolder.adView = (AdView) convertView.findViewById(HttpUtils
					.getViewId(popupView.context, "ad_view"));
			// contentCount and currentIndex hold the width and height PopupAdsTask computed, so
			// every row matches the carousel's size.
			viewHolder.adView.setLayoutParams(new FrameLayout.LayoutParams(
					popupView.contentCount, popupView.currentIndex));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PopupAdsViewHolder) convertView.getTag();
		}
		Ad ad = getAd(position);

		String contentUrl = "";
		if (ad != null) {
			contentUrl = HttpUtils.resolveUrl(ad.getAds_content_url(),
					SdkConfig.domainName);
			viewHolder.adView.setImageUrl(contentUrl);
			// 加入点击事件
			viewHolder.adView.setOnClickListener(new PopupAdsClickListener(
					this, position % popupView.ads.size()));
		}
		return convertView;
	}
}
