package com.jaldalin.magicvideo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jaldalin.magicvideo.Host;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.library.pulltorefresh.PullToRefreshBase;
import com.jaldalin.magicvideo.model.ResVideoInf;
import com.jaldalin.magicvideo.model.UserMakeVideo;
import com.jaldalin.magicvideo.service.WatermarkService;
import com.jaldalin.magicvideo.util.NativeCallJava;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import stubserver.StubServer;

/**
 * Sharing a made video (upload first, then the share with the server's link) and the two pages of
 * my videos: the made ones not yet uploaded and the user's uploaded ones.
 */
@RunWith(RobolectricTestRunner.class)
public class MyVideosTest extends ScreenTestBase {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void aSignedOutUserSignsInFirstThenTheVideoIsUploadedAndSharedWithTheServersLink() throws Exception {
		ResVideoInf template = template("v1001");
		SaveAndShareActivity activity = Host.start(SaveAndShareActivity.class,
				new Intent(context, SaveAndShareActivity.class).putExtra("resVideoInf", template));
		String made = make(template);
		assertTrue(Host.runUntil(() -> made.equals(activity.videoPath) && !activity.progressPopup.isShowing(), 20000));

		((GridView) activity.findViewById(R.id.share_grid)).performItemClick(null, 2, 2);
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(AppLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		shadowOf(activity).receiveResult(login.intent, signIn(), null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.dialog_title_edit)).setText("My cake");
		((EditText) dialog.findViewById(R.id.dialog_content_edit)).setText("Look at me");
		dialog.findViewById(R.id.cometoshare_linear).performClick();

		UpOrDownVideoActivity upload = follow(activity);
		assertEquals("100%", upload.progressText.getText().toString());
		Map<String, Object> row = StubServer.find("RecordMakeVideo", "MakeVideoTitle", "我给大家送来祝福啦，My cake");
		assertNotNull(row);
		assertEquals("小伙伴们快来围观呐，Look at me", row.get("MakeVideoSummary"));
		assertTrue(StubServer.file((String) row.get("ScreenshotUrl")).length > 0);
		assertEquals(new File(made).length(), StubServer.file((String) row.get("MakeVideoLocalUrl")).length);

		assertEquals(QQ.NAME, OnekeyShare.lastPlatform.getName());
		assertEquals("http://makevideo.vendor.example/recordmakevideo/index/" + row.get("RecordMakeVideoID"),
				OnekeyShare.lastShare.getUrl());
		assertEquals("小伙伴们快来围观呐，Look at me", OnekeyShare.lastShare.getTitle());
		assertEquals(1, started(activity, WheelLotteryActivity.class).getIntExtra("lotteryType", -1));
	}

	@Test
	public void theMadeVideosAreListedNewestFirstPlayedDeletedAndSharedAfterTheirUpload() throws Exception {
		String older = make(template("v1001"));
		new File(older).setLastModified(System.currentTimeMillis() - 60000);
		String newer = make(template("v1002"));
		signIn();
		MainFragmentActivity main = Host.start(MainFragmentActivity.class, null);
		main.findViewById(R.id.my_videos).performClick();
		MyVideoWillUploadFragment page = (MyVideoWillUploadFragment) page(main, 0);
		assertTrue(Host.runUntil(() -> page.adapter.getCount() == 2, 10000));
		assertEquals(Arrays.asList(newer, older), Arrays.asList(page.adapter.getItem(0), page.adapter.getItem(1)));

		click(page.adapter, 0, R.id.play_image_btn);
		assertTrue(Host.runUntil(() -> page.videoView.isPlaying(), 10000));
		assertEquals(newer, page.videoPath);

		main.findViewById(R.id.edit_btn).performClick();
		click(page.adapter, 1, R.id.delete_layout);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.negative_button).performClick();
		assertFalse(new File(older).getParentFile().exists());
		assertEquals(Arrays.asList(newer), page.videoPaths);

