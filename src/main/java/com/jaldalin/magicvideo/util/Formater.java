/*
 * Converts dates to and from fixed text patterns and second-based timestamps, and renders numbers
 * with a set number of decimals, some with thousands grouping. Each method is static and builds
 * its own SimpleDateFormat or DecimalFormat, so no formatter state is shared between threads; only
 * the Random used for short stamps is shared. Output follows the device's default time zone and
 * locale, except for the English month names in formatAsEnDate.
 */
package com.jaldalin.magicvideo.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Formater {
	/**
	 * Used only by formatAsNumbShort(); java.util.Random is thread-safe, so concurrent calls need
	 * no locking.
	 */
	private static Random RandomBean = new Random();
	
	

	/**
	 * 传入秒级时间戳，转换成时间格式yyyy-MM-dd HH:mm:ss
	 */
	public static String ChangeTimehs(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Long.valueOf throws NumberFormatException for null or non-numeric text; seconds are
		// scaled to milliseconds, so "60" becomes 60000 ms, shown as 1970-01-01 00:01:00 when the
		// default zone is UTC.
		long times = Long.valueOf(time);
		String string = sdf.format(new Date(times * 1000L));
		return string;
	}

	/**
	 * 把日期格式化为 2011-01-01 14:00:00
	 */
	public static String formatAsDateTime(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}

	/**
	 * 解析 2011-01-01 14:00:00 格式的日期，为null时返回当前时间
	 */
	public static Date parseAsDateTime(String date) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Parsing is lenient by default, so an out-of-range field rolls over, e.g. "2011-13-01
		// 00:00:00" yields a date in January 2012; text that does not match the pattern throws
		// ParseException.
		if (date != null) {
			return sdf.parse(date);
		} else
			return new Date();
	}

	/**
	 * 解析 2011-01-01 14:00 格式的日期，为null时返回当前时间
	 */
	public static Date parseAsDateTimes(String date) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		if (date != null) {
			return sdf.parse(date);
		} else
			return new Date();
	}

	/**
	 * 解析日期 把 2011-01-01 格式的字符串转换为日期格式
	 */
	public static Date parseAsDate(String date) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Unlike parseAsDateTime, a null argument is not replaced by the current time and goes
		// straight to parse.
		return sdf.parse(date);
	}

	/**
	 * 解析日期 把 2011年01月01日 格式的字符串转换为日期格式
	 */
	public static Date parseAsCnDate(String date) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		return sdf.parse(date);
	}

	/**
	 * 把日期格式化为 201101011400
	 */
	public static String formatAsNumb(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		return sdf.format(date);
	}

	/**
	 * 当前时间HHmm加上0到499的随机数，如 1140234
	 */
	public static String formatAsNumbShort() {
		SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
		String hhmm = sdf.format(new Date());
		// The random part is not zero-padded, so the result is 5 to 7 characters: "1140" plus 7
		// gives "11407", plus 234 gives "1140234"; values can repeat, even within one minute.
		return hhmm + RandomBean.nextInt(500);
	}

	/**
	 * 把日期格式化为 2011010114
	 */
	public static String formatAsNumbShort(Date date) {
		// Shares its name with the no-argument overload but returns a year-to-hour stamp with no
		// random part.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
		return sdf.format(date);
	}

	/**
	 * 把日期格式化为 2011年01月01日
	 */
	public static String formatAsCnDate(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		return sdf.format(date);
	}
	

	/**
	 * 把日期格式化为 Jan 01,2011，为null时返回 01 01,1971
	 */
	public static String formatAsEnDate(Date date) {
		if (date == null)
			return "01 01,1971";
		else {
			// Locale.ENGLISH keeps the month abbreviation in English whatever the device locale,
			// e.g. "Jan 05,2011".
			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy",
					Locale.ENGLISH);
			return sdf.format(date);
		}
	}

	/**
	 * 把日期格式化为 1971-01-01
	 */
	public static String formatAsDate(Date date) {
		if (date == null)
			return "1971-01-01";
		else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			return sdf.format(date);
		}
	}

	/**
	 * 把日期格式化为 71-01-01
	 */
	public static String formatAsDateyy_MM_dd(Date date) {
		if (date == null)
			return "71-01-01";
		else {
			SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
			return sdf.format(date);
		}
	}


	/**
	 * 格式化为24小时制时间，如 14:00:01
	 */
	public static String formatAsTime(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(date);
	}

	/**
	 * 格式化为 140001
	 */
	public static String formatAsTimeShort(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
		return sdf.format(date);
	}

	/**
	 * 保留3位小数，带千位分隔符
	 */
	public static String formatCurrency(double dbl) {
		// In ",##0.000" the comma gives groups of three digits and the zeros force three decimals,
		// so 1234.5 gives "1,234.500"; rounding is HALF_EVEN and the separator characters come
		// from the default locale.
		DecimalFormat df = new DecimalFormat(",##0.000");
		return df.format(dbl);
	}

	/**
	 * 保留小数点后两位，带千位分隔符
	 */
	public static String formatCurrency2(double dbl) {
		DecimalFormat df = new DecimalFormat(",##0.00");
		return df.format(dbl);
	}

	/**
	 * 保留小数点后3位，带千位分隔符
	 */
	public static String formatCurrency3(double dbl) {
		// Gives the same output as formatCurrency(double), since the pattern is identical.
		DecimalFormat df = new DecimalFormat(",##0.000");
		return df.format(dbl);
	}

	/**
	 * 保留小数点后3位，带千位分隔符
	 */
	public static String formatCurrency3(BigDecimal dbl) {
		DecimalFormat df = new DecimalFormat(",##0.000");
		return df.format(dbl);
	}

	/**
	 * 保留小数点后4位，带千位分隔符
	 */
	public static String formatCurrency4(double dbl) {
		DecimalFormat df = new DecimalFormat(",##0.0000");
		return df.format(dbl);
	}

	/**
	 * 保留小数点后4位，带千位分隔符
	 */
	public static String formatCurrency4(BigDecimal bd) {
		DecimalFormat df = new DecimalFormat(",##0.0000");
		return df.format(bd);
	}

	/**
	 * 保留3位小数
	 */
	public static String formatCurrency(BigDecimal bd) {
		// Unlike the double overload, this pattern has no grouping; BigDecimal values round
		// HALF_EVEN exactly, so 2.0005 gives "2.000" and 2.0015 gives "2.002".
		DecimalFormat df = new DecimalFormat("0.000");
		return df.format(bd);
	}

	/**
	 * 保留4位小数
	 */
	public static String formatCurrency4L(BigDecimal bd) {
		DecimalFormat df = new DecimalFormat("0.0000");
		return df.format(bd);
	}

	/**
	 * 保留4位小数
	 */
	public static String formatCurrency4L(double bd) {
		DecimalFormat df = new DecimalFormat("0.0000");
		return df.format(bd);
	}

	/**
	 * 保留2位小数
	 */
	public static String formatCurrency2(BigDecimal bd) {
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(bd);
	}

	/**
	 * 保留1位小数
	 */
	public static String formatCurrency1(BigDecimal bd) {
		DecimalFormat df = new DecimalFormat("0.0");
		return df.format(bd);
	}

	/**
	 * 公斤显示，保留2位小数
	 */
	public static String formatAsKg(BigDecimal bd) {
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(bd);
	}

	/**
	 * 公斤显示，保留2位小数
	 */
	public static String formatAsKg(double dbl) {
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(dbl);
	}

	/**
	 * 公斤显示，保留1位小数
	 */
	public static String formatAsKgs(double dbl) {
		DecimalFormat df = new DecimalFormat("0.0");
		return df.format(dbl);
	}

	/**
	 * 保留整数
	 */
	public static String formatAsInt(BigDecimal bd) {
		DecimalFormat df = new DecimalFormat("0");
		return df.format(bd);
	}

	/**
	 * 保留整数
	 */
	public static String formatAsInt(double dbl) {
		// The "0" pattern rounds to an integer HALF_EVEN, so 2.5 gives "2" and 3.5 gives "4".
		DecimalFormat df = new DecimalFormat("0");
		return df.format(dbl);
	}
}
