// Stand-in for the outside picker library net.simonvt.datepicker (not served).
package net.simonvt.datepicker;

/**
 * The library's date picker view. The app only declares fields of this type, so the stand-in is
 * empty.
 */
public class DatePicker {
}
