package info.androidx.onesyologf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import info.androidx.onesyologf.db.Bunrui;
import info.androidx.onesyologf.db.Todo;
import info.androidx.onesyologf.db.TodoDao;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The graph of one category (GraphActivity), opened from MainActivity's graph dialog. */
@RunWith(RobolectricTestRunner.class)
public class GraphActivityTest {

	private MainActivity mMain;

	@Before
	public void setUp() {
		// Creates the app's data directory so the path exists when MainActivity is set up.
		new File("/data/data/info.androidx.onesyologf/").mkdirs();
		mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The intent MainActivity sends for the Drink (water) graph, for the month of hiduke. */
	private Intent waterIntent(String hiduke) {
		// BtnList opens the dialog with the category grid; clicking the item whose nocode is 11
		// makes MainActivity start GraphActivity.
		mMain.findViewById(R.id.BtnList).performClick();
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
		for (int i = 0; i < grid.getCount(); i++) {
			// There is no break, so every grid item with code 11 is clicked.
			if (((Bunrui) grid.getItemAtPosition(i)).getNocode() == 11) {
				grid.performItemClick(null, i, i);
			}
		}
		Intent i;
		// Skips intents for other activities started on launch; if no GraphActivity intent exists,
		// getNextStartedActivity returns null and the loop ends in a NullPointerException.
		do {
			i = shadowOf(mMain).getNextStartedActivity();
		} while (!i.getComponent().getClassName().equals(GraphActivity.class.getName()));
		// The category arrives negated: code 11 is sent as -11.
		assertEquals(-11, i.getIntExtra(GraphActivity.KEY_SYUBETU, 0));
		// putExtra returns the same intent, so the date travels with the intent MainActivity
		// built.
		return i.putExtra(GraphActivity.KEY_HIDUKE, hiduke);
	}

	/**
	 * Saves one water entry at 08:00 for the current child; kazu is the quantity as text.
	 */
	private void water(String hiduke, String kazu) {
		Todo t = new Todo();
		t.setHiduke(hiduke);
		t.setJikanFrom("08:00");
		t.setIdbunrui(11);
		t.setIdpet(FuncApp.mPet);
		t.setKazu(kazu);
		new TodoDao(mMain).save(t);
	}

	/** The title, then the y values of the points handed to the chart. */
	private static String shown(GraphActivity a) {
		// The result starts with the period title, followed by each point's y value rounded, so
		// "350.0" compares as "350".
		StringBuilder sb = new StringBuilder(((TextView) a.findViewById(R.id.txtmonth)).getText());
		LineData data = ((LineChart) a.findViewById(R.id.line_chart)).getData();
		// Only the first data set is read; the asserts expect one line of points.
		for (Entry e : data.getDataSets().get(0).getValues()) {
			sb.append(' ').append(Math.round(e.getY()));
		}
		return sb.toString();
	}

	@Test
	public void waterGraphShowsTheDaysSumsOfTheMonth() {
		// Expected March sums: the 3rd gives 200 + 150 = 350, the 10th gives 300, the 28th gives
		// 50. The April row and the category 6 row on the 10th must not appear.
		water("2025-03-03", "200");
		water("2025-03-03", "150");
		water("2025-03-10", "300");
		water("2025-03-28", "50");
		water("2025-04-01", "70");
		Todo other = new Todo();
		other.setHiduke("2025-03-10");
		other.setIdbunrui(6);
		other.setIdpet(FuncApp.mPet);
		other.setKazu("90");
		new TodoDao(mMain).save(other);

		GraphActivity a = Robolectric.buildActivity(GraphActivity.class, waterIntent("2025-03-15")).setup().get();
		assertEquals("March 2025 Quantity(ml) 350 300 50", shown(a));
		LineChart chart = (LineChart) a.findViewById(R.id.line_chart);
		// The first label carries the month ("3/03"); later points show only the day.
		IndexAxisValueFormatter f = chart.getXAxis().getValueFormatter();
		StringBuilder labels = new StringBuilder();
		for (Entry e : chart.getData().getDataSets().get(0).getValues()) {
			labels.append(f.getFormattedValue(e.getX())).append(' ');
		}
		assertEquals("3/03 10 28 ", labels.toString());
	}

	@Test
	public void periodsReachBackAcrossTheYearsEnd() throws Exception {
		// Each day's quantity is its index + 1, so a shown value names its date: Jan 2025 holds 9
		// (Jan 1), 10 (Jan 3), 11 (Jan 4) and 12 (Jan 31).
		String[] days = { "2024-01-31", "2024-02-01", "2024-07-31", "2024-08-01", "2024-10-31", "2024-11-01",
				"2024-12-27", "2024-12-31", "2025-01-01", "2025-01-03", "2025-01-04", "2025-01-31", "2025-02-01" };
		for (int i = 0; i < days.length; i++) {
			water(days[i], String.valueOf(i + 1));
		}
		ActivityController<GraphActivity> c = Robolectric.buildActivity(GraphActivity.class,
				waterIntent("2025-01-15")).setup();
		GraphActivity a = c.get();
		assertEquals("January 2025 Quantity(ml) 9 10 11 12", shown(a));
		a.findViewById(R.id.BtnPrevDay).performClick();
		// December 2024 holds 12-27 (7) and 12-31 (8).
		assertEquals("December 2024 Quantity(ml) 7 8", shown(a));
		a.findViewById(R.id.BtnNextDay).performClick();
		assertEquals("January 2025 Quantity(ml) 9 10 11 12", shown(a));

		a.findViewById(R.id.BtnChangeMonth).performClick();
		// Three months, Nov to Jan: from 11-01 (6) to 01-31 (12); 02-01 (13) lies after the end.
		assertEquals("11 - 1 Quantity(ml) 6 7 8 9 10 11 12", shown(a));
		a.findViewById(R.id.BtnChangeMonth).performClick();
		// Six months start at 08-01 (4), so 07-31 (3) is left out.
		assertEquals("8 - 1 Quantity(ml) 4 5 6 7 8 9 10 11 12", shown(a));
		a.findViewById(R.id.BtnChangeMonth).performClick();
		// A year, Feb 2024 to Jan 2025: starts at 02-01 (2) and excludes 01-31 (1).
		assertEquals("2 - 1 Quantity(ml) 2 3 4 5 6 7 8 9 10 11 12", shown(a));

		// The week ends on the day field (today's day of month): fix it to the 3rd.
		Field day = GraphActivity.class.getDeclaredField("day");
		// The field is private, so reflection opens it before it is set.
		day.setAccessible(true);
		day.setInt(a, 3);
		a.findViewById(R.id.BtnChangeMonth).performClick();
		// The week 12-28 to 01-03 holds 12-31 (8), 01-01 (9) and 01-03 (10).
		assertEquals("12-28 - 01-03 Quantity(ml) 8 9 10", shown(a));
		a.findViewById(R.id.BtnPrevDay).performClick();
		assertEquals("12-21 - 12-27 Quantity(ml) 7", shown(a));
		// The first NextDay returns to the 12-28 week; the second reaches 01-04 to 01-10, which
		// holds only 01-04 (11).
		a.findViewById(R.id.BtnNextDay).performClick();
		a.findViewById(R.id.BtnNextDay).performClick();
		assertEquals("01-04 - 01-10 Quantity(ml) 11", shown(a));
	}
}
