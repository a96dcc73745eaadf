/*
 * Works MainActivity's options menu under Robolectric. The settings item opens
 * PreferenceAppActivity, where week start, colour, sound and hidden marks are changed with the
 * same list and dialog taps a user makes, and the calendar header is checked once the result is
 * handed back. The password item opens a dialog whose two entries are typed on a number-pad
 * dialog. A mismatch is refused; once both entries match, every later MainActivity start asks for
 * the password and finishes on a wrong one. The helpers find started intents by class, tap
 * preferences at their adapter position and press pad buttons looked up by name.
 */
package info.androidx.onesyologf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsPasswordTest {

	/**
	 * Item ids that clickMenuItem dispatches to MainActivity's options menu.
	 */
	private static final int MENU_SETTINGS = 2;
	private static final int MENU_PASSWORD = 4;

	@Test
	public void settingsChangeWeekStartThemeMarksAndSound() {
		MainActivity main = start();
		TextView first = (TextView) main.findViewById(R.id.caltitle01);
		TextView second = (TextView) main.findViewById(R.id.caltitle02);
		// Before any setting changes, the first weekday header is Sunday; the second header's
		// colours are kept to compare after the colour change.
		assertEquals(main.getString(R.string.week_sun), first.getText().toString());
		int textBefore = second.getCurrentTextColor();
		int backBefore = ((ColorDrawable) second.getBackground()).getColor();

		shadowOf(main).clickMenuItem(MENU_SETTINGS);
		// Kept so it can be handed back to MainActivity as the settings screen's result at the
		// end.
		Intent prefIntent = nextStarted(main, PreferenceAppActivity.class);
		PreferenceAppActivity pref = Robolectric.buildActivity(PreferenceAppActivity.class, prefIntent).setup().get();
		choose(pref, "startweek_key", 1); // Monday
		choose(pref, "color_key", 2);

		click(pref, PreferenceAppActivity.KEY_SELECTSOUND);
		SelectSoundActivity sound = Robolectric.buildActivity(SelectSoundActivity.class,
				nextStarted(pref, SelectSoundActivity.class)).setup().get();
		ListView sounds = (ListView) sound.findViewById(R.id.ListSound);
		// Position 2 is chosen, and the last check expects the stored sound preference to be the
		// string "2".
		sounds.performItemClick(null, 2, 2);
		sound.findViewById(R.id.BtnOk).performClick();
		assertTrue(sound.isFinishing());

		// Round 0 hides the marks at positions 1 and 2 and registers them; round 1 opens a fresh
		// UseMarkActivity to see that the choice was stored.
		for (int round = 0; round < 2; round++) {
			click(pref, PreferenceAppActivity.KEY_USEMARK);
			UseMarkActivity marks = Robolectric.buildActivity(UseMarkActivity.class,
					nextStarted(pref, UseMarkActivity.class)).setup().get();
			GridView grid = (GridView) marks.findViewById(R.id.gridview);
			if (round == 0) {
				for (int pos = 1; pos <= 2; pos++) {
					grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
				}
				marks.findViewById(R.id.BtnRegist).performClick();
				assertTrue(marks.isFinishing());
			} else {
				// reopened: marks 1 and 2 still hidden, 0 shown
				assertEquals(0xFFFFFFFF, background(grid, 0));
				assertEquals(0xFF000000, background(grid, 1));
				assertEquals(0xFF000000, background(grid, 2));
			}
		}

		// PreferenceAppActivity never finishes here, so its result is handed in directly; passing
		// RESULT_CANCELED shows that MainActivity applies the new settings whatever the result
		// code.
		shadowOf(main).receiveResult(prefIntent, Activity.RESULT_CANCELED, null);
		// With Monday as the week start, Sunday moves to the seventh header.
		assertEquals(main.getString(R.string.week_mon), first.getText().toString());
		assertEquals(main.getString(R.string.week_sun),
				((TextView) main.findViewById(R.id.caltitle07)).getText().toString());
		assertNotEquals(textBefore, second.getCurrentTextColor());
		assertNotEquals(backBefore, ((ColorDrawable) second.getBackground()).getColor());
		assertEquals("2", PreferenceManager.getDefaultSharedPreferences(main).getString(FuncApp.KEY_SELECTSOUND, ""));
	}

	@Test
	public void passwordSetTwiceIsAskedOnNextStart() {
		MainActivity main = start();
		shadowOf(main).clickMenuItem(MENU_PASSWORD);
		Dialog set = ShadowDialog.getLatestDialog();
		// BtnPass and BtnRepass each open the number pad; the first entry is 1234 and the
		// confirmation is 1111.
		set.findViewById(R.id.BtnPass).performClick();
		type("1234");
		set.findViewById(R.id.BtnRepass).performClick();
		type("1111");
		set.findViewById(R.id.BtnOk).performClick();
		// The mismatch brings up an alert with the passwordconfirm message and leaves the set
		// dialog open.
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.passwordconfirm), shadowOf(refused).getMessage().toString());
		assertTrue(set.isShowing());

		// Only the confirmation is retyped, so the first entry is kept across the refusal; with
		// both entries at 1234, OK closes the dialog.
		set.findViewById(R.id.BtnRepass).performClick();
		type("1234");
		set.findViewById(R.id.BtnOk).performClick();
		assertFalse(set.isShowing());

		// A fresh MainActivity asks for the stored password on a pad captioned with
		// R.string.password; a wrong code finishes it and the right one lets it stay.
		MainActivity wrong = start();
		assertEquals(main.getString(R.string.password),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.calc_caption)).getText().toString());
		type("1111");
		assertTrue(wrong.isFinishing());

		MainActivity right = start();
		type("1234");
		assertFalse(right.isFinishing());
	}

	private static MainActivity start() {
		// The app's data folder is made on the host before each start.
		new File("/data/data/info.androidx.onesyologf/").mkdirs();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Types the digits on the latest number pad and presses OK. */
	private static void type(String digits) {
		Dialog pad = ShadowDialog.getLatestDialog();
		assertTrue(pad.isShowing());
		for (char c : digits.toCharArray()) {
			// Each digit maps to a button id by name, such as '4' to calc_4, looked up in the
			// pad's own package.
			pad.findViewById(pad.getContext().getResources().getIdentifier("calc_" + c, "id",
					pad.getContext().getPackageName())).performClick();
		}
		pad.findViewById(R.id.calc_ok).performClick();
	}

	private static Intent nextStarted(Activity from, Class<?> cls) {
		Intent i;
		// Drains the started-activity queue in order and drops intents for other classes, so a
		// skipped intent cannot be fetched later; an empty queue ends in an AssertionError.
		while ((i = shadowOf(from).getNextStartedActivity()) != null) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
				return i;
			}
		}
		throw new AssertionError("not started: " + cls.getSimpleName());
	}

	/** Taps the preference as the settings list does. */
	private static void click(PreferenceActivity pref, String key) {
		// The preference's position is found in the root adapter by identity and passed to the
		// screen's own item-click handler; a key not on the screen fails the test.
		PreferenceScreen screen = pref.getPreferenceScreen();
		ListAdapter items = screen.getRootAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (items.getItem(i) == screen.findPreference(key)) {
				screen.onItemClick(null, null, i, i);
				return;
			}
		}
		fail("no preference " + key);
	}

	/** Taps a list preference and the entry at index in its dialog. */
	private static void choose(PreferenceActivity pref, String key, int index) {
		click(pref, key);
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// The list view's item click picks the entry at index, as a tap in the dialog would.
		list.getListView().performItemClick(null, index, index);
		// the framework posts the dismiss to the dialog's window; run it here
		list.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int background(GridView grid, int pos) {
		// Builds a fresh cell view for pos, whose background is expected to be a plain
		// ColorDrawable.
		return ((ColorDrawable) grid.getAdapter().getView(pos, null, grid).getBackground()).getColor();
	}
}
