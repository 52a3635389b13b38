/*
 * Shows a paged, pull-to-refresh list of user-made videos, plays a tapped video in the inherited
 * player, and shares the last tapped one. The fields page, makeByTypeID and orderBy hold the
 * current query, and requestRecordMakeVideoData sends it. Category, sort and pull-down changes
 * reset page to 1 before a request, and pull-up increments it. Each request carries a reqType: 0
 * reloads, 1 appends and 2 records a view. MyAsyncResHandler collects the response body and, when
 * the request finishes, hands it to MyDataTask, which parses it off the main thread and updates
 * userMakeVideoList, the adapter and the refresh state in onPostExecute.
 */
package com.jaldalin.magicvideo.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioGroup;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jaldalin.magicvideo.Config;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.library.pulltorefresh.PullToRefreshBase;
import com.jaldalin.magicvideo.library.pulltorefresh.PullToRefreshListView;
import com.jaldalin.magicvideo.model.ResponseExecuteInfo;
import com.jaldalin.magicvideo.model.UserMakeVideo;
import com.jaldalin.magicvideo.model.UserMakeVideoList;
import com.jaldalin.magicvideo.ui.adapter.UserMakeVideoListAdapter;
import com.jaldalin.magicvideo.ui.resource.PlayerContainerFragment;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.DensityUtil;
import com.jaldalin.magicvideo.util.ToastUtils;
import com.jaldalin.magicvideo.util.UrlUtil;

import org.apache.http.Header;

public class UserMakeVideoFragment extends PlayerContainerFragment implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		UserMakeVideoListAdapter.OnMakeVideoActionListener {

	// 网络请求结果
	private UserMakeVideoList userMakeVideoList;

	/**
	 * Set by onItemClick and read by onShare to build the share text, so sharing refers to the
	 * most recently tapped video.
	 */
	private UserMakeVideo userMakeVideo;

	private PullToRefreshListView mPullToRefreshListView;

	private UserMakeVideoListAdapter userMakeVideoAdapter;

	/**
	 * Page number, starting at 1; pull-up increments it before requesting, and a failed load-more
	 * decrements it again.
	 */
	private int page = 1;

	private int makeByTypeID = 0;

	/**
	 * Sort key sent with each list request: "RecordHotValue" for hottest or "MakeDateTime" for
	 * newest, switched by the radio group.
	 */
	private String orderBy = "RecordHotValue";

