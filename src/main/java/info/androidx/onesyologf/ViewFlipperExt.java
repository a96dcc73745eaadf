package info.androidx.onesyologf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * ViewFlipper for the layouts (calendar, week and graph pages). Some Android versions throw
 * IllegalArgumentException ("Receiver not registered") when a ViewFlipper is detached; that is
 * caught here and the flipping stopped.
 */
public class ViewFlipperExt extends ViewFlipper {

	public ViewFlipperExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		try {
			super.onDetachedFromWindow();
		} catch (IllegalArgumentException e) {
			stopFlipping();
		}
	}
}
