package com.jaldalin.magicvideo.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes read through it, so a download unpacked on the fly can report progress against
 * the length of what is downloaded.
 */
public class CountingInputStream extends FilterInputStream {
	private int count;

	public CountingInputStream(InputStream in) {
		super(in);
	}

	public int getCount() {
		return count;
	}

	@Override
	public int read() throws IOException {
		int b = super.read();
		if (b != -1) {
			count++;
		}
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int n = super.read(b, off, len);
		if (n > 0) {
			count += n;
		}
		return n;
	}
}
