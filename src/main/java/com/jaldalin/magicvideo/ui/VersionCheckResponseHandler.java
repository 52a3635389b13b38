/*
 * Handles the response to the version check started by MoreFragment.checkVersion. onSuccess only
 * stores the body and onFailure does nothing, so every decision happens in onFinish. A failed
 * request leaves the body null, which ends in the failure toast. The outcome is either a toast or
 * a message to MoreFragment.upgradeHandler, with downloadUrl set first.
 */
package com.jaldalin.magicvideo.ui;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.model.VersionInfo;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.ToastUtils;

import java.util.List;

import org.apache.http.Header;

class VersionCheckResponseHandler extends AsyncHttpResponseHandler {
	
	final MoreFragment fragment;
	/**
	 * Null until onSuccess; null or empty in onFinish means the check failed.
	 */
	private String responseBody;
	
	VersionCheckResponseHandler(MoreFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		this.responseBody = new String(responseBody);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		
	}

	@Override
	public void onFinish() {
		// The progress dialog from the upgrade item is closed first, whatever the result.
		if(null != fragment.progressDialog && fragment.progressDialog.isShowing()) {  
			fragment.progressDialog.dismiss();
			fragment.progressDialog.cancel();
        }
		if (TextUtils.isEmpty(responseBody)) {
			ToastUtils.showToast(fragment.getActivity(), R.string.check_version_failed);
			return;
		} else {
			LogUtil.log("version=>" + responseBody);
			List<?> versionInfos = ObjFactoryManager.getGsonParser().parseList(responseBody, VersionInfo.class);
			if (versionInfos != null) {
				LogUtil.log("versionInfos");
				try {
					// Version names become integers by dropping the dots and a -debug suffix, e.g.
					// 1.2.3-debug gives 123; any other text left over makes parseInt throw, which
					// shows the failure toast.
					int curVersion = 
							Integer.parseInt(fragment.getActivity().getPackageManager()
								.getPackageInfo(fragment.getActivity().getPackageName(), 0).versionName
								.replace(".", "").replace("-debug", ""));
					LogUtil.log("curVersion " + curVersion);
					for(Object obj : versionInfos){
						VersionInfo versionInfo = (VersionInfo)obj;
						// Only entries with version id 1 are compared; the others are skipped.
						if(versionInfo.getVersionID() == 1){
							int useVersion = Integer.parseInt(versionInfo.getUseVersion().replace(".", ""));
							LogUtil.log("useVersion " + useVersion);
							// Below the minimum usable version the app is blocked (message 1);
							// otherwise, below the newest version an upgrade is offered (message
							// 2). E.g. current 120, usable 110 and newest 130 give message 2.
							if(curVersion < useVersion){
								//disabled
								fragment.downloadUrl = versionInfo.getDownLoadClient();
	    	            		fragment.upgradeHandler.sendEmptyMessage(1);
	    	            		return;
							} else {
								int neweastVersion = Integer.parseInt(versionInfo.getVersionNumber().replace(".", ""));
								LogUtil.log("neweastVersion " + neweastVersion);
								if(curVersion < neweastVersion){
									//old
									fragment.downloadUrl = versionInfo.getDownLoadClient();
		    	            		fragment.upgradeHandler.sendEmptyMessage(2);
		    	            		return;
								}
							}
						}
					}
				} catch (Exception e) {
					LogUtil.log(e);
					ToastUtils.showToast(fragment.getActivity(), R.string.check_version_failed);
					return;
				}
			} else {
				ToastUtils.showToast(fragment.getActivity(), R.string.check_version_failed);
				return;
			}
		}
		// Reached when no entry triggered a message, including when no entry has id 1.
		ToastUtils.showToast(fragment.getActivity(), R.string.current_version_newest);
	}
	
}