		click(page.adapter, 0, R.id.share_layout);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_title_edit)).setText("Second");
		((EditText) dialog.findViewById(R.id.dialog_content_edit)).setText("Again");
		dialog.findViewById(R.id.cometoshare_linear).performClick();
		follow(main);
		Map<String, Object> row = StubServer.find("RecordMakeVideo", "MakeVideoSummary", "小伙伴们快来围观吧，Again");
		assertEquals("http://makevideo.vendor.example/recordmakevideo/index/" + row.get("RecordMakeVideoID"),
				OnekeyShare.lastShare.getUrl());
		assertEquals(0, page.adapter.getCount());
		assertEquals(null, ObjFactoryManager.getUserMakeVideoApi().getUserMakeVideoByUrl(newer));

		main.findViewById(R.id.was_upload).performClick();
		MyVideoWasUploadFragment uploaded = (MyVideoWasUploadFragment) page(main, 1);
		assertTrue(Host.runUntil(() -> uploaded.adapter.getCount() > 0
				&& row.get("RecordMakeVideoID").equals(((UserMakeVideo) uploaded.adapter.getItem(0)).getRecordMakeVideoID()), 10000));
	}

	@Test
	public void theUploadedVideosComePagedFromTheServerArePlayedWithTheCountSentAndDeletedThere() throws Exception {
		signIn();
		int userId = ObjFactoryManager.getUserApi().getLoginUser().getUserID();
		File clip = new File(context.getCacheDir(), "clip.mp4");
		Files.write(clip.toPath(), StubServer.file("/UpLoadFile/MakeVideo/1.mp4"));
		int[] uploaded = {0};
		for (int i = 0; i < 21; i++) {
			ObjFactoryManager.getUserMakeVideoApi().uploadMakeVideo(context, userId, 1001, "Clip " + i, "Mine", 1,
					clip.getPath(), clip.getPath(), new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int status, Header[] headers, byte[] body) {
							uploaded[0]++;
						}

						@Override
						public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
						}
					});
		}
		assertTrue(Host.runUntil(() -> uploaded[0] == 21, 10000));
		List<Object> mine = new ArrayList<Object>();
		for (Map<String, Object> video : StubServer.table("RecordMakeVideo")) {
			if (video.get("UserID").equals(userId)) {
				mine.add(0, video.get("RecordMakeVideoID"));
			}
		}
		MainFragmentActivity main = Host.start(MainFragmentActivity.class, null);
		main.findViewById(R.id.my_videos).performClick();
		MyVideoWasUploadFragment page = (MyVideoWasUploadFragment) page(main, 1);
		main.findViewById(R.id.was_upload).performClick();
		assertTrue(Host.runUntil(() -> page.adapter.getCount() == 20, 10000));
		pullUp(page.getView().findViewById(R.id.grid_view));
		assertTrue(Host.runUntil(() -> page.adapter.getCount() == mine.size(), 10000));
		List<Object> shown = new ArrayList<Object>();
		for (int i = 0; i < page.adapter.getCount(); i++) {
			shown.add(((UserMakeVideo) page.adapter.getItem(i)).getRecordMakeVideoID());
		}
		assertEquals(mine, shown);

		Map<String, Object> first = StubServer.find("RecordMakeVideo", "RecordMakeVideoID", mine.get(0));
		int hotValue = (Integer) first.get("RecordHotValue");
		click(page.adapter, 0, R.id.play_image_btn);
		assertTrue(Host.runUntil(() -> page.videoView.isPlaying() && first.get("RecordHotValue").equals(hotValue + 1), 10000));

		main.findViewById(R.id.edit_btn).performClick();
		click(page.adapter, 1, R.id.delete_layout);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.negative_button).performClick();
		assertTrue(Host.runUntil(() -> page.adapter.getCount() == mine.size() - 1, 10000));
		assertEquals(null, StubServer.find("RecordMakeVideo", "RecordMakeVideoID", mine.get(1)));
		assertEquals(mine.get(2), ((UserMakeVideo) page.adapter.getItem(1)).getRecordMakeVideoID());
	}

	/** Pulls the list up at its end, as a finger does. */
	static void pullUp(PullToRefreshBase<?> view) throws Exception {
		view.getRefreshableView().setSelection(view.getRefreshableView().getCount() - 1);
		Host.run(100);
		long time = SystemClock.uptimeMillis();
		float[] ys = {view.getHeight() - 10, view.getHeight() - 40, view.getHeight() / 2, 10};
		for (int i = 0; i < ys.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 100, 10, 0));
	}

	/** The page of my videos at this index, opened from the left menu. */
	static Fragment page(MainFragmentActivity main, int index) throws Exception {
		assertTrue(Host.runUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyVideosFragment, 10000));
		Fragment videos = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		return videos.getChildFragmentManager().getFragments().get(index);
	}

	/** Clicks the view of this id in the adapter's cell at the position. */
	static void click(Adapter adapter, int position, int id) {
		adapter.getView(position, null, new FrameLayout(RuntimeEnvironment.getApplication())).findViewById(id).performClick();
	}

	/** Waits for the activity to start a screen of this class (passing over others) and returns its intent. */
	static Intent started(Activity activity, Class<?> screen) throws Exception {
		Intent[] next = new Intent[1];
		assertTrue(Host.runUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
				&& next[0].getComponent().getClassName().equals(screen.getName()), 20000));
		return next[0];
	}

	/** The template as the server lists it. */
	static ResVideoInf template(String code) {
		return ObjFactoryManager.getGsonParser().parse(new Gson().toJson(StubServer.find("ResourcesVideoInfo", "ResourcesCode", code)),
				ResVideoInf.class);
	}

	/**
	 * Makes a video of the template as the cutting screen hands it on: its downloaded video and
	 * layers, one saved head, then WatermarkService; returns the video it wrote once it is stored.
	 */
	String make(ResVideoInf template) throws Exception {
		String code = template.getResourcesCode();
		File folder = new File(MyApplication.getMediaDir(), "videoRes/" + code);
		folder.mkdirs();
		Files.write(new File(folder, code + "0+mp4").toPath(), StubServer.file("/UpLoadFile/VideoRes/" + code + ".mp4"));
		NativeCallJava.pullxml(new FileInputStream("stubs/server/data/layers/one-head.xml"));
		File head = new File(MyApplication.getMediaDir(), "his_avatar/head.png");
		head.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(356, 356, BufferedImage.TYPE_INT_ARGB), "png", head);
		Intent intent = new Intent(context, WatermarkService.class);
		intent.putExtra("videoCode", code);
		intent.putExtra("headImgPaths", new Object[] {head.getPath()});
		intent.putExtra("resVideoInf", template);
		String before = WatermarkService.getTransVideoPath();
		Robolectric.buildService(WatermarkService.class, intent).create().startCommand(0, 1);
		String[] made = new String[1];
		assertTrue(Host.runUntil(() -> (made[0] = WatermarkService.getTransVideoPath()) != null && !made[0].equals(before)
				&& ObjFactoryManager.getUserMakeVideoApi().getUserMakeVideoByUrl(made[0]) != null, 10000));
		return made[0];
	}

	/** Signs in as a guest on the login screen; returns its result code. */
	static int signIn() throws Exception {
		Activity screen = Host.start(AppLoginActivity.class, null);
		screen.findViewById(R.id.onekey_login_layout).performClick();
		assertTrue(Host.runUntil(screen::isFinishing, 20000));
		return shadowOf(screen).getResultCode();
	}

	/** Runs the upload or download screen the activity opened until it finishes, and hands its result back. */
	static UpOrDownVideoActivity follow(Activity activity) throws Exception {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		UpOrDownVideoActivity screen = Host.start(UpOrDownVideoActivity.class, started.intent);
		assertTrue(Host.runUntil(screen::isFinishing, 20000));
		shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		return screen;
	}
}
