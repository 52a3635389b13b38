/*
 * Parses a banner ad response off the UI thread and applies the outcome on it. For a list request
 * (kind 0) it keeps the ads with show type 1, stores them in bannerView.ads, caches their images
 * and derives bannerView.adHeight from an image that decodes; onPostExecute then adds the banner
 * at that height. Show and click replies (kinds 1 and 2) succeed only on code "100", and a failed
 * show clears the ad's show record.
 */
package com.jaldalin.ad.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.jaldalin.ad.SdkConfig;
import com.jaldalin.ad.ServiceLocator;
import com.jaldalin.ad.library.adview.AdImageCache;
import com.jaldalin.ad.model.Ad;
import com.jaldalin.ad.model.AdList;
import com.jaldalin.ad.model.ResponseMessage;
import com.jaldalin.ad.util.HttpUtils;
import com.jaldalin.ad.util2.AdLog;

import java.util.ArrayList;
import java.util.List;

final class BannerAdsTask extends AsyncTask<String, Void, Boolean> {

	private BannerAdsView bannerView;
	private int requestKind; // 0=adlist;1=show;2=click
	private int itemIndex;

	public BannerAdsTask(BannerAdsView bannerView, int requestKind, int itemIndex) {
		this.bannerView = bannerView;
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
					// Only a body that begins exactly with {"data": is parsed as an ad list, so
					// leading whitespace fails the check; a body starting with {"code": is only
					// logged as a server message and the result stays false.
					if (responseBody.startsWith("{\"data\":")) {
						// 缓存广告列表数据
						if (itemIndex < 0) {
							// Saved only when itemIndex is negative, and the cache key is the list
							// URL followed by adType.
							String url = HttpUtils.getAdsListUrl();
							HttpUtils.saveUrlCache(responseBody, url + bannerView.adType);
						}

						AdList adList = (AdList) ServiceLocator.getUtils().fromJson(responseBody, AdList.class);
						
						if (adList != null && adList.getData() != null) {
							List<Ad> list = adList.getData();
							List<Ad> ad = new ArrayList<Ad>();
							
							for(Ad item : list){
								
								// Ads of any other show type are dropped, so a list with no type-1
								// ads falls through and returns false.
								if(1 == item.getAds_show_type()){
									ad.add(item);
								}
							}
							if (ad.size() > 0) {
								bannerView.ads = ad;
								int count = bannerView.ads.size();
								AdImageCache cache = new AdImageCache(
										bannerView.context);
								boolean retried = false;
								for (int i = 0; i < count; i++) {
									// 获取广告图片，取高度
									Bitmap bitmap = null;
									try {
										String url = HttpUtils.resolveUrl(
												bannerView.ads.get(i)
														.getAds_content_url(),
												SdkConfig.domainName);
										// A GIF's raw bytes are cached instead of the decoded
										// bitmap, which holds a single frame; the decode here only
										// supplies the dimensions.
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
										// A failed download or decode is only logged; bitmap stays
										// null and the loop moves on.
										AdLog.logError("BannerAdsView", "获取adview的高度时获取广告图片出错");
									}
									if (bitmap != null) {
										// adHeight gets the image height scaled to the view
										// width (the screen width while the banner is not laid out).
										// For example, a width of 720 and a 640x100 image give
										// 720*100/640 = 112, with integer division truncating.
										int width = bannerView.getWidth() > 0 ? bannerView.getWidth()
												: bannerView.getResources().getDisplayMetrics().widthPixels;
										bannerView.adHeight = (width * bitmap
												.getHeight()) / bitmap.getWidth();
										bitmap.recycle();
										bitmap = null;
									}

									// A nonzero height ends the loop. Otherwise the list is
									// tried again from the start once, then the loop ends.
									if (bannerView.adHeight != 0)
										break;

									// 未取得高度时从头再试
									if (i == count - 1 && !retried) {
										retried = true;
										// Set to -1 so that the loop's i++ restarts the second
										// pass at index 0.
										i = -1;
									}
								}
								// True for any non-empty filtered list, even if adHeight was
								// never set.
								return true;
							}
						}
					} else if (responseBody.startsWith("{\"code\":")) {
						ResponseMessage responseMessage = (ResponseMessage) ServiceLocator.getUtils().fromJson(
								responseBody, ResponseMessage.class);
						if (responseMessage != null) {
							AdLog.logDebug("BannerAdsView",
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
			AdLog.logException("BannerAdsView", e);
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
		// Only list and show results act on the UI; a click result (kind 2) does nothing here.
		switch (requestKind) {
		case 0:
			if (result) {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, bannerView.adHeight);
				bannerView.addView(BannerAdsView.createBannerView(bannerView), params);
			}
			break;
		case 1:
			if (!result) {
				// itemIndex is the index the show request's handler was given; a reply other than
				// code 100 sets that ad's hasShowRecord back to 0.
				Ad ad = bannerView.ads.get(itemIndex);
				ad.setHasShowRecord(0);
			}
			break;
		}
	}
}