	/**
	 * Message 0 starts the list's refreshing state; it is posted once, with a delay, from
	 * onActivityCreated.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				mPullToRefreshListView.setRefreshing(true);
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_user_make_video, container, false);
		view.findViewById(R.id.category).setOnClickListener(this);
		((RadioGroup) view.findViewById(R.id.hotOrNew)).setOnCheckedChangeListener(this);
		view.findViewById(R.id.search).setOnClickListener(this);

		setupPlayer(getActivity(), view);
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listView);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(this);

		// An empty 56 dp footer view leaves blank space below the last row.
		View footerView = new View(getActivity());
		int  height = DensityUtil.dpToPx(getActivity(), 56f);
		footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		mPullToRefreshListView.getRefreshableView().addFooterView(footerView);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		userMakeVideoAdapter = new UserMakeVideoListAdapter(getActivity(), this);
		mPullToRefreshListView.setAdapter(userMakeVideoAdapter);
		// The first refresh is posted 800 ms after the adapter is attached, so that results have
		// an adapter to fill.
		mHandler.sendEmptyMessageDelayed(0, 800L);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.category:
			((HomeFragment) getParentFragment()).toggerCategoryPopup(v);
			break;
		case R.id.search:
			Intent search = new Intent(getActivity(), SearchActivity.class);
			search.putExtra("isFrom", 2);
			startActivity(search);
			break;
		default:
			break;
		}
	}

	/**
	 * Public entry for a category choice: it stores the type id, restarts at page 1 and sets the
	 * list refreshing; any exception is only printed.
	 */
	public void categoryItemClick(int makeByTypeID) {
		try {
			page = 1;
			this.makeByTypeID = makeByTypeID;
			LogUtil.d("UserMakeVideoFragment MakeByTypeID " + this.makeByTypeID);
			mPullToRefreshListView.setRefreshing(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A checked id other than hottest or newest leaves page and order unchanged, but the list
		// is still set refreshing.
		if (checkedId == R.id.hottest) {
			page = 1;
			orderBy = "RecordHotValue";
		} else if (checkedId == R.id.newest) {
			page = 1;
			orderBy = "MakeDateTime";
		}
		mPullToRefreshListView.setRefreshing(true);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		// reqType 0 makes the result replace the whole list.
		requestRecordMakeVideoData(0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		// reqType 1 makes the result append to the rows already loaded.
		requestRecordMakeVideoData(1);
	}

	@Override
	public void onItemClick(int position) {
		// The position indexes the rows of userMakeVideoList, so a list must already have loaded.
		userMakeVideo = userMakeVideoList.getRows().get(position);
		// reqType 2 reports the view; its response is only parsed and logged.
		ObjFactoryManager.getUserMakeVideoManager().executeAddRecordHotValue(userMakeVideo.getRecordMakeVideoID(),
				new MyAsyncResHandler(2));

		LogUtil.d("userMakeVideo  " + userMakeVideo.getMakeVideoLocalUrl());
		videoPath = UrlUtil.getFullUrl(userMakeVideo.getMakeVideoLocalUrl());
		LogUtil.d("userMakeVideo  playVideoPath " + videoPath);
		// Shows the inherited player container at portrait height, hides the top bar, then plays
		// the video's full URL.
		containerParams.height = portraitHeight;
		videoContainer.setLayoutParams(containerParams);
		videoContainer.setVisibility(View.VISIBLE);
		topBar.setVisibility(View.GONE);
		videoInfo.setVisibility(View.VISIBLE);
		videoView.setVideoPath(videoPath);
		videoView.requestFocus();
		videoView.start();
	}

	@Override
	public void setupContent() {
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume under the same page name, so the statistics count
		// the time this page is visible.
		StatService.onPageEnd(getActivity(), "网友精选");
		if (videoView != null && videoView.isPlaying()) {
			videoView.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), "网友精选");
		if (videoView != null) {
			videoView.requestFocus();
			videoView.resume();
		}
	}

	/**
	 * Builds a list request from the current page, category and sort; reqType is carried through
	 * the handler to MyDataTask to choose how the reply is handled.
	 */
	private void requestRecordMakeVideoData(int reqType) {
		ObjFactoryManager.getUserMakeVideoManager().getUserMakeVideoList(page, makeByTypeID, orderBy,
				new MyAsyncResHandler(reqType));
	}

	/**
	 * 根据网络数据请求结果，刷新界面
	 */
	private class MyDataTask extends AsyncTask<String, Void, Integer> {

		/**
		 * Result codes returned by doInBackground and switched on in onPostExecute.
		 */
		private static final int REQUEST_FAILED = 0;

		private static final int REQUEST_SUCCESSED = 1;

		private static final int REQUEST_ALL_DATA = 2;

		private int reqType;

		private UserMakeVideoList resultList;

		public MyDataTask(int reqType) {
			this.reqType = reqType;
		}

		@Override
		protected Integer doInBackground(String... params) {
			// The response is null when the request failed, because only onSuccess sets it.
			String response = params[0];
			if (response != null) {
				if (reqType == 0) {
					LogUtil.d("UserMakeVideoFragment response " + response);
					resultList = ObjFactoryManager.getJsonHelper().getObject(params[0],
							UserMakeVideoList.class);
					if (resultList != null && resultList.getRows() != null) {
						return REQUEST_SUCCESSED;
					}
				} else if (reqType == 1) {
					UserMakeVideoList reUserMakeVideoList = ObjFactoryManager.getJsonHelper().getObject(params[0],
							UserMakeVideoList.class);
					// Load-more needs a list from an earlier reload to append to; without one it
					// counts as failed.
					if (reUserMakeVideoList == null || userMakeVideoList == null) {
						return REQUEST_FAILED;
					}
					// A total of 0 from a later page means nothing more exists, which
					// onPostExecute turns into disabling pull-up.
					if (reUserMakeVideoList.getTotal() == 0) {// 已经没有更多的数据可加载
						return REQUEST_ALL_DATA;
					} else if (reUserMakeVideoList.getRows() != null) {
						// A later page is appended in onPostExecute to the rows already loaded,
						// which the adapter also holds.
						resultList = reUserMakeVideoList;
						return REQUEST_SUCCESSED;
					}
				} else if (reqType == 2) {
					ResponseExecuteInfo executeInfo = ObjFactoryManager.getJsonHelper().getObject(response, ResponseExecuteInfo.class);
					if (executeInfo != null) {
						LogUtil.d("" + executeInfo.getInfo());
						return REQUEST_SUCCESSED;
					}
				}
			}
			// Reached for a null response, a reply that does not parse, or a list reply without
			// rows.
			return REQUEST_FAILED;
		}

		@Override
		protected void onPostExecute(Integer result) {
			LogUtil.d("onPostExecute=>   UserMakeVideo " + result);
			// Runs on the main thread, so userMakeVideoList and the adapter are changed only
			// there.
			switch (result) {
			case REQUEST_SUCCESSED:
				if (reqType == 0 || reqType == 1) {
					if (reqType == 0) {
						userMakeVideoList = resultList;
					} else {
						// Appends the new page in place to the rows already held.
						userMakeVideoList.getRows().addAll(resultList.getRows());
					}
					userMakeVideoAdapter.setUserMakeVideos(userMakeVideoList.getRows());
					userMakeVideoAdapter.notifyDataSetChanged();
					mPullToRefreshListView.onRefreshComplete();
					// A successful reload restores pull-up, which REQUEST_ALL_DATA may have turned
					// off.
					if (reqType == 0)
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				break;
			case REQUEST_FAILED:
				if (reqType == 0) {
					ToastUtils.showToast(getActivity(), R.string.refresh_failed);
				} else if (reqType == 1) {
					// Rolls the page back so the next pull-up retries the same page, e.g. page 3
					// fails, page returns to 2, and the next pull-up asks for 3 again.
					page--;
					ToastUtils.showToast(getActivity(), R.string.loading_failed);
				}
				// Also runs for a failed reqType 2, which shows no toast.
				mPullToRefreshListView.onRefreshComplete();
				if (reqType == 0)
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				break;
			case REQUEST_ALL_DATA:
				ToastUtils.showToast(getActivity(), R.string.loading_all);
				mPullToRefreshListView.onRefreshComplete();
				// Only pull-down stays enabled after the last page, until a successful reload sets
				// BOTH again.
				mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				break;
			}
		}

	}

	/**
	 * 网络请求结果回调
	 */
	private class MyAsyncResHandler extends AsyncHttpResponseHandler {

		private int reqType;

		/**
		 * Stays null unless onSuccess runs, and onFinish forwards it either way.
		 */
		private String response;

		public MyAsyncResHandler(int reqType) {
			this.reqType = reqType;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			// Decodes the body with the platform default charset.
			this.response = new String(response);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		}

		@Override
		public void onFinish() {
			LogUtil.d("reqType=>" + reqType);
			LogUtil.d("response " + response);
			// onFinish follows both success and failure, so MyDataTask always runs and a failed
			// request still reaches REQUEST_FAILED and ends the refresh indicator.
			new MyDataTask(reqType).execute(response);
		}
	}

	@Override
	public void onShare() {
		String prefixTitle = "";
		String prefixContent = "";
		// Type ids 1 to 6 choose a title prefix and a shared content prefix; any other id keeps
		// both prefixes as empty strings.
		switch (userMakeVideo.getMakeByTypeID()) {
		case 1:
			prefixTitle = "我用生命跳的舞蹈，";
			prefixContent = "小伙伴们快来围观呐，";
			break;
		case 2:
			prefixTitle = "我制作的恶搞视频，";
			prefixContent = "小伙伴们快来围观呐，";
			break;
		case 3:
			prefixTitle = "我出演的电影，";
			prefixContent = "小伙伴们快来围观呐，";
			break;
		case 4:
			prefixTitle = "我出演的电视，";
			prefixContent = "小伙伴们快来围观呐，";
			break;
		case 5:
			prefixTitle = "我制作的动漫秀，";
			prefixContent = "小伙伴们快来围观呐，";
			break;
		case 6:
			prefixTitle = "我给大家送来祝福啦，";
			prefixContent = "小伙伴们快来围观呐，";
			break;
		}

		String originTitle = userMakeVideo.getMakeVideoTitle();
		// The contains check keeps an already prefixed title from being prefixed twice; a null
		// title is passed on unchanged.
		if (originTitle != null && !originTitle.contains(prefixTitle)) {
			originTitle = prefixTitle + originTitle;
		}
		String originContent = userMakeVideo.getMakeVideoSummary();
		if (originContent == null) {
			originContent = "";
		}
		if (!originContent.contains(prefixContent)) {
			originContent = prefixContent + originContent;
		}
		// 动态分享内容
		String url = Config.HOST_NAME + "/recordmakevideo/index/" + userMakeVideo.getRecordMakeVideoID();
		// The share text is the prefixed summary followed by the video page URL, which is built
		// from the host name and the record id; the screenshot is used as the image.
		showShare(originTitle, originContent + url, UrlUtil.getFullUrl(userMakeVideo.getScreenshotUrl()), url);
	}

	// 使用快捷分享功能分享
	private void showShare(String title, String content, String imageUrl, String url) {
		// The one-key share dialog takes the title, text, image and links set below and is shown
		// on the current activity.
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// title标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(content);
		// imageUrl是图片的网络路径
		oks.setImageUrl(imageUrl);
		// url是分享的链接
		oks.setUrl(url);
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);
		// 是否直接分享
		oks.setSilent(true);
		oks.show(getActivity());
	}
}
