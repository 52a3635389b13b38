package com.jaldalin.magicvideo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jaldalin.magicvideo.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

	@Test
	public void urlsAreJoinedToTheHost() {
		assertEquals(Config.HOST_NAME + "/Upload/a.png", UrlUtil.getFullUrl("/Upload/a.png"));
		assertEquals(Config.HOST_NAME + "/Upload/a.png", UrlUtil.getFullUrl("Upload/a.png"));
		assertEquals("http://file1.images.example/b.png", UrlUtil.getFullUrl("http://file1.images.example/b.png"));
		assertEquals(Config.HOST_NAME + "/Upload/%E8%A7%86%20a.png", UrlUtil.getFullUrl("/Upload/视 a.png"));
		// Downloads are saved and looked up under one name.
		assertEquals("a.png", UrlUtil.getFileName(UrlUtil.getFullUrl("/Upload/a.png")));
	}

	@Test
	public void folderIsDeletedWithEverythingInIt() throws Exception {
		File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "videoRes");
		File inner = new File(root, "code/sub");
		assertTrue(inner.mkdirs());
		new FileOutputStream(new File(inner, "a.mp4")).close();
		new FileOutputStream(new File(root, "b.mp4")).close();
		new FileOutputStream(new File(root, "c.xml")).close();
		List<File> found = new ArrayList<File>();
		FileUtil.findFiles(found, root.getPath(), "mp4", true);
		assertEquals(2, found.size());

		assertTrue(FileUtil.deleteFile(root));
		assertFalse(root.exists());
	}

	@Test
	public void sharesOnADayOfAnEarlierMonthDoNotCountToday() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		for (String name : new String[] {"secureDir", "loginFilePath", "sharePropertiesPath"}) {
			staticField(name).set(null, null);
		}
		assertTrue(LotteryUtil.shouldShowShareLottery(context));
		String path = (String) staticField("sharePropertiesPath").get(null);
		FileOutputStream out = new FileOutputStream(path);
		out.write("2000-01-28 10:00:00:5".getBytes());
		out.close();
		assertTrue(LotteryUtil.shouldShowShareLottery(context));
		assertTrue(LotteryUtil.recordShareLottery(context));
		assertTrue(LotteryUtil.shouldShowShareLottery(context));
	}

	@Test
	public void layerXmlIsReadIntoFrames() throws Exception {
		String xml = "<layers><head index=\"0\" scale=\"0.5\">"
				+ "<frame no=\"1\" scale=\"1.5\" x=\"160\" y=\"120\" rotation=\"30\"/>"
				+ "<frame no=\"2\" scale=\"1.0\" x=\"170\" y=\"125\" rotation=\"0\"/></head>"
				+ "<head index=\"1\" scale=\"0.8\"><frame no=\"2\" scale=\"1.0\" x=\"10\" y=\"20\" rotation=\"0\"/></head>"
				+ "</layers>";
		NativeCallJava.pullxml(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		assertEquals(2, NativeCallJava.headNumber);
		assertEquals(0.5f, NativeCallJava.getScale(0), 0);
		LayerParams frame = NativeCallJava.getFrame(0, 1);
		assertEquals(1, frame.getIndex());
		assertEquals(1.5f, frame.getScaleX(), 0);
		assertEquals(160f, frame.getScaleY(), 0);
		assertEquals(120f, frame.getRotation(), 0);
		assertEquals(30f, frame.getAlpha(), 0);
		assertEquals(2, NativeCallJava.frames.get(0).size());
		assertNull(NativeCallJava.getFrame(1, 1));

		frame.setOffsetX(110.6f);
		frame.setOffsetY(70f);
		NativeCallJava.setFrame(0, 1, frame);
		assertEquals(110, NativeCallJava.getFinalX(0, 1));
		assertEquals(70, NativeCallJava.getFinalY(0, 1));
	}

	private static Field staticField(String name) throws Exception {
		Field field = LotteryUtil.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
