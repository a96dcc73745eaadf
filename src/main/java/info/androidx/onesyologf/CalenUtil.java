package info.androidx.onesyologf;

import info.androidx.onesyologf.db.Osirase;
import info.androidx.onesyologf.util.UtilString;

/**
 * Whether a reminder (Osirase) falls on a date.
 */
public class CalenUtil {

	/** Repeat rules (Osirase.getKubun()). */
	public static final int KUBUN_EVERYDAY = 0;
	public static final int KUBUN_YOUBI = 1;
	public static final int KUBUN_MONTHDAY = 2;
	public static final int KUBUN_NTHYOUBI = 3;
	/** Osirase.getDay() for the last day of the month. */
	public static final int LASTDAY = 99;

	/**
	 * True when the reminder falls on the date: every day; on the weekdays marked "1" in youbi
	 * (Sunday first); monthly on day (99 the last day, maxDay); or on the week-th youbi weekday
	 * of the month. Dates outside hidukeFrom..hidukeTo (each "" for no limit) never match.
	 *
	 * @param month 1-based month
	 * @param dayOfWeek Calendar.DAY_OF_WEEK (1 Sunday .. 7 Saturday)
	 * @param weekOfMonth Calendar.WEEK_OF_MONTH (not used by the rules)
	 * @param dayOfWeekInMonth Calendar.DAY_OF_WEEK_IN_MONTH (2 for the second Monday)
	 * @param maxDay the number of days of the month
	 */
	public static boolean chkCalen(Osirase osirase, int year, int month, int day, int dayOfWeek,
			int weekOfMonth, int dayOfWeekInMonth, int maxDay) {
		String hiduke = UtilString.dateformat(year, month, day);
		if (!osirase.getHidukeFrom().equals("") && hiduke.compareTo(osirase.getHidukeFrom()) < 0) {
			return false;
		}
		if (!osirase.getHidukeTo().equals("") && hiduke.compareTo(osirase.getHidukeTo()) > 0) {
			return false;
		}

		switch (osirase.getKubun()) {
		case KUBUN_EVERYDAY:
			return true;
		case KUBUN_YOUBI:
			return isYoubi(osirase, dayOfWeek);
		case KUBUN_MONTHDAY:
			if (osirase.getDay() == LASTDAY) {
				return day == maxDay;
			}
			return day == osirase.getDay();
		case KUBUN_NTHYOUBI:
			return dayOfWeekInMonth == osirase.getWeek() && isYoubi(osirase, dayOfWeek);
		default:
			return false;
		}
	}

	private static boolean isYoubi(Osirase osirase, int dayOfWeek) {
		String youbi = osirase.getYoubi();
		return youbi.length() >= dayOfWeek && youbi.charAt(dayOfWeek - 1) == '1';
	}
}
