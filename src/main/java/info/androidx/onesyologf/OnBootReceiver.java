package info.androidx.onesyologf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class OnBootReceiver extends BroadcastReceiver {

	/** 定期起動間隔（1時間） */
	public static final int PERIOD = 1000 * 60 * 60;

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent intent2 = new Intent(context, TodoReceiver.class);
		// The type is part of the intent's identity, so cancel matches only alarms built with this
		// same intent.
		intent2.setType("1");
		// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this intent.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				0, intent2, PendingIntent.FLAG_CANCEL_CURRENT);

		// 既存のアラームを解除し、1時間毎にTodoReceiverを呼び出すよう登録する
		long firstTime = SystemClock.elapsedRealtime();
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
		// The first broadcast fires at once because firstTime is the current elapsed time, then
		// repeats every 3,600,000 ms.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, PERIOD, pendingIntent);
	}

}
