package com.jaldalin.magicvideo.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.jaldalin.magicvideo.Host;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.library.gif.GifDecoder;
import com.jaldalin.magicvideo.library.pulltorefresh.PullToRefreshGridView;
import com.jaldalin.magicvideo.library.twowaygridview.TwoWayGridView;
import com.jaldalin.magicvideo.model.GifTypeInfo;
import com.jaldalin.magicvideo.model.ResGifInf;
import com.jaldalin.magicvideo.ui.resource.GetPhotoActivity;
import com.jaldalin.magicvideo.ui.widget.GifView1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * The GIF jobs from the main screen's GIF page: browsing the templates, previewing one, making a
 * GIF from a photo and the made GIFs under My GIFs.
 */
@RunWith(RobolectricTestRunner.class)
public class GifJobsTest extends ScreenTestBase {

	@Test
	public void theGifPageListsTheTypesAndPagesOfTemplatesAndPlayingOneCountsItsHotValue() throws Exception {
		MainFragmentActivity main = mainScreen();
		View page = gifPage(main);
		TwoWayGridView types = (TwoWayGridView) page.findViewById(R.id.grid_view);
		PullToRefreshGridView refreshGrid = (PullToRefreshGridView) page.findViewById(R.id.refresh_grid_view);
		GridView templates = refreshGrid.getRefreshableView();
		assertTrue(Host.runUntil(() -> types.getChildCount() == 3 && codes(templates).size() == 4, 20000));
		assertEquals("Cool", ((GifTypeInfo) types.getAdapter().getItem(2)).getTypeName());

		types.performItemClick(types.getChildAt(2), 2, 2);
		assertTrue(Host.runUntil(() -> codes(templates).equals(Arrays.asList("g2003", "g2004")), 20000));
		pullUp(refreshGrid);
		assertTrue(Host.runUntil(() -> main.getString(R.string.loading_all).equals(ShadowToast.getTextOfLatestToast()), 20000));

		Map<String, Object> served = StubServer.find("ResourcesGifInfo", "ResourcesGifCode", "g2003");
		int hotValue = (Integer) served.get("HotValue");
		cell(templates, 0).findViewById(R.id.play_image).performClick();
		Intent show = started(main, GifShowActivity.class);
		assertEquals("g2003", ((ResGifInf) show.getSerializableExtra("gif_res")).getResourcesGifCode());
		assertTrue(Host.runUntil(() -> served.get("HotValue").equals(hotValue + 1), 20000));
	}

	@Test
	public void thePreviewDownloadsTheSampleAndPlaysIt() throws Exception {
		MainFragmentActivity main = mainScreen();
		GridView templates = ((PullToRefreshGridView) gifPage(main).findViewById(R.id.refresh_grid_view)).getRefreshableView();
		assertTrue(Host.runUntil(() -> codes(templates).size() == 4, 20000));
		cell(templates, 1).findViewById(R.id.play_image).performClick();
		GifShowActivity show = Host.start(GifShowActivity.class, started(main, GifShowActivity.class));

		ViewGroup container = (ViewGroup) show.findViewById(R.id.parent);
		assertTrue(Host.runUntil(() -> container.getChildAt(0) instanceof GifView1, 20000));
		File sample = new File(MyApplication.getMediaDir(), "gifSampleRes/g2002+gif");
		assertArrayEquals(StubServer.file("/UpLoadFile/GifRes/g2002.gif"), Files.readAllBytes(sample.toPath()));
		GifDecoder decoder = new GifDecoder();
		decoder.read(sample.getPath());
		assertEquals(3, decoder.getFrameCount());
	}

	@Test
	public void aGifIsMadeFromAPhotoWithADecorationAndSaved() throws Exception {
		MainFragmentActivity main = mainScreen();
		GridView templates = ((PullToRefreshGridView) gifPage(main).findViewById(R.id.refresh_grid_view)).getRefreshableView();
		assertTrue(Host.runUntil(() -> codes(templates).size() == 4, 20000));
		cell(templates, 0).findViewById(R.id.make_layout).performClick();
		assertTrue(Host.runUntil(GifJobsTest::aDialogShows, 20000));
		File template = new File(MyApplication.getMediaDir(), "gifRes/g2001");
		assertTrue(new File(template, "g2001+gif").exists() && new File(template, "g2001+xml").exists());

		// The gallery row; the gallery answers with a photo.
		AdapterView<?> rows = (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.make_lists);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Intent getPhotoIntent = started(main, GetPhotoActivity.class);
		// A device hands the activity its own copy of the intent (GetPhotoActivity answers on it).
		GetPhotoActivity getPhoto = Host.start(GetPhotoActivity.class, new Intent(getPhotoIntent));
		shadowOf(getPhoto).receiveResult(shadowOf(getPhoto).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo(400, 400)));
		shadowOf(main).receiveResult(getPhotoIntent, shadowOf(getPhoto).getResultCode(), shadowOf(getPhoto).getResultIntent());

