/*
 * Builds the settings screen from the preferences XML and gives two of its entries intents that
 * open the mark and sound choosers.
 */
package info.androidx.onesyologf;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * 設定画面（res/xml/preferences.xml）。キーと型はFuncAppが読むもの
 */
public class PreferenceAppActivity extends PreferenceActivity {

	/**
	 * These must match keys in preferences.xml; findPreference returns null for a key that is not
	 * there.
	 */
	public static final String KEY_USEMARK = "usemark_screen";
	public static final String KEY_SELECTSOUND = "selectsound_screen";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		findPreference(KEY_USEMARK).setIntent(new Intent(this, UseMarkActivity.class));
		findPreference(KEY_SELECTSOUND).setIntent(new Intent(this, SelectSoundActivity.class));
	}
}
