package info.androidx.onesyologf;

/**
 * Constants shared by the screens.
 */
public class ConstApp {

	/** String ids of the weekday names, index 0 = Sunday (Calendar.DAY_OF_WEEK - 1). */
	public static final int[] WEEKNAME = { R.string.week_sun, R.string.week_mon,
			R.string.week_tue, R.string.week_wed, R.string.week_thu, R.string.week_fri,
			R.string.week_sat };
}
