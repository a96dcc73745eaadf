// Stands in for the maker's outside library (info.androidx.library.util.FileSdFromOutTask), which is not
// served. Written from its caller in MainActivity: copies the app folder back from the removable card's
// storage (see FileSdToOutTask) to external storage + "/" + appname, with a progress dialog.
package info.androidx.library.util;

import android.app.Activity;
import android.os.Environment;

import java.io.File;

public class FileSdFromOutTask extends FileSdToOutTask {

	public FileSdFromOutTask(Activity act, String appname) {
		super(act, appname);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		File card = removableDir(mActivity);
		if (card == null) {
			mMessage = MSG_NOCARD;
			return false;
		}
		return copy(new File(card, mAppname), new File(Environment.getExternalStorageDirectory(), mAppname));
	}
}
