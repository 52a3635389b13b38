/*
 * Stand-in for the app's backend (Config.HOST_NAME, http://makevideo.vendor.example) and for the ad
 * SDK's server (http://adsdk.vendor.example/ads_interface/Iads.asmx/... and the bootstrap text at
 * /comminterface/makevideo.aspx). A small working replacement, not the real service: the JDK's HTTP
 * server on 127.0.0.1 port 80 (stubs/hosts points every host name the code uses here), routing by
 * path, keeping users, uploads, draws and the rest in memory, loaded from the seed data in
 * stubs/server/data, with its placeholder media (template zips, images, GIFs) generated at start.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StubServer {

	public static final String DATA_DIR = "stubs/server/data";
	private static final int VIDEO_WIDTH = 320, VIDEO_HEIGHT = 240, GIF_WIDTH = 240, GIF_HEIGHT = 180;
	/**
	 * The state is kept under this system property so that a test class loaded by another Robolectric
	 * sandbox (its own copy of this class) reads the same tables as the one server on port 80.
	 */
	private static final String STATE_PROPERTY = "stubserver.state";

	private static Map<String, List<Map<String, Object>>> tables;
	private static Map<String, byte[]> files;
	private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private static final Random random = new Random();

	/**
	 * Starts the server once per JVM; later calls (from any class loader) only attach to its state.
	 */
	@SuppressWarnings("unchecked")
	public static void ensureStarted() {
		Properties properties = System.getProperties();
		synchronized (properties) {
			Object shared = properties.get(STATE_PROPERTY);
			if (shared == null) {
				tables = new HashMap<String, List<Map<String, Object>>>();
				files = new HashMap<String, byte[]>();
				try {
					load();
					HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("makevideo.vendor.example"), 80), 50);
					server.createContext("/", StubServer::serve);
					server.setExecutor(Executors.newCachedThreadPool(runnable -> {
						Thread thread = new Thread(runnable, "stub-server");
						thread.setDaemon(true);
						return thread;
					}));
					server.start();
				} catch (Exception e) {
					throw new IllegalStateException("stand-in server did not start", e);
				}
				Map<String, Object> state = new HashMap<String, Object>();
				state.put("tables", tables);
				state.put("files", files);
				properties.put(STATE_PROPERTY, state);
				shared = state;
			}
			tables = (Map<String, List<Map<String, Object>>>) ((Map<String, Object>) shared).get("tables");
			files = (Map<String, byte[]>) ((Map<String, Object>) shared).get("files");
		}
	}

	/**
	 * The live rows of one table (UserInfo, FeedBack, RecordMakeVideo, RecordLottery, LotteryInfo,
	 * RecordDrawMoney, ResourcesVideoInfo, ResourcesGifInfo, KeyWord, Ads, AdsRecord, DeviceInfo, ...).
	 */
	public static List<Map<String, Object>> table(String name) {
		synchronized (tables) {
			List<Map<String, Object>> rows = tables.get(name);
			if (rows == null) {
				rows = new ArrayList<Map<String, Object>>();
				tables.put(name, rows);
			}
			return rows;
		}
	}

	/** The first row of the table whose field has this value (compared as text), or null. */
	public static Map<String, Object> find(String table, String field, Object value) {
		for (Map<String, Object> row : table(table)) {
			if (String.valueOf(row.get(field)).equals(String.valueOf(value))) {
				return row;
			}
		}
		return null;
	}

	/** The bytes served at this path (seed media and uploads), or null. */
	public static byte[] file(String path) {
		return files.get(path);
	}

	// ---------------------------------------------------------------- HTTP

	private static void serve(HttpExchange exchange) throws IOException {
		try {
			Request request = new Request(exchange);
			Object reply;
			synchronized (tables) {
				reply = route(request);
			}
			if (reply == null) {
				send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			} else if (reply instanceof byte[]) {
				send(exchange, 200, contentType(request.path), (byte[]) reply);
			} else if (reply instanceof String) {
				String text = (String) reply;
				send(exchange, 200, text.startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8",
						text.getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		// A HEAD answer (the player checking a video) has the headers only.
		boolean head = exchange.getRequestMethod().equals("HEAD");
		exchange.sendResponseHeaders(status, body.length == 0 || head ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		if (!head) {
			out.write(body);
		}
		out.close();
	}

	private static String contentType(String path) {
		String name = path.toLowerCase(Locale.ROOT);
		if (name.endsWith(".png")) return "image/png";
		if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
		if (name.endsWith(".gif")) return "image/gif";
		if (name.endsWith(".mp4")) return "video/mp4";
		if (name.endsWith(".zip")) return "application/zip";
		return "application/octet-stream";
	}

	private static Object route(Request r) {
		String path = r.path.toLowerCase(Locale.ROOT);
		switch (path) {
			case "/userinfo/userloginorregister": return userLoginOrRegister(r);
			case "/userinfo/userregister": return userRegister(r);
			case "/userinfo/userlogin": return userLogin(r);
			case "/userinfo/forgetuserpassword": return forgetUserPassWord(r);
			case "/userinfo/executeupdateuserinfo": return executeUpdateUserInfo(r);
			case "/userinfo/uploaduserheadimage": return upLoadUserHeadImage(r);
			case "/userinfo/getuserinfobyuserid": return getUserInfoByUserID(r);
			case "/videotypeinfo/getvideotypeinfolist": return table("VideoTypeInfo");
			case "/resourcesvideoinfo/getresourcesvideoinfolist": return getResourcesVideoInfoList(r);
			case "/resourcesvideoinfo/executeaddresourceshotvalue":
				return addHotValue("ResourcesVideoInfo", "ResourcesID", r.get("ResourcesID"), "ResourcesHotValue");
			case "/keyword/getkeywordlist": return getKeyWordList();
			case "/recordmakevideo/getusermakevideolist": return getUserMakeVideoList(r);
			case "/recordmakevideo/selectusermakevideo": return selectUserMakeVideo(r);
			case "/recordmakevideo/insertrecordmakevideobyuserforlocalmakevideo": return insertRecordMakeVideo(r);
			case "/recordmakevideo/executeaddrecordhotvalue":
				return addHotValue("RecordMakeVideo", "RecordMakeVideoID", r.get("ResourcesID"), "RecordHotValue");
			case "/recordmakevideo/deleteuseruploadvideo": return deleteUserUpLoadVideo(r);
			case "/feedback/executeaddfeedback": return executeAddFeedBack(r);
			case "/versioninfo/getserverversioninfobyandriodandios": return table("VersionInfo");
			case "/giftypeinfo/getgiftypeinfolist": return table("GifTypeInfo");
			case "/resourcesgifinfo/getresourcesgifinfolist": return getResourcesGifInfoList(r);
			case "/resourcesgifinfo/executeaddresourcesgifhotvalue":
				return addHotValue("ResourcesGifInfo", "ResourcesGifID", r.get("ResourcesGifID"), "HotValue");
			case "/lotteryinfo/getlotteryinfolist": return table("LotteryInfo");
			case "/lotteryimageconfig/getlotteryimageconfigmodel": return table("LotteryImageConfig").get(0);
			case "/lotteryinfo/startingtolottery": return startingToLottery(r);
			case "/lotteryinfo/endedtolottery": return endedToLottery(r);
			case "/recordlottery/getuserrecordlottery": return getUserRecordLottery(r);
			case "/recordlottery/setuserrecordlotteryhidden": return setUserRecordLotteryHidden(r);
			case "/recorddrawmoney/userdrawmoney": return userDrawMoney(r);
			case "/pushmessageinfo/getpushmessageinfolist": return table("PushMessageInfo");
			case "/advertisementinfo/getadvertisementinfolist": return table("AdvertisementInfo");
			case "/comminterface/makevideo.aspx": return bootstrapText();
			case "/ads_interface/iads.asmx/getadslist": return getAdsList(r);
			case "/ads_interface/iads.asmx/addadsrecord": return addAdsRecord(r);
			case "/ads_interface/iads.asmx/adddeviceinfo": return addDeviceInfo(r);
			case "/ads_interface/iads.asmx/helloworld": return "Hello World";
			default:
				if (path.startsWith("/recordmakevideo/index/")) {
					return sharePage(r.path.substring("/recordmakevideo/index/".length()));
				}
				return files.get(r.path);
		}
	}

	// ---------------------------------------------------------------- users

	private static Object userLoginOrRegister(Request r) {
		String onlyKeyCode = r.get("OnlyKeyCode");
		if (onlyKeyCode.isEmpty()) {
			return exec(0, "缺少设备标识");
		}
		Map<String, Object> user = find("UserInfo", "OnlyKeyCode", onlyKeyCode);
		if (user == null) {
			user = newUser(onlyKeyCode, r.get("NickName"), r.integer("Gender", 0), r.get("TelePhone"), r.get("Email"), r.get("ImageUrl"));
		}
		return userReply(user);
	}

	private static Object userRegister(Request r) {
		String phone = r.get("TelePhone");
		if (phone.isEmpty() || r.get("PassWord").isEmpty()) {
			return exec(0, "请输入手机号和密码");
		}
		if (find("UserInfo", "TelePhone", phone) != null) {
			return exec(0, "该手机号已注册");
		}
		newUser("", r.get("NickName"), 0, phone, "", "").put("PassWord", r.get("PassWord"));
		return exec(1, "注册成功");
	}

	private static Object userLogin(Request r) {
		Map<String, Object> user = find("UserInfo", "TelePhone", r.get("TelePhone"));
		if (r.get("TelePhone").isEmpty() || user == null || !r.get("PassWord").equals(user.get("PassWord"))) {
			return exec(0, "手机号或密码错误");
		}
		return userReply(user);
	}

	private static Object forgetUserPassWord(Request r) {
		Map<String, Object> user = find("UserInfo", "TelePhone", r.get("TelePhone"));
		if (r.get("TelePhone").isEmpty() || user == null) {
			return exec(0, "该手机号未注册");
		}
		if (r.get("PassWord").isEmpty()) {
			return exec(0, "新密码不能为空");
		}
		user.put("PassWord", r.get("PassWord"));
		return exec(1, "密码修改成功");
	}

	private static Object executeUpdateUserInfo(Request r) {
		Map<String, Object> user = find("UserInfo", "UserID", r.get("UserID"));
		if (user == null) {
			return exec(0, "用户不存在");
		}
		user.put("NickName", r.get("NickName"));
		user.put("Gender", r.integer("Gender", 0));
		return userReply(user);
	}

	private static Object upLoadUserHeadImage(Request r) {
		Map<String, Object> user = find("UserInfo", "UserID", r.get("UserID"));
		byte[] image = r.files.get("UserHeadOfImages");
		if (user == null || image == null) {
			return exec(0, "用户不存在或没有图片");
		}
		String url = "/UpLoadFile/UserHead/" + user.get("UserID") + "-" + files.size()
				+ extension(r.fileNames.get("UserHeadOfImages"), ".png");
		files.put(url, image);
		user.put("ImageUrl", url);
		Map<String, Object> reply = exec(1, "");
		reply.put("ReturnValue", url);
		return reply;
	}

	private static Object getUserInfoByUserID(Request r) {
		Map<String, Object> user = find("UserInfo", "UserID", r.get("UserID"));
		return user == null ? exec(0, "用户不存在") : publicUser(user);
	}

	private static Map<String, Object> newUser(String onlyKeyCode, String nickName, int gender, String phone, String email,
			String imageUrl) {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("UserID", nextId("UserInfo", "UserID"));
		user.put("OnlyKeyCode", onlyKeyCode);
		user.put("NickName", nickName);
		user.put("Gender", gender);
		user.put("TelePhone", phone);
		user.put("Email", email);
		user.put("IsMember", 0);
		user.put("HasMoney", 0.0);
		user.put("RegisterDateTime", now());
		user.put("LastLoginDateTime", now());
		user.put("LV", 1);
		user.put("PaySum", 0);
		user.put("ContinuousReport", 0);
		user.put("ImageUrl", imageUrl);
		user.put("PassWord", "");
		table("UserInfo").add(user);
		return user;
	}

	private static Map<String, Object> userReply(Map<String, Object> user) {
		user.put("LastLoginDateTime", now());
		Map<String, Object> reply = exec(1, "");
		reply.put("UserInfo", publicUser(user));
		return reply;
	}

	/** The user as the app sees it: every field but the password. */
	private static Map<String, Object> publicUser(Map<String, Object> user) {
		Map<String, Object> copy = new LinkedHashMap<String, Object>(user);
		copy.remove("PassWord");
		return copy;
	}

	// ---------------------------------------------------------------- templates, GIFs, keywords

	private static Object getResourcesVideoInfoList(Request r) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : table("ResourcesVideoInfo")) {
			if (matches(row, r, "ResourcesTypeID") && matches(row, r, "HeaderOfCounts")
					&& contains(r.get("KeyWord"), row.get("ResourcesVideoTitle"), row.get("ResourcesVideoSummary"))) {
				list.add(row);
			}
		}
		countSearch(r.get("KeyWord"));
		return page(sortDescending(list, r.get("OrderBy")), r);
	}

	private static Object getResourcesGifInfoList(Request r) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : table("ResourcesGifInfo")) {
			if (matches(row, r, "GifTypeID") && integer(row.get("IsAndroidShow")) == 1) {
				list.add(row);
			}
		}
		return page(list, r);
	}

	private static Object getKeyWordList() {
		return sortDescending(new ArrayList<Map<String, Object>>(table("KeyWord")), "SearchAllCounts");
	}

	private static void countSearch(String keyWord) {
		Map<String, Object> row = find("KeyWord", "KeyWordName", keyWord.toLowerCase(Locale.ROOT));
		if (row != null) {
			row.put("SearchAllCounts", integer(row.get("SearchAllCounts")) + 1);
		}
	}

	private static Object addHotValue(String table, String idField, String id, String hotField) {
		Map<String, Object> row = find(table, idField, id);
		if (row == null) {
			return exec(0, "记录不存在");
		}
		row.put(hotField, integer(row.get(hotField)) + 1);
		return exec(1, "");
	}

	// ---------------------------------------------------------------- user videos

	private static Object getUserMakeVideoList(Request r) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : table("RecordMakeVideo")) {
			Map<String, Object> template = find("ResourcesVideoInfo", "ResourcesID", row.get("ResourcesVideoID"));
			if (matches(row, r, "MakeByTypeID") && (template == null ? r.integer("HeaderOfCounts", 0) <= 0 : matches(template, r, "HeaderOfCounts"))
					&& contains(r.get("KeyWord"), row.get("MakeVideoTitle"), row.get("MakeVideoSummary"))) {
				list.add(0, row);
			}
		}
		return withUploaders(page(sortDescending(list, r.get("OrderBy")), r));
	}

	private static Object selectUserMakeVideo(Request r) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : table("RecordMakeVideo")) {
			if (String.valueOf(row.get("UserID")).equals(r.get("UserID"))) {
				list.add(0, row);
			}
		}
		return withUploaders(page(list, r));
	}

	private static Object insertRecordMakeVideo(Request r) {
		Map<String, Object> user = find("UserInfo", "UserID", r.get("UserID"));
		byte[] video = r.files.get("filesMakeVideoLocal");
		if (user == null || video == null) {
			return exec(0, "用户不存在或没有视频");
		}
		int id = nextId("RecordMakeVideo", "RecordMakeVideoID");
		String base = "/UpLoadFile/MakeVideo/" + id;
		files.put(base + ".mp4", video);
		String screenshot = "";
		if (r.files.containsKey("ScreenshotImage")) {
			screenshot = base + extension(r.fileNames.get("ScreenshotImage"), ".jpg");
			files.put(screenshot, r.files.get("ScreenshotImage"));
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("RecordMakeVideoID", id);
		row.put("UserID", user.get("UserID"));
		row.put("ResourcesVideoID", r.integer("ResourcesVideoID", 0));
		row.put("HowMuchGoods", 0);
		row.put("MakeVideoLocalUrl", base + ".mp4");
		row.put("MakeVideoYouKuUrl", "");
		row.put("ScreenshotUrl", screenshot);
		row.put("MakeVideoTitle", r.get("MakeVideoTitle"));
		row.put("MakeVideoSummary", r.get("MakeVideoSummary"));
		row.put("RecordHotValue", 0);
		row.put("MakeByTypeID", r.integer("MakeByTypeID", 0));
		row.put("MakeDateTime", now());
		table("RecordMakeVideo").add(row);
		Map<String, Object> reply = exec(1, "");
		reply.put("Url", "http://" + r.host + "/recordmakevideo/index/" + id);
		return reply;
	}

	private static Object deleteUserUpLoadVideo(Request r) {
		Map<String, Object> row = find("RecordMakeVideo", "RecordMakeVideoID", r.get("RecordMakeVideoID"));
		if (row == null || !String.valueOf(row.get("UserID")).equals(r.get("UserID"))) {
			return exec(0, "该用户没有这个视频");
		}
		table("RecordMakeVideo").remove(row);
		files.remove(row.get("MakeVideoLocalUrl"));
		files.remove(row.get("ScreenshotUrl"));
		return exec(1, "删除成功");
	}

	/** The share page of an uploaded video. */
	private static Object sharePage(String id) {
		Map<String, Object> row = find("RecordMakeVideo", "RecordMakeVideoID", id);
		if (row == null) {
			return null;
		}
		String title = escape(row.get("MakeVideoTitle"));
		return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>"
				+ escape(row.get("MakeVideoSummary")) + "</p><video controls src=\"" + row.get("MakeVideoLocalUrl")
				+ "\" poster=\"" + row.get("ScreenshotUrl") + "\"></video></body></html>";
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> withUploaders(Map<String, Object> page) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : (List<Map<String, Object>>) page.get("rows")) {
			Map<String, Object> copy = new LinkedHashMap<String, Object>(row);
			Map<String, Object> user = find("UserInfo", "UserID", row.get("UserID"));
			if (user != null) {
				copy.put("UserInfo", publicUser(user));
			}
			rows.add(copy);
		}
		page.put("rows", rows);
		return page;
	}

	// ---------------------------------------------------------------- feedback

	private static Object executeAddFeedBack(Request r) {
		if (r.get("Contents").isEmpty()) {
			return exec(0, "反馈内容不能为空");
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("FeedBackID", nextId("FeedBack", "FeedBackID"));
		row.put("UserID", r.integer("UserID", 0));
		row.put("ConnectInformation", r.get("ConnectInformation"));
		row.put("Contents", r.get("Contents"));
		row.put("AddDateTime", now());
		table("FeedBack").add(row);
		return exec(1, "感谢您的反馈");
	}

	// ---------------------------------------------------------------- lottery and withdrawals

	private static Object startingToLottery(Request r) {
		double total = 0;
		for (Map<String, Object> prize : table("LotteryInfo")) {
			total += integer(prize.get("HasCounts")) > 0 ? number(prize.get("OddsPercent")) : 0;
		}
		if (total <= 0) {
			return exec(0, "奖品已抽完");
		}
		double pick = random.nextDouble() * total;
		Map<String, Object> prize = null;
		for (Map<String, Object> candidate : table("LotteryInfo")) {
			if (integer(candidate.get("HasCounts")) > 0) {
				prize = candidate;
				pick -= number(candidate.get("OddsPercent"));
				if (pick < 0) {
					break;
				}
			}
		}
		prize.put("HasCounts", integer(prize.get("HasCounts")) - 1);
		Map<String, Object> record = new LinkedHashMap<String, Object>();
		record.put("RecordLotteryID", nextId("RecordLottery", "RecordLotteryID"));
		record.put("UserID", Math.max(r.integer("UserID", 0), 0));
		record.put("LotteryID", prize.get("LotteryID"));
		record.put("IsActivation", 0);
		record.put("RecordLotteryTime", now());
		record.put("IsDelete", 0);
		for (String field : new String[] {"LotteryName", "HasCounts", "DisPlayPercent", "OddsPercent", "Sort", "HowMuchMoney"}) {
			record.put(field, prize.get(field));
		}
		record.put("UpDateLotteryTime", now());
		table("RecordLottery").add(record);
		Map<String, Object> reply = exec(1, "");
		reply.put("RecordLottery", new LinkedHashMap<String, Object>(record));
		return reply;
	}

	/** Credits a drawn prize to the user's balance, once. */
	private static Object endedToLottery(Request r) {
		Map<String, Object> record = find("RecordLottery", "RecordLotteryID", r.get("RecordLotteryID"));
		Map<String, Object> user = find("UserInfo", "UserID", r.get("UserID"));
		if (record == null || user == null) {
			return exec(0, "抽奖记录或用户不存在");
		}
		int owner = integer(record.get("UserID"));
		if (owner != 0 && owner != integer(user.get("UserID"))) {
			return exec(0, "该抽奖记录属于其他用户");
		}
		if (integer(record.get("IsActivation")) == 1) {
			return exec(0, "该奖金已领取过");
		}
		record.put("IsActivation", 1);
		record.put("UserID", user.get("UserID"));
		record.put("UpDateLotteryTime", now());
		user.put("HasMoney", cents(number(user.get("HasMoney")) + number(record.get("HowMuchMoney"))));
		return exec(1, "");
	}

	private static Object getUserRecordLottery(Request r) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> record : table("RecordLottery")) {
			if (String.valueOf(record.get("UserID")).equals(r.get("UserID")) && integer(record.get("IsDelete")) == 0) {
				list.add(0, record);
			}
		}
		return page(list, r);
	}

	private static Object setUserRecordLotteryHidden(Request r) {
		Map<String, Object> record = find("RecordLottery", "RecordLotteryID", r.get("RecordLotteryID"));
		if (record == null || !String.valueOf(record.get("UserID")).equals(r.get("UserID"))) {
			return exec(0, "该用户没有这条记录");
		}
		record.put("IsDelete", 1);
		return exec(1, "");
	}

	private static Object userDrawMoney(Request r) {
		Map<String, Object> user = find("UserInfo", "UserID", r.get("UserID"));
		double amount = r.number("DrawMoney");
		if (user == null) {
			return exec(0, "用户不存在");
		}
		if (!(amount > 0)) {
			return exec(0, "请输入提现金额");
		}
		if (amount > number(user.get("HasMoney"))) {
			return exec(0, "提现金额超过余额");
		}
		user.put("HasMoney", cents(number(user.get("HasMoney")) - amount));
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("DrawMoneyID", nextId("RecordDrawMoney", "DrawMoneyID"));
		row.put("UserID", user.get("UserID"));
		row.put("DrawMoney", amount);
		for (String field : new String[] {"TelePhone", "Remark", "DrawWays", "BankAccounts", "BankCard", "AlipayAcounts", "WeiXinAccounts"}) {
			row.put(field, r.get(field));
		}
		row.put("DrawDateTime", now());
		table("RecordDrawMoney").add(row);
		return exec(1, "提现申请已提交");
	}

	// ---------------------------------------------------------------- ad server

	private static Object bootstrapText() {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, Object> entry : table("Bootstrap").get(0).entrySet()) {
			text.append('[').append(entry.getKey()).append(']').append(entry.getValue()).append('[').append(entry.getKey()).append(']');
		}
		return text.toString();
	}

	private static Object getAdsList(Request r) {
		int position = r.integer("show_position", 0);
		List<Map<String, Object>> ads = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> ad : table("Ads")) {
			if (position <= 0 || integer(ad.get("ads_position")) == 0 || integer(ad.get("ads_position")) == position) {
				ads.add(ad);
			}
		}
		if (ads.isEmpty()) {
			return code("101", "No ads for this position");
		}
		return Collections.singletonMap("data", ads);
	}

	private static Object addAdsRecord(Request r) {
		String action = r.get("action");
		if (find("Ads", "guid", r.get("ads_id")) == null) {
			return code("102", "No such ad");
		}
		if (!action.equals("show") && !action.equals("click")) {
			return code("103", "Unknown action");
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("ads_id", r.get("ads_id"));
		row.put("device_id", r.get("device_id"));
		row.put("app_token", r.get("app_token"));
		row.put("action", action);
		row.put("add_time", now());
		table("AdsRecord").add(row);
		return code("100", "ok");
	}

	private static Object addDeviceInfo(Request r) {
		Map<String, Object> device = r.get("imei").isEmpty() ? null : find("DeviceInfo", "imei", r.get("imei"));
		if (device == null) {
			device = new LinkedHashMap<String, Object>();
			device.put("res_guid", UUID.randomUUID().toString());
			table("DeviceInfo").add(device);
		}
		for (String field : new String[] {"app_token", "imei", "brand", "type", "os", "version", "country", "province"}) {
			if (!r.get(field).isEmpty() || !device.containsKey(field)) {
				device.put(field, r.get(field));
			}
		}
		return Collections.singletonMap("res_guid", device.get("res_guid"));
	}

	// ---------------------------------------------------------------- helpers

	private static Map<String, Object> exec(int code, String info) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("ExecuteInfo", code);
		reply.put("Info", info);
		return reply;
	}

	private static Map<String, Object> code(String code, String message) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("code", code);
		reply.put("msg", message);
		return reply;
	}

	/** {total, rows} of page `page` (from 1), `rows` to a page; total is 0 for a page past the end. */
	private static Map<String, Object> page(List<Map<String, Object>> list, Request r) {
		int size = Math.max(r.integer("rows", 20), 1);
		int from = Math.min((Math.max(r.integer("page", 1), 1) - 1) * size, list.size());
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("total", from < list.size() ? list.size() : 0);
		reply.put("rows", new ArrayList<Map<String, Object>>(list.subList(from, Math.min(from + size, list.size()))));
		return reply;
	}

	/** Sorts by the field, largest first, keeping the order of equal rows; no field keeps the order. */
	private static List<Map<String, Object>> sortDescending(List<Map<String, Object>> list, final String field) {
		if (!field.isEmpty()) {
			Collections.sort(list, Comparator.comparingDouble((Map<String, Object> row) -> number(row.get(field))).reversed());
		}
		return list;
	}

	/** True when the request leaves the filter out (or sends 0 or less) or the row's field equals it. */
	private static boolean matches(Map<String, Object> row, Request r, String field) {
		int wanted = r.integer(field, 0);
		return wanted <= 0 || integer(row.get(field)) == wanted;
	}

	private static boolean contains(String keyWord, Object... texts) {
		if (keyWord.isEmpty()) {
			return true;
		}
		for (Object text : texts) {
			if (text != null && text.toString().toLowerCase(Locale.ROOT).contains(keyWord.toLowerCase(Locale.ROOT))) {
				return true;
			}
		}
		return false;
	}

	private static int nextId(String table, String field) {
		int max = 0;
		for (Map<String, Object> row : table(table)) {
			max = Math.max(max, integer(row.get(field)));
		}
		return max + 1;
	}

	private static double number(Object value) {
		try {
			return Double.parseDouble(String.valueOf(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static int integer(Object value) {
		return (int) number(value);
	}

	private static double cents(double value) {
		return Math.round(value * 100) / 100.0;
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	private static String extension(String fileName, String fallback) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		return dot < 0 ? fallback : fileName.substring(dot).toLowerCase(Locale.ROOT);
	}

	private static String escape(Object text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A request's path, host and parameters (query, urlencoded or multipart body), names without case. */
	static class Request {
		final String path;
		final String host;
		final Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		final Map<String, byte[]> files = new TreeMap<String, byte[]>(String.CASE_INSENSITIVE_ORDER);
		final Map<String, String> fileNames = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

		Request(HttpExchange exchange) throws IOException {
			path = exchange.getRequestURI().getPath();
			String hostHeader = exchange.getRequestHeaders().getFirst("Host");
			host = hostHeader == null ? "makevideo.vendor.example" : hostHeader;
			readForm(exchange.getRequestURI().getRawQuery());
			byte[] body = readAll(exchange.getRequestBody());
			String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
			Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (type.toLowerCase(Locale.ROOT).startsWith("multipart/") && boundary.find()) {
				readMultipart(body, boundary.group(1));
			} else {
				readForm(new String(body, StandardCharsets.ISO_8859_1));
			}
		}

		String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value.trim();
		}

		int integer(String name, int fallback) {
			try {
				return Integer.parseInt(get(name));
			} catch (NumberFormatException e) {
				return fallback;
			}
		}

		double number(String name) {
			return StubServer.number(get(name));
		}

		private void readForm(String form) throws IOException {
			if (form == null || form.isEmpty()) {
				return;
			}
			for (String pair : form.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
				}
			}
		}

		private void readMultipart(byte[] body, String boundary) {
			byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
			int start = indexOf(body, delimiter, 0);
			while (start >= 0) {
				int next = indexOf(body, delimiter, start + delimiter.length);
				int contentStart = indexOf(body, headerEnd, start);
				if (next < 0 || contentStart < 0 || contentStart > next) {
					break;
				}
				String headers = new String(body, start, contentStart - start, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(body, contentStart + 4, Math.max(contentStart + 4, next - 2));
				Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(headers);
				Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
				if (name.find()) {
					if (fileName.find()) {
						files.put(name.group(1), content);
						fileNames.put(name.group(1), fileName.group(1));
					} else {
						params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
					}
				}
				start = next;
			}
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- seed data and placeholder media

	private static void load() throws Exception {
		JsonObject seed;
		try (Reader reader = new InputStreamReader(Files.newInputStream(new File(DATA_DIR, "seed.json").toPath()), StandardCharsets.UTF_8)) {
			seed = JsonParser.parseReader(reader).getAsJsonObject();
		}
		for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
			List<Map<String, Object>> rows = table(entry.getKey());
			for (JsonElement row : entry.getValue().getAsJsonArray()) {
				rows.add(plain(row.getAsJsonObject()));
			}
		}
		files.put("/Logoimage/logo.png", png(96, 96, 0x607d8b, "circle"));
		int index = 0;
		for (String table : new String[] {"VideoTypeInfo", "GifTypeInfo"}) {
			for (Map<String, Object> type : table(table)) {
				String base = "/UpLoadFile/TypeIcon/" + table + "-" + type.get(table.equals("GifTypeInfo") ? "GifTypeID" : "TypeID");
				type.put("ImageUrlForUnClick", base + "-0.png");
				type.put("ImageUrlForClick", base + "-1.png");
				files.put(base + "-0.png", png(64, 64, 0x9e9e9e, "circle"));
				files.put(base + "-1.png", png(64, 64, colour(index++), "circle"));
			}
		}
		for (Map<String, Object> template : table("ResourcesVideoInfo")) {
			String code = (String) template.get("ResourcesCode");
			String base = "/UpLoadFile/VideoRes/" + code;
			byte[] layers = Files.readAllBytes(new File(DATA_DIR, "layers/" + template.remove("Layers") + ".xml").toPath());
			byte[] video = placeholderMp4();
			template.put("LocalResourcesUrl", base + ".zip");
			template.put("LocalExampleVideoUrl", base + ".mp4");
			template.put("ScreenshotVideoUrl", base + ".png");
			byte[] cover = png(VIDEO_WIDTH / 2, VIDEO_HEIGHT / 2, colour(index++), "rect");
			files.put(base + ".zip", templateZip(code, "mp4", video, cover, layers, VIDEO_WIDTH, VIDEO_HEIGHT));
			files.put(base + ".mp4", video);
			files.put(base + ".png", cover);
		}
		for (Map<String, Object> video : table("RecordMakeVideo")) {
			String base = "/UpLoadFile/MakeVideo/" + video.get("RecordMakeVideoID");
			video.put("MakeVideoLocalUrl", base + ".mp4");
			video.put("ScreenshotUrl", base + ".png");
			files.put(base + ".mp4", placeholderMp4());
			files.put(base + ".png", png(VIDEO_WIDTH / 2, VIDEO_HEIGHT / 2, colour(index++), "rect"));
		}
		for (Map<String, Object> gif : table("ResourcesGifInfo")) {
			String code = (String) gif.get("ResourcesGifCode");
			String base = "/UpLoadFile/GifRes/" + code;
			byte[] layers = Files.readAllBytes(new File(DATA_DIR, "layers/" + gif.remove("Layers") + ".xml").toPath());
			int colour = colour(index++);
			byte[] sample = gif(frameCount(layers), colour);
			gif.put("GifUrl", base + ".zip");
			gif.put("LocalExampleGif", base + ".gif");
			gif.put("ScreenshotGifUrl", base + ".png");
			byte[] cover = png(GIF_WIDTH / 2, GIF_HEIGHT / 2, colour, "rect");
			files.put(base + ".zip", templateZip(code, "gif", sample, cover, layers, GIF_WIDTH, GIF_HEIGHT));
			files.put(base + ".gif", sample);
			files.put(base + ".png", cover);
		}
		for (Map<String, Object> advertisement : table("AdvertisementInfo")) {
			String url = "/UpLoadFile/Advertisement/" + advertisement.get("AdvertisementID") + ".png";
			advertisement.put("ImageUrl", url);
			files.put(url, png(640, 200, colour(index++), "rect"));
		}
		for (Map<String, Object> ad : table("Ads")) {
			String url = "/ads_images/" + ad.get("guid") + ".png";
			ad.put("ads_content_url", url);
			files.put(url, integer(ad.get("ads_show_type")) == 1 ? png(640, 100, colour(index++), "rect") : png(400, 400, colour(index++), "rect"));
		}
		for (Map<String, Object> version : table("VersionInfo")) {
			files.put(URI.create((String) version.get("DownLoadClient")).getPath(), placeholderApk());
		}
		for (Map<String, Object> config : table("LotteryImageConfig")) {
			config.put("LotteryImageUrl", "/UpLoadFile/Lottery/wheel-" + config.get("LotteryImageID") + ".png");
			files.put((String) config.get("LotteryImageUrl"), wheel(table("LotteryInfo").size()));
		}
	}

	/** Gson's tree as plain Java values (String, Integer, Long, Double, Boolean), shareable across class loaders. */
	private static Map<String, Object> plain(JsonObject object) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, JsonElement> field : object.entrySet()) {
			JsonPrimitive value = field.getValue().getAsJsonPrimitive();
			if (value.isNumber()) {
				String text = value.getAsString();
				long whole = value.getAsLong();
				row.put(field.getKey(), text.contains(".") || text.contains("e") ? (Object) value.getAsDouble()
						: whole == (int) whole ? (Object) (int) whole : (Object) whole);
			} else {
				row.put(field.getKey(), value.isBoolean() ? (Object) value.getAsBoolean() : value.getAsString());
			}
		}
		return row;
	}

	/** A colour of its own for each placeholder. */
	private static int colour(int index) {
		return Color.HSBtoRGB((index * 0.13f) % 1f, 0.6f, 0.85f) & 0xffffff;
	}

	/**
	 * A template zip as the app unpacks it: <code>/, <code>/<code>.<kind>, <code>/<code>.png (the
	 * cover, <code>+png once unpacked), <code>/<code>.xml (the layers) and
	 * <code>/<code>/<frame no>.png, one mask a frame, opaque where the heads go.
	 */
	private static byte[] templateZip(String code, String kind, byte[] media, byte[] cover, byte[] layers, int width, int height) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(code + "/"));
			zip.putNextEntry(new ZipEntry(code + "/" + code + "." + kind));
			zip.write(media);
			zip.putNextEntry(new ZipEntry(code + "/" + code + ".png"));
			zip.write(cover);
			zip.putNextEntry(new ZipEntry(code + "/" + code + ".xml"));
			zip.write(layers);
			zip.putNextEntry(new ZipEntry(code + "/" + code + "/"));
			NodeList frames = parse(layers).getElementsByTagName("frame");
			Map<Integer, BufferedImage> masks = new TreeMap<Integer, BufferedImage>();
			for (int i = 0; i < frames.getLength(); i++) {
				Element frame = (Element) frames.item(i);
				int no = Integer.parseInt(frame.getAttribute("no"));
				if (!masks.containsKey(no)) {
					masks.put(no, new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
				}
				float scale = Float.parseFloat(((Element) frame.getParentNode()).getAttribute("scale")) * Float.parseFloat(frame.getAttribute("scale"));
				int radius = Math.round(356 * scale / 2);
				Graphics2D graphics = masks.get(no).createGraphics();
				graphics.setColor(Color.BLACK);
				graphics.fillOval(Integer.parseInt(frame.getAttribute("x")) - radius, Integer.parseInt(frame.getAttribute("y")) - radius, 2 * radius, 2 * radius);
				graphics.dispose();
			}
			for (Map.Entry<Integer, BufferedImage> mask : masks.entrySet()) {
				zip.putNextEntry(new ZipEntry(code + "/" + code + "/" + mask.getKey() + ".png"));
				zip.write(encode(mask.getValue()));
			}
		}
		return bytes.toByteArray();
	}

	private static org.w3c.dom.Document parse(byte[] xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new java.io.ByteArrayInputStream(xml));
	}

	private static int frameCount(byte[] layers) throws Exception {
		NodeList frames = parse(layers).getElementsByTagName("frame");
		int count = 0;
		for (int i = 0; i < frames.getLength(); i++) {
			count = Math.max(count, Integer.parseInt(((Element) frames.item(i)).getAttribute("no")));
		}
		return count;
	}

	/** A placeholder video file: an MP4 'ftyp' box and an empty 'free' box; the transcoder and player are stand-ins too. */
	private static byte[] placeholderMp4() {
		byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
		byte[] free = {0, 0, 0, 8, 'f', 'r', 'e', 'e'};
		byte[] video = Arrays.copyOf(ftyp, ftyp.length + free.length);
		System.arraycopy(free, 0, video, ftyp.length, free.length);
		return video;
	}

	/** A placeholder APK: a zip, as an APK is, holding an empty manifest; the installer it goes to is not run here. */
	private static byte[] placeholderApk() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
		}
		return bytes.toByteArray();
	}

	/** A PNG of one solid shape ("circle" or "rect") in the colour, on a transparent ground. */
	private static byte[] png(int width, int height, int colour, String shape) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(new Color(colour));
		if (shape.equals("circle")) {
			graphics.fillOval(0, 0, width, height);
		} else {
			graphics.fillRect(0, 0, width, height);
		}
		graphics.dispose();
		return encode(image);
	}

	/** The lottery wheel: a disc of one coloured sector a prize. */
	private static byte[] wheel(int prizes) throws IOException {
		BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = image.createGraphics();
		for (int i = 0; i < Math.max(prizes, 1); i++) {
			graphics.setColor(new Color(colour(i)));
			graphics.fillArc(0, 0, 300, 300, 90 - i * 360 / Math.max(prizes, 1), -360 / Math.max(prizes, 1));
		}
		graphics.dispose();
		return encode(image);
	}

	private static byte[] encode(BufferedImage image) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return bytes.toByteArray();
	}

	/** An animated GIF of the given frames: a coloured ground with a white bar moving along the bottom. */
	private static byte[] gif(int frames, int colour) throws IOException {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ImageOutputStream stream = ImageIO.createImageOutputStream(bytes)) {
			writer.setOutput(stream);
			writer.prepareWriteSequence(null);
			for (int i = 0; i < frames; i++) {
				BufferedImage image = new BufferedImage(GIF_WIDTH, GIF_HEIGHT, BufferedImage.TYPE_INT_RGB);
				Graphics2D graphics = image.createGraphics();
				graphics.setColor(new Color(colour));
				graphics.fillRect(0, 0, GIF_WIDTH, GIF_HEIGHT);
				graphics.setColor(Color.WHITE);
				graphics.fillRect(i * GIF_WIDTH / frames, GIF_HEIGHT - 20, GIF_WIDTH / frames, 20);
				graphics.dispose();
				IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), null);
				String format = metadata.getNativeMetadataFormatName();
				IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(format);
				IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
				control.setAttribute("disposalMethod", "none");
				control.setAttribute("userInputFlag", "FALSE");
				control.setAttribute("transparentColorFlag", "FALSE");
				control.setAttribute("delayTime", "20");
				control.setAttribute("transparentColorIndex", "0");
				root.appendChild(control);
				metadata.setFromTree(format, root);
				writer.writeToSequence(new IIOImage(image, null, metadata), null);
			}
			writer.endWriteSequence();
		}
		writer.dispose();
		return bytes.toByteArray();
	}
}
