package info.androidx.onesyologf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import au.com.bytecode.opencsv.CSVWriter;

import info.androidx.onesyologf.db.DayMemo;
import info.androidx.onesyologf.db.DayMemoDao;
import info.androidx.onesyologf.db.Holiday;
import info.androidx.onesyologf.db.HolidayDao;
import info.androidx.onesyologf.db.Osirase;
import info.androidx.onesyologf.db.OsiraseDao;
import info.androidx.onesyologf.db.Todo;
import info.androidx.onesyologf.db.TodoDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * エクスポート：todo, holiday, osirase, daymemo の各テーブルを MainActivity.LOADFILE... に
 * カンマ区切り（opencsv）で書き出す。1行が1レコード、列はテーブルの列順（先頭が _id）。
 */
public class FileWriteReqTask extends AsyncTask<String, Integer, Boolean> {
	public static final String TAG = "FileWriteReqTask";
	private ProgressDialog mProgressDialog = null;
	private Activity mActivity = null;

	public FileWriteReqTask(Activity act) {
		mActivity = act;
	}

	@Override
	protected void onPreExecute() {
		// The dialog needs the Activity, so it is built here on the UI thread before the
		// background work starts; setCancelable(false) keeps it up until onPostExecute dismisses
		// it.
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(mActivity.getText(R.string.exeing));
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// Each table gets a fresh list, so rows from one table never end up in the next
			// table's file.
			List<String[]> rows = new ArrayList<String[]>();
			for (Todo e : new TodoDao(mActivity).list(null, null, "_id")) {
				rows.add(e.toRow());
			}
			writeCsv(MainActivity.LOADFILETODO, rows);

			rows = new ArrayList<String[]>();
			for (Holiday e : new HolidayDao(mActivity).list(null, null, "_id")) {
				rows.add(e.toRow());
			}
			writeCsv(MainActivity.LOADFILEHOLIDAY, rows);

			rows = new ArrayList<String[]>();
			for (Osirase e : new OsiraseDao(mActivity).list(null, null, "_id")) {
				rows.add(e.toRow());
			}
			writeCsv(MainActivity.LOADFILEOSIRASE, rows);

			rows = new ArrayList<String[]>();
			for (DayMemo e : new DayMemoDao(mActivity).list(null, null, "_id")) {
				rows.add(e.toRow());
			}
			writeCsv(MainActivity.LOADFILEDAYMEMO, rows);
		} catch (IOException e) {
			Log.e(TAG, "export", e);
			return false;
		}
		return true;
	}

	/** Writes the rows to the file as comma-separated lines (UTF-8), replacing the file. */
	static void writeCsv(String filename, List<String[]> rows) throws IOException {
		// mkdirs creates any missing directories above the file; getParentFile gives null for a
		// bare name with no directory part, so filename has to include a directory.
		new File(filename).getParentFile().mkdirs();
		// FileOutputStream without append truncates an existing file, so each export replaces the
		// last one; closing in finally releases the stream even when writeAll throws.
		CSVWriter writer = new CSVWriter(new OutputStreamWriter(new FileOutputStream(filename), "UTF-8"));
		try {
			writer.writeAll(rows);
		} finally {
			writer.close();
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		mProgressDialog.dismiss();
	}
}
