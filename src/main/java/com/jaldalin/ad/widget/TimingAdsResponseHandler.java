/*
 * Collects the body of a timed-ad HTTP request and, after the request finishes with success or
 * failure, starts an AdLoadTask with the timing view, request kind and item index; a failure
 * leaves the body null.
 */
package com.jaldalin.ad.widget;

import com.loopj.android.http.AsyncHttpResponseHandler;

import com.jaldalin.ad.util2.AdLog;

import org.apache.http.Header;

final class TimingAdsResponseHandler extends AsyncHttpResponseHandler {
	private TimingAdsView timingView;
	private int requestKind; // 0=adlist;1=show;2=click
	private int itemIndex;
	private String responseBody;

	public TimingAdsResponseHandler(TimingAdsView timingView, int kind) {
		// 固定为广告列表请求，kind 不使用
		this.timingView = timingView;
		this.requestKind = 0;
		// The two-argument form always describes a list request with item index -1.
		this.itemIndex = -1;
	}

	public TimingAdsResponseHandler(TimingAdsView timingView, int requestKind,
			int itemIndex) {
		this.timingView = timingView;
		this.requestKind = requestKind;
		// The itemIndex argument is not stored; every handler made with this constructor carries
		// index 0.
		this.itemIndex = 0;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		responseBody = new String(response);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] errorResponse, Throwable error) {
		AdLog.logDebug("TimingAdsView", "MyAsyncHttpResponseHandler onFailure " + requestKind);
		AdLog.logException("TimingAdsView", error);
	}

	@Override
	public void onFinish() {
		AdLog.logDebug("TimingAdsView", "MyAsyncHttpResponseHandler onFinish " + requestKind + " " + responseBody);

		AdLoadTask task = new AdLoadTask(timingView, requestKind, itemIndex);
		task.execute(new String[]{responseBody});
	}
}
