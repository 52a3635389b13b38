/*
 * Collects the body of a popup ad HTTP request and, once the request ends, runs a PopupAdsTask on
 * it with this handler's request kind and item index. onFinish runs after success or failure, so a
 * failed request reaches the task as a null body and parses as false.
 */
package com.jaldalin.ad.widget;

import com.loopj.android.http.AsyncHttpResponseHandler;

import com.jaldalin.ad.util2.AdLog;

import org.apache.http.Header;

final class PopupAdsResponseHandler extends AsyncHttpResponseHandler {
	private PopupAdsView popupView;
	private int requestKind; // 0=adlist;1=show;2=click
	private int itemIndex;
	private String responseBody;

	public PopupAdsResponseHandler(PopupAdsView popupView, int requestKind,
			int itemIndex) {
		this.popupView = popupView;
		this.requestKind = requestKind;
		this.itemIndex = itemIndex;
	}

	public PopupAdsResponseHandler(PopupAdsView popupView, int kind) {
		// 固定为广告列表请求，kind 不使用
		this.popupView = popupView;
		this.requestKind = 0;
		// Because itemIndex is 1, not negative, PopupAdsTask does not save list responses from
		// this constructor to the URL cache.
		this.itemIndex = 1;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		responseBody = new String(response);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] errorResponse, Throwable error) {
		AdLog.logDebug("PopupAdsView", "MyAsyncHttpResponseHandler onFailure " + requestKind);
		AdLog.logException("PopupAdsView", error);
	}

	@Override
	public void onFinish() {
		AdLog.logDebug("PopupAdsView", "MyAsyncHttpResponseHandler onFinish " + requestKind + " " + responseBody);

		PopupAdsTask task = new PopupAdsTask(popupView, requestKind, itemIndex);
		task.execute(responseBody);
	}
}
