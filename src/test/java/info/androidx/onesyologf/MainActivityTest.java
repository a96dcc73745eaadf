/*
 * Drives MainActivity through a first start against the real clock. Three entries are saved on the
 * 1st of the current month before launch: two for child 1 and one for child 2. The test then
 * checks the default data created on first start, the month header and today's marking, the day
 * detail for the 1st, the all-children count, search, swipes, the Today button, day stepping and
 * Back. Expected values are computed from the current Calendar, and touches go through Touch on
 * day cells.
 */
package info.androidx.onesyologf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.onesyologf.db.BunruiDao;
import info.androidx.onesyologf.db.Code;
import info.androidx.onesyologf.db.CodeDao;
import info.androidx.onesyologf.db.Todo;
import info.androidx.onesyologf.db.TodoDao;
import info.androidx.onesyologf.util.UtilString;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The main calendar screen as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity a;

	@Test
	public void firstStartShowsMonthDayEntriesAndWalksTheCalendar() {
		// Creates the app's data directory so the path exists before MainActivity starts.
		new File("/data/data/info.androidx.onesyologf/").mkdirs();
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the + 1 for the date string.
		String first = UtilString.dateformat(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, 1);
		TodoDao todoDao = new TodoDao(RuntimeEnvironment.getApplication());
		save(todoDao, first, 1, 1, "a1", "Dry", "");
		save(todoDao, first, 1, 11, "a11", "Juice", "100");
		save(todoDao, first, 2, 11, "a11", "Milk", "50");

		a = Robolectric.buildActivity(MainActivity.class).setup().get();

		// first start: default child, 16 categories, the child's profile opened once
		List<Code> codes = new CodeDao(a).list();
		assertEquals(1, codes.size());
		assertEquals(a.getString(R.string.petdef), codes.get(0).getName());
		assertEquals(16, new BunruiDao(a).list().size());
		int pets = 0;
		// Drains every started intent. Only those aimed at PetEditActivity are counted, and each
		// must carry the default child's Code; intents without a component are skipped.
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null;) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(PetEditActivity.class.getName())) {
				pets++;
				assertEquals(codes.get(0).getRowid(), ((Code) i.getSerializableExtra(MainActivity.KEY_ROWID)).getRowid());
			}
		}
		assertEquals(1, pets);

		// the current month, weekday titles from Sunday, today marked
		assertMonth(now);
		assertEquals(a.getString(R.string.week_sun), text(R.id.caltitle01));
		assertEquals(a.getString(R.string.week_sat), text(R.id.caltitle07));
		TextView today = (TextView) cell(now.get(Calendar.DAY_OF_MONTH)).findViewById(R.id.calday);
		// Today's day number gets a plain colour background of FuncApp.mTodayBackColor.
		assertEquals(FuncApp.mTodayBackColor, ((ColorDrawable) today.getBackground()).getColor());

		// the 1st: its entry icon in the cell; tapping it shows its date, entries and count
		assertEquals(R.drawable.a1, shadowOf(cell(1).findViewById(R.id.calcellimgt).getBackground()).getCreatedFromResId());
		tap(1, 0);
		assertEquals(title(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1), text(R.id.txttodotitle));
		// Child 1 has two entries on the 1st; the toggle adds child 2's "Milk" for 3, and a second
		// tap returns to 2.
		assertEquals("2 " + a.getString(R.string.note), text(R.id.txttodaysum));
		ListView list = (ListView) a.findViewById(R.id.ListView01);
		assertEquals("Dry", ((Todo) list.getItemAtPosition(0)).getTitle());

		// the count switches to all children's entries and back
		a.findViewById(R.id.txttodaysum).performClick();
		assertEquals("3 " + a.getString(R.string.note), text(R.id.txttodaysum));
		a.findViewById(R.id.txttodaysum).performClick();
		assertEquals("2 " + a.getString(R.string.note), text(R.id.txttodaysum));

		// search filters by a word; an empty word clears it
		search("Juice");
		assertEquals(1, list.getCount());
		assertEquals("Juice", ((Todo) list.getItemAtPosition(0)).getTitle());
		search("");
		assertEquals(2, list.getCount());

		// swipes: left a month on, right back, up a year on; Today comes back
		tap(1, -80);
		Calendar c = (Calendar) now.clone();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, 1);
		assertMonth(c);
		tap(1, 80);
		assertMonth(now);
		swipeUp();
		// c is already a month ahead, so adding 11 gives now + 12 months, the expected result of
		// the upward swipe.
		c.add(Calendar.MONTH, 11);
		assertMonth(c);
		a.findViewById(R.id.BtnToday).performClick();
		assertMonth(now);

		// the previous and next day buttons cross the month's start
		tap(1, 0);
		// From the 1st, PrevDay lands on the last day of the previous month, and the calendar
		// switches to that month.
		a.findViewById(R.id.BtnPrevDay).performClick();
		c = (Calendar) now.clone();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.DAY_OF_MONTH, -1);
		assertMonth(c);
		assertEquals(title(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)),
				text(R.id.txttodotitle));
		a.findViewById(R.id.BtnNextDay).performClick();
		assertMonth(now);
		assertEquals(title(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1), text(R.id.txttodotitle));

		// back closes the app
		a.onBackPressed();
		// Back finishes the activity instead of keeping it open.
		assertTrue(a.isFinishing());
	}

	private static void save(TodoDao dao, String hiduke, int pet, int bunrui, String icon, String title, String kazu) {
		Todo t = new Todo();
		t.setHiduke(hiduke);
		t.setIdpet(pet);
		t.setIdbunrui(bunrui);
		t.setIcon(icon);
		t.setTitle(title);
		t.setKazu(kazu);
		dao.save(t);
	}

	private void search(String word) {
		// Menu item 0 opens the search dialog; its root view is used to find both the field and
		// the button.
		shadowOf(a).clickMenuItem(0);
		View d = ShadowDialog.getLatestDialog().findViewById(R.id.EditTextTag).getRootView();
		((EditText) d.findViewById(R.id.EditTextTag)).setText(word);
		d.findViewById(R.id.BtnRegist).performClick();
	}

	private void assertMonth(Calendar c) {
		assertEquals(String.valueOf(c.get(Calendar.YEAR)), text(R.id.txtyear));
		// SimpleDateFormat("MMMM") gives the full month name in the default locale, matching the
		// header.
		assertEquals(new SimpleDateFormat("MMMM").format(c.getTime()), text(R.id.txtmonth));
	}

	private String title(int y, int m, int d) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, m, d);
		return android.text.format.DateFormat.getDateFormat(a).format(c.getTime());
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The cell of that day in the shown month. */
	private View cell(int day) {
		return Touch.cell(a, day);
	}

	/** Touches the day's cell and lifts after moving dx (0 is a tap). */
	private void tap(int day, float dx) {
		// Moves along x only: 0 is a tap, a negative dx drags left.
		Touch.touch(cell(day).findViewById(R.id.calcell), 100, 100, 100 + dx, 100);
	}

	private void swipeUp() {
		// Drags from y 200 to y 100 on day 10's cell, an upward swipe.
		Touch.touch(cell(10).findViewById(R.id.calcell), 100, 200, 100, 100);
	}
}
