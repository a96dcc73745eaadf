package info.androidx.onesyologf;

import android.graphics.Bitmap;

/**
 * A bitmap and a copy of it scaled to a given size.
 */
public class BitmapResizable {

	private final Bitmap mBitmap;
	private Bitmap mBitmapResize;

	public BitmapResizable(Bitmap bitmap) {
		mBitmap = bitmap;
		mBitmapResize = bitmap;
	}

	/** Scales the bitmap to width x height (filtered); the result is getBitmapResize(). */
	public void resize(int width, int height) {
		mBitmapResize = Bitmap.createScaledBitmap(mBitmap, width, height, true);
	}

	/** The scaled bitmap, or the bitmap itself before resize. */
	public Bitmap getBitmapResize() {
		return mBitmapResize;
	}
}
