/*
 * Walks the child chooser that a tap on MainActivity's pet image opens: adding a child through
 * PetEditActivity, with its empty-name check and birthday picker, then switching to that child,
 * which moves FuncApp.mPet, the pet_key preference, mSeleCode and the image. The chooser lists the
 * children and, last, an add entry. A second test pins UtilString.getKeikaNen's years-and-months
 * age with worked dates.
 */
package info.androidx.onesyologf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;

import info.androidx.onesyologf.db.Code;
import info.androidx.onesyologf.db.CodeDao;
import info.androidx.onesyologf.util.UtilString;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Choosing, adding and editing a child: the chooser on mImagePet, PetEditActivity, the age rule. */
@RunWith(RobolectricTestRunner.class)
public class ChildrenTest {

	private static AlertDialog openChooser(MainActivity a) {
		a.findViewById(R.id.imagePet).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void addChildInChooserAndSwitchToIt() throws Exception {
		new File("/data/data/info.androidx.onesyologf/").mkdirs();
		FuncApp.mIsAllorOne = false;
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the first start opens the profile of the default child
		Intent first = shadowOf(a).getNextStartedActivity();
		assertEquals(PetEditActivity.class.getName(), first.getComponent().getClassName());

		AlertDialog chooser = openChooser(a);
		// Before any child is added the chooser lists the default child and, last, the add entry.
		assertEquals(2, chooser.getListView().getCount());
		assertEquals(a.getString(R.string.funcapp_petadd), chooser.getListView().getItemAtPosition(1));
		shadowOf(chooser).clickOnItem(1);
		Intent add = shadowOf(a).getNextStartedActivity();
		assertEquals(PetEditActivity.class.getName(), add.getComponent().getClassName());
		// The add entry starts PetEditActivity with an unsaved Code under KEY_ROWID, its row id
		// null.
		assertNull(((Code) add.getSerializableExtra(MainActivity.KEY_ROWID)).getRowid());

		PetEditActivity edit = Robolectric.buildActivity(PetEditActivity.class, add).setup().get();
		// an empty name is refused
		edit.findViewById(R.id.BtnPetSave).performClick();
		assertFalse(edit.isFinishing());
		assertEquals(edit.getString(R.string.funcapp_petnameempty), ShadowToast.getTextOfLatestToast());

		((EditText) edit.findViewById(R.id.EditPetName)).setText("Hana");
		edit.findViewById(R.id.BtnPetBirthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based here: 5 is June, so the button shows 2021-06-01.
		picker.updateDate(2021, 5, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2021-06-01", ((Button) edit.findViewById(R.id.BtnPetBirthday)).getText().toString());
		edit.findViewById(R.id.BtnPetSave).performClick();
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		// Ordered by nocode, the new child comes second, with nocode 2.
		List<Code> codes = new CodeDao(a).list(null, null, "nocode");
		assertEquals(2, codes.size());
		assertEquals(2, codes.get(1).getNocode());
		assertEquals("Hana", codes.get(1).getName());
		assertEquals("2021-06-01", codes.get(1).getTanjyobi());

		// the new child's photo, then switch to it in the chooser
		new File(MainActivity.APPDIR).mkdirs();
		try (FileOutputStream out = new FileOutputStream(MainActivity.APPDIR + "C2.jpg")) {
			// The 4x4 JPEG written as C2.jpg in APPDIR gives the switch an image to load into
			// mImagePet.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		chooser = openChooser(a);
		// Now three items: the default child, Hana, and the add entry last.
		assertEquals(3, chooser.getListView().getCount());
		assertEquals("Hana", chooser.getListView().getItemAtPosition(1));
		shadowOf(chooser).clickOnItem(1);
		// Switching stores the child in FuncApp.mPet and in the pet_key preference, and reloads
		// mSeleCode and the image.
		assertEquals(2, FuncApp.mPet);
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(a).getInt("pet_key", 0));
		assertEquals("Hana", a.mSeleCode.getName());
		assertNotNull(a.mImagePet.getDrawable());
	}

	@Test
	public void ageInYearsAndMonths() {
		// the birthday later in the month: the month is not yet full
		assertEquals("6y7m", UtilString.getKeikaNen("2020-04-20", "2026-12-17", "y", "m"));
		// With the 10th as birthday, 2026-12-10 has passed, giving the eighth month.
		assertEquals("6y8m", UtilString.getKeikaNen("2020-04-10", "2026-12-17", "y", "m"));
		// on the birthday
		assertEquals("1y0m", UtilString.getKeikaNen("2020-04-10", "2021-04-10", "y", "m"));
		assertEquals("0y0m", UtilString.getKeikaNen("2020-04-10", "2020-04-10", "y", "m"));
		// before the birthday
		assertEquals("", UtilString.getKeikaNen("2020-04-10", "2020-04-09", "y", "m"));
	}
}
