package info.androidx.onesyologf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import info.androidx.onesyologf.db.Bunrui;
import info.androidx.onesyologf.db.BunruiDao;
import info.androidx.onesyologf.db.Todo;
import info.androidx.onesyologf.db.TodoDao;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The entry editor as the lists start it (extra KEY_TODO). */
@RunWith(RobolectricTestRunner.class)
public class TodoEditActivityTest {

	/**
	 * Both fields are created for each test instance; the DAO works on the Robolectric
	 * application's database.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final TodoDao mTodoDao = new TodoDao(app);

	/**
	 * setup() runs the activity through create, start and resume, so its fields are filled from
	 * the extra before a test reads them.
	 */
	private TodoEditActivity start(Todo todo) {
		Intent intent = new Intent(app, TodoEditActivity.class);
		intent.putExtra("KEY_TODO", todo);
		return Robolectric.buildActivity(TodoEditActivity.class, intent).setup().get();
	}

	private static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void editStoredEntryAndRefuseEmptyTitle() {
		// The unit "ml" is stored under nocode 3, and the entry's idbunrui 3 makes the editor show
		// it in TextTani.
		Bunrui bunrui = new Bunrui();
		bunrui.setNocode(3);
		bunrui.setTani("ml");
		new BunruiDao(app).save(bunrui);
		Todo todo = new Todo();
		todo.setHiduke("2024-02-10");
		todo.setIdpet(1);
		todo.setIdbunrui(3);
		todo.setTitle("milk");
		todo.setKazu("100");
		// save returns the stored entry with its rowid, which the editor and the reload below rely
		// on.
		todo = mTodoDao.save(todo);

		TodoEditActivity a = start(todo);
		assertEquals("2024-02-10", ((TextView) a.findViewById(R.id.TextHiduke)).getText().toString());
		assertEquals("100", ((EditText) a.findViewById(R.id.EditTextKazu)).getText().toString());
		assertEquals("ml", ((TextView) a.findViewById(R.id.TextTani)).getText().toString());

		// an empty title is refused
		set(a, R.id.EditTextTitle, " ");
		// A title of a single space is refused with the notitle toast and the activity stays open,
		// so a title of only blanks counts as empty.
		a.findViewById(R.id.BtnSave).performClick();
		assertFalse(a.isFinishing());
		assertEquals(a.getString(R.string.act_todo_notitle), ShadowToast.getTextOfLatestToast());

		set(a, R.id.EditTextTitle, "milk");
		set(a, R.id.EditTextKazu, "120");
		set(a, R.id.EditTextContent, "warm");
		((CheckBox) a.findViewById(R.id.CheckDone)).setChecked(true);
		// The checked CheckDone is stored as checkm Y.
		a.findViewById(R.id.BtnSave).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// MainActivity.onActivityResult reads the rowid as a String
		assertEquals(String.valueOf(todo.getRowid()), shadowOf(a).getResultIntent().getStringExtra(MainActivity.KEY_ROWID));
		// Reloading by the same rowid, and finding only one row in all, shows the entry was
		// updated in place rather than added.
		Todo saved = mTodoDao.load(todo.getRowid());
		assertEquals("120", saved.getKazu());
		assertEquals("warm", saved.getContent());
		assertEquals("Y", saved.getCheckm());
		assertEquals(1, mTodoDao.list().size());
	}

	@Test
	public void reminderOccurrenceIsStoredAsNewEntry() {
		// an occurrence of reminder 5 as the lists make it
		Todo occ = new Todo();
		// -5 is not a stored rowid, so saving must insert a new row instead of updating one.
		occ.setRowid(-5L);
		occ.setIdosirase(5L);
		occ.setIdpet(1);
		occ.setHiduke("2024-02-10");
		occ.setTitle("medicine");
		occ.setIcon("pill");

		TodoEditActivity a = start(occ);
		((CheckBox) a.findViewById(R.id.CheckDone)).setChecked(true);
		a.findViewById(R.id.BtnSave).performClick();

		List<Todo> list = mTodoDao.list();
		assertEquals(1, list.size());
		Todo saved = list.get(0);
		// The new row gets a positive rowid, and the result Intent carries it as a String, just as
		// it does for an edit.
		assertTrue(saved.getRowid() > 0);
		assertEquals(String.valueOf(saved.getRowid()), shadowOf(a).getResultIntent().getStringExtra(MainActivity.KEY_ROWID));
		// The link to the reminder, the date and the title carry over from the occurrence.
		assertEquals(Long.valueOf(5), saved.getIdosirase());
		assertEquals("2024-02-10", saved.getHiduke());
		assertEquals("medicine", saved.getTitle());
		assertEquals("Y", saved.getCheckm());
		// a done occurrence keeps that day's reminder quiet (TodoReceiver)
		assertEquals("Y", saved.getChecka());
	}
}
