package info.androidx.onesyologf;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.RadioGroup;

import au.com.bytecode.opencsv.CSVReader;

import info.androidx.onesyologf.db.Todo;
import info.androidx.onesyologf.db.TodoDao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Import, export, the backup zip and recovery through MainActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

	/**
	 * Same yyyy-MM-dd form as hiduke; the list on a fresh start shows today's rows, while the 2001
	 * row is exported but never listed, as the counts in the first test show.
	 */
	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	private TodoDao dao;

	@Before
	public void setUp() {
		new File("/data/data/info.androidx.onesyologf/").mkdirs();
		// The tasks' background work runs at once; their results arrive when the main looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		dao = new TodoDao(RuntimeEnvironment.getApplication());
	}

	@Test
	public void exportThenImportBringsBackDeletedRowAndBacksUpTheOldRows() throws Exception {
		ActivityController<MainActivity> c = start(null);
		Todo a = save("today entry", today);
		save("old entry", "2001-02-03");

		impexp(c.get(), 1); // export
		// Export writes every row whatever its date, so the file holds both.
		List<String[]> exported = csv(MainActivity.LOADFILETODO);
		assertEquals(2, exported.size());

		dao.delete(a);
		// Resuming reloads the list, now empty though the 2001 row remains.
		c.pause().resume();
		assertEquals(0, list(c.get()).getCount());
		List<String[]> before = rows();

		impexp(c.get(), 0); // import
		assertEquals(titles(exported), titles(rows()));
		assertEquals(1, list(c.get()).getCount()); // the screen reloaded
		// BACKFILETODO holds the rows the import replaced, here the one 2001 row of the snapshot,
		// while the database now matches the exported file.
		assertEquals(titles(before), titles(csv(MainActivity.BACKFILETODO)));
		assertEquals(1, csv(MainActivity.BACKFILETODO).size());
	}

	@Test
	public void cloudBackupZipRestoresThroughViewIntentAndForeignZipChangesNothing() throws Exception {
		ActivityController<MainActivity> c = start(null);
		Todo t = save("zipped entry", today);
		// Menu item 6 is the one impexp uses; its dialog accepted unchanged starts an ACTION_SEND
		// whose stream Uri is a path to the zip on disk.
		shadowOf(c.get()).clickMenuItem(6);
		ok(); // cloud backup is the preselected choice
		Intent send = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri zip = send.getParcelableExtra(Intent.EXTRA_STREAM);
		try (ZipFile z = new ZipFile(zip.getPath())) {
			assertNotNull(z.getEntry("onesyocalendar/ONESYOLOG.db-BEF"));
		}

		dao.delete(t);
		// A new MainActivity handed the zip by ACTION_VIEW asks for confirmation; after ok() the
		// deleted row is back in the database and in the list.
		MainActivity b = start(new Intent(Intent.ACTION_VIEW, zip)).get();
		ok();
		assertEquals("[zipped entry]", db());
		assertEquals(1, list(b).getCount());

		// A zip without the app's folder, handed over as content.
		File other = new File(RuntimeEnvironment.getApplication().getCacheDir(), "other.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(other))) {
			out.putNextEntry(new ZipEntry("other/readme.txt"));
			out.write("x".getBytes());
		}
		Uri u = Uri.parse("content://info.androidx.test/other.zip");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(u, new FileInputStream(other));
		// The restored row is removed, so an empty table afterwards shows the foreign zip restored
		// nothing.
		dao.delete(dao.list().get(0));
		start(new Intent(Intent.ACTION_VIEW, u));
		ok();
		AlertDialog err = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(b.getString(R.string.msgerrnetrecover), shadowOf(err).getMessage().toString());
		assertEquals(0, rows().size());

		// A damaged backup: the app's folder stays where it was and the error is shown.
		File kept = new File(Environment.getExternalStorageDirectory(), "onesyocalendar/kept.txt");
		Files.write(kept.toPath(), "x".getBytes());
		File damaged = new File(RuntimeEnvironment.getApplication().getCacheDir(), "damaged.zip");
		String name = "onesyocalendar/ONESYOLOG.db-BEF";
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(damaged))) {
			out.putNextEntry(new ZipEntry(name));
			out.write("x".getBytes());
		}
		byte[] bytes = Files.readAllBytes(damaged.toPath());
		// 30 is the fixed size of a ZIP local file header, so adding the name length points at the
		// entry's first data byte when the header has no extra field.
		bytes[30 + name.length()] = (byte) 0xFF; // the entry's data no longer inflates
		Files.write(damaged.toPath(), bytes);
		start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(damaged)));
		ok();
		err = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(b.getString(R.string.msgerrnetrecover), shadowOf(err).getMessage().toString());
		// A restore that fails while extracting shows the same error and leaves files already in
		// the folder in place.
		assertTrue(kept.exists());
	}

	@Test
	public void recoveryBeforeRestoresTheDatabaseBackedUpOnStop() throws Exception {
		ActivityController<MainActivity> c = start(null);
		Todo kept = save("before stop", today);
		c.pause().stop(); // onStop backs the database up
		// The onStop backup predates this row and the deletion below, so recovery must undo both.
		save("after stop", today);
		dao.delete(kept);
		c.restart().resume();

		// Menu item 8 opens the recovery dialog with radioRecover1 preselected; its OK and then
		// the confirmation restore that backup.
		shadowOf(c.get()).clickMenuItem(8);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(R.id.radioRecover1, ((RadioGroup) d.findViewById(R.id.radioRecover)).getCheckedRadioButtonId());
		d.findViewById(R.id.BtnOk).performClick();
		ok();
		assertEquals("[before stop]", db());
		assertEquals("before stop", ((Todo) list(c.get()).getItemAtPosition(0)).getTitle());
	}

	private ActivityController<MainActivity> start(Intent intent) {
		// setup() runs create, start and resume; idling delivers posted work and task results, and
		// clearing started activities leaves getNextStartedActivity only what the test itself
		// triggers.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
		shadowOf(getMainLooper()).idle();
		shadowOf(c.get()).clearNextStartedActivities();
		return c;
	}

	/** Menu item import/export, the given choice, OK and OK on the confirmation. */
	private void impexp(MainActivity a, int choice) {
		shadowOf(a).clickMenuItem(6);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		// The first ok() accepts the choice, the second the confirmation that follows it.
		ok();
		ok();
	}

	private static void ok() {
		// An AlertDialog must be showing; idling lets the clicked action and any task result
		// finish before the caller asserts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
	}

	private Todo save(String title, String hiduke) {
		Todo t = new Todo();
		t.setTitle(title);
		t.setHiduke(hiduke);
		t.setIdpet(FuncApp.mPet);
		return dao.save(t);
	}

	private List<String[]> rows() {
		List<String[]> rows = new ArrayList<String[]>();
		for (Todo t : dao.list(null, null, "_id")) {
			rows.add(t.toRow());
		}
		return rows;
	}

	private String db() {
		List<String> titles = new ArrayList<String>();
		for (Todo t : dao.list(null, null, "_id")) {
			titles.add(t.getTitle());
		}
		return titles.toString();
	}

	private static List<String> titles(List<String[]> rows) {
		List<String> titles = new ArrayList<String>();
		for (String[] row : rows) {
			titles.add(row[0] + ":" + row[1]);
		}
		return titles;
	}

	private static List<String[]> csv(String file) throws Exception {
		try (CSVReader r = new CSVReader(new FileReader(file))) {
			return r.readAll();
		}
	}

	private static ListView list(MainActivity a) {
		return (ListView) a.findViewById(R.id.ListView01);
	}
}
