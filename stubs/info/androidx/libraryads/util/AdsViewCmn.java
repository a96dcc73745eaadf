// Stand-in for the maker's ad library info.androidx.libraryads (an ad service, not served):
// it shows no ad; closing the app just finishes the activity.
package info.androidx.libraryads.util;

import android.app.Activity;

import info.androidx.onesyologf.FuncApp;

/**
 * Ad views of the app. No ad is shown.
 */
public class AdsViewCmn {

	/** Id of the ad shown; none here. */
	public static String mAdid = "";

	/** Would put an ad into the activity's "ads" area; shows none. */
	public static void setAds(Activity activity, String free, FuncApp funcApp) {
	}

	/** Would show an ad on closing when isOpenEnd; finishes the activity. */
	public static void getEndViewsetAdsStatus(Activity activity, String free, FuncApp funcApp, boolean isOpenEnd) {
		activity.finish();
	}
}
