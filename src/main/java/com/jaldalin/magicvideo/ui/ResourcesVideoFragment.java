/*
 * Lists resource videos in a pull-to-refresh list, pages them from the server, plays a sample in
 * the inherited player, and takes a chosen resource through download, purchase and photo selection
 * before opening the editing screen. Loading starts from a delayed handler message and the refresh
 * callbacks. Each request goes through MyAsyncResHandler, whose onFinish hands the raw body to
 * MyDataTask for parsing on a background thread. onPostExecute then replaces or extends
 * resVideoInfList and passes its rows to the adapter. The make flow shares makeResVideo, the
 * choice dialog and userPurcharsedResMap across onMakeClick, payJudge, pay and onActivityResult,
 * and each step continues when another activity returns a result code.
 */
package com.jaldalin.magicvideo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.library.pulltorefresh.PullToRefreshBase;
import com.jaldalin.magicvideo.library.pulltorefresh.PullToRefreshBase.Mode;
import com.jaldalin.magicvideo.library.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.jaldalin.magicvideo.library.pulltorefresh.PullToRefreshListView;
import com.jaldalin.magicvideo.model.ResVideoInf;
import com.jaldalin.magicvideo.model.ResVideoInfList;
import com.jaldalin.magicvideo.model.ResponseExecuteInfo;
import com.jaldalin.magicvideo.model.UserAssociativeRes;
import com.jaldalin.magicvideo.model.UserInfo;
import com.jaldalin.magicvideo.ui.MainFragmentActivity.UserChangeListener;
import com.jaldalin.magicvideo.ui.adapter.MyMakeAdapter;
import com.jaldalin.magicvideo.ui.adapter.ResVideoListAdapter;
import com.jaldalin.magicvideo.ui.adapter.ResVideoListAdapter.OnVideoActionListener;
import com.jaldalin.magicvideo.ui.resource.GetPhotoActivity;
import com.jaldalin.magicvideo.ui.resource.PlayerContainerFragment;
import com.jaldalin.magicvideo.ui.widget.CornerListView1;
import com.jaldalin.magicvideo.ui.widget.CustomDialog;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.DensityUtil;
import com.jaldalin.magicvideo.util.ToastUtils;
import com.jaldalin.magicvideo.util.UrlUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * Keeps the listed rows in resVideoInfList, so positions passed to onThumbnailClick and
 * onMakeClick index the same rows the adapter shows.
 */
