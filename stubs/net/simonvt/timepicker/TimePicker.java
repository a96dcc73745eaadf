// Stand-in for the outside picker library net.simonvt.timepicker (not served).
package net.simonvt.timepicker;

/**
 * The library's time picker view. TimePickerDialog hands one to its listener; the app's listeners
 * use only the hour and minute passed with it, so the stand-in is empty.
 */
public class TimePicker {
}
