/*
 * Home screen with two child pages, resource videos and user-made videos, switched by a
 * RadioGroup, plus a category drop-down that filters whichever page is showing. After the activity
 * is created, a delayed task reads cached categories from the database and builds the popup if any
 * exist, then always requests a fresh list from the server. The reply is parsed on a background
 * thread and gets an extra "all" entry with type id 0. It is then written back to the database and
 * the popup is rebuilt. The host must be a MainFragmentActivity, which also supplies the side
 * menu.
 */
package com.jaldalin.magicvideo.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.model.VideoTypeInf;
import com.jaldalin.magicvideo.ui.adapter.CategoryAdapter;
import com.jaldalin.magicvideo.ui.adapter.FragmentListPagerAdapter;
import com.jaldalin.magicvideo.ui.widget.CornerListView;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 首页
 * 
 */
public class HomeFragment extends Fragment implements OnClickListener,
		OnCheckedChangeListener, OnItemClickListener {

	private ViewPager viewPager;
	private LinearLayout navigationBar;

	private ResourcesVideoFragment resourcesVideoFragment;
	private UserMakeVideoFragment userMakeVideoFragment;

	private List<Fragment> fragments;
	private MainFragmentActivity mainFragmentActivity;

	private List<VideoTypeInf> videoTypeInfs;

	private PopupWindow popupWindow;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException under any other activity; later code uses this
		// reference for resources, the system inflater and the side menu.
		mainFragmentActivity = (MainFragmentActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("TestData", "HomeFragment onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.layout_home, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		navigationBar = (LinearLayout) view.findViewById(R.id.navigation_bar);
		view.findViewById(R.id.menu_image).setOnClickListener(this);

		RadioGroup radioGroup = (RadioGroup) view
				.findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(this);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		fragments = new ArrayList<Fragment>();
		resourcesVideoFragment = new ResourcesVideoFragment();
		userMakeVideoFragment = new UserMakeVideoFragment();
		fragments.add(resourcesVideoFragment);
		fragments.add(userMakeVideoFragment);

		// 首页需要预加载两个页面，因此把缓存数设成2
		viewPager.setOffscreenPageLimit(2);
		// The child fragment manager is used because these pages are nested inside this fragment.
		viewPager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(), fragments));
		viewPager.setCurrentItem(0);

		// The handler runs this on its own looper after 500 ms, so the database read happens on
		// that thread, not in the background.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				videoTypeInfs = ObjFactoryManager.getVideoTypeInfManager()
						.getVideoTypeInfoListFromDB();
				// A null or empty cache skips popup creation, leaving popupWindow null until the
				// server reply arrives.
				if (videoTypeInfs != null && videoTypeInfs.size() > 0) {
					handler.sendEmptyMessage(0);
				}
				handler.sendEmptyMessage(1);
			}
		}, 500);

	}

	/**
	 * Bound to the looper of the thread that constructs the fragment; message 0 builds the popup,
	 * 1 starts the server request.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case 0:// 初始化分类视图
				initCategoryPopupWindow();
				break;

			case 1:// 从服务器获取分类列表
				requestResTypeData();
				break;
			}

		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_image:
			mainFragmentActivity.showMenu();
			break;

		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int position = 0;
		switch (checkedId) {
		case R.id.going_to_made:// 即将制作
			position = 0;
			break;

		case R.id.e_friend_greatest:// 朋友杰作
			position = 1;
			break;

		default:
			break;
		}
		if (viewPager.getCurrentItem() != position)
			viewPager.setCurrentItem(position);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position indexes videoTypeInfs directly, so the adapter must show that same
		// list in the same order; the category goes only to the page now shown.
		int itemPosition = viewPager.getCurrentItem();
		int typeId = videoTypeInfs.get(position).getTypeID();
		if (itemPosition == 0) {
			resourcesVideoFragment.categoryItemClick(typeId);
		} else if (itemPosition == 1) {
			userMakeVideoFragment.categoryItemClick(typeId);
		}
		popupWindow.dismiss();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the resource-video page receives forwarded activity results.
		resourcesVideoFragment.parentFragmentAactivityResult(requestCode,
				resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape hides the tab bar; any other orientation shows it again.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横向

			if (navigationBar.getVisibility() == View.VISIBLE) {
				navigationBar.setVisibility(View.GONE);
			}
		} else {
			if (navigationBar.getVisibility() == View.GONE) {
				navigationBar.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * 从服务器请求分类数据
	 */
	private void requestResTypeData() {
		ObjFactoryManager.getVideoTypeInfManager().getVideoTypeInfoList(
				new AsyncHttpResponseHandler() {

					private String response;

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Decodes the body with the platform default charset and only stores it;
						// onFinish also runs after a failure, when response is still null and
						// nothing is parsed.
						response = new String(responseBody);

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}

					@Override
					public void onFinish() {
						if (response != null) {
							LogUtil.d(response);
							// Parsing is handed to an AsyncTask so it runs off the main thread.
							new MyDataTask().execute(response);
						}
					}
				});
	}

	private class MyDataTask extends AsyncTask<String, Void, Boolean> {

		private List<VideoTypeInf> parsed;

		@Override
		protected Boolean doInBackground(String... params) {
			String response = params[0];
			parsed = (List<VideoTypeInf>) ObjFactoryManager
					.getJsonHelper().getList(response, VideoTypeInf.class);
			// A null or empty parse result yields false and leaves the current categories and
			// popup untouched.
			return (parsed != null && parsed.size() > 0) ? true
					: false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			LogUtil.d("get videoTypeInfs " + result);
			if (result) {
				// The fresh list replaces the cached one and the synthetic entry is appended last,
				// e.g. three server categories become four, with "all" at index 3.
				videoTypeInfs = parsed;
				VideoTypeInf videoTypeInf = new VideoTypeInf();
				// Type id 0 marks the "all" entry, passed on to categoryItemClick like any other
				// id.
				videoTypeInf.setTypeID(0);
				try {
					// Falls back to a literal label if reading the string resource throws.
					videoTypeInf.setTypeName(mainFragmentActivity
							.getResources().getString(R.string.category_all));
				} catch (Exception e) {
					LogUtil.e(e);
					videoTypeInf.setTypeName("所有");
				}
				videoTypeInfs.add(videoTypeInf);
				// The write's result is ignored; the popup is rebuilt either way.
				ObjFactoryManager.getVideoTypeInfManager()
						.updateVideoTypeInfoList2DB(videoTypeInfs);
				initCategoryPopupWindow();
			}
		}

	}

	private void initCategoryPopupWindow() {

		LayoutInflater layoutInflater = (LayoutInflater) mainFragmentActivity
				.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.category, null);
		// Popup width is a third of the screen width, e.g. 1080 px gives 360 px.
		int size = MyApplication.getScreenWidth() / 3;

		popupWindow = new PopupWindow(view, size, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup on older Android versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		CornerListView listview = (CornerListView) view
				.findViewById(R.id.category_list);
		CategoryAdapter categoryAdapter = new CategoryAdapter(
				mainFragmentActivity);
		categoryAdapter.setVideoTypeInfs(videoTypeInfs);
		listview.setAdapter(categoryAdapter);
		listview.setOnItemClickListener(this);
	}

	public void toggerCategoryPopup(View anchor) {
		// Null means no categories have loaded yet: the user is told, and message 1 starts a new
		// server request.
		if (popupWindow == null) {
			ToastUtils.showToast(mainFragmentActivity, R.string.category_load_error);
			handler.sendEmptyMessage(1);
		} else if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			// Shifts the popup right by a sixteenth of the screen width, e.g. 1080 / 8 / 2 = 67 px
			// with integer division.
			int offx = MyApplication.getScreenWidth() / 8 / 2;
			popupWindow.showAsDropDown(anchor, offx, 0);
		}
	}
}
