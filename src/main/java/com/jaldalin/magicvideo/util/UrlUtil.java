package com.jaldalin.magicvideo.util;

import com.jaldalin.magicvideo.Config;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Server addresses, file names and the checks made on what the user types.
 */
public class UrlUtil {

	private static final Random random = new Random();
	/** Characters refused in titles, summaries, nicknames, feedback and search words. */
	private static final String ILLEGAL_CHARS = "'\"<>\\&%;";

	/**
	 * The server sends paths relative to Config.HOST_NAME, e.g. "/Upload/a.png" gives
	 * "http://host/Upload/a.png". A full http(s) address stays as it is. Spaces and non-ASCII
	 * characters are percent-encoded as UTF-8.
	 */
	public static String getFullUrl(String path) {
		if (path == null) {
			return null;
		}
		String url = path.startsWith("http://") || path.startsWith("https://") ? path
				: Config.HOST_NAME + (path.startsWith("/") ? "" : "/") + path;
		StringBuilder encoded = new StringBuilder();
		for (byte b : url.getBytes(Charset.forName("UTF-8"))) {
			int c = b & 0xff;
			if (c <= ' ' || c >= 0x7f) {
				encoded.append('%').append(String.format("%02X", c));
			} else {
				encoded.append((char) c);
			}
		}
		return encoded.toString();
	}

	/**
	 * The last path segment of a URL, e.g. "http://host/img/a.png" gives "a.png". Downloads are
	 * saved and looked up under this name.
	 */
	public static String getFileName(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/** A new file name (no extension) from the current time and a random number. */
	public static String generateFileName() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date())
				+ random.nextInt(10000);
	}

	/** False when the text holds a character of ILLEGAL_CHARS; null or empty text is legal. */
	public static boolean isLegalText(String text) {
		if (text == null) {
			return true;
		}
		for (int i = 0; i < text.length(); i++) {
			if (ILLEGAL_CHARS.indexOf(text.charAt(i)) >= 0) {
				return false;
			}
		}
		return true;
	}

	/** A mainland mobile number: 11 digits starting with 13-19. */
	public static boolean isMobileNumber(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}
}
