package info.androidx.onesyologf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import info.androidx.library.date.Syukujitu;
import info.androidx.onesyologf.db.Code;
import info.androidx.onesyologf.db.CodeDao;
import info.androidx.onesyologf.db.Dayevent;
import info.androidx.onesyologf.db.Holiday;
import info.androidx.onesyologf.db.HolidayDao;
import info.androidx.onesyologf.util.UtilEtc;
import info.androidx.onesyologf.util.UtilString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The app's settings, held in static fields and loaded from the default SharedPreferences by
 * getSharedPreferences, plus small helpers shared by several screens.
 * List settings are stored as Strings ("0".."n"), check box settings as booleans.
 */
public class FuncApp {

	// Keys the code writes itself
	public static final String KEY_PET = "pet_key";
	public static final String KEY_FIRSTTIME = "firsttime_key";
	public static final String KEY_PASSWORD = "password_key";
	public static final String KEY_MARKID = "mMarkId";
	public static final String KEY_MARKPOS = "mMarkPos";
	public static final String KEY_NOUSEMARK = "nousemark";
	public static final String KEY_ALERMOLDVOLUME = "mAlermOldVolume";
	// Keys of the settings screen (PreferenceAppActivity)
	public static final String KEY_VIBRATE = "vibrate_key";
	public static final String KEY_TOUCH = "touch_key";
	public static final String KEY_STARTWEEK = "startweek_key";
	public static final String KEY_CALENDERWIDE = "calenderwide_key";
	public static final String KEY_BASECOLOR = "basecolor_key";
	public static final String KEY_COLOR = "color_key";
	public static final String KEY_FONTSIZE = "fontsize_key";
	public static final String KEY_STANDBYOFF = "standbyoff_key";
	public static final String KEY_GALLERYDISP = "gallerydisp_key";
	public static final String KEY_NOMALCAMERA = "nomalcamera_key";
	public static final String KEY_SELECTSOUND = "selectsound_key";
	public static final String KEY_ALERMVIBRATOR = "alermvibrator_key";
	public static final String KEY_ALERMVOLUME = "alermvolume_key";
	public static final String KEY_MAILCHARCODE = "mailcharcode_key";
	public static final String KEY_STARTHOUR = "starthour_key";

	/** Text sizes in sp for the fontsize_key values "0".."4". */
	public static final float[] FONTSIZES = { 10f, 12f, 14f, 16f, 18f };
	/** Character sets for the mailcharcode_key values "0".."2". */
	public static final String[] MAILCHARCODES = { "UTF-8", "Shift_JIS", "EUC-JP" };

	public static int mPet = 1;
	public static boolean mIsFirstTime = true;
	public static String mPassword = "";
	public static String mMarkId = "";
	public static int mMarkPos = 0;
	public static String mNouseMark = "";
	public static int mAlermOldVolume = 0;

	public static boolean mIsVibrate = false;
	public static int mTouchsensitivity = 3;
	public static int mStartweek_key = 0;
	public static int mCalenderwide = 0;
	public static String mBaseColor = "0";
	public static String mColor_key = "0";
	public static float mFontSize = 14f;
	public static boolean mStandbyoff_key = false;
	public static boolean mIsGallerydisp = true;
	public static boolean mIsNomalcamera = false;
	public static int mSelectSound = 1;
	public static int mAlermVibrator = 0;
	public static int mAlermVolume = 8;
	public static String mMailcharcode_string = "UTF-8";
	public static int mStarthour_key = 7;

	/** All children's entries (true) or the current child's only; toggled in memory. */
	public static boolean mIsAllorOne = false;
	/** Passed to the ad service when the app is closed; no setting changes it. */
	public static boolean mIsOpenEnd = false;

