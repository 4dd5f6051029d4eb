/*
 * Converts between dates, strings and second counts. Fixed patterns format and parse through
 * shared SimpleDateFormat instances, while getNowTime builds a fresh formatter for any pattern.
 * Other helpers turn minutes or hours into seconds, name today's weekday from string resources,
 * and build a Date from parts or from epoch milliseconds.
 */
package com.quabelor.emmett.utils;

import android.content.Context;

import com.quabelor.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	public static final String dateFormatSplitMarkPoint = "yyyy.MM.dd";
	public static final String dateFormat = "yyyy-MM-dd";
	public static final String datetimeFormat = "yyyy-MM-dd HH:mm:ss";

	private static SimpleDateFormat DatetimeFormatSDF = new SimpleDateFormat(
			datetimeFormat);

	private static SimpleDateFormat DateFormatSDF = new SimpleDateFormat(
			dateFormat);

	private static SimpleDateFormat dateFormatSpiltMarkPoint = new SimpleDateFormat(
			dateFormatSplitMarkPoint);

	/**
	 * 获取当前时间
	 */
	public static String getNowTime(String dateFormat) {
		SimpleDateFormat date = new SimpleDateFormat(dateFormat);
		return date.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * 分钟 转 秒
	 * 
	 * @param minutes
	 * @return
	 */
	public static int MinutesConvertSeconds(int minutes) {
		// Plain int math: 2 gives 120, and inputs beyond 35,791,394 minutes wrap past the int
		// range.
		return minutes * 60;
	}

	/**
	 * 小时 转 秒
	 * 
	 * @param Hour
	 * @return
	 */
	public static int HourConvertSeconds(int Hour) {
		// Hours become minutes first, then seconds: 2 hours is 120 minutes, then 7200 seconds.
		return MinutesConvertSeconds(Hour * 60);
	}

	public static Date stringConvertDateTime(String string) {
		Date date = null;
		try {
			// Expects yyyy-MM-dd HH:mm:ss; on a ParseException the trace is printed and null is
			// returned.
			date = DatetimeFormatSDF.parse(string);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static String dateConvertDateTimeString(Date date) {
		return DatetimeFormatSDF.format(date);
	}

	public static String dateConvertDateStringSplitMarkPoint(Date date) {
		return dateFormatSpiltMarkPoint.format(date);
	}

	public static String dateConvertDateString(Date date) {
		return DateFormatSDF.format(date);
	}

	public static String getWeekday(Context context) {
		String weekdayString = null;
		Calendar calendar = Calendar.getInstance();
		int weekday = calendar.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so exactly one case matches for the
		// current day in the default time zone.
		switch (weekday) {
		case Calendar.SUNDAY:
			weekdayString = context.getResources().getString(
					R.string.str_sunday);
			break;
		case Calendar.MONDAY:
			weekdayString = context.getResources().getString(
					R.string.str_monday);
			break;
		case Calendar.TUESDAY:
			weekdayString = context.getResources().getString(
					R.string.str_tuesday);
			break;
		case Calendar.WEDNESDAY:
			weekdayString = context.getResources().getString(
					R.string.str_wednesday);
			break;
		case Calendar.THURSDAY:
			weekdayString = context.getResources().getString(
					R.string.str_thursday);
			break;
		case Calendar.FRIDAY:
			weekdayString = context.getResources().getString(
					R.string.str_friday);
			break;
		case Calendar.SATURDAY:
			weekdayString = context.getResources().getString(
					R.string.str_saturday);
			break;
		}
		return weekdayString;
	}

	public static Date getDate(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		// Calendar months are zero-based, so month 0 is January; hour, minute and second keep the
		// current time of day because they are not reset.
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, day);
		Date date = c.getTime();
		return date;
	}

	/**
	 * 将毫秒转换成Date
	 * 
	 * @param milliseconds
	 * @return
	 */
	public static Date millisecondsConvertDate(long milliseconds) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliseconds);
		return calendar.getTime();
	}
}
