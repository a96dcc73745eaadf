/*
 * Runs the main screen: a month calendar grid, the selected day's entry list and a gallery of that
 * day's photos. These are filtered by the pet in FuncApp.mPet, and FuncApp.mIsAllorOne widens the
 * day list and gallery to every pet. Fields year, month and day form the shared cursor: setData
 * moves it by month or year and calls calcFields, which loads the month's rows and lays out the 6
 * x 7 grid, then selectedTask rebuilds the list and gallery. onActivityResult saves camera and
 * picker images under APPDIR, named by Photo backid. Lifecycle hooks prompt for the password, back
 * up the database and reschedule the repeating alarm.
 */
package info.androidx.onesyologf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVReader;

import info.androidx.library.date.Syukujitu;
import info.androidx.library.util.FileSdFromOutTask;
import info.androidx.library.util.FileSdToOutTask;
import info.androidx.library.util.UtilEtcCmn;
import info.androidx.library.util.UtilNetCmn;
import info.androidx.libraryads.util.AdsStatusTask;
import info.androidx.libraryads.util.AdsViewCmn;
import info.androidx.onesyologf.db.Bunrui;
import info.androidx.onesyologf.db.BunruiDao;
import info.androidx.onesyologf.db.Code;
import info.androidx.onesyologf.db.DatabaseOpenHelper;
import info.androidx.onesyologf.db.DayMemo;
import info.androidx.onesyologf.db.DayMemoDao;
import info.androidx.onesyologf.db.Dayevent;
import info.androidx.onesyologf.db.DayeventDao;
import info.androidx.onesyologf.db.Holiday;
import info.androidx.onesyologf.db.Osirase;
import info.androidx.onesyologf.db.OsiraseDao;
import info.androidx.onesyologf.db.Photo;
import info.androidx.onesyologf.db.PhotoDao;
import info.androidx.onesyologf.db.Todo;
import info.androidx.onesyologf.db.TodoDao;
import info.androidx.onesyologf.util.Kubun;
import info.androidx.onesyologf.util.RecodeDateTime;
import info.androidx.onesyologf.util.UtilCipher;
import info.androidx.onesyologf.util.UtilEtc;
import info.androidx.onesyologf.util.UtilFile;
import info.androidx.onesyologf.util.UtilImage;
import info.androidx.onesyologf.util.UtilString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends AbstractPetSelectivity implements DialogCalcImple, DialogMarkImple {

	/**
	 * Set true in execCalc once the password matches and cleared in onBackPressed;
	 * passwordInputClick prompts only while it is false or mIsHomeBtn is set. Being static, it
	 * outlives this activity instance for as long as the process lives.
	 */
	private static boolean bolLogin = false;
	public static final String APPNAME = "onesyocalendar";
	public static final String INIFILE = "ini";
	/**
	 * Built once at class load from the external storage root plus APPNAME. The file paths
	 * declared after it copy its value at that moment, so reassigning APPDIR later leaves them
	 * unchanged.
	 */
	public static String APPDIR = Environment.getExternalStorageDirectory().getPath() + "/" + APPNAME + "/";
	public static String LOCALDIR = Environment.getExternalStorageDirectory().getPath() + "/" + APPNAME + "/";
	/**
	 * Each path below is APPDIR or LOCALDIR plus a fixed file name; photo files are not listed
	 * here but are built at each use as APPDIR plus the Photo backid plus .jpg.
	 */
	public static String LOGTEXT = APPDIR + "log.txt";
	public static String SCREENFILE = APPDIR + "map.jpg";
	public static String NEW1FILE = APPDIR + "new1pic.jpg";
	public static String NEW2FILE = APPDIR + "new2pic.jpg";
	public static String LOADFILETODO = APPDIR + "todo.txt";
	public static String BACKFILETODO = APPDIR + "toodback.txt";
	public static String LOADFILEHOLIDAY = APPDIR + "holiday.txt";
	public static String BACKFILEHOLIDAY = APPDIR + "holidayback.txt";
	public static String LOADFILEOSIRASE = APPDIR + "osirase.txt";
	public static String BACKFILEOSIRASE = APPDIR + "osiraseback.txt";
	public static String LOADFILEDAYMEMO = APPDIR + "daymemo.txt";
	public static String BACKFILEDAYMEMO = APPDIR + "daymemoback.txt";
	public static String LISTFILE = APPDIR + "list.csv";
	public static final String MAPFILE = LOCALDIR + "map.png";
	public static final String PICFILE = LOCALDIR + "pic.png";
	public static final String MAPFILES = APPDIR + "maps.png";
	public static final String PICFILES = APPDIR + "pics.png";
	public static final String KEY_ROWID = "KEY_ROWID";

	/**
	 * Extra keys read back in init: ALARM_ID names the notification to cancel and ALARM_KEY the
	 * flag that restores the music volume. ALARM_DATE serves as the intent type in setAlarm, so
	 * the intent built for cancel and for reschedule is the same each time.
	 */
	public static final String ALARM_KEY = "0";
	public static final String ALARM_DATE = "1";
	public static final String ALARM_ID = "2";

	// Gallery
	protected ImageAdapter mAdapter;
	private Gallery mGallery;
	private TextView mTxttodaysum;
	private TextView mTxttodotitle;
	private ImageView mBtnUpdown;
	private Button mBtnToday;
	private Button mBtnPrevDay;
	private Button mBtnNextDay;
	private Button mBtnAdd;
	private Button mBtnList;
	private Button mBtnEdit;

	private Todo mTodo;
	private Photo mPhoto;
	private TodoDao mTodoDao;
	private PhotoDao mPhotoDao;
	private DayMemoDao mDayMemoDao;
	private DayeventDao mDayeventDao;
	private OsiraseDao mOsiraseDao;
	private BunruiDao mBunruiDao;
	/**
	 * Quality value handed to UtilImage.savePicture when a new camera or gallery photo is stored;
	 * the rotate buttons and the clip result save with 100 instead.
	 */
	public static final int mCompresssize = 80;
	/**
	 * Selected-date cursor shared by every query and redraw; month is 1-based, so the code passes
	 * month - 1 wherever it sets a Calendar directly, as calcFields and setToday do.
	 */
	private int day;
	private int year;
	private int month;
	/**
	 * Today's date, captured once in onCreate and not refreshed afterwards; setToday and setMark
	 * compare cells against it to pick the today colours and the mark2 drawable.
	 */
	private int mTodaYear;
	private int mTodaMonth;
	private int mTodaDay;
	/**
	 * Hosts the calendar page; the swipe and day-step handlers set its in and out animations,
	 * redraw the new month through setData, and only then call showNext or showPrevious.
	 */
	private ViewFlipperExt mFlipper;
	private GridView mGridview;

	private ListView mListTaskView;
	private GraphAdapter mGraphAdapter;

	public static final int SYOJYO_DRY = 1;
	public static final int SYOJYO_ONESYO = 2;
	public static final int SYOJYO_EATASA = 3;
	public static final int SYOJYO_EATHIRU = 4;
	public static final int SYOJYO_EATBAN = 5;
	public static final int SYOJYO_HAINYO = 6;
	public static final int SYOJYO_KISYONYO = 7;
	public static final int SYOJYO_YORUNYO = 8;
	public static final int SYOJYO_OMUTU = 9;
	public static final int SYOJYO_GAMAN = 10;
	public static final int SYOJYO_SUIBUN = 11;
	public static final int SYOJYO_HUKUYAKU = 12;
	public static final int SYOJYO_TUIN = 13;
	public static final int SYOJYO_MEMO = 14;

	public static boolean ISLOG = false;
	public static final boolean FREE = false;

	/**
	 * Mode that matches none of the branches in setData or setDatad, so passing it only redraws
	 * the current month or picture without moving the cursor.
	 */
	public static final int INICAL = 9;

	/**
	 * NEXTCAL and PREVCAL step the month in setData and the picture index in setDatad, while
	 * NEXTCALNUM and PREVCALNUM below step the year.
	 */
	private static final int NEXTCAL = 2;
	private static final int PREVCAL = 4;
	private static final int LIST_ID = 5;
	private static final int NEXTCALNUM = 0;
	private static final int PREVCALNUM = 1;
	/**
	 * Request codes for startActivityForResult; onActivityResult branches on them, and the
	 * BOOK_ID, CALENVIEW_ID and TASKVIEW_ID branches redraw the month whatever the result code.
	 */
	private static final int TODO_ID = 1;
	private static final int PREFERENCE_ID = 2;
	private static final int TASKVIEW_ID = 4;
	private static final int BOOK_ID = 5;
	private static final int CALENVIEW_ID = 3;
	public static final int PHOTO_ID = 8;
	public static final int GALLERY_ID = 9;
	public static final int PHOTON_ID = 10;
	public static final int GALLERYN_ID = 11;
	public static final int PHOTOS_ID = 12;
	public static final int GALLERYS_ID = 13;
	public static final int GRAPH_ID = 15;
	public static final int  PETEDIT_ID = 14;

	/**
	 * Photo selection states; onActivityResult resets mStatePhoto to SELECT_NO_PHOTO on every
	 * return.
	 */
	private static final String SELECT_NO_PHOTO = "0";
	private static final String SELECT_NEW_PHOTO = "1";
	private static final String SELECT_SELE_PHOTO = "2";

	public static final int REQUEST_EDIT = 0;
	private static final int LIST_IMPORT = 0;
	private static final int LIST_EXPORT = 1;
	private static final int LIST_CLOUD = 2;
	/**
	 * Import task kept, like mTaskw below, so onPause can cancel it while it is still running.
	 */
	private FileReqTask mTask;
	private NetRecoverTask mTaskNetrecover;
	/**
	 * True while the list is expanded and the calendar flipper hidden; only updownFoot flips it,
	 * and onBackPressed collapses the list before doing anything else.
	 */
	private boolean mBolWide = false;
	private RelativeLayout mLinearTodotitle;
	private FileWriteReqTask mTaskw;
	/**
	 * Name of the trimmed image that the clip flow leaves in APPDIR; the REQUEST_CLIP branch of
	 * onActivityResult copies it over the photo file. ZIPDIR, the storage root, receives the
	 * copied VIEW attachment and is passed to the backup helpers.
	 */
	public static String TRIMFILE = "trim.jpg";
	public static String ZIPDIR = Environment.getExternalStorageDirectory().getPath() + "/";
	/**
	 * Path of a file handed in through a VIEW intent; empty means nothing to recover, which
	 * suppresses the recovery dialog in onCreate.
	 */
	private String mNextfilename = "";
	/**
	 * Scratch calendar set and reassigned by setData, calcFields, onClickText, setToday and
	 * getListSelecedAllTask; each reads it right after setting it rather than relying on its value
	 * between calls.
	 */
	private Calendar mTmpcal = Calendar.getInstance();

	/**
	 * Modes passed to DialogCalc and DialogMark; the dialogs report back through execCalc and
	 * execMark with the same mode, which decides which button or field is updated.
	 */
	public static final int NUM_MARK = 0;
	public static final int NUM_PASS = 5;
	public static final int NUM_REPASS = 6;
	public static final int NUM_PASSINPUT = 7;
	private Button mBtnPass;
	private Button mBtnRepass;
	private RadioGroup mRadioRecover;
	private RadioGroup mRadioTwitterComment;

	/**
	 * Cell ids of the 6 x 7 calendar grid, one row per week and one column per weekday position.
	 * calcFields turns a cell into a running index q = column + row * 7, so the grid can show 42
	 * positions counted from the top left.
	 */
	public static final Integer[][] mCellsId = { { R.id.cell01, R.id.cell02,
			R.id.cell03, R.id.cell04, R.id.cell05, R.id.cell06, R.id.cell07 },
			{ R.id.cell11, R.id.cell12, R.id.cell13, R.id.cell14, R.id.cell15,
					R.id.cell16, R.id.cell17 },
			{ R.id.cell21, R.id.cell22, R.id.cell23, R.id.cell24, R.id.cell25,
					R.id.cell26, R.id.cell27 },
			{ R.id.cell31, R.id.cell32, R.id.cell33, R.id.cell34, R.id.cell35,
					R.id.cell36, R.id.cell37 },
			{ R.id.cell41, R.id.cell42, R.id.cell43, R.id.cell44, R.id.cell45,
					R.id.cell46, R.id.cell47 },
			{ R.id.cell51, R.id.cell52, R.id.cell53, R.id.cell54, R.id.cell55,
					R.id.cell56, R.id.cell57 } };
	private EditText mEditTextTag;
	private Dialog mDialogInput;
	private View mViewcal1;
	private TableRow mTableLayoutTitle;
	private ImageView imagecolor_blue;
	private ImageView imagecolor_pink;
	private ImageView imagecolor_red;
	private ImageView imagecolor_green;
	/**
	 * Colour choice as a string "0" to "3"; setColorImageSize highlights the matching dot and
	 * okFirstDialogClickListener stores it under color_key.
	 */
	private String mSeleColor = "0";
	private Button mBtnPicture;
	private Button mBtnPhoto;
	/**
	 * Instance used in this class only for getHoliday; every other setting is read from FuncApp
	 * static fields.
	 */
	private FuncApp mFuncApp = new FuncApp();
	/**
	 * Holidays of the displayed month, reloaded by calcFields; setToday paints any cell whose date
	 * string matches one of them with the Sunday colour.
	 */
	private List<Holiday> mHolidayList;
	private boolean mIsHomeBtn = false;
	public static final Integer[] mBackId = new Integer[] { R.drawable.haikei1,
			R.drawable.haikei1, R.drawable.haikei1, R.drawable.haikei1,
			R.drawable.haikei1, R.drawable.haikei1, R.drawable.haikei1,
			R.drawable.haikei1, R.drawable.haikei1, R.drawable.haikei1,
			R.drawable.haikei1, R.drawable.haikei1 };
	private String mStatePhoto = SELECT_NO_PHOTO;
	private boolean mIsLeftImage;
	/**
	 * Index chosen in the import/export chooser; reset to 2, the cloud entry, each time the
	 * chooser opens and read when OK is pressed.
	 */
	private int selectitem = 0;
	private ArrayAdapter<Todo> mAdapterTodo;
	/**
	 * Mark editing state. While mMode is true, selecting a day in setToday toggles mMarkId on that
	 * day's DayMemo, in field mark when mMarkMode is 1 and in mark2 otherwise; mModeTmp lets
	 * setData switch mMode off during a redraw and restore it afterwards.
	 */
	private String mMarkId = "";
	private int mMarkPos = -1;
	private boolean mMode;
	private boolean mModeTmp;
	private ImageView mMarkSample;
	private Button mButtonMark;
	private Button mButtonMark2;
	private int mMarkMode = 1;
	/**
	 * Day memos of the displayed month for the current pet, loaded in calcFields and reloaded in
	 * setToday after a mark is toggled; setCalenColor scans it to draw memo marks.
	 */
	private List<DayMemo> mDayMemolist;
	/**
	 * Output file for the system camera intent, fixed to APPDIR plus ini.jpg; the PHOTON_ID result
	 * reads that file when no media path comes back.
	 */
	private Uri mImageUri;
	/**
	 * Decode options shared by many bitmap loads. Settings written by one load, such as
	 * inPreferredConfig RGB_565 or inSampleSize 1 in onActivityResult, stay on this object for
	 * later loads until a branch replaces it with a new instance.
	 */
	private BitmapFactory.Options mOpts = new BitmapFactory.Options();
	private ImageView mImageApp;
	private ImageView mImageHelp;
	/**
	 * Path of the photo just saved; onResume selects it in the gallery through setGalleryPos and
	 * then clears it.
	 */
	private String mPhotoPath = "";
	/**
	 * Index into mGalleryRows of the picture shown in the picture dialog; setDatad wraps it around
	 * both ends.
	 */
	private int mSelePicnum;
	private ImageView mImageviewPictured;
	private TextView mTextviewMsg;
	private View mViewDNow;
	private RelativeLayout mMainldialog;
	private ImageView mImageImage;
	/**
	 * Search text, where empty means no filter. It narrows recurring items and day events in
	 * calcFields, the day's entries when getListSelecedAllTask queries them itself, and photos by
	 * content.
	 */
	private String mSeekString = "";
	/**
	 * Calendar cell TextView of the selected day, set by setToday. Day stepping finds its grid
	 * position by comparing its text with each cell's text.
	 */
	private TextView mSeleCalone;
	/**
	 * Column of day 1 after applying the week-start setting, and the number of days in the month;
	 * calcFields sets both and uses them to decide which grid cells stay blank.
	 */
	private int startDay;
	private int lastDate;
	private TextView mTextviewEmpty;
	/**
	 * Set when the database could not be opened at startup; savebackup then skips
	 * UtilCipher.backupBeforFile, so no backup is taken from it during this run.
	 */
	private boolean mIsErr = false;
	/**
	 * Cell views cached by calcFields. Only page index 0 and the first six of seven rows are
	 * filled, matching the 6 x 7 mCellsId grid.
	 */
	private View[][][] calviews = new View[2][7][7];
	private TextView[][][] cells = new TextView[2][7][7];
	private List<Osirase> mOsiraseList;
	private List<Photo> mGalleryRows;
	private boolean mBolOneDayDone;

	private View mViewNow;
	private ImageView mImageMenu;
	private ImageView btnMList1;
	private ImageView btnWeek1;
	private List<Dayevent> mDayeventlist;
	/**
	 * mBolTouch is set by a long press on the previous or next day button and cleared on
	 * ACTION_UP; while it is set, each ACTION_MOVE steps one day. mBolcalenLong records a long
	 * press and is cleared by onClickText.
	 */
	private boolean mBolTouch;
	private boolean mBolcalenLong;
	private List<Todo> mTodoList;
	private String mScreen;
	/**
	 * Touch-down position shared by flipperTouchListener and flipperdTouchListener; ACTION_DOWN
	 * writes it and ACTION_UP measures the swipe from it.
	 */
	private float lastTouchX;
	private float lastTouchY;

	/**
	 * Opens the month list for the selected date. As with the other listeners that use BOOK_ID,
	 * returning redraws the month in onActivityResult whatever the result code.
	 */
	private OnClickListener mlistClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Intent i = new Intent(MainActivity.this,TodoMonthListActivity.class);
			i.putExtra("KEY_HIDUKE", UtilString.dateformat(year, month, day));
			startActivityForResult(i, BOOK_ID);
		}
	};

	private OnClickListener updownClickListener = new View.OnClickListener() {
		public void onClick(View v1) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			updownFoot();
		}
	};

	private OnClickListener okFirstDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			// The preference is committed before FuncApp reloads its static copies, so the reload
			// and the init redraw both see the new colour.
			Editor editor = sharedPreferences.edit();
			FuncApp.mColor_key = mSeleColor;
			editor.putString("color_key", FuncApp.mColor_key);
			editor.commit();

			FuncApp.getSharedPreferences(sharedPreferences, MainActivity.this);

			init();
			mDialog.dismiss();
		}
	};

	private Dialog mDialog;

	/** OnItemSelectedListener */
	private OnItemSelectedListener galleryOnSelectedClickListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View v, int position,
				long id) {
			if (mAdapter.getCount() > 0) {
				mAdapter.getItem(position);
			}
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	/** OnItemClickListener */
	private OnItemClickListener galleryOnItemClickListener = new AdapterView.OnItemClickListener() {
		// Opens the picture dialog for the tapped gallery item. mGalleryRows is queried again with
		// the same filters and order that built the gallery adapter, so position indexes the same
		// photo. Every button below reads mGalleryRows.get(mSelePicnum), so it acts on whichever
		// picture the dialog shows after swipes.
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			String seleday = UtilString.dateformat(MainActivity.this.year,MainActivity.this.month, MainActivity.this.day);

			mDialog = new Dialog(MainActivity.this);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(R.layout.dialogimage);
			mDialog.setTitle(seleday);

			mGalleryRows = getListSelecedAllPhoto(day);
			mSelePicnum = position;
			
			mMainldialog = (RelativeLayout) mDialog.findViewById(R.id.mainldialog);
			mViewDNow = mMainldialog;
			
			mImageviewPictured = (ImageView) mViewDNow.findViewById(R.id.imageviewPictured);
			// Horizontal swipes on the picture step through the day's photos; see
			// flipperdTouchListener.
			mImageviewPictured.setOnTouchListener(flipperdTouchListener);
			
			mTextviewMsg = (TextView) mDialog.findViewById(R.id.TextviewMsg);
			// INICAL leaves mSelePicnum at the tapped position and only sizes the dialog and loads
			// the picture and its caption.
			setDatad(INICAL);
			
			Button buttonShare = (Button) mDialog.findViewById(R.id.BtnShare);
			buttonShare.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
					mPhoto = mGalleryRows.get(mSelePicnum);
					// Shares the photo's full file from APPDIR, built from its backid, through
					// execMail.
					execMail(MainActivity.APPDIR + mPhoto.getBackid() + ".jpg");

				}
			});

			Button buttonTwipic = (Button) mDialog.findViewById(R.id.BtnTwipic);
			buttonTwipic.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
					mPhoto = mGalleryRows.get(mSelePicnum);
				}
			});

			// Closes the dialog before leaving for the book list; the BOOK_ID result then redraws
			// the month.
			Button buttonList = (Button) mDialog.findViewById(R.id.BtnList);
			buttonList.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
					mDialog.dismiss();

					UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
					Intent i = new Intent(MainActivity.this,BookListActivity.class);
					i.putExtra("KEY_HIDUKE", UtilString.dateformat(year, month, day));
					startActivityForResult(i, BOOK_ID);
				}
			});

			Button buttonEdit = (Button) mDialog.findViewById(R.id.BtnEdit);
			buttonEdit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
					mDialog.dismiss();

					mPhoto = mGalleryRows.get(mSelePicnum);
					
					Intent i = new Intent(MainActivity.this,PhotoDetailActivity.class);
					i.putExtra(KEY_ROWID, mPhoto);
					// A negative request code makes startActivityForResult deliver no result, so
					// returning from the detail screen runs only onResume.
					startActivityForResult(i, -1);
				}
			});

			Button buttonRotaionL = (Button) mDialog.findViewById(R.id.BtnRotationL);
			buttonRotaionL.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
					// A fresh options object keeps flags left on mOpts by earlier loads out of
					// this sample-size-1 decode; the outWidth and outHeight it ends up with give
					// the crop size for createBitmap.
					mOpts = new BitmapFactory.Options();
					mPhoto = mGalleryRows.get(mSelePicnum);
					String str = MainActivity.APPDIR + mPhoto.getBackid() + ".jpg";
					mBitmap = UtilImage.sampleSizeOpenBitmap(str,1,mOpts);
					Matrix matrix = new Matrix();
					// Rotates by -90 degrees, counter-clockwise on screen, and overwrites the same
					// file at quality 100, so each press turns the stored photo a further quarter
					// turn.
					matrix.setRotate(-90);
					Bitmap bft = Bitmap.createBitmap(mBitmap,0,0,mOpts.outWidth,mOpts.outHeight,matrix,false);
					UtilImage.savePicture(bft, str, 100);

					File fo = new File(str);
					if (fo.exists()) {
						try {
							setImageViewFromFile(mImageviewPictured,bft);
						} catch (Exception e) {
							Log.e("error -- ", e.toString(), e);
						}
					}
					// Rebuilds the day list and the gallery adapter after the file has been
					// rewritten.
					selectedTask();
				}
			});

			Button buttonRotaionR = (Button) mDialog.findViewById(R.id.BtnRotationR);
			buttonRotaionR.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
					mOpts = new BitmapFactory.Options();
					mPhoto = mGalleryRows.get(mSelePicnum);
					String str = MainActivity.APPDIR + mPhoto.getBackid() + ".jpg";
					mBitmap = UtilImage.sampleSizeOpenBitmap(str, 1, mOpts);
					Matrix matrix = new Matrix();
					// Same steps as the left rotation, with +90 degrees.
					matrix.setRotate(90);
					Bitmap bft = Bitmap.createBitmap(mBitmap,0,0,mOpts.outWidth,mOpts.outHeight,matrix,false);
					UtilImage.savePicture(bft, str, 100);

					File fo = new File(str);
					if (fo.exists()) {
						try {
							setImageViewFromFile(mImageviewPictured,bft);
						} catch (Exception e) {
							Log.e("error -- ", e.toString(), e);
						}
					}
					selectedTask();
				}
			});

			Button buttonClip = (Button) mDialog.findViewById(R.id.BtnClip);
			// A negative result from UtilImage.checkClip hides the clip button. The clip result
			// comes back as UtilImage.REQUEST_CLIP and is read from APPDIR plus TRIMFILE in
			// onActivityResult.
			int rtnclip = UtilImage.checkClip(MainActivity.this);
			if (rtnclip < 0) {
				buttonClip.setVisibility(View.INVISIBLE);
			}
			buttonClip.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
					mPhoto = mGalleryRows.get(mSelePicnum);
					String str = APPDIR + mPhoto.getBackid() + ".jpg";
					File fo = new File(str);
					if (fo.exists()) {
						UtilImage.clipPicture(MainActivity.this, str);
					}
				}
			});
			
			mDialog.show();
		}
	};

	private OnClickListener inputDialogClickListener = new OnClickListener() {
		public void onClick(View v) {
			mTodo = mTodoDao.load(mGalleryRows.get(mSelePicnum).getRowid());
			mTodo.setContent(mEditTextTag.getText().toString());
			mTodo = mTodoDao.save(mTodo);
			if (mRadioTwitterComment.getCheckedRadioButtonId() == R.id.radioTComment1) {
				mTodo.getContent();
			}

			mDialogInput.dismiss();
		}
	};

	// View.OnTouchListener for the picture dialog
	private View.OnTouchListener flipperdTouchListener = new View.OnTouchListener() {
		// Turns a press-and-release on the picture into a direction code: 1 up, 2 down, 3 right, 4
		// left, 0 for movement within the threshold. A horizontal move overrides a vertical code
		// only when its distance is larger. Returning true consumes ACTION_DOWN, which is what
		// lets ACTION_UP reach this listener.
		public boolean onTouch(View v, MotionEvent event) {

			// Threshold in pixels from FuncApp.mTouchsensitivity: values 1 to 5 give 10, 15, 25,
			// 30 and 40, and any other value gives 25.
			int w = 0;
			if (FuncApp.mTouchsensitivity == 1) {
				w = 10;
			} else if (FuncApp.mTouchsensitivity == 2) {
				w = 15;
			} else if (FuncApp.mTouchsensitivity == 3) {
				w = 25;
			} else if (FuncApp.mTouchsensitivity == 4) {
				w = 30;
			} else if (FuncApp.mTouchsensitivity == 5) {
				w = 40;
			} else {
				w = 25;
			}

			Log.v("aaa", String.valueOf(event.getAction()));
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				MainActivity.this.lastTouchX = event.getX();
				MainActivity.this.lastTouchY = event.getY();
				break;

			case MotionEvent.ACTION_UP:
				float currentX = event.getX();
				float currentY = event.getY();

				int direction = 0;
				if (MainActivity.this.lastTouchY > currentY) {
					if ((MainActivity.this.lastTouchY - currentY) > w) {
						direction = 1;
					}
				}
				if (MainActivity.this.lastTouchY < currentY) {
					if ((currentY - MainActivity.this.lastTouchY) > w) {
						direction = 2;
					}
				}

				// Example with w = 25: down at (100, 200) and up at (160, 170) gives dy = 30, so
				// direction 1; then dx = 60 > 25 and 60 > 30, so it becomes 3, a right swipe.
				if (MainActivity.this.lastTouchX < currentX) {
					if ((currentX - MainActivity.this.lastTouchX) > w) {
						if (direction == 0) {
							direction = 3;
						} else {
							if (Math.abs(currentX - MainActivity.this.lastTouchX) > Math.abs(currentY - MainActivity.this.lastTouchY)) {
								direction = 3;
							}
						}
					}
				}
				if (MainActivity.this.lastTouchX > currentX) {
					if ((MainActivity.this.lastTouchX - currentX) > w) {
						if (direction == 0) {
							direction = 4;
						} else {
							if (Math.abs(currentX - MainActivity.this.lastTouchX) > Math.abs(currentY - MainActivity.this.lastTouchY)) {
								direction = 4;
							}
						}
					}
				}

				// Codes on an ImageView are moved up by 10, to 11..14, so the switch below can
				// tell picture swipes from swipes on other views.
				boolean isImage = (v instanceof ImageView);
				// on the picture a swipe is shifted to 11..14
				if (isImage) {
					if ((direction == 1 || direction == 2) && Math.abs(MainActivity.this.lastTouchY - currentY) > w) {
						direction = direction + 10;
					}
					if ((direction == 3 || direction == 4) && Math.abs(MainActivity.this.lastTouchX - currentX) > w) {
						direction = direction + 10;
					}
				}

				switch (direction) {
				case 0:
					Log.v("aaa", "click");
					break;
				case 1:
					if (!isImage) {
						Log.v("aaa", "up");
					}
					break;
				case 2:
					if (!isImage) {
						Log.v("aaa", "down");
					}
					break;
				case 3:
					if (!isImage) {
						Log.v("aaa", "right");
						setDatad(PREVCAL);
					}
					break;
				case 4:
					if (!isImage) {
						Log.v("aaa", "left");
						setDatad(NEXTCAL);
					}
					break;
				case 11:
					if (isImage) {
						Log.v("aaa", "up");
					}
					break;
				case 12:
					if (isImage) {
						Log.v("aaa", "down");
					}
					break;
				// On the picture a right swipe shows the previous photo and a left swipe the next,
				// with setDatad wrapping at the ends; vertical swipes and taps only log.
				case 13:
					if (isImage) {
						Log.v("aaa", "right");
						mImageviewPictured.startAnimation(Kubun.inFromLeft);
						setDatad(PREVCAL);
					}
					break;
				case 14:
					if (isImage) {
						Log.v("aaa", "left");
						mImageviewPictured.startAnimation(Kubun.inFromRight);
						setDatad(NEXTCAL);
					}
					break;
				default:
					break;
				}
				break;
			}

			return true;
		}
	};

	// View.OnClick
	private OnClickListener imageClickListener = new View.OnClickListener() {
		// Takes a photo either with the system camera, which writes to mImageUri and returns
		// PHOTON_ID, or with CameraActivity, told to write ini.jpg into APPDIR and returning
		// PHOTO_ID. Both results are read from that same ini.jpg in onActivityResult.
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			if (FuncApp.mIsNomalcamera) {
				Intent intentcam = new Intent();
				intentcam.setAction(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				intentcam.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
				startActivityForResult(intentcam, MainActivity.PHOTON_ID);

			} else {
				Intent i = new Intent(MainActivity.this, CameraActivity.class);
				i.putExtra("KEY_DIR", APPDIR);
				i.putExtra("KEY_FILE", "ini.jpg");
				startActivityForResult(i, MainActivity.PHOTO_ID);
			}
		}
	};

	// View.OnClick
	private OnClickListener pictureClickListener = new View.OnClickListener() {
		// Dismisses the chooser dialog, then asks any image picker for content; the GALLERY_ID
		// result creates a new Photo row and file.
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mDialog.dismiss();
			Intent intent2 = new Intent();
			intent2.setType("image/*");
			intent2.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent2, MainActivity.GALLERY_ID);
		}
	};

	// View.OnClick
	private OnClickListener imgClearClickListener = new View.OnClickListener() {
		// After confirmation, deletes the month image for the left or right side chosen by
		// mIsLeftImage; for month 3 the files are APPDIR plus 3l.jpg or 3r.jpg. init redraws the
		// screen even when no file existed.
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
			dialog.setTitle(getText(R.string.delete));
			dialog.setMessage(R.string.deleteMsg);
			dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Yesの場合の処理
					String str = "";
					if (mIsLeftImage) {
						str = MainActivity.APPDIR + String.valueOf(month) + "l.jpg";
					} else {
						str = MainActivity.APPDIR + String.valueOf(month) + "r.jpg";
					}

					File fo = new File(str);
					if (fo.exists()) {
						try {
							fo.delete();
						} catch (Exception e) {
							Log.e("error -- ", e.toString(), e);
						}
						mImageImage.setImageResource(0);

					}

					init();
					mDialog.dismiss();
				}
			});
			dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Noの場合の処理
				}
			});
			dialog.create().show();

		}
	};

	// View.OnClick
	private OnClickListener photoClickListener = new View.OnClickListener() {
		// Same camera choice as imageClickListener, made after dismissing the chooser dialog.
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mDialog.dismiss();
			if (FuncApp.mIsNomalcamera) {
				Intent intentcam = new Intent();
				intentcam.setAction(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				intentcam.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
				startActivityForResult(intentcam, MainActivity.PHOTON_ID);
			} else {
				Intent i = new Intent(MainActivity.this, CameraActivity.class);
				i.putExtra("KEY_DIR", APPDIR);
				i.putExtra("KEY_FILE", "ini.jpg");
				startActivityForResult(i, MainActivity.PHOTO_ID);
			}
		}
	};

	private Bitmap mBitmap;

	/**
	 * Auto-repeat for the next-day button: after a long press has set mBolTouch, every ACTION_MOVE
	 * while the finger stays down steps one more day, and ACTION_UP ends it. Returning false
	 * leaves click and long-click handling to the button.
	 */
	private View.OnTouchListener nextdayTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (mBolTouch) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					mBolcalenLong = true;
					nextdayClickListener.onClick(v);
				} else {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						mBolTouch = false;
					}
				}
			}
			return false;
		}
	};

	/**
	 * Mirror of nextdayTouchListener for the previous-day button.
	 */
	private View.OnTouchListener prevdayTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (mBolTouch) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					mBolcalenLong = true;
					prevdayClickListener.onClick(v);
				} else {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						mBolTouch = false;
					}
				}
			}
			return false;
		}
	};

	/**
	 * Starts hold-to-repeat mode; returning false means the long press is not consumed, so the
	 * button's normal click still fires when the finger lifts.
	 */
	private View.OnLongClickListener prevdayLongClickListener = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			mBolTouch = true;
			mBolcalenLong = true;
			return false;
		}
	};

	private View.OnLongClickListener nextdayLongClickListener = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			mBolTouch = true;
			mBolcalenLong = true;
			return false;
		}
	};

	/**
	 * Only vibrates and records the long press in mBolcalenLong, which onClickText clears again.
	 */
	private View.OnLongClickListener calenLongClickListener = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mBolcalenLong = true;
			return false;
		}
	};

	private View.OnClickListener prevdayClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			prevdayClick(v);
		}
	};

	private View.OnClickListener nextdayClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			nextdayClick(v);
		}
	};

	private View.OnClickListener weekClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			Intent i = new Intent(MainActivity.this, WeekActivity.class);
			// Passes the status bar height and the selected date to WeekActivity; it is started
			// without a result, so the redraw on return comes from onResume.
			i.putExtra("KEY_STATUS", UtilEtc.getStatusBarHeight(getWindow()));
			i.putExtra("KEY_HIDUKE", UtilString.dateformat(year, month, day));
			startActivity(i);
		}
	};

	private OnClickListener newClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			String seleday = UtilString.dateformat(MainActivity.this.year, MainActivity.this.month, MainActivity.this.day);

			Intent i = new Intent(MainActivity.this, PhotoListActivity.class);
			i.putExtra("KEY_HIDUKE", seleday);
			startActivityForResult(i, REQUEST_EDIT);
		}
	};

	private OnClickListener addClickListener = new View.OnClickListener() {
		// repeatedClickListener below starts the same screen in the same way.
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Intent i = new Intent(MainActivity.this, AlarmViewActivity.class);
			i.putExtra("KEY_HIDUKE", UtilString.dateformat(year, month, day));
			startActivityForResult(i, BOOK_ID);
		}
	};

	private OnClickListener repeatedClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Intent i = new Intent(MainActivity.this, AlarmViewActivity.class);
			i.putExtra("KEY_HIDUKE", UtilString.dateformat(year, month, day));
			startActivityForResult(i, BOOK_ID);
		}
	};

	private OnClickListener monthlistClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Intent i = new Intent(MainActivity.this,MonthListActivity.class);
			i.putExtra("KEY_HIDUKE", UtilString.dateformat(year, month, day));
			startActivityForResult(i, BOOK_ID);
		}
	};

	private OnClickListener memoClickListener = new View.OnClickListener() {
		// Shows a small chooser with gallery and camera buttons; both of their listeners dismiss
		// mDialog, which at that point refers to this chooser.
		public void onClick(View v1) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mDialog = new Dialog(MainActivity.this);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(R.layout.dialogimageseles);
			mDialog.setTitle(getText(R.string.imageupload));

			mBtnPicture = (Button) mDialog.findViewById(R.id.BtnPicture);
			mBtnPicture.setOnClickListener(pictureClickListener);

			mBtnPhoto = (Button) mDialog.findViewById(R.id.BtnPhoto);
			mBtnPhoto.setOnClickListener(photoClickListener);

			mDialog.show();
		}
	};

	private OnClickListener memopClickListener = new View.OnClickListener() {
		public void onClick(View v1) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			Intent intent2 = new Intent();
			intent2.setType("image/*");
			intent2.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent2, MainActivity.GALLERY_ID);

		}
	};

	// View.OnClick
	private OnClickListener listClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			Intent i = new Intent(MainActivity.this,BookListActivity.class);
			i.putExtra("KEY_HIDUKE", UtilString.dateformat(year, month, day));
			startActivityForResult(i, BOOK_ID);
		}
	};

	// View.OnClick
	private OnClickListener graphClickListener = new View.OnClickListener() {
		// Builds the graph picker from Bunrui rows whose knkosu is Y, ordered by nosort, plus a
		// synthetic first entry with rowid -3 for the sleep-hour graph, which has no database row.
		public void onClick(View v1) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			mDialog = new Dialog(MainActivity.this);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(R.layout.dialoggraph);

			String wheres = "knkosu = ?";
			String[] wargs = { "Y" };
			List<Bunrui> list = mBunruiDao.list(wheres, wargs, "nosort");
			Bunrui bunrui = new Bunrui();
			bunrui.setRowid(-3L);
			bunrui.setName(getText(R.string.sleephour).toString());
			bunrui.setIcon("suimin");
			list.add(0, bunrui);
			mGraphAdapter = new GraphAdapter(MainActivity.this, list);

			mGridview = (GridView) mDialog.findViewById(R.id.gridview);
			mGridview.setAdapter(mGraphAdapter);
			mGridview.setOnItemClickListener(graphOnItemClickListener);

			mDialog.show();

		}
	};

	/** 選択時イベント */
	private OnItemClickListener graphOnItemClickListener = new OnItemClickListener() {
		// Picks the graph kind from the tapped entry: rowid -1, -2 and -3 map to KEY_SYUBETU 2, 3
		// and 6 with an empty name, and any other row passes its nocode negated, so nocode 16
		// sends -16 together with the row's name.
		public void onItemClick(AdapterView<?> arg0, View view, int position,long id) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			Bunrui bunrui = mGraphAdapter.getItem(position);
			Rect rect = new Rect();
			Window window = getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rect);
			// Four times the top of the visible display frame is what gets passed as KEY_STATUS.
			int statusBarHeight = rect.top * 4;
			Intent i = new Intent(MainActivity.this, GraphActivity.class);
			i.putExtra("KEY_HIDUKE", UtilString.dateformat(year, month, day));
			i.putExtra("KEY_STATUS", statusBarHeight);
			if (bunrui.getRowid() == -1) {
				i.putExtra("KEY_SYUBETU", 2);
				i.putExtra("KEY_NAME", "");
			} else if (bunrui.getRowid() == -2) {
				i.putExtra("KEY_SYUBETU", 3);
				i.putExtra("KEY_NAME", "");
			} else if (bunrui.getRowid() == -3) {
				i.putExtra("KEY_SYUBETU", 6);
				i.putExtra("KEY_NAME", "");
			} else {
				i.putExtra("KEY_SYUBETU", bunrui.getNocode() * -1);
				i.putExtra("KEY_NAME", bunrui.getName());
			}
			startActivityForResult(i, GRAPH_ID);
		}
	};

	// View.OnClick
	private OnClickListener alloroneClickListener = new View.OnClickListener() {
		// Switches the day list and gallery between the current pet and every pet. The flag lives
		// in a FuncApp static field and is not written to preferences here.
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			FuncApp.mIsAllorOne = !FuncApp.mIsAllorOne;
			selectedTask();
		}
	};

	// View.OnClick
	private OnClickListener listMClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Intent i = new Intent(MainActivity.this, DayEditActivity.class);
			i.putExtra("KEY_HIDUKE", UtilString.dateformat(year, month, day));
			startActivityForResult(i, BOOK_ID);
		}
	};

	// View.OnClick
	private OnClickListener moveClickListener = new View.OnClickListener() {
		// Jumps the cursor to today and pulses the flipper: with CycleInterpolator(1) the scale
		// runs from 1 to 0.5, back through 1 to 1.5, and ends at 1, over 1000 ms.
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			year = Calendar.getInstance().get(Calendar.YEAR);
			month = Calendar.getInstance().get(Calendar.MONTH) + 1;
			day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

			ScaleAnimation anim = new ScaleAnimation(1, 0.5f, 1, 0.5f,
					mFlipper.getWidth() / 2, mFlipper.getHeight() / 2);
			anim.setDuration(1000);
			anim.setInterpolator(new CycleInterpolator(1f));
			mFlipper.setAnimation(anim);

			setData(INICAL);
		}
	};

	// View.OnTouchListener
	private View.OnTouchListener flipperTouchListener = new View.OnTouchListener() {
		// Swipe handler for the calendar flipper and every day cell, with the same thresholds and
		// direction codes as flipperdTouchListener. Up and down change the year, right and left
		// the month, and each redraws through setData before the flipper animates. A movement
		// within the threshold on a cell counts as a tap and selects that day.
		public boolean onTouch(View v, MotionEvent event) {

			int w = 0;
			if (FuncApp.mTouchsensitivity == 1) {
				w = 10;
			} else if (FuncApp.mTouchsensitivity == 2) {
				w = 15;
			} else if (FuncApp.mTouchsensitivity == 3) {
				w = 25;
			} else if (FuncApp.mTouchsensitivity == 4) {
				w = 30;
			} else if (FuncApp.mTouchsensitivity == 5) {
				w = 40;
			} else {
				w = 25;
			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				MainActivity.this.lastTouchX = event.getX();
				MainActivity.this.lastTouchY = event.getY();
				break;

			case MotionEvent.ACTION_UP:
				float currentX = event.getX();
				float currentY = event.getY();

				int direction = 0;
				if (MainActivity.this.lastTouchY > currentY) {
					if ((MainActivity.this.lastTouchY - currentY) > w) {
						direction = 1;
					}
				}
				if (MainActivity.this.lastTouchY < currentY) {
					if ((currentY - MainActivity.this.lastTouchY) > w) {
						direction = 2;
					}
				}

				if (MainActivity.this.lastTouchX < currentX) {
					if ((currentX - MainActivity.this.lastTouchX) > w) {
						if (direction == 0) {
							direction = 3;
						} else {
							if (Math.abs(currentX - MainActivity.this.lastTouchX) > Math.abs(currentY - MainActivity.this.lastTouchY)) {
								direction = 3;
							}
						}
					}
				}
				if (MainActivity.this.lastTouchX > currentX) {
					if ((MainActivity.this.lastTouchX - currentX) > w) {
						if (direction == 0) {
							direction = 4;
						} else {
							if (Math.abs(currentX - MainActivity.this.lastTouchX) > Math.abs(currentY - MainActivity.this.lastTouchY)) {
								direction = 4;
							}
						}
					}
				}

				// A tap is forwarded only when the touched view is a TextView, which is what the
				// day cells are.
				boolean isOnClick = (v instanceof TextView);

				switch (direction) {
				case 0:
					if (isOnClick) {
						// Click on TextView
						MainActivity.this.onClickText(v, true);
					}
					break;
				case 1:
					mFlipper.setInAnimation(Kubun.inFromBottom);
					mFlipper.setOutAnimation(Kubun.outToUp);
					setData(NEXTCALNUM);
					mFlipper.showNext();
					break;
				case 2:
					mFlipper.setInAnimation(Kubun.inFromUp);
					mFlipper.setOutAnimation(Kubun.outToBottom);
					setData(PREVCALNUM);
					mFlipper.showNext();
					break;
				case 3:
					mFlipper.setInAnimation(Kubun.inFromLeft);
					mFlipper.setOutAnimation(Kubun.outToRight);
					setData(PREVCAL);
					mFlipper.showPrevious();
					break;
				case 4:
					mFlipper.setInAnimation(Kubun.inFromRight);
					mFlipper.setOutAnimation(Kubun.outToLeft);
					setData(NEXTCAL);
					mFlipper.showNext();
					break;

				default:
					break;
				}
				break;
			}

			// Returning false leaves the event to the view, so the cells' long-click listener
			// still fires.
			return false;
		}
	};

	// View.OnClick
	private OnItemClickListener listOnItemClickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mTodo = mAdapterTodo.getItem(arg2);

			if (FuncApp.mPet != mTodo.getIdpet()) {
				FuncApp.mPet = mTodo.getIdpet();
				Editor editor = sharedPreferences.edit();
				editor.putInt("pet_key", FuncApp.mPet);
				editor.commit();
			}
			if (mTodo.getSports().equals("U")) {
				Intent i = new Intent(MainActivity.this,DayTaijyuActivity.class);
				i.putExtra("KEY_HIDUKE", UtilString.dateformat(year, month, day));
				startActivityForResult(i, BOOK_ID);
			} else {
				Intent i = new Intent(MainActivity.this,TodoEditActivity.class);
				i.putExtra("KEY_TODO", mTodo);
				startActivityForResult(i, BOOK_ID);
			}
		}
	};

	// View.OnClick
	private OnLongClickListener textviewEmptyLongClickListener = new OnLongClickListener() {
		public boolean onLongClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Intent i = new Intent(MainActivity.this, TodoEditActivity.class);
			i.putExtra("KEY_HIDUKEFROM", UtilString.dateformat(year, month, day));
			startActivityForResult(i, REQUEST_EDIT);
			return false;
		}
	};

	// View.OnClick
	private OnItemLongClickListener listOnItemLongClickListener = new OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mPhoto = mAdapter.getItem(arg2);
			Intent i = new Intent(MainActivity.this, TodoEditActivity.class);
			i.putExtra(KEY_ROWID, mPhoto.getRowid());
			startActivityForResult(i, REQUEST_EDIT);
			return false;
		}
	};

	private View.OnClickListener okRecoverDialogClickListener = new View.OnClickListener() {
		// Asks for confirmation, then restores the database according to mRadioRecover:
		// radioRecover1 the previous backup, radioRecover2 the backup for the current versionCode,
		// radioRecover3 the one for versionCode - 1. The recovery dialog is dismissed as soon as
		// the confirmation appears, whichever answer follows.
		public void onClick(View v) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
			dialog.setTitle(R.string.recovery);
			dialog.setMessage(R.string.execMsg);
			dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Yesの場合の処理

					DatabaseOpenHelper openHelper = new DatabaseOpenHelper(MainActivity.this);
					// A helper is closed and UtilCipher.prebackupFile runs before any restore
					// replaces the database file.
					try {
						openHelper.close();
					} catch (Exception e) {
					}
					UtilCipher.prebackupFile(MainActivity.this);

					int radio = mRadioRecover.getCheckedRadioButtonId();
					if (radio == R.id.radioRecover1) {
						UtilCipher.recoverBeforFile(MainActivity.this);
					} else if (radio == R.id.radioRecover2) {
						try {
							String appName = MainActivity.this.getPackageName();
							int version = MainActivity.this.getPackageManager().getPackageInfo(appName, PackageManager.GET_META_DATA).versionCode;
							UtilCipher.versionRecoverFile(MainActivity.this, version);
						} catch (Exception e) {
							Log.e("err", e.toString(), e);
						}
					} else if (radio == R.id.radioRecover3) {
						try {
							String appName = MainActivity.this.getPackageName();
							int version = MainActivity.this.getPackageManager().getPackageInfo(appName, PackageManager.GET_META_DATA).versionCode;
							version = version - 1;
							UtilCipher.versionRecoverFile(MainActivity.this, version);
						} catch (Exception e) {
							Log.e("err", e.toString(), e);
						}
					}
					// Redraws from the restored data.
					init();
				}
			});
			dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Noの場合の処理
				}
			});
			dialog.create().show();
			mDialog.dismiss();
		}
	};

	private SharedPreferences sharedPreferences;

	private View.OnClickListener seekDialogClickListener = new View.OnClickListener() {
		// An empty entry clears the search, because every filter checks mSeekString for empty
		// before applying it.
		public void onClick(View v) {
			mSeekString = mEditTextTag.getText().toString();
			init();
			mDialog.dismiss();
		}
	};

	/**
	 * Sets up storage, preferences, database, DAOs, views and listeners, then handles a version
	 * change, the first launch and a VIEW intent carrying a backup file, and ends with the
	 * password prompt. Preferences are loaded into FuncApp before any view reads a colour or flag
	 * from it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		// The permission check and the APPDIR folder come before any file below is read or
		// written.
		UtilEtcCmn.checkPermission(this);
		UtilEtc.isWriteSD();
		File file = new File(APPDIR);
		if (!file.exists()) {
			file.mkdirs();
		}

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		FuncApp.getSharedPreferences(sharedPreferences, this);

		AdsStatusTask adsTask = new AdsStatusTask(this,getText(R.string.FREE).toString(),new FuncApp());
		adsTask.execute();

		UtilEtc.verupBackup(this);

		// Opening the database for writing serves as a health check: if it throws, the previous
		// backup is restored and mIsErr keeps savebackup from backing up during this run.
		try {
			DatabaseOpenHelper openHelper = new DatabaseOpenHelper(this);
			openHelper.getWritableDatabase().close();
			openHelper.close();
		} catch (Exception e) {
			UtilEtc.logWrite("UtilCipher.recoverBeforFile");
			mIsErr = true;
			UtilCipher.recoverBeforFile(this);
		}

		// Target file for the system camera intent in imageClickListener and photoClickListener.
		mImageUri = Uri.fromFile(new File(APPDIR + "ini.jpg"));

		// The mark id defaults to the first thumbnail until mark mode loads the saved choice from
		// FuncApp.
		mMarkId = SelectMarkAdapter.mThumbIds[0];

		// DAOs are created before insertSample and the first redraw, which both query them;
		// mHolidayList stays empty until calcFields fills it.
		mTodoDao = new TodoDao(this);
		mPhotoDao = new PhotoDao(this);
		mDayMemoDao = new DayMemoDao(this);
		mHolidayList = new ArrayList<Holiday>();
		mBunruiDao = new BunruiDao(this);
		mOsiraseDao = new OsiraseDao(this);
		mDayeventDao = new DayeventDao(this);

		// The calendar uses a single page: mViewNow and mViewcal1 point at the same view, and
		// calcFields reads its cells through mViewNow.
		mViewNow = mViewcal1 = (View) findViewById(R.id.calender1);

		mFlipper = (ViewFlipperExt) findViewById(R.id.flipper);
		mFlipper.setOnTouchListener(flipperTouchListener);

		btnWeek1 = (ImageView) mViewcal1.findViewById(R.id.BtnWeek);
		btnWeek1.setOnClickListener(weekClickListener);

		btnMList1 = (ImageView) mViewcal1.findViewById(R.id.BtnMList);
		btnMList1.setOnClickListener(mlistClickListener);

		mBtnToday = (Button) findViewById(R.id.BtnToday);
		mBtnToday.setOnClickListener(moveClickListener);

		mBtnPrevDay = (Button) findViewById(R.id.BtnPrevDay);
		mBtnPrevDay.setOnClickListener(prevdayClickListener);
		// The previous-day button gets click, long-click and touch listeners together, as does the
		// next-day button below; the three cooperate to repeat while held.
		mBtnPrevDay.setOnLongClickListener(prevdayLongClickListener);
		mBtnPrevDay.setOnTouchListener(prevdayTouchListener);

		mBtnNextDay = (Button) findViewById(R.id.BtnNextDay);
		mBtnNextDay.setOnClickListener(nextdayClickListener);
		mBtnNextDay.setOnLongClickListener(nextdayLongClickListener);
		mBtnNextDay.setOnTouchListener(nextdayTouchListener);

		mBtnAdd = (Button) findViewById(R.id.BtnAdd);
		mBtnAdd.setOnClickListener(monthlistClickListener);

		mImagePet = (ImageView) findViewById(R.id.imagePet);
		mImagePet.setOnClickListener(petClickListener);

		mBtnUpdown = (ImageView) findViewById(R.id.BtnUpdown);
		mBtnUpdown.setOnClickListener(updownClickListener);

		mBtnList = (Button) findViewById(R.id.BtnList);
		mBtnList.setOnClickListener(graphClickListener);

		mBtnEdit = (Button) findViewById(R.id.BtnEdit);
		mBtnEdit.setOnClickListener(listMClickListener);

		mTxttodotitle = (TextView) findViewById(R.id.txttodotitle);
		mLinearTodotitle = (RelativeLayout) findViewById(R.id.linearTodotitle);

		mTxttodaysum = (TextView) findViewById(R.id.txttodaysum);
		// Tapping the entry count toggles between one pet and all pets.
		mTxttodaysum.setOnClickListener(alloroneClickListener);

		mImageApp = (ImageView) findViewById(R.id.imageApp);
		mImageHelp = (ImageView) findViewById(R.id.imageHelp);
		mImageApp.setOnClickListener(imageAppClickListener);
		mImageHelp.setOnClickListener(imageHelpClickListener);

		mImageMenu = (ImageView) findViewById(R.id.imageMenu);
		mImageMenu.setOnClickListener(imageMenuClickListener);

		mGallery = (Gallery) findViewById(R.id.gallery1);
		mGallery.setSelection(0, true);
		mGallery.setAnimationDuration(1000);
		mGallery.setOnItemClickListener(galleryOnItemClickListener);
		mGallery.setOnItemSelectedListener(galleryOnSelectedClickListener);

		mListTaskView = (ListView) findViewById(R.id.ListView01);
		// On days with no entries the empty view shows instead of the list, and a click on it
		// opens the day editor.
		mListTaskView.setEmptyView(findViewById(R.id.TextviewEmpty));
		mListTaskView.setOnItemClickListener(listOnItemClickListener);

		mTextviewEmpty = (TextView) findViewById(R.id.TextviewEmpty);
		mTextviewEmpty.setOnClickListener(listMClickListener);

		// The cursor starts at today; Calendar.MONTH is 0-based, hence the + 1.
		year = Calendar.getInstance().get(Calendar.YEAR);
		month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

		// Snapshot used for the today highlight; it stays on the launch date while this activity
		// lives.
		mTodaYear = year;
		mTodaMonth = month;
		mTodaDay = day;

		editPreference();
		// On the first run or after an update the stored oldversioncode_key, 0 when absent,
		// differs from versionCode, so the hourly alarm is set again; the current code is then
		// stored.
		try {
			String appName = getPackageName();
			int version = getPackageManager().getPackageInfo(appName, PackageManager.GET_META_DATA).versionCode;
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			if (version != sharedPreferences.getInt("oldversioncode_key", 0)) {
				setAlarm();
			}
			Editor editor = sharedPreferences.edit();
			editor.putInt("oldversioncode_key", version);
			editor.commit();
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(getClass().getName(), "package can not be found");
		}
		UtilEtc.doStandby(MainActivity.this, FuncApp.mStandbyoff_key);

		AdsViewCmn.setAds(this,getText(R.string.FREE).toString(),new FuncApp());
		
		// Seeds the default pet and the Bunrui list, so the Code table holds a row before the
		// first-run editor looks one up.
		insertSample();

		// First run: opens the pet editor, clears firsttime_key so this runs once, and reloads
		// FuncApp. If a ONESYOLOG.db-BEF backup is left in APPDIR, the user is offered a restore.
		if (FuncApp.mIsFirstTime) {
			firstClick();

			FuncApp.mIsFirstTime = false;
			Editor editor1 = sharedPreferences.edit();
			editor1.putBoolean("firsttime_key", FuncApp.mIsFirstTime);
			editor1.commit();

			FuncApp.getSharedPreferences(sharedPreferences,this);
			// sharedpreference reload

			String filename = APPDIR + "ONESYOLOG.db-BEF";
			boolean existfile = UtilFile.existsFile(filename);
			if (existfile) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle(R.string.recovery);
				dialog.setMessage(R.string.recoveryreinstall);
				dialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Yesの場合の処理
						UtilCipher.recoverBeforFile(MainActivity.this);
						init();
					}
				});
				dialog.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Noの場合の処理
					}
				});
				dialog.create().show();
			}
		}

		// A VIEW intent carries a file to recover from. A file URI is used in place; a content URI
		// is copied to ZIPDIR plus atache in 1024-byte blocks. Any failure during the copy empties
		// mNextfilename, so no dialog appears.
		if (getIntent() != null
		&& "android.intent.action.VIEW".equals(getIntent().getAction())) {
			mNextfilename = "";

			if (getIntent().getData() != null && getIntent().getData().getPath() != null) {
				Log.v("aaa", getIntent().getData().getScheme());
				if (getIntent().getData().getScheme().equals("file")) {
					mNextfilename = getIntent().getData().getPath();
				} else if (getIntent().getScheme().equals("content")) {
					try {
						mNextfilename = MainActivity.ZIPDIR + "atache";
						UtilFile.deleteFile(mNextfilename);
						InputStream attachment = getContentResolver().openInputStream(getIntent().getData());
						File tmpFile = new File(mNextfilename);
						final int BUFFER_LENGTH = 1024;
						byte[] buf = new byte[BUFFER_LENGTH];
						FileOutputStream out = null;
						try {
							out = new FileOutputStream(tmpFile);
							int size = 0;
							while ((size = attachment.read(buf)) >= 0) {
								out.write(buf, 0, size);
							}
						} finally {
							if (null != out) {
								try {
									out.close();
								} catch (IOException e) {
									// do nothing
								}
							}
							attachment.close();
						}
					} catch (Exception e) {
						mNextfilename = "";
						Log.e("DEBUGTAG", "Exception", e);
					}
				}
			}
			// NetRecoverTask starts only after the user confirms.
			if (!mNextfilename.equals("")) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle(R.string.netrecover);
				dialog.setMessage(R.string.msgnetrecover);
				dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mTaskNetrecover = new NetRecoverTask(MainActivity.this,mNextfilename);
						mTaskNetrecover.execute();
					}
				});
				dialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
					int which) {
						// Noの場合の処理
					}
				});
				dialog.create().show();
			}
		}

		UtilNetCmn.mustBackupCmn(this, "ONESYOLOG.db", MainActivity.ZIPDIR,
		MainActivity.APPDIR, MainActivity.APPNAME,
		"info.androidx.onesyologf");

		// The password prompt comes last so it opens over the finished screen; the first onResume
		// does not prompt again because mIsHomeBtn is still false.
		passwordInputClick(); 
	}

	/**
	 * Toggles mBolWide; while it is true the calendar is hidden and the list takes the space.
	 * Collapsing makes the flipper visible, plays the grow animation and turns the arrow back to
	 * arrow1. Expanding plays the shrink animation and sets the flipper GONE only when that
	 * animation ends, so the shrink stays visible, then shows arrow2.
	 */
	private void updownFoot() {

		if (mBolWide) {
			mBolWide = false;
			
			mFlipper.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(this,R.anim.move_scale_max);
			anim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation anim) {
				}

				public void onAnimationRepeat(Animation anim) {
				}

				public void onAnimationEnd(Animation anim) {
				}
			});
			mFlipper.startAnimation(anim);

			// make folding cursor rotate animation
			Animation animr = AnimationUtils.loadAnimation(this,R.anim.move_rotate_left);
			animr.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation anim) {
				}

				public void onAnimationRepeat(Animation anim) {
				}

				public void onAnimationEnd(Animation anim) {
					mBtnUpdown.setImageResource(R.drawable.arrow1);
				}
			});
			mBtnUpdown.startAnimation(animr);
			
		} else {
			mBolWide = true;
			
			mFlipper.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(this,R.anim.move_scale_min);
			anim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation anim) {
				}

				public void onAnimationRepeat(Animation anim) {
				}

				public void onAnimationEnd(Animation anim) {
					mFlipper.setVisibility(View.GONE);
				}
			});
			mFlipper.startAnimation(anim);

			// make folding cursor rotate animation
			Animation animr = AnimationUtils.loadAnimation(this,R.anim.move_rotate_right);
			animr.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation anim) {
				}

				public void onAnimationRepeat(Animation anim) {
				}

				public void onAnimationEnd(Animation anim) {
					mBtnUpdown.setImageResource(R.drawable.arrow2);
				}
			});
			mBtnUpdown.startAnimation(animr);
		}
	}

	/**
	 * Seeds reference data. An empty Code table gets one row with nocode 1 and the default pet
	 * name. The Bunrui list is imported from a locale CSV when it is empty or lacks nocode 16; CSV
	 * rows whose nocode already exists are skipped, so a rerun only adds missing ones.
	 */
	private void insertSample() {

		List<Code> listc = mCodeDao.list();
		if (listc.size() == 0) {
			Code code = new Code();
			code.setNocode(1);
			code.setName(getText(R.string.petdef).toString());
			mCodeDao.save(code);
		}

		boolean yes = false;
		List<Bunrui> list = mBunruiDao.list();
		for (Bunrui c : list) {
			if (c.getNocode() == 16) {
				yes = true;
			}
		}
		if (list.size() == 0 || yes == false) {

			try {
				String pkgname = getPackageName();
				// The asset is first copied into the app's data directory so CSVReader can read it
				// as a plain file; country JP picks JPbunrui.txt, any other country USbunrui.txt.
				String filename = "/data/data/" + pkgname + "/bunrui.txt";
				boolean isJp = getResources().getConfiguration().locale.getCountry().equals("JP");
				if (isJp) {
					copySample("JPbunrui.txt", filename);
				} else {
					copySample("USbunrui.txt", filename);
				}
				CSVReader reader = new CSVReader(new FileReader(filename), ',');
				String[] line;
				int n = 0;
				// Column order: 0 name, 1 nocode, which also sets icon a plus the value and
				// nosort, 2 knkosu, 3 inival, 4 zogen, 5 tani, 6 selei. A line Name,16,Y gives
				// nocode 16, icon a16 and nosort 16; missing columns stay unset.
				while ((line = reader.readNext()) != null) {
					n++;
					if (n > 0) {
						Bunrui bunrui = new Bunrui();
						for (int i = 0; i < line.length; i++) {
							String val = line[i];
							switch (i) {
							case 0:
								bunrui.setName(val);
								break;
							case 1:
								// A non-numeric value here throws, and the generic catch below
								// ends the import at that line.
								bunrui.setNocode(Integer.valueOf(val));
								bunrui.setIcon("a" + val);
								bunrui.setNosort(Integer.valueOf(val));
								break;
							case 2:
								bunrui.setKnkosu(val);
								break;
							case 3:
								bunrui.setInival(val);
								break;
							case 4:
								bunrui.setZogen(val);
								break;
							case 5:
								bunrui.setTani(val);
								break;
							case 6:
								bunrui.setSelei(val);
								break;
							}
						}
						String wheres = "";
						wheres += "nocode = ?";
						String[] wargs = { String.valueOf(bunrui.getNocode()) };
						List<Bunrui> list1 = mBunruiDao.list(wheres, wargs);
						if (list1.size() == 0) {
							mBunruiDao.save(bunrui);
						}
					}
				}
				reader.close();
			} catch (FileNotFoundException e) {
				Log.e("DEBUGTAG", "FileNotFoundException", e);
			} catch (IOException e) {
				Log.e("DEBUGTAG", "IOException", e);
			} catch (Exception e) {
				Log.e("DEBUGTAG", "Exception", e);
			}

		}

	}

	// コピー実行メソッド
	private void copySample(String src, String dist) {
		// Copies an asset to dist in 1024-byte blocks, replacing any old file. Errors are printed
		// and swallowed, so the caller finds out only when it opens dist.
		try {
			// fileをassetから取得
			InputStream fis = getResources().getAssets().open(src);

			FileOutputStream fos = new FileOutputStream(dist, false);
			byte[] buf = new byte[1024];

			int i = 0;
			while ((i = fis.read(buf)) != -1) {
				fos.write(buf, 0, i);
			}
			fos.close();
			fis.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the pet editor for the Code row whose nocode equals FuncApp.mPet; the editor returns
	 * with PETEDIT_ID.
	 */
	private void firstClick() {
		UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

		String wheres = "nocode = ?";
		String[] wargs = { String.valueOf(FuncApp.mPet) };
		Code code = mCodeDao.load(wheres, wargs);

		Intent i = new Intent(MainActivity.this, PetEditActivity.class);
		i.putExtra(KEY_ROWID, code);
		startActivityForResult(i, PETEDIT_ID);
	}

	/**
	 * Resets all four colour dots, then swaps in the bold variant for mSeleColor "0" blue, "1"
	 * pink, "2" red or "3" green; any other value leaves none highlighted.
	 */
	private void setColorImageSize() {
		imagecolor_blue.setImageResource(R.drawable.titledot_blue);
		imagecolor_pink.setImageResource(R.drawable.titledot_pink);
		imagecolor_red.setImageResource(R.drawable.titledot_red);
		imagecolor_green.setImageResource(R.drawable.titledot_green);

		if (mSeleColor.equals("0")) {
			imagecolor_blue.setImageResource(R.drawable.titledot_blueb);
		} else if (mSeleColor.equals("1")) {
			imagecolor_pink.setImageResource(R.drawable.titledot_pinkb);
		} else if (mSeleColor.equals("2")) {
			imagecolor_red.setImageResource(R.drawable.titledot_redb);
		} else if (mSeleColor.equals("3")) {
			imagecolor_green.setImageResource(R.drawable.titledot_greenb);
		}
	}

	public void setAlarm() {
		Intent loadIntent = new Intent(this, TodoReceiver.class);
		loadIntent.setType(ALARM_DATE);
		// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for the same intent, and the
		// explicit cancel below removes its alarm before the new one is set.
		PendingIntent loadSender = PendingIntent.getBroadcast(this, 0,
		loadIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		// 現在時刻を取得
		SystemClock.elapsedRealtime();
		// アラーム時間をセットするAlarmManagerを取得
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Alerm削除
		am.cancel(loadSender);

		// アラーム時間に時間をセット
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, 55);
		// 1時間間隔で指定する
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 3600000, loadSender);
	}

	/**
	 * Cancels the import and export tasks if they are still running before the activity pauses.
	 */
	@Override
	public void onPause() {
		if (mTask != null && !mTask.isCancelled()) {
			mTask.cancel(true);
		}
		if (mTaskw != null && !mTaskw.isCancelled()) {
			mTaskw.cancel(true);
		}
		super.onPause();

		editPreference();
	}

	/**
	 * Records that the user left the app, so the next onResume asks for the password again.
	 * onActivityResult clears the record, since it runs before onResume when coming back from a
	 * screen started for a result.
	 */
	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		mIsHomeBtn = true;
	}

	/**
	 * Redraws everything through init on each resume, prompts for the password if the user had
	 * left, and finally selects a just-saved photo; that selection has to follow init, which
	 * replaces the gallery adapter.
	 */
	@Override
	public void onResume() {
		super.onResume();
		init();
		if (mIsHomeBtn) {
			passwordInputClick();
		}
		mIsHomeBtn = false;

		if (!mPhotoPath.equals("")) {
			setGalleryPos(mPhotoPath);
			mPhotoPath = "";
		}
	}

	/**
	 * Applies colours from FuncApp, handles alarm extras on the launch intent, then redraws the
	 * current month through setData(INICAL).
	 */
	public void init() {

		LinearLayout layout = (LinearLayout) findViewById(R.id.rootview);
		if (FuncApp.mBaseColor.equals("0")) {
			layout.setBackgroundResource(R.drawable.haikei1);
		} else {
			layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}

		btnWeek1.setBackgroundColor(FuncApp.mWeekBackColor);
		btnMList1.setBackgroundColor(FuncApp.mWeekBackColor);

		mTxttodaysum.setTextColor(FuncApp.mFont_WeekTitleColor);
		mTxttodaysum.setBackgroundColor(FuncApp.mCalendertitlecolor);
		mTxttodotitle.setTextColor(FuncApp.mFont_WeekTitleColor);
		setTextSize(mTxttodotitle);

		if (mTodo == null) {
			mTodo = new Todo();
		}

		// Extras come from the intent that started the activity, so this runs again on every init
		// for that intent: the notification with id ALARM_ID, 0 when absent, is cancelled, and the
		// music volume is set back to FuncApp.mAlermOldVolume when ALARM_KEY is true and a sound
		// is selected.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nMgr.cancel(extras.getInt(ALARM_ID));

			final boolean bolend = extras.getBoolean(ALARM_KEY);
			if ((bolend) && FuncApp.mSelectSound > 0) {
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,FuncApp.mAlermOldVolume, 0);
			}
		}

		setData(INICAL);
		// mAdapter is the gallery adapter that selectedTask has just created inside setData.
		mAdapter.notifyDataSetChanged();

	}

	private void execMail(String str) {
		// Mail Intent
		Intent mailIntent = new Intent(Intent.ACTION_SEND);
		mailIntent.setType("image/jpeg");

		// ファイル添付
		Uri uri = Uri.parse("file://" + str);
		mailIntent.putExtra(Intent.EXTRA_STREAM, uri);
		mailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(mailIntent);
	}

	/**
	 * Moves the picture dialog to another photo of the day and shows it. With 3 photos, NEXTCAL at
	 * index 2 goes to 0 and PREVCAL at index 0 goes to 2, while INICAL keeps the index. The dialog
	 * view is sized to 90 % of mviewWidth and mviewHeight, the caption is the content with line
	 * separators turned into spaces, and the image loads only if its file exists.
	 */
	public void setDatad(int mode) {

		if (mode == NEXTCAL) {
			if (mSelePicnum >= mGalleryRows.size() - 1) {
				mSelePicnum = 0;
			} else {
				mSelePicnum = mSelePicnum + 1;
			}
		}
		if (mode == PREVCAL) {
			if (mSelePicnum <= 0) {
				mSelePicnum = mGalleryRows.size() - 1;
			} else {
				mSelePicnum = mSelePicnum - 1;
			}
		}
		
		mViewDNow.getLayoutParams().width = (int)(mviewWidth*0.9);
		mViewDNow.getLayoutParams().height = (int)(mviewHeight*0.9);

		mTextviewMsg.setText(mGalleryRows.get(mSelePicnum).getContent().replace(System.getProperty("line.separator"), " "));

		String str = APPDIR + mGalleryRows.get(mSelePicnum).getBackid() + ".jpg";
		File fo = new File(str);
		if (fo.exists()) {
				try {
					setImageViewFromFile(mImageviewPictured,UtilImage.sampleSizeOpenBitmap(str, 1, mOpts));
				} catch (Exception e) {
					Log.e("error -- ", e.toString(), e);
				}
		}
	}

	/**
	 * Fits the bitmap to three quarters of mviewWidth, keeping the aspect ratio, and never
	 * enlarges it. With mviewWidth 800 the limit is 600: a 1200 x 900 bitmap becomes 600 x 450,
	 * while 400 x 300 stays as it is. Returns the resized bitmap that the view now shows.
	 */
	public Bitmap setImageViewFromFile(ImageView imageView, Bitmap bitmap) {

		int w = (int) (mviewWidth * 3.0 / 4.0);
		int h = 0;
		if (w < bitmap.getWidth()) {
			h = (int) (mviewWidth * 3.0 / 4.0 / bitmap.getWidth() * bitmap.getHeight());
		} else {
			h = bitmap.getHeight();
			w = bitmap.getWidth();
		}

		BitmapResizable bitmapResizable = new BitmapResizable(bitmap);
		bitmapResizable.resize(w, h);
		imageView.setImageBitmap(bitmapResizable.getBitmapResize());

		return bitmapResizable.getBitmapResize();

	}

	/**
	 * Same fitting with a limit of 19/20 of mviewWidth, 760 for 800; a result taller than wide is
	 * shown with FIT_CENTER and any other with CENTER_CROP.
	 */
	private Bitmap setImageViewFromFile1(ImageView imageView, Bitmap bitmap) {

		int w = (int) (mviewWidth * 19.0 / 20.0);
		int h = 0;
		if (w < bitmap.getWidth()) {
			h = (int) (mviewWidth * 19.0 / 20.0 / bitmap.getWidth() * bitmap.getHeight());
		} else {
			h = bitmap.getHeight();
			w = bitmap.getWidth();
		}

		BitmapResizable bitmapResizable = new BitmapResizable(bitmap);

		bitmapResizable.resize(w, h);

		if (h > w) {
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		imageView.setImageBitmap(bitmapResizable.getBitmapResize());

		return bitmapResizable.getBitmapResize();
	}

	/**
	 * Selects the day before the current one. The selected cell is found by matching its text; the
	 * column steps left, wrapping to the last column of the row above, and from row 0 to row 5. If
	 * that cell is blank the previous month is drawn and its last numbered cell, found scanning
	 * from the bottom right, is selected. Example: day 1 in column 3 of row 0 steps onto blank
	 * column 2, so the previous month opens at its last day.
	 */
	private void prevdayClick(View v) {
		UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

		boolean bolDone = false;
		TextView tvtmp = null;

		for (int t = 0; t < MainActivity.mCellsId.length; t++) {
			for (int u = 0; u < MainActivity.mCellsId[t].length; u++) {
				TextView sel = cells[0][t][u];
				if (mSeleCalone.getText().toString().equals(sel.getText().toString())) {
					u = u - 1;
					int t1 = t;
					if (u < 0) {
						t1 = t1 - 1;
						if (t1 < 0) {
							t1 = MainActivity.mCellsId.length - 1;
						}
						u = MainActivity.mCellsId[t].length - 1;
					}
					tvtmp = cells[0][t1][u];
					if (tvtmp.getText().equals("")) {
						// day is reset to 1 before setData so calcFields builds its calendar from
						// a day that exists in any month.
						day = 1;
						mFlipper.setInAnimation(Kubun.inFromLeft);
						mFlipper.setOutAnimation(Kubun.outToRight);
						setData(PREVCAL);
						mFlipper.showPrevious();
						for (int a1 = MainActivity.mCellsId.length - 1; a1 >= 0; a1--) {
							for (int a2 = MainActivity.mCellsId[a1].length - 1; a2 >= 0; a2--) {
								TextView sel1 = cells[0][a1][a2];
								if (!sel1.getText().toString().equals("")) {
									day = Integer.valueOf(sel1.getText().toString());
									bolDone = true;
									tvtmp = sel1;
									break;
								}
							}
							if (bolDone) {
								break;
							}
						}
					} else {
						bolDone = true;
					}
					break;
				}
			}
			if (bolDone) {
				break;
			}
		}

		if (tvtmp != null) {
			onClickText(tvtmp, false);
		}
	}

	/**
	 * Mirror of prevdayClick: steps right, wraps to column 0 of the next row and from row 5 to row
	 * 0, and on a blank cell after the last date draws the next month and selects its first
	 * numbered cell, which is day 1.
	 */
	private void nextdayClick(View v) {
		UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

		boolean bolDone = false;
		TextView tvtmp = null;

		for (int t = 0; t < MainActivity.mCellsId.length; t++) {
			for (int u = 0; u < MainActivity.mCellsId[t].length; u++) {
				TextView sel = cells[0][t][u];
				if (mSeleCalone.getText().toString().equals(sel.getText().toString())) {
					u = u + 1;
					int t1 = t;
					if (u >= MainActivity.mCellsId[t].length) {
						t1 = t1 + 1;
						if (t1 >= MainActivity.mCellsId.length) {
							t1 = 0;
						}
						u = 0;
					}
					tvtmp = cells[0][t1][u];
					if (tvtmp.getText().equals("")) {
						// Reset before the redraw, since calcFields builds its calendar from the
						// cursor day: coming from day 31, the next month may have only 30 days or
						// fewer.
						day = 1;
						mFlipper.setInAnimation(Kubun.inFromRight);
						mFlipper.setOutAnimation(Kubun.outToLeft);
						setData(NEXTCAL);
						mFlipper.showNext();
						for (int a1 = 0; a1 < MainActivity.mCellsId.length; a1++) {
							for (int a2 = 0; a2 < MainActivity.mCellsId[a1].length; a2++) {
								TextView sel1 = cells[0][a1][a2];
								if (!sel1.getText().toString().equals("")) {
									bolDone = true;
									tvtmp = sel1;
									break;
								}
							}
							if (bolDone) {
								break;
							}
						}
					} else {
						bolDone = true;
					}
					break;
				}
			}
			if (bolDone) {
				break;
			}
		}

		if (tvtmp != null) {
			onClickText(tvtmp, false);
		}
	}

	/**
	 * Styles the visible day number, the sibling calday view, of one cell; when bolSeleday is set
	 * and cd equals the cursor day it also makes that cell the selection. Returns true only in
	 * that case. A blank cell, empty str, just gets the normal font colour, and any exception is
	 * logged and swallowed.
	 */
	public boolean setToday(TextView calcell, String str, int cy, int cm, int cd, int w, boolean bolSeleday, List<Todo> icons) {
		TextView calday = (TextView) ((View) calcell.getParent()).findViewById(R.id.calday);
		boolean bolRet = false;
		calday.setBackgroundResource(0);
		calday.setTypeface(Typeface.DEFAULT);
		if (str != null && !str.equals("")) {
			try {

				// prefernceで設定された文字色
				int colSun = FuncApp.mFontSunColor;
				int colSat = FuncApp.mFontSatColor;
				int colNo = FuncApp.mFontNoColor;

				// Months 8, 10, 11 and 12 use the second set of font colours from FuncApp.
				if (cm == 8 || cm == 10 || cm == 11 || cm == 12) {
					colSun = FuncApp.mFontSunColor2;
					colSat = FuncApp.mFontSatColor2;
					colNo = FuncApp.mFontNoColor2;
				}

				// w is the column's weekday, where 0 takes the Sunday colour and 6 the Saturday
				// colour; a holiday from mHolidayList with the same date string takes the Sunday
				// colour too.
				if (w == 0) {
					calday.setTextColor(colSun);
				} else if (w == 6) {
					calday.setTextColor(colSat);
				} else {
					calday.setTextColor(colNo);
				}

				List<Holiday> lst = mHolidayList;
				if (lst != null) {
					Iterator<Holiday> iHoliday = lst.iterator();
					while (iHoliday.hasNext()) {
						Holiday tmpHoliday = iHoliday.next();
						if (tmpHoliday.getHiduke().equals(str)) {
							calday.setTextColor(colSun);
						}
					}
				}
				RelativeLayout linearlayout = (RelativeLayout) calcell.getParent();

				boolean bolToday = false;
				// Today's cell gets its own background and text colour; any other cell has its
				// layout background cleared.
				if (mTodaYear == cy
				&& mTodaMonth == cm
				&& mTodaDay == cd) {
					calday.setBackgroundColor(FuncApp.mTodayBackColor);
					calday.setTextColor(FuncApp.mFontTodayNowSeleColor);
					bolToday = true;
			    } else {
			    	linearlayout.setBackgroundResource(0); // 背景を塗りつぶさない
			    }

				if (bolSeleday) {
					if (cd == day) {

						RecodeDateTime.setFormat(this);
						Calendar tmpcal = UtilString.toCalendar(cy,cm,cd,mTmpcal);
						// The header shows the selected date, followed after a space by the
						// holiday name from Syukujitu when there is one.
						mTxttodotitle.setText(RecodeDateTime.toStaticStringNotime(tmpcal.getTimeInMillis()));
						String sName = Syukujitu.getSyukuName(this, str);
						if (!sName.equals("")) {
							mTxttodotitle.setText(mTxttodotitle.getText().toString() + " " + sName);
						}
						calday.setTypeface(Typeface.DEFAULT_BOLD);
						if (bolToday) {
							calday.setTextColor(FuncApp.mFontTodayNowSeleColor);
						} else {
							calday.setTextColor(FuncApp.mFontTodayNowColor);
						}
						mSeleCalone = calcell;
						
						bolRet = true;

						// Mark
						if (mMode) {
							// Mark mode toggles mMarkId on the day's DayMemo for the current pet.
							// In slot 1 an empty mark is set, the same mark cleared and a
							// different one replaced; slot 2 does the same on mark2. A memo left
							// with both marks empty is deleted and nothing is drawn for it; with
							// no memo yet, a new one holding just this mark is saved.
							DayMemo dayMemo = new DayMemo();
							dayMemo.setIdpet(FuncApp.mPet);
							String wheres = "hiduke = ? and idpet = " + FuncApp.mPet;
							String[] wargs = { str };
							List<DayMemo> list = mDayMemoDao.list(wheres,wargs, "hiduke");
							if (list.size() > 0) {
								DayMemo dayMemoSele = list.get(0);
								// mark削除
								if (mMarkMode == 1) {
									if (dayMemoSele.getMark().equals("")) {
										dayMemoSele.setMark(mMarkId);
									} else if (dayMemoSele.getMark().equals(mMarkId)) {
										dayMemoSele.setMark("");
									} else {
										dayMemoSele.setMark(mMarkId);
									}
								} else {
									if (dayMemoSele.getMark2().equals("")) {
										dayMemoSele.setMark2(mMarkId);
									} else if (dayMemoSele.getMark2().equals(mMarkId)) {
										dayMemoSele.setMark2("");
									} else {
										dayMemoSele.setMark2(mMarkId);
									}
								}
								if (dayMemoSele.getMark().equals("")
								&& dayMemoSele.getMark2().equals("")) {
									// both marks empty: delete the memo
									mDayMemoDao.delete(dayMemoSele);
									dayMemo = null;
								} else {
									dayMemo = mDayMemoDao.save(dayMemoSele);
								}
							} else {
								dayMemo.setHiduke(str);
								if (mMarkMode == 1) {
									dayMemo.setMark(mMarkId);
								} else {
									dayMemo.setMark2(mMarkId);
								}
								dayMemo = mDayMemoDao.save(dayMemo);
							}
							// The month's memo list is reloaded so later redraws draw the updated
							// marks.
							final String from = UtilString.dateformat(year,month,1);
							mTmpcal.set(year, month - 1, 1);
							int lastday = mTmpcal.getActualMaximum(Calendar.DAY_OF_MONTH);
							final String to = UtilString.dateformat(year,month,lastday);
							String where = "";
							where += "(hiduke >= ? and hiduke <= ?)";
							where += " and idpet = " + FuncApp.mPet;
							String[] args2 = { from, to };
							mDayMemolist = mDayMemoDao.list(where, args2, "hiduke");

							setMark(calcell, dayMemo, icons, cy, cm, cd);
						}
						bolRet = true;

					}
				}

			} catch (Exception e) {
				Log.v("aaa", e.toString());
			}
		} else {
			calday.setTextColor(FuncApp.mFontNoColor);
		}
		return bolRet;
	}

	/**
	 * Draws up to four icons into one cell's image slots, filled in the order calcellimgt,
	 * calcellimg, calcellimgrt2, calcellimgrt3 and counted by bs. Recurring entries, idosirase
	 * above 0, come first with each icon once; one-off entries, idosirase below 0, follow; an
	 * entry without an icon adds the plain mark, or mark2 on today. The memo's mark and mark2 are
	 * drawn last into calcellimgrt3 and calcellimgrt2, over any icon already there.
	 */
	private void setMark(TextView day, DayMemo dayMemo, List<Todo> lst, int cy, int cm, int cd) {

		ImageView calcellat = (ImageView) ((View) day.getParent()).findViewById(R.id.calcellimgt);
		ImageView calcella = (ImageView) ((View) day.getParent()).findViewById(R.id.calcellimg);
		ImageView calcellatr = (ImageView) ((View) day.getParent()).findViewById(R.id.calcellimgrt3);
		ImageView calcellatr2 = (ImageView) ((View) day.getParent()).findViewById(R.id.calcellimgrt2);
		calcellat.setBackgroundResource(0);
		calcella.setBackgroundResource(0);
		calcellatr.setBackgroundResource(0);
		calcellatr2.setBackgroundResource(0);

		if (lst != null) {
			int bs = 0;
			boolean wfomark = false;

			List<String> arrId = new ArrayList<String>();

			Iterator<Todo> it = lst.iterator();
			while (it.hasNext()) {
				Todo c = it.next();
				if (c.getIdosirase() > 0) {
					if (c.getIcon().equals("")) {
						wfomark = true;
					} else {

						boolean isListed = false;
						for (String s : arrId) {
							if (s.equals(c.getIcon())) {
								isListed = true;
							}
						}
						if (!isListed) {
							if (bs == 0) {
								calcellat.setBackgroundResource(this.getResources().getIdentifier(c.getIcon(),"drawable", this.getPackageName()));
								arrId.add(c.getIcon());
								bs++;
								continue;
							} else if (bs == 1) {
								calcella.setBackgroundResource(this.getResources().getIdentifier(c.getIcon(),"drawable",this.getPackageName()));
								arrId.add(c.getIcon());
								bs++;
								continue;
							} else if (bs == 2) {
								calcellatr2.setBackgroundResource(getResources().getIdentifier(c.getIcon(),"drawable",this.getPackageName()));
								arrId.add(c.getIcon());
								bs++;
								continue;
							} else if (bs == 3) {
								calcellatr.setBackgroundResource(getResources().getIdentifier(c.getIcon(),"drawable",this.getPackageName()));
								break;
							} else {
								arrId.add(c.getIcon());
								bs++;
								continue;
							}
						}
					}
				}
			}

			// With only icon-less recurring entries, the first slot gets the plain mark and counts
			// as used.
			if (wfomark && bs == 0) {
				if (mTodaYear == cy && mTodaMonth == cm && mTodaDay == cd) {
					calcellat.setBackgroundResource(R.drawable.mark2);
				} else {
					calcellat.setBackgroundResource(R.drawable.mark);
				}
				bs++;
			}

			// todoアイコン指定
			int i = 0;
			// Counts distinct icons among the one-off entries.
			List<String> arrIdt = new ArrayList<String>();

			Iterator<Todo> ito = lst.iterator();
			while (ito.hasNext()) {
				Todo c = ito.next();
				if (c.getIdosirase() < 0) {
					boolean isListed = false;
					Iterator<String> it1 = arrIdt.iterator();
					while (it1.hasNext()) {
						String s = it1.next();
						if (s.equals(c.getIcon())) {
							isListed = true;
							break;
						}
					}
					if (!isListed && !c.getIcon().equals("")) {
						i++;
						arrIdt.add(c.getIcon());
					}
				}
			}
			// When recurring and one-off icons together need more than four slots, bs is pulled
			// back so one-off icons take over slots. With bs 3 and i 2, 5 > 4 and 3 - 2 = 1, so
			// they start at the second slot; with bs 2 and i 3 the difference is not positive and
			// bs becomes 1.
			if (bs + i > 4) {
				if (bs - i > 0) {
					bs = bs - i;
				} else {
					bs = 1;
				}
			}

			boolean notmark = false;

			ito = lst.iterator();
			while (ito.hasNext()) {
				Todo c = ito.next();
				if (c.getIdosirase() < 0) {
					if (c.getIcon().equals("")) {
						notmark = true;
					} else {
						boolean isListed = false;
						Iterator<String> it1 = arrId.iterator();
						while (it1.hasNext()) {
							String s = it1.next();
							if (s.equals(c.getIcon())) {
								isListed = true;
								break;
							}
						}
						// Icons already drawn by the recurring pass are skipped; beyond the fourth
						// slot icons are only counted.
						if (!isListed) {
							if (bs == 0) {
								calcellat.setBackgroundResource(this.getResources().getIdentifier(c.getIcon(),"drawable", this.getPackageName()));
							} else {
								if (bs == 1) {
									calcella.setBackgroundResource(this.getResources().getIdentifier(
									c.getIcon(), "drawable",
									this.getPackageName()));
								} else {
									if (bs == 2) {
										calcellatr2.setBackgroundResource(this.getResources().getIdentifier(
										c.getIcon(), "drawable",
										this.getPackageName()));
									} else {
										if (bs == 3) {
											calcellatr.setBackgroundResource(this.getResources().getIdentifier(
											c.getIcon(),"drawable",this.getPackageName()));
											break;
										} else {
											arrId.add(c.getIcon());
											bs++;
											continue;
										}
									}
								}
							}
							arrId.add(c.getIcon());
							bs++;
						}
					}
				}
			}
			// An icon-less one-off entry puts the plain mark into the next slot, if one of the
			// four is still free.
			if (notmark) {
				int resMark;
				if (mTodaYear == cy && mTodaMonth == cm && mTodaDay == cd) {
					resMark = R.drawable.mark2;
				} else {
					resMark = R.drawable.mark;
				}
				if (bs == 0) {
					calcellat.setBackgroundResource(resMark);
				} else {
					if (bs == 1) {
						calcella.setBackgroundResource(resMark);
					} else {
						if (bs == 2) {
							calcellatr2.setBackgroundResource(resMark);
						} else {
							if (bs == 3) {
								calcellatr.setBackgroundResource(resMark);
							}
						}
					}
				}
			}
		}

		if (dayMemo != null) {
			dayMemo.getContent().equals("");
			// Memo marks are looked up as drawable names in this package.
			if (!dayMemo.getMark().equals("")) {
				calcellatr.setBackgroundResource(getResources().getIdentifier(dayMemo.getMark(), "drawable", getPackageName()));
			}
			if (!dayMemo.getMark2().equals("")) {
				calcellatr2.setBackgroundResource(getResources().getIdentifier(dayMemo.getMark2(), "drawable", getPackageName()));
			}

		}
	}

	public void setCalenColor(TextView day, String str, Todo todo, int cy,int cm, int cd, int col, int row, int lastday,int w, List<Todo> lst) {

		TagBean tgb = new TagBean();
		ImageView calcella = (ImageView) ((View) day.getParent()).findViewById(R.id.calcellimg);
		ImageView calcellat = (ImageView) ((View) day.getParent()).findViewById(R.id.calcellimgt);
		// Here calcellatr is calcellimgrt, unlike setMark, where the same name refers to
		// calcellimgrt3.
		ImageView calcellatr = (ImageView) ((View) day.getParent()).findViewById(R.id.calcellimgrt);
		ImageView calcellatr2 = (ImageView) ((View) day.getParent()).findViewById(R.id.calcellimgrt2);
		ImageView calcellatr3 = (ImageView) ((View) day.getParent()).findViewById(R.id.calcellimgrt3);
		// Foreground images are cleared; the icons below are set as backgrounds.
		if (calcellatr != null) {
			calcella.setImageResource(0);
			calcellat.setImageResource(0);
			calcellatr.setImageResource(0);
			calcellatr2.setImageResource(0);
			calcellatr3.setImageResource(0);
		}

		if (day != null) {
			day.setBackgroundResource(0);
			day.setTag(tgb);
		}

		// Blank Color
		if (str == null) {
			day.setBackgroundColor(FuncApp.mNoColor);
		} else {

			day.setBackgroundColor(FuncApp.mNoTodoColor);

			if (todo != null) {
				if (todo.getRowid() == null) {

					boolean wfomark = false;
					int bs = 0;
					List<String> arrId = new ArrayList<String>();
					Iterator<Todo> it = lst.iterator();
					while (it.hasNext()) {
						Todo c = it.next();
						// Only the current pet's entries are drawn here, whatever
						// FuncApp.mIsAllorOne holds; recurring icons fill calcellimgrt,
						// calcellimgrt2 and calcellimgrt3, each distinct icon once, stopping after
						// the third.
						if (c.getIdpet() == FuncApp.mPet) {
							if (c.getIdosirase() > 0) {
								if (c.getIcon().equals("")) {
									wfomark = true;
								} else {
									boolean isListed = false;
									Iterator<String> it1 = arrId.iterator();
									while (it1.hasNext()) {
										String s = it1.next();
										if (s.equals(c.getIcon())) {
											isListed = true;
											break;
										}
									}
									if (!isListed) {
										if (bs == 0) {
											calcellatr.setBackgroundResource(getResources().getIdentifier(c.getIcon(), "drawable", getPackageName()));
										} else if (bs == 1) {
											calcellatr2.setBackgroundResource(getResources().getIdentifier(c.getIcon(), "drawable", getPackageName()));

										} else if (bs == 2) {
											calcellatr3.setBackgroundResource(getResources().getIdentifier(c.getIcon(), "drawable", getPackageName()));
											break;
										}
										arrId.add(c.getIcon());
										bs++;
									}
								}
							}
						}

					}

					if (wfomark && bs == 0) {
						if (mTodaYear == cy && mTodaMonth == cm && mTodaDay == cd) {
							calcellat.setBackgroundResource(R.drawable.mark2);
						} else {
							calcellat.setBackgroundResource(R.drawable.mark);
						}
						bs++;
					}

					// todoアイコン指定
					int i = 0;
					List<String> arrIdt = new ArrayList<String>();

					Iterator<Todo> ito = lst.iterator();
					while (ito.hasNext()) {
						Todo c = ito.next();
						if (c.getIdpet() == FuncApp.mPet) {
							if (c.getIdosirase() < 0) {
								boolean isListed = false;
								Iterator<String> it1 = arrIdt.iterator();
								while (it1.hasNext()) {
									String s = it1.next();
									if (s.equals(c.getIcon())) {
										isListed = true;
										break;
									}
								}
								if (!isListed && !c.getIcon().equals("")) {
									i++;
									arrIdt.add(c.getIcon());
								}
							}
						}
					}
					if (bs + i > 4) {
						if (bs - i > 0) {
							bs = bs - i;
						} else {
							bs = 1;
						}
					}

					// The pencil appears when the current pet has a day event or a one-off entry
					// on this date. An entry with idbunrui 1 or 2 also puts its icon into
					// calcellimgt and ends the scan.
					List<Dayevent> lstdayevent = mDayeventlist;
					boolean bolPen = false;
					Iterator<Dayevent> it1 = lstdayevent.iterator();
					while (it1.hasNext()) {
						Dayevent c = it1.next();
						if (c.getIdpet() == FuncApp.mPet) {
							if (c.getHiduke().equals(str)) {
								bolPen = true;
								break;
							}
						}
					}
					Iterator<Todo> ito1 = lst.iterator();
					while (ito1.hasNext()) {
						Todo c = ito1.next();
						if (c.getIdpet() == FuncApp.mPet) {
							if (c.getIdosirase() < 0) {
								if (c.getHiduke().equals(str)) {
									if (c.getIdbunrui() == 1) {
										calcellat.setBackgroundResource(this.getResources()
										.getIdentifier(c.getIcon(),"drawable", this.getPackageName()));
										bolPen = true;
										break;
									} else if (c.getIdbunrui() == 2) {
										calcellat.setBackgroundResource(this.getResources()
										.getIdentifier(c.getIcon(),"drawable", this.getPackageName()));
										bolPen = true;
										break;
									} else {
										bolPen = true;
									}
								}
							}
						}
					}
					if (bolPen) {
						calcellatr3.setBackgroundResource(this.getResources().getIdentifier("pencil", "drawable", this.getPackageName()));
					}

				}
			}

			// メモマーク
			if (mDayMemolist != null) {
				// A day memo for the date hands the cell to setMark, which redraws its slots and
				// adds the memo marks.
				Iterator<DayMemo> itd = mDayMemolist.iterator();
				while (itd.hasNext()) {
					DayMemo dayMemo = itd.next();
					if (dayMemo.getHiduke().equals(str)) {
						setMark(day, dayMemo, lst, cy, cm, cd);
						break;
					}
				}
			}

			tgb.setCalen(false);
			day.setTag(tgb);

			// bolSeleday is true here, so redrawing the cursor day's cell also makes it the
			// selection and updates the header.
			setToday(day, str, cy, cm, cd, w, true, lst);
		}
	}

	/**
	 * Selects a tapped or stepped-to day; blank cells are ignored. The previous selection is
	 * redrawn unselected from its own number, then day, the day list and gallery through
	 * selectedTask, and the new cell's styling are updated.
	 */
	public void onClickText(View v, boolean bolSeleday) {

		TextView tvday = (TextView) v;
		if (tvday.getText().toString().equals("")) {
			return;
		}

		// The old cell is restyled first; reading its number briefly sets day to the old value
		// before the new one replaces it.
		if (mSeleCalone != null) {
			try {
				day = Integer.parseInt(mSeleCalone.getText().toString());
				String wk = UtilString.dateformat(year, month, day);
				mTmpcal = UtilString.toCalendar(year, month, day,mTmpcal);
				int w = mTmpcal.get(Calendar.DAY_OF_WEEK) - 1;
				setToday(mSeleCalone, wk, year, month, day, w, false, null);
			} catch (Exception e) {
				Log.v("aaa", e.toString());
			}
		}
		mSeleCalone = tvday;

		day = Integer.parseInt(tvday.getText().toString());
		String wk = UtilString.dateformat(year, month, day);
		mTmpcal = UtilString.toCalendar(year, month, day,mTmpcal);
		int w = 0;
		try {
			w = mTmpcal.get(Calendar.DAY_OF_WEEK);
		} catch (Exception e) {
			Log.v("aaa", e.toString());
		}
		// The list is rebuilt before styling so setToday receives the day's entries for mark
		// drawing.
		List<Todo> lst = selectedTask();
		setToday(mSeleCalone, wk, year, month, day, w, true, lst);

		mBolcalenLong = false;

	}

	/**
	 * Loads the displayed month's data and lays out the grid: computes startDay and lastDate,
	 * reads holidays, day memos, entries, recurring items and day events, sizes every cell from
	 * the screen, then fills each cell with its number or a blank and paints it.
	 */
	private void calcFields() {
		// tmpcal is cleared so only year, month and day 1 are set, and startDay starts as
		// DAY_OF_WEEK of the first day.
		Calendar tmpcal = Calendar.getInstance();
		tmpcal.clear();
		tmpcal.set(year, month - 1, 1);
		startDay = tmpcal.get(Calendar.DAY_OF_WEEK);

		// One month ahead minus one day lands on the last day of the displayed month.
		tmpcal.add(Calendar.MONTH, 1);
		tmpcal.add(Calendar.DATE, -1);
		lastDate = tmpcal.get(Calendar.DAY_OF_MONTH);

		// DAY_OF_WEEK runs 1 to 7 from Sunday, so after - 1 it is 0 to 6; shifting by 7 -
		// mStartweek_key moves it to the chosen start day. Example: a month starting on Wednesday
		// gives 3; with mStartweek_key 1 the shift is 6 and (3 + 6) % 7 = 2, so day 1 lands in
		// column 2, and columns 0 to 2 show Monday, Tuesday, Wednesday.
		startDay = startDay - 1;
		int space = (7 - FuncApp.mStartweek_key);
		startDay = (startDay + space) % 7;

		// If building or reading the calendar for the cursor day throws, day is clamped to the
		// month's last day.
		mTmpcal = UtilString.toCalendar(year, month, day,
		mTmpcal);
		try {
			mTmpcal.get(Calendar.DAY_OF_MONTH);
		} catch (Exception e) {
			day = lastDate;
		}

		// 初日
		final String from = UtilString.dateformat(year, month, 1);
		tmpcal.set(year, month - 1, 1);
		// 末日
		int lastday = tmpcal.getActualMaximum(Calendar.DAY_OF_MONTH);
		final String to = UtilString.dateformat(year, month, lastday);
		// 祝日
		mHolidayList = mFuncApp.getHoliday(this, from, to);

		// 初日ー末日
		String where = "";
		where += "(hiduke >= ? and hiduke <= ?)";
		where += " and idpet = " + FuncApp.mPet;
		// Day memos are limited to the current pet, while the month's entries in mTodoList below
		// are loaded for every pet and filtered later.
		String[] args2 = { from, to };
		mDayMemolist = mDayMemoDao.list(where, args2, "idpet,hiduke");

		where = "";
		where += "(hiduke >= ? and hiduke <= ?)";
		String[] args3 = { from, to };
		mTodoList = mTodoDao.list(where, args3, "idpet,hiduke,jikanfrom,_id");

		// search text goes into SQL literals
		String seek = mSeekString.replace("'", "''");
		// Single quotes in the search text are doubled so they stay inside the quoted SQL literal,
		// e.g. it's becomes it''s.
		String whole = "";
		if (!mSeekString.equals("")) {
			whole += " (title like '%" + seek + "%'";
			whole += " OR content like '%" + seek + "%')";
		}
		// Recurring items are read without a date range; whether one falls on a given day is
		// decided per day by CalenUtil.chkCalen.
		mOsiraseList = mOsiraseDao.list(whole, null, "idpet,priority,jikanfrom,title,_id");

		String where4 = "";
		where4 += "(hiduke >= ? and hiduke <= ?)";
		if (!mSeekString.equals("")) {
			where4 += " and (title like '%" + seek + "%'";
			where4 += " OR content like '%" + seek + "%')";
		}
		String[] args4 = { from, to };
		mDayeventlist = mDayeventDao.list(where4, args4, "idpet,hiduke,_id");

		int viewWidth = MainActivity.mviewWidth;

		// The width is split into seven equal columns and the remainder spread one pixel each over
		// the first columns. With 720 pixels, setw is 102 and the remainder 6 gives columns 0 to 5
		// one extra pixel, column 6 none. In landscape only half the width is used.
		int[] retrem = { 0, 0, 0, 0, 0, 0, 0 };
		int setw = 0;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			viewWidth = (viewWidth * 1 / 2);
			setw = viewWidth / 7;
		} else {
			setw = viewWidth / 7;
		}
		for (int i = viewWidth - setw * 7 - 1; i >= 0; i--) {
			retrem[i] = 1;
		}

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ads);

		double h2 = 0;
		// Grid height is a share of the screen height left after the ads layout; the share depends
		// on FuncApp.mCalenderwide and is 0.05 smaller when R.string.FREE is Y. With 1100 pixels
		// left, mode 1 and FREE not Y give 495, so each of the six rows is 82 pixels.
		double hbase = MainActivity.mviewHeight - linearLayout.getLayoutParams().height;
		if (FuncApp.mCalenderwide == 0) {
			if (getText(R.string.FREE).equals("Y")) {
				h2 = hbase * 0.3;
			} else {
				h2 = hbase * 0.35;
			}
		} else if (FuncApp.mCalenderwide == 1) {
			if (getText(R.string.FREE).equals("Y")) {
				h2 = hbase * 0.4;
			} else {
				h2 = hbase * 0.45;
			}
		} else if (FuncApp.mCalenderwide == 2) {
			if (getText(R.string.FREE).equals("Y")) {
				h2 = hbase * 0.35;
			} else {
				h2 = hbase * 0.4;
			}
		} else if (FuncApp.mCalenderwide == 3) {
			if (getText(R.string.FREE).equals("Y")) {
				h2 = hbase * 0.2;
			} else {
				h2 = hbase * 0.25;
			}
		} else if (FuncApp.mCalenderwide == 4) {
			if (getText(R.string.FREE).equals("Y")) {
				h2 = hbase * 0.25;
			} else {
				h2 = hbase * 0.3;
			}
		} else {
			if (getText(R.string.FREE).equals("Y")) {
				h2 = hbase * 0.3;
			} else {
				h2 = hbase * 0.35;
			}
		}

		int ch = (int) (h2 / 6);
		LinearLayout linearlayoutBtnWeek = (LinearLayout) mViewNow.findViewById(R.id.linearlayoutweekbutton);

		// The week and month-list buttons together take two columns' width and one row's height.
		linearlayoutBtnWeek.setOnClickListener(weekClickListener);
		linearlayoutBtnWeek.getLayoutParams().width = setw * 2;
		linearlayoutBtnWeek.getLayoutParams().height = ch;
		btnWeek1.getLayoutParams().width = setw;
		btnWeek1.getLayoutParams().height = ch;
		btnMList1.getLayoutParams().width = setw;
		btnMList1.getLayoutParams().height = ch;

		UtilString.toCalendar(mTodo.getHiduke(), mTmpcal);

		int row = 0;
		int col = 0;
		for (int r = 0; r < MainActivity.mCellsId.length; r++) {
			for (int c = 0; c < MainActivity.mCellsId[r].length; c++) {

				// Cells are looked up once and cached in calviews and cells, so the touch and
				// long-click listeners are attached only on the first pass.
				if (calviews[0][r][c] == null) {
					View v = (View) mViewNow.findViewById(mCellsId[r][c]);
					TextView day1 = (TextView) v.findViewById(R.id.calcell);
					calviews[0][r][c] = v;
					cells[0][r][c] = day1;
					cells[0][r][c].setOnTouchListener(flipperTouchListener);
					cells[0][r][c].setOnLongClickListener(calenLongClickListener);
				}

				mBolOneDayDone = false;
				// w is the weekday shown in column c, 0 to 6 from Sunday, used for header labels
				// and colours.
				int w = (FuncApp.mStartweek_key + c) % 7;
				TextView day = cells[0][r][c];
				// Row 0 also relabels the seven weekday headers to follow the start-day setting.
				if (r == 0) {
					TextView caltitle = new TextView(this);
					switch (c) {
					case 0:
						caltitle = (TextView) mViewNow.findViewById(R.id.caltitle01);
						break;
					case 1:
						caltitle = (TextView) mViewNow.findViewById(R.id.caltitle02);
						break;
					case 2:
						caltitle = (TextView) mViewNow.findViewById(R.id.caltitle03);
						break;
					case 3:
						caltitle = (TextView) mViewNow.findViewById(R.id.caltitle04);
						break;
					case 4:
						caltitle = (TextView) mViewNow.findViewById(R.id.caltitle05);
						break;
					case 5:
						caltitle = (TextView) mViewNow.findViewById(R.id.caltitle06);
						break;
					case 6:
						caltitle = (TextView) mViewNow.findViewById(R.id.caltitle07);
						break;
					}
					caltitle.setText(getText(ConstApp.WEEKNAME[w]));
					if (w==0) {
						caltitle.setBackgroundColor(FuncApp.mCalendertitlecolor);
						caltitle.setTextColor(FuncApp.mFont_WeekTitleSunColor);
					}else if (w==6) {
						caltitle.setBackgroundColor(FuncApp.mCalendertitlecolor);
						caltitle.setTextColor(FuncApp.mFont_WeekTitleSatColor);
					} else {
						caltitle.setBackgroundColor(FuncApp.mCalendertitlecolor);
						caltitle.setTextColor(FuncApp.mFont_WeekTitleColor);
					}
					caltitle.setWidth(setw+retrem[c]);
					setTextSize(caltitle);
				}

				RelativeLayout rllayout = (RelativeLayout) day.getParent();
				rllayout.getLayoutParams().width = setw+retrem[c];
				rllayout.getLayoutParams().height = ch;
				rllayout.setBackgroundResource(0);
				TextView calday = (TextView) ((View) day.getParent()).findViewById(R.id.calday);
				TextView daytext = (TextView) ((View) day.getParent()).findViewById(R.id.calcell);
				setTextSize(calday);
				
				// The calcell text is made fully transparent: it keeps the day number for touch
				// handling and day stepping, while calday shows the number the user sees.
				daytext.setTextColor(Color.parseColor("#00000000"));
				daytext.getLayoutParams().height = ch;
				daytext.getLayoutParams().width = setw+retrem[c];
				
				calday.getLayoutParams().height = ch;
				calday.getLayoutParams().width = setw+retrem[c];
				calday.setBackgroundResource(0);

				ImageView img = (ImageView) ((View) day.getParent()).findViewById(R.id.calcellimgrt);
				ImageView img2 = (ImageView) ((View) day.getParent()).findViewById(R.id.calcellimgrt2);
				ImageView img3 = (ImageView) ((View) day.getParent()).findViewById(R.id.calcellimgrt3);
				ImageView imgt = (ImageView) ((View) day.getParent()).findViewById(R.id.calcellimg);
				ImageView imgta = (ImageView) ((View) day.getParent()).findViewById(R.id.calcellimgt);
				ImageView imgtf = (ImageView) ((View) day.getParent()).findViewById(R.id.calcellimg3);
				imgta.setBackgroundResource(0);
				imgt.setBackgroundResource(0);
				img2.setBackgroundResource(0);
				img3.setBackgroundResource(0);
				// Icon slot sizes follow the row height: with ch 82 the right-hand icons are 27
				// high, calcellimgrt 27 wide and calcellimgrt3 16 wide, calcellimgt is 54 square,
				// and slots sized 0 stay hidden.
				img.getLayoutParams().height = ch / 3;
				img2.getLayoutParams().height = ch / 3;
				img3.getLayoutParams().height = ch / 3;
				img.getLayoutParams().width = ch / 3;
				img2.getLayoutParams().width = 0;
				img3.getLayoutParams().width = ch / 5;
				imgt.getLayoutParams().height = 0;
				imgta.getLayoutParams().height = ch * 2 / 3;
				imgtf.getLayoutParams().height = 0;
				imgt.getLayoutParams().width = 0;
				imgta.getLayoutParams().width = ch * 2 / 3;
				imgtf.getLayoutParams().width = 0;

				// q counts cells from the top left; the day number is q - startDay + 1, and cells
				// before day 1 or after lastDate stay blank. With startDay 2 and lastDate 31, q 2
				// shows 1, q 32 shows 31 and q 33 is blank.
				int q = c + r * mCellsId[r].length;
				int num = q - startDay + 1;
				if (q - startDay < 0 || lastDate + startDay - q <= 0) {

					// A blank cell is painted and its text and keyday tag emptied, so later text
					// comparisons skip it.
					setCalenColor(day, null, null, 0, 0, 0, 0, 0, 0, 0,
					null);

					day.setText("");
					calday.setText("");
					calday.setTag(R.string.keyday, "");
				} else {
					String str = UtilString.dateformat(year, month, num);
					if (col == 0) {
						col = tmpcal.get(Calendar.DAY_OF_WEEK);
					} else {
						col = col + 1;
						if (col > 7) {
							row = row + 1;
							col = 1;
						}
					}
					if (row == 0) {
						row = tmpcal.get(Calendar.WEEK_OF_MONTH);
					}

					String keyday = String.valueOf(num);
					day.setText(keyday);
					calday.setText(keyday);
					calday.setTag(R.string.keyday, keyday);

					setCalenColor(day, str, null, year, month, num, 0, 0, 0, w, null);

					// Passing the month list loaded above builds each day's entries in memory
					// instead of querying per cell.
					List<Todo> icons = getListSelecedAllTask(num,false,mTodoList);

					if (icons.size() > 0) {
						setCalenColor(day, str, new Todo(),year, month, num, col, row, lastday, w, icons);
					}
				}
			}
		}
	}

	/**
	 * Moves the cursor by mode, relabels the header, reloads the grid and rebuilds the day's list.
	 * Month steps wrap: month 12 with NEXTCAL becomes month 1 of the next year, month 1 with
	 * PREVCAL month 12 of the previous year.
	 */
	public void setData(int mode) {
		// Mark mode is switched off during the redraw so setToday, which calcFields reaches for
		// the cursor day, does not toggle a mark; it is restored at the end.
		mModeTmp = mMode;
		mMode = false;
		if (mode == NEXTCALNUM) {
			year = year + 1;
		}
		if (mode == PREVCALNUM) {
			year = year - 1;
		}
		if (mode == NEXTCAL) {
			month++;
			if (month >= 13) {
				year++;
				month = 1;
			}
		}
		if (mode == PREVCAL) {
			month--;
			if (month <= 0) {
				year--;
				month = 12;
			}
		}

		// Day 1 of the target month is enough for the year and month labels.
		mTmpcal = UtilString.toCalendar(year, month, 1, mTmpcal);
		String country = getResources().getConfiguration().locale
		.getCountry();
		// Country JP shows the year with 年 and the month number with 月; other countries show the
		// year and the full month name in the default locale.
		boolean isJp = country.equals("JP");

		TextView tv = (TextView) findViewById(R.id.txtyear);
		TextView tmonth = (TextView) findViewById(R.id.txtmonth);
		String s1;
		if (isJp) {
			s1 = new SimpleDateFormat("yyyy").format(mTmpcal.getTime());
			tv.setText(s1 + "年");
			s1 = new SimpleDateFormat("M").format(mTmpcal.getTime());
			tmonth.setText(s1 + "月");
		} else {
			tv.setText(new SimpleDateFormat("yyyy")
			.format(mTmpcal.getTime()));
			tmonth.setText(new SimpleDateFormat("MMMM").format(mTmpcal
			.getTime()));
		}
		setTextSize(tmonth);
		setTextSize(tv);
		
		calcFields();

		selectedTask();

		mMode = mModeTmp;
	}

	/**
	 * Builds the entries shown for one day of the displayed month: recurring items falling on it,
	 * stored entries for it and a health row from day events. With list null it queries that day
	 * itself, applying the pet filter unless FuncApp.mIsAllorOne and the search text; otherwise it
	 * filters the given month list in memory.
	 */
	private List<Todo> getListSelecedAllTask(int day, boolean bolReal, List<Todo> list) {

		List<Todo> rtn = new ArrayList<Todo>();

		String seleday = UtilString.dateformat(year, month, day);

		mTmpcal = UtilString.toCalendar(year, month, day,
		mTmpcal);
		int w = 0;
		int howmanyweek = 0;
		int weekinmonth = 0;
		// Weekday 1 to 7, week of month and weekday occurrence feed CalenUtil.chkCalen. If reading
		// them throws, day is clamped to the month's last day, both locally and in the field.
		try {
			w = mTmpcal.get(Calendar.DAY_OF_WEEK);
			howmanyweek = mTmpcal.get(Calendar.WEEK_OF_MONTH);
			weekinmonth = mTmpcal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
		} catch (Exception e) {
			mTmpcal = Calendar.getInstance();
			mTmpcal.set(year, month - 1, 1);
			day = mTmpcal.getActualMaximum(Calendar.DAY_OF_MONTH);
			this.day = day;
			seleday = UtilString.dateformat(year, month, day);
			mTmpcal.set(year, month - 1, this.day);
			w = mTmpcal.get(Calendar.DAY_OF_WEEK);
			howmanyweek = mTmpcal.get(Calendar.WEEK_OF_MONTH);
			weekinmonth = mTmpcal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
		}

		mTmpcal = UtilString.toCalendar(year, month, day,
		mTmpcal);
		int setYear = year;
		int setMonth = month;
		int actualMaximum = mTmpcal.getActualMaximum(Calendar.DAY_OF_MONTH);

		List<Todo> tmpTodoList = null;
		if (list != null) {
			tmpTodoList = list;
		} else {
			String wheres = "";
			wheres += "hiduke = ?";
			if (!FuncApp.mIsAllorOne) {
				wheres += " AND idpet = " + FuncApp.mPet;
			}
			if (!mSeekString.equals("")) {
				// search text goes into SQL literals
				String seek = mSeekString.replace("'", "''");
				wheres += " AND (title like '%" + seek + "%'";
				wheres += " OR content like '%" + seek + "%')";
			}
			String[] wargs = { seleday };
			tmpTodoList = mTodoDao.list(wheres, wargs, "idpet,hiduke,priority,jikanfrom,_id");
		}

		List<Osirase> lstOsi = mOsiraseList;

		if (lstOsi != null) {
			Iterator<Osirase> itO = lstOsi.iterator();
			while (itO.hasNext()) {
				Osirase osirase = itO.next();
				boolean bolPet = false;
				if (!FuncApp.mIsAllorOne) {
					if (osirase.getIdpet() == FuncApp.mPet) {
						bolPet = true;
					}
				} else {
					bolPet = true;
				}
				if (bolPet) {
					boolean add = CalenUtil.chkCalen(osirase, setYear,setMonth, day, w, howmanyweek, weekinmonth, actualMaximum);
					if (add) {

						Todo todo = new Todo();
						todo.setRowid(osirase.getRowid() * -1);
						todo.setTitle(osirase.getTitle());
						todo.setIdpet(osirase.getIdpet());
						todo.setIdosirase(osirase.getRowid());
						todo.setHiduke(seleday);
						todo.setJikanFrom(osirase.getJikanFrom());
						todo.setJikanTo(osirase.getJikanTo());
						todo.setIcon(osirase.getIcon());

						Iterator<Todo> it = tmpTodoList.iterator();
						while (it.hasNext()) {
							Todo c = it.next();
							if (c.getHiduke().equals(seleday)) {
								if (c.getIdosirase().equals(osirase.getRowid())) {
									todo = c;
									break;
								}
							}
						}
						rtn.add(todo);
					}
				}
			}
		}

		// A stored entry is added only if its idosirase matches none of the loaded recurring
		// items; linked entries appear solely through the loop above, when their item falls on the
		// day.
		if (tmpTodoList != null) {
			Iterator<Todo> it = tmpTodoList.iterator();
			while (it.hasNext()) {
				Todo todo = it.next();
				boolean bolPet = false;
				if (!FuncApp.mIsAllorOne) {
					if (todo.getIdpet() == FuncApp.mPet) {
						bolPet = true;
					}
				} else {
					bolPet = true;
				}
				if (bolPet) {
					if (todo.getHiduke().equals(seleday)) {

						boolean bs = false;
						if (lstOsi != null) {
							Iterator<Osirase> itO = lstOsi.iterator();
							while (itO.hasNext()) {
								Osirase osirase = itO.next();
								if (todo.getIdosirase().equals(osirase.getRowid())) {
									bs = true;
									break;
								}
							}
						}
						if (bs == false) {
							rtn.add(todo);
						}
					}
				}
			}
		}
		
		// Each day event on the day that yields text from FuncApp.getHealthContent or
		// FuncApp.outKibunString becomes a row with rowid -99999 and sports U, put at the front;
		// listOnItemClickListener opens DayTaijyuActivity for such rows.
		Iterator<Dayevent> itE = mDayeventlist.iterator();
		while (itE.hasNext()) {
			Dayevent dayevent = itE.next();
			boolean bolPet = false;
			if (!FuncApp.mIsAllorOne) {
				if (dayevent.getIdpet() == FuncApp.mPet) {
					bolPet = true;
				}
			} else {
				bolPet = true;
			}
			if (bolPet) {
				if (dayevent.getHiduke().equals(seleday)) {

					String title = FuncApp.getHealthContent(this,dayevent, false).toString();
					String content = FuncApp.outKibunString(dayevent);

					if (!(title + content).equals("")) {
						Todo todo = new Todo();
						todo.setRowid(-99999L);
						todo.setIdpet(dayevent.getIdpet());
						todo.setSports("U");
						todo.setHiduke(dayevent.getHiduke());
						todo.setTitle(title);
						todo.setContent(content);
						rtn.add(0, todo);
					}
				}
			}
		}

		// Pet id decides first. For one pet, a row -5 at 09:00 sorts before a row 12 at 07:00, and
		// two stored rows are ordered by jikanFrom compared as strings.
		Collections.sort(rtn, new Comparator<Todo>() {
			public int compare(Todo a, Todo b) {
				int retComp = a.getIdpet() - b.getIdpet();
				if (retComp == 0) {
					// Entries with a negative rowid (health, recurring) come first, then by start time.
					if (a.getRowid() < 0 && b.getRowid() >= 0) {
						retComp = -1;
					} else if (b.getRowid() < 0 && a.getRowid() >= 0) {
						retComp = 1;
					} else {
						retComp = a.getJikanFrom().compareTo(b.getJikanFrom());
					}
				}
				return retComp;
			}
		});

		return rtn;
	}

	/**
	 * Reorders by priority "1", "2" then "3", keeping input order within each; rows with any other
	 * priority are left out, and null input returns null. Example: priorities 3, 1, 1, 5 give 1,
	 * 1, 3.
	 */
	public static List<Todo> sortTodo(List<Todo> rtn) {
		List<Todo> rtnsort = new ArrayList<Todo>();
		if (rtn != null) {
			for (int p = 1; p <= 3; p++) {
				Iterator<Todo> it1 = rtn.iterator();
				while (it1.hasNext()) {
					Todo tododay = it1.next();
					if (String.valueOf(p).equals(tododay.getPriority())) {
						rtnsort.add(tododay);
					}
				}
			}
		} else {
			return null;
		}
		return rtnsort;
	}

	/**
	 * Lists the day's photos, filtered by content search and by pet unless FuncApp.mIsAllorOne,
	 * ordered by hiduke, jikana and _id. Rows whose APPDIR backid .jpg file is missing are
	 * dropped, so indexes into this list cover only pictures with a file.
	 */
	private List<Photo> getListSelecedAllPhoto(int day) {
		List<Photo> rtn = new ArrayList<Photo>();
		final String seleday = UtilString.dateformat(year, month, day);

		String wheres = "";
		if (mSeekString.equals("")) {
			wheres = "hiduke = ?";
		} else {
			// search text goes into SQL literals
			String seek = mSeekString.replace("'", "''");
			wheres = "hiduke = ? AND content like '%" + seek + "%'";
		}
		if (!FuncApp.mIsAllorOne) {
			wheres += " and idpet = " + FuncApp.mPet;
		}

		String[] wargs = { seleday };
		List<Photo> list = mPhotoDao.list(wheres,wargs, "hiduke,jikana,_id");

        if (list.size()>0) {
			for (int j = 0; j < list.size(); j++) {
				String strpath = APPDIR + list.get(j).getBackid() + ".jpg";
				File fo = new File(strpath);
				if (fo.exists()) {
					rtn.add(list.get(j));
				}
			}
		}
		return rtn;
	}
	
	/**
	 * Rebuilds the selected day's entry list, its count label and the photo gallery, and returns
	 * the entries. mPhoto is re-pointed to the gallery item with the same rowid, else to the first
	 * item, else to an empty Photo.
	 */
	public List<Todo> selectedTask() {
		
		final String seleday = UtilString.dateformat(year, month, day);

		List<Todo> tododay = getListSelecedAllTask(day,true,null);

		// Collections.sort is stable, so this pet-only ordering keeps the order
		// getListSelecedAllTask produced within each pet.
		Collections.sort(tododay, new Comparator<Todo>() {
			public int compare(Todo a, Todo b) {
				return a.getIdpet() - b.getIdpet();
			}
		});

		List<Photo> listPhoto = getListSelecedAllPhoto(day);
		mAdapter = new ImageAdapter(this, listPhoto, seleday);
		mGallery.setAdapter(mAdapter);
		// The gallery is hidden on days without photos.
		if (listPhoto.size()>0) {
			mGallery.setVisibility(View.VISIBLE);
		}else{
			mGallery.setVisibility(View.GONE);
		}

		mAdapterTodo = new TodoListAdapter(
        this, R.layout.mainlist_row,tododay,FuncApp.mIsAllorOne);
		mListTaskView.setAdapter(mAdapterTodo);

		if (mAdapterTodo != null) {
			mTxttodaysum.setText(String.valueOf(mAdapterTodo.getCount()) + " " + getText(R.string.note)); 
		}
		
		if (mPhoto != null) {
			if (mPhoto != null && mPhoto.getRowid() != null) {
				for (int i = 0; i < mAdapter.getCount(); i++) {
					if (mPhoto.getRowid().equals(mAdapter.getItem(i).getRowid())) {
						mPhoto = mAdapter.getItem(i);
						break;
					}
				}
			} else {
				if (mAdapter.getCount() > 0) {
					mPhoto = mAdapter.getItem(0);
				} else {
					mPhoto = new Photo();
				}
			}
		} else {
			if (mAdapter.getCount() > 0) {
				mPhoto = mAdapter.getItem(0);
			} else {
				mPhoto = new Photo();
			}
		}
		return tododay;
	}

	/**
	 * Saves the cursor date, the side flag and the current entry's rowid, with -1 standing for no
	 * saved entry.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("mIsLeftImage", mIsLeftImage);

		if (mTodo != null && mTodo.getRowid() != null) {
			outState.putLong("rowid", mTodo.getRowid());
		} else {
			outState.putLong("rowid", -1L);
		}
		outState.putInt("year", year);
		outState.putInt("month", month);
		outState.putInt("day", day);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Restores what onSaveInstanceState wrote; the onResume that follows redraws through init at
	 * the restored date.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mIsLeftImage = savedInstanceState.getBoolean("mIsLeftImage");
		long rowid = savedInstanceState.getLong("rowid");
		if (rowid >= 0) {
			mTodo = mTodoDao.load(rowid);
		} else {
			mTodo = new Todo();
		}
		year = savedInstanceState.getInt("year");
		month = savedInstanceState.getInt("month");
		day = savedInstanceState.getInt("day");

	}

	private void setGallery() {

		String seleday = UtilString.dateformat(year, month, day);

		List<Photo> listPhoto = getListSelecedAllPhoto(day);
		mAdapter = new ImageAdapter(this, listPhoto, seleday);
		mGallery.setAdapter(mAdapter);
	}
	
	/**
	 * Rebuilds the gallery and selects the photo whose file path equals strpath, or position 0
	 * when none matches.
	 */
	private void setGalleryPos(String strpath) {

		String seleday = UtilString.dateformat(year, month, day);
		List<Photo> listPhoto = getListSelecedAllPhoto(day);
		mAdapter = new ImageAdapter(this, listPhoto, seleday);
		mGallery.setAdapter(mAdapter);
		int pos = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			if (strpath.equals(APPDIR + mAdapter.getItem(i).getBackid()
			+ ".jpg")) {
				pos = i;
				break;
			}
		}
		mGallery.setSelection(pos);
	}

	/**
	 * Handles results by request code; the checks are independent, so more than one branch may run
	 * for one call. New photos first get a Photo row whose backid is getMaxId() + 1, 42 after 41,
	 * and then the file APPDIR plus backid plus .jpg.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mStatePhoto = SELECT_NO_PHOTO;
		// Cleared so the onResume that follows does not ask for the password.
		mIsHomeBtn = false;


		// The clip screen leaves its output in TRIMFILE; it replaces the current photo's file at
		// quality 100 and refreshes the picture dialog.
		if (resultCode == RESULT_OK && requestCode == UtilImage.REQUEST_CLIP) {
			File file = new File(APPDIR + TRIMFILE);
			if (file.exists()) {
				String str = APPDIR + mPhoto.getBackid() + ".jpg";
				mOpts = new BitmapFactory.Options();
				Bitmap bft = UtilImage.sampleSizeOpenBitmap(APPDIR + TRIMFILE,1,mOpts);
				UtilImage.savePicture(bft, str, 100);
				createThumbnail(mPhoto);
				setImageViewFromFile(mImageviewPictured,bft);
			}
		}

		if (resultCode == RESULT_OK && requestCode == PHOTOS_ID) {
			try {
				if (data != null && data.getData() != null) {
					Bitmap bitmap = UtilImage.sampleSizeOpenBitmap(UtilImage.getMediaPath(data.getData(), MainActivity.this), 1, mOpts);
					if (bitmap == null) {
						bitmap = UtilImage.sampleSizeOpenBitmap(APPDIR + "ini.jpg", 1, mOpts);
					}
				} else {
					UtilImage.sampleSizeOpenBitmap(APPDIR + "ini.jpg", 1, mOpts);
				}
			} catch (Exception e) {
				Log.e("error -- ", e.toString(), e);
			}
		}

		// A new camera photo: the row is saved first so its backid, the selected date, the time as
		// HH:mm and the current pet are stored before the file is written.
		if (resultCode == RESULT_OK && (requestCode == PHOTON_ID || requestCode == PHOTO_ID)) {
			try {
				String seleday = UtilString.dateformat(year, month, day);

				mPhoto = new Photo();
				mPhoto.setHiduke(seleday);
				mPhoto.setBackid(mPhotoDao.getMaxId() + 1);
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat sdfJikan = new SimpleDateFormat("HH:mm");
				mPhoto.setJikana(sdfJikan.format(cal.getTime()));
				mPhoto.setIdpet(FuncApp.mPet);

				mPhoto = mPhotoDao.save(mPhoto);

				mOpts.inPreferredConfig = Bitmap.Config.RGB_565;
				String str = "";

				// System camera: the returned media path is used when there is one, otherwise
				// ini.jpg, the EXTRA_OUTPUT target.
				if (requestCode == PHOTON_ID) {
					Bitmap resultBitmap = null;
					if (data != null && data.getData() != null) {

						if (UtilImage.getMediaPath(data.getData(),MainActivity.this) != null) {
							resultBitmap = UtilImage.sampleSizeOpenBitmap(UtilImage.getMediaPath(data.getData(), MainActivity.this),mOpts);
						} else {
							resultBitmap = UtilImage.sampleSizeOpenBitmap(APPDIR + "ini.jpg", mOpts);
						}
					} else {
						resultBitmap = UtilImage.sampleSizeOpenBitmap(APPDIR + "ini.jpg", mOpts);
					}

					str = APPDIR + mPhoto.getBackid() + ".jpg";
					UtilImage.savePicture(resultBitmap, str, mCompresssize);
					createThumbnail(mPhoto);
				} else {
					// CameraActivity: ini.jpg is decoded, rotated 90 degrees in portrait, deleted,
					// and saved under the new name at mCompresssize.
					String strpng1 = APPDIR + "ini.jpg";
					String strpng2 = APPDIR + mPhoto.getBackid() + ".jpg";
					FileInputStream inputStream1 = new FileInputStream(strpng1);
					mBitmap = BitmapFactory.decodeStream(inputStream1, null,null);
					inputStream1.close();
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						Matrix matrix = new Matrix();
						matrix.setRotate(90);
						mBitmap = Bitmap.createBitmap(mBitmap, 0, 0,mBitmap.getWidth(), mBitmap.getHeight(), matrix,false);
					}
					UtilEtc.deleteFile(strpng1);
					UtilImage.savePicture(mBitmap, strpng2, mCompresssize);
					createThumbnail(mPhoto);
				}
				// onResume uses this path to select the new photo after its redraw.
				mPhotoPath = APPDIR + mPhoto.getBackid() + ".jpg";
				setGallery();

			} catch (Exception e) {
				Log.e("error -- ", e.toString(), e);
			}
		}

		// Picked image: decoded at sample size 2 first; if that yields under 250,000 pixels, e.g.
		// 500 x 400 = 200,000, it is decoded again at sample size 1 from a newly opened stream,
		// since the first stream is already closed.
		if (resultCode == RESULT_OK && requestCode == GALLERY_ID) {
			try {
				String seleday = UtilString.dateformat(year, month, day);

				mPhoto = new Photo();
				mPhoto.setHiduke(seleday);
				mPhoto.setBackid(mPhotoDao.getMaxId() + 1);
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat sdfJikan = new SimpleDateFormat("HH:mm");
				mPhoto.setJikana(sdfJikan.format(cal.getTime()));
				mPhoto.setIdpet(FuncApp.mPet);

				mPhoto = mPhotoDao.save(mPhoto);

				Uri originalUri = data.getData();
				InputStream is = this.getContentResolver().openInputStream(originalUri);
				mOpts.inPreferredConfig = Bitmap.Config.RGB_565;
				mBitmap = UtilImage.sampleSizeOpenBitmap(is, 2, mOpts);

				is.close();
				if (mBitmap.getWidth() * mBitmap.getHeight() < 250000) {
					mOpts.inPreferredConfig = Bitmap.Config.RGB_565;
					mOpts.inSampleSize = 1;
					InputStream is1 = this.getContentResolver().openInputStream(originalUri);
					mBitmap = UtilImage.sampleSizeOpenBitmap(is1, 1, mOpts);
					is1.close();
				}

				String str = APPDIR + mPhoto.getBackid() + ".jpg";
				UtilFile.deleteFile(str);
				UtilImage.savePicture(mBitmap, str,mCompresssize);
				createThumbnail(mPhoto);
				setGallery();
			} catch (Exception e) {
				Log.e("error -- ", e.toString(), e);
			}
		}

		// GALLERYN_ID makes a new Photo row while GALLERYS_ID reuses mPhoto. Both write backid
		// plus a.jpg at quality 70 and a thumbnail backid plus as.jpg at a third of the size and
		// quality 30, then rebuild the gallery and close mDialog.
		if (resultCode == RESULT_OK && (requestCode == GALLERYN_ID || requestCode == GALLERYS_ID)) {
			try {
				Uri originalUri = data.getData();
				InputStream is = this.getContentResolver().openInputStream(originalUri);
				mOpts.inPreferredConfig = Bitmap.Config.RGB_565;
				mBitmap = UtilImage.sampleSizeOpenBitmap(is, 2, mOpts);
				is.close();
				
				if (mBitmap.getWidth() * mBitmap.getHeight() < 250000) {
					mOpts.inPreferredConfig = Bitmap.Config.RGB_565;
					mOpts.inSampleSize = 1;
					InputStream is1 = this.getContentResolver().openInputStream(originalUri);
					mBitmap = UtilImage.sampleSizeOpenBitmap(is1, 1, mOpts);
					is1.close();
				}
				
				String seleday = UtilString.dateformat(year, month, day);
				if (requestCode == GALLERYN_ID) {
					mPhoto = new Photo();
					mPhoto.setHiduke(seleday);
					mPhoto.setBackid(mPhotoDao.getMaxId() + 1);
				}
				mPhoto.setIdpet(FuncApp.mPet);
				mPhoto = mPhotoDao.save(mPhoto);
				String str = APPDIR + mPhoto.getBackid() + "a.jpg";
				UtilFile.deleteFile(str);
				// The old file was deleted just above, so opening in append mode still starts from
				// an empty file.
				FileOutputStream os = new FileOutputStream(str, true);
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, os);
				os.close();

				// サムネイル作成
				str = APPDIR + mPhoto.getBackid() + "as.jpg";
				UtilFile.deleteFile(str);
				Bitmap bttmp = UtilImage.sampleSizeOpenBitmap(APPDIR + mPhoto.getBackid() + "a.jpg",mOpts);
				mBitmap = bttmp;
				mBitmap = UtilImage.fitImage(bttmp,
				bttmp.getWidth() / 3,
				mBitmap.getHeight() / 3, null, false);
				os = new FileOutputStream(str, true);
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 30, os);
				os.close();

				setGallery();
				mDialog.dismiss();
			} catch (Exception e) {
				Log.e("error -- ", e.toString(), e);
			}
		}

		if (requestCode == CALENVIEW_ID) {
			setData(INICAL);
		}
		if (requestCode == TASKVIEW_ID) {
			setData(INICAL);
		}

		// KEY_ROWID must hold a numeric string; the loaded entry's rowid is saved as calenid_key
		// and the month redrawn.
		if (requestCode == TODO_ID && resultCode == RESULT_OK
		|| requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				String strRowid = extras.getString(KEY_ROWID);
				long rowid = Long.valueOf(strRowid);
				mTodo = mTodoDao.load(rowid);
				if (mTodo != null) {
					Editor editor = sharedPreferences.edit();
					editor.putLong("calenid_key", mTodo.getRowid());
					editor.commit();
				}
				setData(INICAL);
			}
		}

		// After settings: FuncApp is reloaded, the storage folder is renamed between the plain and
		// the dot-prefixed APPNAME folder according to FuncApp.mIsGallerydisp when the source
		// exists, the standby setting is applied again and the grid redrawn through calcFields.
		if (requestCode == PREFERENCE_ID) {
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			mScreen = sharedPreferences.getString("screen_key", "2");

			FuncApp.getSharedPreferences(sharedPreferences,this);
			try {
				if (FuncApp.mIsGallerydisp) {
					File f1 = new File(Environment
					.getExternalStorageDirectory().getPath()
					+ "/." + APPNAME + "/");
					if (f1.exists()) {
						File f2 = new File(Environment
						.getExternalStorageDirectory()
						.getPath()
						+ "/" + APPNAME + "/");
						f1.renameTo(f2);
					}
				} else {
					File f2 = new File(Environment.getExternalStorageDirectory()
					.getPath()
					+ "/" + APPNAME + "/");
					if (f2.exists()) {
						File f1 = new File(Environment.getExternalStorageDirectory()
						.getPath()
						+ "/." + APPNAME + "/");
						f2.renameTo(f1);
					}
				}
			} catch (Exception e) {
				Log.e("DEBUGTAG", "createFile Exception", e);
			}

			UtilEtc.doStandby(MainActivity.this, FuncApp.mStandbyoff_key);
			calcFields();
		}

		if (requestCode == BOOK_ID) {
			setData(INICAL);
			mAdapter.notifyDataSetChanged();
		}

		// Result codes 98 and 97 reload FuncApp settings; 97 also shows the successapprove
		// message.
		if (resultCode == 98) {
			FuncApp.getSharedPreferences(sharedPreferences,this);
		}
		if (resultCode == 97) {
			FuncApp.getSharedPreferences(sharedPreferences,this);
			Toast.makeText(this, getText(R.string.successapprove), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * The active mark slot is shown with a leading bullet.
	 */
	private void setMarkButtonText() {
		if (mMarkMode == 1) {
			mButtonMark.setText("●" + getText(R.string.mark));
			mButtonMark2.setText("" + getText(R.string.mark2));
		} else {
			mButtonMark.setText("" + getText(R.string.mark));
			mButtonMark2.setText("●" + getText(R.string.mark2));
		}
	}

	/**
	 * Adds search (id 0), settings, password (4), import/export (6), recovery (8) and battery (15)
	 * items; onMenuItemSelected dispatches on these ids.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		menu.add(0, 0, 0, R.string.todosearch).setIcon(
		android.R.drawable.ic_menu_search);

		menu.add(0, PREFERENCE_ID, 0, R.string.setting).setIcon(
			android.R.drawable.ic_menu_preferences);
		
		menu.add(0, 4, 0, R.string.password).setIcon(R.drawable.password);

		menu.add(0, 6, 0, R.string.impexp).setIcon(
		android.R.drawable.ic_menu_upload);
		menu.add(0, 8, 0, R.string.recovery).setIcon(
		android.R.drawable.ic_menu_directions);

		menu.add(0, 15, 0, R.string.battery).setIcon(android.R.drawable.ic_dialog_info);

		return true;
	}

	/**
	 * Dispatches on the menu id and returns true for every item.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);
		switch (item.getItemId()) {
		case 0:

			// Search dialog prefilled with the current text; OK stores the text and redraws
			// through seekDialogClickListener.
			mDialog = new Dialog(this);
			mDialog.setContentView(R.layout.dialogtag);
			mDialog.setTitle(R.string.tagtitle);

			mTableLayoutTitle = (TableRow) mDialog
			.findViewById(R.id.TableRowTitle);
			mTableLayoutTitle.setBackgroundColor(FuncApp.mBuyMainBackColor);

			mEditTextTag = (EditText) mDialog.findViewById(R.id.EditTextTag);
			mEditTextTag.setText(mSeekString);

			Button okButton = (Button) mDialog.findViewById(R.id.BtnRegist);
			Button buttonCancel = (Button) mDialog.findViewById(R.id.BtnCancel);
			okButton.setOnClickListener(seekDialogClickListener);
			buttonCancel.setOnClickListener(cancelDialogClickListener);

			mDialog.show();

			break;

		case 1:
			firstClick();
			break;

		case PREFERENCE_ID:
			Intent intentActivity = new Intent(this, PreferenceAppActivity.class);
			startActivityForResult(intentActivity, PREFERENCE_ID);
			break;

		case 3:

			// Mark mode: loads the saved mark from FuncApp and adds the daymark panel to
			// marklayout; until its close button is pressed, each selected day toggles that mark
			// in setToday.
			mMode = true;
			mMarkMode = 1;
			mMarkId = FuncApp.mMarkId;
			mMarkPos = FuncApp.mMarkPos;
			LinearLayout dayeditl = (LinearLayout) findViewById(R.id.marklayout);

			LinearLayout linearMark = (LinearLayout) LayoutInflater
			.from(this).inflate(R.layout.daymark, null);

			mMarkSample = (ImageView) linearMark.findViewById(R.id.marksample);
			mMarkSample.setImageResource(getResources().getIdentifier(mMarkId,
			"drawable", getPackageName()));

			mButtonMark = (Button) linearMark.findViewById(R.id.BtnMark);
			mButtonMark.setOnClickListener(markClickListener);
			mButtonMark2 = (Button) linearMark.findViewById(R.id.BtnMark2);
			mButtonMark2.setOnClickListener(markClickListener);

			setMarkButtonText();

			Button buttonSiueru = (Button) linearMark
			.findViewById(R.id.BtnMarkClose);
			buttonSiueru.setOnClickListener(removeMarkClickListener);

			dayeditl.addView(linearMark);

			break;

		case 4:
			passwordSettingClick();

			break;

		case 6:
			// The chooser opens on index 2, LIST_CLOUD; selectitem follows each tap and OK acts on
			// its last value. Export and import each ask once more, then start FileWriteReqTask or
			// FileReqTask, kept in mTaskw and mTask so onPause can cancel them.
			selectitem = 2;
			AlertDialog.Builder dialog3 = new AlertDialog.Builder(MainActivity.this);
			dialog3.setTitle(R.string.impexp);
			dialog3.setSingleChoiceItems(R.array.impexp_entries, selectitem,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					selectitem = which;
				}
			});
			// OK時の処理
			dialog3.setPositiveButton("OK",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (selectitem) {
					case LIST_EXPORT:
						AlertDialog.Builder d2 = new AlertDialog.Builder(
						MainActivity.this);
						d2.setTitle(R.string.exp);
						d2.setMessage(APPDIR

						+ getText(R.string.exportmsg)
						+ "");
						d2.setPositiveButton("OK",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mTaskw = new FileWriteReqTask(MainActivity.this);
								mTaskw.execute();
							}
						});
						d2.create().show();

						break;
					case LIST_IMPORT:
						AlertDialog.Builder d = new AlertDialog.Builder(
						MainActivity.this);
						d.setTitle(R.string.imp);
						d.setMessage(APPDIR

						+ getText(R.string.importmsg)
						);
						d.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mTask = new FileReqTask(MainActivity.this);
								mTask.execute();
							}
						});
						d.create().show();

						break;

					case LIST_CLOUD:

						UtilNetCmn.netbackupCmn(MainActivity.this, "ONESYOLOG.db", MainActivity.ZIPDIR,
						MainActivity.APPDIR, MainActivity.APPNAME,
						"info.androidx.onesyologf");

						break;

					}
				}
			});
			dialog3.setNegativeButton("Cancel",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Noの場合の処理
				}
			});
			dialog3.create().show();
			break;

		case 7:

			copytoSdcard();
			break;
		case 8:

			recoverSdcard();
			break;

		case 9:
			UtilNetCmn.netbackupCmn(this, "ONESYOLOG.db", MainActivity.ZIPDIR,
			MainActivity.APPDIR, MainActivity.APPNAME,
			"info.androidx.onesyologf");
			break;

		case 15:
			UtilEtcCmn.checkPowerPermission(this);
			break;

		default:
			break;
		}
		return true;
	}

	/**
	 * Redraws the whole screen through init, so the grid, list and gallery follow the current
	 * FuncApp.mPet.
	 */
	@Override
	public void selectPet() {
			init();
	}
	
	/**
	 * Asks which direction to copy, then asks again before running FileSdToOutTask or
	 * FileSdFromOutTask with APPNAME.
	 */
	private void copytoSdcard() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
		dialog.setTitle(R.string.sdcopy);
		dialog.setMessage(R.string.sdcopysummary);
		dialog.setPositiveButton(R.string.sdcopytoout,
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				AlertDialog.Builder dialogt2 = new AlertDialog.Builder(
				MainActivity.this);
				dialogt2.setTitle(R.string.sdcopy);
				dialogt2.setMessage(R.string.sdcopytoout);

				// OKの時の処理
				dialogt2.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						new FileSdToOutTask(MainActivity.this,
						MainActivity.APPNAME).execute();
					}
				});
				dialogt2.create().show();

			}
		});
		dialog.setNegativeButton(R.string.sdcopyfromout,
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				AlertDialog.Builder dialogt3 = new AlertDialog.Builder(
				MainActivity.this);
				dialogt3.setTitle(R.string.sdcopy);
				dialogt3.setMessage(R.string.sdcopyfromout);

				// OKの時の処理
				dialogt3.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
					int which) {
						new FileSdFromOutTask(MainActivity.this,MainActivity.APPNAME).execute();
					}
				});
				dialogt3.create().show();

			}
		});
		dialog.setCancelable(true);
		dialog.create().show();

	}

	/**
	 * Shows the recovery choice with the previous-backup option preselected; OK continues in
	 * okRecoverDialogClickListener.
	 */
	private void recoverSdcard() {

		mDialog = new Dialog(this);
		mDialog.setContentView(R.layout.dialogrecover);
		mDialog.setTitle(getText(R.string.recovery));
		mRadioRecover = (RadioGroup) mDialog.findViewById(R.id.radioRecover);
		mRadioRecover.check(R.id.radioRecover1);
		Button okButton = (Button) mDialog.findViewById(R.id.BtnOk);
		Button buttonCancel = (Button) mDialog.findViewById(R.id.BtnCancel);
		okButton.setOnClickListener(okRecoverDialogClickListener);
		buttonCancel.setOnClickListener(cancelDialogClickListener);
		mDialog.show();

	}

	/**
	 * Called back by DialogMark; for NUM_MARK the sample image, the mark id and its position
	 * follow the chosen mark, and other modes are ignored.
	 */
	@Override
	public void execMark(String markId, int mode) {
		if (mode == NUM_MARK) {
			mMarkSample.setImageResource(getResources().getIdentifier(markId, "drawable", getPackageName()));
			mMarkId = markId;
			mMarkPos = FuncApp.getImagePos(markId);
		}
	}

	/**
	 * Asks for the password when one is set and the user has not logged in within this process or
	 * has come back after leaving. The answer arrives in execCalc with NUM_PASSINPUT; cancelling
	 * reaches backCalc, which finishes the activity.
	 */
	private void passwordInputClick() {
		if ((!bolLogin || mIsHomeBtn) && !FuncApp.mPassword.equals("")) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			FuncApp.getSharedPreferences(sharedPreferences, MainActivity.this);
			DialogCalc dg = new DialogCalc(MainActivity.this, "",
			NUM_PASSINPUT, false, getText(R.string.password).toString());
			dg.setEmpty(true);
			dg.show();
		}
	}

	/**
	 * Opens the password setting dialog. Each button keeps its value in its tag and shows *** when
	 * a password exists; both start empty otherwise.
	 */
	private void passwordSettingClick() {
		UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
		FuncApp.getSharedPreferences(sharedPreferences, MainActivity.this);

		mDialog = new Dialog(this);
		mDialog.setContentView(R.layout.passset);
		mDialog.setTitle(getText(R.string.passwordsettingtitle));

		TableRow tableRowTitle = (TableRow) mDialog.findViewById(R.id.TableRowTitle);
		tableRowTitle.setBackgroundColor(FuncApp.mBuyMainBackColor);

		mBtnPass = (Button) mDialog.findViewById(R.id.BtnPass);
		mBtnPass.setOnClickListener(numberClickListener);
		mBtnRepass = (Button) mDialog.findViewById(R.id.BtnRepass);
		mBtnRepass.setOnClickListener(numberClickListener);

		if (FuncApp.mPassword.equals("")) {
			mBtnPass.setTag("");
			mBtnRepass.setTag("");
			mBtnPass.setText("");
			mBtnRepass.setText("");
		} else {
			mBtnPass.setTag(FuncApp.mPassword);
			mBtnRepass.setTag(FuncApp.mPassword);
			mBtnPass.setText("***");
			mBtnRepass.setText("***");
		}

		Button okButton = (Button) mDialog.findViewById(R.id.BtnOk);
		Button buttonCancel = (Button) mDialog.findViewById(R.id.BtnCancel);
		okButton.setOnClickListener(okPassSettingDialogClickListener);
		buttonCancel.setOnClickListener(cancelDialogClickListener);
		mDialog.show();
	}

	private OnClickListener cancelDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			mDialog.dismiss();
		}
	};
	
	private View.OnClickListener cancelDialogInputClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			mDialogInput.dismiss();
		}
	};

	// OK button of the password setting dialog
	private OnClickListener okPassSettingDialogClickListener = new View.OnClickListener() {
		// Saves password_key only when both entries match; two empty entries store an empty
		// password, which turns the prompt off. On a mismatch a message appears and the dialog
		// stays open.
		public void onClick(View v1) {
			String strpass1 = mBtnPass.getTag().toString();
			String strpass2 = mBtnRepass.getTag().toString();

			if (strpass1.equals(strpass2)) {
				// パスワード保存
				Editor editor = sharedPreferences.edit();
				editor.putString("password_key", mBtnPass.getTag()
				.toString());
				editor.commit();

				FuncApp.getSharedPreferences(sharedPreferences, MainActivity.this);

				mDialog.dismiss();
			} else {
				AlertDialog.Builder d2 = new AlertDialog.Builder(
				MainActivity.this);
				d2.setTitle(getText(R.string.passwordsettingtitle));
				d2.setMessage(R.string.passwordconfirm);
				d2.create().show();
			}
		}
	};

	/**
	 * Opens the number pad for the first or the repeated entry; execCalc writes the result back
	 * into that button.
	 */
	private OnClickListener numberClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (v == mBtnPass) {
				DialogCalc dg = new DialogCalc(MainActivity.this, "",
				NUM_PASS, false, getText(R.string.password).toString());
				dg.setEmpty(true);
				dg.show();
			}
			if (v == mBtnRepass) {
				DialogCalc dg = new DialogCalc(MainActivity.this, "",
				NUM_REPASS, false, getText(
				R.string.password).toString());
				dg.setEmpty(true);
				dg.show();
			}

		}
	};

	// Mark の設定画面表示
	private OnClickListener markClickListener = new View.OnClickListener() {
		// Picks slot 1 for the first mark button and slot 2 for any other, then opens DialogMark
		// at the current mark's position.
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			if (v == mButtonMark) {
				mMarkMode = 1;
			} else {
				mMarkMode = 2;
			}
			setMarkButtonText();
			new DialogMark(MainActivity.this, FuncApp.getImagePos(mMarkId), NUM_MARK).show();
		}
	};

	// Mark の保存と終了
	private OnClickListener removeMarkClickListener = new View.OnClickListener() {
		// Saves the chosen mark id and position, ends mark mode and removes the panel.
		public void onClick(View v1) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Editor editor = sharedPreferences.edit();
			editor.putInt("mMarkPos", mMarkPos);
			editor.putString("mMarkId", mMarkId);
			editor.commit();

			FuncApp.getSharedPreferences(sharedPreferences, MainActivity.this);

			mMode = false;
			LinearLayout linearlayout = (LinearLayout) findViewById(R.id.marklayout);
			linearlayout.removeAllViews();

		}
	};

	/**
	 * NUM_PASS and NUM_REPASS store the entered string as the button tag and show it as text.
	 * NUM_PASSINPUT accepts when either str2 or str equals the saved password; otherwise, or on an
	 * exception, the activity finishes.
	 */
	@Override
	public void execCalc(String str2, String str, int mode) {
		if (mode == NUM_PASS) {
			if (str.equals("")) {
				str = "";
			}
			mBtnPass.setTag(str);
			if (str.equals("")) {
				mBtnPass.setText("");
			} else {
				mBtnPass.setText(str);
			}
		}
		if (mode == NUM_REPASS) {
			if (str.equals("")) {
				str = "";
			}
			mBtnRepass.setTag(str);
			if (str.equals("")) {
				mBtnRepass.setText("");
			} else {
				mBtnRepass.setText(str);
			}
		}
		if (mode == NUM_PASSINPUT) {
			try {
				if (FuncApp.mPassword.equals(str2)) {
					bolLogin = true;
				} else {
					if (FuncApp.mPassword.equals(str)) {
						bolLogin = true;
					} else {
						finish();
					}
				}
			} catch (Exception e) {
				bolLogin = false;
				finish();
			}
		}
	}

	/**
	 * Cancelling the password prompt closes the activity.
	 */
	@Override
	public void backCalc(int mode) {
		if (mode == NUM_PASSINPUT) {
			this.finish();
		}
	}

	/**
	 * While the list is expanded, back only collapses it. Otherwise login is cleared so the next
	 * start asks again, and ending is handed to AdsViewCmn.getEndViewsetAdsStatus;
	 * super.onBackPressed is not called here.
	 */
	@Override
	public void onBackPressed() {
		if (mBolWide) {
			updownFoot();
		} else {
			bolLogin = false;
			AdsViewCmn.getEndViewsetAdsStatus(this, getText(R.string.FREE).toString(), new FuncApp(),
			FuncApp.mIsOpenEnd);
		}
	}

	/**
	 * Backs up the database each time the activity stops, before the superclass call.
	 */
	@Override
	public void onStop() {
		savebackup();
		super.onStop();
	}

	/**
	 * Skipped after a startup database error. Opening the database for reading checks it before
	 * UtilCipher.backupBeforFile runs and the Backup Manager is told data changed; any exception
	 * shows a toast pointing to the recovery menu.
	 */
	private void savebackup() {
		if (!mIsErr) {
			try {
				DatabaseOpenHelper openHelper = new DatabaseOpenHelper(this);
				openHelper.getReadableDatabase().close();
				openHelper.close();
				UtilCipher.backupBeforFile(this);
				requestBackup();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "DATABASE Problem... Menu > recover ", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * BackupManager.dataChanged only schedules a backup pass, which the system runs later.
	 */
	public void requestBackup() {
		BackupManager bm = new BackupManager(this);
		bm.dataChanged();
	}

	/**
	 * Re-arms the hourly alarm and backs up again; with ISLOG set, a copy of the database is
	 * written to APPDIR as ONESYOLOG.db-TST. doStandby is called with false after the superclass
	 * call.
	 */
	@Override
	public void onDestroy() {
		setAlarm();
		savebackup();
		try {
			AdsViewCmn.mAdid.equals("m");
		} catch (Exception e) {
			Log.e("DEBUGTAG", "Exception", e);
		}
		if (ISLOG) {
			String path = getDatabasePath("ONESYOLOG.db").getPath();
			UtilFile.copyFile(path, APPDIR + "ONESYOLOG.db-TST");
		}

		super.onDestroy();
		UtilEtc.doStandby(MainActivity.this, false);
	}

	public void editPreference() {
	}

	private void createThumbnail(Photo photo2) {
	}
}
