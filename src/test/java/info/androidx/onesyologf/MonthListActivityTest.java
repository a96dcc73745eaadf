/*
 * Tests MonthListActivity's hour grid. open starts MainActivity, saves nine entries from Feb 23 to
 * Mar 3 2025, one of them for another child, and takes the intent MainActivity sends from BtnAdd,
 * overriding its date. It runs AsyncTask work inline, so the tables are filled once the main
 * looper idles. row flattens a table row into text, replacing each image placeholder with its
 * drawable name. The tests check the week grid and its totals, the CSV written by the mail menu
 * item in the chosen charset, and stepping in day, week and month modes across month ends.
 */
package info.androidx.onesyologf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import info.androidx.onesyologf.db.Todo;
import info.androidx.onesyologf.db.TodoDao;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The hour grid of entries (MonthListActivity), opened from MainActivity's add button. */
@RunWith(RobolectricTestRunner.class)
public class MonthListActivityTest {

	private MainActivity mMain;

	/** Starts the app, makes the entries and opens the grid as MainActivity does, for hiduke. */
	private MonthListActivity open(String hiduke) {
		new File("/data/data/info.androidx.onesyologf/").mkdirs();
		mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Read after MainActivity is set up; the pet + 1 row belongs to another child and must not
		// appear.
		int pet = FuncApp.mPet;
		// Feb 23 and Mar 3 fall outside the week Feb 24 to Mar 2, so 999 and 30 are never shown.
		todo("2025-02-23", "07:10", 7, "999", pet);
		todo("2025-02-24", "07:30", 7, "120", pet);
		todo("2025-02-24", "07:45", 9, "80", pet);
		todo("2025-02-24", "06:00", 10, "50", pet);
		// Entries with no time (categories 1 and 2) appear in the second header row as icons, not
		// in an hour row.
		todo("2025-02-24", "", 1, "", pet);
		todo("2025-02-24", "07:00", 7, "5", pet + 1);
		todo("2025-03-01", "10:15", 13, "", pet);
		todo("2025-03-02", "", 2, "", pet);
		todo("2025-03-03", "07:00", 7, "30", pet);
		mMain.findViewById(R.id.BtnAdd).performClick();
		Intent i;
		do {
			i = shadowOf(mMain).getNextStartedActivity();
		} while (!i.getComponent().getClassName().equals(MonthListActivity.class.getName()));
		i.putExtra(MonthListActivity.KEY_HIDUKE, hiduke);
		// MsgTask's background step runs in place, so the grid is drawn once the looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityController<MonthListActivity> c = Robolectric.buildActivity(MonthListActivity.class, i).setup();
		shadowOf(Looper.getMainLooper()).idle();
		c.windowFocusChanged(true);
		return c.get();
	}

	private void todo(String hiduke, String jikan, int code, String kazu, int pet) {
		Todo t = new Todo();
		t.setHiduke(hiduke);
		t.setJikanFrom(jikan);
		t.setIdbunrui(code);
		t.setIcon("a" + code);
		t.setKazu(kazu);
		t.setIdpet(pet);
		new TodoDao(mMain).save(t);
	}

	/** The cells of a table row, "|" between them; pictures show as <drawable source>. */
	private static String row(MonthListActivity a, int table, int row) {
		ViewGroup tr = (ViewGroup) ((TableLayout) a.findViewById(table)).getChildAt(row);
		StringBuilder sb = new StringBuilder();
		for (int c = 0; c < tr.getChildCount(); c++) {
			View v = tr.getChildAt(c);
			// A cell is either a TextView or a layout holding one with id texttitlerow.
			TextView t = v instanceof TextView ? (TextView) v : (TextView) v.findViewById(R.id.texttitlerow);
			CharSequence cs = t.getText();
			String s = cs.toString();
			if (cs instanceof Spanned) {
				for (ImageSpan span : ((Spanned) cs).getSpans(0, cs.length(), ImageSpan.class)) {
					// Each image span occupies one U+FFFC character; every span replaces the first
					// one still present, in the order getSpans returns them.
					s = s.replaceFirst("\uFFFC", "<" + span.getSource().replace("drawable/", "") + ">");
				}
			}
			sb.append(c > 0 ? "|" : "").append(s.trim());
		}
		return sb.toString();
	}

