// Stand-in for the maker's ad library info.androidx.libraryads (an ad service, not served):
// it fetches no ad status and shows no ad.
package info.androidx.libraryads.util;

import android.app.Activity;

import info.androidx.onesyologf.FuncApp;

/**
 * Would ask the ad service for the app's ad status; the stand-in does nothing.
 */
public class AdsStatusTask {

	public AdsStatusTask(Activity activity, String free, FuncApp funcApp) {
	}

	public void execute() {
	}
}
