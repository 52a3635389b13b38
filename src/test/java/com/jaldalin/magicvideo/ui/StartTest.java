package com.jaldalin.magicvideo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jaldalin.magicvideo.Host;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.model.ResGifInf;
import com.jaldalin.magicvideo.model.ResVideoInf;
import com.jaldalin.magicvideo.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer;

/**
 * The start: the splash copies the decorations and opens the main screen, which shows the
 * templates the stand-in server serves; the version gate and the decoration copy it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ScreenTestBase {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void splashCopiesTheDecorationsThenTheMainScreenShowsTheServedTemplates() throws Exception {
		Intent main = splashUntilItLeaves();
		assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());
		File decorations = new File(context.getExternalFilesDir(null), "decorations");
		for (File directory : new File("src/main/assets/decorations").listFiles()) {
			for (String name : directory.list()) {
				assertTrue(name, new File(decorations, directory.getName() + "/" + name.replace(".", "+")).exists());
			}
		}

		MainFragmentActivity activity = Host.start(MainFragmentActivity.class, main);
		Set<String> servedGifs = new HashSet<String>();
		for (Map<String, Object> row : StubServer.table("ResourcesGifInfo")) {
			servedGifs.add((String) row.get("ResourcesGifCode"));
		}
		Set<String> videos = new HashSet<String>();
		Set<String> gifs = new HashSet<String>();
		assertTrue(Host.runUntil(() -> {
			videos.clear();
			gifs.clear();
			for (Object item : items(activity.findViewById(R.id.list_view))) {
				videos.add(((ResVideoInf) item).getResourcesCode());
			}
			for (Object item : items(activity.findViewById(R.id.refresh_grid_view))) {
				gifs.add(((ResGifInf) item).getResourcesGifCode());
			}
			return videos.size() == 20 && gifs.equals(servedGifs);
		}, 20000));
		for (String code : videos) {
			assertTrue(code, StubServer.find("ResourcesVideoInfo", "ResourcesCode", code) != null);
		}
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof LeftMenuFragment);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomePageFragment);
	}

	@Test
	public void aPageChosenFromTheOpenMenuShowsWithTheMenuClosed() throws Exception {
		MainFragmentActivity main = Host.start(MainFragmentActivity.class, null);
		assertTrue(chosen(main, R.id.left_menu_shown, R.id.more) instanceof MoreFragment);
		// 中奖记录 chosen, then chosen again while it shows
		assertTrue(chosen(main, R.id.more_menu_img, R.id.my_winning_record) instanceof MyWinningRecordFragment);
		assertTrue(chosen(main, R.id.menu_btn, R.id.my_winning_record) instanceof MyWinningRecordFragment);
	}

	/** Opens the menu with the shown page's button, chooses a page in it; returns the page then shown. */
	private static Fragment chosen(MainFragmentActivity main, int menuButton, int page) throws Exception {
		main.findViewById(menuButton).performClick();
		Host.run(500);
		assertTrue(main.slidingMenu.isMenuShowing());
		main.findViewById(page).performClick();
		Host.run(500);
		assertFalse(main.slidingMenu.isMenuShowing());
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Test
	public void aVersionBelowTheServersUseVersionGetsTheExitDialogAndBelowItsNewestTheUpgradeOne() throws Exception {
		Map<String, Object> version = StubServer.find("VersionInfo", "VersionID", 1);
		Object useVersion = version.get("UseVersion");
		Object versionNumber = version.get("VersionNumber");
		try {
			version.put("UseVersion", "9.9");
			version.put("VersionNumber", "9.9");
			assertEquals(context.getString(R.string.current_version_disabled, "WIFI"), versionDialogMessage());

			version.put("UseVersion", useVersion);
			assertEquals(context.getString(R.string.current_version_older, "WIFI"), versionDialogMessage());
		} finally {
			version.put("UseVersion", useVersion);
			version.put("VersionNumber", versionNumber);
		}
	}

	@Test
	public void theSplashCopiesOnlyTheDecorationsNotCopiedBefore() throws Exception {
		PreferenceStore.saveBoolean(context, "delDecorations", true);
		File copiedBefore = new File(context.getExternalFilesDir(null), "decorations/Cap/Cap_04@2x+png");
		copiedBefore.getParentFile().mkdirs();
		Files.write(copiedBefore.toPath(), "copied before".getBytes(StandardCharsets.UTF_8));

		splashUntilItLeaves();

		assertTrue(new File(context.getExternalFilesDir(null), "decorations/Hair/Hair_18@2x+png").exists());
		assertEquals("copied before", new String(Files.readAllBytes(copiedBefore.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void theSplashLeavesWhenADecorationCannotBeCopied() throws Exception {
		PreferenceStore.saveBoolean(context, "delDecorations", true);
		File fileWhereAFolderGoes = new File(context.getExternalFilesDir(null), "decorations/Cap");
		fileWhereAFolderGoes.getParentFile().mkdirs();
		fileWhereAFolderGoes.createNewFile();
		assertEquals(MainFragmentActivity.class.getName(), splashUntilItLeaves().getComponent().getClassName());
	}

	/** Runs the splash until it starts the next screen (after its copy), which it returns. */
	private Intent splashUntilItLeaves() throws Exception {
		Activity splash = Host.start(WelcomeActivity.class, null);
		Intent[] next = new Intent[1];
		assertTrue(Host.runUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 20000));
		return next[0];
	}

	/** Starts the main screen and returns the message of the version dialog it shows. */
	private String versionDialogMessage() throws Exception {
		ShadowAlertDialog.reset();
		Host.start(MainFragmentActivity.class, null);
		assertTrue(Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
	}

	/** The items of the first adapter view inside this view. */
	private static Set<Object> items(View view) {
		Set<Object> items = new HashSet<Object>();
		if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				if (adapter.getItem(i) != null) {
					items.add(adapter.getItem(i));
				}
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount() && items.isEmpty(); i++) {
				items.addAll(items(((ViewGroup) view).getChildAt(i)));
			}
		}
		return items;
	}
}