	// Colours, set from color_key (0 blue, 1 pink, 2 red, 3 green)
	public static int mCalendertitlecolor;
	public static int mFont_WeekTitleColor;
	public static int mFont_WeekTitleSunColor = 0xFFD32F2F;
	public static int mFont_WeekTitleSatColor = 0xFF1976D2;
	public static int mFontSunColor = 0xFFE53935;
	public static int mFontSatColor = 0xFF1E88E5;
	public static int mFontNoColor = 0xFF212121;
	public static int mFontSunColor2 = 0xFFC62828;
	public static int mFontSatColor2 = 0xFF1565C0;
	public static int mFontNoColor2 = 0xFF000000;
	public static int mFontTodayNowColor;
	public static int mFontTodayNowSeleColor = 0xFFFFFFFF;
	public static int mTodayBackColor;
	public static int mWeekBackColor;
	public static int mBuyMainBackColor;
	public static int mNoColor = 0x20000000;
	public static int mNoTodoColor = 0x00000000;

	/** Labels of the condition codes 1..7, read from the resources when the settings load. */
	public static String[] mKibunNames = new String[7];

	private static final int[] KIBUN_IDS = { R.string.kibun1, R.string.kibun2, R.string.kibun3,
			R.string.kibun4, R.string.kibun5, R.string.kibun6, R.string.kibun7 };

	// dark, middle, light colour of each theme
	private static final int[][] THEMES = {
			{ 0xFF1565C0, 0xFF42A5F5, 0xFFBBDEFB },
			{ 0xFFAD1457, 0xFFF06292, 0xFFF8BBD0 },
			{ 0xFFC62828, 0xFFEF5350, 0xFFFFCDD2 },
			{ 0xFF2E7D32, 0xFF66BB6A, 0xFFC8E6C9 } };

	static {
		setColor("0");
	}

	/** Loads every setting from the preferences (mIsAllorOne is left as it is). */
	public static void getSharedPreferences(SharedPreferences prefs, Context context) {
		mPet = prefs.getInt(KEY_PET, 1);
		mIsFirstTime = prefs.getBoolean(KEY_FIRSTTIME, true);
		mPassword = prefs.getString(KEY_PASSWORD, "");
		mMarkId = prefs.getString(KEY_MARKID, SelectMarkAdapter.mThumbIds[0]);
		mMarkPos = prefs.getInt(KEY_MARKPOS, 0);
		mNouseMark = prefs.getString(KEY_NOUSEMARK, "");
		mAlermOldVolume = prefs.getInt(KEY_ALERMOLDVOLUME, 0);

		mIsVibrate = prefs.getBoolean(KEY_VIBRATE, false);
		mTouchsensitivity = Integer.parseInt(prefs.getString(KEY_TOUCH, "3"));
		mStartweek_key = Integer.parseInt(prefs.getString(KEY_STARTWEEK, "0"));
		mCalenderwide = Integer.parseInt(prefs.getString(KEY_CALENDERWIDE, "0"));
		mBaseColor = prefs.getString(KEY_BASECOLOR, "0");
		mColor_key = prefs.getString(KEY_COLOR, "0");
		mFontSize = FONTSIZES[Integer.parseInt(prefs.getString(KEY_FONTSIZE, "2"))];
		mStandbyoff_key = prefs.getBoolean(KEY_STANDBYOFF, false);
		mIsGallerydisp = prefs.getBoolean(KEY_GALLERYDISP, true);
		mIsNomalcamera = prefs.getBoolean(KEY_NOMALCAMERA, false);
		mSelectSound = Integer.parseInt(prefs.getString(KEY_SELECTSOUND, "1"));
		mAlermVibrator = Integer.parseInt(prefs.getString(KEY_ALERMVIBRATOR, "0"));
		mAlermVolume = Integer.parseInt(prefs.getString(KEY_ALERMVOLUME, "8"));
		mMailcharcode_string = MAILCHARCODES[Integer.parseInt(prefs.getString(KEY_MAILCHARCODE, "0"))];
		mStarthour_key = Integer.parseInt(prefs.getString(KEY_STARTHOUR, "7"));

		setColor(mColor_key);
		for (int i = 0; i < KIBUN_IDS.length; i++) {
			mKibunNames[i] = context.getString(KIBUN_IDS[i]);
		}
	}

	private static void setColor(String colorKey) {
		int[] t = THEMES[Integer.parseInt(colorKey)];
		mFont_WeekTitleColor = t[0];
		mFontTodayNowColor = t[0];
		mTodayBackColor = t[1];
		mBuyMainBackColor = t[1];
		mCalendertitlecolor = t[2];
		mWeekBackColor = t[2];
	}

