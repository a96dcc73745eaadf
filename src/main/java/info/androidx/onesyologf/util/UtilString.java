package info.androidx.onesyologf.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date, time and number strings. Dates are "yyyy-MM-dd", times "HH:mm"; months are 1-based.
 */
public class UtilString {

	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/** "yyyy-MM-dd" from a year, a 1-based month and a day, e.g. (2024, 3, 5) gives "2024-03-05". */
	public static String dateformat(int year, int month, int day) {
		return String.format("%04d-%02d-%02d", year, month, day);
	}

	/** Pads an unpadded "y-M-d" date, e.g. "2024-3-5" gives "2024-03-05". */
	public static String dateformat(String date) {
		String[] parts = date.split("-");
		return dateformat(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
				Integer.parseInt(parts[2].trim()));
	}

	/** Two digits at least, e.g. 5 gives "05" and 12 gives "12". */
	public static String pad(int c) {
		if (c >= 10) {
			return String.valueOf(c);
		}
		return "0" + String.valueOf(c);
	}

	/** "HH:mm", e.g. (7, 5) gives "07:05". */
	public static String timeFormat(int hour, int minute) {
		return pad(hour) + ":" + pad(minute);
	}

	/**
	 * Sets cal to a date read as "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd" and
	 * returns it. An empty string leaves cal as it was; an unreadable one throws
	 * IllegalArgumentException.
	 */
	public static Calendar toCalendar(String date, Calendar cal) {
		if (date.equals("")) {
			return cal;
		}
		for (String pattern : DATE_PATTERNS) {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			sdf.setTimeZone(cal.getTimeZone());
			Date d = sdf.parse(date, new ParsePosition(0));
			if (d != null) {
				cal.setLenient(true);
				cal.setTime(d);
				return cal;
			}
		}
		throw new IllegalArgumentException("not a date: " + date);
	}

	/**
	 * Sets cal to the start of the day (month 1-based) and returns it. The calendar is not
	 * lenient: reading a field of a day past the month's end, e.g. (2023, 2, 30), throws
	 * IllegalArgumentException.
	 */
	public static Calendar toCalendar(int year, int month, int day, Calendar cal) {
		cal.clear();
		cal.setLenient(false);
		cal.set(year, month - 1, day);
		return cal;
	}

	/** True when the whole string is a decimal number, e.g. "12", "-3.5"; "" is not. */
	public static boolean checkNum(String str) {
		if (str == null) {
			return false;
		}
		return str.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)");
	}

	/** The "HH:mm" time as shown: unchanged on a 24-hour clock, else like "9:30 PM". "" stays "". */
	public static String getHour12(String time, boolean is24Hours) {
		if (is24Hours || time.equals("")) {
			return time;
		}
		Date d = new SimpleDateFormat("HH:mm").parse(time, new ParsePosition(0));
		if (d == null) {
			return time;
		}
		return new SimpleDateFormat("h:mm a").format(d);
	}

	/**
	 * The age on date of someone born on birthday (both "yyyy-MM-dd") in whole years and
	 * months, each followed by its unit, e.g. ("2020-04-10", "2026-12-17", "y", "m") gives
	 * "6y8m". A date before the birthday gives "".
	 */
	public static String getKeikaNen(String birthday, String date, String yearUnit, String monthUnit) {
		int by = Integer.parseInt(birthday.substring(0, 4));
		int bm = Integer.parseInt(birthday.substring(5, 7));
		int bd = Integer.parseInt(birthday.substring(8, 10));
		int y = Integer.parseInt(date.substring(0, 4));
		int m = Integer.parseInt(date.substring(5, 7));
		int d = Integer.parseInt(date.substring(8, 10));

		int months = (y - by) * 12 + (m - bm);
		if (d < bd) {
			months--;
		}
		if (months < 0) {
			return "";
		}
		return (months / 12) + yearUnit + (months % 12) + monthUnit;
	}
}
