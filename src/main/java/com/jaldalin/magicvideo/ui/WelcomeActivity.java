/*
 * Runs the splash screen: it hides the navigation bar, checks the login state on the main thread
 * after 100 ms, and then does the slower work on a worker thread. That thread schedules a 2-second
 * minimum splash, creates the media directory, starts copying decoration assets into the external
 * files directory if they are missing, and refreshes the logged-in user from the server. Two
 * flags, decorationsReady and delayElapsed, gate the move to MainFragmentActivity: whichever of
 * the splash delay and the copy finishes second triggers it. Handler messages bring the copy start
 * and progress updates back to the main thread. The static block loads two native libraries when
 * the class is first initialised.
 */
package com.jaldalin.magicvideo.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.model.ResponseExecuteInfo;
import com.jaldalin.magicvideo.model.UserInfo;
import com.jaldalin.magicvideo.ui.widget.NumberProgressBar;
import com.jaldalin.magicvideo.util.FileUtil;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.PreferenceStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

@TargetApi(14)
public class WelcomeActivity extends Activity implements Handler.Callback, Runnable {
	
	/**
	 * Set when decorations exist, are copied, fail to copy, or cannot be stored; one of the two
	 * gates for leaving the splash.
	 */
	private boolean decorationsReady = false;
	/**
	 * Set when the 2-second LOGIN_STATE message arrives; the other gate.
	 */
	private boolean delayElapsed = false;

	/**
	 * Message codes for handleMessage; all of them run on the main thread through the handler
	 * created in onCreate.
	 */
	private static final int LOGIN_STATE = 0;
	private static final int SHOW_PROGRESS = 1;
	private static final int INIT_DECORATION = 2;
	private static final int LOAD_DECORATION = 3;
	private static final int CHECK_LOGIN_STATE = 4;

	private Handler handler;
	private NumberProgressBar progressBar;

	private AssetManager assetManager;

