// Stand-in for the outside picker library net.simonvt.datepicker (not served): it hands on to
// Android's own android.widget.DatePicker.
package net.simonvt.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A date picker view holding an Android DatePicker. The app only declares fields of this type,
 * so nothing more is passed on.
 */
public class DatePicker extends FrameLayout {

	public DatePicker(Context context) {
		this(context, null);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		addView(new android.widget.DatePicker(context));
	}
}
