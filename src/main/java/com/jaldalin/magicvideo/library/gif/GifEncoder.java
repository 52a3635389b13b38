package com.jaldalin.magicvideo.library.gif;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes ARGB frames into an animated GIF file. Each frame is whole, has its own colour table of
 * at most 255 colours (its exact colours when it has that few, else a median-cut palette) and is
 * cleared before the next one is drawn.
 */
public class GifEncoder {
	private static final int MAX_CODES = 4096;

	private OutputStream out;
	private boolean started;
	private int delay;
	private int repeat = -1;
	private Integer transparent;

	/**
	 * Opens the file to write. Returns false when it cannot be opened.
	 */
	public boolean start(String path) {
		try {
			out = new BufferedOutputStream(new FileOutputStream(path));
			started = false;
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The delay of the frames added from now on, in milliseconds.
	 */
	public void setDelay(int ms) {
		delay = Math.round(ms / 10.0F);
	}

	/**
	 * How often the animation plays again: 0 for ever, -1 (the default) once only.
	 */
	public void setRepeat(int iterations) {
		repeat = iterations;
	}

	/**
	 * Pixels of this colour become see-through; when its alpha is 0, so does every pixel with alpha
	 * 0. Null turns transparency off.
	 */
	public void setTransparent(Integer color) {
		transparent = color;
	}

	private boolean isTransparent(int pixel) {
		return transparent != null && (pixel == transparent || (transparent >>> 24 == 0 && pixel >>> 24 == 0));
	}

	public boolean addFrame(int[] argb, int width, int height) {
		if (out == null) {
			return false;
		}
		try {
			if (!started) {
				writeHeader(width, height);
				started = true;
			}
			writeFrame(argb, width, height);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Ends the file and closes it.
	 */
	public boolean finish() {
		if (out == null) {
			return false;
		}
		try {
			out.write(0x3b);
			out.close();
			return true;
		} catch (IOException e) {
			try {
				out.close();
			} catch (IOException ignored) {
			}
			return false;
		} finally {
			out = null;
		}
	}

	private void writeShort(int value) throws IOException {
		out.write(value & 0xff);
		out.write((value >> 8) & 0xff);
	}

	private void writeHeader(int width, int height) throws IOException {
		out.write("GIF89a".getBytes("US-ASCII"));
		writeShort(width);
		writeShort(height);
		out.write(0); // no global colour table
		out.write(0); // background colour index
		out.write(0); // pixel aspect ratio
		if (repeat >= 0) {
			out.write(new byte[]{0x21, (byte) 0xff, 11});
			out.write("NETSCAPE2.0".getBytes("US-ASCII"));
			out.write(new byte[]{3, 1});
			writeShort(repeat);
			out.write(0);
		}
	}

	private void writeFrame(int[] argb, int width, int height) throws IOException {
		int count = width * height;
		byte[] indices = new byte[count];
		int[] palette = buildPalette(argb, count, indices);
		int transparentIndex = palette.length;
		boolean hasTransparent = false;
		for (int i = 0; i < count; i++) {
			if (isTransparent(argb[i])) {
				indices[i] = (byte) transparentIndex;
				hasTransparent = true;
			}
		}
		int tableBits = 1;
		while ((1 << tableBits) < palette.length + 1) {
			tableBits++;
		}

		// Graphic control: disposal 2 (clear to background), the delay and the see-through index.
		out.write(new byte[]{0x21, (byte) 0xf9, 4, (byte) ((2 << 2) | (hasTransparent ? 1 : 0))});
		writeShort(delay);
		out.write(hasTransparent ? transparentIndex : 0);
		out.write(0);

		out.write(0x2c);
		writeShort(0);
		writeShort(0);
		writeShort(width);
		writeShort(height);
		out.write(0x80 | (tableBits - 1)); // local colour table, not interlaced
		for (int i = 0; i < 1 << tableBits; i++) {
			int color = i < palette.length ? palette[i] : 0;
			out.write((color >> 16) & 0xff);
			out.write((color >> 8) & 0xff);
			out.write(color & 0xff);
		}
		int minCodeSize = Math.max(2, tableBits);
		out.write(minCodeSize);
		byte[] compressed = compress(indices, minCodeSize);
		for (int offset = 0; offset < compressed.length; offset += 255) {
			int size = Math.min(255, compressed.length - offset);
			out.write(size);
			out.write(compressed, offset, size);
		}
		out.write(0);
	}

	/**
	 * Returns the frame's palette (at most 255 colours) and fills in each seen pixel's index into
	 * it; see-through pixels are left for the caller.
	 */
	private int[] buildPalette(int[] argb, int count, byte[] indices) {
		Map<Integer, Integer> exact = new HashMap<Integer, Integer>();
		for (int i = 0; i < count && exact.size() <= 255; i++) {
			if (!isTransparent(argb[i])) {
				Integer rgb = argb[i] & 0xffffff;
				if (!exact.containsKey(rgb)) {
					exact.put(rgb, exact.size());
				}
			}
		}
		if (exact.size() <= 255) {
			int[] palette = new int[exact.size()];
			for (Map.Entry<Integer, Integer> entry : exact.entrySet()) {
				palette[entry.getValue()] = entry.getKey();
			}
			for (int i = 0; i < count; i++) {
				if (!isTransparent(argb[i])) {
					indices[i] = (byte) (int) exact.get(argb[i] & 0xffffff);
				}
			}
			return palette;
		}
		return medianCut(argb, count, indices);
	}

	/**
	 * Counts the colours at 5 bits a channel, splits the box of colours with the widest channel at
	 * its median (by pixel count) until there are 255 boxes, and gives each box the average colour
	 * of its pixels.
	 */
	private int[] medianCut(int[] argb, int count, byte[] indices) {
		int[] histogram = new int[1 << 15];
		for (int i = 0; i < count; i++) {
			if (!isTransparent(argb[i])) {
				histogram[key(argb[i])]++;
			}
		}
		List<int[]> boxes = new ArrayList<int[]>();
		int distinct = 0;
		for (int k : histogram) {
			if (k > 0) {
				distinct++;
			}
		}
		int[] all = new int[distinct];
		for (int k = 0, n = 0; k < histogram.length; k++) {
			if (histogram[k] > 0) {
				all[n++] = k;
			}
		}
		boxes.add(all);
		while (boxes.size() < 255) {
			int widest = -1;
			int widestRange = 0;
			int widestShift = 0;
			for (int b = 0; b < boxes.size(); b++) {
				for (int shift = 0; shift <= 10; shift += 5) {
					int min = 31;
					int max = 0;
					for (int k : boxes.get(b)) {
						min = Math.min(min, (k >> shift) & 31);
						max = Math.max(max, (k >> shift) & 31);
					}
					if (max - min > widestRange) {
						widestRange = max - min;
						widest = b;
						widestShift = shift;
					}
				}
			}
			if (widest < 0) {
				break;
			}
			int[] box = boxes.get(widest);
			long[] sorted = new long[box.length];
			for (int i = 0; i < box.length; i++) {
				sorted[i] = ((long) ((box[i] >> widestShift) & 31) << 15) | box[i];
			}
			Arrays.sort(sorted);
			int total = 0;
			for (int k : box) {
				total += histogram[k];
			}
			int split = 1;
			for (int seen = 0; split < box.length - 1; split++) {
				seen += histogram[(int) (sorted[split - 1] & 0x7fff)];
				if (seen * 2 >= total) {
					break;
				}
			}
			int[] low = new int[split];
			int[] high = new int[box.length - split];
			for (int i = 0; i < box.length; i++) {
				if (i < split) {
					low[i] = (int) (sorted[i] & 0x7fff);
				} else {
					high[i - split] = (int) (sorted[i] & 0x7fff);
				}
			}
			boxes.set(widest, low);
			boxes.add(high);
		}
		int[] palette = new int[boxes.size()];
		int[] lookup = new int[1 << 15];
		for (int b = 0; b < boxes.size(); b++) {
			long r = 0;
			long g = 0;
			long bl = 0;
			long weight = 0;
			for (int k : boxes.get(b)) {
				int h = histogram[k];
				r += (long) h * expand((k >> 10) & 31);
				g += (long) h * expand((k >> 5) & 31);
				bl += (long) h * expand(k & 31);
				weight += h;
				lookup[k] = b;
			}
			palette[b] = (int) ((r / weight) << 16 | (g / weight) << 8 | (bl / weight));
		}
		for (int i = 0; i < count; i++) {
			if (!isTransparent(argb[i])) {
				indices[i] = (byte) lookup[key(argb[i])];
			}
		}
		return palette;
	}

	private static int key(int pixel) {
		return ((pixel >> 9) & 0x7c00) | ((pixel >> 6) & 0x3e0) | ((pixel >> 3) & 0x1f);
	}

	private static int expand(int fiveBits) {
		return (fiveBits << 3) | (fiveBits >> 2);
	}

	/**
	 * LZW-compresses the indices into GIF's code stream, packed from the lowest bit up.
	 */
	private static byte[] compress(byte[] indices, int minCodeSize) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		int clear = 1 << minCodeSize;
		int endOfInformation = clear + 1;
		Map<Integer, Integer> table = new HashMap<Integer, Integer>();
		int codeSize = minCodeSize + 1;
		int nextCode = clear + 2;
		int[] bits = new int[2]; // pending bits and their count
		writeCode(stream, bits, clear, codeSize);
		int prefix = indices.length > 0 ? indices[0] & 0xff : 0;
		for (int i = 1; i < indices.length; i++) {
			int k = indices[i] & 0xff;
			Integer code = table.get((prefix << 8) | k);
			if (code != null) {
				prefix = code;
				continue;
			}
			writeCode(stream, bits, prefix, codeSize);
			if (nextCode < MAX_CODES) {
				table.put((prefix << 8) | k, nextCode++);
				// The reader adds its entry one code later, so it widens when this count passes 2^size.
				if (nextCode > 1 << codeSize && codeSize < 12) {
					codeSize++;
				}
			} else {
				writeCode(stream, bits, clear, codeSize);
				table.clear();
				codeSize = minCodeSize + 1;
				nextCode = clear + 2;
			}
			prefix = k;
		}
		writeCode(stream, bits, prefix, codeSize);
		// The reader adds an entry for that last code too, and may widen before the end code.
		if (nextCode + 1 > 1 << codeSize && nextCode < MAX_CODES && codeSize < 12) {
			codeSize++;
		}
		writeCode(stream, bits, endOfInformation, codeSize);
		if (bits[1] > 0) {
			stream.write(bits[0] & 0xff);
		}
		return stream.toByteArray();
	}

	private static void writeCode(ByteArrayOutputStream stream, int[] bits, int code, int size) {
		bits[0] |= code << bits[1];
		bits[1] += size;
		while (bits[1] >= 8) {
			stream.write(bits[0] & 0xff);
			bits[0] >>>= 8;
			bits[1] -= 8;
		}
	}
}
