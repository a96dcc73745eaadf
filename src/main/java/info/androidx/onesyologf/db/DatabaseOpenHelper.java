/*
 * Creates the app's single SQLite file with all eight tables on first open; BaseDao builds one
 * helper per DAO from this class and closes it after each call. Each table has _id INTEGER PRIMARY
 * KEY, which SQLite uses as the rowid, so an insert without _id gets the next free id.
 */
package info.androidx.onesyologf.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * データベース ONESYOLOG.db。_id は各テーブルの rowid（整数の主キー）。
 * 日付は yyyy-MM-dd、時刻は HH:mm の文字列で持つ。
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "ONESYOLOG.db";
	public static final int DB_VERSION = 1;

	/**
	 * Each entry is the text that follows CREATE TABLE; column names and order must match the
	 * COLUMNS arrays of the DAOs that read them.
	 */
	private static final String[] TABLES = {
		"todo (_id INTEGER PRIMARY KEY, title TEXT, content TEXT, hiduke TEXT, jikanfrom TEXT, jikanto TEXT,"
				+ " icon TEXT, idbunrui INTEGER, idosirase INTEGER, idpet INTEGER, kazu TEXT, value TEXT,"
				+ " priority TEXT, checkm TEXT, checka TEXT, rhiduke TEXT, rjikan TEXT, sports TEXT, backid INTEGER)",
		"bunrui (_id INTEGER PRIMARY KEY, name TEXT, nocode INTEGER, nosort INTEGER, knkosu TEXT, inival TEXT,"
				+ " zogen TEXT, tani TEXT, selei TEXT, icon TEXT)",
		"dayevent (_id INTEGER PRIMARY KEY, hiduke TEXT, idpet INTEGER, title TEXT, content TEXT, weight TEXT,"
				+ " height TEXT, sleepingtime TEXT, condition TEXT, kisyo TEXT, syusin TEXT)",
		"osirase (_id INTEGER PRIMARY KEY, title TEXT, content TEXT, icon TEXT, idpet INTEGER, priority TEXT,"
				+ " jikanfrom TEXT, jikanto TEXT, alarma TEXT, jikana TEXT, alarmb TEXT, jikanb TEXT, alarmc TEXT,"
				+ " jikanc TEXT, kubun INTEGER, youbi TEXT, day INTEGER, week INTEGER, hidukefrom TEXT, hiduketo TEXT)",
		"code (_id INTEGER PRIMARY KEY, nocode INTEGER, name TEXT, tanjyobi TEXT)",
		"photo (_id INTEGER PRIMARY KEY, hiduke TEXT, jikana TEXT, backid INTEGER, content TEXT, idpet INTEGER)",
		"daymemo (_id INTEGER PRIMARY KEY, hiduke TEXT, idpet INTEGER, mark TEXT, mark2 TEXT, content TEXT)",
		"holiday (_id INTEGER PRIMARY KEY, hiduke TEXT, name TEXT)",
	};

	public DatabaseOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls onCreate only when the file does not exist yet, so changing an
		// entry here does not alter an existing database.
		for (String table : TABLES) {
			db.execSQL("CREATE TABLE " + table);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
