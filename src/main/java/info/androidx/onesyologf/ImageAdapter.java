package info.androidx.onesyologf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import info.androidx.onesyologf.db.Photo;

import java.util.List;

/**
 * 選択日の写真ギャラリーのアダプタ
 * A thumbnail per Photo, read from MainActivity.APPDIR + backid + ".jpg".
 */
public class ImageAdapter extends BaseAdapter {

	/** Thumbnail side in dp. */
	private static final int THUMB_DP = 72;

	private Context mContext;
	private List<Photo> mList;
	private Bitmap[] mThumbs;
	private int mSize;

	/** hiduke is the date (yyyy-MM-dd) the photos belong to; the thumbnails do not need it. */
	public ImageAdapter(Context context, List<Photo> list, String hiduke) {
		mContext = context;
		mList = list;
		mThumbs = new Bitmap[list.size()];
		mSize = (int) (THUMB_DP * context.getResources().getDisplayMetrics().density);
	}

	public int getCount() {
		return mList.size();
	}

	public Photo getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new Gallery.LayoutParams(mSize, mSize));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(2, 2, 2, 2);
		} else {
			imageView = (ImageView) convertView;
		}
		if (mThumbs[position] == null) {
			mThumbs[position] = openThumb(MainActivity.APPDIR + mList.get(position).getBackid() + ".jpg");
		}
		// A missing file gives null and an empty cell.
		imageView.setImageBitmap(mThumbs[position]);
		return imageView;
	}

	/** Decodes the file at the largest power-of-two step that keeps both sides at least mSize. */
	private Bitmap openThumb(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= mSize && opts.outHeight / (sample * 2) >= mSize) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
