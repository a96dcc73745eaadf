// Stand-in for the outside picker library net.simonvt.timepicker (not served): it hands on to
// Android's own android.widget.TimePicker.
package net.simonvt.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A time picker view. Used in XML it holds an Android TimePicker; TimePickerDialog hands its
 * listener one wrapping the dialog's own picker.
 */
public class TimePicker extends FrameLayout {

	private android.widget.TimePicker mPicker;

	public TimePicker(Context context) {
		this(context, (AttributeSet) null);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPicker = new android.widget.TimePicker(context);
		addView(mPicker);
	}

	/** Wraps a picker that already sits in another window (the dialog's). */
	TimePicker(Context context, android.widget.TimePicker picker) {
		super(context);
		mPicker = picker;
	}

	public Integer getCurrentHour() {
		return mPicker.getCurrentHour();
	}

	public Integer getCurrentMinute() {
		return mPicker.getCurrentMinute();
	}
}
