package com.jaldalin.magicvideo.library.gif;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifCodecTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void framesWrittenReadBackWithSizesDelaysAndColours() {
		int width = 100;
		int height = 80;
		Random random = new Random(7);
		int[] palette = new int[200];
		for (int i = 0; i < palette.length; i++) {
			palette[i] = 0xff000000 | random.nextInt(0x1000000);
		}
		// Frame 0: 200 colours and see-through pixels, random enough to fill the code table.
		int[] few = new int[width * height];
		for (int i = 0; i < few.length; i++) {
			few[i] = i % 7 == 0 ? 0x00000000 : palette[random.nextInt(palette.length)];
		}
		// Frame 1: thousands of colours, so a median-cut palette.
		int[] many = new int[width * height];
		for (int i = 0; i < many.length; i++) {
			many[i] = 0xff000000 | random.nextInt(0x1000000);
		}
		String path = new File(folder.getRoot(), "out.gif").getPath();

		GifEncoder encoder = new GifEncoder();
		encoder.start(path);
		encoder.setRepeat(0);
		encoder.setTransparent(Integer.valueOf(0x00ffffff));
		encoder.setDelay(120);
		encoder.addFrame(few, width, height);
		encoder.setDelay(300);
		encoder.addFrame(many, width, height);
		encoder.finish();

		GifDecoder decoder = new GifDecoder();
		assertEquals(GifDecoder.STATUS_OK, decoder.read(path));
		assertEquals(2, decoder.getFrameCount());
		assertEquals(120, decoder.getDelay(0));
		assertEquals(300, decoder.getDelay(1));
		for (int n = 0; n < 2; n++) {
			assertEquals(width, decoder.getFrame(n).getWidth());
			assertEquals(height, decoder.getFrame(n).getHeight());
		}
		int[] read = new int[width * height];
		decoder.getFrame(0).getPixels(read, 0, width, 0, 0, width, height);
		for (int i = 0; i < few.length; i++) {
			assertEquals("pixel " + i, few[i], read[i]);
		}
		Bitmap second = decoder.getFrame(1);
		int pixel = second.getPixel(3, 3);
		int expected = many[3 * width + 3];
		for (int shift = 0; shift <= 16; shift += 8) {
			assertEquals(((expected >> shift) & 0xff), ((pixel >> shift) & 0xff), 48);
		}
	}

	@Test
	public void aGifCutShortInItsImageDataIsAFormatError() throws Exception {
		int[] pixels = new int[100 * 80];
		Random random = new Random(7);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = 0xff000000 | random.nextInt(0x1000000);
		}
		File file = new File(folder.getRoot(), "cut.gif");
		GifEncoder encoder = new GifEncoder();
		encoder.start(file.getPath());
		encoder.addFrame(pixels, 100, 80);
		encoder.finish();
		byte[] whole = Files.readAllBytes(file.toPath());
		Files.write(file.toPath(), Arrays.copyOf(whole, whole.length / 2));

		assertEquals(GifDecoder.STATUS_FORMAT_ERROR, new GifDecoder().read(file.getPath()));
	}
}
