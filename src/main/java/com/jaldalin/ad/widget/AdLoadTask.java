package com.jaldalin.ad.widget;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.jaldalin.ad.ServiceLocator;
import com.jaldalin.ad.model.Ad;
import com.jaldalin.ad.model.AdList;
import com.jaldalin.ad.model.ResponseMessage;
import com.jaldalin.ad.util.HttpUtils;
import com.jaldalin.ad.util2.AdLog;

import java.util.ArrayList;
import java.util.List;

/**
 * TimingAdsView's counterpart of BannerAdsTask: parses a response on a worker thread and applies it
 * on the UI thread. Kind 0 loads the ad list (ads of show type 3); kinds 1 and 2 check the result of
 * a show or click record.
 */
final class AdLoadTask extends AsyncTask<String, Void, Boolean> {

	private static final int TIMING_SHOW_TYPE = 3;

	private TimingAdsView timingView;
	private int requestKind; // 0=adlist;1=show;2=click
	private int itemIndex;

	public AdLoadTask(TimingAdsView timingView, int requestKind, int itemIndex) {
		this.timingView = timingView;
		this.requestKind = requestKind;
		this.itemIndex = itemIndex;
	}

	/* 在子线程运行 */
	@Override
	protected Boolean doInBackground(String... params) {
		String responseBody = params[0];
		try {
			if (TextUtils.isEmpty(responseBody)) {
				return false;
			}
			if (requestKind == 0 && responseBody.startsWith("{\"data\":")) {
				// 缓存广告列表数据
				if (itemIndex < 0) {
					HttpUtils.saveUrlCache(responseBody, HttpUtils.getAdsListUrl() + timingView.adType);
				}
				AdList adList = (AdList) ServiceLocator.getUtils().fromJson(responseBody, AdList.class);
				List<Ad> ads = new ArrayList<Ad>();
				for (Ad item : adList.getData()) {
					if (TIMING_SHOW_TYPE == item.getAds_show_type()) {
						ads.add(item);
					}
				}
				if (ads.size() > 0) {
					timingView.ads = ads;
					// the first ad's sp_show_time, when given, is the countdown
					if (ads.get(0).getSp_show_time() > 0) {
						timingView.secondsLeft = ads.get(0).getSp_show_time();
					}
					return true;
				}
			} else if (requestKind != 0 && responseBody.startsWith("{\"code\":")) {
				ResponseMessage responseMessage = (ResponseMessage) ServiceLocator.getUtils().fromJson(
						responseBody, ResponseMessage.class);
				return responseMessage != null && "100".equals(responseMessage.getCode());
			}
		} catch (Exception e) {
			AdLog.logException("TimingAdsView", e);
		}
		return false;
	}

	/* 该方法运行在UI线程. */
	@Override
	protected void onPostExecute(Boolean result) {
		switch (requestKind) {
		case 0:
			if (result) {
				timingView.addView(TimingAdsView.createTimingView(timingView), new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			} else if (!timingView.closed) {
				// no ad to show: the timing ad is over at once
				timingView.removeAllViews();
				if (timingView.closeListener != null) {
					timingView.closeListener.timingAdsClose();
				}
				TimingAdsView.setClosed(timingView, true);
			}
			break;
		case 1:
			// When a show record fails, the shown flag of the ad at itemIndex is cleared.
			if (!result) {
				timingView.ads.get(itemIndex).setHasShowRecord(0);
			}
			break;
		}
	}
}
