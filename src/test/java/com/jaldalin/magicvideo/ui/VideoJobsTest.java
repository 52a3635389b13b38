package com.jaldalin.magicvideo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldalin.magicvideo.Host;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.library.pulltorefresh.PullToRefreshGridView;
import com.jaldalin.magicvideo.library.twowaygridview.TwoWayGridView;
import com.jaldalin.magicvideo.model.ResVideoInf;
import com.jaldalin.magicvideo.service.WatermarkService;
import com.jaldalin.magicvideo.ui.resource.GetPhotoActivity;
import com.jaldalin.magicvideo.ui.resource.PlayerContainerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/**
 * The video jobs from the main screen's page of video templates: browse them, download one, make a
 * video from a photo or from history avatars, and the downloads list; the mistakes and the failed
 * make they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest extends ScreenTestBase {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void browseTemplatesOrderedByHotnessPageOnToTheEndPreviewOneAndCloseThePreview() throws Exception {
		VideoMakeFragment page = videoPage();
		GridView grid = grid(page);
		assertTrue(Host.runUntil(() -> codes(grid).size() == 20, 20000));
		assertEquals("v1024", codes(grid).get(0));

		ExpandableListView criteria = (ExpandableListView) page.getView().findViewById(R.id.expandable_list_view);
		page.getView().findViewById(R.id.order_by_check2).performClick();
		criteria.performItemClick(null, criteria.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1)), 0);
		assertTrue(Host.runUntil(() -> codes(grid).size() == 20 && codes(grid).get(0).equals("v1009"), 20000));
		assertEquals(1 + StubServer.table("VideoTypeInfo").size(), criteria.getExpandableListAdapter().getChildrenCount(0));
		View all = criteria.getExpandableListAdapter().getChildView(0, 0, false, null, criteria);
		assertEquals(context.getString(R.string.category_all), ((TextView) all.findViewById(R.id.text)).getText());
		assertTrue(Host.runUntil(() -> ((ImageView) all.findViewById(R.id.icon)).getDrawable() != null, 5000));

		PullToRefreshGridView refreshGrid = (PullToRefreshGridView) page.getView().findViewById(R.id.list_view);
		MyVideosTest.pullUp(refreshGrid);
		assertTrue(Host.runUntil(() -> codes(grid).size() == 24 && !refreshGrid.isRefreshing(), 20000));
		MyVideosTest.pullUp(refreshGrid);
		assertTrue(Host.runUntil(() -> context.getString(R.string.loading_all).equals(ShadowToast.getTextOfLatestToast()), 20000));
		assertEquals(24, codes(grid).size());

		Map<String, Object> hottest = StubServer.find("ResourcesVideoInfo", "ResourcesCode", "v1009");
		int hotValue = (Integer) hottest.get("ResourcesHotValue");
		templateCell(grid, 0).findViewById(R.id.play_image_btn).performClick();
		assertTrue(Host.runUntil(() -> page.videoView.isPlaying() && !page.loading, 20000));
		assertEquals(View.VISIBLE, page.videoContainer.getVisibility());
		assertTrue(Host.runUntil(() -> hottest.get("ResourcesHotValue").equals(hotValue + 1), 20000));

		tapControl(page, "关闭");
		assertEquals(View.GONE, page.videoContainer.getVisibility());
		assertEquals(View.VISIBLE, page.topBar.getVisibility());
		assertFalse(page.videoView.isPlaying());
	}

	@Test
	public void replayShowsTheLoadingLineAndPlaysThePreviewAgain() throws Exception {
		VideoMakeFragment page = preview();
		assertTrue(Host.runUntil(() -> page.videoInfo.getVisibility() == View.GONE, 5000));
		tapControl(page, "重播");
		assertEquals(View.VISIBLE, page.videoInfo.getVisibility());
		assertTrue(Host.runUntil(() -> page.videoView.isPlaying() && page.videoInfo.getVisibility() == View.GONE, 5000));
	}

	@Test
	public void fullScreenTurnsTheScreenToLandscapeAndKeepsTheVideoFullScreen() throws Exception {
		VideoMakeFragment page = preview();
		tapControl(page, "全屏");
		Activity activity = page.getActivity();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertTrue(activity == Host.turn(activity, "+land"));
		assertEquals(View.VISIBLE, page.videoContainer.getVisibility());
		assertTrue(page.videoView.isPlaying());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void frameCaptureFailsWhileTheVideoLoadsThenSavesTheFrameInThePicturesAndSaysWhere() throws Exception {
		VideoMakeFragment page = previewTapped();
		tapControl(page, "截图");
		assertTrue(Host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
		assertEquals("抱歉，截图失败，请稍后重试", ShadowToast.getTextOfLatestToast());

		assertTrue(Host.runUntil(() -> page.videoView.isPlaying() && !page.loading, 20000));
		tapControl(page, "截图");
		assertTrue(Host.runUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("截图保存在"), 5000));
		String said = ShadowToast.getTextOfLatestToast();
		assertTrue(said, said.startsWith("截图保存在：file://" + MyApplication.getPicturesDir() + "/"));
		BufferedImage saved = ImageIO.read(new File(Uri.parse(said.substring("截图保存在：".length())).getPath()));
		assertEquals(400, saved.getWidth());
		assertEquals(225, saved.getHeight());
	}

	@Test
	public void makeOnATemplateNotOnTheDeviceDownloadsItThenOffersTheMakeDialog() throws Exception {
		UpOrDownVideoActivity downloading = download(videoPage(), 1);

		File folder = new File(MyApplication.getMediaDir(), "videoRes/v1023");
		for (String name : new String[] {"v1023+mp4", "v10230+mp4", "v1023+xml", "v1023/1+png"}) {
			assertTrue(name, new File(folder, name).isFile());
		}
		assertTrue(downloading.progressText.getText().toString().matches("[1-9][0-9]*%"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(3, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.make_lists)).getAdapter().getCount());
	}

	@Test
	public void aPhotoFromTheGalleryIsCutDecoratedAndMadeIntoAVideoThatIsSavedToTheMovies() throws Exception {
		decorationsCopied();
		VideoMakeFragment page = videoPage();
		download(page, 1);
		Intent getPhoto = makeDialogRow(page, 1);
		GetPhotoActivity gallery = Host.start(GetPhotoActivity.class, new Intent(getPhoto));
		Intent pick = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("photo.png", 400, 300))));
		shadowOf(page.getActivity()).receiveResult(getPhoto, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());

		CuttingActivity cutting = Host.start(CuttingActivity.class,
				shadowOf(page.getActivity()).getNextStartedActivity());
		assertTrue(Host.runUntil(() -> cutting.getSupportFragmentManager().findFragmentById(R.id.cutting_layout) != null, 20000));
		CuttingFragment head = (CuttingFragment) cutting.getSupportFragmentManager().findFragmentById(R.id.cutting_layout);
		assertTrue(((String) head.getLayerPaths().get(0)).endsWith("Cap/Cap_04@2x+png"));
		cutting.findViewById(R.id.hair).performClick();
		TwoWayGridView hairs = (TwoWayGridView) decorations(cutting, 1).getView().findViewById(R.id.gridView);
		assertTrue(Host.runUntil(() -> hairs.getAdapter().getCount() == 3, 5000));
		hairs.performItemClick(null, 0, 0);
		assertTrue(((String) head.getLayerPaths().get(1)).contains("Hair/Hair_"));
		Host.run(300);
		cutting.findViewById(R.id.complete_btn).performClick();
		assertTrue(Host.runUntil(cutting::isFinishing, 20000));
		assertEquals(1, new File(MyApplication.getMediaDir(), "his_avatar").list().length);

		SaveAndShareActivity result = make(shadowOf(cutting).getNextStartedActivity());
		assertTrue(Host.runUntil(() -> result.videoPath != null && result.videoView.isPlaying(), 30000));
		assertFalse(result.progressPopup.isShowing());
		assertTrue(ObjFactoryManager.getUserMakeVideoApi().getUserMakeVideoByUrl(result.videoPath) != null);

		result.findViewById(R.id.sas_save_btn).performClick();
		File movies = new File(MyApplication.getMoviesDir());
		// the button is enabled again once the copy is done
		assertTrue(Host.runUntil(() -> result.findViewById(R.id.sas_save_btn).isEnabled()
				&& movies.list() != null && movies.list().length == 1, 20000));
		assertEquals(new File(result.videoPath).length(), movies.listFiles()[0].length());
	}

	@Test
	public void aPhotoTakenWhileTheScreenTurnsOpensNoSecondCameraAndIsHandedToTheMake() throws Exception {
		VideoMakeFragment page = videoPage();
		download(page, 1);
		Intent getPhoto = makeDialogRow(page, 0);
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		Activity camera = Host.start(GetPhotoActivity.class, new Intent(getPhoto));
		Intent capture = shadowOf(camera).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		camera = Host.turn(camera, "+land");
		for (Intent started; (started = shadowOf(camera).getNextStartedActivity()) != null; ) {
			assertFalse(MediaStore.ACTION_IMAGE_CAPTURE.equals(started.getAction()));
		}
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(111, shadowOf(camera).getResultCode());
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg")),
				shadowOf(camera).getResultIntent().getData());
	}

	/** The device's media store as far as the camera row needs it: it files nothing, so the photo keeps its file address. */
	public static class MediaStoreStandIn extends ContentProvider {
		@Override public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void historyAvatarsListNewestFirstAndTheOnesPickedAreMadeIntoAVideo() throws Exception {
		VideoMakeFragment page = videoPage();
		download(page, 0);
		String oldest = head("a.png", 1000).getPath();
		String middle = head("b.png", 2000).getPath();
		String newest = head("c.png", 3000).getPath();
		HistoryAvatarActivity history = history(page);
		GridView heads = (GridView) history.findViewById(R.id.gridView);
		assertEquals(Arrays.asList(newest, middle, oldest), items(heads));
		assertEquals(context.getString(R.string.history_avatar_select_tips, 2),
				((TextView) history.findViewById(R.id.select_tips)).getText().toString());

		history.findViewById(R.id.history_edit_btn).performClick();
		cell(heads, 1).findViewById(R.id.delete_image).performClick();
		assertFalse(new File(middle).exists());
		history.findViewById(R.id.history_edit_btn).performClick();
		heads.performItemClick(null, 1, 1);
		heads.performItemClick(null, 0, 0);
		history.findViewById(R.id.right_away_made).performClick();

		Intent make = startedService(WatermarkService.class);
		assertEquals(Arrays.asList(oldest, newest), Arrays.asList((Object[]) make.getSerializableExtra("headImgPaths")));
		SaveAndShareActivity result = make(shadowOf(history).getNextStartedActivity());
		assertTrue(Host.runUntil(() -> result.videoPath != null, 30000));
		assertTrue(new File(result.videoPath).isFile());
	}

	@Test
	public void myDownloadsListsEachTemplateOncePlaysAndDeletesItButNotWhileAVideoIsMadeFromIt() throws Exception {
		VideoMakeFragment page = videoPage();
		download(page, 1);
		download(page, 2);
		ResVideoInf template = (ResVideoInf) grid(page).getAdapter().getItem(1);
		MainFragmentActivity main = (MainFragmentActivity) page.getActivity();
		main.findViewById(R.id.my_downloas).performClick();
		Host.run(100);
		MyDownloadsFragment downloads = (MyDownloadsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		File folder = new File(MyApplication.getMediaDir(), "videoRes/v1023");
		String video = new File(folder, "v1023+mp4").getPath();
		assertTrue(Host.runUntil(() -> items(downloads.gridView).contains(video), 5000));
		assertEquals(2, items(downloads.gridView).size());
		int position = items(downloads.gridView).indexOf(video);
		cell(downloads.gridView, position).findViewById(R.id.item_video_play_img).performClick();
		assertTrue(Host.runUntil(() -> downloads.videoView.isPlaying(), 5000));

		ServiceController<WatermarkService> making = Robolectric.buildService(WatermarkService.class, new Intent()
				.putExtra("videoCode", "v1023").putExtra("resVideoInf", template)
				.putExtra("headImgPaths", new Object[] {png("head.png", 200, 200).getPath()})).create().startCommand(0, 1);
		assertTrue(Host.runUntil(() -> WatermarkService.getTransVideoPath() != null
				&& ObjFactoryManager.getUserMakeVideoApi().getUserMakeVideoByUrl(WatermarkService.getTransVideoPath()) != null, 20000));
		ShadowDialog.reset();
		cell(downloads.gridView, position).findViewById(R.id.delete_linear).performClick();
		assertEquals("该资源正在用于视频制作,请稍候再试!", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		making.destroy();
		cell(downloads.gridView, position).findViewById(R.id.delete_linear).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.negative_button).performClick();
		assertFalse(folder.exists());
		assertEquals(1, items(downloads.gridView).size());
		assertFalse(items(downloads.gridView).contains(video));
	}

	@Test
	public void noPhotoFromTheGalleryOrMoreHeadsThanTheTemplateHasShowTheMessageAndMakeNothing() throws Exception {
		VideoMakeFragment page = videoPage();
		download(page, 1);
		Intent getPhoto = makeDialogRow(page, 1);
		GetPhotoActivity gallery = Host.start(GetPhotoActivity.class, new Intent(getPhoto));
		shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
		assertEquals(context.getString(R.string.get_photo_faild_toast_text), ShadowToast.getTextOfLatestToast());
		assertTrue(gallery.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());

		head("a.png", 1000);
		head("b.png", 2000);
		HistoryAvatarActivity history = history(page);
		GridView heads = (GridView) history.findViewById(R.id.gridView);
		heads.performItemClick(null, 0, 0);
		heads.performItemClick(null, 1, 1);
		assertEquals(context.getString(R.string.history_avatar_select_more_toast), ShadowToast.getTextOfLatestToast());
		history.findViewById(R.id.right_away_made).performClick();
		assertEquals(1, ((Object[]) startedService(WatermarkService.class).getSerializableExtra("headImgPaths")).length);
	}

	@Test
	public void aFailedTranscodeEndsTheResultScreenWithTheMessageAndKeepsNoVideo() throws Exception {
		VideoMakeFragment page = videoPage();
		download(page, 1);
		head("a.png", 1000);
		HistoryAvatarActivity history = history(page);
		((GridView) history.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
		history.findViewById(R.id.right_away_made).performClick();
		File input = new File(MyApplication.getMediaDir(), "videoRes/v1023/v10230+mp4");
		assertTrue(input.delete());

		SaveAndShareActivity result = make(shadowOf(history).getNextStartedActivity());
		assertTrue(Host.runUntil(result::isFinishing, 30000));
		assertEquals("制作失败,请选择历史头像重新制作!", ShadowToast.getTextOfLatestToast());
		assertNull(result.videoPath);
		String made = WatermarkService.getTransVideoPath();
		assertFalse(new File(made).exists());
		assertNull(ObjFactoryManager.getUserMakeVideoApi().getUserMakeVideoByUrl(made));
	}

	/** The main screen's page of video templates. */
	private static VideoMakeFragment videoPage() throws Exception {
		MainFragmentActivity activity = Host.start(MainFragmentActivity.class, null);
		Host.run(200);
		Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		for (Fragment fragment : home.getChildFragmentManager().getFragments()) {
			if (fragment instanceof VideoMakeFragment) {
				return (VideoMakeFragment) fragment;
			}
		}
		throw new AssertionError("no video page");
	}

	/** Previews the page's first template; returns the page once the preview plays. */
	private static VideoMakeFragment preview() throws Exception {
		VideoMakeFragment page = previewTapped();
		assertTrue(Host.runUntil(() -> page.videoView.isPlaying() && !page.loading, 20000));
		return page;
	}

	/** Taps preview on the page's first template once the first page is shown; returns the page. */
	private static VideoMakeFragment previewTapped() throws Exception {
		VideoMakeFragment page = videoPage();
		GridView grid = grid(page);
		assertTrue(Host.runUntil(() -> codes(grid).size() == 20, 20000));
		templateCell(grid, 0).findViewById(R.id.play_image_btn).performClick();
		return page;
	}

	/** Taps the player to show its controls unless they show, then taps the control of this label. */
	static void tapControl(PlayerContainerFragment player, String label) {
		PopupWindow controls = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (controls == null || !controls.isShowing()) {
			long time = SystemClock.uptimeMillis();
			player.videoView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
			player.videoView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10, 10, 0));
			controls = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		}
		ArrayList<View> found = new ArrayList<View>();
		controls.getContentView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/**
	 * Clicks make on the template at this index once the first page is shown, runs the download it
	 * opens and hands its result back as the system does; returns the download screen.
	 */
	private static UpOrDownVideoActivity download(VideoMakeFragment page, int index) throws Exception {
		GridView grid = grid(page);
		assertTrue(Host.runUntil(() -> codes(grid).size() == 20, 20000));
		templateCell(grid, index).findViewById(R.id.make_image_btn).performClick();
		Intent download = shadowOf(page.getActivity()).getNextStartedActivity();
		UpOrDownVideoActivity downloading = Host.start(UpOrDownVideoActivity.class, download);
		assertTrue(Host.runUntil(downloading::isFinishing, 20000));
		shadowOf(page.getActivity()).receiveResult(download, shadowOf(downloading).getResultCode(),
				shadowOf(downloading).getResultIntent());
		return downloading;
	}

	/** Clicks this row of the make dialog (0 camera, 1 gallery, 2 history avatars); returns what it starts. */
	private static Intent makeDialogRow(VideoMakeFragment page, int row) {
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.make_lists)).performItemClick(null, row, row);
		return shadowOf(page.getActivity()).getNextStartedActivity();
	}

	/** The make dialog's history avatars screen, once it has listed the heads. */
	private static HistoryAvatarActivity history(VideoMakeFragment page) throws Exception {
		HistoryAvatarActivity history = Host.start(HistoryAvatarActivity.class, makeDialogRow(page, 2));
		assertTrue(Host.runUntil(() -> history.findViewById(R.id.history_edit_btn).getVisibility() == View.VISIBLE, 5000));
		return history;
	}

	/**
	 * Starts the result screen, lets it bind WatermarkService first (as on a device, where the make
	 * takes longer than the screen's 500 ms), then runs the service the make started.
	 */
	private static SaveAndShareActivity make(Intent resultScreen) throws Exception {
		Intent make = startedService(WatermarkService.class);
		SaveAndShareActivity result = Host.start(SaveAndShareActivity.class, resultScreen);
		Host.run(600);
		Robolectric.buildService(WatermarkService.class, make).create().startCommand(0, 1);
		return result;
	}

	/** The last start of this service. */
	private static Intent startedService(Class<?> service) {
		Intent last = null;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			if (intent.getComponent().getClassName().equals(service.getName())) {
				last = intent;
			}
		}
		return last;
	}

	/** Runs the splash until it has copied the decorations and leaves. */
	private static void decorationsCopied() throws Exception {
		Activity splash = Host.start(WelcomeActivity.class, null);
		assertTrue(Host.runUntil(() -> shadowOf(splash).getNextStartedActivity() != null, 20000));
	}

	/** The decoration page of this type (0 cap, 1 hair, ...) of the cutting screen. */
	private static DecorationFragment2 decorations(CuttingActivity cutting, int type) {
		for (Fragment fragment : cutting.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof DecorationFragment2 && fragment.getArguments().getInt("decorationType") == type) {
				return (DecorationFragment2) fragment;
			}
		}
		throw new AssertionError("no decoration page " + type);
	}

	/** A head as the cutting screen saves it in his_avatar, last changed at this time. */
	private File head(String name, long modified) throws Exception {
		File head = new File(MyApplication.getMediaDir(), "his_avatar/" + name);
		head.getParentFile().mkdirs();
		assertTrue(png(name, 356, 356).renameTo(head));
		head.setLastModified(modified);
		return head;
	}

	/** A picture as a camera gives it: a real PNG, a face-coloured disc on blue. */
	private File png(String name, int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.BLUE);
		graphics.fillRect(0, 0, width, height);
		graphics.setColor(Color.ORANGE);
		graphics.fillOval(width / 4, height / 6, width / 2, height * 2 / 3);
		graphics.dispose();
		File file = new File(context.getCacheDir(), name);
		ImageIO.write(image, "png", file);
		return file;
	}

	private static GridView grid(VideoMakeFragment page) {
		return ((PullToRefreshGridView) page.getView().findViewById(R.id.list_view)).getRefreshableView();
	}

	/** The view the grid shows at this position. */
	private static View cell(GridView grid, int position) {
		return grid.getAdapter().getView(position, null, grid);
	}

	/** The cell of the template at this index: the templates' grid shows two divider rows first. */
	private static View templateCell(GridView grid, int index) {
		return cell(grid, index + 2);
	}

	private static List<String> codes(GridView grid) {
		List<String> codes = new ArrayList<String>();
		for (Object item : items(grid)) {
			codes.add(((ResVideoInf) item).getResourcesCode());
		}
		return codes;
	}

	private static List<Object> items(AdapterView<?> view) {
		List<Object> items = new ArrayList<Object>();
		Adapter adapter = view.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) != null) {
				items.add(adapter.getItem(i));
			}
		}
		return items;
	}
}
