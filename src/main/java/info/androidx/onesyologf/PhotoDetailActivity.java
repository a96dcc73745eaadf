/*
 * Shows one photo record from the intent extra, with its date, time and an editable comment. Save
 * stores the comment and returns the saved Photo in the same extra with RESULT_OK.
 */
package info.androidx.onesyologf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidx.onesyologf.db.Photo;
import info.androidx.onesyologf.db.PhotoDao;
import info.androidx.onesyologf.util.UtilEtc;

/**
 * 写真（KEY_ROWIDのPhoto）とそのコメントの表示・編集
 */
public class PhotoDetailActivity extends Activity {

	private Photo mPhoto;
	private EditText mEditContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photodetail);
		mPhoto = (Photo) getIntent().getSerializableExtra(MainActivity.KEY_ROWID);

		((TextView) findViewById(R.id.TextHiduke)).setText(mPhoto.getHiduke() + " " + mPhoto.getJikana());
		// The first pass decodes only the bounds; then the power of two that brings both sides to
		// at most 1024 is chosen, so 4000x3000 gives 4 and about 1000x750.
		String path = MainActivity.APPDIR + mPhoto.getBackid() + ".jpg";
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / sample > 1024 || opts.outHeight / sample > 1024) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		((ImageView) findViewById(R.id.imageviewPhoto)).setImageBitmap(BitmapFactory.decodeFile(path, opts));

		mEditContent = (EditText) findViewById(R.id.EditTextContent);
		mEditContent.setText(mPhoto.getContent());
		findViewById(R.id.BtnSave).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UtilEtc.exeVibrator(PhotoDetailActivity.this, FuncApp.mIsVibrate);
				mPhoto.setContent(mEditContent.getText().toString());
				mPhoto = new PhotoDao(PhotoDetailActivity.this).save(mPhoto);
				// The caller's intent is reused as the result, so the saved Photo travels back
				// under KEY_ROWID.
				setResult(RESULT_OK, getIntent().putExtra(MainActivity.KEY_ROWID, mPhoto));
				finish();
			}
		});
	}
}
