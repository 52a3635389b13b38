/*
 * Turns messages from PpyUpgradeServices into updates of the upgrade notification and into the
 * install step. Code 2 shows progress, and code 1 marks failure with a notification that clears on
 * tap. Code 0 opens the downloaded apkFile in the package installer and stops the service, while
 * any other code only stops the service. Every notify call uses id 0, so each update replaces the
 * previous one.
 */
package com.jaldalin.magicvideo.service;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.util.StatusBarUtils;

class UpgradeHandler extends Handler {
	final PpyUpgradeServices upgradeServices;
	UpgradeHandler(PpyUpgradeServices _upgradeServices) {
		upgradeServices = _upgradeServices;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:// 下载失败
			upgradeServices.notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后自动清除该通知
			upgradeServices.notification.setLatestEventInfo(upgradeServices, "疯狂表脸", "下载失败,请点击重新下载!", upgradeServices.pendingIntent);
			upgradeServices.notificationManager.notify(0, upgradeServices.notification);
			break;
		case 2:
			// 这里就是该通知现在的ContentView
			upgradeServices.notification.contentView.setProgressBar(R.id.content_view_progress, 100, msg.arg1, false);
			// arg1 is a percent measured against the bar's maximum of 100, so 42 fills the bar
			// partway and shows 42%.
			upgradeServices.notification.contentView.setTextViewText(R.id.content_view_text1, "下载中" + msg.arg1 + "%");
			upgradeServices.notificationManager.notify(0, upgradeServices.notification);
			break;
		case 0:// 下载完成
			Uri uri = Uri.fromFile(upgradeServices.apkFile);
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setDataAndType(uri, "application/vnd.android.package-archive");
			// The new-task flag is needed because the activity is started from a Service context,
			// not an Activity.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			upgradeServices.startActivity(it);
			upgradeServices.notificationManager.cancelAll();
			StatusBarUtils.collapseStatusBar(upgradeServices.getApplicationContext());
			upgradeServices.stopService(upgradeServices.intent);
			break;
		default:
			upgradeServices.stopService(upgradeServices.intent);
			break;
		}
	}
}
