package info.androidx.onesyologf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;

import info.androidx.onesyologf.db.Code;
import info.androidx.onesyologf.db.CodeDao;
import info.androidx.onesyologf.db.Osirase;
import info.androidx.onesyologf.db.OsiraseDao;
import info.androidx.onesyologf.db.Todo;
import info.androidx.onesyologf.db.TodoDao;
import info.androidx.onesyologf.util.UtilString;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	/**
	 * The zone is read when JUnit creates the test instance, before any test body runs, and
	 * restoreZone puts it back so the zone chosen in the first test does not carry into later
	 * tests of the same run.
	 */
	private final TimeZone mSavedZone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(mSavedZone);
	}

	@Test
	public void hourlyRunSchedulesAlarmsThatPostNotifications() throws Exception {
		// The receiver reads the real clock: pick the zone in which it is now 07:30 (to the minute).
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// These are the minutes to add to UTC for a 07:30 clock. For example, at 22:10 UTC this
		// gives 450 - 1330 = -880.
		int offset = 7 * 60 + 30 - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE));
		// Folds the offset into -720..719 minutes: -880 becomes (-880 + 2160) % 1440 - 720 = 560,
		// that is +09:20, and 22:10 plus 9:20 is 07:30.
		offset = (offset + 720 + 1440) % 1440 - 720;
		// Builds a custom zone ID such as GMT+09:20 from the sign and the absolute hours and
		// minutes.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
				offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
		// Read after the default zone changed, so today's date and weekday are those of the 07:30
		// clock.
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the plus one.
		String today = UtilString.dateformat(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
				now.get(Calendar.DAY_OF_MONTH));

		Application app = RuntimeEnvironment.getApplication();
		// The notifications below are expected to start with this name; the reminder and the entry
		// carry idpet 1 to match nocode 1.
		Code child = new Code();
		child.setNocode(1);
		child.setName("Taro");
		new CodeDao(app).save(child);
		// every week on today's weekday; slot a at 08:00, slot b at 09:00 (beyond the next hour)
		Osirase o = new Osirase();
		o.setTitle("Medicine");
		o.setContent("Two drops\nafter meals");
		o.setIdpet(1);
		o.setKubun(CalenUtil.KUBUN_YOUBI);
		// youbi has one character per weekday with Sunday first, matching DAY_OF_WEEK 1. On a
		// Wednesday (4) this gives "000" + "1" + "000" = "0001000".
		o.setYoubi("0000000".substring(0, now.get(Calendar.DAY_OF_WEEK) - 1) + "1"
				+ "0000000".substring(now.get(Calendar.DAY_OF_WEEK)));
		o.setAlarma("Y");
		o.setJikana("08:00");
		o.setAlarmb("Y");
		o.setJikanb("09:00");
		new OsiraseDao(app).save(o);
		// A dated entry with a reminder of its own at 08:15 today, between the two slots.
		Todo entry = new Todo();
		entry.setHiduke(today);
		entry.setTitle("Bath");
		entry.setContent("Warm water\nten minutes");
		entry.setIdpet(1);
		entry.setRhiduke(today);
		entry.setRjikan("08:15");
		new TodoDao(app).save(entry);

		// The boot broadcast is the entry point that schedules the repeating hourly alarm.
		new OnBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		ScheduledAlarm hourly = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_HOUR, hourly.getIntervalMs());
		// Delivered at 07:30, the hourly run schedules only what falls before the next run: slot a
		// at 08:00 and the entry at 08:15, but not slot b at 09:00.
		deliver(hourly);

		ScheduledAlarm slotA = alarmAt(alarms, today + " 08:00");
		ScheduledAlarm reminder = alarmAt(alarms, today + " 08:15");
		assertNotNull(slotA);
		assertNotNull(reminder);
		assertNull(alarmAt(alarms, today + " 09:00"));

		ShadowNotificationManager notes = shadowOf(app.getSystemService(NotificationManager.class));
		deliver(slotA);
		assertEquals(1, notes.size());
		// The text joins the name, the title and only the first line of the content, so "after
		// meals" is left out.
		assertEquals("Taro Medicine Two drops", text(notes.getAllNotifications().get(0)));

		// today's occurrence marked done: no notification
		app.getSystemService(NotificationManager.class).cancelAll();
		// A done entry for today is linked to the reminder by idosirase and carries checka Y, the
		// mark that keeps that day's reminder from notifying.
		Todo done = new Todo();
		done.setHiduke(today);
		done.setIdosirase(o.getRowid());
		done.setChecka("Y");
		new TodoDao(app).save(done);
		deliver(slotA);
		assertEquals(0, notes.size());

		deliver(reminder);
		assertEquals(1, notes.size());
		// An entry's reminder text puts the date directly before the name, with no space, and
		// again keeps only the first line of the content.
		assertEquals(today + "Taro Bath Warm water", text(notes.getAllNotifications().get(0)));
	}

	@Test
	public void alarmSoundGivesBackRingerAndVolume() {
		Application app = RuntimeEnvironment.getApplication();
		AudioManager audio = app.getSystemService(AudioManager.class);
		// Starting silent with music volume 3 makes both a change and its undoing visible.
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		Osirase o = new Osirase();
		o.setTitle("Medicine");
		new OsiraseDao(app).save(o);
		// The receiver is called directly with the reminder's rowid, not through a scheduled
		// alarm.
		Intent alarm = new Intent(app, TodoReceiver.class).putExtra("KEY", o.getRowid()).putExtra("DAY", "1");

		// A sound that cannot be prepared: both are given back at once.
		new TodoReceiver().onReceive(app, alarm);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// A 20-second sound: the notification is up while it plays, and its end gives both back.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
		new TodoReceiver().onReceive(app, alarm);
		assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
		// While the sound plays, the ringer mode is switched to normal.
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		// Advancing the main looper past 20 seconds lets the playback complete, and that
		// completion is what gives back the ringer mode and volume.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(21));
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void chkCalenRules() {
		Osirase mondays = new Osirase();
		mondays.setKubun(CalenUtil.KUBUN_YOUBI);
		// Index 1 of youbi is Monday: 4 March 2024 is a Monday and the 5th is a Tuesday.
		mondays.setYoubi("0100000");
		assertTrue(on(mondays, 2024, 3, 4));
		assertFalse(on(mondays, 2024, 3, 5));

		Osirase lastDay = new Osirase();
		lastDay.setKubun(CalenUtil.KUBUN_MONTHDAY);
		// LASTDAY follows the month's length. 2024 is a leap year, so 29 February matches and the
		// 28th does not, while in 2023 the 28th is the last day.
		lastDay.setDay(CalenUtil.LASTDAY);
		assertTrue(on(lastDay, 2024, 2, 29));
		assertFalse(on(lastDay, 2024, 2, 28));
		assertTrue(on(lastDay, 2023, 2, 28));
		Osirase the31st = new Osirase();
		the31st.setKubun(CalenUtil.KUBUN_MONTHDAY);
		// A fixed day 31 matches only months that have that day; it does not move to 30 April.
		the31st.setDay(31);
		assertTrue(on(the31st, 2024, 3, 31));
		assertFalse(on(the31st, 2024, 4, 30));

		Osirase secondMonday = new Osirase();
		secondMonday.setKubun(CalenUtil.KUBUN_NTHYOUBI);
		// Week 2 with Monday means the second Monday, which is 11 March 2024 because the 4th is
		// the first; the 12th is in the same week but is a Tuesday.
		secondMonday.setWeek(2);
		secondMonday.setYoubi("0100000");
		assertTrue(on(secondMonday, 2024, 3, 11));
		assertFalse(on(secondMonday, 2024, 3, 4));
		assertFalse(on(secondMonday, 2024, 3, 12));

		Osirase daily = new Osirase();
		// With kubun left unset, the rule is a plain date range that includes both ends.
		daily.setHidukeFrom("2024-03-10");
		daily.setHidukeTo("2024-03-20");
		assertTrue(on(daily, 2024, 3, 10));
		assertTrue(on(daily, 2024, 3, 20));
		assertFalse(on(daily, 2024, 3, 9));
		assertFalse(on(daily, 2024, 3, 21));
	}

	/** chkCalen with the fields of that date, as its callers compute them. */
	private static boolean on(Osirase o, int y, int m, int d) {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time, so only the date set next counts; the month is then made
		// zero-based.
		c.clear();
		c.set(y, m - 1, d);
		// For 11 March 2024 this passes DAY_OF_WEEK 2 (Monday), DAY_OF_WEEK_IN_MONTH 2 and an
		// actual maximum DATE of 31; WEEK_OF_MONTH depends on the default locale's first day of
		// the week.
		return CalenUtil.chkCalen(o, y, m, d, c.get(Calendar.DAY_OF_WEEK), c.get(Calendar.WEEK_OF_MONTH),
				c.get(Calendar.DAY_OF_WEEK_IN_MONTH), c.getActualMaximum(Calendar.DATE));
	}

	/** Delivers the alarm's broadcast as AlarmManager does. */
	private static void deliver(ScheduledAlarm alarm) {
		// Works on a copy of the Intent kept in the PendingIntent, so adding the extra leaves the
		// stored one unchanged.
		Intent intent = new Intent(shadowOf(alarm.operation).getSavedIntent());
		intent.putExtra(Intent.EXTRA_ALARM_COUNT, 1);
		new TodoReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
	}

	private static ScheduledAlarm alarmAt(ShadowAlarmManager alarms, String when) {
		// Parses the "date HH:mm" text in the current default zone, the one the test set, and
		// compares trigger times to the millisecond; null means no alarm at that moment.
		long at = UtilString.toCalendar(when, Calendar.getInstance()).getTimeInMillis();
		for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
			if (a.getTriggerAtMs() == at) {
				return a;
			}
		}
		return null;
	}

	private static String text(Notification n) {
		// String.valueOf turns a missing text into "null", so an absent text fails the equality
		// checks instead of throwing.
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}
}
