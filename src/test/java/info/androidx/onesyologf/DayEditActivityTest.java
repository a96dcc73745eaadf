package info.androidx.onesyologf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import info.androidx.onesyologf.db.Bunrui;
import info.androidx.onesyologf.db.Code;
import info.androidx.onesyologf.db.CodeDao;
import info.androidx.onesyologf.db.Todo;
import info.androidx.onesyologf.db.TodoDao;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DayEditActivityTest {

	/** The intent MainActivity's edit button starts DayEditActivity with (today's date). */
	private Intent mIntent;

	@Before
	public void startMain() {
		new File("/data/data/info.androidx.onesyologf/").mkdirs();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.BtnEdit).performClick();
		// The launch may start other activities first, such as the first start's profile screen,
		// so intents are popped until DayEditActivity's; the loop fails with NullPointerException
		// if it never comes.
		do {
			mIntent = shadowOf(main).getNextStartedActivity();
		} while (!mIntent.getComponent().getClassName().equals(DayEditActivity.class.getName()));
	}

	private DayEditActivity open(Intent intent) {
		return Robolectric.buildActivity(DayEditActivity.class, intent).setup().get();
	}

	/** The grid position of the category with this nocode. */
	private static int pos(GridView g, int nocode) {
		for (int p = 0; p < g.getCount(); p++) {
			Bunrui b = (Bunrui) g.getItemAtPosition(p);
			// Cells whose Bunrui has a negative row id are skipped, so only stored categories
			// match.
			if (b.getRowid() >= 0 && b.getNocode() == nocode) {
				return p;
			}
		}
		throw new AssertionError("no category " + nocode);
	}

	/** Taps the grid cell of the category with this nocode. */
	private static void tap(DayEditActivity a, int nocode) {
		GridView g = (GridView) a.findViewById(R.id.gridview);
		int p = pos(g, nocode);
		// getChildAt counts from the first visible cell, hence the offset; position and id are
		// passed as a real tap would pass them.
		g.performItemClick(g.getChildAt(p - g.getFirstVisiblePosition()), p, g.getItemIdAtPosition(p));
	}

	/** The notice shown instead of the entry dialog. */
	private static AlertDialog notice(DayEditActivity a) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof AlertDialog);
		// The notice is told apart from the entry dialog by its type and by a message ending in
		// the msgsaved string.
		assertTrue(shadowOf((AlertDialog) d).getMessage().toString().endsWith(a.getString(R.string.msgsaved)));
		return (AlertDialog) d;
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private List<Todo> todos(DayEditActivity a) {
		// All children's rows for the intent's date, oldest first.
		return new TodoDao(a).list("hiduke = ?", new String[] { mIntent.getStringExtra("KEY_HIDUKE") }, "_id");
	}

	@Test
	public void addEntryForCurrentChild() {
		DayEditActivity a = open(mIntent);
		// choosing a child born today titles the screen with that child's age
		Code born = new Code();
		born.setNocode(2);
		born.setTanjyobi(mIntent.getStringExtra("KEY_HIDUKE"));
		new CodeDao(a).save(born);
		a.findViewById(R.id.imagePet).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(((TextView) a.findViewById(R.id.txtyear)).getText().toString().endsWith(" 0y 0m"));
		tap(a, 6); // Urination: takes a quantity (100 ml, step 10)
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("Urination", text(d, R.id.appsubtext));
		assertEquals(a.getString(R.string.SYOJYO_HAINYO), text(d, R.id.subtextmsg));
		assertEquals(View.VISIBLE, d.findViewById(R.id.layoutKazu).getVisibility());
		// Urination opens with its quantity row shown at the 100 ml default and a time in HH:mm
		// form.
		assertEquals("100ml", text(d, R.id.BtnValue));
		String time = text(d, R.id.BtnJikanfrom);
		assertTrue(time.matches("\\d\\d:\\d\\d"));
		// One press of ▲ adds the step of 10: 100 becomes 110, stored without the unit.
		d.findViewById(R.id.BtnZogenp).performClick();
		((EditText) d.findViewById(R.id.EditTextContent)).setText("after lunch");
		d.findViewById(R.id.BtnAdd).performClick();

		assertTrue(a.isFinishing());
		List<Todo> list = todos(a);
		assertEquals(1, list.size());
		Todo t = list.get(0);
		assertEquals(6, t.getIdbunrui().intValue());
		assertEquals("Urination", t.getTitle());
		// idpet is whichever child the chooser selected, read from FuncApp.mPet.
		assertEquals(FuncApp.mPet, t.getIdpet());
		assertEquals("110", t.getKazu());
		assertEquals(time, t.getJikanFrom());
		assertEquals("after lunch", t.getContent());
	}

	@Test
	public void dryAndWetNightExcludeEachOther() {
		DayEditActivity a = open(mIntent);
		tap(a, 1);
		Dialog d = ShadowDialog.getLatestDialog();
		// Category 1 takes neither time nor quantity: the time button is hidden, the quantity row
		// removed, and the saved time is empty.
		assertEquals(View.INVISIBLE, d.findViewById(R.id.BtnJikanfrom).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.layoutKazu).getVisibility());
		d.findViewById(R.id.BtnAdd).performClick();
		assertEquals("", todos(a).get(0).getJikanFrom());

		// The same one again: a notice only.
		a = open(mIntent);
		tap(a, 1);
		notice(a);
		assertEquals(1, todos(a).size());

		// The other one: offers to change the entry.
		tap(a, 2);
		Button change = notice(a).getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(a.getString(R.string.changebtn), change.getText().toString());
		// Accepting changebtn rewrites the existing row to category 2 and closes the screen;
		// idling lets that finish.
		change.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		List<Todo> list = todos(a);
		assertEquals(1, list.size());
		assertEquals(2, list.get(0).getIdbunrui().intValue());
		assertEquals("Wet night", list.get(0).getTitle());

		// Another child on the same day is not held back.
		PreferenceManager.getDefaultSharedPreferences(a).edit().putInt(FuncApp.KEY_PET, 2).commit();
		// KEY_PET is set before opening, so the new screen acts for child 2, whose day has no
		// entry yet.
		a = open(mIntent);
		tap(a, 1);
		assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
	}

	@Test
	public void mealsOncePerDay() {
		DayEditActivity a = open(mIntent);
		tap(a, 3);
		ShadowDialog.getLatestDialog().findViewById(R.id.BtnAdd).performClick();
		assertEquals("All", todos(a).get(0).getValue()); // the first of its choices

		a = open(mIntent);
		tap(a, 3);
		notice(a);
		// Lunch is another category: its dialog opens.
		tap(a, 4);
		assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		// Opening lunch's dialog saves nothing by itself; the table still holds only the first
		// meal row.
		assertEquals(1, todos(a).size());

		// The next day is free again.
		Intent next = new Intent(mIntent).putExtra("KEY_HIDUKE", "2001-01-02");
		a = open(next);
		tap(a, 3);
		assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
	}

	/** Opens the number pad from the value button and types the keys. */
	private static void type(Button value, int... keys) {
		value.performClick();
		Dialog calc = ShadowDialog.getLatestDialog();
		for (int k : keys) {
			calc.findViewById(k).performClick();
		}
		// calc_ok writes the typed number to the value button.
		calc.findViewById(R.id.calc_ok).performClick();
	}

	@Test
	public void quantityStepping() {
		DayEditActivity a = open(mIntent);
		tap(a, 6);
		Dialog d = ShadowDialog.getLatestDialog();
		Button value = (Button) d.findViewById(R.id.BtnValue);
		// The value button opens the number pad; stepping past 1000 goes on.
		type(value, R.id.calc_9, R.id.calc_9, R.id.calc_5);
		d.findViewById(R.id.BtnZogenp).performClick();
		d.findViewById(R.id.BtnZogenp).performClick();
		// 995 + 10 + 10 = 1015: there is no cap at 1000.
		assertEquals("1015ml", value.getText().toString());
		type(value, R.id.calc_5);
		// Typing replaces the value rather than adding to it.
		assertEquals("5ml", value.getText().toString());
		// ▼ by the step 10 stops at 0.
		d.findViewById(R.id.BtnZogenm).performClick();
		assertEquals("0ml", value.getText().toString());
		d.findViewById(R.id.BtnZogenm).performClick();
		// 5 - 10 would be negative, so the value clamps to 0 and a further press keeps it there.
		assertEquals("0ml", value.getText().toString());

		// A step of 0.1 (set through the category editor, a long press): 0.2 + 0.1 shows 0.3.
		GridView g = (GridView) a.findViewById(R.id.gridview);
		int p = pos(g, 6);
		// The long-click listener is called directly, as a long press on the cell would, opening
		// the category editor whose saved step applies to the next tap.
		g.getOnItemLongClickListener().onItemLongClick(g, g.getChildAt(p), p, g.getItemIdAtPosition(p));
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.bunruiedit_zogen)).setText("0.1");
		edit.findViewById(R.id.bunruiedit_save).performClick();
		tap(a, 6);
		d = ShadowDialog.getLatestDialog();
		value = (Button) d.findViewById(R.id.BtnValue);
		type(value, R.id.calc_0, R.id.calc_dot, R.id.calc_2);
		d.findViewById(R.id.BtnZogenp).performClick();
		// Plain double addition gives 0.30000000000000004; the shown 0.3 means the sum is rounded
		// or computed in decimal.
		assertEquals("0.3ml", value.getText().toString());
	}
}
