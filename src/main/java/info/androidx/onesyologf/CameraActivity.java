/*
 * Opens the system camera to write a picture into file KEY_FILE inside directory KEY_DIR. It then
 * hands the camera's result code and data unchanged to its caller and closes.
 */
package info.androidx.onesyologf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

/**
 * カメラ撮影：KEY_DIR + KEY_FILE のファイルに撮影し、その結果を返す
 */
public class CameraActivity extends Activity {

	public static final String KEY_DIR = "KEY_DIR";
	public static final String KEY_FILE = "KEY_FILE";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs only on first creation, so a recreated activity waits for the running camera
		// instead of starting another. mkdirs makes sure the target directory exists first.
		if (savedInstanceState == null) {
			String dir = getIntent().getStringExtra(KEY_DIR);
			new File(dir).mkdirs();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, getIntent().getStringExtra(KEY_FILE))));
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		setResult(resultCode, data);
		finish();
	}
}
