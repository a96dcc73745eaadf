// Stands in for the maker's outside library (info.androidx.library.util.FileSdToOutTask), which is not
// served. Written from its caller in MainActivity: copies the app folder (external storage + "/" + appname)
// to the removable card's storage, the first external files folder that is removable, with a progress
// dialog; without such a card it says so in a Toast.
package info.androidx.library.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class FileSdToOutTask extends AsyncTask<String, Integer, Boolean> {
	static final String MSG_NOCARD = "No removable SD card";
	protected Activity mActivity;
	protected String mAppname;
	protected String mMessage = "";
	private ProgressDialog mProgressDialog;

	public FileSdToOutTask(Activity act, String appname) {
		mActivity = act;
		mAppname = appname;
	}

	@Override
	protected void onPreExecute() {
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		File card = removableDir(mActivity);
		if (card == null) {
			mMessage = MSG_NOCARD;
			return false;
		}
		return copy(new File(Environment.getExternalStorageDirectory(), mAppname), new File(card, mAppname));
	}

	/** Copies the folder from to the folder to and sets the message. */
	protected boolean copy(File from, File to) {
		try {
			copyDir(from, to);
			mMessage = "OK " + to.getPath();
			return true;
		} catch (IOException e) {
			Log.e("FileSdTask", "copy", e);
			mMessage = "Copy failed: " + e.getMessage();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		mProgressDialog.dismiss();
		Toast.makeText(mActivity, mMessage, Toast.LENGTH_LONG).show();
	}

	/** The first external files folder on removable storage, or null. */
	static File removableDir(Activity act) {
		for (File dir : act.getExternalFilesDirs(null)) {
			try {
				if (dir != null && Environment.isExternalStorageRemovable(dir)) {
					return dir;
				}
			} catch (IllegalArgumentException e) {
				// not a storage volume
			}
		}
		return null;
	}

	static void copyDir(File from, File to) throws IOException {
		File[] files = from.listFiles();
		if (files == null) {
			throw new IOException(from.getPath() + " not found");
		}
		to.mkdirs();
		for (File file : files) {
			if (file.isDirectory()) {
				copyDir(file, new File(to, file.getName()));
			} else {
				UtilNetCmn.copyFile(file, new File(to, file.getName()));
			}
		}
	}
}
