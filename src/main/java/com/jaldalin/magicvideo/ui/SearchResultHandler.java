/*
 * Collects a search response and, once the request ends, parses it into a ResVideoInfList and
 * appends its rows to the activity's result list. The adapter is then refreshed. onSuccess only
 * stores the body, and all UI work happens in onFinish, which the HTTP library calls after both
 * success and failure. When the list holds as many items as the reported total, pull-to-refresh is
 * turned off.
 */
package com.jaldalin.magicvideo.ui;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.library.pulltorefresh.PullToRefreshBase;
import com.jaldalin.magicvideo.model.ResVideoInfList;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.ToastUtils;

import org.apache.http.Header;

class SearchResultHandler extends AsyncHttpResponseHandler {
	/**
	 * Stays null when the request failed, and onFinish treats that as empty data.
	 */
	private String body;
	final MakeSearchResultActivity activity;

	SearchResultHandler(final MakeSearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		body = new String(responseBody);
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody,
			final Throwable error) {

	}

	@Override
	public void onFinish() {
		if (body == null) {
			ToastUtils.showToast(activity, R.string.data_loading_view_empty_tip);
		} else {
			LogUtil.log(body);
			ResVideoInfList vil = null;
			try {
				vil = ObjFactoryManager.getGsonParser().parse(body,
						ResVideoInfList.class);
			} catch (final Exception e) {
				e.printStackTrace();
			}
			// A body that fails to parse and a total of 0 both show the empty-data toast. A parsed
			// list with a total of 0 still goes on to append its rows.
			if (vil == null || vil.getTotal() == 0) {
				ToastUtils.showToast(activity, R.string.data_loading_view_empty_tip);
			}
			if (vil != null) {
				activity.results.addAll(vil.getRows());
				activity.resultAdapter.setVideos(activity.results);
				activity.resultAdapter.notifyDataSetChanged();
			}
			// Example: with a total of 45, reaching 45 results after appending turns
			// pull-to-refresh off, while 20 of 45 leaves it on.
			if (vil != null && activity.results.size() >= vil.getTotal()) {
				activity.resultGrid.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		}
		// These calls run on every outcome, so the visibility and the refresh indicator are reset
		// even after a failure.
		activity.updateResultsVisibility();
		activity.resultGrid.onRefreshComplete();
	}
	
	
}
