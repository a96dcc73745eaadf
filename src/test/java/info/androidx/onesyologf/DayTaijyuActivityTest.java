/*
 * Drives DayTaijyuActivity, which keeps one Dayevent per day and child with bed and wake times,
 * sleep hours, condition boxes and a note, read and written through DayeventDao. Screens open by
 * KEY_HIDUKE, by KEY_ROWID or with no extras, pick the child from the KEY_PET preference, and have
 * saved by the time back() has run them through destroy. Sleep hours come from the same child's
 * bed time on the previous day and the day's wake time; MainActivity lists the day's record as a
 * row that reopens this screen.
 */
package info.androidx.onesyologf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.onesyologf.db.Code;
import info.androidx.onesyologf.db.CodeDao;
import info.androidx.onesyologf.db.Dayevent;
import info.androidx.onesyologf.db.DayeventDao;
import info.androidx.onesyologf.db.Todo;
import info.androidx.onesyologf.util.UtilString;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DayTaijyuActivityTest {

	/** Opens the screen for a date, as DayEditActivity's weight button and the lists do. */
	private static ActivityController<DayTaijyuActivity> open(String hiduke) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DayTaijyuActivity.class);
		return open(i.putExtra(DayTaijyuActivity.KEY_HIDUKE, hiduke));
	}

	private static ActivityController<DayTaijyuActivity> open(Intent i) {
		return Robolectric.buildActivity(DayTaijyuActivity.class, i).setup();
	}

	/** Taps a time button and sets the time in its picker. */
	private static void setTime(Activity a, int button, int hour, int minute) {
		a.findViewById(button).performClick();
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(hour, minute);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Presses back and lets the screen close. */
	private static void back(ActivityController<DayTaijyuActivity> c) {
		// Both halves of the key press are sent as the back key would send them, then the
		// controller runs pause, stop and destroy so every save on closing has happened.
		c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		c.pause().stop().destroy();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void setPet(int pet) {
		// The screen picks its child from this preference when it opens.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt(FuncApp.KEY_PET, pet).commit();
	}

	@Test
	public void sleepConditionsAndNoteSavedAndShownAgain() {
		Calendar cal = Calendar.getInstance();
		String today = UtilString.dateformat(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH));
		// Calendar rolls the day back across month and year ends; MONTH is zero-based, hence the +
		// 1.
		cal.add(Calendar.DAY_OF_MONTH, -1);
		String yesterday = UtilString.dateformat(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH));

		// Yesterday's bed time for the current child is what today's sleep hours start from.
		ActivityController<DayTaijyuActivity> c = open(yesterday);
		setTime(c.get(), R.id.BtnSleeptime, 21, 30);
		back(c);

		c = open(today);
		DayTaijyuActivity a = c.get();
		setTime(a, R.id.BtnWaketime, 6, 30);
		assertEquals("06:30", text(a, R.id.BtnWaketime));
		// 21:30 to midnight is 2.5 h, plus 6.5 h to 06:30, gives 9.0 h.
		assertEquals("9.0h", text(a, R.id.BtnSleephour)); // bed time before midnight
		a.findViewById(R.id.ChkCondition1).performClick();
		a.findViewById(R.id.ChkCondition3).performClick();
		((EditText) a.findViewById(R.id.EditContent)).setText("slept well");
		back(c); // saves on back and again on destroy

		List<Dayevent> rows = new DayeventDao(a).list("hiduke = ? AND idpet = ?",
				new String[] { today, String.valueOf(FuncApp.mPet) });
		// One row, not two, for today and this child.
		assertEquals(1, rows.size());
		Dayevent e = rows.get(0);
		assertEquals("06:30", e.getKisyo());
		assertEquals("9.0", e.getSleepingtime());
		// Each checked box adds its number followed by a bar: 1 and 3 give 1|3|.
		assertEquals("1|3|", e.getCondition());
		assertEquals("slept well", e.getContent());

		// The calendar lists the daily row for today; tapping it reopens this screen.
		new File("/data/data/info.androidx.onesyologf/").mkdirs();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.ListView01);
		Todo row = (Todo) list.getItemAtPosition(0);
		assertEquals("U", row.getSports());
		assertTrue(row.getTitle(), row.getTitle().contains("06:30") && row.getTitle().contains("9.0"));
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		Intent next;
		// Other activities may start first, so intents are popped until DayTaijyuActivity's.
		do {
			next = shadowOf(main).getNextStartedActivity();
		} while (!next.getComponent().getClassName().equals(DayTaijyuActivity.class.getName()));

		a = open(next).get();
		assertEquals("06:30", text(a, R.id.BtnWaketime));
		assertEquals("9.0h", text(a, R.id.BtnSleephour));
		assertTrue(((CheckBox) a.findViewById(R.id.ChkCondition1)).isChecked());
		// The stored 1|3| restores boxes 1 and 3 and leaves 2 clear.
		assertFalse(((CheckBox) a.findViewById(R.id.ChkCondition2)).isChecked());
		assertTrue(((CheckBox) a.findViewById(R.id.ChkCondition3)).isChecked());
		assertEquals("slept well", text(a, R.id.EditContent));

		// choosing a child born today titles the screen with that child's age
		Code born = new Code();
		born.setNocode(2);
		born.setTanjyobi(today);
		new CodeDao(a).save(born);
		a.findViewById(R.id.imagePet).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(text(a, R.id.txtyear).endsWith(" 0y 0m"));
	}

	@Test
	public void reopeningEditsTheDaysOwnRecord() {
		Calendar cal = Calendar.getInstance();
		String today = UtilString.dateformat(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH));
		// Child 1 is selected before the screens open, matching the idpet of the seeded row.
		setPet(1);
		DayeventDao dao = new DayeventDao(RuntimeEnvironment.getApplication());
		Dayevent e = new Dayevent();
		e.setIdpet(1);
		e.setHiduke(today);
		e.setContent("dry night");
		e = dao.save(e);
		String[] todayPet1 = { today, "1" };

		// Opened with no extras: today's record is shown and kept, no blank one is added.
		ActivityController<DayTaijyuActivity> c = open(new Intent(RuntimeEnvironment.getApplication(), DayTaijyuActivity.class));
		assertEquals("dry night", text(c.get(), R.id.EditContent));
		back(c);
		// Closing saved to the existing row; no blank row for the same day and child was added.
		assertEquals(1, dao.list("hiduke = ? AND idpet = ?", todayPet1).size());

		// Opened by row id: the edit is saved to that row.
		c = open(new Intent(RuntimeEnvironment.getApplication(), DayTaijyuActivity.class)
				.putExtra(DayTaijyuActivity.KEY_ROWID, e.getRowid()));
		((EditText) c.get().findViewById(R.id.EditContent)).setText("wet night");
		back(c);
		assertEquals("wet night", dao.load(e.getRowid()).getContent());

		// Choosing another child first saves the shown child's note.
		for (int nocode = 1; nocode <= 2; nocode++) {
			Code child = new Code();
			child.setNocode(nocode);
			new CodeDao(RuntimeEnvironment.getApplication()).save(child);
		}
		DayTaijyuActivity a = open(today).get();
		((EditText) a.findViewById(R.id.EditContent)).setText("woke once");
		a.findViewById(R.id.imagePet).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The switch wrote the typed note to the row of the child shown before it.
		assertEquals("woke once", dao.load(e.getRowid()).getContent());

		// A row id that no longer exists closes the screen and adds nothing.
		int before = dao.list(null, null).size();
		// Only create() is run, which already leaves the screen finishing.
		c = Robolectric.buildActivity(DayTaijyuActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				DayTaijyuActivity.class).putExtra(DayTaijyuActivity.KEY_ROWID, 9999L)).create();
		assertTrue(c.get().isFinishing());
		c.destroy();
		// Destroying it saves nothing: the row count is unchanged.
		assertEquals(before, dao.list(null, null).size());
	}

	@Test
	public void sleepHoursRule() {
		// Bed time after midnight (01:30, hour below the wake hour) counts on the wake day.
		ActivityController<DayTaijyuActivity> c = open("2023-12-31");
		setTime(c.get(), R.id.BtnSleeptime, 1, 30);
		back(c);
		DayTaijyuActivity a = open("2024-01-01").get();
		// The previous day of 2024-01-01 is 2023-12-31, so the lookup crosses the year end; 07:00
		// minus 01:30 gives 5.5 h.
		setTime(a, R.id.BtnWaketime, 7, 0);
		assertEquals("5.5h", text(a, R.id.BtnSleephour));

		// Clearing the wake time clears the sleep hours; the pad sets them.
		a.findViewById(R.id.BtnWaketimeClear).performClick();
		// Empty hours show only the unit.
		assertEquals("h", text(a, R.id.BtnSleephour));
		a.findViewById(R.id.BtnSleephour).performClick();
		Dialog calc = ShadowDialog.getLatestDialog();
		calc.findViewById(R.id.calc_7).performClick();
		calc.findViewById(R.id.calc_dot).performClick();
		calc.findViewById(R.id.calc_5).performClick();
		// The pad's 7.5 is taken as entered, with no wake time set.
		calc.findViewById(R.id.calc_ok).performClick();
		assertEquals("7.5h", text(a, R.id.BtnSleephour));

		// No previous day for this child (only another child's): no sleep hours.
		setPet(2);
		c = open("2024-01-04");
		setTime(c.get(), R.id.BtnSleeptime, 22, 0);
		back(c);
		setPet(1);
		a = open("2024-01-05").get();
		setTime(a, R.id.BtnWaketime, 7, 0);
		// Child 2's 22:00 would have given 9.0 h; the lookup is per child, so child 1 gets none.
		assertEquals("h", text(a, R.id.BtnSleephour));
	}
}