public class ResourcesVideoFragment extends PlayerContainerFragment implements OnClickListener,
		OnCheckedChangeListener, OnRefreshListener2<ListView>, OnVideoActionListener,
		OnItemClickListener,UserChangeListener {

	public static final String RES_VIDEO_INF_EXTRA_NAME = "resVideoInf";
	private static final String TAG = "ResourcesVideoFragment";

	private MainFragmentActivity mainFragmentActivity;
	/**
	 * 1-based page sent with each list request. A refresh resets it to 1 and load-more increments
	 * it first. A failed load-more decrements it, so the next pull asks for the same page: if page
	 * 3 fails, page goes back to 2 and the next pull asks for 3 again.
	 */
	private int page = 1;
	/**
	 * Category filter sent with each list request; it starts at 0 and changes only through
	 * categoryItemClick.
	 */
	private int resourcesTypeID = 0;
	/**
	 * Sort column name sent to the server, switched between hot value and creation time by the
	 * radio group.
	 */
	private String orderBy = "ResourcesHotValue";
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Message 0 performs the first load once the view and adapter exist; message 1 reloads page 1,
	 * but only while isHandLoad is set.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				mPullToRefreshListView.setMode(Mode.BOTH);
				mPullToRefreshListView.onRefreshComplete();
				// Clears rows left from an earlier view, so the list starts empty while the first
				// refresh runs.
				if (resVideoAdapter != null && resVideoAdapter.getDataSize() > 0) {
					LogUtil.d("TestData", "resVideoAdapter ------");
					resVideoAdapter.setVideoInfos(null);
				}
				LogUtil.d("TestData", "setRefreshing");

				// Shows the refreshing state; this branch sends no request itself.
				mPullToRefreshListView.setRefreshing(true);

				// The make dialog is built here, 200 ms after onActivityCreated, so dialog is null
				// until then and the show calls elsewhere are skipped.
				initDialog();
			} else if (msg.what == 1) {
				if (isHandLoad) {
					page = 1;
					requestResVideoInfoListData(1);
				}
			}
		};
	};


	/**
	 * Cleared on every pull-down refresh; message 1 reloads only while it is true.
	 */
	private boolean isHandLoad;
	private ResVideoListAdapter resVideoAdapter;
	private Dialog dialog;
	private ResVideoInfList resVideoInfList;
	private UserInfo userInfo;
	/**
	 * Resources the user has bought, keyed by resources ID. It is null until pay adds the first
	 * entry, and payJudge treats a present key as already paid.
	 */
	private Map<Integer, UserAssociativeRes> userPurcharsedResMap;
	/**
	 * Resource picked by the last onMakeClick; the download, dialog, photo and payment steps all
	 * read it.
	 */
	private ResVideoInf makeResVideo;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainFragmentActivity = (MainFragmentActivity) activity;
		// Registers for user-change callbacks; onDetach removes the same listener, so these calls
		// must stay paired.
		mainFragmentActivity.addListener(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("TestData", "onCreate");
		// Caches the logged-in user. onUserChanged and result codes 223 and 233 refresh it, and
		// payJudge and pay read its balance.
		userInfo = ObjFactoryManager.getUserInfoManager().getLoginUserInfo();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.d("TestData", "onCreateView");
		View view = inflater.inflate(R.layout.layout_resources_video, container, false);
		view.findViewById(R.id.category).setOnClickListener(this);
		((RadioGroup)view.findViewById(R.id.hotOrNew)).setOnCheckedChangeListener(this);
		view.findViewById(R.id.search).setOnClickListener(this);

		// setupPlayer must run on this view before onThumbnailClick uses the inherited player
		// fields.
		setupPlayer(mainFragmentActivity,view);

		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listView);
		mPullToRefreshListView.setMode(Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(this);
		// Blank footer adds 56 dp of empty space below the last row, converted to pixels for the
		// screen density.
		View footerView = new View(mainFragmentActivity);
		int footerViewHeight = DensityUtil.dpToPx(mainFragmentActivity, 56);
		footerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,footerViewHeight));
		mPullToRefreshListView.getRefreshableView().addFooterView(footerView);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		LogUtil.d("TestData", "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		resVideoAdapter = new ResVideoListAdapter(mainFragmentActivity,this);
		mPullToRefreshListView.setAdapter(resVideoAdapter);

		// Defers the first load by 200 ms through message 0 instead of starting it inside the
		// lifecycle call.
		mHandler.sendEmptyMessageDelayed(0, 200);
	}
	
	/**
	 * Builds a transparent dialog listing make options, reused for every make. Item clicks go to
	 * onItemClick and the cancel button goes to onClick.
	 */
	private void initDialog() {
		dialog = new Dialog(mainFragmentActivity, R.style.bgTransparent);
		dialog.getWindow().setContentView(R.layout.my_make);
		dialog.setCanceledOnTouchOutside(false);
		CornerListView1 listView1 = (CornerListView1) dialog.findViewById(R.id.make_lists);
		MyMakeAdapter myAdapter = new MyMakeAdapter(mainFragmentActivity);
		listView1.setAdapter(myAdapter);
		listView1.setOnItemClickListener(this);
		dialog.findViewById(R.id.make_cancal_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Three click sources share this listener, so the view ID picks the action; the category
		// branch casts the parent fragment to HomeFragment.
		if (id == R.id.category) {
			((HomeFragment)getParentFragment()).toggerCategoryPopup(v);
		} else if (id == R.id.search) {
			Intent searchIntent = new Intent(mainFragmentActivity, SearchActivity.class);
			searchIntent.putExtra("isFrom", 1);
			startActivity(searchIntent);
		} else if (id == R.id.make_cancal_btn) {
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.hottest) {
			page = 1;
			orderBy = "ResourcesHotValue";
		} else if (checkedId == R.id.newest) {
			page = 1;
			orderBy = "CreateDateTime";
		}
		mPullToRefreshListView.setRefreshing(true);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		LogUtil.d("TestData", "ResourcesVideoFragment   onPullDownToRefresh");
		LogUtil.d("ResourcesVideoFragment   onPullDownToRefresh");
		isHandLoad = false;
		mPullToRefreshListView.setMode(Mode.BOTH);
		page = 1;
		requestResVideoInfoListData(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		LogUtil.d("ResourcesVideoFragment onPullUpToRefresh mode "+mPullToRefreshListView.getMode());
		page++;
		requestResVideoInfoListData(2);
	}

	@Override
	public void onThumbnailClick(int position) {
		// Position indexes resVideoInfList rows, the same list handed to the adapter in
		// onPostExecute.
		ResVideoInf resVideoInf = resVideoInfList.getRows().get(position);

		//记录资源热度
		ObjFactoryManager.getResVideoInfManager().executeAddResourcesHotValue(resVideoInf.getResourcesID(),
				new MyAsyncResHandler(3));

		String path = resVideoInf.getLocalExampleVideoUrl();
		videoPath = UrlUtil.getFullUrl(path);

		// Shows the inherited player at portrait height and hides the top bar while the sample
		// plays.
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
	public void onResume() {
		LogUtil.d("TestData", "onResume");
		super.onResume();
		// Starts page timing in the statistics service; onPause ends the same page name.
		StatService.onPageStart(mainFragmentActivity,"我要制作");
		if (videoView != null) {
			videoView.requestFocus();
			videoView.resume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(mainFragmentActivity,"我要制作");
		// Pauses only a playing video; onResume resumes it and restores focus.
		if (videoView != null) {
			if (videoView.isPlaying()) {
				videoView.pause();
			}
		}
	}

	@Override
	public void onMakeClick(int position) {
		makeResVideo = resVideoInfList.getRows().get(position);
		beforeMake();
	}

	/**
	 * 判断在制作之前资源是否存在本地，不存在就下载，存在就直接制作
	 */
	private void beforeMake() {
		String resCode = makeResVideo.getResourcesCode();
		String localPath = MyApplication.getMediaDir() + File.separator + "videoRes";
		File directory = new File(localPath, resCode);
		File videoFile = new File(directory, resCode + "+mp4");
		File xmlFile = new File(directory, resCode + "+xml");
		// Both files must exist in the videoRes/resCode folder under the media directory; if
		// either is missing, the resource is downloaded again.
		if (videoFile.exists() && xmlFile.exists()) {
			if (dialog != null) {
				dialog.show();
			}
		} else {
			String videoUrl = UrlUtil.getFullUrl(makeResVideo.getLocalResourcesUrl());
			Intent intent = new Intent(mainFragmentActivity, UpOrDownVideoActivity.class);
			intent.putExtra("intentType", 0);
			intent.putExtra("downUrl", videoUrl);
			intent.putExtra("resCode", resCode);
			// Every activity started here uses request code 0, so onActivityResult tells them
			// apart only by result code, and 144 continues after the download.
			startActivityForResult(intent, 0);
		}
	}

	// 判断收费金额
	private void payJudge() {
		// A resource already in the purchase map skips payment and goes straight to the file
		// check.
		if (userPurcharsedResMap != null && userPurcharsedResMap.containsKey(makeResVideo.getResourcesID())) {
			beforeMake();
		} else {
			LogUtil.d("ResourcesVideoFragment", "payJudge "+userInfo.getHasMoney());
			// Price is compared with the cached balance. A short balance opens recharge, whose
			// result code 233 reloads the user and runs this check again.
			if (userInfo.getHasMoney() < makeResVideo.getResourcesPrice()) {
				ToastUtils.showToast(mainFragmentActivity, "余额不足，请充值！");
				Intent rechargeIntent = new Intent(mainFragmentActivity, RechargeActivity.class);
				startActivityForResult(rechargeIntent, 0);
			} else {
				payTips();
			}
		}
	}

	private void payTips() {
		// Confirmation dialog; only the positive button calls pay.
		final CustomDialog customDialog = new CustomDialog(mainFragmentActivity);
		customDialog.setTitle(R.string.custom_dialog_title);
		customDialog.setMessage(String.format(getResources().getString(R.string.res_price_tips), makeResVideo.getResourcesPrice()));
		customDialog.setNegativeButton(R.string.cancel, new OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		customDialog.setPositiveButton(R.string.ok, new OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				pay();
			}
		});
	}

	// 付款
	private void pay() {
		// 1.更新账户
		double myMoney = userInfo.getHasMoney() - makeResVideo.getResourcesPrice();
		// Balance is reduced locally before it is broadcast and stored: a balance of 10.0 and a
		// price of 3.0 store 7.0.
		userInfo.setHasMoney(myMoney);
		
		// 广播用户资料变更
		MyApplication.sendLoginBroadcast();
		
		// 更新数据库
		ObjFactoryManager.getUserInfoManager().updateUserInfo(userInfo);
		ToastUtils.showToast(mainFragmentActivity, "资源购买成功！");

		// 2.添加资源映射表记录
		UserAssociativeRes uar = new UserAssociativeRes();
		uar.setIsPurcharsed(1);
		uar.setUserID(userInfo.getUserID());
		uar.setResourcesID(makeResVideo.getResourcesID());

		// The insert result is only logged and does not stop the steps below.
		boolean isTrue = ObjFactoryManager.getUserAssociativeResManager().addUserPurcharsedRes(uar);
		LogUtil.d("ResourcesVideoFragment", "addUserPurcharsedRes " + isTrue);

		// 3.更新已购买资源Map集合
		if (userPurcharsedResMap == null) {
			userPurcharsedResMap = new HashMap<Integer, UserAssociativeRes>();
		}
		// Keying by resources ID makes a later payJudge for this resource skip payment; the
		// adapter gets the same map and redraws.
		userPurcharsedResMap.put(uar.getResourcesID(), uar);
		resVideoAdapter.setUserPurcharsedResMap(userPurcharsedResMap);
		resVideoAdapter.notifyDataSetChanged();
		// 开始制作
		beforeMake();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The dialog is dismissed before any option starts, whatever the position.
		if (dialog != null) {
			dialog.dismiss();
		}
		// Positions 0 and 1 open GetPhotoActivity with getPhotoWay 0 or 1, which returns through
		// result code 111. Position 2 opens the history screen with the chosen resource and
		// expects no result.
		switch (position) {
		case 0:
			Intent takeIntent = new Intent(mainFragmentActivity, GetPhotoActivity.class);
			takeIntent.putExtra("getPhotoWay", 0);
			startActivityForResult(takeIntent, 0);
			break;
		case 1:
			Intent pickIntent = new Intent(mainFragmentActivity, GetPhotoActivity.class);
			pickIntent.putExtra("getPhotoWay", 1);
			startActivityForResult(pickIntent, 0);
			break;
		case 2:
			Intent historyIntent = new Intent(mainFragmentActivity, HistoryAvatarActivity.class);
			historyIntent.putExtra(RES_VIDEO_INF_EXTRA_NAME, makeResVideo);
			startActivity(historyIntent);
			break;
		}
	}

	/**
	 * Lets the parent fragment forward activity results it receives to this fragment's handler.
	 */
	public void parentFragmentAactivityResult(int requestCode, int resultCode, Intent data) {
		onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * requestCode is ignored; each branch picks the next make step from resultCode alone, and 223
	 * only reloads the cached user.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 111: 获取照片成功
		if (resultCode == 111) {
			if (data != null) {
				try {
					// A null Uri ends the flow without a message; only an exception here shows the
					// failure toast.
					Uri mPhotoUri = data.getData();
					if (mPhotoUri != null) {
						LogUtil.d("mPhotoUri   " + mPhotoUri);
						Intent mainIntent = new Intent(mainFragmentActivity, MattingActivity.class);
						mainIntent.setData(mPhotoUri);
						mainIntent.putExtra(RES_VIDEO_INF_EXTRA_NAME, makeResVideo);
						startActivity(mainIntent);
					}
				} catch (Exception e) {
					Toast.makeText(mainFragmentActivity, R.string.get_photo_faild_toast_text, Toast.LENGTH_SHORT).show();
				}
			}
			return;
		} else if (resultCode == 144) {
			// 144: 资源下载完成
			if (data != null) {
				data.getStringExtra("firstZipDirectory");
				// A finished download leads to the same make dialog as when the files already
				// exist.
				if (dialog != null) {
					dialog.show();
				}
			}
			return;
		} else if (resultCode == 233) {
			// 233: 充值成功
			userInfo = ObjFactoryManager.getUserInfoManager().getLoginUserInfo();
			payJudge();
			return;
		}else if (resultCode == 223) {
			userInfo = ObjFactoryManager.getUserInfoManager().getLoginUserInfo();
		}
	}

	/**
	 * Does nothing before onCreateView creates the list; otherwise it restarts at page 1 with the
	 * new category.
	 */
	public void categoryItemClick(int typeId) {
		if(mPullToRefreshListView != null) {
			page = 1;
			resourcesTypeID = typeId;
			mPullToRefreshListView.setRefreshing(true);
		}
	}

	// requestCode: 1 刷新, 2 加载更多
	private void requestResVideoInfoListData(int requestCode) {
		// Sends the current page, category and order; requestCode passes into the handler and task
		// to choose how rows are merged.
		ObjFactoryManager.getResVideoInfManager().getResourcesVideoInfoList(page,resourcesTypeID, orderBy,
				new MyAsyncResHandler(requestCode));
	}

	/**
	 * Collects the response body and starts MyDataTask from onFinish, which runs after both
	 * success and failure.
	 */
	private class MyAsyncResHandler extends AsyncHttpResponseHandler {

		private int reqType;

		public MyAsyncResHandler(int reqType) {
			this.reqType = reqType;
		}

		@Override
		public void onStart() {
		}

		/**
		 * Stays null after a failure, which MyDataTask reports as REQUEST_FAILED.
		 */
		private String response;

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			// Bytes are decoded with the platform default charset.
			this.response = new String(response);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
			LogUtil.e(e);
			LogUtil.d("dddddddddd");
		}

		@Override
		public void onFinish() {
			LogUtil.d("ResourcesVideoFragment reqType  "+reqType+"  response" + response);
			new MyDataTask(reqType).execute(response);
		}
	}

	// reqType: 1 刷新, 2 加载更多, 3 增加资源热度
	private class MyDataTask extends AsyncTask<String, Void, Integer> {

		/**
		 * Outcome codes returned by doInBackground and switched on in onPostExecute.
		 */
		private static final int REQUEST_FAILED = 0;
		private static final int REQUEST_SUCCESSED = 1;
		private static final int REQUEST_ALL_DATA = 2;
		private int reqType;
		/**
		 * Parsed page kept from doInBackground for onPostExecute to apply on the UI thread.
		 */
		private ResVideoInfList pageList;

		public MyDataTask(int reqType) {
			this.reqType = reqType;
		}

		@Override
		protected Integer doInBackground(String... params) {
			String response = params[0];
			if (response != null) {
				if (reqType == 1) {
					// On the UI thread a refresh replaces resVideoInfList outright and load-more
					// appends to it, so a page-two result is reported as failed when no
					// refreshed list exists yet.
					pageList = ObjFactoryManager.getJsonHelper().getObject(response,ResVideoInfList.class);
					if(pageList!=null && pageList.getRows()!=null){
						return REQUEST_SUCCESSED;
					}
				} else if (reqType == 2) {
					ResVideoInfList reResVideoInfList = ObjFactoryManager.getJsonHelper().getObject(response,ResVideoInfList.class);
					if(reResVideoInfList!=null){
						// A total of 0 on load-more means no rows remain and is reported as
						// REQUEST_ALL_DATA, not as a failure.
						if (reResVideoInfList.getTotal() == 0) {
							return REQUEST_ALL_DATA;
						} else {
							if(reResVideoInfList.getRows()!=null){
								if(resVideoInfList!=null && resVideoInfList.getRows()!=null){
									pageList = reResVideoInfList;
									return REQUEST_SUCCESSED;
								}
							}
						}
					}
				} else if (reqType == 3) {
					// The hot-value reply only has to parse; its info is logged.
					ResponseExecuteInfo executeInfo = ObjFactoryManager.getJsonHelper().getObject(response, ResponseExecuteInfo.class);
					if (executeInfo != null) {
						LogUtil.d(""+executeInfo.getInfo());
						return REQUEST_SUCCESSED;
					}
				}
			}
			return REQUEST_FAILED;
		}

		@Override
		protected void onPostExecute(Integer result) {
			LogUtil.d(reqType + "   " + result);
			switch (result) {
			case REQUEST_FAILED:
				if (reqType == 1) {
					ToastUtils.showToast(mainFragmentActivity,R.string.refresh_failed);
				} else if (reqType == 2) {
					// Undoes the increment from onPullUpToRefresh: a failed request for page 3
					// leaves page at 2.
					page--;
					ToastUtils.showToast(mainFragmentActivity,R.string.loading_failed);
				}
				// Ends the refreshing state for every failed type, including the reqType 3
				// hot-value call.
				mPullToRefreshListView.onRefreshComplete();
				if(reqType==1){
					mPullToRefreshListView.setMode(Mode.BOTH);
				}
				break;
			case REQUEST_SUCCESSED:
				if(reqType==1||reqType==2){
					if(reqType==1){
						// A refresh replaces the whole list, while load-more appends the new rows
						// to the existing rows, so the adapter always gets the combined list.
						resVideoInfList = pageList;
					}else{
						resVideoInfList.getRows().addAll(pageList.getRows());
					}
					resVideoAdapter.setVideoInfos(resVideoInfList.getRows());
					resVideoAdapter.notifyDataSetChanged();
					mPullToRefreshListView.onRefreshComplete();
					if(reqType==1){
						mPullToRefreshListView.setMode(Mode.BOTH);
					}
				}
				break;
			case REQUEST_ALL_DATA:
				ToastUtils.showToast(mainFragmentActivity,R.string.loading_all);
				mPullToRefreshListView.onRefreshComplete();
				// PULL_FROM_START turns off load-more until the next pull-down sets BOTH again.
				mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
				break;
			}
		}
	}

	@Override
	public void setupContent() {
		// Disables sharing in the inherited media controller for these previews.
		mediaController.setShareUnEnabled();
	}

	@Override
	public void onUserChanged() {
		// Refreshes the cached user when the activity reports a change, so later balance checks
		// use current data.
		userInfo = ObjFactoryManager.getUserInfoManager().getLoginUserInfo();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		mainFragmentActivity.removeListener(this);
	}
}
