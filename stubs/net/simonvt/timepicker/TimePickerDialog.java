// Stand-in for the outside picker library net.simonvt.timepicker (not served): it hands on to
// Android's own android.app.TimePickerDialog.
package net.simonvt.timepicker;

import android.content.Context;

/**
 * Android's TimePickerDialog whose listener receives this library's TimePicker.
 */
public class TimePickerDialog extends android.app.TimePickerDialog {

	/** Called with the chosen hour (0-23) and minute when the dialog's set button is pressed. */
	public interface OnTimeSetListener {
		void onTimeSet(TimePicker view, int hourOfDay, int minute);
	}

	public TimePickerDialog(final Context context, final OnTimeSetListener callBack,
			int hourOfDay, int minute, boolean is24HourView) {
		super(context, new android.app.TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(android.widget.TimePicker view, int hour, int min) {
				callBack.onTimeSet(new TimePicker(), hour, min);
			}
		}, hourOfDay, minute, is24HourView);
	}
}
