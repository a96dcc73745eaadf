/*
 * Restores the app's data folder from a ZIP backup on external storage, showing a progress dialog
 * that the user cannot cancel. Background work checks which folder the ZIP holds and rejects
 * entries that resolve outside the storage root. It then closes the database, moves any existing
 * folder aside to a "back" copy, unzips, sets the gallery preference and recovers encrypted files.
 * mCheckdir is the state shared between steps: an empty value signals failure, which puts the
 * moved folder back and makes onPostExecute show an error dialog.
 */
package info.androidx.onesyologf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import info.androidx.onesyologf.db.DatabaseOpenHelper;
import info.androidx.onesyologf.db.HolidayDao;
import info.androidx.onesyologf.util.UtilCipher;
import info.androidx.onesyologf.util.UtilFile;
import info.androidx.onesyologf.util.UtilZip;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NetRecoverTask extends AsyncTask<String, Integer, Boolean> {
	public static final String TAG = "NetBackupTask";
	private Activity mActivity = null;
	private ProgressDialog mProgressDialog = null;
	private String mFilename = "";
	/**
	 * Folder name found in the ZIP; an empty value means nothing was restored.
	 */
	private String mCheckdir = "";
	
	// 1.自身が親になるActivityを保存する
	public NetRecoverTask(Activity act, String filename){
		this.mActivity = act;
		this.mFilename = filename;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
	// 3.処理前にプログレスダイアログを表示
	@Override
	protected void onPreExecute() {
		
		mProgressDialog = new ProgressDialog(mActivity);	  // 3-1.初期処理
		mProgressDialog.setIndeterminate(false);			  // 3-2.進捗表示のスタイル
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(
				mActivity.getText(R.string.exeing));
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();							      // 3-5.表示
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Set once the existing folder has been moved to the backup name.
		boolean renamed = false;
		try {
			// An empty result is treated as no restorable folder, and the ZIP is then only
			// deleted.
			this.mCheckdir = UtilZip.unzipCheckFile(this.mFilename,"onesyocalendar", ".onesyocalendar");
			if(!this.mCheckdir.equals("")
					&& !entriesStayInside(this.mFilename, Environment.getExternalStorageDirectory().getPath())) {
				this.mCheckdir = "";
			}
			if(!this.mCheckdir.equals("")) {
				// ＤＢのファイルを完全に閉じる
				HolidayDao mHolidayDao = new HolidayDao(mActivity);
				mHolidayDao.list("_id = 0", null);
				DatabaseOpenHelper mDatabaseOpenHelper = new DatabaseOpenHelper(mActivity);
				try {
					mDatabaseOpenHelper.close();
				} catch (Exception e) {}
				
				// フォルダのrename

				// 既存フォルダの存在チェック
				File chkfile = new File(android.os.Environment.getExternalStorageDirectory().getPath() + "/" + this.mCheckdir + "/");
				// When no folder exists, nothing is moved and renamed stays false, so a later
				// failure has nothing to put back.
				if(chkfile.exists()) {
					// バックアップフォルダを削除して、既存フォルダをリネームする
					UtilFile.deleteDirectory(android.os.Environment.getExternalStorageDirectory().getPath() + "/" + this.mCheckdir + "back");
					renamed = chkfile.renameTo(new File(android.os.Environment.getExternalStorageDirectory().getPath() + "/" + this.mCheckdir + "back/"));
				}
				
				// ZIPファイルを展開
				UtilZip.unzipFile(this.mFilename, android.os.Environment.getExternalStorageDirectory().getPath());
				
				// 展開したフォルダに応じてギャラリー表示設定を変更する
				SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
				SharedPreferences.Editor mEditor = mSharedPreferences.edit();
				
				// "onesyocalendar" turns the gallery display on, and any other folder name such as
				// ".onesyocalendar" turns it off.
				if(this.mCheckdir.equals("onesyocalendar")){
					mEditor.putBoolean("gallerydisp_key", true);
				} else {
					mEditor.putBoolean("gallerydisp_key", false);
				}
				mEditor.commit();
				// Called after commit, with the same preferences instance that now holds the new
				// flag.
				FuncApp.getSharedPreferences(mSharedPreferences,mActivity);
				
				// 暗号化ファイルの復元
				UtilCipher.recoverFile(mActivity);
			}
			// ZIPファイルを削除
			UtilFile.deleteFile(this.mFilename);

		} catch(Exception e) {
			Log.e("DEBUGTAG", "Exception", e);
			// A restore that fails part way puts the moved folder back, and the emptied
			// mCheckdir shows the error dialog.
			if(renamed) {
				// The partly unzipped folder is deleted before the backup is renamed back, because
				// the rename needs a free target name.
				String dir = android.os.Environment.getExternalStorageDirectory().getPath() + "/" + this.mCheckdir;
				UtilFile.deleteDirectory(dir);
				new File(dir + "back").renameTo(new File(dir));
			}
			this.mCheckdir = "";
		}
		// This always returns true. Success is judged from mCheckdir instead.
		return true;
	}

	// ZIP内の全エントリが展開先フォルダの中に収まるかを確認する
	private static boolean entriesStayInside(String zipPath, String baseDir) throws IOException {
		// Canonical paths resolve ".." and symbolic links, so entries are compared with where they
		// really land.
		File base = new File(baseDir).getCanonicalFile();
		String basePath = base.getPath();
		// The trailing separator keeps a sibling such as "/storage2/x" from passing as inside
		// "/storage".
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		ZipFile zip = new ZipFile(zipPath);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				File target = new File(base, entries.nextElement().getName()).getCanonicalFile();
				// An entry "../x" resolves above base and rejects the whole ZIP, while an entry
				// that resolves to base itself is allowed.
				if (!target.equals(base) && !target.getPath().startsWith(prefix)) {
					return false;
				}
			}
		} finally {
			// Closed on the early false return as well.
			zip.close();
		}
		return true;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		mProgressDialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		try {
			// db接続
			DatabaseOpenHelper mDatabaseOpenHelper = new DatabaseOpenHelper(mActivity);
			// Opens and closes the database once against the restored files before init runs; any
			// failure here is ignored.
			SQLiteDatabase mDatabase = mDatabaseOpenHelper.getWritableDatabase();
			mDatabase.close();
			mDatabaseOpenHelper.close();
		} catch(Exception e) {}		

		// init runs whether the restore succeeded or not.
		if(mActivity instanceof MainActivity)
			((MainActivity)mActivity).init();
		mProgressDialog.dismiss();


		// An empty mCheckdir covers all failure cases: no matching folder, an entry outside the
		// root, or an exception during the restore.
		if(this.mCheckdir.equals("")){
			// 存在しない場合エラーメッセージ
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.mActivity);
			alertDialog.setTitle(R.string.netrecover);
			alertDialog.setMessage(R.string.msgerrnetrecover);
			alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			
			alertDialog.create().show();

		}
		
	}
}
