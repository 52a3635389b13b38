package com.jaldalin.magicvideo.ui;

import static com.jaldalin.magicvideo.ui.MyVideosTest.click;
import static com.jaldalin.magicvideo.ui.MyVideosTest.follow;
import static com.jaldalin.magicvideo.ui.MyVideosTest.pullUp;
import static com.jaldalin.magicvideo.ui.MyVideosTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jaldalin.ad.widget.BannerAdsView;
import com.jaldalin.magicvideo.Host;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.library.pulltorefresh.PullToRefreshGridView;
import com.jaldalin.magicvideo.model.KeyWord;
import com.jaldalin.magicvideo.model.ResVideoInf;
import com.jaldalin.magicvideo.ui.resource.GetPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.TreeSet;

import stubserver.StubServer;

/**
 * The friends' feed of users' videos and the searches: the keyword cloud, templates by keyword
 * into the make, user videos by keyword.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedAndSearchTest extends ScreenTestBase {

	@Test
	public void theFeedPagesTheUsersVideosByCategoryAndOrderPlaysOneWithItsHotValueSent() throws Exception {
		MainFragmentActivity main = Host.start(MainFragmentActivity.class, null);
		main.findViewById(R.id.e_friend_greatest).performClick();
		assertTrue(Host.runUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof EFriendGreatestFragment, 10000));
		EFriendGreatestFragment feed = (EFriendGreatestFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		PullToRefreshGridView grid = (PullToRefreshGridView) feed.getView().findViewById(R.id.list_view);
		int all = StubServer.table("RecordMakeVideo").size();
		// With the types stored by the home page, the feed shows a first page at once and another
		// when the server's types come (they set the order's label): pull up after that one.
		TextView order = (TextView) feed.getView().findViewById(R.id.order_by_check1);
		assertTrue(Host.runUntil(() -> "时间".equals(order.getText().toString()) && !grid.isRefreshing()
				&& grid.getRefreshableView().getCount() == 2 + 20, 10000));
		pullUp(grid);
		assertTrue(Host.runUntil(() -> grid.getRefreshableView().getCount() == 2 + Math.min(all, 40), 10000));
		BannerAdsView banner = (BannerAdsView) feed.getView().findViewById(R.id.banner_ads);
		assertTrue(Host.runUntil(() -> banner.findViewById(R.id.view_flow) != null, 10000));

		int funny = 0;
		int hottest = 0;
		for (Map<String, Object> video : StubServer.table("RecordMakeVideo")) {
			if (video.get("MakeByTypeID").equals(2)) {
				funny++;
				hottest = Math.max(hottest, (Integer) video.get("RecordHotValue"));
			}
		}
		choose(feed, R.id.order_by_check2, 1, 1);
		assertTrue(Host.runUntil(() -> grid.getRefreshableView().getCount() == 2 + 20, 10000));
		choose(feed, R.id.category_check2, 0, 2);
		int shown = Math.min(funny, 20);
		assertTrue(Host.runUntil(() -> grid.getRefreshableView().getCount() == 2 + shown, 10000));

		click(grid.getRefreshableView().getAdapter(), 2, R.id.play_image_btn);
		String id = feed.videoPath.replaceAll(".*/(\\d+)\\.mp4", "$1");
		Map<String, Object> played = StubServer.find("RecordMakeVideo", "RecordMakeVideoID", id);
		assertEquals(2, played.get("MakeByTypeID"));
		int hotValue = hottest;
		assertTrue(Host.runUntil(() -> feed.videoView.isPlaying() && played.get("RecordHotValue").equals(hotValue + 1), 10000));
	}

	@Test
	public void theKeywordCloudLeadsToTemplatesIntoTheMakeAndAVideoSearchPlaysTheUsersVideos() throws Exception {
		MainFragmentActivity main = Host.start(MainFragmentActivity.class, null);
		main.findViewById(R.id.search).performClick();
		SearchActivity search = Host.start(SearchActivity.class, started(main, SearchActivity.class));
		TreeSet<String> served = new TreeSet<String>();
		for (Map<String, Object> keyWord : StubServer.table("KeyWord")) {
			served.add((String) keyWord.get("KeyWordName"));
		}
		assertTrue(Host.runUntil(() -> cloud(search).equals(served), 10000));
		TreeSet<String> stored = new TreeSet<String>();
		for (KeyWord keyWord : ObjFactoryManager.getKeyWordApi().loadKeyWords()) {
			stored.add(keyWord.getKeyWordName());
		}
		assertEquals(served, stored);

		word(search, "birthday").performClick();
		MakeSearchResultActivity templates = Host.start(MakeSearchResultActivity.class,
				started(search, MakeSearchResultActivity.class));
		assertTrue(Host.runUntil(() -> templates.results.size() == 3, 10000));
		for (ResVideoInf template : templates.results) {
			assertTrue(template.getResourcesVideoTitle().toLowerCase().contains("birthday"));
		}
		Spanned title = (Spanned) ((TextView) templates.findViewById(R.id.search_title_txt)).getText();
		ForegroundColorSpan highlight = title.getSpans(0, title.length(), ForegroundColorSpan.class)[0];
		assertEquals("birthday", title.subSequence(title.getSpanStart(highlight), title.getSpanEnd(highlight)).toString());

		click(templates.resultAdapter, 0, R.id.item_make_img);
		follow(templates);
		Dialog make = ShadowDialog.getLatestDialog();
		assertTrue(make.isShowing());
		AdapterView<?> rows = (AdapterView<?>) make.findViewById(R.id.make_lists);
		rows.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult gallery = shadowOf(templates).getNextStartedActivityForResult();
		assertEquals(GetPhotoActivity.class.getName(), gallery.intent.getComponent().getClassName());
		shadowOf(templates).receiveResult(gallery.intent, 111, new Intent().setData(Uri.parse("file:///sdcard/photo.jpg")));
		Intent cutting = started(templates, CuttingActivity.class);
		assertEquals(templates.results.get(0).getResourcesCode(),
				((ResVideoInf) cutting.getSerializableExtra("resVideoInf")).getResourcesCode());

		SearchResultActivity videos = searchVideos(main, "birthday");
		int found = matching("birthday");
		assertTrue(Host.runUntil(() -> videos.results.size() == found, 10000));
		click(videos.resultAdapter, 0, R.id.item_search_play_img);
		assertTrue(Host.runUntil(() -> videos.videoView.isPlaying(), 10000));

		// The videos with an s fill more than a page: pulling the grid brings the next page.
		SearchResultActivity more = searchVideos(main, "s");
		assertTrue(Host.runUntil(() -> more.results.size() == 20, 10000));
		LotteryTest.pull(more.resultGrid, 300);
		int twoPages = Math.min(matching("s"), 40);
		assertTrue(Host.runUntil(() -> more.results.size() == twoPages, 10000));
	}

	@Test
	public void aSearchWithNoMatchShowsTheEmptyResult() throws Exception {
		MainFragmentActivity main = Host.start(MainFragmentActivity.class, null);
		SearchResultActivity videos = searchVideos(main, "nothing like this");
		assertTrue(Host.runUntil(() -> videos.findViewById(R.id.search_result_txt).getVisibility() == View.VISIBLE, 10000));
		assertEquals(View.GONE, videos.resultGrid.getVisibility());
		assertEquals(videos.getString(R.string.data_loading_view_empty_tip), ShadowToast.getTextOfLatestToast());
	}

	/** Opens the feed's search and searches the users' videos for the word. */
	private static SearchResultActivity searchVideos(MainFragmentActivity main, String word) throws Exception {
		main.findViewById(R.id.e_friend_greatest).performClick();
		assertTrue(Host.runUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof EFriendGreatestFragment, 10000));
		main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.search).performClick();
		SearchActivity search = Host.start(SearchActivity.class, started(main, SearchActivity.class));
		((EditText) search.findViewById(R.id.search_edit)).setText(word);
		search.findViewById(R.id.search_img).performClick();
		return Host.start(SearchResultActivity.class, started(search, SearchResultActivity.class));
	}

	/** How many stored users' videos have the word in their title or summary. */
	private static int matching(String word) {
		int matching = 0;
		for (Map<String, Object> video : StubServer.table("RecordMakeVideo")) {
			if ((video.get("MakeVideoTitle") + " " + video.get("MakeVideoSummary")).toLowerCase().contains(word)) {
				matching++;
			}
		}
		return matching;
	}

	/** Opens a criteria group by its label and picks one of its entries. */
	private static void choose(EFriendGreatestFragment feed, int label, int group, int child) {
		feed.getView().findViewById(label).performClick();
		ExpandableListView criteria = (ExpandableListView) feed.getView().findViewById(R.id.expandable_list_view);
		int position = criteria.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		criteria.performItemClick(null, position, criteria.getItemIdAtPosition(position));
	}

	/** The words the keyword cloud shows. */
	private static TreeSet<String> cloud(SearchActivity search) {
		TreeSet<String> words = new TreeSet<String>();
		ViewGroup flow = (ViewGroup) search.findViewById(R.id.keywordsFlow);
		for (int i = 0; i < flow.getChildCount(); i++) {
			words.add(((TextView) flow.getChildAt(i)).getText().toString());
		}
		return words;
	}

	private static View word(SearchActivity search, String text) {
		ViewGroup flow = (ViewGroup) search.findViewById(R.id.keywordsFlow);
		for (int i = 0; i < flow.getChildCount(); i++) {
			if (((TextView) flow.getChildAt(i)).getText().toString().equals(text)) {
				return flow.getChildAt(i);
			}
		}
		throw new AssertionError("no word " + text);
	}
}
