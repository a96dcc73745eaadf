package info.androidx.onesyologf.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import info.androidx.onesyologf.MainActivity;

/**
 * Reading, saving, scaling and cropping pictures.
 */
public class UtilImage {

	/** The intent action of the picture-cropping apps. */
	public static final String ACTION_CROP = "com.android.camera.action.CROP";
	/** The request code MainActivity.onActivityResult handles the cropped picture with. */
	public static final int REQUEST_CLIP = 9998;

	/** Reads the picture file with the options as given (their inSampleSize); null when unreadable. */
	public static Bitmap sampleSizeOpenBitmap(String path, Options opts) {
		return BitmapFactory.decodeFile(path, opts);
	}

	/** Reads the picture file taking 1 of every sampleSize pixels each way; null when unreadable. */
	public static Bitmap sampleSizeOpenBitmap(String path, int sampleSize, Options opts) {
		opts.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** Reads the picture stream taking 1 of every sampleSize pixels each way; null when unreadable. */
	public static Bitmap sampleSizeOpenBitmap(InputStream is, int sampleSize, Options opts) {
		opts.inSampleSize = sampleSize;
		return BitmapFactory.decodeStream(is, null, opts);
	}

	/** Saves the bitmap as a JPEG file at the quality (0-100); false when it could not. */
	public static boolean savePicture(Bitmap bitmap, String path, int quality) {
		return save(bitmap, path, Bitmap.CompressFormat.JPEG, quality);
	}

	private static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				return bitmap.compress(format, quality, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e("UtilImage", "save " + path, e);
			return false;
		}
	}

	/**
	 * The bitmap scaled, keeping its proportions, to fit in width x height; matrix, when not
	 * null, is applied before the scaling (e.g. a rotation), and filter smooths the result.
	 */
	public static Bitmap fitImage(Bitmap bitmap, int width, int height, Matrix matrix, boolean filter) {
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		Matrix m = matrix == null ? new Matrix() : new Matrix(matrix);
		m.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, filter);
	}

	/** The file path of a media content uri (a file uri's own path); null when there is none. */
	public static String getMediaPath(Uri uri, Activity activity) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
			if (index >= 0 && cursor.moveToFirst()) {
				path = cursor.getString(index);
			}
			cursor.close();
		}
		return path;
	}

	/** The number of apps that crop pictures, or -1 when there is none. */
	public static int checkClip(Activity activity) {
		Intent intent = new Intent(ACTION_CROP);
		intent.setType("image/*");
		int count = activity.getPackageManager().queryIntentActivities(intent, 0).size();
		return count == 0 ? -1 : count;
	}

	/**
	 * Asks a cropping app to crop the picture file into MainActivity.APPDIR +
	 * MainActivity.TRIMFILE; the result comes back with request code REQUEST_CLIP.
	 */
	public static void clipPicture(Activity activity, String path) {
		Intent intent = new Intent(ACTION_CROP);
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(MainActivity.APPDIR + MainActivity.TRIMFILE)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, REQUEST_CLIP);
	}
}
