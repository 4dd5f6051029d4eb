/*
 * Round-trips a date-time through DateUtil's parsing and formatting, checks the minute and hour to
 * second helpers, and compares getWeekday with the weekday name for the current date.
 */
package com.quabelor.emmett.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DateUtil's conversions and today's weekday name. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

	@Test
	public void conversions() {
		Date d = DateUtil.stringConvertDateTime("2017-03-05 08:09:10");
		assertEquals("2017-03-05 08:09:10", DateUtil.dateConvertDateTimeString(d));
		assertEquals("2017-03-05", DateUtil.dateConvertDateString(d));
		assertEquals("2017.03.05", DateUtil.dateConvertDateStringSplitMarkPoint(d));
		assertEquals(d, DateUtil.millisecondsConvertDate(d.getTime()));
		// A string without a time part does not match the date-time pattern, and the parser
		// returns null rather than throwing.
		assertNull(DateUtil.stringConvertDateTime("2017-03-05"));
		assertEquals(300, DateUtil.MinutesConvertSeconds(5));
		assertEquals(7200, DateUtil.HourConvertSeconds(2));
	}

	@Test
	public void weekdayIsTodaysName() {
		String[] names = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		// DAY_OF_WEEK is 1 for Sunday, so subtracting 1 selects 星期日 from index 0.
		assertEquals(names[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1],
				DateUtil.getWeekday(RuntimeEnvironment.getApplication()));
	}
}
