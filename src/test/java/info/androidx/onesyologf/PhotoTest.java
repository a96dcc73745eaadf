/*
 * Drives MainActivity's gallery and photo dialog through one whole session under Robolectric with
 * native graphics, so real bitmaps are drawn, encoded and decoded. photo() saves two of today's
 * Photo rows, each backed by a JPEG named after its backid in MainActivity.APPDIR, and a pause and
 * resume makes the already created activity load them. tap() opens the dialog on a gallery item.
 * Swipe, rotate, share, edit and list are then run in that order, and each is checked by the file
 * on disk or by the Intent the activity started.
 */
package info.androidx.onesyologf;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.onesyologf.db.Photo;
import info.androidx.onesyologf.db.PhotoDao;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The selected day's photos: MainActivity's gallery and its photo dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

	/**
	 * Both rows are stamped with this date, so they are the current day's photos that the gallery
	 * is expected to list.
	 */
	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	@Test
	public void galleryDialogSwipesRotatesSharesEditsAndLists() throws Exception {
		new File("/data/data/info.androidx.onesyologf/").mkdirs();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		PhotoDao dao = new PhotoDao(a);
		photo(dao, "09:00", 7101, "first photo");
		photo(dao, "10:00", 7102, "second photo");
		// The rows were saved after setup, so pausing and resuming is what makes the activity
		// reload the gallery; without it the count below would not include them.
		c.pause().resume();

		Gallery g = (Gallery) a.findViewById(R.id.gallery1);
		assertEquals(View.VISIBLE, g.getVisibility());
		assertEquals(2, g.getAdapter().getCount());
		// A decoded bitmap behind each thumbnail shows that the gallery found the JPEG written for
		// each backid.
		for (int i = 0; i < 2; i++) {
			ImageView thumb = (ImageView) g.getAdapter().getView(i, null, g);
			assertNotNull(((BitmapDrawable) thumb.getDrawable()).getBitmap());
		}

		Dialog d = tap(g, 0);
		assertEquals("first photo", msg(d));
		ImageView pic = (ImageView) d.findViewById(R.id.imageviewPictured);
		// A press at x 200 and a release at x 50, at the same height, is a 150-pixel leftward
		// drag, which the dialog takes as a swipe to the next photo.
		touch(pic, MotionEvent.ACTION_DOWN, 200);
		touch(pic, MotionEvent.ACTION_UP, 50);
		assertEquals("second photo", msg(d));

		String file = MainActivity.APPDIR + "7102.jpg";
		d.findViewById(R.id.BtnRotationR).performClick();
		// The rotation is written back into the same file, and a quarter turn of the 40x20 picture
		// gives 20x40; the checks use thresholds rather than exact colours because JPEG
		// compression shifts pixel values.
		Bitmap turned = BitmapFactory.decodeFile(file);
		assertEquals(20, turned.getWidth());
		assertEquals(40, turned.getHeight());
		assertTrue(Color.red(turned.getPixel(10, 5)) > 200); // the left half is now on top
		assertTrue(Color.blue(turned.getPixel(10, 35)) > 200);

		d.findViewById(R.id.BtnShare).performClick();
		// The share button starts its Intent from the activity, so the shadow's queue holds it,
		// and the stream extra must point at the file that was just rotated.
		Intent send = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(file)), send.getParcelableExtra(Intent.EXTRA_STREAM));

		d.findViewById(R.id.BtnEdit).performClick();
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(PhotoDetailActivity.class.getName(), edit.getComponent().getClassName());
		// The edit Intent is replayed into a real PhotoDetailActivity, whose save stores the new
		// comment and finishes it.
		PhotoDetailActivity detail = Robolectric.buildActivity(PhotoDetailActivity.class, edit).setup().get();
		((EditText) detail.findViewById(R.id.EditTextContent)).setText("changed comment");
		detail.findViewById(R.id.BtnSave).performClick();
		assertTrue(detail.isFinishing());
		// No result is sent back to MainActivity here, so another pause and resume reloads the
		// rows, and the dialog is reopened on position 1, the photo that was edited.
		c.pause().resume();
		d = tap(g, 1);
		assertEquals("changed comment", msg(d));

		d.findViewById(R.id.BtnList).performClick();
		Intent book = shadowOf(a).getNextStartedActivity();
		assertEquals(BookListActivity.class.getName(), book.getComponent().getClassName());
		// The list activity is built from the very Intent the dialog started and should hold both
		// of today's photos.
		ListView list = Robolectric.buildActivity(BookListActivity.class, book).setup().get().getListView();
		assertEquals(2, list.getCount());
		assertEquals("changed comment", ((Photo) list.getItemAtPosition(0)).getContent()); // newest first
	}

	/** A Photo row of today and its 40x20 picture, red on the left and blue on the right. */
	private void photo(PhotoDao dao, String jikan, long backid, String content) throws Exception {
		// The height is 20, so the loop over x 0 to 19 and y 0 to 19 paints exactly the left half
		// red and leaves the right half blue; the rotation check relies on this split.
		Bitmap bmp = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.BLUE);
		for (int x = 0; x < 20; x++) {
			for (int y = 0; y < 20; y++) {
				bmp.setPixel(x, y, Color.RED);
			}
		}
		// FileOutputStream does not create folders, so APPDIR must exist before the write.
		new File(MainActivity.APPDIR).mkdirs();
		try (FileOutputStream out = new FileOutputStream(MainActivity.APPDIR + backid + ".jpg")) {
			// Quality 100 keeps the colours close to pure red and blue after the JPEG round trip.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		Photo p = new Photo();
		p.setHiduke(today);
		p.setJikana(jikan);
		p.setBackid(backid);
		p.setContent(content);
		p.setIdpet(FuncApp.mPet);
		dao.save(p);
	}

	private static Dialog tap(Gallery g, int position) {
		// The gallery's item-click listener gets the position as both position and id; idling the
		// main looper runs any work queued on it, so the dialog is showing when it is fetched.
		g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
		shadowOf(getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	private static String msg(Dialog d) {
		return ((TextView) d.findViewById(R.id.TextviewMsg)).getText().toString();
	}

	private static void touch(View v, int action, float x) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are both now, y is fixed at 100 and the meta state is 0, so
		// only the action and x differ between the two calls that make a swipe.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 100, 0));
	}
}
