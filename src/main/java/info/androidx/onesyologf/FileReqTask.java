package info.androidx.onesyologf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import au.com.bytecode.opencsv.CSVReader;

import info.androidx.onesyologf.db.DayMemo;
import info.androidx.onesyologf.db.DayMemoDao;
import info.androidx.onesyologf.db.Holiday;
import info.androidx.onesyologf.db.HolidayDao;
import info.androidx.onesyologf.db.Osirase;
import info.androidx.onesyologf.db.OsiraseDao;
import info.androidx.onesyologf.db.Todo;
import info.androidx.onesyologf.db.TodoDao;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * インポート：MainActivity.LOADFILE... のうち有るファイルごとに、テーブルの今の行を
 * MainActivity.BACKFILE... に書き出してから、テーブルの行をファイルの行に置き換える。
 * 終わったら MainActivity を読み直す。
 */
public class FileReqTask extends AsyncTask<String, Integer, Boolean> {
	public static final String TAG = "FileReqTask";
	private ProgressDialog mProgressDialog = null;
	private Activity mActivity = null;

	public FileReqTask(Activity act) {
		mActivity = act;
	}

	@Override
	protected void onPreExecute() {
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(mActivity.getText(R.string.exeing));
		// The spinner cannot be cancelled, so the user cannot leave while tables are being cleared
		// and refilled.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			if (new File(MainActivity.LOADFILETODO).exists()) {
				// The file is read in full before anything changes, so an IOException while
				// reading leaves this table as it was.
				List<String[]> rows = readCsv(MainActivity.LOADFILETODO);
				TodoDao dao = new TodoDao(mActivity);
				List<String[]> back = new ArrayList<String[]>();
				for (Todo e : dao.list(null, null, "_id")) {
					back.add(e.toRow());
				}
				FileWriteReqTask.writeCsv(MainActivity.BACKFILETODO, back);
				// The table is cleared only after the backup is written. The file's rows are then
				// saved one at a time, in file order.
				dao.deleteAll();
				for (String[] row : rows) {
					dao.save(Todo.fromRow(row));
				}
			}
			if (new File(MainActivity.LOADFILEHOLIDAY).exists()) {
				List<String[]> rows = readCsv(MainActivity.LOADFILEHOLIDAY);
				HolidayDao dao = new HolidayDao(mActivity);
				List<String[]> back = new ArrayList<String[]>();
				for (Holiday e : dao.list(null, null, "_id")) {
					back.add(e.toRow());
				}
				FileWriteReqTask.writeCsv(MainActivity.BACKFILEHOLIDAY, back);
				dao.deleteAll();
				for (String[] row : rows) {
					dao.save(Holiday.fromRow(row));
				}
			}
			if (new File(MainActivity.LOADFILEOSIRASE).exists()) {
				List<String[]> rows = readCsv(MainActivity.LOADFILEOSIRASE);
				OsiraseDao dao = new OsiraseDao(mActivity);
				List<String[]> back = new ArrayList<String[]>();
				for (Osirase e : dao.list(null, null, "_id")) {
					back.add(e.toRow());
				}
				FileWriteReqTask.writeCsv(MainActivity.BACKFILEOSIRASE, back);
				dao.deleteAll();
				for (String[] row : rows) {
					dao.save(Osirase.fromRow(row));
				}
			}
			if (new File(MainActivity.LOADFILEDAYMEMO).exists()) {
				List<String[]> rows = readCsv(MainActivity.LOADFILEDAYMEMO);
				DayMemoDao dao = new DayMemoDao(mActivity);
				List<String[]> back = new ArrayList<String[]>();
				for (DayMemo e : dao.list(null, null, "_id")) {
					back.add(e.toRow());
				}
				FileWriteReqTask.writeCsv(MainActivity.BACKFILEDAYMEMO, back);
				dao.deleteAll();
				for (String[] row : rows) {
					dao.save(DayMemo.fromRow(row));
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "import", e);
			return false;
		}
		return true;
	}

	/** The file's comma-separated lines (UTF-8). */
	private static List<String[]> readCsv(String filename) throws IOException {
		// readAll splits each line into fields, and quoted values may hold commas. The finally
		// block closes the reader even when reading fails.
		CSVReader reader = new CSVReader(new InputStreamReader(new FileInputStream(filename), "UTF-8"));
		try {
			return reader.readAll();
		} finally {
			reader.close();
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// The screen reloads behind the spinner, as after NetRecoverTask.
		if (mActivity instanceof MainActivity) {
			((MainActivity) mActivity).init();
		}
		// Runs on the UI thread. init is called for both a true and a false result.
		mProgressDialog.dismiss();
	}
}
