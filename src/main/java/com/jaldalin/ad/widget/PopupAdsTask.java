/*
 * Parses a popup ad response in the background, then builds or closes the popup on the UI thread.
 * A list request (kind 0) keeps ads with show type 2, adds their summed display times to
 * popupView.displayDuration, caches their images and sizes the carousel from an image that
 * decodes. On success onPostExecute sizes the frame and carousel, starts auto-scroll, records a
 * show for the first ad, shows the dialog and schedules dismissal; on failure the popup is closed.
 * Show and click replies (kinds 1 and 2) succeed only on code "100".
 */
package com.jaldalin.ad.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jaldalin.ad.SdkConfig;
import com.jaldalin.ad.ServiceLocator;
import com.jaldalin.ad.api.AdRequests;
import com.jaldalin.ad.library.adview.AdImageCache;
import com.jaldalin.ad.model.Ad;
import com.jaldalin.ad.model.AdList;
import com.jaldalin.ad.model.ResponseMessage;
import com.jaldalin.ad.util.HttpUtils;
import com.jaldalin.ad.util2.AdLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 异步任务-解释response
 */
final class PopupAdsTask extends AsyncTask<String, Void, Boolean> {

	private PopupAdsView popupView;
	private int requestKind; // 0=adlist;1=show;2=click
	private int itemIndex;

	public PopupAdsTask(PopupAdsView popupView, int requestKind, int itemIndex) {
		this.popupView = popupView;
		this.requestKind = requestKind;
		this.itemIndex = itemIndex;
	}

	/* 在子线程运行 */
	private Boolean parseResponse(String... params) {
		String responseBody = params[0];
		try {
			switch (requestKind) {
			case 0:
				if (!TextUtils.isEmpty(responseBody)) {
					if (responseBody.startsWith("{\"data\":")) {
						// 缓存广告列表数据
						if (itemIndex < 0) {
							// Saved only when itemIndex is negative, and the cache key is the list
							// URL followed by adType.
							String url = HttpUtils.getAdsListUrl();
							HttpUtils.saveUrlCache(responseBody, url + popupView.adType);
						}

						AdList adList = (AdList) ServiceLocator.getUtils().fromJson(responseBody, AdList.class);
						if (adList != null && adList.getData() != null) {
							List<Ad> list = adList.getData();
							List<Ad> ad = new ArrayList<Ad>();
							
							int stime = 0;
							for(Ad item : list){
								
								// With no type-2 ads the parse returns false and onPostExecute
								// closes the popup.
								if(2 == item.getAds_show_type()){
									ad.add(item);
									
									// sp_show_time is summed over kept ads only and added as
									// milliseconds; two ads of 3 and 5 extend displayDuration by
									// 8000.
									stime += item.getSp_show_time();
								}
							}
							if (ad.size() > 0) {
								popupView.ads = ad;
								if(stime > 0){
									popupView.displayDuration += stime*1000;
								}	
								
								int count = popupView.ads.size();
								AdImageCache cache = new AdImageCache(popupView.context);
								// The size check reads popupView fields that are not reset here,
								// so sizes left from an earlier parse also end the loop.
								for (int i = 0; i < count; i++) {

									// 获取广告图片，取高度
									Bitmap bitmap = null;
									try {
										String url = HttpUtils.resolveUrl(
												popupView.ads.get(i)
														.getAds_content_url(),
												SdkConfig.domainName);
										if (url.toLowerCase().contains(".gif")) {
											// 缓存GIF广告图片
											byte[] data = HttpUtils
													.downloadBytes(url);
											bitmap = BitmapFactory
													.decodeByteArray(data, 0,
															data.length);
											if (bitmap != null)
												cache.put(url, data);
										} else {
											bitmap = HttpUtils.loadBitmap(url);
											if (bitmap != null)
												cache.put(url, bitmap);
										}
									} catch (Exception e) {
										AdLog.logError("PopupAdsView", "获取adview的高度时获取广告图片出错");
									}
									if (bitmap != null) {
										// contentCount holds the display width and currentIndex
										// the display height; onPostExecute and PopupAdsAdapter
										// later read both.
										popupView.contentCount = bitmap
												.getWidth();
										int height = bitmap.getHeight();
										AdLog.logDebug("PopupAdsView", "width "
												+ popupView.contentCount
												+ " maxWidth "
												+ popupView.contentWidth);
										float scale = 1.0f;
										// Either branch leaves the width at or just under
										// contentWidth, since contentCount *= scale2 truncates to
										// int. With contentWidth 600, a 1200x400 image gives scale
										// 0.5 and height 200, and a 300x100 image gives scale 2
										// and also height 200.
										if (popupView.contentCount > popupView.contentWidth) {
											scale = ((float) popupView.contentWidth)
													/ ((float) popupView.contentCount);
											popupView.contentCount = popupView.contentWidth;
										}
										float scale2 = (float) popupView.contentWidth
												/ (float) popupView.contentCount;
										if (scale2 > 1.0f) {
											scale = scale2;
											popupView.contentCount *= scale2;
										}
										AdLog.logDebug("PopupAdsView", "width "
												+ popupView.contentCount
												+ " scale " + scale);

										// 计算符合条件的高度
										popupView.currentIndex = (int) (scale * height);
										AdLog.logDebug("PopupAdsView", "width "
												+ popupView.contentCount
												+ " height "
												+ popupView.currentIndex);
										bitmap.recycle();
										bitmap = null;
									}

									// Stops once both sizes are nonzero. Each ad is tried once.
									if (popupView.contentCount != 0
											&& popupView.currentIndex != 0)
										break;

									// 所有图片均未取得尺寸时放弃
									if (i == count - 1) {
										// Returning false here makes onPostExecute close the
										// popup.
										return false;
									}
								}
								// True once a size was found.
								return true;
							}
						}
					} else if (responseBody.startsWith("{\"code\":")) {
						ResponseMessage responseMessage = (ResponseMessage) ServiceLocator.getUtils().fromJson(
								responseBody, ResponseMessage.class);
						if (responseMessage != null) {
							AdLog.logDebug("PopupAdsView",
									"responseMessage "
											+ responseMessage.getCode() + " : "
											+ responseMessage.getMsg());
						}
					}
				}
				break;
			case 1:
				if (!TextUtils.isEmpty(responseBody)) {
					if (responseBody.startsWith("{\"code\":")) {
						ResponseMessage responseMessage = (ResponseMessage) ServiceLocator.getUtils().fromJson(
								responseBody, ResponseMessage.class);
						if (responseMessage != null
								&& "100".equals(responseMessage.getCode())) {
							// The code must equal the string "100"; anything else, including a
							// body not starting with {"code":, yields false.
							return true;
						}
					}
				}
				break;
			case 2:
				if (!TextUtils.isEmpty(responseBody)) {
					if (responseBody.startsWith("{\"code\":")) {
						ResponseMessage responseMessage = (ResponseMessage) ServiceLocator.getUtils().fromJson(
								responseBody, ResponseMessage.class);
						if (responseMessage != null
								&& "100".equals(responseMessage.getCode())) {
							return true;
						}
					}
				}
				break;
			}
		} catch (Exception e) {
			AdLog.logException("PopupAdsView", e);
		}
		return false;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return parseResponse(params);
	}

