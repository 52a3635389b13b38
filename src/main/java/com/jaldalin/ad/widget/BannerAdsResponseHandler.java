/*
 * Collects the body of a banner ad HTTP request and, once the request ends, passes it with the
 * request kind and item index to a new BannerAdsTask. onSuccess only stores the body. onFinish
 * runs after success or failure alike, so a failed request hands the task a null body, which its
 * parse treats as empty and answers false.
 */
package com.jaldalin.ad.widget;

import com.loopj.android.http.AsyncHttpResponseHandler;

import com.jaldalin.ad.util2.AdLog;

import org.apache.http.Header;

final class BannerAdsResponseHandler extends AsyncHttpResponseHandler {
	private BannerAdsView bannerView;
	private int requestKind; // 0=adlist;1=show;2=click
	private int itemIndex;
	private String responseBody;

	public BannerAdsResponseHandler(BannerAdsView bannerView, int requestKind,
			int itemIndex) {
		this.bannerView = bannerView;
		this.requestKind = requestKind;
		this.itemIndex = itemIndex;
	}

	public BannerAdsResponseHandler(BannerAdsView bannerView, int kind) {
		// 固定为广告列表请求，kind 不使用
		this.bannerView = bannerView;
		this.requestKind = 0;
		// An index of -1 is what makes BannerAdsTask save the list response to the URL cache.
		itemIndex = -1;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		responseBody = new String(response);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] errorResponse, Throwable error) {
		AdLog.logDebug("BannerAdsView", "MyAsyncHttpResponseHandler onFailure " + requestKind);
		AdLog.logException("BannerAdsView", error);
	}

	@Override
	public void onFinish() {
		AdLog.logDebug("BannerAdsView", "MyAsyncHttpResponseHandler showPosition " + bannerView.adType);
		AdLog.logDebug("BannerAdsView", "MyAsyncHttpResponseHandler onFinish " + requestKind + " " + responseBody);

		BannerAdsTask task = new BannerAdsTask(bannerView, requestKind,
				itemIndex);
		task.execute(responseBody);
	}
}
