// Stand-in for the maker's outside library info.androidx.library.date.Syukujitu (not served):
// the Japanese national holidays, computed from the holiday law's rules.
package info.androidx.library.date;

import android.content.Context;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Names the Japanese national holiday of a date: fixed-date holidays, the Monday holidays, the
 * spring and autumn equinox days (astronomical approximation), substitute holidays and the
 * citizens' holiday between two holidays. Only when the device's country is JP.
 */
public class Syukujitu {

	public static final String FURIKAE = "振替休日";
	public static final String KOKUMIN = "国民の休日";

	/** The holiday's name on hiduke (yyyy-MM-dd), or "" (also outside JP). */
	public static String getSyukuName(Context context, String hiduke) {
		if (!"JP".equals(Locale.getDefault().getCountry()) || hiduke.length() < 10) {
			return "";
		}
		int y = Integer.parseInt(hiduke.substring(0, 4));
		int m = Integer.parseInt(hiduke.substring(5, 7));
		int d = Integer.parseInt(hiduke.substring(8, 10));
		return getName(new GregorianCalendar(y, m - 1, d));
	}

	/** The holiday's name on that day, substitute and citizens' holidays included. */
	public static String getName(Calendar cal) {
		String name = getBaseName(cal);
		if (!name.equals("")) {
			return name;
		}
		int y = cal.get(Calendar.YEAR);
		int ymd = y * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
		// substitute holiday: from 2007 the first weekday after a run of holidays that holds a
		// Sunday; from 1973-04-12 to 2006 the Monday after a Sunday holiday
		if (ymd >= 20070101) {
			Calendar c = (Calendar) cal.clone();
			c.add(Calendar.DAY_OF_MONTH, -1);
			while (!getBaseName(c).equals("")) {
				if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
					return FURIKAE;
				}
				c.add(Calendar.DAY_OF_MONTH, -1);
			}
		} else if (ymd >= 19730412 && cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
			Calendar c = (Calendar) cal.clone();
			c.add(Calendar.DAY_OF_MONTH, -1);
			if (!getBaseName(c).equals("")) {
				return FURIKAE;
			}
		}
		// citizens' holiday (from 1985-12-27): a day other than Sunday between two holidays
		if (ymd >= 19851227 && cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
			Calendar prev = (Calendar) cal.clone();
			prev.add(Calendar.DAY_OF_MONTH, -1);
			Calendar next = (Calendar) cal.clone();
			next.add(Calendar.DAY_OF_MONTH, 1);
			if (!getBaseName(prev).equals("") && !getBaseName(next).equals("")) {
				return KOKUMIN;
			}
		}
		return "";
	}

	/** The national holidays the law names by date (no substitute or citizens' holiday). */
	private static String getBaseName(Calendar cal) {
		int y = cal.get(Calendar.YEAR);
		int m = cal.get(Calendar.MONTH) + 1;
		int d = cal.get(Calendar.DAY_OF_MONTH);
		int w = cal.get(Calendar.DAY_OF_WEEK);
		int nth = (d - 1) / 7 + 1; // the nth such weekday of the month
		boolean monday = w == Calendar.MONDAY;
		if (y < 1949) {
			return "";
		}
		switch (m) {
		case 1:
			if (d == 1) return "元日";
			if (y < 2000 ? d == 15 : monday && nth == 2) return "成人の日";
			break;
		case 2:
			if (d == 11 && y >= 1967) return "建国記念の日";
			if (d == 23 && y >= 2020) return "天皇誕生日";
			break;
		case 3:
			if (d == shunbun(y)) return "春分の日";
			break;
		case 4:
			if (d == 29) return y < 1989 ? "天皇誕生日" : y < 2007 ? "みどりの日" : "昭和の日";
			break;
		case 5:
			if (y == 2019 && d == 1) return "天皇の即位の日";
			if (d == 3) return "憲法記念日";
			if (d == 4 && y >= 2007) return "みどりの日";
			if (d == 5) return "こどもの日";
			break;
		case 7:
			if (y == 2020 ? d == 23 : y == 2021 ? d == 22
					: y >= 2003 ? monday && nth == 3 : y >= 1996 && d == 20) return "海の日";
			if (y == 2020 && d == 24 || y == 2021 && d == 23) return "スポーツの日";
			break;
		case 8:
			if (y == 2020 ? d == 10 : y == 2021 ? d == 8 : y >= 2016 && d == 11) return "山の日";
			break;
		case 9:
			if (y >= 2003 ? monday && nth == 3 : y >= 1966 && d == 15) return "敬老の日";
			if (d == shubun(y)) return "秋分の日";
			break;
		case 10:
			if (y == 2019 && d == 22) return "即位礼正殿の儀の行われる日";
			if (y >= 2022 && monday && nth == 2) return "スポーツの日";
			if (y >= 2000 && y < 2020 ? monday && nth == 2 : y >= 1966 && y < 2000 && d == 10) return "体育の日";
			break;
		case 11:
			if (d == 3) return "文化の日";
			if (d == 23) return "勤労感謝の日";
			break;
		case 12:
			if (d == 23 && y >= 1989 && y < 2019) return "天皇誕生日";
			break;
		}
		return "";
	}

	/** Day of March of the vernal equinox (approximation valid 1900-2150). */
	public static int shunbun(int y) {
		if (y <= 1979) {
			return (int) (20.8357 + 0.242194 * (y - 1980) - (y - 1983) / 4);
		} else if (y <= 2099) {
			return (int) (20.8431 + 0.242194 * (y - 1980) - (y - 1980) / 4);
		}
		return (int) (21.8510 + 0.242194 * (y - 1980) - (y - 1980) / 4);
	}

	/** Day of September of the autumnal equinox (approximation valid 1900-2150). */
	public static int shubun(int y) {
		if (y <= 1979) {
			return (int) (23.2588 + 0.242194 * (y - 1980) - (y - 1983) / 4);
		} else if (y <= 2099) {
			return (int) (23.2488 + 0.242194 * (y - 1980) - (y - 1980) / 4);
		}
		return (int) (24.2488 + 0.242194 * (y - 1980) - (y - 1980) / 4);
	}
}
