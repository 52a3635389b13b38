package com.jaldalin.magicvideo.library.gif;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads a GIF file into whole frames: each frame is drawn over what the previous frame left, as
 * the frames' disposal methods say, and kept as its own bitmap with its delay.
 */
public class GifDecoder {
	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;

	private static final int MAX_CODES = 4096;

	private final List<Bitmap> frames = new ArrayList<Bitmap>();
	private final List<Integer> delays = new ArrayList<Integer>();
	private int framePointer;

	private byte[] data;
	private int position;
	private int width;
	private int height;
	private int[] globalColorTable;
	private int[] canvas;
	// Graphic control values for the next image.
	private int disposal;
	private boolean transparency;
	private int transparentIndex;
	private int delay;

	/**
	 * Reads the whole file. Returns STATUS_OK, STATUS_FORMAT_ERROR when it is no GIF (frames
	 * read before a damaged part stay), or STATUS_OPEN_ERROR when it cannot be read.
	 */
	public int read(String filePath) {
		frames.clear();
		delays.clear();
		framePointer = 0;
		try {
			InputStream in = new FileInputStream(filePath);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				data = out.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return STATUS_OPEN_ERROR;
		}
		try {
			return parse();
		} catch (IndexOutOfBoundsException e) {
			return STATUS_FORMAT_ERROR;
		} finally {
			data = null;
			canvas = null;
		}
	}

	public int getFrameCount() {
		return frames.size();
	}

	public Bitmap getFrame(int n) {
		return n >= 0 && n < frames.size() ? frames.get(n) : null;
	}

	/**
	 * The frame's delay in milliseconds.
	 */
	public int getDelay(int n) {
		return n >= 0 && n < delays.size() ? delays.get(n) : 0;
	}

	/**
	 * Moves on to the next frame, back to the first after the last, and returns it.
	 */
	public Bitmap next() {
		if (frames.isEmpty()) {
			return null;
		}
		framePointer = (framePointer + 1) % frames.size();
		return frames.get(framePointer);
	}

	private int readByte() {
		return data[position++] & 0xff;
	}

	private int readShort() {
		return readByte() | (readByte() << 8);
	}

	private int[] readColorTable(int size) {
		int[] table = new int[size];
		for (int i = 0; i < size; i++) {
			table[i] = 0xff000000 | (readByte() << 16) | (readByte() << 8) | readByte();
		}
		return table;
	}

	private void skipSubBlocks() {
		int size;
		while ((size = readByte()) > 0) {
			position += size;
		}
	}

	private int parse() {
		position = 0;
		String signature = new String(data, 0, Math.min(6, data.length));
		if (!signature.startsWith("GIF")) {
			return STATUS_FORMAT_ERROR;
		}
		position = 6;
		width = readShort();
		height = readShort();
		int packed = readByte();
		position += 2; // background colour index and pixel aspect ratio
		globalColorTable = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : null;
		canvas = new int[width * height];
		while (true) {
			int code = readByte();
			if (code == 0x2c) {
				readImage();
			} else if (code == 0x21) {
				int label = readByte();
				if (label == 0xf9) {
					readByte(); // block size
					int flags = readByte();
					disposal = (flags >> 2) & 7;
					transparency = (flags & 1) != 0;
					delay = readShort() * 10;
					transparentIndex = readByte();
					readByte(); // block terminator
				} else {
					skipSubBlocks();
				}
			} else if (code == 0x3b) {
				return STATUS_OK;
			} else {
				return STATUS_FORMAT_ERROR;
			}
		}
	}

