package info.androidx.onesyologf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;

import info.androidx.onesyologf.db.Code;
import info.androidx.onesyologf.db.CodeDao;
import info.androidx.onesyologf.db.Dayevent;
import info.androidx.onesyologf.db.Todo;
import info.androidx.onesyologf.db.TodoDao;
import info.androidx.onesyologf.util.UtilString;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The data layer's rules and UtilString's date rules. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void saveInsertsThenUpdatesLoadMissesDeleteAndMaxId() {
		CodeDao dao = new CodeDao(ctx);
		// An empty table reports 0, not null.
		assertEquals(0L, dao.getMaxId());
		Code code = new Code();
		code.setNocode(1);
		code.setName("Ann");
		Long id = dao.save(code).getRowid();
		code.setName("Bea");
		// A second save of the same object updates its row: still one row, with the first id.
		dao.save(code);
		List<Code> all = dao.list();
		assertEquals(1, all.size());
		assertEquals(id, all.get(0).getRowid());
		assertEquals("Bea", dao.load(id).getName());
		// A column never set loads as an empty string rather than null.
		assertEquals("", dao.load(id).getTanjyobi());

		Code other = new Code();
		other.setNocode(2);
		dao.save(other);
		assertEquals((long) other.getRowid(), dao.getMaxId());

		// A miss by selection returns a blank Code with a null row id and empty name, unlike load
		// by id, which returns null once the row is deleted.
		Code miss = dao.load("nocode = ?", new String[] { "9" });
		assertNull(miss.getRowid());
		assertEquals("", miss.getName());

		dao.delete(code);
		assertNull(dao.load(id));
		assertEquals(1, dao.list().size());
	}

	@Test
	public void listKazuGroupDayeventSumsAndCountsEachDay() {
		TodoDao dao = new TodoDao(ctx);
		todo(dao, "2024-03-02", 1, "1.5");
		todo(dao, "2024-03-01", 1, "");
		todo(dao, "2024-03-02", 1, "2");
		todo(dao, "2024-03-02", 1, "abc");
		todo(dao, "2024-03-02", 2, "7");
		todo(dao, "2024-04-01", 1, "3");

		// Only child 1 in March counts, so the 7 of child 2 and the April row drop out. Weight
		// holds the sum of kazu, reading empty or non-numeric text as 0: 03-01 gives 0, 03-02
		// gives 1.5 + 2 + 0 = 3.5. Height holds the row count: 1 and 3.
		List<Dayevent> days = dao.listKazuGroupDayevent("hiduke >= ? and hiduke <= ? and idpet = 1",
				new String[] { "2024-03-01", "2024-03-31" }, "hiduke,_id");
		assertEquals(2, days.size());
		assertEquals("2024-03-01", days.get(0).getHiduke());
		assertEquals("0", days.get(0).getWeight());
		assertEquals("1", days.get(0).getHeight());
		assertEquals("2024-03-02", days.get(1).getHiduke());
		assertEquals("3.5", days.get(1).getWeight());
		assertEquals("3", days.get(1).getHeight());
	}

	private static void todo(TodoDao dao, String hiduke, int pet, String kazu) {
		Todo t = new Todo();
		t.setHiduke(hiduke);
		t.setIdpet(pet);
		t.setKazu(kazu);
		dao.save(t);
	}

	@Test
	public void utilStringPadsParsesAndThrowsPastMonthEnd() {
		assertEquals("05", UtilString.pad(5));
		assertEquals("12", UtilString.pad(12));
		assertEquals("2024-03-05", UtilString.dateformat(2024, 3, 5));
		assertEquals("2024-03-05", UtilString.dateformat("2024-3-5"));

		Calendar cal = Calendar.getInstance();
		UtilString.toCalendar("2024-03-05 07:08:09", cal);
		assertEquals("2024-03-05 07:08:09", String.format("%tF %<tT", cal));
		UtilString.toCalendar("2024-03-06 10:20", cal);
		assertEquals("2024-03-06 10:20:00", String.format("%tF %<tT", cal));
		UtilString.toCalendar("2024-03-07", cal);
		assertEquals("2024-03-07 00:00:00", String.format("%tF %<tT", cal));
		// An empty string leaves the calendar untouched and returns the same instance, still on
		// 03-07.
		assertSame(cal, UtilString.toCalendar("", cal));
		assertEquals("2024-03-07", String.format("%tF", cal));
		try {
			UtilString.toCalendar("7 March", cal);
			fail();
		} catch (IllegalArgumentException expected) {
		}

		// Months are 1-based here; February 29 exists in 2024, while 2023's ends in
		// IllegalArgumentException instead of rolling into March.
		assertEquals(29, UtilString.toCalendar(2024, 2, 29, cal).get(Calendar.DAY_OF_MONTH));
		try {
			UtilString.toCalendar(2023, 2, 29, cal).get(Calendar.DAY_OF_MONTH);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
