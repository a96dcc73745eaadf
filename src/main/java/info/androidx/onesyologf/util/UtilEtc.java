package info.androidx.onesyologf.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import info.androidx.onesyologf.MainActivity;
import info.androidx.onesyologf.db.DatabaseOpenHelper;

/**
 * Small helpers shared by the screens.
 */
public class UtilEtc {

	/** A short buzz as key feedback when vibrate is set. */
	public static void exeVibrator(Context context, boolean vibrate) {
		if (vibrate) {
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(30);
			}
		}
	}

	/** Appends a time-stamped line to MainActivity.LOGTEXT, only when MainActivity.ISLOG is set. */
	public static void logWrite(String msg) {
		if (!MainActivity.ISLOG) {
			return;
		}
		try {
			FileWriter writer = new FileWriter(MainActivity.LOGTEXT, true);
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + msg + "\n");
			writer.close();
		} catch (IOException e) {
			Log.e("UtilEtc", e.toString(), e);
		}
	}

	/** True when the external storage is mounted writable. */
	public static boolean isWriteSD() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Keeps the activity's screen on while standby is true; false lets it turn off again. */
	public static void doStandby(Activity activity, boolean standby) {
		if (standby) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/** The status bar's height in pixels: the top of the window's visible frame. */
	public static int getStatusBarHeight(Window window) {
		Rect rect = new Rect();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		return rect.top;
	}

	/**
	 * The number as the device's locale writes it, with as many decimals as given, e.g. "9.0"
	 * gives "9,0" in German. "" stays "", and a string that is not a number is returned as is.
	 */
	public static String getCalcLocateString(String number) {
		if (number.equals("")) {
			return "";
		}
		try {
			double value = Double.parseDouble(number);
			int dot = number.indexOf('.');
			int decimals = dot < 0 ? 0 : number.length() - dot - 1;
			NumberFormat format = NumberFormat.getInstance();
			format.setMinimumFractionDigits(decimals);
			format.setMaximumFractionDigits(decimals);
			return format.format(value);
		} catch (NumberFormatException e) {
			return number;
		}
	}

	/** Deletes the file when it exists; true when it is gone. */
	public static boolean deleteFile(String path) {
		return UtilFile.deleteFile(path);
	}

	/**
	 * The file in MainActivity.APPDIR holding the database as it was when the given versionCode
	 * first ran, e.g. APPDIR + "ONESYOLOG.db-V12" for version 12.
	 */
	public static String versionBackupPath(int version) {
		return MainActivity.APPDIR + DatabaseOpenHelper.DB_NAME + "-V" + version;
	}

	/**
	 * On the first run of this versionCode (no backup for it yet) copies the database to
	 * versionBackupPath(versionCode). A fresh install has no database yet and copies nothing.
	 */
	public static void verupBackup(MainActivity activity) {
		try {
			int version = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA).versionCode;
			String backup = versionBackupPath(version);
			File db = activity.getDatabasePath(DatabaseOpenHelper.DB_NAME);
			if (db.exists() && !new File(backup).exists()) {
				UtilFile.copyFile(db.getPath(), backup);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("UtilEtc", e.toString(), e);
		}
	}
}
