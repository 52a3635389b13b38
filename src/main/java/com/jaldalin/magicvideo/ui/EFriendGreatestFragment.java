/*
 * Shows a pull-to-refresh grid of user-made videos filtered by category, sort order and head mode,
 * plays a chosen one in the inherited player, and lets it be shared. Startup posts loadData, which
 * fills the criteria at once from cached categories when any exist and always requests fresh ones.
 * Every HTTP response goes through HttpRequestCallback into a DataLoadTask, which parses off the
 * main thread and applies the result on it. The same int codes serve as Handler message codes and
 * as request types, so each value picks both a handler action and a parse branch. Three checkboxes
 * and an expandable list share checkedIndex so at most one criteria group is open, and picking a
 * criterion resets paging and reloads the grid.
 */
package com.jaldalin.magicvideo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jaldalin.ad.widget.BannerAdsView;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.library.pulltorefresh.PullToRefreshBase;
import com.jaldalin.magicvideo.library.pulltorefresh.PullToRefreshBase.Mode;
import com.jaldalin.magicvideo.library.pulltorefresh.PullToRefreshGridView;
import com.jaldalin.magicvideo.library.slidingmenu.SlidingMenu;
import com.jaldalin.magicvideo.model.UserInfo;
import com.jaldalin.magicvideo.model.UserMakeVideo;
import com.jaldalin.magicvideo.model.UserMakeVideoList;
import com.jaldalin.magicvideo.model.VideoTypeInf;
import com.jaldalin.magicvideo.ui.adapter.AllDataResShowGridAdapter;
import com.jaldalin.magicvideo.ui.adapter.VideoResCriteriaExpandableListAdapter;
import com.jaldalin.magicvideo.ui.resource.DataLoadingView;
import com.jaldalin.magicvideo.ui.resource.PlayerContainerFragment;
import com.jaldalin.magicvideo.util.DensityUtil;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.ToastUtils;
import com.jaldalin.magicvideo.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class EFriendGreatestFragment extends PlayerContainerFragment implements Handler.Callback, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, PullToRefreshBase.OnRefreshListener2<GridView>,
		AllDataResShowGridAdapter.OnGridItemClickListener,
		VideoResCriteriaExpandableListAdapter.OnCriteriaSelectedListener, DataLoadingView.OnRetryListener {
	private static final String FLAG = "EFriendGreatestFragment";

	/**
	 * Used as messages, 0 requests categories, 1 refreshes the category adapter and 2 resets the
	 * grid; used as request types, 0 fetches categories, 1 loads page one and replaces the list,
	 * and 2 appends the next page.
	 */
	private static final int LOAD_VIDEO_TYPE = 0;
	private static final int REFRESH_TYPE_LIST = 1;
	private static final int PREPARE_INITIAL_LIST = 2;

	/**
	 * Results from parseResponse, compared only with each other, so sharing the value 0 with
	 * LOAD_VIDEO_TYPE causes no clash.
	 */
	private static final int LOAD_FAILED_TYPE = 0;
	private static final int LOAD_SUCCEED_TYPE = 0x1;
	private static final int LOAD_ALL_TYPE = 0x2;

	private Handler handler;
	private MainFragmentActivity mainActivity;

	private UserInfo userInfo;

	private LinearLayout.LayoutParams marginParams;
	private View marginView;

	private PullToRefreshGridView gridView;
	private AllDataResShowGridAdapter gridAdapter;
	private UserMakeVideoList videoList;
	private UserMakeVideo selectedVideo;

	private DataLoadingView loadingView;

	private BannerAdsView bannerAds;

	/**
	 * Index of the open criteria checkbox (0 category, 1 sort, 2 head mode) or -1 for none; it
	 * starts at 0, which is harmless because unchecking an already unchecked box fires no change.
	 */
	private int checkedIndex;
	/**
	 * Package-visible so CollapseGroupListener and ExpandGroupListener can relabel these boxes and
	 * read typeAdapter.
	 */
	CheckBox categoryCheckBox;
	CheckBox orderByCheckBox;
	CheckBox headModeCheckBox;
	private LinearLayout criteriaLayout;
	private ExpandableListView expandList;
	VideoResCriteriaExpandableListAdapter typeAdapter;
	private List<VideoTypeInf> typeList;

	/**
	 * Query state for fetchMakeVideoPage: pageNumber is 1-based and moves with the pulls, typeId 0
	 * matches the entry prepended in parseResponse, sortKey is one of two server field names, and
	 * headMode is passed through as chosen.
	 */
	private int pageNumber = 1;
	private int typeId = 0;
	private String sortKey = "MakeDateTime";
	private int headMode = 0;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case LOAD_VIDEO_TYPE:
			requestVideoTypes();
			break;

		case REFRESH_TYPE_LIST:
			refreshTypeAdapter();
			break;

		case PREPARE_INITIAL_LIST:
			resetGridList();
			break;

		default:
			break;
		}
		// Returning false also lets Handler's own handleMessage run, which is empty for a plain
		// Handler.
		return false;
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtil.log(FLAG, "onAttach");

		// The cast requires the host to be MainFragmentActivity, whose showMenu and setTouchMode
		// are used later.
		mainActivity = (MainFragmentActivity) activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.log(FLAG, "onCreate");

		// The handler is bound to the thread running onCreate, so the actions that loadData sends
		// as messages run there.
		handler = new Handler(this);
		userInfo = ObjFactoryManager.getUserApi().getLoginUser();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.log(FLAG, "onCreateView");

		View view = inflater.inflate(R.layout.layout_e_friend_greatest, container, false);

		setupPlayer(mainActivity, view);

		gridView = (PullToRefreshGridView) view.findViewById(R.id.list_view);
		// BOTH enables pull-down to reload page one and pull-up to fetch the next page.
		gridView.setMode(Mode.BOTH);
		gridView.setOnRefreshListener(this);

		View headViewTmp = new View(mainActivity);
		int pxSize = DensityUtil.dpToPx(mainActivity, 8.0f);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pxSize);
		headViewTmp.setLayoutParams(layoutParams);

		view.findViewById(R.id.search).setOnClickListener(this);
		categoryCheckBox = (CheckBox) view.findViewById(R.id.category_check1);
		categoryCheckBox.setOnCheckedChangeListener(this);
		view.findViewById(R.id.category_check2).setOnClickListener(this);

		orderByCheckBox = (CheckBox) view.findViewById(R.id.order_by_check1);
		orderByCheckBox.setOnCheckedChangeListener(this);
		view.findViewById(R.id.order_by_check2).setOnClickListener(this);

		headModeCheckBox = (CheckBox) view.findViewById(R.id.head_mode_check1);
		headModeCheckBox.setOnCheckedChangeListener(this);
		view.findViewById(R.id.head_mode_check2).setOnClickListener(this);

		criteriaLayout = (LinearLayout) view.findViewById(R.id.criteria_layout);
		criteriaLayout.setOnClickListener(this);
		expandList = (ExpandableListView) view.findViewById(R.id.expandable_list_view);
		Drawable divider = mainActivity.getResources().getDrawable(R.color.line_color);
		expandList.setChildDivider(divider);

		loadingView = (DataLoadingView) view.findViewById(R.id.loading_view);
		String loadingTip = mainActivity.getResources().getString(R.string.video_res_type_data_loading_tip);
		// The tip stays until refreshTypeAdapter hides it, or is replaced by a retry prompt when
		// no categories can be loaded.
		loadingView.show(loadingTip);

		marginView = view.findViewById(R.id.listview_margin);
		// These params are reused: onPlayClick gives them a negative height and onClose gives them
		// 88 dp.
		marginParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);

		View videoMenuBtn = view.findViewById(R.id.video_menu_btn);
		videoMenuBtn.setOnClickListener(this);

		bannerAds = (BannerAdsView) view.findViewById(R.id.banner_ads);

		return view;
	}

	/**
	 * The friends' videos keep every controller button, share included.
	 */
	@Override
	public void setupContent() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.log(FLAG, "onActivityCreated");

		// Adapters are built here because they need expandList and gridView, which exist only
		// after onCreateView.
		typeAdapter = new VideoResCriteriaExpandableListAdapter(mainActivity, expandList, this);
		expandList.setAdapter(typeAdapter);
		expandList.setOnGroupCollapseListener(new CollapseGroupListener(this));
		expandList.setOnGroupExpandListener(new ExpandGroupListener(this));

		gridAdapter = new AllDataResShowGridAdapter(mainActivity, 1, this);
		gridView.setAdapter(gridAdapter);

		// Loading starts 100 ms later through the handler instead of inline.
		handler.postDelayed(new LoadDataRunnable(this), 100);
	}

	public void onResume() {
		super.onResume();

		LogUtil.log(FLAG, "onResume");

		// Start and end use the same page name so the statistics service can pair them.
		StatService.onPageStart(mainActivity, "网友精选");

		if (videoView != null) {
			videoView.requestFocus();
			videoView.resume();
		}
	}

	public void onPause() {
		super.onPause();

		LogUtil.log(FLAG, "onPause");

		StatService.onPageEnd(mainActivity, "网友精选");

		if (videoView != null && videoView.isPlaying()) {
			videoView.pause();
		}
	}

	public void onLoadingDismissed() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_menu_btn:
			mainActivity.showMenu();
			break;

		case R.id.search:
			Intent intent = new Intent(mainActivity, SearchActivity.class);
			intent.putExtra("isFrom", 2);
			startActivity(intent);
			break;

		case R.id.category_check2:
			// Closing the other open group first matters. Example: with category open, tapping the
			// order area unchecks category (checkedIndex -1, panel hidden), then checks order
			// (checkedIndex 1, group 1 expanded, panel shown).
			uncheckOthers(0);
			if (categoryCheckBox.isChecked()) {
				categoryCheckBox.setChecked(false);
			} else {
				categoryCheckBox.setChecked(true);
			}
			break;

		case R.id.order_by_check2:
			uncheckOthers(1);
			if (orderByCheckBox.isChecked()) {
				orderByCheckBox.setChecked(false);
			} else {
				orderByCheckBox.setChecked(true);
			}
			break;

		case R.id.head_mode_check2:
			uncheckOthers(2);
			if (headModeCheckBox.isChecked()) {
				headModeCheckBox.setChecked(false);
			} else {
				headModeCheckBox.setChecked(true);
			}
			break;

		case R.id.criteria_layout:
			// Tapping the panel background closes whichever group is open.
			uncheckOthers(-1);
			break;

		default:
			break;
		}
	}

	private void uncheckOthers(int index) {
		// Acts only when some group is open and it is not the one being toggled; an index of -1
		// closes any open group.
		if (checkedIndex != -1 && (index == -1 || checkedIndex != index)) {
			switch (checkedIndex) {
			case 0:
				categoryCheckBox.setChecked(false);
				break;

			case 1:
				orderByCheckBox.setChecked(false);
				break;

			case 2:
				headModeCheckBox.setChecked(false);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the three check1 boxes have this listener, so index ends as 0, 1 or 2, the matching
		// group position.
		int index = -1;
		switch (buttonView.getId()) {
		case R.id.category_check1:
			index = 0;
			break;

		case R.id.order_by_check1:
			index = 1;
			break;

		case R.id.head_mode_check1:
			index = 2;
			break;

		default:
			break;
		}

		if (isChecked) {
			LogUtil.log(FLAG, "isChecked  " + index);
			checkedIndex = index;
			// Expanding fires ExpandGroupListener, which puts the group's heading on the box.
			expandList.expandGroup(index);
		} else {
			LogUtil.log(FLAG, "notChecked  " + index);
			checkedIndex = -1;
			// Collapsing fires CollapseGroupListener, which writes the chosen option back into the
			// box's label.
			expandList.collapseGroup(index);
		}

		if (checkedIndex == -1) {
			criteriaLayout.setVisibility(View.GONE);
		} else {
			criteriaLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Two result codes re-read the logged-in user into userInfo and a third closes the player;
		// requestCode is not checked.
		if (resultCode == 233) {
			userInfo = ObjFactoryManager.getUserApi().getLoginUser();
		} else if (resultCode == 223) {
			userInfo = ObjFactoryManager.getUserApi().getLoginUser();
		} else if (resultCode == 245) {
			onClose();
		}
	}

	@Override
	public void onRetry() {
		loadData();
	}

	final void loadData() {
		// Cached categories, if any, fill the adapter and start the grid load at once, while the
		// network request is sent in every case. The messages run in send order.
		typeList = ObjFactoryManager.getVideoTypeRepository().loadVideoTypes();
		if (typeList != null && typeList.size() > 0) {
			handler.sendEmptyMessage(REFRESH_TYPE_LIST);
			handler.sendEmptyMessage(PREPARE_INITIAL_LIST);
		}
		handler.sendEmptyMessage(LOAD_VIDEO_TYPE);
	}

	private void requestVideoTypes() {
		HttpRequestCallback callback = new HttpRequestCallback(LOAD_VIDEO_TYPE);
		ObjFactoryManager.getVideoTypeRepository().requestVideoTypes(callback);
	}

	private void refreshTypeAdapter() {
		// Hiding the loading view here also serves the cached path, so the grid appears before the
		// network answers.
		typeAdapter.setTypeList(typeList);
		typeAdapter.notifyDataSetChanged();

		loadingView.hide();
	}

	@Override
	public void onCriteriaSelected(int typeIndex, int sortIndex, int headModeIndex) {
		// An out-of-range typeIndex leaves typeId unchanged, and any sortIndex besides 0 and 1
		// keeps the previous key.
		if (typeList != null && typeList.size() > typeIndex) {
			typeId = typeList.get(typeIndex).getTypeID();
		}

		if (sortIndex == 0) {
			sortKey = "MakeDateTime";
		} else if (sortIndex == 1) {
			sortKey = "RecordHotValue";
		}

		headMode = headModeIndex;
		resetGridList();

		// Closes the open group, which relabels its checkbox through CollapseGroupListener.
		uncheckOthers(-1);
	}

	private void resetGridList() {
		// Restores pull-up after a LOAD_ALL_TYPE result left only PULL_FROM_START, ends any
		// refresh in progress and empties the grid before entering the refreshing state.
		gridView.setMode(Mode.BOTH);
		gridView.onRefreshComplete();
		if (gridAdapter != null && gridAdapter.getResourceCount() > 0) {
			gridAdapter.setUserVideos(null);
		}
		gridView.setRefreshing(true);
	}

	private void requestVideoPage(int requestType) {
		// The requestType decides in DataLoadTask whether the result replaces or extends the list.
		HttpRequestCallback callback = new HttpRequestCallback(requestType);
		ObjFactoryManager.getUserMakeVideoApi().fetchMakeVideoPage(pageNumber, typeId, sortKey, headMode, callback);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		gridView.setMode(Mode.BOTH);
		pageNumber = 1;
		requestVideoPage(REFRESH_TYPE_LIST);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Advances before the answer arrives, and handleResult steps back on failure. Example: at
		// page 2 a pull-up asks for page 3; if it fails, pageNumber returns to 2 so the next
		// pull-up asks for 3 again.
		pageNumber = pageNumber + 1;
		requestVideoPage(PREPARE_INITIAL_LIST);
	}

	@Override
	public void onPlayClick(int position) {
		// loading is set at the end of the else branch, so taps while it is true show a toast
		// instead of switching video.
		if (loading) {
			ToastUtils.showToast(mainActivity, "缓冲过程无法切换视频资源,请稍后再试!");
		} else {
			videoInfo.setVisibility(View.VISIBLE);
			// position indexes videoList's rows, which are the rows last handed to gridAdapter.
			selectedVideo = videoList.getRows().get(position);

			int videoId = selectedVideo.getRecordMakeVideoID();
			// Request type 3 matches no branch in DataLoadTask, so this response is only logged.
			HttpRequestCallback callback = new HttpRequestCallback(3);
			ObjFactoryManager.getUserMakeVideoApi().fetchMakeVideoByResource(videoId, callback);

			videoPath = UrlUtil.getFullUrl(selectedVideo.getMakeVideoLocalUrl());
			containerParams.height = portraitHeight;
			videoContainer.setLayoutParams(containerParams);
			videoContainer.setVisibility(View.VISIBLE);

			topBar.setVisibility(View.GONE);
			bannerAds.setVisibility(View.GONE);
			videoView.setVideoPath(videoPath);
			videoView.requestFocus();
			videoView.start();

			// A negative 4 dp margin pulls the list up against the player, and sliding-menu touch
			// stays off until onClose restores it.
			marginParams.height = -DensityUtil.dpToPx(mainActivity, 4.0f);
			marginView.setLayoutParams(marginParams);
			mainActivity.setTouchMode(SlidingMenu.TOUCHMODE_NONE);

			loading = true;
		}
	}

	public void onClose() {
		super.onClose();

		if (bannerAds != null) {
			bannerAds.setVisibility(View.VISIBLE);
		}

		try {
			// marginParams and marginView are assigned in onCreateView, so the catch covers a call
			// made before then.
			marginParams.height = DensityUtil.dpToPx(mainActivity, 88.0f);
			marginView.setLayoutParams(marginParams);
		} catch (Exception e) {
			LogUtil.log(e);
		}

		mainActivity.setTouchMode(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	@Override
	public void onShare() {
		String shareTitle = "";
		String shareContent = "";
		// selectedVideo is set only in onPlayClick, so a video must have been picked before
		// sharing.
		switch (selectedVideo.getMakeByTypeID()) {
		case 1:
			shareTitle = "我用生命跳的舞蹈，";
			shareContent = "小伙伴们快来围观呐，";
			break;

		case 2:
			shareTitle = "我制作的恶搞视频，";
			shareContent = "小伙伴们快来围观呐，";
			break;

		case 3:
			shareTitle = "我出演的电影，";
			shareContent = "小伙伴们快来围观呐，";
			break;

		case 4:
			shareTitle = "我出演的电视，";
			shareContent = "小伙伴们快来围观呐，";
			break;

		case 5:
			shareTitle = "我制作的动漫秀，";
			shareContent = "小伙伴们快来围观呐，";
			break;

		case 6:
			shareTitle = "我给大家送来祝福啦，";
			shareContent = "小伙伴们快来围观呐，";
			break;

		default:
			break;
		}

		String videoTitle = selectedVideo.getMakeVideoTitle();
		if (!shareTitle.contains(shareTitle)) {
			String requestTitle = shareTitle + videoTitle;
		}
		String videoSummary = selectedVideo.getMakeVideoSummary();
		if (!videoSummary.contains(shareContent)) {
			String requestContent = shareContent + videoSummary;
		}

		// The title and text passed on are the video summary and a fixed caption; the screenshot
		// path and the play-page path built from the video id are made absolute with UrlUtil.
		shareTitle = selectedVideo.getMakeVideoSummary();
		shareContent = "疯狂表脸APP制作";
		String screenshotUrl = UrlUtil.getFullUrl(selectedVideo.getScreenshotUrl());
		String videoPlayPageUrl = UrlUtil.getFullUrl("/recordmakevideo/index/"
				+ selectedVideo.getRecordMakeVideoID());
		shareVideo(shareTitle, shareContent, screenshotUrl, videoPlayPageUrl);
	}

	private void shareVideo(String title, String content, String imageUrl, String videoPlayPageUrl) {
		OnekeyShare oks = new OnekeyShare();
		oks.setCallback(this);

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		oks.setTitle(title);
		// The play-page URL serves as title link, share URL and site URL.
		oks.setTitleUrl(videoPlayPageUrl);
		oks.setText(content);
		oks.setImageUrl(imageUrl);

		oks.setUrl(videoPlayPageUrl);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(videoPlayPageUrl);

		oks.setSilent(true);
		oks.show(getActivity());
	}

	public void onDetach() {
		super.onDetach();
		// Playback stops before the loading dots do.
		onClose();

		if (jumpingBeans != null) {
			jumpingBeans.stopJumping();
		}
	}

	/**
	 * Collects the response of one request: onSuccess keeps the body, and onFinish, which the
	 * library calls after success or failure, hands it to a new DataLoadTask of the same type.
	 */
	private class HttpRequestCallback extends AsyncHttpResponseHandler {
		private int requestType;
		private String responseBody;

		public HttpRequestCallback(int requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// Decoded with the platform's default charset.
			this.responseBody = new String(responseBody);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// responseBody stays null after a failure, and that null is what onFinish passes on.
			LogUtil.log(FLAG, error);
		}

		@Override
		public void onFinish() {
			LogUtil.log(FLAG, "reqType  " + requestType + "  response" + responseBody);
			new DataLoadTask(requestType).execute(new String[] { responseBody });
		}
	}

	@SuppressWarnings("rawtypes")
	private class DataLoadTask extends AsyncTask {
		private int requestType;
		private UserMakeVideoList parsedList;

		public DataLoadTask(int requestType) {
			this.requestType = requestType;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return parseResponse((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((Integer) result);
		}

		protected Integer parseResponse(String... response) {
			try {
				String responseBody = response[0];
				switch (requestType) {
				case LOAD_VIDEO_TYPE:
					// A leading entry with type id 0 is added before caching, so list index 0 and
					// typeId 0 line up. Example: five server types give a six-entry list.
					List<VideoTypeInf> list = ObjFactoryManager.getGsonParser().parseList(responseBody, VideoTypeInf.class);
					if (list != null && list.size() > 0) {
						VideoTypeInf videoTypeInf = new VideoTypeInf();
						videoTypeInf.setTypeID(0);
						try {
							videoTypeInf.setTypeName(mainActivity.getResources().getString(R.string.category_all));
						} catch (Exception e) {
							LogUtil.log(e);
							// Falls back to a fixed name when the resource lookup fails.
							videoTypeInf.setTypeName("所有");
						}
						List<VideoTypeInf> types = new ArrayList<VideoTypeInf>();
						types.add(videoTypeInf);
						types.addAll(list);
						ObjFactoryManager.getVideoTypeRepository().saveVideoTypes(types);
						typeList = types;
						return LOAD_SUCCEED_TYPE;
					}
					break;

				case REFRESH_TYPE_LIST:
					UserMakeVideoList list1 = ObjFactoryManager.getGsonParser().parse(responseBody,
							UserMakeVideoList.class);
					// A refresh counts as success with any non-null row list, even an empty one.
					if (list1 != null && list1.getRows() != null) {
						parsedList = list1;
						return LOAD_SUCCEED_TYPE;
					}
					break;

				case PREPARE_INITIAL_LIST:
					UserMakeVideoList list2 = ObjFactoryManager.getGsonParser().parse(
							responseBody, UserMakeVideoList.class);
					if (list2 != null) {
						// A total of 0 is checked first and reported as LOAD_ALL_TYPE; otherwise
						// rows must be present.
						if (list2.getTotal() == 0) {
							return LOAD_ALL_TYPE;
						} else if (list2.getRows() != null) {
							parsedList = list2;
							return LOAD_SUCCEED_TYPE;
						}
					}
					break;

				default:
					break;
				}
			} catch (Exception e) {
				LogUtil.log(FLAG, e);
			}
			return LOAD_FAILED_TYPE;
		}

		protected void handleResult(Integer result) {
			switch (requestType) {
			case LOAD_VIDEO_TYPE:
				// On success the three labels get fixed default texts, the adapter takes the new
				// list and the grid reloads.
				if (result.intValue() == LOAD_SUCCEED_TYPE) {
					try {
						categoryCheckBox.setText(typeList.get(0).getTypeName());
					} catch (Exception e) {
					}
					orderByCheckBox.setText("时间");
					headModeCheckBox.setText("全部");
					refreshTypeAdapter();
					resetGridList();
				} else if (typeList == null || typeList.size() < 1) {
					String message = mainActivity.getResources()
							.getString(R.string.video_res_type_data_loading_failed_tip);
					String buttonText = mainActivity.getResources().getString(R.string.video_res_type_data_loading_tip);
					loadingView.showError(message, buttonText, EFriendGreatestFragment.this);
				}
				break;

			case REFRESH_TYPE_LIST:
				if (result.intValue() == LOAD_SUCCEED_TYPE) {
					// The parsed page replaces videoList, so later appends extend this list.
					videoList = parsedList;
					gridAdapter.setUserVideos(videoList.getRows());
					gridAdapter.notifyDataSetChanged();
				} else {
					ToastUtils.showToast(mainActivity, R.string.refresh_failed);
				}
				// Whatever the outcome, the refresh ends and both pull directions are enabled.
				gridView.onRefreshComplete();
				gridView.setMode(Mode.BOTH);
				break;

			case PREPARE_INITIAL_LIST:
				// Appending needs an existing videoList; without one, even a parsed page falls to
				// the failure branch.
				if (result.intValue() == LOAD_SUCCEED_TYPE && videoList != null && videoList.getRows() != null) {
					videoList.getRows().addAll(parsedList.getRows());
					gridAdapter.setUserVideos(videoList.getRows());
					gridAdapter.notifyDataSetChanged();
					gridView.onRefreshComplete();
				} else if (result.intValue() == LOAD_ALL_TYPE) {
					ToastUtils.showToast(mainActivity, R.string.loading_all);
					gridView.onRefreshComplete();
					// Only pull-down stays enabled until resetGridList or onPullDownToRefresh sets
					// BOTH again.
					gridView.setMode(Mode.PULL_FROM_START);
				} else {
					ToastUtils.showToast(mainActivity, R.string.loading_failed);
					// Undoes the increment from onPullUpToRefresh so the same page is asked for
					// next time.
					pageNumber = pageNumber - 1;
					gridView.onRefreshComplete();
				}
				break;

			default:
				break;
			}
		}

	}
}
