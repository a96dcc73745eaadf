package info.androidx.onesyologf;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import info.androidx.onesyologf.db.Code;
import info.androidx.onesyologf.db.CodeDao;
import info.androidx.onesyologf.db.Osirase;
import info.androidx.onesyologf.db.OsiraseDao;
import info.androidx.onesyologf.db.Todo;
import info.androidx.onesyologf.db.TodoDao;
import info.androidx.onesyologf.util.UtilEtc;
import info.androidx.onesyologf.util.UtilString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TodoReceiver extends BroadcastReceiver {

	private List<Todo>       mTodoList = new ArrayList<Todo>();

	private Calendar mTmpcal = Calendar.getInstance();
	private Calendar mNowcalen;

    private SharedPreferences sharedPreferences;

    private Osirase          mOsirase;
    private Todo             mTodo;
    private TodoDao          mTodoDao;
	private OsiraseDao       mOsiraseDao;
	private CodeDao mCodeDao;

	private String mNowdate;

	private MediaPlayer mp;
	private AudioManager audio;

	@Override
	public void onReceive(Context context, Intent intent) {

		// Runs before FuncApp's alarm settings (vibration, sound and volume) are read further
		// down.
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		FuncApp.getSharedPreferences(sharedPreferences, context);

		UtilEtc.logWrite("TodoReceiver.start");

		mTodoDao  = new TodoDao(context);
		mOsiraseDao = new OsiraseDao(context);
		mCodeDao = new CodeDao(context);

		mNowcalen = Calendar.getInstance();

		int y = mNowcalen.get(Calendar.YEAR);
		int m = mNowcalen.get(Calendar.MONTH) + 1;
		int d = mNowcalen.get(Calendar.DATE);

		mNowdate = UtilString.dateformat(String.valueOf(y) + "-" + String.valueOf(m) + "-" + String.valueOf(d));

		// Limited to rows whose hiduke equals today's formatted date.
		mTodoList = mTodoDao.list("hiduke = ?", new String[]{mNowdate}, "hiduke,priority,_id");

		Calendar oneHourLater = Calendar.getInstance();
        // Alarms are set only for slots inside [now, now + 1 hour], so at 07:30 a slot at 08:00
        // is set and one at 09:00 is not.
        oneHourLater.add(Calendar.HOUR_OF_DAY, 1);

		long elapsedTimestamp = mNowcalen.getTimeInMillis();
		long elapsedTimestampTo = oneHourLater.getTimeInMillis();

		Bundle mbundle = intent.getExtras();
		if (mbundle != null) {
			if (mbundle.get("KEY") != null) {
				Long rowid = mbundle.getLong("KEY");

				if (mbundle.get("TODO") == null) {
					// アラーム時
					String mDaytype = "";
					if (mbundle.get("DAY") != null) {
						mDaytype = mbundle.getString("DAY");
					}
					UtilEtc.logWrite("daytype:" + mDaytype);

					// rowid is an Osirase row id here, and DAY holds the slot number "1", "2" or
					// "3" that the scheduling pass put in.
					mOsirase = mOsiraseDao.load(rowid);

					// The text is the Code name when one matches, then the title, then the first
					// content line.
					Code getCode = getCode(mOsirase.getIdpet());
					// スケジュール内容
					String content = "";
					if (getCode != null) {
						content = getCode.getName()
							+ " " + mOsirase.getTitle();
					} else {
						content = mOsirase.getTitle();
					}
					String[] contentLines = mOsirase.getContent().split("\n");
					if (contentLines.length > 0) {
						content += " " + contentLines[0];
					}

					// タスクで完了があればお知らせは出力しない
					boolean bolDisp = true;
					if (mTodoList != null) {
						for (Todo getTodo : mTodoList) {
							// 完了チェック
							if (mOsirase.getRowid().longValue() == getTodo.getIdosirase().longValue()) {
								if (getTodo.getChecka().equals("Y")) {
									bolDisp = false;
									UtilEtc.logWrite("false a todo:" + getTodo.getTitle());
								}
							}
						}
					}
					if (bolDisp) {
						exeEcho(context);
						// ノーティフィケーションを表示
						NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						NotificationCompat.Builder ncompat = null;
						// From API 26 a notification needs a channel. Creating a channel whose id
						// already exists does not add a second one.
						if (Build.VERSION.SDK_INT >= 26) {
							NotificationChannel channel = new NotificationChannel("onesyocalendar", "onesyocalendar", NotificationManager.IMPORTANCE_HIGH);
							channel.enableLights(true);
							channel.setLightColor(Color.RED);
						    notificationManager.createNotificationChannel(channel);
						    ncompat = new NotificationCompat.Builder(context.getApplicationContext(), channel.getId());
						} else {
						    ncompat = new NotificationCompat.Builder(context.getApplicationContext());
						}

						// All these PendingIntents use request code 0 and intent matching ignores
						// extras. The type and data built from rowid and slot therefore keep each
						// Osirase slot's tap intent separate, and FLAG_UPDATE_CURRENT refreshes
						// the extras of the matching one.
						Intent intent2 = new Intent(context, MainActivity.class);
                        intent2.putExtra("0", true);
						int rowid1 = Integer.valueOf(String.valueOf(mOsirase.getRowid()));
                        intent2.putExtra("2", rowid1);
						intent2.setType(mOsirase.getRowid() + mDaytype);
						intent2.setData(Uri.parse("http://galleryapp/" + mOsirase.getRowid() + mDaytype));
						PendingIntent contentIntent = PendingIntent.getActivity(context,0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);

						ncompat.setContentIntent(contentIntent);
						ncompat.setTicker(context.getText(R.string.app_name));
						ncompat.setSmallIcon(R.drawable.icon);
						ncompat.setContentTitle(context.getText(R.string.app_name));
						//コンテント
						ncompat.setContentText(content);
						ncompat.setWhen(System.currentTimeMillis());

						if (FuncApp.mAlermVibrator > 0) {
							// The pattern waits 0 ms and then vibrates for mAlermVibrator seconds;
							// for example, 2 gives 2000 ms.
							ncompat.setVibrate(new long[] { 0, (long) (FuncApp.mAlermVibrator * 1000) } );
						}
						ncompat.setAutoCancel(true); //設定することで通知をタップしたときに通知自体を消す
						// The notification id is the row id converted to int, so a later alarm for
						// the same row replaces its earlier notification.
						notificationManager.notify(rowid1, ncompat.build());
					}
				} else {
					// アラーム時
					mTodo  = mTodoDao.load(rowid);

					String ymd = "";
					ymd = mTodo.getHiduke();
					Code getCode = getCode(mTodo.getIdpet());
					// スケジュール内容
					String content = "";
					if (getCode != null) {
						content = ymd + getCode.getName() + " " + mTodo.getTitle();
					} else {
						content = ymd + mTodo.getTitle();
					}
					String[] contentLines = mTodo.getContent().split("\n");
					if (contentLines.length > 0) {
						content += " " + contentLines[0];
					}
					if (!content.equals("")) {
						exeEcho(context);
						// ノーティフィケーションを表示
						NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        NotificationCompat.Builder ncompat = null;
                        if (Build.VERSION.SDK_INT >= 26) {
                            //NotificationChannelオブジェクトを作成
                            NotificationChannel channel = new NotificationChannel("onesyocalendar", "onesyocalendar", NotificationManager.IMPORTANCE_HIGH);
                            channel.enableLights(true);
                            channel.setLightColor(Color.RED);
                            //NotificationManagerに作成したNotificationChannelを登録する
                            notificationManager.createNotificationChannel(channel);
                            ncompat = new NotificationCompat.Builder(context.getApplicationContext(), channel.getId());
                        } else {
                            ncompat = new NotificationCompat.Builder(context.getApplicationContext());
                        }


						Intent intent2 = new Intent(context, MainActivity.class);
                        intent2.putExtra("0", true);
						intent2.putExtra("1", mTodo.getHiduke());
						int rowid1 = Integer.valueOf(String.valueOf(mTodo.getRowid()));
                        intent2.putExtra("2", rowid1);
						intent2.setType(String.valueOf(mTodo.getRowid()));
						PendingIntent contentIntent = PendingIntent.getActivity(context,0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);

						ncompat.setContentIntent(contentIntent);
						ncompat.setTicker(context.getText(R.string.app_name));
						ncompat.setSmallIcon(R.drawable.icon);
						ncompat.setContentTitle(context.getText(R.string.app_name));
						//コンテント
						ncompat.setContentText(content);
						ncompat.setWhen(System.currentTimeMillis());

						if (FuncApp.mAlermVibrator > 0) {
							ncompat.setVibrate(new long[] { 0, (long) (FuncApp.mAlermVibrator * 1000) } );
						}
						ncompat.setAutoCancel(true); //設定することで通知をタップしたときに通知自体を消す
                        notificationManager.notify(rowid1, ncompat.build());
					}
				}


			} else {
				// お知らせの朝起動時設定用
				List<Osirase> mOsiraseAlList = getListSelecedAllTask();

				UtilEtc.logWrite("row:" + mOsiraseAlList.toString());

				for (Osirase mOsirase : mOsiraseAlList) {

					// Slots a, b and c map to DAY values "1", "2" and "3", each with its own
					// enable flag and time.
					for (int loopa = 0; loopa < 3; loopa++) {
						String mAlarmyn = "";
						String mJikan = "";
						String mDaytype = "1";
						if (loopa == 0) {
							mAlarmyn = mOsirase.getAlarma();
							mJikan = mOsirase.getJikana();
							mDaytype = "1";
						} else if (loopa == 1) {
							mAlarmyn = mOsirase.getAlarmb();
							mJikan = mOsirase.getJikanb();
							mDaytype = "2";
						} else if (loopa == 2) {
							mAlarmyn = mOsirase.getAlarmc();
							mJikan = mOsirase.getJikanc();
							mDaytype = "3";
						}
						// An empty slot time is treated as midnight.
						if (mJikan.equals("")) {
							mJikan = "00:00";
						}

						try {

							Calendar compalendar = Calendar.getInstance();
							boolean disp = mAlarmyn.equals("Y");

						 	if (disp) {
								// 日時自動補完
								Calendar tempcalendar = UtilString.toCalendar(mNowdate + " " + mJikan, compalendar);
								long tempcalen = tempcalendar.getTimeInMillis();

								UtilEtc.logWrite(mDaytype + " medicine:" + mOsirase.getTitle() + " " + mNowdate + " " + mJikan);

								// Both ends of the window are inclusive.
								if (elapsedTimestamp <= tempcalen && elapsedTimestampTo >= tempcalen) {
								 	disp = true;
								 	UtilEtc.logWrite("ok " + mDaytype + " osirase:" + mOsirase.getTitle());
								} else {
									disp = false;
								}
							} else {
								disp = false;
							}

							if (disp) {
								UtilEtc.logWrite("ok osirase:" + mOsirase.getTitle());

								Calendar mCalendar =  Calendar.getInstance();

								// インテントの内容セット
								AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
								// The type and data combine the row id and slot number, so each
								// slot gets its own PendingIntent even though the request code is
								// always 0.
								Context preferenceContext = context.getApplicationContext();
								Intent intent1 = new Intent(preferenceContext, TodoReceiver.class);
								intent1.setType(mOsirase.getRowid() + mDaytype);
								intent1.setData(Uri.parse("http://galleryapp/" + mOsirase.getRowid() + mDaytype));
								intent1.putExtra("KEY", mOsirase.getRowid());
								intent1.putExtra("DAY", mDaytype);
								PendingIntent pIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
								// 日時自動補完
								Calendar alermcalendar = UtilString.toCalendar(mNowdate + " " + mJikan + ":00", mCalendar);
								// Cancelling first replaces any alarm already set for this slot.
								// set() may be delivered inexactly on newer Android versions.
								mAlarmManager.cancel(pIntent);
								mAlarmManager.set(AlarmManager.RTC_WAKEUP, alermcalendar.getTimeInMillis(), pIntent);
							}
						} catch (Exception e) {
							Log.e("DEBUGTAG", "Exception", e);
						}
					}
				}

				// 持ち越しタスクの再登録
				{
					Calendar nowCal = Calendar.getInstance();

					int intYear = nowCal.get(Calendar.YEAR);
					int intMonth = nowCal.get(Calendar.MONTH) + 1;
					int intDay = nowCal.get(Calendar.DAY_OF_MONTH);
					int intHour = nowCal.get(Calendar.HOUR_OF_DAY);
					int intMinute = nowCal.get(Calendar.MINUTE);

					String nowYmd = UtilString.dateformat(intYear,intMonth,intDay);
					String nowTime = UtilString.timeFormat(intHour,intMinute);

					String selection = "rhiduke >= ?" + " AND rjikan <> ''";
					String[] selectionArgs = new String[] { nowYmd };

					List<Todo> list = mTodoDao.list(selection, selectionArgs, "hiduke,_id");

					for (Todo getItem : list) {
						// 過去はスキップ
						boolean blResult = true;
						// On today only, a reminder whose time string sorts before the current
						// time is skipped as already past.
						if (getItem.getRhiduke().equals(nowYmd)) {
							if (getItem.getRjikan().compareTo(nowTime) < 0) {
                                blResult = false;
							}
						}
						if(blResult) {
							// nowCal is reused as the target calendar, so after this line it holds
							// the reminder time rather than the current time.
							nowCal = UtilString.toCalendar(getItem.getRhiduke() + " " + getItem.getRjikan() + ":00",nowCal);

	                        // インテントの内容セット
							Intent intent1 = new Intent(context, TodoReceiver.class);
							intent1.setType(getItem.getRowid() + "@");

							intent1.putExtra("KEY", getItem.getRowid());
							intent1.putExtra("TODO", "Y");

							PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);

							AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
							mAlarmManager.cancel(pIntent);
							mAlarmManager.set(AlarmManager.RTC_WAKEUP, nowCal.getTimeInMillis(), pIntent);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns null when load yields a Code with no rowid, which means no row matched; callers then
	 * build their text without a name.
	 */
	private Code getCode(int mNocode) {

		String whereCause = "";
		whereCause += ("nocode" + " = ?");

		String[] whereParams = new String[] { String.valueOf(mNocode) };

		Code getCode = mCodeDao.load(whereCause, whereParams);

		if (getCode.getRowid() == null) {
			getCode = null;
		}

		return getCode;
	}

	/**
	 * Wakes the device, then vibrates and plays the selected sound. Any failure is logged and
	 * swallowed, so the notification is still shown.
	 */
	private void exeEcho(Context context) {
		// アラームを鳴らす
		try {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            FuncApp.getSharedPreferences(sharedPreferences, context);

			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			// The wake lock times out after 20 seconds. The 0.5 second sleep that follows blocks
			// onReceive.
			PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.ON_AFTER_RELEASE, "medi");
			mWakelock.acquire(20000);

			// 0.5秒停止
			Thread.sleep(500);

			// vibration of alarm
			UtilEtc.logWrite("vibrator:" + String.valueOf(FuncApp.mAlermVibrator));
			if (FuncApp.mAlermVibrator > 0) {
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(FuncApp.mAlermVibrator * 1000);
			}

			// sound of alarm

			if (FuncApp.mSelectSound > 0) {

				// A sound index of 0 means no sound; any other value indexes
				// SelectSoundActivity.mSoundIds.
				audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				int oldVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
				int oldRingerMode = audio.getRingerMode();

				// The ringer is forced to normal and music volume is set for the alarm. Both are
				// restored when playback completes, or at once when the player fails.
				audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				audio.setStreamVolume(AudioManager.STREAM_MUSIC, FuncApp.mAlermVolume, 0);

				try {

					mp = MediaPlayer.create(context, SelectSoundActivity.mSoundIds[FuncApp.mSelectSound]);
					mp.setWakeMode(context, PowerManager.FULL_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP
							| PowerManager.ON_AFTER_RELEASE);

					// 再生が終わったら戻す: onReceive does not wait for the end of the sound.
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						// Runs after onReceive has returned. It frees the player and puts back the
						// music volume and ringer mode saved before playback.
						public void onCompletion(MediaPlayer player) {
							UtilEtc.logWrite("music:done playing music");
							player.release();
							audio.setStreamVolume(AudioManager.STREAM_MUSIC, oldVolume, 0);
							audio.setRingerMode(oldRingerMode);
						}
					});
				    mp.start();

	                // The volume from before the alarm is also written to preferences under
	                // mAlermOldVolume.
	                SharedPreferences.Editor edit = sharedPreferences.edit();
	                edit.putInt("mAlermOldVolume", oldVolume);
	                edit.commit();

				} catch (Exception e) {

					UtilEtc.logWrite("mp Err");
	                UtilEtc.logWrite("music:" + e.toString());
					// The player is null when the sound could not be prepared.
					if (mp != null) {
						// When playback cannot start, the volume and ringer mode are restored at
						// once, because the completion listener will not run.
						mp.release();
					}

		            // アラーム用は下げる
					audio.setStreamVolume(AudioManager.STREAM_MUSIC, oldVolume, 0);
					audio.setRingerMode(oldRingerMode);
				}

			}
		} catch (Exception e) {
            UtilEtc.logWrite("music a:" + e.toString());
		}

	}

	// アラームリストを取得
	private List<Osirase> getListSelecedAllTask() {

		// Builds a query with three "Y" parameters for "(alarma = ? OR alarmb = ? OR alarmc = ?)",
		// sorted by title and _id. CalenUtil.chkCalen then keeps only rows that match today's date
		// fields.
		String whereCause = "";
		List<String> list = new ArrayList<String>();

		List<Osirase> list1 = new ArrayList<Osirase>();

     // 画面の有効日数区切り用
     int intYear = mNowcalen.get(Calendar.YEAR);
     int intMonth = mNowcalen.get(Calendar.MONTH) + 1;
     int intDay = mNowcalen.get(Calendar.DAY_OF_MONTH);
     int intWeek = mNowcalen.get(Calendar.DAY_OF_WEEK);
     int intWeek1 = mNowcalen.get(Calendar.WEEK_OF_MONTH);
     int intWeek2 = mNowcalen.get(Calendar.DAY_OF_WEEK_IN_MONTH);
     // The number of days in the month of mTmpcal, which was set when this receiver was created.
     int kyounoutu = mTmpcal.getActualMaximum(Calendar.DATE);

		whereCause += "(" + "alarma = ?";
		list.add("Y");
		whereCause += (" OR " + "alarmb = ?");
		list.add("Y");
		whereCause += (" OR " + "alarmc = ?");
		list.add("Y");
     whereCause += ")";

		String[] whereParams = list.toArray(new String[]{});

		List<Osirase> osiraseList = mOsiraseDao.list(whereCause, whereParams, "title,_id");
		if (osiraseList != null) {
			for (Osirase osirase : osiraseList) {
				if (CalenUtil.chkCalen(osirase, intYear, intMonth, intDay, intWeek, intWeek1, intWeek2, kyounoutu)) {
					// アラームの設定あり
					// 候補に追加
					list1.add(osirase);

				}
			}
		}

		return list1;
	}

}