	private File externalFilesDir;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case LOGIN_STATE:
			// The flag is set before the check, so a copy that finishes later sees it and resends
			// LOGIN_STATE to leave the splash.
			delayElapsed = true;
			if (decorationsReady) {
				startActivity(new Intent(this, MainFragmentActivity.class));
				finish();
			}
			break;
		case SHOW_PROGRESS:
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
			break;
		case INIT_DECORATION:
			// The task is started here on the main thread rather than in run(), because
			// AsyncTask.execute has to be called from the main thread.
			new DecorationCopyTask().execute();
			break;
		case LOAD_DECORATION:
			// msg.obj is the Integer percentage from publishProgressToHandler.
			if (progressBar != null) {
				progressBar.setProgress((Integer) msg.obj);
			}
			break;
		case CHECK_LOGIN_STATE:
			checkLoginState();
			break;
		default:
			break;
		}
		return true;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 14) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);//隐藏导航栏
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉信息栏
		}
		setContentView(R.layout.activity_welcome);
		handler = new Handler(this);
		progressBar = (NumberProgressBar)findViewById(R.id.number_progress_bar);
		// The login check runs on the main thread at least 100 ms after onCreate.
		handler.sendEmptyMessageDelayed(CHECK_LOGIN_STATE, 100);
	}

	private void checkLoginState() {
		// Stays 0 if the package lookup fails, which skips both version-25 branches below.
		int versionCode = 0;
		try {
	    	versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
		UserInfo userInfo = ObjFactoryManager.getUserApi().getLoginUser();
		// The "delLoginer" flag makes the version-25 step run once; after it is saved, both
		// branches do nothing.
		boolean hasSetLoginer = PreferenceStore.getBoolean(WelcomeActivity.this, "delLoginer", false);
		if (userInfo == null) {
			if (25 == versionCode && !hasSetLoginer) {
				PreferenceStore.saveBoolean(WelcomeActivity.this, "delLoginer", true);
			}
		} else {
			LogUtil.debug("WelcomeActivity", "userInfo != null");
			// With a logged-in user on version 25, all users are logged out before the flag is
			// saved; with no user only the flag is saved.
			if (25 == versionCode && !hasSetLoginer) {
				ObjFactoryManager.getUserApi().logoutAllUsers(userInfo);
				PreferenceStore.saveBoolean(WelcomeActivity.this, "delLoginer", true);
			}
		}
		// The rest of startup, in run(), goes to a new thread so file and asset work stays off the
		// main thread.
		new Thread(this).start();
	}

	@Override
	public void run() {
		// 短时间暂停，只显示图标，不做其他处理
		handler.sendEmptyMessageDelayed(LOGIN_STATE, 2000);

		// 检查本地路径是否存在
		File videoFile = new File(MyApplication.getMediaDir());
		// mkdirs also creates any missing parent directories of the media path.
		if (!videoFile.exists()) {
			videoFile.mkdirs();
		}
		externalFilesDir = getExternalFilesDir(null);
		// Null when external storage is unavailable; the copy is then skipped and the app goes on
		// without decorations.
		if (externalFilesDir == null) {
			decorationsReady = true;
		} else {
			// 检查装饰是否存在
			assetManager = getAssets();
			// 检查是否需要删除装饰
			if (!PreferenceStore.getBoolean(WelcomeActivity.this, "delDecorations", false)) {
				FileUtil.deleteFile(externalFilesDir);
				PreferenceStore.saveBoolean(WelcomeActivity.this, "delDecorations", true);
			} 
			// One known decoration file stands for the whole set; its name uses '+' in place of
			// '.', matching the names copyAsset writes.
			File hairTest = new File(externalFilesDir, "decorations/Hair/Hair_18@2x+png");
			if (hairTest.exists()) {//存在
				decorationsReady = true;
				LogUtil.debug("hasCopyAssets");
			} else {//不存在就拷贝进来
				// Showing the progress bar and starting the copy are posted to the main thread
				// because run() is on a worker thread.
				handler.sendEmptyMessage(SHOW_PROGRESS);
				assetManager = getAssets();
				handler.sendEmptyMessage(INIT_DECORATION);
			}
		} 
		UserInfo userInfo = ObjFactoryManager.getUserApi().getLoginUser();
		if (userInfo != null) {
			// Type 0 makes the handler save the fetched user, broadcast the login and start the
			// lottery record sync.
			ObjFactoryManager.getUserApi().fetchUserInfo(userInfo.getUserID(), new UserInfoResponseHandler(0));
		}
	}

	/**
	 * Copies the decorations off the main thread, reports percent progress, and marks the
	 * decorations ready when done.
	 */
	private class DecorationCopyTask extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			return copyMissingAssets(params);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			publishProgressToHandler(values);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onCopyFinished(result);
		}

		/**
		 * 将assets中的装饰复制到本地
		 * 
		 * @param params
		 */
		protected Boolean copyMissingAssets(Void... params) {
			try {
				List<String> missingAssets = new ArrayList<String>();
				for (String directory : assetManager.list("decorations")) {
					for (String filename : assetManager.list("decorations/" + directory)) {
						String assetName = "decorations/" + directory + "/" + filename;
						if (!new File(externalFilesDir, assetName.replace(".", "+")).exists()) {
							missingAssets.add(assetName);
						}
					}
				}

				int numTotal = missingAssets.size();
				for (int i = 0; i < numTotal; i++) {
					copyAsset(missingAssets.get(i));
					// Multiplying before dividing keeps the percentage from truncating: with 40
					// files, i = 9 gives 100 * 10 / 40 = 25, and the last file always gives 100.
					// With no missing files the loop never runs, so nothing is divided.
					publishProgress(100 * (i + 1) / numTotal);
				}
			} catch (Exception e) {
				// Any failure makes the task return false; what is still missing is copied at the
				// next start.
				LogUtil.logException(e);
				return false;
			}
			return true;
		}

		protected void publishProgressToHandler(Integer... values) {
			// values[0] is the latest percentage, forwarded as a LOAD_DECORATION message.
			handler.obtainMessage(LOAD_DECORATION, values[0]).sendToTarget();
		}

		protected void onCopyFinished(Boolean result) {
			// A failed copy does not keep the splash showing; the app goes on without the
			// decorations that are missing.
			decorationsReady = true;
			// If the 2-second message already ran, it found decorationsReady false and did
			// nothing, so LOGIN_STATE is sent again; otherwise the pending delayed message leaves
			// the splash.
			if (delayElapsed) {
				handler.sendEmptyMessage(LOGIN_STATE);
			}
		}

		protected File copyAsset(String filename) throws IOException {
			InputStream in = assetManager.open(new File(filename).getPath());
			try {
				// Every '.' in the asset path becomes '+', e.g. "decorations/Hair/a.png" is
				// written as "decorations/Hair/a+png" under the external files directory.
				File destFile = new File(externalFilesDir, filename.replace(".", "+"));
				// Creates the destination's directory folders before the stream is opened.
				destFile.getParentFile().mkdirs();

				OutputStream out = new FileOutputStream(destFile);
				try {
					byte[] buffer = new byte[1024];
					int read;
					while ((read = in.read(buffer)) != -1) {
						// On a zero-byte read, one byte is read directly so the loop still
						// advances; -1 from that read ends the copy.
						if (read == 0) {
							read = in.read();
							if (read < 0) {
								break;
							}
							out.write(read);
							continue;
						}
						out.write(buffer, 0, read);
					}
				} finally {
					// The inner finally closes the output before the outer one closes the input,
					// each even when the copy throws.
					out.close();
				}
				return destFile;
			} finally {
				in.close();
			}
		}

	}
	static {
		// Runs once when the class is initialised; if a library cannot be loaded, an
		// UnsatisfiedLinkError is thrown before the activity can start.
		System.loadLibrary("myffmpeg");
		System.loadLibrary("watermark"); //加载添加动态水印的.so库
	}
	/**
	 * callbackType selects how a reply is handled: 0 is the startup user fetch, 1 is a
	 * lottery-completion reply, and 2 is the user refresh that follows it.
	 */
	class UserInfoResponseHandler extends AsyncHttpResponseHandler {

		final WelcomeActivity activity = WelcomeActivity.this;
		private int callbackType;
		/**
		 * Set only by the two-argument constructor; type 1 uses it to delete the local lottery
		 * record.
		 */
		private int lotteryRecordId;

		public UserInfoResponseHandler(int callbackType) {
			this.callbackType = callbackType;
		}

		public UserInfoResponseHandler(int callbackType, int lotteryRecordId) {
			this.callbackType = callbackType;
			this.lotteryRecordId = lotteryRecordId;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String response = new String(responseBody);

			if (!TextUtils.isEmpty(response)) {
				if (callbackType == 0) {
					LogUtil.debug("WelcomeActivity", "getUserInfoByUserID onSuccess response " + response);
					UserInfo userInfo = ObjFactoryManager.getGsonParser().parse(response, UserInfo.class);
					if (userInfo != null) {
						LogUtil.debug("WelcomeActivity", "getUserInfoByUserID serverUserInfo hasMoney "
								+ userInfo.getHasMoney());
						// The broadcast and the sync thread happen only when saveUser returns
						// true.
						if (ObjFactoryManager.getUserApi().saveUser(userInfo)) {
							MyApplication.sendLoginBroadcast();
							new Thread(new LotteryRecordSyncTask(this, userInfo)).start();
						}
					}
				} else if (callbackType == 1) {
					LogUtil.debug("WelcomeActivity", "endedToLottery onSuccess response " + response);
					ResponseExecuteInfo executeInfo = ObjFactoryManager.getGsonParser().parse(response,
							ResponseExecuteInfo.class);
					// ExecuteInfo 1 means success: the local record is deleted and the user is
					// fetched again with type 2.
					if (executeInfo != null && 1 == executeInfo.getExecuteInfo()) {
						LogUtil.debug("WelcomeActivity", "deleteLotteryRecord " + ObjFactoryManager.getLotteryApi().deleteLotteryRecord(lotteryRecordId));
						// 成功后更新用户信息
						UserInfo userInfo = ObjFactoryManager.getUserApi().getLoginUser();
						if (userInfo != null) {
							ObjFactoryManager.getUserApi().fetchUserInfo(userInfo.getUserID(), new UserInfoResponseHandler(2));
						}
					}
				} else if (callbackType == 2) {
					LogUtil.debug("WelcomeActivity", "getUserInfoByUserID onSuccess response " + response);
					UserInfo serverUser = ObjFactoryManager.getGsonParser().parse(response, UserInfo.class);
					if (serverUser != null) {
						LogUtil.debug("WelcomeActivity", "getUserInfoByUserID serverUserInfo hasMoney " + serverUser.getHasMoney());
						// Same save and broadcast as type 0, but no sync thread is started, so the
						// chain of requests ends here.
						if (ObjFactoryManager.getUserApi().saveUser(serverUser)) {
							LogUtil.debug("WelcomeActivity", "addLoginUserInfo true");
							MyApplication.sendLoginBroadcast();
						}
					}
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

		}

	}

}
