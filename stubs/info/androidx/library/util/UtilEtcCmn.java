// Stand-in for the maker's outside library info.androidx.library.util.UtilEtcCmn (not served):
// runtime permission and battery helpers, written from the app's calls.
package info.androidx.library.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class UtilEtcCmn {

	public static final int REQUEST_PERMISSION = 1001;

	/** Asks for the storage and notification permissions not yet granted. */
	public static void checkPermission(Activity activity) {
		if (Build.VERSION.SDK_INT < 23) {
			return;
		}
		List<String> perms = new ArrayList<String>();
		if (Build.VERSION.SDK_INT >= 33) {
			perms.add(Manifest.permission.READ_MEDIA_IMAGES);
			perms.add(Manifest.permission.POST_NOTIFICATIONS);
		} else {
			perms.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			perms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		List<String> ask = new ArrayList<String>();
		for (String p : perms) {
			if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
				ask.add(p);
			}
		}
		if (!ask.isEmpty()) {
			activity.requestPermissions(ask.toArray(new String[0]), REQUEST_PERMISSION);
		}
	}

	/** Opens the battery optimisation settings when the app is not yet exempt from them. */
	public static void checkPowerPermission(Activity activity) {
		if (Build.VERSION.SDK_INT < 23) {
			return;
		}
		PowerManager pm = (PowerManager) activity.getSystemService(Activity.POWER_SERVICE);
		if (!pm.isIgnoringBatteryOptimizations(activity.getPackageName())) {
			activity.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
		}
	}
}
