/*
 * Draws a line chart of one pet's daily records over a chosen period: weight, height, sleeping
 * time, or a category's per-day quantity or count. onCreate reads the intent extras (start date,
 * graph kind, header heights, legend name) and inflates a layout that holds a hidden WebView and a
 * visible LineChart. onResume, the buttons, swipes and pet selection all funnel into setData,
 * which shifts the shared year/month/day fields, rebinds the buttons, sizes the view and calls
 * getItemData. getItemData queries the DAOs, fills the chart, and stores JSON-like strings in a
 * GraphObj that is exposed to the WebView as "graph". The options menu saves a JPEG screenshot and
 * hands it to an ACTION_SEND intent.
 */
package info.androidx.onesyologf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import info.androidx.onesyologf.db.Bunrui;
import info.androidx.onesyologf.db.BunruiDao;
import info.androidx.onesyologf.db.Dayevent;
import info.androidx.onesyologf.db.DayeventDao;
import info.androidx.onesyologf.db.TodoDao;
import info.androidx.onesyologf.util.Kubun;
import info.androidx.onesyologf.util.UtilEtc;
import info.androidx.onesyologf.util.UtilString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GraphActivity extends AbstractPetSelectivity {
	/**
	 * Intent extra keys read in onCreate: start date, graph kind, legend name, status bar height
	 * and bottom button height.
	 */
	public static final String KEY_HIDUKE = "KEY_HIDUKE";
	public static final String KEY_SYUBETU = "KEY_SYUBETU";
	public static final String KEY_NAME = "KEY_NAME";
	public static final String KEY_STATUS = "KEY_STATUS";
	public static final String KEY_BTMBTN = "KEY_BTMBTN";

	/**
	 * Graph kinds for mNowGraph. onCreate can also set it to a negative number, which means a user
	 * category whose nocode equals the absolute value.
	 */
	public static final int GRAPH_TEMP = 1;
	public static final int GRAPH_WEIGHT = 2;
	public static final int GRAPH_HEIGHT = 3;
	public static final int GRAPH_BODYFATPER = 4;
	public static final int GRAPH_KETUATU = 5;
	public static final int GRAPH_SLEEPOUR = 6;
	/**
	 * Select which aggregated column a category graph plots: the weight field for SELE_SUM and the
	 * height field for SELE_COUNT.
	 */
	public static final int SELE_SUM = 1;
	public static final int SELE_COUNT = 2;

	/**
	 * Matches none of the shift codes tested in setData, so passing it redraws the current period
	 * without moving the date.
	 */
	public static final int INICAL = 9;

	/**
	 * Toggled between SELE_SUM and SELE_COUNT by changeClickListener, followed by a redraw.
	 */
	public int mSELE_GRAPH = SELE_SUM;

	private WebView webview;
	/**
	 * Net count of zoom-in steps on the WebView. setData resets it to 0, and zoom-out compares it
	 * with 0 to decide when to reload the page.
	 */
	private int webviewzoom = 0;
	private String mSubtitle;

	/**
	 * Scratch calendar shared by every instance because it is static. It is overwritten by each
	 * date conversion, so its value is only meaningful right after it is set.
	 */
	private static Calendar mTmpcal;
	/**
	 * Shift codes for setData: NEXTCALNUM and PREVCALNUM move the year by one; NEXTCAL and PREVCAL
	 * move one week in week mode, otherwise one month.
	 */
	private static final int NEXTCALNUM = 0;
	private static final int PREVCALNUM = 1;
	private static final int NOWCAL = 3;
	private static final int PREVCAL = 4;

	private static final int NEXTCAL = 2;
	/**
	 * Span codes for mNowGraphMonth: 0 is seven days ending at day, 1 is the single month, 2 is
	 * three months, 3 is six months and 4 is twelve months, each ending with the current month.
	 */
	private static final int GRAPH_MONTH0 = 0;
	private static final int GRAPH_MONTH1 = 1;
	private static final int GRAPH_MONTH2 = 2;
	private static final int GRAPH_MONTH3 = 3;
	private static final int GRAPH_MONTH4 = 4;

	private Button mBtnNextDay;
	private Button mBtnPrevDay;
	private Button mBtnChange;
	private Button mBtnChangeMonth;
	private Button mBtnZoomout;
	private Button mBtnZoomin;

	private SharedPreferences sharedPreferences;

	private DayeventDao mDayeventDao;
	private TodoDao mTodoDao;
	private BunruiDao mBunruiDao;
	private Bunrui mBunrui;

	private ViewFlipperExt mFlipper;

	/**
	 * Date string taken from the extras, or empty. setData re-parses it into mTmpcal on every
	 * call.
	 */
	private String mHiduke;

	// 去年と来年用
	private int year;
	/**
	 * Month is 1-based (1 to 12), unlike Calendar.MONTH. Day is only used by the seven-day span
	 * and its week-by-week navigation.
	 */
	private int month;
	private int day;

	/**
	 * Kind shown when no KEY_SYUBETU extra is given.
	 */
	private int mNowGraph = GRAPH_WEIGHT;
	private int mNowGraphMonth = GRAPH_MONTH1;

	/**
	 * Heights passed in by the caller. The status bar height is subtracted from the usable graph
	 * height in setData.
	 */
	private int mStatusBarHeight;
	private int mBtmbtnHeight;

	/**
	 * Position captured on ACTION_DOWN and compared with the ACTION_UP position to classify a
	 * swipe.
	 */
	private float lastTouchX;
	private float lastTouchY;

	private Handler mHandler; // 結果受取
	/**
	 * Container holding the inflated graph layout. Every button lookup in setData goes through it.
	 */
	private LinearLayout mViewNow;
	private LinearLayout mViewGraph1;
	private TextView mTxtmonth;
	private LineChart mChartView;

	public static boolean bolNewV = false; // 3以上＝true
	static {
		// Parses the first three characters of the release string, e.g. "4.4.2" gives "4.4", which
		// is 4.4 and sets bolNewV to true. A two-character release such as "10" is parsed whole.
		// If the three characters are not numeric and the SDK is at least 9, 2.3 is assumed, which
		// leaves the flag false.
		int version = Build.VERSION.SDK_INT;
		String versionRelease = Build.VERSION.RELEASE;
		float numVersion = (float) 0.0;
		if (versionRelease.length() >= 3) {
			versionRelease = versionRelease.substring(0, 3);
			if (UtilString.checkNum(versionRelease)) {
				numVersion = Float.valueOf(versionRelease);
			} else {
				if (version >= 9) {
					numVersion = (float) 2.3;
				}

			}
		} else {
			if (UtilString.checkNum(versionRelease)) {
				numVersion = Float.valueOf(versionRelease);
			}
		}
		if (numVersion >= (float) 3.0) {
			bolNewV = true;
		} else {
			bolNewV = false;
		}
		// Initialised here so that the static calendar exists before any instance uses it.
		mTmpcal = Calendar.getInstance();
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		/** Setting the content view of the Activity */
		setContentView(R.layout.graph);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		FuncApp.getSharedPreferences(sharedPreferences, this);

		mDayeventDao = new DayeventDao(this);
		mTodoDao = new TodoDao(this);
		mBunruiDao = new BunruiDao(this);
		mBunrui = new Bunrui();
		mHiduke = "";
		// Defaults to today. A KEY_HIDUKE extra later replaces year and month, but day stays
		// today's.
		Calendar now = Calendar.getInstance();
		year = now.get(Calendar.YEAR);
		month = now.get(Calendar.MONTH) + 1;
		day = now.get(Calendar.DATE);

		mStatusBarHeight = 0;
		mBtmbtnHeight = 0;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.get(KEY_HIDUKE) != null) {
				mHiduke = extras.getString(KEY_HIDUKE);
				// Only year and month are taken from the passed date; the seven-day span still
				// ends on today's day number within that month.
				mTmpcal = UtilString.toCalendar(mHiduke, mTmpcal);
				year = mTmpcal.get(Calendar.YEAR);
				month = mTmpcal.get(Calendar.MONTH) + 1;
			}
			if (extras.get(KEY_STATUS) != null) {
				mStatusBarHeight = extras.getInt(KEY_STATUS);
			}
			if (extras.get(KEY_BTMBTN) != null) {
				mBtmbtnHeight = extras.getInt(KEY_BTMBTN);
			}
			// A negative kind loads the matching category, e.g. -7 queries nocode = "7". If no row
			// matches, mBunrui stays the blank instance created above.
			if (extras.get(KEY_SYUBETU) != null) {
				mNowGraph = extras.getInt(KEY_SYUBETU);
				// マイナスならユーザーグラフ
				if (mNowGraph < 0) {
					String where = "";
					where += "nocode = ?";
					String[] args = { String.valueOf(mNowGraph * -1) };
					List<Bunrui> bunrui = mBunruiDao.list(where, args);
					if (bunrui.size() > 0) {
						mBunrui = bunrui.get(0);
					}
				}
			}
			if (extras.get(KEY_NAME) != null) {
				mSubtitle = extras.getString(KEY_NAME);
			}
		}

		// The graph layout is inflated into LinearLayoutWeek1, which also becomes mViewNow, so
		// later lookups find the buttons inside it.
		mViewGraph1 = (LinearLayout) findViewById(R.id.LinearLayoutWeek1);
		mViewNow = mViewGraph1;

		// /データグラフ　追加
		mViewGraph1.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View graphone = inflater.inflate(R.layout.graphone, null);
		mViewNow.addView(graphone);

		// JavaScript is enabled so the page can call the GraphObj interface. The WebView is hidden
		// just below, which leaves the LineChart as the visible drawing.
		webview = (WebView) graphone.findViewById(R.id.web_view);
		webview.getSettings().setJavaScriptEnabled(true);
		// The WebView, the chart and the flipper share one touch listener, so a swipe on any of
		// them changes the period.
		webview.setOnTouchListener(flipperTouchListener);
		webview.setOnClickListener(webViewClickListener);

		mImagePet = (ImageView) findViewById(R.id.imagePet);
		mImagePet.setOnClickListener(petClickListener);

		mTxtmonth = (TextView) findViewById(R.id.txtmonth);

		mChartView = (LineChart) graphone.findViewById(R.id.line_chart);
		mChartView.setOnTouchListener(flipperTouchListener);

		webview.setVisibility(WebView.GONE);

		mFlipper = (ViewFlipperExt) findViewById(R.id.flipper);
		mFlipper.setOnTouchListener(flipperTouchListener);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Every resume redraws the current period without shifting it, which also rebinds the
		// buttons.
		setData(INICAL);
	}

	/**
	 * Builds the heading and date range from year, month, day and mNowGraphMonth, then loads rows
	 * for the current pet. It turns the rows into chart entries and also into string arrays, draws
	 * the LineChart and stores the strings in graphObj. setData must set the date fields and graph
	 * sizes before calling it.
	 */
	private void getItemData(GraphObj graphObj) {
		// Only category graphs get a suffix: the quantity text plus the unit in parentheses when
		// mBunrui has one, or the count text.
		String titl = "";
		if (mNowGraph == GRAPH_WEIGHT || mNowGraph == GRAPH_HEIGHT
				|| mNowGraph == GRAPH_SLEEPOUR) {

		} else {
			if (mSELE_GRAPH == SELE_SUM) {
				String unit = "";
				if (!mBunrui.getTani().equals("")) {
					unit = "(" + mBunrui.getTani() + ")";
				}
				titl = " " + getText(R.string.suryo) + unit;
			} else {
				titl = " " + getText(R.string.kaisu);
			}
		}

		// Moves the scratch calendar to day 1 of the shown month, so the title and the month's
		// last day are computed from it.
		mTmpcal = UtilString.toCalendar(year, month, 1, mTmpcal);
		SimpleDateFormat sdf;
		// The Japanese locale puts the year first followed by the year character; other locales
		// show the month name before the year.
		if (getResources().getConfiguration().locale.getCountry().equals("JP")) {
			sdf = new SimpleDateFormat("yyyy" + "年" + "MMMMM");
		} else {
			sdf = new SimpleDateFormat("MMMMM yyyy");
		}

		graphObj.setTitle(sdf.format(mTmpcal.getTime()) + titl);

		// The default range is the whole month, e.g. day 1 to day 30 for a 30-day month, because
		// getActualMaximum reads the calendar set just above.
		String hiduke1 = UtilString.dateformat(year, month, 1);
		String hiduke2 = UtilString.dateformat(year, month,
				mTmpcal.getActualMaximum(Calendar.DAY_OF_MONTH));

		// 週グラフ
		// 月グラフ
		switch (mNowGraphMonth) {
		// Multi-month spans move only the start back by 2, 5 or 11 months and keep the end. For
		// example, month 1 with the three-month span starts in month 11 of the previous year and
		// titles "11 - 1".
		case GRAPH_MONTH0:
		case GRAPH_MONTH1:
			hiduke1 = UtilString.dateformat(year, month, 1);
			break;
		case GRAPH_MONTH2:
			if (month - 2 < 1) {
				hiduke1 = UtilString.dateformat(year - 1, month + 12 - 2, 1);
				graphObj.setTitle((month + 12 - 2) + " - "
						+ (month) + titl);
			} else {
				hiduke1 = UtilString.dateformat(year, month - 2, 1);
				graphObj.setTitle((month - 2) + " - "
						+ (month) + titl);
			}
			break;
		case GRAPH_MONTH3:
			if (month - 5 < 1) {
				hiduke1 = UtilString.dateformat(year - 1, month + 12 - 5, 1);
				graphObj.setTitle((month + 12 - 5) + " - "
						+ (month) + titl);
			} else {
				hiduke1 = UtilString.dateformat(year, month - 5, 1);
				graphObj.setTitle((month - 5) + " - "
						+ (month) + titl);
			}
			break;
		case GRAPH_MONTH4:
			if (month - 11 < 1) {
				hiduke1 = UtilString.dateformat(year - 1, month + 12 - 11, 1);
				graphObj.setTitle((month + 12 - 11) + " - "
						+ (month) + titl);
			} else {
				hiduke1 = UtilString.dateformat(year, month - 11, 1);
				graphObj.setTitle((month - 11) + " - "
						+ (month) + titl);
			}
			break;
		default:
			break;
		}

		switch (mNowGraphMonth) {
		// The seven-day span ends at year/month/day and starts six days earlier, so it includes
		// seven days; Calendar.add handles crossing into another month. substring(5) keeps only
		// the part after the first five characters, the same month-and-day part that the axis
		// labels slice.
		case GRAPH_MONTH0:
			hiduke2 = UtilString.dateformat(year, month, day);
			mTmpcal.set(year, month - 1, day);
			mTmpcal.add(Calendar.DATE, -6);
			hiduke1 = UtilString.dateformat(mTmpcal.get(Calendar.YEAR),
					mTmpcal.get(Calendar.MONTH) + 1, mTmpcal.get(Calendar.DATE));
			graphObj.setTitle(hiduke1.substring(5) + " - "
					+ hiduke2.substring(5) + titl);
			break;
		default:
			break;
		}

		// The heading goes to the TextView and is then cleared on graphObj, so the web page
		// receives an empty title.
		mTxtmonth.setText(graphObj.getTitle());
		graphObj.setTitle("");
		List<Dayevent> dayevents = null;
		if (mNowGraph == GRAPH_WEIGHT) {
			String where = "";
			where += "(hiduke >= ?" + " and hiduke <= ?)";
			where += " and idpet = " + FuncApp.mPet;
			where += " and weight > 0";
			String[] args = { hiduke1, hiduke2 };
			dayevents = mDayeventDao.list(where, args, "hiduke,_id");
		} else if (mNowGraph == GRAPH_HEIGHT) {
			String where = "";
			where += "(hiduke >= ?" + " and hiduke <= ?)";
			where += " and idpet = " + FuncApp.mPet;
			where += " and height > 0";
			String[] args = { hiduke1, hiduke2 };
			dayevents = mDayeventDao.list(where, args, "hiduke,_id");
		} else if (mNowGraph == GRAPH_SLEEPOUR) {
			String where = "";
			where += "(hiduke >= ?" + " and hiduke <= ?)";
			where += " and idpet = " + FuncApp.mPet;
			where += " and sleepingtime > 0";
			String[] args = { hiduke1, hiduke2 };
			dayevents = mDayeventDao.list(where, args, "hiduke,_id");
		} else {
			String where = "";
			where += "(hiduke >= ?" + " and hiduke <= ?)";
			where += " and idpet = " + FuncApp.mPet;
			where += " and idbunrui = " + String.valueOf(mNowGraph * -1);
			String[] args = { hiduke1, hiduke2 };
			dayevents = mTodoDao.listKazuGroupDayevent(where, args,
					"hiduke,_id");
		}
		graphObj.setLabelKbn1("");
		graphObj.setLabelKbn2("");
		graphObj.setLabelKbn3("");
		graphObj.setLabelKbn4("");
		// 凡例１
		String label1 = mSubtitle;
		// Legend slots 2 to 4 start empty. Slot 1 defaults to the name from the extras and is
		// replaced by a string resource for the fixed kinds.
		String label2 = "";
		String label3 = "";
		String label4 = "";

		switch (mNowGraph) {
		case GRAPH_WEIGHT:
			label1 = getText(R.string.weight).toString();
			break;
		case GRAPH_HEIGHT:
			label1 = getText(R.string.height).toString();
			break;
		case GRAPH_SLEEPOUR:
			label1 = getText(R.string.sleephour).toString();
			break;
		default:
			break;
		}

		// データだけの件数
		int rcds5 = 0;

		// An empty result gets one placeholder row dated at the range start, so the axis has a
		// label. rcds5 is bumped for it, which lets the dataset branch below run.
		if (dayevents.size() == 0) {
			// データないときはダミーを追加
			Dayevent dyf = new Dayevent();
			dyf.setHiduke(hiduke1);
			dayevents.add(dyf);
			rcds5 += 1;
		}

		// データ**************************
		ArrayList<Entry> entries1 = new ArrayList<Entry>();
		// Each row adds one entry per list at x = datacnt1 - 1, so x runs 0, 1, 2 and so on in row
		// order.
		ArrayList<Entry> entries2 = new ArrayList<Entry>();
		ArrayList<Entry> entries3 = new ArrayList<Entry>();
		ArrayList<Entry> entries4 = new ArrayList<Entry>();
		ArrayList<String> labels = new ArrayList<String>();

		// Axis labels collected as a bracketed, comma-separated list of quoted strings for the web
		// page, in parallel with the labels list used by the chart.
		String lables = "[";
		String data1 = "";
		String data2 = "";
		String data3 = "";
		String data4 = "";
		// 1-based position counters. datacnt1 numbers the points in the string data and datacnt5
		// drives the label thinning and comma placement.
		int datacnt1 = 1;
		int datacnt5 = 1;
		// 最大、最小の位置(ラベルなし)
		String data1_min = "";
		String data1_max = "";
		// 最大、最小の位置(値ラベル付き)
		String data1_min_disp = "";
		String data1_max_disp = "";
		// Start values chosen so the first numeric value replaces both; the matching tuples are
		// kept so the extreme points can be tagged later.
		double data1_min_val = 99999;
		double data1_max_val = 0;
		String lastdata1 = "";
		long lastmonth = 0;
		for (Dayevent dayevent : dayevents) {
			if (datacnt5 > 1) {
				// ラベルの区切りカンマ
				lables += ",";
			}
			String data = "";
			// Category graphs reuse the weight and height fields of the grouped rows for the sum
			// and count values.
			switch (mNowGraph) {
			case GRAPH_WEIGHT:
				data = dayevent.getWeight();
				break;
			case GRAPH_HEIGHT:
				data = dayevent.getHeight();
				break;
			case GRAPH_SLEEPOUR:
				data = dayevent.getSleepingtime();
				break;
			default:
				if (mSELE_GRAPH == SELE_SUM) {
					data = dayevent.getWeight();
				} else {
					data = dayevent.getHeight();
				}
				break;
			}

			// A zero or non-numeric value is overwritten in the row object with the previous row's
			// raw value, but the local data string used below keeps the original.
			switch (mNowGraph) {
			case GRAPH_WEIGHT:
				if (!UtilString.checkNum(data)
						|| Double.valueOf(data) == 0) {
					dayevent.setWeight(lastdata1);
				}
				break;
			case GRAPH_HEIGHT:
				if (!UtilString.checkNum(data)
						|| Double.valueOf(data) == 0) {
					dayevent.setHeight(lastdata1);
				}
				break;
			case GRAPH_SLEEPOUR:
				if (!UtilString.checkNum(data)
						|| Double.valueOf(data) == 0) {
					dayevent.setSleepingtime(lastdata1);
				}
				break;
			default:
				if (!UtilString.checkNum(data)
						|| Double.valueOf(data) == 0) {
					if (mSELE_GRAPH == SELE_SUM) {
						dayevent.setWeight(lastdata1);
					} else {
						dayevent.setHeight(lastdata1);
					}
				}
				break;
			}
			// Each non-empty value is appended as a tuple with an empty tag, e.g. the third row
			// with 5.2 gives "[3,5.2,'']". A comma is added before every tuple after the first.
			if (!data.equals("")) {
				rcds5 += 1;

				// データ値の周知カンマ
				if (rcds5 > 1) {
					data1 += ",";
				}

				String jsondat = "";

				jsondat = "[" + String.valueOf(datacnt1) + "," + data + ",'']";
				data1 += jsondat;

				if (UtilString.checkNum(data)) {
					// Strict comparisons keep the first occurrence when several rows tie for the
					// max or the min.
					if (data1_max_val < Double.valueOf(data)) {
						data1_max_val = Double.valueOf(data);
						data1_max = jsondat;
						data1_max_disp = "[" + String.valueOf(datacnt1) + ","
								+ data + ",'" + data + "']";
					}
					if (data1_min_val > Double.valueOf(data)) {
						data1_min_val = Double.valueOf(data);
						data1_min = jsondat;
						data1_min_disp = "[" + String.valueOf(datacnt1) + ","
								+ data + ",'" + data + "']";
					}
				}
			}
			// 8分の１にさせる
			boolean dataOK = false;
			// Thins the labels: with 40 or more rows every 8th row is labelled, with 28 to 39
			// every 5th, with 14 to 27 every 3rd, and otherwise every row. Because datacnt5 is
			// 1-based, 30 rows label rows 5, 10 and so on up to 30.
			if (dayevents.size() >= 40) {
				if (datacnt5 % 8 == 0) {
					dataOK = true;
				}
			} else if (dayevents.size() >= 28) {
				if (datacnt5 % 5 == 0) {
					dataOK = true;
				}
			} else if (dayevents.size() >= 14) {
				if (datacnt5 % 3 == 0) {
					dataOK = true;
				}
			} else {
				dataOK = true;
			}
			String hiduke = "";
			// 月月変わり？
			if (lastmonth != dayevent.getHidukey()*10000+dayevent.getHidukem()) {
				hiduke = dayevent.getHiduke().substring(5, 7) +"/";
				// ゼロなら削除
				if(hiduke.substring(0, 1).equals("0")){
					hiduke = hiduke.substring(1);
				}
			}
			// ドット見える時としない時ありだしラベルきえる
			if (dataOK) {
				lables += "'"
						+ hiduke
						+ dayevent.getHiduke().substring(
								dayevent.getHiduke().length() - 2) + "'";
			} else {
				// Unlabelled rows still get a blank entry, so the label positions stay aligned
				// with the data positions.
				lables += "' '";
			}
			if (dataOK) {
				lastmonth = dayevent.getHidukey()*10000+dayevent.getHidukem();
			}
			String show = " ";
			// ドット見える時としない時ありだしラベルきえる
			if (dataOK) {
				show = hiduke
						+ dayevent.getHiduke().substring(
								dayevent.getHiduke().length() - 2);
			}
			labels.add(show);

			// changeFloat turns empty or non-numeric values into 0, so every row yields a
			// plottable point.
			Entry entrieto1 = new Entry((float) (datacnt1 - 1),
					changeFloat(data), null, null);
			Entry entrieto2 = new Entry((float) (datacnt1 - 1),
					changeFloat(""), null, null);
			Entry entrieto3 = new Entry((float) (datacnt1 - 1),
					changeFloat(""), null, null);
			Entry entrieto4 = new Entry((float) (datacnt1 - 1),
					changeFloat(""), null, null);
			entries1.add(entrieto1);
			entries2.add(entrieto2);
			entries3.add(entrieto3);
			entries4.add(entrieto4);
			datacnt1++;
			datacnt5++;

			// Remembered so the next row with a missing or zero value can be overwritten with it.
			lastdata1 = data;
		}
		data1 = "[" + data1 + "]";
		data2 = "[" + data2 + "]";
		data3 = "[" + data3 + "]";
		data4 = "[" + data4 + "]";

		// データの周知させるカンマ
		if (data1.equals("[]") || data1.equals("")) {
			// Reached when no row added a tuple to data1. With all four arrays empty, the page
			// gets the "Y" flag and a single 'NO DATA' point.
			if (data2.equals("[]") || data2.equals("")) {
				if (data3.equals("[]") || data3.equals("")) {
					if (data4.equals("[]") || data4.equals("")) {
						graphObj.setDataEmpty("Y");
						data1 = "[[1,0,'NO DATA']]";
					}
				}
			}
		} else {
			// Any tuple in data1 clears the empty flag, which enables the merge step below.
			graphObj.setDataEmpty("");
		}

		// グラフ作る場合は配列２に移動する
		if (graphObj.getDataEmpty().equals("")) {
			// Moves the series and their legend labels up into earlier slots. When rcds5 is 0,
			// slot 1 takes slot 2's contents and the max/min markers are cleared so no tag is
			// applied.
			for (int loop = 0; loop < 4; loop++) {
				// データがなければ１つ目をつめる
				if (rcds5 == 0) {
					graphObj.setLabelKbn1(graphObj.getLabelKbn2());
					graphObj.setLabelKbn2(graphObj.getLabelKbn3());
					graphObj.setLabelKbn3(graphObj.getLabelKbn4());
					graphObj.setLabelKbn4("");

					data1 = data2;
					// 最大、最小のデータ(文字配列)
					data1_max = "";
					data1_min = "";
					data1_max_disp = "";
					data1_min_disp = "";

					data2 = data3;
					data3 = data4;
					data4 = "";

					// 表示のつめだし
					label1 = label2;
					label2 = label3;
					label3 = label4;
					label4 = "";
				}

				// ２つ目以降のつめだし
				graphObj.setLabelKbn2(graphObj.getLabelKbn3());
				graphObj.setLabelKbn3(graphObj.getLabelKbn4());
				graphObj.setLabelKbn4("");
				data2 = data3;
				data3 = data4;
				data4 = "";

				graphObj.setLabelKbn3(graphObj.getLabelKbn4());
				graphObj.setLabelKbn4("");
				data3 = data4;
				data4 = "";

				graphObj.setLabelKbn4("");
				data4 = "";
			}

			// Non-empty extra series are appended to data1 as further comma-separated arrays.
			if (!data2.equals("")) {
				data1 += "," + data2;
			}
			if (!data3.equals("")) {
				data1 += "," + data3;
			}
			if (!data4.equals("")) {
				data1 += "," + data4;
			}
		}
		lables += "]";

		// Legend labels have line breaks removed before they are handed to the page.
		graphObj.setLabel1(label1.replaceAll("\n", ""));
		graphObj.setLabel2(label2.replaceAll("\n", ""));
		graphObj.setLabel3(label3.replaceAll("\n", ""));
		graphObj.setLabel4(label4.replaceAll("\n", ""));

		if (rcds5 > 0) {
			// 最大、最小の点に値ラベルを付ける
			if (!data1_max.equals("")) {
				data1 = data1.replace(data1_max, data1_max_disp);
				data1 = data1.replace(data1_min, data1_min_disp);
			}
		}

		// グラフ作成
		mChartView.setTouchEnabled(true);
		// Dragging, scaling and pinch zoom are disabled, so the chart stays at the computed range.
		mChartView.setDragEnabled(false);
		mChartView.setScaleEnabled(false);
		mChartView.setDrawGridBackground(false);
		mChartView.setPinchZoom(false);
		mChartView.setBackgroundColor(Color.WHITE);

			// The Y axis runs from 0 to 1.2 times the largest value to leave headroom, e.g. a max
			// of 5.0 gives a top of 6.0.
			YAxis yaxis = mChartView.getAxisLeft();
			yaxis.setAxisMinimum(0.0f);
			// 上に余白を取る
			double topVal = 1.2*data1_max_val;
			yaxis.setAxisMaximum(new Float(topVal));
			yaxis.setDrawTopYLabelEntry(true);
			YAxis rightAxis = mChartView.getAxisRight();
			rightAxis.setDrawLabels(false);
			rightAxis.setDrawGridLines(false);
			rightAxis.setDrawZeroLine(true);
			rightAxis.setDrawTopYLabelEntry(true);

			XAxis xaxis = mChartView.getXAxis();
			// The formatter maps each x index to the same position in labels, so blank strings
			// hide the thinned labels.
			xaxis.setValueFormatter(new IndexAxisValueFormatter(labels));
			xaxis.setPosition(XAxis.XAxisPosition.BOTTOM);
			xaxis.setLabelCount(labels.size() - 2);
			LineData data = new LineData();
			LineDataSet dataSet_1;
			// The line is added only when rcds5 is positive; otherwise the chart gets an empty
			// LineData.
			if(rcds5>0){
				dataSet_1 = new LineDataSet(
						entries1, label1);
				dataSet_1.setLineWidth(2.5f);
				dataSet_1.setCircleRadius(4f);
				data.addDataSet(dataSet_1);
			}
			
		// invalidate makes the chart redraw with the new data.
		mChartView.getDescription().setEnabled(false);
		mChartView.setData(data);
		mChartView.invalidate();
		
        // set data
        graphObj.setData(data1);
        // The page reads these strings through the "graph" interface.
        graphObj.setLabel(lables);
	}

	/**
	 * Returns 0 for empty or non-numeric input, otherwise the parsed value, e.g. "" gives 0 and
	 * "5.2" gives 5.2f.
	 */
	public float changeFloat(String data) {
		float fData = 0;
		if (UtilString.checkNum(data)) {
			fData = Float.valueOf(data);
		}
		return fData;
	}

	/**
	 * Applies the shift code to year, month and day, rebinds the buttons, computes the graph size
	 * and rebuilds the chart through getItemData. Moving forward from month 12 gives month 1 of
	 * the next year. In week mode, Calendar.add moves the date 7 days across month and year
	 * boundaries.
	 */
	public void setData(int noMonth) {
		webviewzoom = 0;
		// Re-parses mHiduke into the scratch calendar; year and month are not read back from it
		// here.
		mTmpcal = UtilString.toCalendar(mHiduke, mTmpcal);
		if (noMonth == NEXTCALNUM) {
			year += 1;
		}
		if (noMonth == PREVCALNUM) {
			year -= 1;
		}
		if (noMonth == NEXTCAL) {
			if (mNowGraphMonth==GRAPH_MONTH0) {
				mTmpcal.set(year, month - 1, day);
				mTmpcal.add(Calendar.DATE, 7);

				year = mTmpcal.get(Calendar.YEAR);
				month = mTmpcal.get(Calendar.MONTH) + 1;
				day = mTmpcal.get(Calendar.DATE);
			} else {
				month += 1;
				if (month >= 13) {
					year += 1;
					month = 1;
				}
			}
		}
		if (noMonth == PREVCAL) {
			if (mNowGraphMonth==GRAPH_MONTH0) {
				mTmpcal.set(year, month - 1, day);
				mTmpcal.add(Calendar.DATE, -7);

				year = mTmpcal.get(Calendar.YEAR);
				month = mTmpcal.get(Calendar.MONTH) + 1;
				day = mTmpcal.get(Calendar.DATE);
			} else {
				month += -1;
				if (month <= 0) {
					year += -1;
					month = 12;
				}
			}
		}

		// The buttons are looked up and their listeners reattached on every call, because they
		// live in the inflated view held by mViewNow.
		mBtnPrevDay = (Button) mViewNow.findViewById(R.id.BtnPrevDay);
		mBtnPrevDay.setOnClickListener(prevClickListener);

		mBtnNextDay = (Button) mViewNow.findViewById(R.id.BtnNextDay);
		mBtnNextDay.setOnClickListener(nextClickListener);

		// 拡大縮小ボタン
		mBtnZoomout = (Button) mViewNow.findViewById(R.id.BtnZoomout);
		mBtnZoomout.setOnClickListener(zoomClickListener);

		mBtnZoomin = (Button) mViewNow.findViewById(R.id.BtnZoomin);
		mBtnZoomin.setOnClickListener(zoomClickListener);
		// Zoom buttons are hidden, so their listener runs only if something else makes them
		// visible.
		mBtnZoomout.setVisibility(Button.GONE);
		mBtnZoomin.setVisibility(Button.GONE);

		mBtnChange = (Button) mViewNow.findViewById(R.id.BtnChange);
		mBtnChange.setOnClickListener(changeClickListener);

		if (mNowGraph == GRAPH_WEIGHT) {
			mBtnChange.setVisibility(Button.GONE);
		} else if (mNowGraph == GRAPH_HEIGHT) {
			mBtnChange.setVisibility(Button.GONE);
		} else if (mNowGraph == GRAPH_SLEEPOUR) {
			mBtnChange.setVisibility(Button.GONE);
		} else {
			mBtnChange.setVisibility(Button.GONE);
		}

		mBtnChangeMonth = (Button) mViewNow.findViewById(R.id.BtnChangeMonth);
		mBtnChangeMonth.setOnClickListener(changeMonthClickListener);

		// The period button's icon shows the current span.
		switch (mNowGraphMonth) {
		case GRAPH_MONTH0:
			mBtnChangeMonth.setBackgroundResource(R.drawable.zmonth0);
			break;
		case GRAPH_MONTH1:
			mBtnChangeMonth.setBackgroundResource(R.drawable.month1);
			break;
		case GRAPH_MONTH2:
			mBtnChangeMonth.setBackgroundResource(R.drawable.month3);
			break;
		case GRAPH_MONTH3:
			mBtnChangeMonth.setBackgroundResource(R.drawable.month6);
			break;
		case GRAPH_MONTH4:
			mBtnChangeMonth.setBackgroundResource(R.drawable.zmonth12);
			break;
		default:
			break;
		}
		// A fresh Handler on the calling thread is used by GraphObj.setResult to post work back.
		mHandler = new Handler();
		GraphObj graphObj = new GraphObj();

		// The button height is subtracted from the usable height for portrait, landscape and
		// square orientations; an undefined orientation leaves it at 0.
		int orientation = getResources().getConfiguration().orientation;
		mBtnPrevDay.setVisibility(Button.VISIBLE);
		mBtnNextDay.setVisibility(Button.VISIBLE);
		int btnhei = 0;
		switch (orientation) {
		case Configuration.ORIENTATION_UNDEFINED:
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			btnhei = mBtnPrevDay.getLayoutParams().height;
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			btnhei = mBtnPrevDay.getLayoutParams().height;
			break;
		case Configuration.ORIENTATION_SQUARE:
			btnhei = mBtnPrevDay.getLayoutParams().height;
			break;
		}

		// The inherited view size is reduced by margins and the status bar, e.g. height 1000,
		// status 50 and button 100 give 848, and 92% of that is 780 for the graph height.
		int viewWdt = mviewWidth - 5 - 5;
		int viewHeight = mviewHeight - mStatusBarHeight
				- btnhei - 1 - 1;
		webview.getLayoutParams().height = viewHeight;

		graphObj.setWidth(String.valueOf((int) (viewWdt * 0.92)));
		graphObj.setHeight(String.valueOf((int) (viewHeight * 0.92)));

		getItemData(graphObj);

		webview.setPadding(0, 0, 0, 0);
		webview.setInitialScale(100);
		webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// Registers the freshly built GraphObj under the name "graph" for page scripts.
		webview.addJavascriptInterface(graphObj, "graph");

		webviewzoom = 0;
	}

	/**
	 * Zoom-in increments webviewzoom. When bolNewV is set, zooming out to 0 or below reloads
	 * graph.html at scale 100 and resets the counter instead of calling zoomOut.
	 */
	private View.OnClickListener zoomClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(GraphActivity.this, FuncApp.mIsVibrate);
			if (mBtnZoomin == v) {
				webview.zoomIn();
				webviewzoom += 1;
			}
			if (mBtnZoomout == v) {
				webviewzoom += -1;
				if (bolNewV) {
					if (webviewzoom <= 0) {
						webview.setInitialScale(100);
						webview.loadUrl("file:///android_asset/graph.html");
						webviewzoom = 0;
					} else {
						webview.zoomOut();
					}
				} else {
					webview.zoomOut();
				}
			}
		}
	};

	/**
	 * Moves forward one week in week mode, otherwise one month.
	 */
	private View.OnClickListener nextClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(GraphActivity.this, FuncApp.mIsVibrate);
			setData(NEXTCAL);
		}
	};

	private View.OnClickListener prevClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(GraphActivity.this, FuncApp.mIsVibrate);
			setData(PREVCAL);
		}
	};

	/**
	 * Switches between sum and count and redraws the same period.
	 */
	private View.OnClickListener changeClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(GraphActivity.this, FuncApp.mIsVibrate);
			switch (mSELE_GRAPH) {
			case SELE_COUNT:
				mSELE_GRAPH = SELE_SUM;
				break;
			case SELE_SUM:
				mSELE_GRAPH = SELE_COUNT;
				break;
			default:
				break;
			}
			setData(INICAL);
		}
	};

	// monthフリック
	private View.OnTouchListener flipperTouchListener = new View.OnTouchListener() {
		// Swipe threshold in pixels from the sensitivity setting: levels 1 to 5 give 10, 15, 25,
		// 30 and 40; any other value keeps 25.
		public boolean onTouch(View v, MotionEvent event) {
			boolean consumed = true;
			int touchRange = 25;
			switch (FuncApp.mTouchsensitivity) {
			case 1:
				touchRange = 10;
				break;
			case 2:
				touchRange = 15;
				break;
			case 3:
				touchRange = 25;
				break;
			case 4:
				touchRange = 30;
				break;
			case 5:
				touchRange = 40;
				break;
			default:
				break;
			}
			// タッチ時の処理をそれぞれ記述
			switch (event.getAction()) {
			// タッチ時
			case MotionEvent.ACTION_DOWN:
				lastTouchX = event.getX();
				lastTouchY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				float upTouchX = event.getX();
				float upTouchY = event.getY();
				// Flags 1 to 4 mean up, down, right and left. A horizontal move replaces a
				// vertical flag only when it is larger, e.g. a move of +60 in x and -30 in y with
				// a range of 25 first sets 1, then 3.
				int flag = 0;
				if (lastTouchY > upTouchY
						&& (lastTouchY - upTouchY) > touchRange) {
					// 上に動いてたら
					flag = 1;
				}
				if (lastTouchY < upTouchY
						&& (upTouchY - lastTouchY) > touchRange) {
					// 下に動いてる
					flag = 2;
				}
				if (lastTouchX < upTouchX
						&& (upTouchX - lastTouchX) > touchRange) {
					if (flag == 0
							|| (Math.abs(upTouchX - lastTouchX) > Math
									.abs(upTouchY - lastTouchY))) {
						// 右に動いてる
						flag = 3;
					}
				}
				if (lastTouchX > upTouchX
						&& (lastTouchX - upTouchX) > touchRange) {
					if (flag == 0
							|| (Math.abs(upTouchX - lastTouchX) > Math
									.abs(upTouchY - lastTouchY))) {
						// 左に動いてる
						flag = 4;
					}
				}
				// On the WebView a swipe must exceed five times the range, e.g. 125 pixels at
				// range 25, and it is then shifted to flags 11 to 14.
				if (v instanceof WebView) {
					if (flag == 1 || flag == 2) {
						if (Math.abs(lastTouchY - upTouchY) > touchRange * 5) {
							flag = flag + 10;
						}
					}
					if (flag == 3 || flag == 4) {
						if (Math.abs(lastTouchX - upTouchX) > touchRange * 5) {
							flag = flag + 10;
						}
					}
				}

				// Flags 1 to 4 act only on views other than the WebView, and flags 11 to 14 only
				// on the WebView. Vertical swipes change the year; a right swipe goes to the
				// previous week or month and a left swipe to the next.
				switch (flag) {
				case 0:
					android.util.Log.v("aaa", "click");
					if (v instanceof WebView) {
						webViewClickListener.onClick(v);
					}
					break;
				case 1:
					if (!(v instanceof WebView)) {
						android.util.Log.v("aaa", "up");
						mFlipper.setInAnimation(Kubun.inFromBottom);
						mFlipper.setOutAnimation(Kubun.outToUp);
						setData(NEXTCALNUM);
						mFlipper.showNext();
					}
					break;
				case 2:
					if (!(v instanceof WebView)) {
						android.util.Log.v("aaa", "down");
						mFlipper.setInAnimation(Kubun.inFromUp);
						mFlipper.setOutAnimation(Kubun.outToBottom);
						setData(PREVCALNUM);
						mFlipper.showNext();
					}
					break;
				case 3:
					if (!(v instanceof WebView)) {
						android.util.Log.v("aaa", "right");
						mFlipper.setInAnimation(Kubun.inFromLeft);
						mFlipper.setOutAnimation(Kubun.outToRight);
						setData(PREVCAL);
						mFlipper.showPrevious();
						return consumed;
					}
					break;
				case 4:
					if (!(v instanceof WebView)) {
						android.util.Log.v("aaa", "left");
						mFlipper.setInAnimation(Kubun.inFromRight);
						mFlipper.setOutAnimation(Kubun.outToLeft);
						setData(NEXTCAL);
						mFlipper.showNext();
						return consumed;
					}
					break;
				case 11:
					if (v instanceof WebView) {
						android.util.Log.v("aaa", "up");
						mFlipper.setInAnimation(Kubun.inFromBottom);
						mFlipper.setOutAnimation(Kubun.outToUp);
						setData(NEXTCALNUM);
						mFlipper.showNext();
					}
					break;
				case 12:
					if (v instanceof WebView) {
						android.util.Log.v("aaa", "down");
						mFlipper.setInAnimation(Kubun.inFromUp);
						mFlipper.setOutAnimation(Kubun.outToBottom);
						setData(PREVCALNUM);
						mFlipper.showNext();
					}
					break;
				case 13:
					if (v instanceof WebView) {
						android.util.Log.v("aaa", "right");
						mFlipper.setInAnimation(Kubun.inFromLeft);
						mFlipper.setOutAnimation(Kubun.outToRight);
						setData(PREVCAL);
						mFlipper.showPrevious();
					}
					break;
				case 14:
					if (v instanceof WebView) {
						android.util.Log.v("aaa", "left");
						mFlipper.setInAnimation(Kubun.inFromRight);
						mFlipper.setOutAnimation(Kubun.outToLeft);
						setData(NEXTCAL);
						mFlipper.showNext();
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			// Returning false lets the views handle the event too. Only the horizontal swipes on
			// non-WebView views return true earlier.
			return false;
		}
	};

	/**
	 * Cycles the span 0, 1, 2, 3, 4 and back to 0, then redraws.
	 */
	private View.OnClickListener changeMonthClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(GraphActivity.this, FuncApp.mIsVibrate);
			switch (mNowGraphMonth) {
			case GRAPH_MONTH0:
				mNowGraphMonth = GRAPH_MONTH1;
				break;
			case GRAPH_MONTH1:
				mNowGraphMonth = GRAPH_MONTH2;
				break;
			case GRAPH_MONTH2:
				mNowGraphMonth = GRAPH_MONTH3;
				break;
			case GRAPH_MONTH3:
				mNowGraphMonth = GRAPH_MONTH4;
				break;
			case GRAPH_MONTH4:
				mNowGraphMonth = GRAPH_MONTH0;
				break;
			default:
				break;
			}
			setData(INICAL);
		}
	};

	private View.OnClickListener webViewClickListener = new View.OnClickListener() {
		public void onClick(View v) {
		}
	};

	// WEB部分
	class GraphObj {
		/**
		 * String state that page scripts read and write through the annotated getters and setters;
		 * getItemData and setData fill it before registration.
		 */
		private String mGraphdata = "";
		private String mGraphlabel = "";
		private String mGraphlabel1 = "";
		private String mGraphlabel2 = "";
		private String mGraphlabel3 = "";
		private String mGraphlabel4 = "";
		// 下の部分
		private String mGraphlabelKbn1 = "";
		private String mGraphlabelKbn2 = "";
		private String mGraphlabelKbn3 = "";
		private String mGraphlabelKbn4 = "";
		private String mGraphWidth = "";
		private String mGraphHeight = "";
		private String mGraphTitle = "";
		private String mDataEmpty = "";

		GraphObj() {
		}

		GraphObj(String urls) {
			setData(urls);
		}

		@JavascriptInterface
		public void setData(String mGraphdata) {
			this.mGraphdata = mGraphdata;
		}

		@JavascriptInterface
		public String getData() {
			return mGraphdata;
		}

		@JavascriptInterface
		public void setDataEmpty(String mDataEmpty) {
			this.mDataEmpty = mDataEmpty;
		}

		@JavascriptInterface
		public String getDataEmpty() {
			return mDataEmpty;
		}

		@JavascriptInterface
		public void setLabel(String mGraphlabel) {
			this.mGraphlabel = mGraphlabel;
		}

		@JavascriptInterface
		public String getLabel() {
			return mGraphlabel;
		}

		@JavascriptInterface
		public void setLabel1(String mGraphlabel1) {
			this.mGraphlabel1 = mGraphlabel1;
		}

		@JavascriptInterface
		public String getLabel1() {
			return mGraphlabel1;
		}

		@JavascriptInterface
		public void setLabel2(String mGraphlabel2) {
			this.mGraphlabel2 = mGraphlabel2;
		}

		@JavascriptInterface
		public String getLabel2() {
			return mGraphlabel2;
		}

		@JavascriptInterface
		public void setLabel3(String mGraphlabel3) {
			this.mGraphlabel3 = mGraphlabel3;
		}

		@JavascriptInterface
		public String getLabel3() {
			return mGraphlabel3;
		}

		@JavascriptInterface
		public void setLabel4(String mGraphlabel4) {
			this.mGraphlabel4 = mGraphlabel4;
		}

		@JavascriptInterface
		public String getLabel4() {
			return mGraphlabel4;
		}

		@JavascriptInterface
		public void setLabelKbn1(String mGraphlabelKbn1) {
			this.mGraphlabelKbn1 = mGraphlabelKbn1;
		}

		@JavascriptInterface
		public String getLabelKbn1() {
			return mGraphlabelKbn1;
		}

		@JavascriptInterface
		public void setLabelKbn2(String mGraphlabelKbn2) {
			this.mGraphlabelKbn2 = mGraphlabelKbn2;
		}

		@JavascriptInterface
		public String getLabelKbn2() {
			return mGraphlabelKbn2;
		}

		@JavascriptInterface
		public void setLabelKbn3(String mGraphlabelKbn3) {
			this.mGraphlabelKbn3 = mGraphlabelKbn3;
		}

		@JavascriptInterface
		public String getLabelKbn3() {
			return mGraphlabelKbn3;
		}

		@JavascriptInterface
		public void setLabelKbn4(String mGraphlabelKbn4) {
			this.mGraphlabelKbn4 = mGraphlabelKbn4;
		}

		@JavascriptInterface
		public String getLabelKbn4() {
			return mGraphlabelKbn4;
		}

		@JavascriptInterface
		public void setWidth(String mGraphWidth) {
			this.mGraphWidth = mGraphWidth;
		}

		@JavascriptInterface
		public String getWidth() {
			return mGraphWidth;
		}

		@JavascriptInterface
		public void setHeight(String mGraphHeight) {
			this.mGraphHeight = mGraphHeight;
		}

		@JavascriptInterface
		public String getHeight() {
			return mGraphHeight;
		}

		@JavascriptInterface
		public void setTitle(String mGraphTitle) {
			this.mGraphTitle = mGraphTitle;
		}

		@JavascriptInterface
		public String getTitle() {
			return mGraphTitle;
		}

		@JavascriptInterface
		public void setResult(String nothing) {
			mHandler.post(new Runnable() {
				public void run() {
				}
			});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.mail).setIcon(
				android.R.drawable.ic_menu_send);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int id, MenuItem item) {

		super.onMenuItemSelected(id, item);

		switch (item.getItemId()) {
		case Menu.FIRST:
			// Captures the root view through its drawing cache. createBitmap copies the cache
			// before it is disabled on the next line.
			View rootView = mViewNow.getRootView();
			rootView.setDrawingCacheEnabled(true);
			// 画面のスクリーンショットを取得する
			Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
			rootView.setDrawingCacheEnabled(false);
			if (bitmap != null) {
				outputPicture(bitmap);
			}
			break;
		}
		return true;
	}

	/**
	 * Creates the app directory, deletes any previous screenshot and writes the bitmap as JPEG at
	 * quality 50. The append flag has no effect on content because the old file was removed first.
	 */
	private void outputPicture(Bitmap bitmap) {
		try {
			// 一時ファイル格納ディレクトリ
			(new File(MainActivity.APPDIR)).mkdirs();
			// jpgで保存
			File f = new File(MainActivity.SCREENFILE);
			if (f.exists()) {
				f.delete();
			}
			FileOutputStream fos = new FileOutputStream(MainActivity.SCREENFILE,
					true);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
			fos.close();

		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// The mail intent starts only when the image was written.
		execMail();
	}

	private void execMail() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpg");
		intent.putExtra(Intent.EXTRA_STREAM,
				Uri.parse("file://" + MainActivity.SCREENFILE));
		// 新しいタスクを作成するフラグをたてる
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void selectPet() {
		// ペットのリストの選択
		setData(INICAL);
	}
}
