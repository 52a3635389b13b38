package com.jaldalin.magicvideo.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.json.GsonParser;
import com.jaldalin.magicvideo.model.LotteryRecord;
import com.jaldalin.magicvideo.model.ResVideoInf;
import com.jaldalin.magicvideo.model.ResVideoInfList;
import com.jaldalin.magicvideo.model.ResponseExecuteInfo;
import com.jaldalin.magicvideo.model.UserInfo;
import com.jaldalin.magicvideo.model.UserMakeVideoList;
import com.jaldalin.magicvideo.util.UrlUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import stubserver.StubServer;

/**
 * The api classes, as the screens call them through ObjFactoryManager, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {

	private final GsonParser parser = ObjFactoryManager.getGsonParser();

	@Before
	public void startServer() {
		StubServer.ensureStarted();
	}

	@Test
	public void signInByDeviceIdCreatesTheUserOnceThenReturnsIt() throws Exception {
		UserInfo first = signIn("device-sign-in");
		UserInfo again = signIn("device-sign-in");

		assertTrue(first.getUserID() > 0);
		assertEquals(first.getUserID(), again.getUserID());
		assertEquals("device-sign-in", again.getOnlyKeyCode());
		assertNotEquals(first.getUserID(), signIn("another-device").getUserID());
	}

	@Test
	public void phoneSignInWorksAfterRegisteringAndRefusesAWrongPassword() throws Exception {
		UserApi userApi = ObjFactoryManager.getUserApi();
		assertEquals(1, execute(call(handler -> userApi.register("13900000001", "secret", handler))).getExecuteInfo());
		assertEquals(0, execute(call(handler -> userApi.register("13900000001", "other", handler))).getExecuteInfo());

		JSONObject login = new JSONObject(call(handler -> userApi.login("13900000001", "secret", handler)));
		assertEquals("1", login.getString("ExecuteInfo"));
		assertEquals("13900000001", login.getJSONObject("UserInfo").getString("TelePhone"));

		ResponseExecuteInfo refused = execute(call(handler -> userApi.login("13900000001", "wrong", handler)));
		assertEquals(0, refused.getExecuteInfo());
		assertFalse(refused.getInfo().isEmpty());
	}

	@Test
	public void templatesComeInPagesAndAKeywordFindsThem() {
		ResourceApi resourceApi = ObjFactoryManager.getResourceApi();
		ResVideoInfList first = parser.parse(call(handler -> resourceApi.fetchResourcePage(1, 0, "CreateDateTime", 0, handler)),
				ResVideoInfList.class);
		ResVideoInfList second = parser.parse(call(handler -> resourceApi.fetchResourcePage(2, 0, "CreateDateTime", 0, handler)),
				ResVideoInfList.class);

		int total = StubServer.table("ResourcesVideoInfo").size();
		assertEquals(total, first.getTotal());
		assertEquals(20, first.getRows().size());
		assertEquals(total - 20, second.getRows().size());
		Set<Integer> ids = new HashSet<Integer>();
		long previous = Long.MAX_VALUE;
		for (ResVideoInf template : first.getRows()) {
			long created = Long.parseLong(template.getCreateDateTime());
			assertTrue("newest first", created <= previous);
			previous = created;
			ids.add(template.getResourcesID());
		}
		for (ResVideoInf template : second.getRows()) {
			assertTrue("no template on both pages", ids.add(template.getResourcesID()));
		}

		ResVideoInfList found = parser.parse(call(handler -> resourceApi.searchResources(1, "Birthday", handler)),
				ResVideoInfList.class);
		assertEquals(3, found.getTotal());
		for (ResVideoInf template : found.getRows()) {
			assertTrue(template.getResourcesVideoTitle().toLowerCase().contains("birthday"));
		}
	}

	@Test
	public void anUploadReturnsAShareUrlAndTheVideoIsServedBack() throws Exception {
		int userId = signIn("device-upload").getUserID();
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File video = new File(dir, "made.mp4");
		File screenshot = new File(dir, "made.jpg");
		Files.write(video.toPath(), "made video bytes".getBytes("UTF-8"));
		Files.write(screenshot.toPath(), "made screenshot".getBytes("UTF-8"));

		ResponseExecuteInfo reply = execute(call(handler -> ObjFactoryManager.getUserMakeVideoApi().uploadMakeVideo(
				RuntimeEnvironment.getApplication(), userId, 1001, "My birthday", "Cake", 1,
				screenshot.getPath(), video.getPath(), handler)));

		assertEquals(1, reply.getExecuteInfo());
		assertTrue(download(reply.getUrl()).contains("My birthday"));
		UserMakeVideoList mine = parser.parse(call(handler -> ObjFactoryManager.getUserMakeVideoApi()
				.fetchUserMakeVideos(1, userId, handler)), UserMakeVideoList.class);
		assertEquals(1, mine.getTotal());
		assertArrayEquals(Files.readAllBytes(video.toPath()),
				bytes(UrlUtil.getFullUrl(mine.getRows().get(0).getMakeVideoLocalUrl())));
	}

	@Test
	public void aLotteryPrizeIsCreditedToTheBalanceOnce() throws Exception {
		int userId = signIn("device-lottery").getUserID();
		LotteryApi lotteryApi = ObjFactoryManager.getLotteryApi();

		JSONObject draw = new JSONObject(call(handler -> lotteryApi.fetchLotteryStatus(userId, handler)));
		assertEquals("1", draw.getString("ExecuteInfo"));
		LotteryRecord record = parser.parse(draw.getString("RecordLottery"), LotteryRecord.class);
		assertTrue(record.getHowMuchMoney() > 0);

		assertEquals(1, execute(call(handler -> lotteryApi.fetchRecordDetail(userId, record.getRecordLotteryID(), handler)))
				.getExecuteInfo());
		assertEquals(0, execute(call(handler -> lotteryApi.fetchRecordDetail(userId, record.getRecordLotteryID(), handler)))
				.getExecuteInfo());
		UserInfo user = parser.parse(call(handler -> ObjFactoryManager.getUserApi().fetchUserInfo(userId, handler)),
				UserInfo.class);
		assertEquals(record.getHowMuchMoney(), user.getHasMoney(), 0.001);
	}

	@Test
	public void aWithdrawalAboveTheBalanceIsRefused() throws Exception {
		int userId = signIn("device-withdraw").getUserID();
		StubServer.find("UserInfo", "UserID", userId).put("HasMoney", 3.0);
		LotteryApi lotteryApi = ObjFactoryManager.getLotteryApi();

		ResponseExecuteInfo refused = execute(call(handler -> lotteryApi.requestWithdraw(userId, 3.5, "13900000002", "",
				2, null, null, "alipay-account", null, handler)));
		assertEquals(0, refused.getExecuteInfo());
		assertFalse(refused.getInfo().isEmpty());
		assertEquals(1, execute(call(handler -> lotteryApi.requestWithdraw(userId, 3.0, "13900000002", "",
				2, null, null, "alipay-account", null, handler))).getExecuteInfo());
		assertEquals(0.0, (Double) StubServer.find("UserInfo", "UserID", userId).get("HasMoney"), 0.001);
	}

	private UserInfo signIn(String deviceId) throws Exception {
		JSONObject reply = new JSONObject(call(handler -> ObjFactoryManager.getUserApi()
				.updateUserInfo(deviceId, "guest", 0, "", "", "", handler)));
		assertEquals("1", reply.getString("ExecuteInfo"));
		return parser.parse(reply.getJSONObject("UserInfo").toString(), UserInfo.class);
	}

	private ResponseExecuteInfo execute(String reply) {
		return parser.parse(reply, ResponseExecuteInfo.class);
	}

	/** Sends one request and returns the reply's body; async answers arrive as the main looper idles. */
	private static String call(Consumer<AsyncHttpResponseHandler> request) {
		final String[] body = new String[1];
		request.accept(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				body[0] = new String(responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				body[0] = "failed: " + statusCode + " " + error;
			}
		});
		for (int i = 0; i < 200 && body[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (body[0] == null) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return body[0];
	}

	private static String download(String url) throws Exception {
		return new String(bytes(url), "UTF-8");
	}

	private static byte[] bytes(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}
}
