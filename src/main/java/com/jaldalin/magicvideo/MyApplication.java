package com.jaldalin.magicvideo;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.jaldalin.ad.AdSDK;
import com.jaldalin.magicvideo.database.MySqliteOpenHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * The application object. It holds what the whole app shares: the one database helper, the media
 * folders, the screen width and the image loader's display options; it starts the ad SDK.
 */
public class MyApplication extends Application {

	private static MyApplication instance;
	private static MySqliteOpenHelper dbHelper;
	private static DisplayImageOptions displayOptions;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		dbHelper = new MySqliteOpenHelper(this);
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(displayOptions)
				.build();
		ImageLoader.getInstance().init(config);
		AdSDK.init(this);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public static MySqliteOpenHelper getDBHelper() {
		return dbHelper;
	}

	/**
	 * The app's own folder: MagicVideo on external storage, or under the app's external files folder
	 * when no external storage is mounted, or under its internal files folder when that one is
	 * unavailable too (where HistoryAvatarActivity then looks for the heads).
	 * Templates, GIFs, heads and results live in sub-folders of it (videoRes, videoTrans,
	 * frameHeads, imageRes, gifRes, gifTrans, his_avatar).
	 */
	public static String getMediaDir() {
		File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : instance.getExternalFilesDir(null);
		if (root == null) {
			root = instance.getFilesDir();
		}
		return new File(root, Config.mAppName).getPath();
	}

	/** Where saved videos go, in the public Movies folder. */
	public static String getMoviesDir() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
				Config.mAppName).getPath();
	}

	/** Where saved GIFs and pictures go, in the public Pictures folder. */
	public static String getPicturesDir() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				Config.mAppName).getPath();
	}

	/** Screen width in pixels. */
	public static int getScreenWidth() {
		return instance.getResources().getDisplayMetrics().widthPixels;
	}

	public static DisplayImageOptions getDisplayOptions() {
		return displayOptions;
	}

	/**
	 * Tells every screen that shows the user (LoginUserInfoChangeReceiver) that the logged-in user
	 * changed.
	 */
	public static void sendLoginBroadcast() {
		instance.sendBroadcast(new Intent(Config.LOGIN_USER_INFO_CHANGE_BROADCAST_ACTION));
	}
}
