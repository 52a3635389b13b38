package com.jaldalin.magicvideo.util;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * The layers of a template, read from its layer XML ("code+xml" in the unpacked template):
 * <pre>
 * &lt;layers&gt;
 *   &lt;head index="0" scale="0.5"&gt;
 *     &lt;frame no="1" scale="1.0" x="160" y="120" rotation="0"/&gt;
 *   &lt;/head&gt;
 * &lt;/layers&gt;
 * </pre>
 * Each frame becomes a LayerParams in the form the make jobs read it: index = frame no, scaleX =
 * scale, scaleY = centre x, rotation = centre y, alpha = rotation in degrees. Frames are numbered
 * from 1. The other fields are filled by the services while they make a video.
 */
public class NativeCallJava {

	/** head index → frame no → layer of that head in that frame. */
	public static SparseArray<SparseArray<LayerParams>> frames = new SparseArray<SparseArray<LayerParams>>();
	public static int headNumber;
	public static SparseIntArray frameHeadNums = new SparseIntArray();
	public static SparseArray<String> filterMap = new SparseArray<String>();
	public static SparseArray<String> frameHeadPaths = new SparseArray<String>();

	private static SparseArray<Float> scales = new SparseArray<Float>();

	/** Reads a layer XML, replacing the layers read before. The stream is closed. */
	public static void pullxml(InputStream in) throws XmlPullParserException, IOException {
		frames = new SparseArray<SparseArray<LayerParams>>();
		scales = new SparseArray<Float>();
		headNumber = 0;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			int head = 0;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if ("head".equals(parser.getName())) {
					head = Integer.parseInt(parser.getAttributeValue(null, "index"));
					scales.put(head, Float.parseFloat(parser.getAttributeValue(null, "scale")));
					frames.put(head, new SparseArray<LayerParams>());
					headNumber++;
				} else if ("frame".equals(parser.getName())) {
					LayerParams params = new LayerParams();
					params.setIndex(Integer.parseInt(parser.getAttributeValue(null, "no")));
					params.setScaleX(Float.parseFloat(parser.getAttributeValue(null, "scale")));
					params.setScaleY(Float.parseFloat(parser.getAttributeValue(null, "x")));
					params.setRotation(Float.parseFloat(parser.getAttributeValue(null, "y")));
					params.setAlpha(Float.parseFloat(parser.getAttributeValue(null, "rotation")));
					setFrame(head, params.getIndex(), params);
				}
			}
		} finally {
			in.close();
		}
	}

	/** The layer of a head in a frame, or null when that head has none there. */
	public static LayerParams getFrame(int head, int frame) {
		SparseArray<LayerParams> headFrames = frames.get(head);
		return headFrames == null ? null : headFrames.get(frame);
	}

	public static void setFrame(int head, int frame, LayerParams params) {
		SparseArray<LayerParams> headFrames = frames.get(head);
		if (headFrames == null) {
			headFrames = new SparseArray<LayerParams>();
			frames.put(head, headFrames);
		}
		headFrames.put(frame, params);
	}

	/** The scale of a head's picture against the template (head@scale), 1 when not read. */
	public static float getScale(int head) {
		return scales.get(head, 1f);
	}

	/** Left edge of the head's picture in a frame, as the make job stored it (offsetX). */
	public static int getFinalX(int head, int frame) {
		return (int) getFrame(head, frame).getOffsetX();
	}

	/** Top edge of the head's picture in a frame, as the make job stored it (offsetY). */
	public static int getFinalY(int head, int frame) {
		return (int) getFrame(head, frame).getOffsetY();
	}
}