	/* 该方法运行在UI线程. */
	@Override
	protected void onPostExecute(Boolean result) {
		// Click results (kind 2) have no UI step.
		switch (requestKind) {
		case 0:
			if (result) {
				// The stroke frame is the content size plus the 6dp padding on each axis, and its
				// margin is 16dp less half that padding; if dpToPx returns 12 and 32, the margin
				// is 26 pixels.
				int padding = HttpUtils.dpToPx(popupView.context,
						6.0F);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						popupView.contentCount + padding,
						popupView.currentIndex + padding);
				int margin = HttpUtils.dpToPx(popupView.context,
						16.0F) - padding / 2;
				params.setMargins(margin, margin, margin, margin);
				popupView.stroke.setLayoutParams(params);

				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						popupView.contentCount, popupView.currentIndex);
				popupView.flow.setLayoutParams(params2);
				popupView.adapter = new PopupAdsAdapter(popupView,
						popupView.context);
				popupView.flow.setAdapter(popupView.adapter);
				popupView.flow.setCount(popupView.ads.size());
				popupView.flow.setTimeSpan(4500L);
				// With more than one ad, starting at position ads.size() lands on ad 0 through the
				// adapter's modulo, with one full copy of the list before it.
				popupView.flow.setSelection(popupView.ads.size());
				popupView.flow.startAutoScroll();

				// 记录已显示
				Ad ad = popupView.ads.get(0);
				// hasShowRecord is set before the request so the show is sent once; the handler
				// carries index 0, so a reply other than code 100 resets this same ad to 0 in case
				// 1 below, allowing another attempt.
				if (ad != null && ad.getHasShowRecord() == 0) {
					ad.setHasShowRecord(1);
					ServiceLocator.getAdsApi();
					AdRequests.recordAdAction(ad.getGuid(), "show", 
							new PopupAdsResponseHandler(popupView,
							1, 0));
				}

				if (popupView.dialog != null) {
					popupView.dialog.show();
				}
				if (popupView.dismissable) {
					// Message 0 reaches popupView.handler after displayDuration milliseconds, and
					// only when the popup is dismissable.
					popupView.handler.sendEmptyMessageDelayed(0,
							popupView.displayDuration);
				}
			} else {
				// 关闭层
				popupView.close();
			}
			break;
		case 1:
			if (!result) {
				Ad ad = popupView.ads.get(itemIndex);
				ad.setHasShowRecord(0);
			}
			break;
		}
	}
}