	private void readImage() {
		int ix = readShort();
		int iy = readShort();
		int iw = readShort();
		int ih = readShort();
		int packed = readByte();
		boolean interlaced = (packed & 0x40) != 0;
		int[] colorTable = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalColorTable;
		byte[] indices = decodeImageData(iw * ih);

		int[] previous = disposal == 3 ? canvas.clone() : null;
		for (int row = 0; row < ih; row++) {
			int y = iy + (interlaced ? interlacedRow(row, ih) : row);
			if (y >= height) {
				continue;
			}
			for (int col = 0; col < iw && ix + col < width; col++) {
				int index = indices[row * iw + col] & 0xff;
				if (!(transparency && index == transparentIndex) && colorTable != null && index < colorTable.length) {
					canvas[y * width + ix + col] = colorTable[index];
				}
			}
		}
		frames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
		delays.add(delay);

		// Disposal 2 clears the image's area to transparent, 3 puts back what was there before.
		if (disposal == 2) {
			for (int y = iy; y < Math.min(height, iy + ih); y++) {
				Arrays.fill(canvas, y * width + ix, y * width + Math.min(width, ix + iw), 0);
			}
		} else if (previous != null) {
			canvas = previous;
		}
		disposal = 0;
		transparency = false;
		delay = 0;
	}

	/**
	 * The canvas row of the n-th stored row of an interlaced image: every 8th row from 0, every 8th
	 * from 4, every 4th from 2, then every 2nd from 1.
	 */
	private static int interlacedRow(int n, int rows) {
		int pass1 = (rows + 7) / 8;
		int pass2 = (rows + 3) / 8;
		int pass3 = (rows + 1) / 4;
		if (n < pass1) {
			return n * 8;
		}
		n -= pass1;
		if (n < pass2) {
			return n * 8 + 4;
		}
		n -= pass2;
		if (n < pass3) {
			return n * 4 + 2;
		}
		return (n - pass3) * 2 + 1;
	}

	/**
	 * Reads the image's LZW code stream from its sub-blocks and expands it to colour indices.
	 */
	private byte[] decodeImageData(int pixelCount) {
		int minCodeSize = readByte();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		int size;
		while ((size = readByte()) > 0) {
			stream.write(data, position, size);
			position += size;
		}
		byte[] codes = stream.toByteArray();

		byte[] pixels = new byte[pixelCount];
		short[] prefix = new short[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] stack = new byte[MAX_CODES + 1];
		int clear = 1 << minCodeSize;
		int endOfInformation = clear + 1;
		for (int i = 0; i < clear; i++) {
			suffix[i] = (byte) i;
		}
		int codeSize = minCodeSize + 1;
		int nextCode = clear + 2;
		int oldCode = -1;
		int first = 0;
		int bits = 0;
		int bitCount = 0;
		int bytePosition = 0;
		int pixel = 0;
		while (pixel < pixelCount) {
			while (bitCount < codeSize && bytePosition < codes.length) {
				bits |= (codes[bytePosition++] & 0xff) << bitCount;
				bitCount += 8;
			}
			if (bitCount < codeSize) {
				break;
			}
			int code = bits & ((1 << codeSize) - 1);
			bits >>>= codeSize;
			bitCount -= codeSize;
			if (code == clear) {
				codeSize = minCodeSize + 1;
				nextCode = clear + 2;
				oldCode = -1;
				continue;
			}
			if (code == endOfInformation) {
				break;
			}
			if (oldCode == -1) {
				pixels[pixel++] = suffix[code];
				oldCode = first = code;
				continue;
			}
			int inCode = code;
			int top = 0;
			if (code >= nextCode) {
				stack[top++] = (byte) first;
				code = oldCode;
			}
			while (code >= clear) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xff;
			stack[top++] = (byte) first;
			while (top > 0 && pixel < pixelCount) {
				pixels[pixel++] = stack[--top];
			}
			if (nextCode < MAX_CODES) {
				prefix[nextCode] = (short) oldCode;
				suffix[nextCode] = (byte) first;
				nextCode++;
				if (nextCode == 1 << codeSize && codeSize < 12) {
					codeSize++;
				}
			}
			oldCode = inCode;
		}
		return pixels;
	}
}
