/*
 * Handles a tap on a popup carousel row by reporting a click for the ad at the stored list index
 * and then opening the ad's Android link through AdLauncher.
 */
package com.jaldalin.ad.widget;

import android.net.Uri;
import android.view.View;

import com.jaldalin.ad.ServiceLocator;
import com.jaldalin.ad.api.AdRequests;
import com.jaldalin.ad.model.Ad;
import com.jaldalin.ad.util.HttpUtils;
import com.jaldalin.ad.util2.AdLauncher;
import com.jaldalin.ad.util2.AdLog;

final class PopupAdsClickListener implements android.view.View.OnClickListener {

	private PopupAdsAdapter adapter;
	private int position;

	public PopupAdsClickListener(PopupAdsAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		// The view id is looked up by resource name at run time, so only the row's ad_view reacts.
		if (view.getId() == HttpUtils.getViewId(adapter.popupView.context,
				"ad_view")) {
			try {
				// Nothing happens if ads is null or the stored index is past its end; any
				// exception is only logged.
				if (null != adapter.popupView.ads
						&& position < adapter.popupView.ads.size()) {
					Ad ad = adapter.popupView.ads.get(position);

					ServiceLocator.getAdsApi();
					AdRequests.recordAdAction(ad.getGuid(),
							"click", new PopupAdsResponseHandler(adapter.popupView, 2,
									position));
					String href = ad.getAndroid_link();
					Uri.parse(href);
					AdLauncher.openUrl(adapter.popupView.context, href);
				}
			} catch (Exception e) {
				AdLog.logException(e);
			}
		}
	}
}
