/*
 * Shows a GIF full screen and, depending on intent_type, either starts making a new GIF from a
 * resource or shares one that was already made. onCreate reads the extras and posts message 0 to
 * the Handler. handleMessage then calls loadGif, which for type 0 shows the cached sample or
 * downloads it with a DownloadTask in mode 0, and for type 1 plays the given path. For type 0 the
 * button runs prepareGif, which downloads and unpacks the resource zip in mode 1 if it is missing
 * and then opens the make dialog. The fields gifInf, sampleDir and gifDir are set on the UI thread
 * before the DownloadTask that reads them is started.
 */
package com.jaldalin.magicvideo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.model.ResGifInf;
import com.jaldalin.magicvideo.ui.adapter.MyMakeAdapter;
import com.jaldalin.magicvideo.ui.resource.GetPhotoActivity;
import com.jaldalin.magicvideo.ui.widget.CircleProgressBar;
import com.jaldalin.magicvideo.ui.widget.CornerListView1;
import com.jaldalin.magicvideo.ui.widget.GifView1;
import com.jaldalin.magicvideo.util.CountingInputStream;
import com.jaldalin.magicvideo.util.FileUtil;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.ToastUtils;
import com.jaldalin.magicvideo.util.UrlUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class GifShowActivity extends ActionBarActivity implements Handler.Callback, View.OnClickListener, AdapterView.OnItemClickListener {

	@Override
	public boolean handleMessage(Message msg) {
		// Message 0 is the only one handled. Returning false lets the Handler's own handleMessage
		// run as well, and that method does nothing for a plain Handler.
		switch (msg.what) {
		case 0:
			loadGif();
			break;

		default:
			break;
		}
		return false;
	}

	Intent intent;
	private ViewGroup container;
	private GifView1 gifView;
	private CircleProgressBar progressBar;
	private Handler handler;
	private String gifPath;
	private Button actionButton;
	private ResGifInf gifInf;
	/**
	 * Type 0 means make from the ResGifInf resource and type 1 means show and share the file at
	 * gifPath. When the extra is missing it is -1, so nothing loads and the button does nothing.
	 */
	private int intentType;
	private Dialog makeDialog;
	private View transView;

	private final String sampleSubDir = File.separator + "gifSampleRes";
	private final String gifSubDir = File.separator + "gifRes";
	private String sampleDir;
	private String gifDir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gif_show_popupwindow);
		getSupportActionBar().hide();
		intent = getIntent();
		handler = new Handler(this);

		container = (ViewGroup) findViewById(R.id.parent);
		container.setOnClickListener(this);
		transView = findViewById(R.id.trans_view);
		progressBar = (CircleProgressBar) findViewById(R.id.progress_bar);
		actionButton = (Button) findViewById(R.id.button);
		actionButton.setOnClickListener(this);

		// For type 0 the make dialog is built here but shown only once the resource files are on
		// disk.
		intentType = intent.getIntExtra("intent_type", -1);

		if (intentType == 0) {
			gifInf = (ResGifInf) intent.getSerializableExtra("gif_res");

			showMakeDialog();
		} else {
			gifPath = intent.getStringExtra("gif_path");

			actionButton.setText(R.string.my_make_gif_to_share);
		}

		// Posting the message instead of calling loadGif directly defers the file check and view
		// insertion until after onCreate has returned.
		handler.sendEmptyMessageDelayed(0, 10);
	}

	private void showMakeDialog() {
		makeDialog = new Dialog(this, R.style.bgTransparent);
		makeDialog.getWindow().setContentView(R.layout.my_make);
		makeDialog.setCanceledOnTouchOutside(false);
		CornerListView1 listView = (CornerListView1) makeDialog.findViewById(R.id.make_lists);
		listView.setAdapter(new MyMakeAdapter(this));
		listView.setOnItemClickListener(this);
		makeDialog.findViewById(R.id.make_cancal_btn).setOnClickListener(this);
	}

	private void loadGif() {
		if (intentType == 0) {
			sampleDir = MyApplication.getMediaDir() + sampleSubDir;
			// The sample is cached as <code>+gif. The "+" takes the place of the dot, the same
			// renaming DownloadTask applies to zip entries.
			String saveName = sampleDir + File.separator + gifInf.getResourcesGifCode() + "+gif";

			if (new File(saveName).exists()) {
				showGif(saveName);
			} else {
				// The button stays disabled while the download runs, so a second task cannot
				// start. onPostExecute re-enables it whether the download succeeded or failed.
				actionButton.setEnabled(false);
				progressBar.setProgress(0);
				progressBar.setVisibility(View.VISIBLE);
				new DownloadTask(saveName, 0).execute();
			}
		} else {
			if (1 == intentType) {
				showGif(gifPath);
			}
		}
	}

	private void showGif(String path) {
		gifView = new GifView1(this);
		gifView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Adding at index 0 puts the GIF behind the container's other children, so the button and
		// progress bar stay drawn on top of it.
		container.addView(gifView, 0);
		gifView.setPathToPlay(path, container);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the background closes the activity. The button and dialog have their own cases
		// below.
		case R.id.parent:
			finish();
			break;

		case R.id.button:
			if (intentType == 0) {
				prepareGif();
			} else if (1 == intentType) {
				shareGif();
			}
			break;
		case R.id.make_cancal_btn:
			if (makeDialog != null) {
				makeDialog.dismiss();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (makeDialog != null) {
			makeDialog.dismiss();
		}

		// Rows 0 and 1 open GetPhotoActivity with getPhotoWay 0 or 1, and the picked photo comes
		// back in onActivityResult. Row 2 hands the resource to HistoryAvatarActivity as
		// intent_type 1 and closes this screen.
		switch (position) {
		case 0:
			Intent intent01 = new Intent(this, GetPhotoActivity.class);
			intent01.putExtra("getPhotoWay", 0);
			startActivityForResult(intent01, 0);
			break;
		case 1:
			Intent intent02 = new Intent(this, GetPhotoActivity.class);
			intent02.putExtra("getPhotoWay", 1);
			startActivityForResult(intent02, 0);
			break;
		case 2:
			Intent intent03 = new Intent(this, HistoryAvatarActivity.class);
			intent03.putExtra("intent_type", 1);
			intent03.putExtra("resGifInf", gifInf);
			startActivity(intent03);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 111 with non-null data is handled. The photo Uri and gifInf go on to
		// MattingActivity. An exception on this path shows the failure toast instead.
		if (resultCode == 111 && data != null) {
			try {
				Uri mUri = data.getData();
				if (mUri != null) {
					LogUtil.log("mPhotoUri   " + mUri);
					Intent intent = new Intent(this, MattingActivity.class);
					intent.setData(mUri);
					intent.putExtra("intent_type", 1);
					intent.putExtra("resGifInf", gifInf);
					startActivity(intent);

					finish();
				}
			} catch (Exception e) {
				Toast.makeText(this, R.string.get_photo_faild_toast_text, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void prepareGif() {
		String resCode = gifInf.getResourcesGifCode();
		gifDir = MyApplication.getMediaDir() + File.separator + "gifRes";
		String saveDir = gifDir + File.separator + resCode;

		File resDir = new File(saveDir);
		// The resource counts as ready only when both files exist in gifRes/<code>. For example,
		// an unpacked zip entry <code>/<code>.gif lands at gifRes/<code>/<code>+gif after the dot
		// is replaced.
		String resName1 = resDir + File.separator + resCode + "+gif";
		String resName2 = resDir + File.separator + resCode + "+xml";

		if (new File(resName1).exists() && new File(resName2).exists()) {
			if (makeDialog != null) {
				makeDialog.show();
			}
		} else {
			actionButton.setEnabled(false);
			transView.setVisibility(View.VISIBLE);
			progressBar.setProgress(0);
			progressBar.setVisibility(View.VISIBLE);
			// Mode 1 takes no target path, because the task unpacks under gifDir.
			new DownloadTask(null, 1).execute();
		}
	}

	private void shareGif() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();

		oks.addHiddenPlatform(QZone.NAME);
		oks.addHiddenPlatform(WechatMoments.NAME);
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// Shares the local GIF file. QZone and WechatMoments are hidden from the platform list
		// above.
		oks.setImagePath(gifPath);
		// 是否去除分享完成的对话框显示
		oks.setSilent(true);
		oks.setShareContentCustomizeCallback(new GifShowShareCustomizer(this));
		// 启动分享界面
		oks.show(this);
	}

	/**
	 * Mode 0 writes one sample file to targetPath. Mode 1 unpacks a zip under gifDir. Any
	 * exception removes what was written and ends with false, which shows the failure toast.
	 */
	private class DownloadTask extends AsyncTask<Void, Integer, Boolean> {

		private int mode;
		private String targetPath;
		/**
		 * Taken from Content-Length, which is -1 when the server sends none. For that reason
		 * progress is only published when this value is positive.
		 */
		private int totalBytes;
		private int downloadedBytes = 0;
		private File targetFile;

		public DownloadTask(String path, int mode) {
			this.targetPath = path;
			this.mode = mode;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			HttpURLConnection conn = null;
			InputStream inputStream = null;
			try {
				URL url = null;
				if (mode == 0) {
					url = new URL(UrlUtil.getFullUrl(gifInf.getLocalExampleGif()));
					targetFile = new File(sampleDir);
				} else if (mode == 1) {
					url = new URL(UrlUtil.getFullUrl(gifInf.getGifUrl()));
					targetFile = new File(gifDir);
				}

				// The length and the data come from the same connection.
				conn = (HttpURLConnection) url.openConnection();
				totalBytes = conn.getContentLength();
				inputStream = conn.getInputStream();

				// Creates sampleDir or gifDir before any output file is opened inside it.
				if (!targetFile.exists() && !targetFile.isDirectory()) {
					targetFile.mkdirs();
				}

				if (mode == 0) {
					// 采样图，单个文件gif
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					byte[] temp = new byte[2048];
					int count;
					byte[] readData;
					int length;
					FileOutputStream output = new FileOutputStream(targetPath);
					try {
						// Each chunk passes through outputStream and is then written out. Progress
						// is a whole percent: for example, 51200 of 204800 bytes gives 25.
						while ((count = inputStream.read(temp)) != -1) {
							outputStream.write(temp, 0, count);
							readData = outputStream.toByteArray();
							output.write(readData);
							outputStream.reset();
							length = readData.length;
							downloadedBytes += length;
							if (totalBytes > 0) {
								publishProgress(downloadedBytes * 100 / totalBytes);
							}
						}
					} finally {
						output.close();
					}
					// Returning here skips the zip branch. The finally block still disconnects,
					// and closing the stream a second time there is harmless.
					inputStream.close();
					return true;
				}

				// Zip
				File zipFolder = new File(targetFile, gifInf.getResourcesGifCode());
				if (!zipFolder.exists() && !zipFolder.isDirectory()) {
					zipFolder.mkdirs();
				}

				// The compressed bytes read so far are counted, to match totalBytes.
				CountingInputStream countingStream = new CountingInputStream(inputStream);
				ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(countingStream));
				// Reassigned so that the finally block closes the ZipInputStream, which closes the
				// streams it wraps.
				inputStream = zipInputStream;

				ZipEntry zipEntry = null;
				// Entry paths are resolved against gifDir, not zipFolder, so entries carry their
				// own folder prefix.
				while ((zipEntry = zipInputStream.getNextEntry()) != null) {
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					byte[] temp = new byte[2048];
					int count;
					byte[] readData;
					String entryName = zipEntry.getName();
					LogUtil.log("Entry from Zipped file: " + entryName);

					if (zipEntry.isDirectory()) {
						LogUtil.log("Entry is a Folder");
						File entryFolder = resolveEntry(gifDir, entryName);
						if (!entryFolder.isDirectory()) {
							entryFolder.mkdirs();
						}
					} else {
						LogUtil.log("Entry is a File");
						// The dot-to-plus renaming happens before resolveEntry, so the bounds
						// check applies to the final on-disk name.
						File filePath = resolveEntry(gifDir, entryName.replace(".", "+"));
						FileOutputStream output = new FileOutputStream(filePath);
						try {
							while ((count = zipInputStream.read(temp)) != -1) {
								outputStream.write(temp, 0, count);
								readData = outputStream.toByteArray();
								output.write(readData);
								outputStream.reset();
								if (totalBytes > 0) {
									// Progress is measured in compressed bytes read. For example,
									// a count of 102400 against a totalBytes of 409600 gives 25.
									publishProgress(countingStream.getCount() * 100 / totalBytes);
								}
							}
						} finally {
							output.close();
						}
						zipInputStream.closeEntry();
					}
				}
				zipInputStream.close();
				return true;
			} catch (Exception e) {
				if (mode == 0) {
					new File(targetPath).delete();
				} else {
					FileUtil.deleteFile(new File(gifDir, gifInf.getResourcesGifCode()));
				}
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			return false;
		}

		/**
		 * Both paths are made canonical so that "..", "." and links are resolved first. Appending
		 * the separator keeps a sibling such as gifRes2/x from passing as inside gifRes. An entry
		 * like ../x resolves outside the base and throws.
		 */
		private File resolveEntry(String baseDir, String entryName) throws IOException {
			File base = new File(baseDir).getCanonicalFile();
			File entry = new File(base, entryName).getCanonicalFile();
			if (!entry.equals(base) && !entry.getPath().startsWith(base.getPath() + File.separator)) {
				throw new IOException("Zip entry outside target directory: " + entryName);
			}
			return entry;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progressBar.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// transView is only shown by prepareGif, but it is hidden here in both modes because
			// hiding it again has no effect.
			transView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			actionButton.setEnabled(true);
			if (result) {
				if (mode == 0) {
					showGif(targetPath);
				} else if (1 == mode) {
					if (makeDialog != null) {
						makeDialog.show();
					}
				}

			} else {
				ToastUtils.showToast(GifShowActivity.this, "资源加载失败");
			}
		}

	}

}
