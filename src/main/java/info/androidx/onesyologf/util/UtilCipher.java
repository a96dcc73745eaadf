package info.androidx.onesyologf.util;

import android.app.Activity;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import info.androidx.onesyologf.MainActivity;

import java.io.File;

/**
 * データベースファイルのバックアップと復元（ファイルのコピー）
 * The database must be closed by the caller. A missing backup leaves the database as it is.
 */
public class UtilCipher {
	public static final String DBNAME = "ONESYOLOG.db";

	/** Copies the database to APPDIR/ONESYOLOG.db-BEF. */
	public static void backupBeforFile(Activity activity) {
		copy(activity.getDatabasePath(DBNAME), new File(MainActivity.APPDIR + DBNAME + "-BEF"));
	}

	/** Restores the database from APPDIR/ONESYOLOG.db-BEF. */
	public static void recoverBeforFile(Activity activity) {
		restore(activity, new File(MainActivity.APPDIR + DBNAME + "-BEF"));
	}

	/** Keeps the current database as APPDIR/ONESYOLOG.db-PRE before a recovery. */
	public static void prebackupFile(Activity activity) {
		copy(activity.getDatabasePath(DBNAME), new File(MainActivity.APPDIR + DBNAME + "-PRE"));
	}

	/** Restores the copy UtilEtc.verupBackup took when that versionCode first ran. */
	public static void versionRecoverFile(Activity activity, int version) {
		restore(activity, new File(UtilEtc.versionBackupPath(version)));
	}

	/**
	 * Restores the database from ONESYOLOG.db-BEF in the folder NetRecoverTask unzipped:
	 * "onesyocalendar" when the gallery setting is on, ".onesyocalendar" otherwise.
	 */
	public static void recoverFile(Activity activity) {
		boolean gallery = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("gallerydisp_key", true);
		String dir = Environment.getExternalStorageDirectory().getPath() + "/" + (gallery ? "" : ".")
				+ MainActivity.APPNAME + "/";
		restore(activity, new File(dir + DBNAME + "-BEF"));
	}

	private static void restore(Activity activity, File from) {
		if (!from.exists()) {
			Log.w("UtilCipher", "no backup " + from);
			return;
		}
		File db = activity.getDatabasePath(DBNAME);
		// Journals of the old database must not be applied to the restored file.
		for (String suffix : new String[] { "-journal", "-wal", "-shm" }) {
			new File(db.getPath() + suffix).delete();
		}
		copy(from, db);
	}

	private static void copy(File from, File to) {
		to.getParentFile().mkdirs();
		UtilFile.copyFile(from.getPath(), to.getPath());
	}
}
