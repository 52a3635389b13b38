/*
 * Routes taps on the More list: contact, feedback or login, rating in an app market, and a version
 * check that needs a network connection. It reads state that MoreFragment keeps (user,
 * rateAppMarketId) and stores progressDialog on it before starting the check, so the response
 * handler can close it.
 */
package com.jaldalin.magicvideo.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.ui.widget.CustomDialog;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.NetworkUtil;
import com.jaldalin.magicvideo.util.ToastUtils;

class MoreItemClickListener implements AdapterView.OnItemClickListener {
	
	final MoreFragment fragment;
	
	MoreItemClickListener(MoreFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The switch works on position + 1, so row 0 reaches case 1 and row 3 reaches case 4.
		switch(position + 1){
		case 0:
			// guide
			Intent guideIntent = new Intent(fragment.getActivity(), NewbieGuideActivity.class);
			fragment.startActivity(guideIntent);
			break;
		case 1:
			// contact
			Intent contactIntent = new Intent(fragment.getActivity(), ContactUsActivity.class);
			fragment.startActivity(contactIntent);
			break;
		case 2:
			// feedback
			if (fragment.user != null) {
                Intent intent = new Intent(fragment.getActivity(), UserFeedbackActivity.class);
                intent.putExtra("userId", fragment.user.getUserID());
                fragment.startActivity(intent);
            } else {
            	Intent loginIntent = new Intent(fragment.getActivity(), AppLoginActivity.class);
            	fragment.startActivityForResult(loginIntent, 0);
            }
			break;
		case 3:
			// rate
			String packageName = fragment.getMarketPackageName(fragment.rateAppMarketId);
			if (packageName == null) {
				ToastUtils.showToast(fragment.getActivity(), R.string.no_market);
				return;
			}
			try {
				LogUtil.log("packageName " + packageName);
				// The details page is for this app's own package, opened inside the chosen market
				// app through setPackage; if that app is not installed, startActivity throws and
				// the catch shows the same toast.
				Uri uri = Uri.parse("market://details?id=" + fragment.getActivity().getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setPackage(packageName);
				fragment.startActivity(intent);
			} catch (Exception e) {
				ToastUtils.showToast(fragment.getActivity(), R.string.no_market);
			}
			break;
		case 4:
			// upgrade
			if(NetworkUtil.isNetworkConnected(fragment.getActivity())){
				// Stored on the fragment so VersionCheckResponseHandler can dismiss it when the
				// request finishes.
				fragment.progressDialog = ProgressDialog.show(fragment.getActivity(), 
						null, fragment.getActivity().getResources().getString(R.string.check_version));
				fragment.checkVersion();
			}else{
				// Offline, a dialog offers to cancel or to open network settings instead of
				// checking.
				CustomDialog customDialog = new CustomDialog(fragment.getActivity());
				customDialog.setTitle(R.string.custom_dialog_title);
				customDialog.setMessage(String.format(fragment.getResources().getString(R.string.network_unavailable), 
						NetworkUtil.getNetworkType(fragment.getActivity())));
				customDialog.setNegativeButton(R.string.cancel, new NetworkDialogCancelListener(this, customDialog));
				customDialog.setPositiveButton(R.string.net_setting, new NetworkDialogSettingsListener(this, customDialog));
			}
			break;
		}
	}
}
