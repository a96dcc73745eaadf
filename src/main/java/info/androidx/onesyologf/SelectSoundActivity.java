/*
 * Lists the sound choices as a single-choice list, saves the tapped position as the selected
 * sound, plays a preview of it, and closes when OK is pressed. The saved position indexes
 * mSoundIds, where slot 0 holds 0 and so plays nothing. One MediaPlayer field holds the current
 * preview. It is released before each new preview and when the screen pauses.
 */
package info.androidx.onesyologf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import info.androidx.onesyologf.util.UtilEtc;

/**
 * お知らせ音の選択。選んだ番号をFuncApp.KEY_SELECTSOUNDに保存する
 */
public class SelectSoundActivity extends Activity {

	/** 音のraw資源（番号で選ぶ。0は音なし） */
	public static int[] mSoundIds = { 0, R.raw.sound1, R.raw.sound2, R.raw.sound3 };

	/**
	 * Holds at most one preview player at a time; it is null when nothing is playing or after
	 * release.
	 */
	private MediaPlayer mPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectsound);

		ListView listView = (ListView) findViewById(R.id.ListSound);
		listView.setAdapter(ArrayAdapter.createFromResource(this, R.array.act_sound_entries,
				android.R.layout.simple_list_item_single_choice));
		// Marks the stored choice when the screen opens, so FuncApp.mSelectSound must be a valid
		// list position.
		listView.setItemChecked(FuncApp.mSelectSound, true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The choice is set in the in-memory field at once and is also written to the
				// preferences as text.
				FuncApp.mSelectSound = position;
				PreferenceManager.getDefaultSharedPreferences(SelectSoundActivity.this).edit()
						.putString(FuncApp.KEY_SELECTSOUND, String.valueOf(position)).commit();
				stopSound();
				// Positions index mSoundIds directly, so the entries array must not be longer than
				// it; position 0 skips playback.
				if (mSoundIds[position] != 0) {
					// create returns null when the sound cannot be prepared
					mPlayer = MediaPlayer.create(SelectSoundActivity.this, mSoundIds[position]);
					if (mPlayer != null) {
						mPlayer.start();
					}
				}
			}
		});
		findViewById(R.id.BtnOk).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UtilEtc.exeVibrator(SelectSoundActivity.this, FuncApp.mIsVibrate);
				finish();
			}
		});
	}

	private void stopSound() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing here stops a preview that would otherwise keep playing after the screen
		// leaves.
		stopSound();
	}
}