		Intent mattingIntent = started(main, MattingActivity.class);
		MattingActivity matting = Host.start(MattingActivity.class, mattingIntent);
		assertTrue(Host.runUntil(() -> matting.getMattingBitmap(mattingIntent.getData()) != null, 20000));
		Fragment head = matting.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		TwoWayGridView layers = (TwoWayGridView) head.getView().findViewById(R.id.gridView);
		int layerCount = layers.getAdapter().getCount();
		layers.performItemClick(layers.getChildAt(layerCount - 1), layerCount - 1, layerCount - 1);

		Intent decorationsIntent = started(matting, DecorationsActivity.class);
		DecorationsActivity decorations = Host.start(DecorationsActivity.class, decorationsIntent);
		decorations.findViewById(R.id.glasses).performClick();
		assertTrue(Host.runUntil(() -> glasses(decorations) != null && glasses(decorations).getChildCount() > 0, 20000));
		glasses(decorations).performItemClick(glasses(decorations).getChildAt(0), 0, 0);
		shadowOf(matting).receiveResult(decorationsIntent, shadowOf(decorations).getResultCode(), shadowOf(decorations).getResultIntent());
		assertEquals(layerCount + 1, layers.getAdapter().getCount());

		matting.findViewById(R.id.matting_complete_btn).performClick();
		GifSaveAndShare make = Host.start(GifSaveAndShare.class, started(matting, GifSaveAndShare.class));
		assertTrue(Host.runUntil(() -> make.findViewById(R.id.progress_bar).getVisibility() == View.GONE, 60000));
		make.findViewById(R.id.save_btn).performClick();
		assertTrue(Host.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("GIF保存在："), 20000));
		File saved = new File(ShadowToast.getTextOfLatestToast().substring("GIF保存在：".length()));
		assertEquals(MyApplication.getPicturesDir(), saved.getParent());
		File[] made = new File(MyApplication.getMediaDir(), "gifTrans/g2001").listFiles();
		assertEquals(1, made.length);
		assertArrayEquals(Files.readAllBytes(new File(made[0], "g2001+gif").toPath()), Files.readAllBytes(saved.toPath()));

		GifDecoder decoder = new GifDecoder();
		assertEquals(GifDecoder.STATUS_OK, decoder.read(saved.getPath()));
		assertEquals(3, decoder.getFrameCount());
		assertEquals(240, decoder.getFrame(0).getWidth());
		assertEquals(180, decoder.getFrame(0).getHeight());

		// The head made here is among the history avatars for the next GIF.
		cell(templates, 0).findViewById(R.id.make_layout).performClick();
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		HistoryAvatarActivity history = Host.start(HistoryAvatarActivity.class, started(main, HistoryAvatarActivity.class));
		AdapterView<?> heads = (AdapterView<?>) history.findViewById(R.id.gridView);
		assertTrue(Host.runUntil(() -> heads.getChildCount() == 1, 20000));
		heads.performItemClick(heads.getChildAt(0), 0, 0);
		history.findViewById(R.id.right_away_made).performClick();
		Intent again = started(history, GifSaveAndShare.class);
		assertEquals("g2001", ((ResGifInf) again.getSerializableExtra("resGifInf")).getResourcesGifCode());
		assertArrayEquals(new File(MyApplication.getMediaDir(), "his_avatar").list(),
				new String[] {new File((String) ((Object[]) again.getSerializableExtra("headImgPaths"))[0]).getName()});
	}

	@Test
	public void theMattingScreenShowsThePhotoAndTheDefaultHatFittedAndCentredInTheFrame() throws Exception {
		// The splash copies the decorations, the default hat among them.
		mainScreen();
		// As the GIF page starts it with a picked photo; the frame shrinks in the layout callback that sets both.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MattingActivity.class)
				.setData(photo(640, 480)).putExtra("intent_type", 1).putExtra("resGifInf", new ResGifInf());
		MattingActivity matting = Host.start(MattingActivity.class, intent);
		assertTrue(Host.runUntil(() -> matting.getMattingBitmap(intent.getData()) != null, 20000));
		View head = matting.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
		for (int id : new int[] {R.id.photo_image, R.id.hat_or_hair_image}) {
			ImageView view = (ImageView) head.findViewById(id);
			RectF shown = new RectF(0, 0, view.getDrawable().getIntrinsicWidth(), view.getDrawable().getIntrinsicHeight());
			view.getImageMatrix().mapRect(shown);
			assertEquals(view.getWidth() / 2f, shown.centerX(), 1);
			assertEquals(view.getHeight() / 2f, shown.centerY(), 1);
			assertEquals(1, Math.min(view.getWidth() / shown.width(), view.getHeight() / shown.height()), 0.01);
		}
	}

	@Test
	public void myGifsListsTheMadeGifsNewestFirstAndShowsSharesAndDeletesThem() throws Exception {
		MainFragmentActivity main = mainScreen();
		File older = madeGif("g2001", 1000000000000L);
		File newer = madeGif("g2002", 1100000000000L);
		main.findViewById(R.id.gif_makes).performClick();
		Fragment[] myGifs = new Fragment[1];
		assertTrue(Host.runUntil(() -> (myGifs[0] = main.getSupportFragmentManager().findFragmentById(R.id.content_frame)) instanceof MyGifsFragment
				&& ((GridView) myGifs[0].getView().findViewById(R.id.grid_view)).getChildCount() == 2, 20000));
		GridView grid = (GridView) myGifs[0].getView().findViewById(R.id.grid_view);
		assertEquals(Arrays.asList(newer.getPath(), older.getPath()), Arrays.asList(grid.getAdapter().getItem(0), grid.getAdapter().getItem(1)));

		grid.getChildAt(0).findViewById(R.id.play_image_btn).performClick();
		GifShowActivity show = Host.start(GifShowActivity.class, started(main, GifShowActivity.class));
		ViewGroup container = (ViewGroup) show.findViewById(R.id.parent);
		assertTrue(Host.runUntil(() -> container.getChildAt(0) instanceof GifView1, 20000));
		show.findViewById(R.id.button).performClick();
		assertEquals(newer.getPath(), OnekeyShare.lastShare.getImagePath());
		grid.getChildAt(1).findViewById(R.id.share_layout).performClick();
		assertEquals(older.getPath(), OnekeyShare.lastShare.getImagePath());

		myGifs[0].getView().findViewById(R.id.edit_btn).performClick();
		grid.getChildAt(0).findViewById(R.id.delete_layout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.negative_button).performClick();
		assertFalse(newer.getParentFile().exists());
		assertTrue(older.exists());
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void aFailedTemplateDownloadOrAPickWithNoPhotoShowsTheCodesMessageAndLeavesNoFile() throws Exception {
		Map<String, Object> served = StubServer.find("ResourcesGifInfo", "ResourcesGifCode", "g2004");
		Object zip = served.get("GifUrl");
		served.put("GifUrl", "/UpLoadFile/GifRes/missing.zip");
		try {
			MainFragmentActivity main = mainScreen();
			GridView templates = ((PullToRefreshGridView) gifPage(main).findViewById(R.id.refresh_grid_view)).getRefreshableView();
			assertTrue(Host.runUntil(() -> codes(templates).size() == 4, 20000));
			cell(templates, 3).findViewById(R.id.make_layout).performClick();
			assertTrue(Host.runUntil(() -> "资源加载失败".equals(ShadowToast.getTextOfLatestToast()), 20000));
			assertFalse(aDialogShows());
			assertFalse(new File(MyApplication.getMediaDir(), "gifRes/g2004").exists());

			// The gallery answers without a picture.
			cell(templates, 0).findViewById(R.id.make_layout).performClick();
			assertTrue(Host.runUntil(GifJobsTest::aDialogShows, 20000));
			AdapterView<?> rows = (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.make_lists);
			rows.performItemClick(rows.getChildAt(1), 1, 1);
			Intent getPhotoIntent = started(main, GetPhotoActivity.class);
			GetPhotoActivity getPhoto = Host.start(GetPhotoActivity.class, new Intent(getPhotoIntent));
			shadowOf(getPhoto).receiveResult(shadowOf(getPhoto).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
			assertEquals(main.getString(R.string.get_photo_faild_toast_text), ShadowToast.getTextOfLatestToast());
			assertTrue(getPhoto.isFinishing());
			shadowOf(main).receiveResult(getPhotoIntent, shadowOf(getPhoto).getResultCode(), shadowOf(getPhoto).getResultIntent());
			Host.run(500);
			for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
				assertNotEquals(MattingActivity.class.getName(), next.getComponent().getClassName());
			}
			assertFalse(new File(MyApplication.getMediaDir(), "his_avatar").exists());
			assertFalse(new File(MyApplication.getMediaDir(), "gifTrans").exists());
		} finally {
			served.put("GifUrl", zip);
		}
	}

	/** The main screen, reached from the splash (which copies the decorations first). */
	private static MainFragmentActivity mainScreen() throws Exception {
		Activity splash = Host.start(WelcomeActivity.class, null);
		Intent[] next = new Intent[1];
		assertTrue(Host.runUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 20000));
		return Host.start(MainFragmentActivity.class, next[0]);
	}

	/** A GIF made before from this template (the template's sample), last changed at this time. */
	private static File madeGif(String code, long time) throws Exception {
		File gif = new File(MyApplication.getMediaDir(), "gifTrans/" + code + "/." + time + "/" + code + "+gif");
		gif.getParentFile().mkdirs();
		Files.write(gif.toPath(), StubServer.file("/UpLoadFile/GifRes/" + code + ".gif"));
		assertTrue(gif.setLastModified(time));
		return gif;
	}

	/** The GIF page of the home pager, after the user taps its tab. */
	private static View gifPage(MainFragmentActivity main) {
		main.findViewById(R.id.gif_make).performClick();
		Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		for (Fragment page : home.getChildFragmentManager().getFragments()) {
			if (page instanceof GifMakeFragment) {
				return page.getView();
			}
		}
		throw new AssertionError("no GIF page");
	}

	/** A photo in the gallery: a plain picture with a face-coloured disc. */
	private static Uri photo(int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLUE);
		Paint paint = new Paint();
		paint.setColor(0xffe0b090);
		canvas.drawCircle(width / 2, height / 2, 150, paint);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	/** Whether a dialog shows (the make dialog on these screens). */
	private static boolean aDialogShows() {
		return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
	}

	/** The glasses page's grid of the decorations screen. */
	private static AdapterView<?> glasses(DecorationsActivity decorations) {
		for (Fragment page : decorations.getSupportFragmentManager().getFragments()) {
			if (page.getArguments().getInt("decorationType") == 2 && page.getView() != null) {
				return (AdapterView<?>) page.getView().findViewById(R.id.gridView);
			}
		}
		return null;
	}

	/** The template codes the grid shows. */
	private static List<String> codes(AdapterView<?> grid) {
		List<String> codes = new ArrayList<String>();
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			Object item = grid.getAdapter().getItem(i);
			if (item != null) {
				codes.add(((ResGifInf) item).getResourcesGifCode());
			}
		}
		return codes;
	}

	/** The cell of the template at this index (the grid's first two cells are spacers). */
	private static View cell(GridView grid, int index) {
		return grid.getChildAt(index + 2 - grid.getFirstVisiblePosition());
	}

	/** A finger drawn up the list, past its end. */
	private static void pullUp(View view) {
		long time = SystemClock.uptimeMillis();
		float[] ys = {600, 550, 350, 100};
		for (int i = 0; i < ys.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	/**
	 * The next activity of this class that the app starts, waited for (the started activities are
	 * the whole app's: others, such as the main screen's lottery, are passed over).
	 */
	private static Intent started(Activity activity, Class<?> type) throws InterruptedException {
		Intent[] found = new Intent[1];
		assertTrue("not started: " + type.getSimpleName(), Host.runUntil(() -> {
			for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
				if (intent.getComponent().getClassName().equals(type.getName())) {
					found[0] = intent;
					return true;
				}
			}
			return false;
		}, 20000));
		return found[0];
	}
}
