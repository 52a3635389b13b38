/*
 * Formats Unix timestamps given in seconds as date-time text.
 */
package com.jaldalin.magicvideo.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class TimeFormatUtil {
	
	
	private static Random random = new Random();
	
	public static String formatTimestamp(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Non-numeric input throws NumberFormatException. The output uses the device's default
		// time zone.
		long lt = Long.valueOf(time);
		Date date = new Date(lt * 1000);
		return format.format(date);
	}
	
}
