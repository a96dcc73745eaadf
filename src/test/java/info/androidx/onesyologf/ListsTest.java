package info.androidx.onesyologf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.onesyologf.db.Bunrui;
import info.androidx.onesyologf.db.BunruiDao;
import info.androidx.onesyologf.db.Code;
import info.androidx.onesyologf.db.CodeDao;
import info.androidx.onesyologf.db.Dayevent;
import info.androidx.onesyologf.db.DayeventDao;
import info.androidx.onesyologf.db.Todo;
import info.androidx.onesyologf.db.TodoDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The month list (TodoMonthListActivity) and the week view (WeekActivity). */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private TodoDao mTodoDao;

	@Before
	public void setUp() {
		// The month test turns this flag on near its end, so each test starts from false.
		FuncApp.mIsAllorOne = false;
		Code code = new Code();
		code.setNocode(1);
		code.setName("Taro");
		new CodeDao(app).save(code);
		mTodoDao = new TodoDao(app);
	}

	private Todo todo(String hiduke, int idpet, String title, String icon) {
		Todo t = new Todo();
		t.setHiduke(hiduke);
		t.setIdpet(idpet);
		t.setTitle(title);
		t.setIcon(icon);
		return mTodoDao.save(t);
	}

	private static String groups(ExpandableListView lv) {
		ExpandableListAdapter a = lv.getExpandableListAdapter();
		StringBuilder sb = new StringBuilder();
		for (int g = 0; g < a.getGroupCount(); g++) {
			// The group's toString is its date; a day's daily record appears as a child whose
			// title is the wake-up label plus the time.
			sb.append(a.getGroup(g)).append(':');
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				sb.append(' ').append(((Todo) a.getChild(g, c)).getTitle());
			}
			sb.append(';');
		}
		return sb.toString();
	}

	@Test
	public void monthListShowsDaysWithEntriesFiltersChangesMonthAndOpensEditor() {
		Bunrui bunrui = new Bunrui();
		bunrui.setNocode(1);
		bunrui.setName("Walk");
		bunrui.setIcon("walk");
		new BunruiDao(app).save(bunrui);
		// Category 1 ("Walk") is saved first, so it becomes the single category picked in the
		// filter below.
		Todo walk = todo("2024-02-10", 1, "walk", "walk");
		todo("2024-02-10", 1, "bath", "");
		// Child 2's entry stays hidden until all children are shown.
		todo("2024-02-20", 2, "other child", "");
		todo("2024-03-05", 1, "march", "");
		Dayevent day = new Dayevent();
		day.setHiduke("2024-02-03");
		day.setIdpet(1);
		day.setKisyo("07:00");
		day.setContent("slept well");
		new DayeventDao(app).save(day);

		Intent intent = new Intent(app, TodoMonthListActivity.class);
		intent.putExtra("KEY_HIDUKE", "2024-02-15");
		ActivityController<TodoMonthListActivity> controller = Robolectric.buildActivity(TodoMonthListActivity.class, intent).setup();
		TodoMonthListActivity a = controller.get();
		ExpandableListView lv = (ExpandableListView) a.findViewById(R.id.ExpandableListView);
		String wake = a.getString(R.string.funcapp_kisyo) + " 07:00";
		// February (from the 15th) shows the 3rd's daily record and the 10th's two entries; the
		// child-2 row and the March row are absent.
		assertEquals("2024-02-03: " + wake + ";2024-02-10: walk bath;", groups(lv));
		assertEquals(true, lv.isGroupExpanded(1));
		// a daily row drawn into the view of "bath" (empty content) shows its content
		View bathRow = lv.getExpandableListAdapter().getChildView(1, 1, false, null, lv);
		// bathRow is passed as convertView, so the adapter reuses a view whose content was empty
		// and must make the content view visible again.
		View dailyRow = lv.getExpandableListAdapter().getChildView(0, 0, false, bathRow, lv);
		assertEquals(View.VISIBLE, dailyRow.findViewById(R.id.TextviewContents).getVisibility());
		// 2024-02-03 is a Saturday
		TextView head = (TextView) lv.getExpandableListAdapter().getGroupView(0, true, null, lv);
		assertEquals("2024-02-03(" + a.getText(ConstApp.WEEKNAME[6]) + ")", head.getText().toString());
		// The Saturday header uses the Saturday font colour.
		assertEquals(FuncApp.mFontSatColor, head.getCurrentTextColor());

		// filter: daily rows only, one category, all
		int[] picks = { 1, 2, 0 };
		String[] expected = { "2024-02-03: " + wake + ";", "2024-02-10: walk;", "2024-02-03: " + wake + ";2024-02-10: walk bath;" };
		for (int i = 0; i < picks.length; i++) {
			a.findViewById(R.id.BtnSeek).performClick();
			GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
			// Each pass reopens the filter dialog; the last pick (0, all) restores the full list
			// for the steps that follow.
			grid.performItemClick(null, picks[i], 0);
			assertEquals(expected[i], groups(lv));
		}

		// NextDay moves a whole month here, to March; PrevDay brings February back for the taps
		// below.
		a.findViewById(R.id.BtnNextDay).performClick();
		assertEquals("2024-03-05: march;", groups(lv));
		a.findViewById(R.id.BtnPrevDay).performClick();

		// tapping an entry opens its editor; coming back shows the change
		lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(TodoEditActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(walk.getRowid(), ((Todo) started.getSerializableExtra("KEY_TODO")).getRowid());
		walk.setTitle("long walk");
		mTodoDao.save(walk);
		// Pausing and resuming reloads the list from the database, which picks up the renamed
		// entry.
		controller.pause().resume();
		assertEquals("2024-02-03: " + wake + ";2024-02-10: long walk bath;", groups(lv));
		// a daily row opens DayTaijyuActivity on its date
		lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		started = shadowOf(a).getNextStartedActivity();
		assertEquals(DayTaijyuActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("2024-02-03", started.getStringExtra("KEY_HIDUKE"));

		// all children: the other child's entry shows, with its name
		Code hana = new Code();
		// Naming child 2 lets its row show "Hana" in the all-children view.
		hana.setNocode(2);
		hana.setName("Hana");
		new CodeDao(app).save(hana);
		FuncApp.mIsAllorOne = true;
		controller.pause().resume();
		assertEquals("2024-02-03: " + wake + ";2024-02-10: long walk bath;2024-02-20: other child;", groups(lv));
		View row = lv.getExpandableListAdapter().getChildView(2, 0, true, null, lv);
		assertEquals("Hana", ((TextView) row.findViewById(R.id.text_select)).getText().toString());
		// Put back so later tests start with one child.
		FuncApp.mIsAllorOne = false;
	}

	private static ListView dayList(WeekActivity a, int page, int cell) {
		// Looks up the week page layout, then the day cell by its index in WeekActivity.mWeekView,
		// then that cell's list.
		return (ListView) a.findViewById(page).findViewById(WeekActivity.mWeekView[cell]).findViewById(R.id.ListView01);
	}

	private static void swipe(View v, float fromX, float toX) {
		// A horizontal drag at y = 100; a smaller toX swipes left.
		Touch.touch(v, fromX, 100, toX, 100);
	}

	@Test
	public void weekViewShowsSevenDaysSwipesAndOpensEditor() {
		todo("2024-02-10", 1, "last week", "");
		Todo sun = todo("2024-02-11", 1, "sunday", "");
		todo("2024-02-17", 1, "saturday", "");
		todo("2024-02-18", 1, "next week", "");

		Intent intent = new Intent(app, WeekActivity.class);
		intent.putExtra("KEY_STATUS", 25);
		intent.putExtra("KEY_HIDUKE", "2024-02-14");
		WeekActivity a = Robolectric.buildActivity(WeekActivity.class, intent).setup().get();
		// the week holding Wednesday 2024-02-14, starting on Sunday (start-of-week setting 0)
		ListView first = dayList(a, R.id.LinearLayoutWeek1, 0);
		assertEquals("sunday", ((Todo) first.getItemAtPosition(0)).getTitle());
		assertEquals(1, first.getCount());
		assertEquals(0, dayList(a, R.id.LinearLayoutWeek1, 3).getCount());
		assertEquals("saturday", ((Todo) dayList(a, R.id.LinearLayoutWeek1, 6).getItemAtPosition(0)).getTitle());

		// swipe left: next week on the other page; swipe right: back
		View flipper = a.findViewById(R.id.flipper);
		// Swiping left draws the next week (Feb 18 to 24) on page 2.
		swipe(flipper, 250, 50);
		assertEquals("next week", ((Todo) dayList(a, R.id.LinearLayoutWeek2, 0).getItemAtPosition(0)).getTitle());
		// The first right swipe returns to this week; the second draws Feb 4 to 10 on page 2, with
		// Saturday the 10th in cell 6.
		swipe(flipper, 50, 250);
		swipe(flipper, 50, 250);
		assertEquals("last week", ((Todo) dayList(a, R.id.LinearLayoutWeek2, 6).getItemAtPosition(0)).getTitle());
		swipe(flipper, 250, 50);

		// Looked up again after the swipes, which redraw page 1.
		first = dayList(a, R.id.LinearLayoutWeek1, 0);
		first.performItemClick(null, 0, 0);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(TodoEditActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(sun.getRowid(), ((Todo) started.getSerializableExtra("KEY_TODO")).getRowid());
	}
}
