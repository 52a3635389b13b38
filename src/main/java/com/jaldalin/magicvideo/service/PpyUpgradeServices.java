/*
 * Downloads an APK from the URL given in the "downUrl" extra into
 * MagicVideo/upgrade/MagicVideo.apk on external storage, with a status-bar notification shown
 * meanwhile. onStartCommand sets the static isDownloading flag, builds the notification and starts
 * DownloadTask on a new thread. That task calls downloadFile and reports through the
 * UpgradeHandler: what=2 with a percent in arg1 during the copy, what=0 when bytes were saved, and
 * what=1 on any exception.
 */
package com.jaldalin.magicvideo.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.jaldalin.magicvideo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PpyUpgradeServices  extends Service{
	private String downloadUrl;
	private File upgradeDir=null;
	File apkFile = null;
	NotificationManager notificationManager = null;
	Notification notification = null;
	Intent intent = null;
	PendingIntent pendingIntent = null;
	public static boolean isDownloading = false;
	private String savePath = "MagicVideo/upgrade/";
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent!=null && intent.hasExtra("downUrl")){
			isDownloading=true;
			downloadUrl=intent.getStringExtra("downUrl");
			// The target paths are set only when external storage is mounted; otherwise upgradeDir
			// stays null, its use in DownloadTask throws, and the catch there reports what=1.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				upgradeDir = new File(Environment.getExternalStorageDirectory(), savePath);
				apkFile = new File(upgradeDir.getPath(), "MagicVideo.apk");
			}
			//notification init
			notificationManager = (NotificationManager) getSystemService("notification");
			notification = new Notification();
			this.intent = new Intent();
			this.intent.setPackage(getPackageName());
			pendingIntent=PendingIntent.getActivity(this, 0, this.intent, 0);//获得pendingIntent对象，点击状态栏时传递意图
			notification.icon=R.drawable.downurl_img;
			notification.tickerText="开始下载疯狂表脸";
			notification.setLatestEventInfo(this, "疯狂表脸", "正在下载", pendingIntent);//设置详细信息
			notification.contentView=new RemoteViews(getPackageName(), R.layout.update_content_view);
			// Id 0 lets a later notify with the same id update this notification rather than add
			// another.
			notificationManager.notify(0,notification);
			Thread thread = new Thread(new DownloadTask());
			thread.start();
		}
		return super.onStartCommand(intent, flags, startId);
	} 

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private Handler handler = new UpgradeHandler(this);

	class DownloadTask implements Runnable{//此处未使用AsyncTask类
		/**
		 * Obtained when the task is built, on the thread calling onStartCommand; the same message
		 * carries either the success or the failure code.
		 */
		Message message= handler.obtainMessage();
		public void run() {
			message.what=0;
			try {
				if (!upgradeDir.exists()) {
					upgradeDir.mkdirs();
				}
				if (!apkFile.exists()) {
					apkFile.createNewFile();
				}
				long len = downloadFile(downloadUrl, apkFile);
				// A download of zero bytes sends no message at all.
				if (len > 0) {
					handler.sendMessage(message);
				} 
			} catch (Exception ex) {
				ex.printStackTrace();//捕捉下载过程中的异常
				message.what = 1;
				handler.sendMessage(message);
			}
		}
	}

	public long downloadFile(String urlStr, File file) throws Exception {
		URL url = null;
		HttpURLConnection urlConn = null;
		long downLoadSize = 0;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			url = new URL(urlStr);
			urlConn = (HttpURLConnection) url.openConnection();
			// 设置 User-Agent
			urlConn.setRequestProperty("User-Agent", "PacificHttpClient");
			// 设置连接网络的超时时间
			urlConn.setConnectTimeout(10000);
			// 设置从请求的缓冲区读取主体的超时时间
			urlConn.setReadTimeout(20000);
			int fileSize = urlConn.getContentLength();
			int responseCode = urlConn.getResponseCode();
			// Only 404 is rejected here; for other error codes HttpURLConnection throws when the
			// input stream is opened.
			if (responseCode == 404) {
				throw new Exception("fail!");
			}

			in = urlConn.getInputStream();

			// 新建一个用来保存该数据的输出文件
			out = new FileOutputStream(file);

			byte[] buffer = new byte[1024];
			int len = 0;
			int hasDownloadPercent=0;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				downLoadSize += len;
				int tmp=(int)(100*downLoadSize/fileSize);
				Log.d("PpyUpgradeService","tmp "+tmp);
				// The first chunk always sends 10; after that a message goes out only when the
				// real percent exceeds the last sent value by more than 10, and each send adds 10.
				// E.g. with tmp at 1, 21, 31 the values sent are 10, 20, 30; at tmp 100 with 90
				// sent, 100 - 10 is not above 90, so 90 is the last progress value sent.
				if(hasDownloadPercent==0||tmp-10>hasDownloadPercent){
					hasDownloadPercent+=10;
					Message message= handler.obtainMessage();
					message.what=2;
					message.arg1=hasDownloadPercent;
					handler.sendMessage(message);
				}
			}
		} finally {
			// The connection and both streams are closed even when the copy throws, and the
			// exception still reaches DownloadTask.
			if (urlConn != null) {
				urlConn.disconnect();
			}
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}
		return downLoadSize;
	}
}
