package com.jaldalin.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldalin.ad.library.viewflow.AutoScrollViewFlow;
import com.jaldalin.ad.widget.BannerAdsView;
import com.jaldalin.ad.widget.TimingAdsView;
import com.jaldalin.magicvideo.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The ad SDK as the app uses it (MyApplication starts it; screens place its views), against the
 * stand-in ad server. Positions in the server's seed: 1 two banner ads, 3 one timing ad, 4 none
 * (5: an ad whose image is missing, while a test adds it).
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

	@BeforeClass
	public static void startServer() {
		StubServer.ensureStarted();
	}

	@Test
	public void initRegistersTheDeviceOnceAndKeepsTheGuid() throws Exception {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("AdSDK", 0);
		waitFor(() -> prefs.getBoolean("register", false));
		String guid = prefs.getString("device_guid", null);
		assertEquals(guid, SdkConfig.deviceGuid);
		assertEquals("magicvideo", StubServer.find("DeviceInfo", "res_guid", guid).get("app_token"));
		assertEquals("http://adsdk.vendor.example", prefs.getString("domain_name", null));

		// a later start takes the stored guid instead of registering again
		SdkConfig.deviceGuid = null;
		AdSDK.init(RuntimeEnvironment.getApplication());
		assertEquals(guid, SdkConfig.deviceGuid);
	}

	@Test
	public void bannerShowsBothAdsRecordsTheirShowsAndOpensAClickedAd() throws Exception {
		int records = StubServer.table("AdsRecord").size();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BannerAdsView banner = new BannerAdsView(activity, 1);
		activity.setContentView(banner);
		waitFor(() -> banner.getChildCount() == 1);
		AutoScrollViewFlow flow = (AutoScrollViewFlow) banner.findViewById(R.id.view_flow);
		// the adapter repeats the two ads five times; the flow starts at the second copy of ad 1
		assertEquals(10, flow.getChildCount());
		waitFor(() -> recordsSince(records).contains("show ad-banner-1"));

		idleFor(5000);
		waitFor(() -> recordsSince(records).contains("show ad-banner-2"));
		ImageView shown = (ImageView) flow.getSelectedView().findViewById(R.id.ad_view);
		waitFor(() -> shown.getDrawable() != null);

		shown.performClick();
		waitFor(() -> recordsSince(records).contains("click ad-banner-2"));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.vendor.example/", intent.getDataString());
	}

	@Test
	public void aBannerWhoseImageIsMissingEndsItsLoadAndTakesNoRoom() throws Exception {
		Map<String, Object> missing = new HashMap<String, Object>(StubServer.find("Ads", "guid", "ad-banner-1"));
		missing.put("guid", "ad-banner-missing");
		missing.put("ads_position", 5);
		missing.put("ads_content_url", "/ads_images/missing.png");
		StubServer.table("Ads").add(missing);
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			BannerAdsView banner = new BannerAdsView(activity, 5);
			activity.setContentView(banner);
			waitFor(() -> banner.getChildCount() == 1);
			assertEquals(0, banner.getChildAt(0).getLayoutParams().height);
		} finally {
			StubServer.table("Ads").remove(missing);
		}
	}

	@Test
	public void timingAdCountsDownThenCallsItsCloseListener() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TimingAdsView timing = new TimingAdsView(activity, 3);
		int[] closed = {0};
		timing.setTimingAdsCloseListener(() -> closed[0]++);
		activity.setContentView(timing);
		waitFor(() -> timing.getChildCount() == 1);
		TextView time = (TextView) timing.findViewById(R.id.time);
		// sp_show_time of the ad is the countdown
		assertEquals(activity.getString(R.string.ad_times, 3), time.getText().toString());
		idleFor(1000);
		assertEquals(activity.getString(R.string.ad_times, 2), time.getText().toString());
		assertEquals(0, closed[0]);
		// the ticks follow the first one by a second each, wherever within the second it fell
		idleFor(2500);
		assertEquals(1, closed[0]);
		assertEquals(0, timing.getChildCount());
	}

	@Test
	public void anErrorCodeShowsNoAdAndClosesTheTimingAd() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TimingAdsView timing = new TimingAdsView(activity, 4);
		int[] closed = {0};
		timing.setTimingAdsCloseListener(() -> closed[0]++);
		activity.setContentView(timing);
		waitFor(() -> closed[0] == 1);
		assertEquals(0, timing.getChildCount());
	}

	/** "action ads_id" of the ad records the server got since the given count. */
	private static List<String> recordsSince(int from) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(StubServer.table("AdsRecord"));
		List<String> records = new ArrayList<String>();
		for (Map<String, Object> row : rows.subList(from, rows.size())) {
			records.add(row.get("action") + " " + row.get("ads_id"));
		}
		return records;
	}

	private static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}
}
