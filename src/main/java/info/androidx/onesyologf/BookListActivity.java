/*
 * Shows one month's photos, newest first, keeping only those whose picture file exists under
 * MainActivity.APPDIR. Each row shows a small thumbnail with the date, time and text. The month
 * comes from the KEY_HIDUKE date, and getHeader and query are protected so a subclass can change
 * the header and which photos are picked. A tap opens PhotoDetailActivity, and a RESULT_OK reply
 * reloads the list.
 */
package info.androidx.onesyologf;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.onesyologf.db.Photo;
import info.androidx.onesyologf.db.PhotoDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 指定日（KEY_HIDUKE）の月の写真一覧（新しい順）。タップで写真の詳細へ
 */
public class BookListActivity extends ListActivity {

	public static final String KEY_HIDUKE = "KEY_HIDUKE";

	protected String mHiduke;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booklist);
		mHiduke = getIntent().getStringExtra(KEY_HIDUKE);
		((TextView) findViewById(R.id.TextHiduke)).setText(getHeader());
		load();
	}

	protected String getHeader() {
		return mHiduke.substring(0, 7);
	}

	/** 表示する写真の条件（月の初日から末日） */
	protected List<Photo> query(PhotoDao dao, String petWhere, List<String> args) {
		// The two dates go in front of the optional idpet argument, matching the placeholder order
		// of the where clause. Dates are compared as strings, so the first eight characters plus
		// "01" and "31" cover every day of the month whatever its length.
		args.add(0, mHiduke.substring(0, 8) + "01");
		args.add(1, mHiduke.substring(0, 8) + "31");
		return dao.list("hiduke >= ? and hiduke <= ?" + petWhere, args.toArray(new String[0]), "hiduke desc,jikana desc,_id desc");
	}

	private void load() {
		List<String> args = new ArrayList<String>();
		String petWhere = "";
		if (!FuncApp.mIsAllorOne) {
			petWhere = " and idpet = ?";
			args.add(String.valueOf(FuncApp.mPet));
		}
		List<Photo> list = new ArrayList<Photo>();
		for (Photo photo : query(new PhotoDao(this), petWhere, args)) {
			// Photos whose file is gone are left out, so every row has a picture to decode.
			if (new File(MainActivity.APPDIR + photo.getBackid() + ".jpg").exists()) {
				list.add(photo);
			}
		}
		setListAdapter(new ArrayAdapter<Photo>(this, 0, list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.booklist_row, parent, false);
				Photo photo = getItem(position);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Decoding at 1/8 of each side keeps thumbnails small in memory. A fresh decode
				// runs each time a row is shown.
				opts.inSampleSize = 8;
				((ImageView) view.findViewById(R.id.imgPhoto)).setImageBitmap(
						BitmapFactory.decodeFile(MainActivity.APPDIR + photo.getBackid() + ".jpg", opts));
				((TextView) view.findViewById(R.id.TextviewTitle)).setText(photo.getHiduke() + " " + photo.getJikana());
				((TextView) view.findViewById(R.id.TextviewContents)).setText(photo.getContent());
				return view;
			}
		});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent i = new Intent(this, PhotoDetailActivity.class);
		i.putExtra(MainActivity.KEY_ROWID, (Photo) l.getItemAtPosition(position));
		startActivityForResult(i, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			load();
		}
	}
}
