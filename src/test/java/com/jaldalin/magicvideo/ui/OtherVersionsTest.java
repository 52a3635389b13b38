package com.jaldalin.magicvideo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldalin.magicvideo.Host;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.model.ResVideoInf;
import com.jaldalin.magicvideo.service.TranscodingService;
import com.jaldalin.magicvideo.util.NativeCallJava;
import com.jaldalin.magicvideo.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer;

/**
 * The classes of the older version, started directly since nothing in the app starts them: the old
 * home with its served templates and made videos, My video with the videos on the device, and the
 * older save screen whose TranscodingService renders the head and reports to TranscodingActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionsTest extends ScreenTestBase {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void theOldHomeShowsTheServedTemplatesAndTheMadeVideos() throws Exception {
		Map<String, Object> made = new LinkedHashMap<String, Object>();
		made.put("RecordMakeVideoID", 900);
		made.put("MakeVideoSummary", "A video made by a user");
		made.put("MakeDateTime", "1500000000");
		// the hottest, so that the page the old home asks for (hottest first) holds it
		made.put("RecordHotValue", 1000);
		StubServer.table("RecordMakeVideo").add(made);
		try {
			MainFragmentActivity activity = Host.start(MainFragmentActivity.class, null);
			HomeFragment home = new HomeFragment();
			activity.switchContent(home, false);
			activity.getSupportFragmentManager().executePendingTransactions();
			Set<String> summaries = new HashSet<String>();
			for (Map<String, Object> row : StubServer.table("ResourcesVideoInfo")) {
				summaries.add((String) row.get("ResourcesVideoSummary"));
			}
			assertTrue(Host.runUntil(() -> {
				// the hottest video heads the list; off touch mode the list keeps its last row selected
				View madeVideos = page(home, UserMakeVideoFragment.class);
				if (madeVideos != null) {
					((ListView) madeVideos.findViewById(android.R.id.list)).setSelection(0);
				}
				Set<String> templates = new HashSet<String>(texts(page(home, ResourcesVideoFragment.class)));
				templates.retainAll(summaries);
				return !templates.isEmpty()
						&& texts(page(home, UserMakeVideoFragment.class)).contains("A video made by a user");
			}, 20000));
		} finally {
			StubServer.table("RecordMakeVideo").remove(made);
		}
	}

	@Test
	public void myVideoListsTheVideosMadeHereThenTheDownloadedTemplates() throws Exception {
		File madeVideo = write(new File(MyApplication.getMediaDir(), "videoTrans/T9/20200101000000/T9+mp4"));
		File template = write(new File(MyApplication.getMediaDir(), "videoRes/T9/T9+mp4"));
		PreferenceStore.saveResId(context, madeVideo.getPath(), 1);
		MainFragmentActivity activity = Host.start(MainFragmentActivity.class, null);
		MyVideoFragment myVideo = new MyVideoFragment();
		activity.switchContent(myVideo, false);
		activity.getSupportFragmentManager().executePendingTransactions();

		assertTrue(Host.runUntil(() -> gridItems(myVideo).contains(madeVideo.getPath()), 10000));
		// back on the first tab before the second one's scan ends: that scan does not take the grid
		myVideo.getView().findViewById(R.id.my_downs_linear).performClick();
		myVideo.getView().findViewById(R.id.my_makes_linear).performClick();
		Host.run(1000);
		assertFalse(gridItems(myVideo).contains(template.getPath()));
		myVideo.getView().findViewById(R.id.my_downs_linear).performClick();
		assertTrue(Host.runUntil(() -> gridItems(myVideo).contains(template.getPath()), 10000));
	}

	@Test
	public void saveAndShareAStartsTranscodingWhichRendersTheHeadAndReportsToTranscodingActivity() throws Exception {
		// The service is handed the template's "0" video, T80+mp4.
		File input = write(new File(MyApplication.getMediaDir(), "videoRes/T8/T80+mp4"));
		NativeCallJava.pullxml(new FileInputStream(StubServer.DATA_DIR + "/layers/one-head.xml"));
		File head = new File(context.getFilesDir(), "head.png");
		Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
				new FileOutputStream(head));
		ResVideoInf resVideoInf = new ResVideoInf();
		resVideoInf.setResourcesCode("T8");
		Intent intent = new Intent(context, SaveAndShareActivityA.class)
				.putStringArrayListExtra("headImgPaths", new ArrayList<String>(Collections.singletonList(head.getPath())))
				.putExtra("resVideoInf", resVideoInf);
		SaveAndShareActivityA save = Host.start(SaveAndShareActivityA.class, intent);
		assertTrue(((GridView) save.findViewById(R.id.share_grid)).getAdapter().getCount() > 0);
		Intent[] job = new Intent[1];
		assertTrue(Host.runUntil(() -> (job[0] = shadowOf(save).getNextStartedService()) != null, 10000));
		assertEquals(TranscodingService.class.getName(), job[0].getComponent().getClassName());

		TranscodingActivity progress = Host.start(TranscodingActivity.class, null);
		Robolectric.buildService(TranscodingService.class, job[0]).create().startCommand(0, 1);
		assertTrue(Host.runUntil(progress::isFinishing, 20000));
		for (int frame = 1; frame <= 3; frame++) {
			assertTrue(new File(MyApplication.getMediaDir(), "frameHeads/0/" + frame + "+png").exists());
		}
		File[] runs = new File(MyApplication.getMediaDir(), "videoTrans/T8").listFiles();
		assertEquals(1, runs.length);
		assertEquals(input.length(), new File(runs[0], "T8+mp4").length());
	}

	private static File write(File file) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "video".getBytes("UTF-8"));
		return file;
	}

	private static View page(HomeFragment home, Class<? extends Fragment> type) {
		List<Fragment> pages = home.getChildFragmentManager().getFragments();
		for (Fragment fragment : pages != null ? pages : Collections.<Fragment>emptyList()) {
			if (type.isInstance(fragment)) {
				return fragment.getView();
			}
		}
		return null;
	}

	/** The texts of all text views inside this view. */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	private static Set<Object> gridItems(MyVideoFragment myVideo) {
		Set<Object> items = new HashSet<Object>();
		Adapter adapter = ((GridView) myVideo.getView().findViewById(R.id.my_grid)).getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			items.add(adapter.getItem(i));
		}
		return items;
	}
}
