package com.jaldalin.magicvideo.util;

import android.graphics.Bitmap;

public class StackBlur {

	/**
	 * Blurs the bitmap by averaging each pixel with its neighbours up to radius away, first along
	 * rows, then along columns. With reuse a mutable bitmap is blurred in place; otherwise a copy
	 * is blurred and returned.
	 */
	public static Bitmap blurBitmap(Bitmap source, int radius, boolean reuse) {
		Bitmap bitmap = reuse && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] blurred = new int[w * h];
		blur(pixels, blurred, w, h, 1, w, radius);
		blur(blurred, pixels, h, w, w, 1, radius);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Averages along lines of length count; step moves along a line, lineStep to the next line.
	 */
	private static void blur(int[] in, int[] out, int count, int lines, int step, int lineStep, int radius) {
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			for (int i = 0; i < count; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - radius); k <= Math.min(count - 1, i + radius); k++) {
					int p = in[start + k * step];
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
