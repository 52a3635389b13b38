package com.jaldalin.magicvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.jaldalin.magicvideo.api.UserApi;
import com.jaldalin.magicvideo.json.GsonParser;
import com.jaldalin.magicvideo.model.ResponseExecuteInfo;
import com.jaldalin.magicvideo.model.UserInfo;
import com.jaldalin.magicvideo.model.UserMakeVideoList;
import com.jaldalin.magicvideo.model.VideoTypeInf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DataCoreTest {

	@Test
	public void databaseHasTheTablesAndKeepsTheLoggedInUser() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		Set<String> tables = new HashSet<String>();
		Cursor cursor = MyApplication.getDBHelper().getReadableDatabase()
				.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
		while (cursor.moveToNext()) {
			tables.add(cursor.getString(0));
		}
		cursor.close();
		for (String table : new String[] {"VideoTypeInfo", "KeyWord", "UerInfo", "UserMakeVideo",
				"ResourcesVideoInfo", "UserAssociativeRes", "GifTypeInfo", "LotteryRecord"}) {
			assertTrue(table, tables.contains(table));
		}

		UserApi userApi = ObjFactoryManager.getUserApi();
		assertNull(userApi.getLoginUser());
		UserInfo user = new UserInfo();
		user.setUserID(7);
		user.setNickName("first");
		user.setIsLoginUser(1);
		assertTrue(userApi.saveUser(user));
		// Saving the same user again overwrites its row and keeps it logged in.
		UserInfo again = new UserInfo();
		again.setUserID(7);
		again.setNickName("second");
		assertTrue(userApi.saveUser(again));
		UserInfo login = userApi.getLoginUser();
		assertEquals(7, login.getUserID());
		assertEquals("second", login.getNickName());

		assertTrue(userApi.logoutAllUsers(login));
		assertNull(userApi.getLoginUser());
		assertTrue(app.getDatabasePath(Config.DATABASE_NAME).exists());
	}

	@Test
	public void gsonParserReadsTheServersShapes() {
		GsonParser parser = ObjFactoryManager.getGsonParser();

		UserInfo user = parser.parse("{\"UserID\":5,\"NickName\":\"nick\",\"HasMoney\":12.5,\"LV\":3}", UserInfo.class);
		assertEquals(5, user.getUserID());
		assertEquals("nick", user.getNickName());
		assertEquals(12.5, user.getHasMoney(), 0);
		assertEquals(3, user.getlV());

		ResponseExecuteInfo info = parser.parse("{\"ExecuteInfo\":\"1\",\"Info\":\"ok\",\"Url\":\"/v/1\"}",
				ResponseExecuteInfo.class);
		assertEquals(1, info.getExecuteInfo());
		assertEquals("/v/1", info.getUrl());

		UserMakeVideoList page = parser.parse("{\"total\":21,\"rows\":[{\"RecordMakeVideoID\":3,"
				+ "\"MakeVideoTitle\":\"t\",\"UserInfo\":{\"UserID\":5}}]}", UserMakeVideoList.class);
		assertEquals(21, page.getTotal());
		assertEquals(3, page.getRows().get(0).getRecordMakeVideoID());
		assertEquals(5, page.getRows().get(0).getUserInfo().getUserID());

		List<VideoTypeInf> types = parser.parseList("[{\"TypeID\":2,\"TypeName\":\"fun\","
				+ "\"ImageUrlForClick\":\"/a.png\"}]", VideoTypeInf.class);
		assertEquals(2, types.get(0).getTypeID());
		assertEquals("fun", types.get(0).getTypeName());
		assertEquals("/a.png", types.get(0).getImageUrlForClick());
	}
}
