/*
 * Builds the More screen: the app icon, the version name and a list of options whose taps
 * MoreItemClickListener handles. The fields without private access are shared state for the helper
 * listeners: user decides between feedback and login, and rateAppMarketId picks the market app
 * used for rating. The version check runs as checkVersion, then VersionCheckResponseHandler, which
 * stores downloadUrl and posts to upgradeHandler, which shows one of the two upgrade dialogs. The
 * dialogs' listeners then read downloadUrl to start the upgrade service.
 */
package com.jaldalin.magicvideo.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.model.UserInfo;
import com.jaldalin.magicvideo.ui.adapter.MoreAdapter;
import com.jaldalin.magicvideo.ui.widget.CustomDialog;
import com.jaldalin.magicvideo.util.DensityUtil;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.NetworkUtil;

import org.xmlpull.v1.XmlPullParser;

public class MoreFragment extends Fragment {

	/**
	 * Logged-in user, refreshed on each resume and after a 233 result; may be null, in which case
	 * the feedback item opens login instead.
	 */
	UserInfo user;
	MainFragmentActivity mainActivity;

	private ImageView menuImage;
	private ImageView appIcon;
	private TextView versionNameView;
	
	private ListView moreList;
	
	/**
	 * Set by VersionCheckResponseHandler before it posts an upgrade message; the upgrade listeners
	 * pass it as the downUrl extra.
	 */
	String downloadUrl;
	/**
	 * Shown by the upgrade list item while the version check runs; closed in
	 * VersionCheckResponseHandler.onFinish.
	 */
	ProgressDialog progressDialog;
	/**
	 * Receives what 1 (version disabled) or 2 (newer version available) from the version check and
	 * shows the matching dialog.
	 */
	Handler upgradeHandler = new MoreUpgradeHandler(this);
	
	/**
	 * Read from the manifest meta-data RATE_APP_MARKET_ID; stays 0 if the key is missing or the
	 * read fails, and is looked up in market_info.xml when rating.
	 */
	int rateAppMarketId = 0;
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a MainFragmentActivity; MoreMenuClickListener uses it
        // to open the menu.
        mainActivity = (MainFragmentActivity) activity;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, 
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.more, container, false);
		
		menuImage = (ImageView) view.findViewById(R.id.more_menu_img);
		
		appIcon = (ImageView) view.findViewById(R.id.icon);
		// The icon is a square a quarter of the screen wide, e.g. 180 by 180 px on a 720 px wide
		// screen, with a 20 dp top margin.
		int iconSize = MyApplication.getScreenWidth() / 4;
		LinearLayout.LayoutParams iconParams = 
				new LinearLayout.LayoutParams(iconSize, iconSize);
		iconParams.setMargins(0, DensityUtil.dpToPx(getActivity(), 20.0F), 0, 0);
		appIcon.setLayoutParams(iconParams);
		
		versionNameView = (TextView) view.findViewById(R.id.version_name);
		moreList = (ListView) view.findViewById(R.id.more_list);
		
		MoreAdapter adatper = new MoreAdapter(getActivity());
		moreList.setAdapter(adatper);
		
		setClickListeners();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Version name and market id are read in one block: a failure in either is logged, and the
		// market id then stays 0.
		try{
			PackageManager packageManager = getActivity().getPackageManager();
			String versionName = packageManager.getPackageInfo(mainActivity.getPackageName(), 0).versionName;
			String versionFormat = getResources().getString(R.string.version_name);
			versionNameView.setText(String.format(versionFormat, versionName));
			rateAppMarketId = packageManager.getApplicationInfo(mainActivity.getPackageName(), 
        			PackageManager.GET_META_DATA).metaData.getInt("RATE_APP_MARKET_ID",0);
		} catch (Exception e) {
			LogUtil.log(e);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired in onResume and onPause so the statistics service records
		// time on this page.
		StatService.onPageStart(getActivity(), "更多");
		
		// Reloaded on each resume so a login made elsewhere is seen by the feedback item.
		user = ObjFactoryManager.getUserApi().getLoginUser();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), "更多");
	}
	
	
	private void setClickListeners() {
		menuImage.setOnClickListener(new MoreMenuClickListener(this));
		moreList.setOnItemClickListener(new MoreItemClickListener(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 233 is acted on; feedback opens with the user's id if someone is logged
		// in by then, otherwise nothing happens.
		if(233 == resultCode){
			user = ObjFactoryManager.getUserApi().getLoginUser();
			if (user != null) {
				Intent intent = new Intent(getActivity(), UserFeedbackActivity.class);
				intent.putExtra("userId", user.getUserID());
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Looks up the package name of the market with the given id in market_info.xml.
	 * @param marketId market id
	 * @return the market's package name, or null if none is found
	 */
	final String getMarketPackageName(int marketId) {
		// Streams market_info.xml and returns at the first market tag whose id attribute equals
		// marketId as text, e.g. "3" for 3; the finally block still closes the parser on that
		// early return.
		String packgeName = null;
		XmlResourceParser parser = getResources().getXml(R.xml.market_info);
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("market") 
						&& String.valueOf(marketId).equals(
								parser.getAttributeValue(null, "id"))) {
						packgeName = parser.getAttributeValue(null, "package_name");
						return packgeName;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// return whatever was found so far
		} finally {
			parser.close();
		}
		// Reached at the end of the document or after a parse error; packgeName is then still
		// null, because a match returns at once.
		return packgeName;
	}
	
	/**
	 * check version
	 */
	final void checkVersion() {
		// Sends the request; the handler closes progressDialog and reports the outcome through a
		// toast or upgradeHandler.
		ObjFactoryManager.getVersionInfoRequest().checkVersion(new VersionCheckResponseHandler(this));
	}
	
	/**
	 * Version disabled, so app must be upgraded
	 */
	final void showVersionDisabledDialog() {
		CustomDialog customDialog = new CustomDialog(getActivity());
		customDialog.setTitle(R.string.custom_dialog_title);
		customDialog.setMessage(String.format(getResources().getString(R.string.current_version_disabled), 
				NetworkUtil.getNetworkType(getActivity())));
		// Cancel finishes the activity and OK starts the upgrade service and also finishes, so the
		// screen is left either way.
		customDialog.setNegativeButton(R.string.cancel, new VersionDialogExitListener(this, customDialog));
		customDialog.setPositiveButton(R.string.ok, new VersionDialogUpgradeListener(this, customDialog));
	}
	
	final void showVersionOlderDialog() {
		CustomDialog customDialog = new CustomDialog(getActivity());
		customDialog.setTitle(R.string.custom_dialog_title);
		customDialog.setMessage(String.format(getResources().getString(R.string.current_version_older), 
				NetworkUtil.getNetworkType(getActivity())));
		// Unlike the disabled-version dialog, cancel only dismisses and upgrading keeps the
		// activity open.
		customDialog.setNegativeButton(R.string.cancel, new VersionOlderDialogCancelListener(this, customDialog));
		customDialog.setPositiveButton(R.string.ok, new VersionOlderDialogUpgradeListener(this, customDialog));
	}
}