	/**
	 * Holidays from from to to (yyyy-MM-dd): the rows of the holiday table in that range, then
	 * each day in the range that Syukujitu names.
	 */
	public static List<Holiday> getHoliday(Context context, String from, String to) {
		List<Holiday> list = new ArrayList<Holiday>(new HolidayDao(context).list(
				"hiduke >= ? and hiduke <= ?", new String[] { from, to }, "hiduke"));
		Calendar cal = new GregorianCalendar(Integer.parseInt(from.substring(0, 4)),
				Integer.parseInt(from.substring(5, 7)) - 1, Integer.parseInt(from.substring(8, 10)));
		String hiduke = from;
		while (hiduke.compareTo(to) <= 0) {
			if (!Syukujitu.getSyukuName(context, hiduke).equals("")) {
				Holiday holiday = new Holiday();
				holiday.setHiduke(hiduke);
				list.add(holiday);
			}
			cal.add(Calendar.DAY_OF_MONTH, 1);
			hiduke = UtilString.dateformat(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
					cal.get(Calendar.DAY_OF_MONTH));
		}
		return list;
	}

	/**
	 * Title of a daily row: the wake time, bed time and sleep hours that are set, one line
	 * (bolNewline false) or one item a line (true). Empty when none is set.
	 */
	public static StringBuilder getHealthContent(Context context, Dayevent dayevent, boolean bolNewline) {
		StringBuilder sb = new StringBuilder();
		String sep = bolNewline ? "\n" : "  ";
		if (!dayevent.getKisyo().equals("")) {
			sb.append(context.getString(R.string.funcapp_kisyo)).append(" ").append(dayevent.getKisyo());
		}
		if (!dayevent.getSyusin().equals("")) {
			if (sb.length() > 0) sb.append(sep);
			sb.append(context.getString(R.string.funcapp_syusin)).append(" ").append(dayevent.getSyusin());
		}
		if (!dayevent.getSleepingtime().equals("")) {
			if (sb.length() > 0) sb.append(sep);
			sb.append(context.getString(R.string.funcapp_sleep)).append(" ")
					.append(UtilEtc.getCalcLocateString(dayevent.getSleepingtime()))
					.append(context.getString(R.string.jikana));
		}
		return sb;
	}

	/**
	 * Content of a daily row as HTML: the labels of the checked conditions (stored as "1|3|"),
	 * then the note. Empty when neither is set.
	 */
	public static String outKibunString(Dayevent dayevent) {
		StringBuilder sb = new StringBuilder();
		for (String code : dayevent.getCondition().split("\\|")) {
			if (code.matches("[1-7]")) {
				if (sb.length() > 0) sb.append(", ");
				sb.append(TextUtils.htmlEncode(mKibunNames[Integer.parseInt(code) - 1]));
			}
		}
		if (!dayevent.getContent().equals("")) {
			if (sb.length() > 0) sb.append("<br/>");
			sb.append(TextUtils.htmlEncode(dayevent.getContent()).replace("\n", "<br/>"));
		}
		return sb.toString();
	}

	/** HTML to styled text; each &lt;img src="name"/&gt; shows the drawable of that name. */
	public static Spanned changeHtml(final Context context, String html) {
		return Html.fromHtml(html, new Html.ImageGetter() {
			public Drawable getDrawable(String source) {
				int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
				if (id == 0) {
					return null;
				}
				Drawable d = context.getResources().getDrawable(id);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				return d;
			}
		}, null);
	}

	/** The current child (nocode = mPet); a miss gives a Code whose rowid is null. */
	public static Code getNowCode(Context context) {
		return new CodeDao(context).load("nocode = ?", new String[] { String.valueOf(mPet) });
	}

	/** Index of the mark in SelectMarkAdapter.mThumbIds, -1 when it is not there. */
	public static int getImagePos(String markId) {
		for (int i = 0; i < SelectMarkAdapter.mThumbIds.length; i++) {
			if (SelectMarkAdapter.mThumbIds[i].equals(markId)) {
				return i;
			}
		}
		return -1;
	}
}
