/*
 * Edits one child's profile record. onCreate fills the name, birthday button and photo from the
 * Code passed in the intent, or from a fresh Code. The click listeners keep the pending birthday
 * and photo in mTanjyobi and mBitmap, and nothing is stored until Save. Save writes the Code
 * first, so a new child has its nocode, and only then writes the photo under that nocode before
 * finishing with RESULT_OK.
 */
package info.androidx.onesyologf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import info.androidx.onesyologf.db.Code;
import info.androidx.onesyologf.db.CodeDao;
import info.androidx.onesyologf.util.UtilEtc;
import info.androidx.onesyologf.util.UtilString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;

/**
 * A child's profile: name, birthday (yyyy-MM-dd) and photo (APPDIR + "C" + nocode + ".jpg").
 * Started with the Code in the extra MainActivity.KEY_ROWID; a Code without rowid is a new child
 * and takes the next nocode when saved.
 */
public class PetEditActivity extends Activity {

	private static final int REQUEST_PHOTO = 1;
	/**
	 * Limit for a picked photo's longest side; openPhoto keeps halving while the halved side is
	 * still at least this, so the decoded side ends at roughly 640 to 1279 pixels.
	 */
	private static final int PHOTO_MAXSIZE = 640;

	private Code mCode;
	private CodeDao mCodeDao;
	private EditText mEditName;
	private Button mBtnBirthday;
	private ImageView mImagePhoto;
	private String mTanjyobi;
	/** A photo picked but not yet saved. */
	private Bitmap mBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.petedit);
		setTitle(R.string.funcapp_pettitle);

		mCodeDao = new CodeDao(this);
		// A missing extra leaves mCode null, and it is then treated as a new child.
		mCode = (Code) getIntent().getSerializableExtra(MainActivity.KEY_ROWID);
		if (mCode == null) {
			mCode = new Code();
		}
		mTanjyobi = mCode.getTanjyobi();

		mEditName = (EditText) findViewById(R.id.EditPetName);
		mEditName.setText(mCode.getName());

		mBtnBirthday = (Button) findViewById(R.id.BtnPetBirthday);
		mBtnBirthday.setOnClickListener(birthdayClickListener);
		showBirthday();

		mImagePhoto = (ImageView) findViewById(R.id.imgPetPhoto);
		mImagePhoto.setOnClickListener(photoClickListener);
		String filename = MainActivity.APPDIR + "C" + mCode.getNocode() + ".jpg";
		// The stored photo is loaded only for a saved child, because a Code without a rowid has no
		// nocode file yet.
		if (mCode.getRowid() != null && new File(filename).exists()) {
			mImagePhoto.setImageBitmap(BitmapFactory.decodeFile(filename));
		}

		Button btnSave = (Button) findViewById(R.id.BtnPetSave);
		btnSave.setOnClickListener(saveClickListener);
	}

	private void showBirthday() {
		if (mTanjyobi.equals("")) {
			mBtnBirthday.setText(R.string.funcapp_nobirthday);
		} else {
			mBtnBirthday.setText(mTanjyobi);
		}
	}

	private View.OnClickListener birthdayClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(PetEditActivity.this, FuncApp.mIsVibrate);
			Calendar cal = Calendar.getInstance();
			if (!mTanjyobi.equals("")) {
				// Opens the picker on the stored birthday, parsed from yyyy-MM-dd with the month
				// made 0-based for Calendar; with no birthday it opens on today.
				cal.set(Integer.parseInt(mTanjyobi.substring(0, 4)),
						Integer.parseInt(mTanjyobi.substring(5, 7)) - 1,
						Integer.parseInt(mTanjyobi.substring(8, 10)));
			}
			new DatePickerDialog(PetEditActivity.this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
					// DatePicker months are 0-based, hence the +1; the new date lives only in
					// mTanjyobi until Save.
					mTanjyobi = UtilString.dateformat(year, month + 1, dayOfMonth);
					showBirthday();
				}
			}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
		}
	};

	private View.OnClickListener photoClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(PetEditActivity.this, FuncApp.mIsVibrate);
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_PHOTO);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result without a URI, leaves the shown photo and mBitmap
		// unchanged.
		if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Bitmap bitmap = openPhoto(data.getData());
			if (bitmap != null) {
				mBitmap = bitmap;
				mImagePhoto.setImageBitmap(mBitmap);
			}
		}
	}

	/** Reads the picked picture, sampled down so that no side is much over PHOTO_MAXSIZE. */
	private Bitmap openPhoto(Uri uri) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// The first pass reads only the bounds and consumes the stream, so the stream is
			// opened again for the real decode below.
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			int sample = 1;
			// Example: 3000x2000 gives 1500, then 750 (both at least 640), then 375, so sample is
			// 4 and the bitmap is about 750x500.
			while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= PHOTO_MAXSIZE) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return bitmap;
		} catch (Exception e) {
			// Any failure, such as an unreadable URI, returns null, so onActivityResult keeps the
			// previous picture.
			Log.e("DEBUGTAG", "openPhoto", e);
			return null;
		}
	}

	private View.OnClickListener saveClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(PetEditActivity.this, FuncApp.mIsVibrate);
			String name = mEditName.getText().toString().trim();
			// A blank name stops the save with a toast and nothing is written.
			if (name.equals("")) {
				Toast.makeText(PetEditActivity.this, R.string.funcapp_petnameempty, Toast.LENGTH_SHORT).show();
				return;
			}
			mCode.setName(name);
			mCode.setTanjyobi(mTanjyobi);
			if (mCode.getRowid() == null) {
				// A new child takes one more than the highest nocode stored, or 1 when there are
				// none; for example, existing 1 and 3 give 4.
				int max = 0;
				for (Code c : mCodeDao.list()) {
					max = Math.max(max, c.getNocode());
				}
				mCode.setNocode(max + 1);
			}
			// save's result replaces mCode, so the photo file name below uses the stored record's
			// nocode.
			mCode = mCodeDao.save(mCode);

			if (mBitmap != null) {
				// The directory is created before writing; a failed write is only logged and the
				// activity still finishes with RESULT_OK, leaving the profile saved without its
				// photo.
				new File(MainActivity.APPDIR).mkdirs();
				try {
					FileOutputStream out = new FileOutputStream(MainActivity.APPDIR + "C" + mCode.getNocode() + ".jpg");
					mBitmap.compress(Bitmap.CompressFormat.JPEG, MainActivity.mCompresssize, out);
					out.close();
				} catch (Exception e) {
					Log.e("DEBUGTAG", "save photo", e);
				}
			}
			setResult(RESULT_OK);
			finish();
		}
	};
}