	@Test
	public void weekGridShowsEntriesByHourAndTheTotals() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(FuncApp.KEY_STARTHOUR, "5").commit();
		MonthListActivity a = open("2025-03-02");
		int head = R.id.TableShiftHead;
		// The first day shows month/day and later days only the day until the month changes, as in
		// "3/1".
		assertEquals("2/24|25|26|27|28|3/1|2", row(a, head, 0));
		assertEquals("<a1a>||||||<a2a>", row(a, head, 1));
		// Category 10's Feb 24 sum is 50.0; the other days show "-".
		assertEquals("50.0|-|-|-|-|-|-", row(a, head, 2));
		int body = R.id.TableShift; // row 0 is the sizing row, hour h is row h + 1
		for (int h = 0; h < 24; h++) {
			// Hour 6 holds category 10 (50), hour 7 holds 120 and 80 (the other child's 5 is
			// excluded), and hour 10 on Mar 1 holds the category 13 icon with no quantity.
			String want = h == 6 ? "<a10>50||||||" : h == 7 ? "<a7>120 <a9>80||||||"
					: h == 10 ? "|||||<a13>|" : "||||||";
			assertEquals("hour " + h, want, row(a, body, h + 1));
		}
		// Rows after the hours are totals: category 7 is 120, category 9 is 80, 120 + 80 = 200,
		// and 120 + 80 + 50 = 250.
		assertEquals("120.0||||||", row(a, body, 25));
		assertEquals("80.0||||||", row(a, body, 26));
		assertEquals("200.0||||||", row(a, body, 27));
		assertEquals("250.0||||||", row(a, body, 28));
		assertEquals("|||||<a13a>|", row(a, body, 29));
		// Hour-column row 8 reads "7", matching body row h + 1 for hour h.
		assertEquals("7", row(a, R.id.TableShiftTHead, 8));
		// The body starts at the start hour, and the hour column follows it.
		int top = ((TableLayout) a.findViewById(body)).getChildAt(1).getHeight() * 5;
		assertEquals(top, a.findViewById(R.id.ScrollView).getScrollY());
		assertEquals(top, a.findViewById(R.id.ScrollHHeaderView).getScrollY());
	}

	@Test
	@Config(qualifiers = "ja-rJP")
	public void mailWritesTheGridAsCsvInTheMailCharset() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(FuncApp.KEY_MAILCHARCODE, "1").commit();
		MonthListActivity a = open("2025-03-02");
		// Menu item 2 writes MainActivity.LISTFILE and sends it with ACTION_SEND as a file URI.
		shadowOf(a).clickMenuItem(2);
		Intent send = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String csv = new String(Files.readAllBytes(new File(MainActivity.LISTFILE).toPath()),
				Charset.forName("Shift_JIS"));
		assertEquals("file://" + MainActivity.LISTFILE, send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		String[] lines = csv.split(System.getProperty("line.separator"));
		assertEquals(3 + 29, lines.length);
		assertEquals(" ,2/24,25,26,27,28,3/1,2,\n"
				+ a.getText(R.string.jyotai) + ",おねしょなし,,,,,,おねしょ,\n"
				+ "がまん尿,50.0,-,-,-,-,-,-,\n"
				+ "0,,,,,,,,\n"
				+ "6,がまん尿 50 ,,,,,,,\n"
				+ "7,起床時尿 120 おむつ 80 ,,,,,,,\n"
				+ "10,,,,,,通院 ,,\n"
				+ "起床時尿,120.0,,,,,,,\n"
				+ "おむつ,80.0,,,,,,,\n"
				+ a.getText(R.string.asaomutu) + ",200.0,,,,,,,\n"
				+ a.getText(R.string.all) + ",250.0,,,,,,,\n"
				+ "通院,,,,,,通院,,",
				String.join("\n", lines[0], lines[1], lines[2], lines[3], lines[9], lines[10], lines[13],
						lines[27], lines[28], lines[29], lines[30], lines[31]));
	}

	@Test
	public void stepsKeepAValidDayAndTheDayModeHeaderFollowsTheMonth() throws Exception {
		MonthListActivity a = open("2025-01-31");
		click(a, R.id.BtnChange, R.id.BtnNextDay, R.id.BtnChange); // month, February, day
		// Jan 31 has no February match, so the day shown becomes Feb 28.
		assertEquals("2/28", row(a, R.id.TableShiftHead, 0));
		click(a, R.id.BtnNextDay);
		assertEquals("3/1", row(a, R.id.TableShiftHead, 0));
		// Mar 1's 10:15 entry sits in body row 11, which is hour 10.
		assertEquals("<a13>", row(a, R.id.TableShift, 11));
		shadowOf(a).clickMenuItem(2);
		String csv = new String(Files.readAllBytes(new File(MainActivity.LISTFILE).toPath()),
				Charset.forName(FuncApp.mMailcharcode_string));
		assertEquals(" ,3/1,", csv.split(System.getProperty("line.separator"))[0]);
		// Thirty NextDay steps from Mar 1 reach Mar 31, so the step back to February must shorten
		// the day to the 28th again.
		for (int n = 0; n < 30; n++) {
			click(a, R.id.BtnNextDay);
		}
		click(a, R.id.BtnChange, R.id.BtnChange, R.id.BtnPrevDay, R.id.BtnChange); // week, month, February, day
		assertEquals("2/28", row(a, R.id.TableShiftHead, 0));
	}

	private static void click(MonthListActivity a, int... ids) {
		for (int id : ids) {
			a.findViewById(id).performClick();
			// Idling after each click lets the posted work redraw before the next click or assert.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
