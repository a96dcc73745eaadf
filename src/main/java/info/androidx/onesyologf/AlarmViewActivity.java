/*
 * Lists the reminders that fall on one date. The date string from the intent is parsed into a
 * Calendar, and each reminder from OsiraseDao is tested with CalenUtil.chkCalen. The matches
 * become two-line rows showing the title and the times.
 */
package info.androidx.onesyologf;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import info.androidx.onesyologf.db.Osirase;
import info.androidx.onesyologf.db.OsiraseDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 指定日（KEY_HIDUKE）に該当するお知らせの一覧
 */
public class AlarmViewActivity extends ListActivity {

	public static final String KEY_HIDUKE = "KEY_HIDUKE";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarmview);

		String hiduke = getIntent().getStringExtra(KEY_HIDUKE);
		((TextView) findViewById(R.id.TextHiduke)).setText(hiduke);
		// The date is read by position: year from characters 0 to 3, month from 5 to 6 and day
		// from 8 to 9, so the separators at positions 4 and 7 are skipped.
		int year = Integer.parseInt(hiduke.substring(0, 4));
		int month = Integer.parseInt(hiduke.substring(5, 7));
		int day = Integer.parseInt(hiduke.substring(8, 10));
		Calendar cal = Calendar.getInstance();
		// clear() drops the current time fields so the Calendar holds only the date. set takes a
		// 0-based month, hence month - 1, so a month of 3 becomes 2.
		cal.clear();
		cal.set(year, month - 1, day);

		List<Osirase> list;
		if (FuncApp.mIsAllorOne) {
			list = new OsiraseDao(this).list(null, null, "idpet,priority,jikanfrom,title,_id");
		} else {
			list = new OsiraseDao(this).list("idpet = ?", new String[] { String.valueOf(FuncApp.mPet) }, "priority,jikanfrom,title,_id");
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Osirase osirase : list) {
			if (CalenUtil.chkCalen(osirase, year, month, day, cal.get(Calendar.DAY_OF_WEEK), cal.get(Calendar.WEEK_OF_MONTH),
					cal.get(Calendar.DAY_OF_WEEK_IN_MONTH), cal.getActualMaximum(Calendar.DAY_OF_MONTH))) {
				String times = osirase.getJikanFrom();
				if (!osirase.getJikanTo().equals("")) {
					times += " - " + osirase.getJikanTo();
				}
				// Each alarm flagged "Y" adds its time after a space. For example, 09:00 to 10:00
				// with only alarm a on at 08:50 gives "09:00 - 10:00", two spaces, the label, then
				// " 08:50". The trim below removes the leading spaces when jikanFrom is empty.
				String alarms = "";
				if (osirase.getAlarma().equals("Y")) alarms += " " + osirase.getJikana();
				if (osirase.getAlarmb().equals("Y")) alarms += " " + osirase.getJikanb();
				if (osirase.getAlarmc().equals("Y")) alarms += " " + osirase.getJikanc();
				if (!alarms.equals("")) {
					times += "  " + getString(R.string.act_alarm_times) + alarms;
				}
				Map<String, String> row = new HashMap<String, String>();
				row.put("title", osirase.getTitle());
				row.put("times", times.trim());
				rows.add(row);
			}
		}
		setListAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "title", "times" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
