/*
 * Checks holidays in MainActivity's January 2027 calendar, and the rules in FuncApp.getHoliday.
 * Three holiday rows are imported before each test. With the ja-rJP qualifier, national holidays
 * take the Sunday colour and add their name to the day title; in the default locale, only imported
 * rows do. start restores the activity from a Bundle fixed on 2 January 2027, so the shown month
 * does not depend on the clock. colour adjusts each expectation for the case where the run falls
 * on that very day.
 */
package info.androidx.onesyologf;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import info.androidx.onesyologf.db.Holiday;
import info.androidx.onesyologf.db.HolidayDao;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Holidays in the calendar, and the national holiday rules. */
@RunWith(RobolectricTestRunner.class)
public class HolidayTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private MainActivity a;

	@Before
	public void importHoliday() {
		new File("/data/data/info.androidx.onesyologf/").mkdirs();
		// 2027-01-20 is a Wednesday, so its Sunday colour in both locales comes only from this
		// imported row. 2027-03-10 feeds the March range checks.
		holiday("2027-01-20");
		holiday("2027-03-10");
		holiday("2027-04-01");
	}

	@Test
	@Config(qualifiers = "ja-rJP")
	public void japanColoursAndNamesJanuary2027Holidays() {
		start();
		assertEquals("2027年", text(R.id.txtyear));
		assertEquals("1月", text(R.id.txtmonth));
		// January 2027 begins on a Friday: the 1st is New Year's Day and the 11th is the second
		// Monday. Both get the Sunday colour under ja-rJP, while Tuesday the 12th stays plain.
		assertEquals(colour(1, FuncApp.mFontSunColor), dayColour(1));
		assertEquals(colour(11, FuncApp.mFontSunColor), dayColour(11));
		assertEquals(colour(20, FuncApp.mFontSunColor), dayColour(20));
		assertEquals(colour(12, FuncApp.mFontNoColor), dayColour(12));

		tap(11);
		// A national holiday appends its name to the short date in the day title.
		assertEquals(date(11) + " 成人の日", text(R.id.txttodotitle));
	}

	@Test
	public void otherCountryShowsNoNationalHoliday() {
		start();
		// In the default locale, the 3rd (Sunday) and 9th (Saturday) keep weekend colours. The 1st
		// and 11th are plain, but the imported 20th still shows as a holiday.
		assertEquals(colour(3, FuncApp.mFontSunColor), dayColour(3));
		assertEquals(colour(9, FuncApp.mFontSatColor), dayColour(9));
		assertEquals(colour(1, FuncApp.mFontNoColor), dayColour(1));
		assertEquals(colour(11, FuncApp.mFontNoColor), dayColour(11));
		assertEquals(colour(20, FuncApp.mFontSunColor), dayColour(20));
		tap(11);
		assertEquals(date(11), text(R.id.txttodotitle));
		// Without Japanese rules, March yields only the imported row.
		assertEquals(Arrays.asList("2027-03-10"), days("2027-03-01", "2027-03-31"));
	}

	@Test
	@Config(qualifiers = "ja-rJP")
	public void mondayHolidayEquinoxAndSubstituteHoliday() {
		// imported rows in the range first, then the equinox on a Sunday and its substitute Monday
		assertEquals(Arrays.asList("2027-03-10", "2027-03-21", "2027-03-22"), days("2027-03-01", "2027-03-31"));
		// the third Monday of September and the autumn equinox
		assertEquals(Arrays.asList("2027-09-20", "2027-09-23"), days("2027-09-01", "2027-09-30"));
	}

	private void holiday(String hiduke) {
		Holiday h = new Holiday();
		h.setHiduke(hiduke);
		new HolidayDao(ctx).save(h);
	}

	/**
	 * Keeps the returned order, since the asserts depend on imported rows coming before computed
	 * ones.
	 */
	private List<String> days(String from, String to) {
		List<String> list = new ArrayList<String>();
		for (Holiday h : FuncApp.getHoliday(ctx, from, to)) {
			list.add(h.getHiduke());
		}
		return list;
	}

	/** Starts the app as restored on 2 January 2027. */
	private void start() {
		// Passed to setup as saved state: rowid -1, year 2027, month 1 (January, counted from 1
		// here) and day 2.
		Bundle state = new Bundle();
		state.putLong("rowid", -1L);
		state.putInt("year", 2027);
		state.putInt("month", 1);
		state.putInt("day", 2);
		a = Robolectric.buildActivity(MainActivity.class).setup(state).get();
	}

	/** The expected colour of a January 2027 day: today's colour wins. */
	private static int colour(int day, int col) {
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so 0 is January.
		boolean today = now.get(Calendar.YEAR) == 2027 && now.get(Calendar.MONTH) == 0
				&& now.get(Calendar.DAY_OF_MONTH) == day;
		return today ? FuncApp.mFontTodayNowSeleColor : col;
	}

	private String date(int day) {
		Calendar c = Calendar.getInstance();
		// clear drops the time fields, so only the date reaches the formatter.
		c.clear();
		c.set(2027, 0, day);
		// Uses the same locale date format the activity uses for its title.
		return android.text.format.DateFormat.getDateFormat(a).format(c.getTime());
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private View cell(int day) {
		return Touch.cell(a, day);
	}

	private int dayColour(int day) {
		return ((TextView) cell(day).findViewById(R.id.calday)).getCurrentTextColor();
	}

	private void tap(int day) {
		// Down and up at the same point (10, 10), so the touch is a tap with no movement.
		Touch.touch(cell(day).findViewById(R.id.calcell), 10, 10, 10, 10);
	}
}
