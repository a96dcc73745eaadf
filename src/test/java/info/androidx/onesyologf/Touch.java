package info.androidx.onesyologf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** Test helper: the calendar's day cells and touches on views. */
final class Touch {

	private Touch() {
	}

	/** The cell of that day in the month MainActivity shows. */
	static View cell(Activity a, int day) {
		for (Integer[] row : MainActivity.mCellsId) {
			for (int id : row) {
				View v = a.findViewById(id);
				if (((TextView) v.findViewById(R.id.calday)).getText().toString().equals(String.valueOf(day))) {
					return v;
				}
			}
		}
		throw new AssertionError("no day " + day);
	}

	/** Puts a finger down at (x0, y0) and lifts it at (x1, y1). */
	static void touch(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y1, 0));
	}
}
