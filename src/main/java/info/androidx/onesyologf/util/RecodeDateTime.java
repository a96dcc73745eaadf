package info.androidx.onesyologf.util;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates written in the device's date format.
 */
public class RecodeDateTime {

	/** The device's date format; the locale's year-month-day format until setFormat runs. */
	private static DateFormat sDateFormat = new SimpleDateFormat(
			android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "yMd"));

	/** Takes the date format the device is set to. */
	public static void setFormat(Context context) {
		sDateFormat = android.text.format.DateFormat.getDateFormat(context);
	}

	/** The date of the time in milliseconds, without the time of day. */
	public static String toStaticStringNotime(long millis) {
		return sDateFormat.format(new Date(millis));
	}
}
