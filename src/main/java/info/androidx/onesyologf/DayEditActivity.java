package info.androidx.onesyologf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import info.androidx.onesyologf.db.Bunrui;
import info.androidx.onesyologf.db.BunruiDao;
import info.androidx.onesyologf.db.Dayevent;
import info.androidx.onesyologf.db.DayeventDao;
import info.androidx.onesyologf.db.Osirase;
import info.androidx.onesyologf.db.OsiraseDao;
import info.androidx.onesyologf.db.Todo;
import info.androidx.onesyologf.db.TodoDao;
import info.androidx.onesyologf.util.RecodeDateTime;
import info.androidx.onesyologf.util.UtilEtc;
import info.androidx.onesyologf.util.UtilImage;
import info.androidx.onesyologf.util.UtilString;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import net.simonvt.timepicker.TimePicker;
import net.simonvt.timepicker.TimePickerDialog;

/**
 * 日付単位での記録の編集画面
 */
public class DayEditActivity extends AbstractPetSelectivity implements DialogCalcImple {

	public static final int REQUEST_EDIT = 0;

	public static final String KEY_ROWID = "KEY_ROWID";
	public static final String KEY_HIDUKE = "KEY_HIDUKE";

	/**
	 * Category last tapped or long-pressed in the grid; the entry dialog and its step, number,
	 * calculator and Add callbacks all read it, so it must be set before any of them run.
	 */
	private Bunrui mBunrui;

	private DayeventDao mDayeventDao;

	/**
	 * Scratch calendar shared by setTitleEx and getListSelecedAllTask; the latter may replace the
	 * instance outright.
	 */
	private Calendar mTmpcal = Calendar.getInstance();

	private TodoDao mTodoDao;
	private BunruiDao mBunruiDao;
	
	private OsiraseDao mOsiraseDao;
	/**
	 * Notices for the current pet, reloaded on every call to getListSelecedAllTask.
	 */
	private List<Osirase> mOsiraseList;

	/** 体重画面のリクエストコード */
	private static final int SPORTS_ID = 3;

	/** 予定編集画面のリクエストコード */
	private static final int LIST_ID = 5;

	/**
	 * Rebuilt by setListBunrui; the click and long-click handlers look items up by grid position
	 * in this adapter, so its order is the query order nosort, name.
	 */
	private BunruiAdapter mBunruiAdapter;

	private String mJikanFrom;
	private Button mBtnJikanfrom;
	private TableLayout mTabilecontents;

	/**
	 * ダイアログ
	 */
	private Dialog mDialog;

	/**
	 * Content
	 */
	private EditText mEditContent;
	/**
	 * Quantity button whose text is the number followed by the category unit, for example "2" plus
	 * unit "ml" shows "2ml"; every reader strips the unit before parsing.
	 */
	private Button mBtnValue;
	/**
	 * Minus and plus step buttons; a tap steps once, a long press keeps stepping through
	 * continueHandler until the finger lifts.
	 */
	private Button mBtnZogenm;
	private Button mBtnZogenp;
	private Button mBtnKiroku;
	private Button mBtnTaijyu;
	/** 数量入力の識別番号 */
	public static final int NUM_KAZU = 3;
	public static final int mCompresssize = 80;
	/**
	 * 日付
	 */
	private String mHiduke;

	private Bitmap mBitmap;

	private GridView mGridview;

	private SharedPreferences sharedPreferences;

	private ImageView mImageApp;
	private ImageView mImageHelp;
   
	/**
	 * 行ID
	 */
	private Long mrowid;

	/**
	 * Choice gallery inside the current entry dialog, replaced each time a dialog is built; Add
	 * reads its selected item.
	 */
	private GalleryBunrui mBunruiSele;

	private BunruiSeleAdapter mBunruiSeleAdapter;

	/**
	 * 分類の編集ダイアログ
	 */
	private DialogBunruiEdit mDialogBunruiEdit;

	/**
	 * The step button under a long press, handed to zogenClickListener on every repeat so the
	 * handler knows which direction to step.
	 */
	private View mNowView;

	/**
	 * True from a long press until ACTION_UP; continueHandler stops rescheduling itself as soon as
	 * this is false.
	 */
	private boolean mBolTouch;

	/**
	 * Decode options reused for the pet picture; outInfo sets them before every decode.
	 */
	private BitmapFactory.Options mOpts = new BitmapFactory.Options();

	/**
	 * 長押し連続増減の間隔(ms)とメッセージ種別
	 */
	private final int REPEAT_INTERVAL = 20;
	/**
	 * Tag of the first delayed repeat message, used by the touch listener to remove it when the
	 * finger lifts.
	 */
	private final int MESSAGE_WHAT = 100;

	private Dayevent mDayevent;
	/**
	 * Ensures one repeat chain per press; reset on ACTION_UP.
	 */
	private boolean mIsFirstContinue = false;

	// 24時間表記
	private boolean mIs24Hours = true;

	/**
	 * 戻るボタン時の処理
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// A back press runs save() first, then the default handling closes the screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			save();
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * onCreate
	 */
	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);
		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dayedit);

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		FuncApp.getSharedPreferences(sharedPreferences, this);

		
		// Stays null unless a KEY_ROWID extra is supplied.
		mrowid = null;

		mTodoDao = new TodoDao(this);
		mDayeventDao = new DayeventDao(this);
		mBunruiDao = new BunruiDao(this);
		mOsiraseDao = new OsiraseDao(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			if (extras.get(KEY_ROWID) != null) {
				mrowid = extras.getLong(KEY_ROWID);

				// finish() only schedules the close, so the rest of onCreate still runs when the
				// row id is not found.
				mDayevent = mDayeventDao.load(mrowid);
				if (mDayevent == null) {
					finish();
				}
			} else if (extras.get(KEY_HIDUKE) != null) {
				mHiduke = extras.getString(KEY_HIDUKE);
				// The date is bound as a parameter while the pet id is concatenated as a number;
				// the first match is taken, and a new unsaved Dayevent stands in when the day has
				// no record. When extras carry neither key, mDayevent and mHiduke are left unset.
				String selection = "hiduke = ?" + " AND "
						+ "idpet = " + FuncApp.mPet;
				String[] selectionArgs = new String[] { mHiduke };
				String sortBy = "hiduke";

				List<Dayevent> list = mDayeventDao.list(selection,
						selectionArgs, sortBy);
				if (list.size() > 0) {
					mDayevent = list.get(0);
				} else {
					mDayevent = new Dayevent();
					mDayevent.setIdpet(FuncApp.mPet);
					mDayevent.setHiduke(mHiduke);
				}

			}
		} else {
			// Calendar.MONTH is zero-based, so one is added; in January MONTH is 0 and the date
			// gets month 1.
			mHiduke = UtilString
					.dateformat(Calendar.getInstance().get(Calendar.YEAR),
							Calendar.getInstance().get(Calendar.MONTH) + 1,
							Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
			mDayevent = new Dayevent();
			mDayevent.setIdpet(FuncApp.mPet);
			mDayevent.setHiduke(mHiduke);
		}


		LinearLayout mainView;
		mainView = (LinearLayout) findViewById(R.id.main);
		// Base colour setting "1" switches the background to white; other values keep the layout's
		// background.
		if (FuncApp.mBaseColor.equals("1")) {
			mainView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}

		// ペット画像ボタン押下 *****************************************************************************
		mImagePet = (ImageView) findViewById(R.id.imagePet);
		mImagePet.setOnClickListener(petClickListener);
		
		mImageApp = (ImageView) findViewById(R.id.imageApp);
		mImageHelp = (ImageView) findViewById(R.id.imageHelp);
		mImageApp.setOnClickListener(imageAppClickListener);
		mImageHelp.setOnClickListener(imageHelpClickListener);
		
		
		mBtnKiroku = (Button) findViewById(R.id.BtnKiroku);
		mBtnKiroku.setOnClickListener(nextClickListener);
	
		mBtnTaijyu = (Button) findViewById(R.id.BtnTaijyu);
		mBtnTaijyu.setOnClickListener(nextClickListener);


		
		mGridview = (GridView) findViewById(R.id.gridview);
		mGridview.setOnItemClickListener(galleryOnItemClickListener);
		mGridview.setOnItemLongClickListener(galleryOnItemLongClickListener);
		
		mTabilecontents = (TableLayout) findViewById(R.id.tabilecontents);
		
		// 子にレイアウトがある場合はレイアウトの中をすべてスキャン。
		for(int iLay = 0; iLay < mTabilecontents.getChildCount(); iLay++) {
			if(mTabilecontents.getChildAt(iLay) instanceof TableRow) {
				TableRow tmpTb = (TableRow) mTabilecontents.getChildAt(iLay);
				for(int jLay = 0; jLay < tmpTb.getChildCount(); jLay++) {
					if(tmpTb.getChildAt(jLay) instanceof LinearLayout) {
						LinearLayout tmp = (LinearLayout) tmpTb.getChildAt(jLay);
						for(int kLay = 0; kLay < tmp.getChildCount(); kLay++) {
							if(tmp.getChildAt(kLay) instanceof LinearLayout) {
								LinearLayout tmp2 = (LinearLayout) tmp.getChildAt(kLay);
								for(int kkLay = 0; kkLay < tmp2.getChildCount(); kkLay++) {
									if(tmp2.getChildAt(kkLay) instanceof LinearLayout) {
										LinearLayout tmp3 = (LinearLayout) tmp2.getChildAt(kkLay);
										for(int kkkLay = 0; kkkLay < tmp3.getChildCount(); kkkLay++) {
											if(tmp3.getChildAt(kkkLay) instanceof LinearLayout) {
												LinearLayout tmp4 = (LinearLayout) tmp3.getChildAt(kkkLay);
												for(int kkkkLay = 0; kkkkLay < tmp4.getChildCount(); kkkkLay++) {
													View mCon = tmp4.getChildAt(kkkkLay);
													setTextSize(mCon);
												}
											} else {
												View mCon = tmp3.getChildAt(kkkLay);
												setTextSize(mCon);
											}
										}
									} else {
										View mCon = tmp2.getChildAt(kkLay);
										setTextSize(mCon);
									}
								}
							} else {
								View mCon = tmp.getChildAt(kLay);
								setTextSize(mCon);
							}
						}
					} else {
						View mCon = tmpTb.getChildAt(jLay);
						setTextSize(mCon);
					}
				}
			}
		}
	}


	/**
	 * 「記録」「体重」ボタンのリストナー
	 */
	private View.OnClickListener nextClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// VIBRATE処理　*****************************
			UtilEtc.exeVibrator(DayEditActivity.this, FuncApp.mIsVibrate);

    		// Runs save() before either button acts.
    		save();

			Class<?> nectCls = null;

			if (v == mBtnKiroku) {

			} else if (v == mBtnTaijyu) {
				nectCls = DayTaijyuActivity.class;

				// The day's date goes to DayTaijyuActivity, and this screen finishes at once, so
				// no result returns to it; the Kiroku button does nothing beyond save.
				Intent nextIntent = new Intent(DayEditActivity.this, nectCls);

				nextIntent.putExtra(KEY_HIDUKE, mHiduke);
				startActivityForResult(nextIntent, SPORTS_ID);
				finish();
			}
		}
	};

	/**
	 * リロード
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Redraws title, grid and picture on every return to the screen.
		this.setTitleEx();
		outInfo();
	
	}

	/** 画面表示（onResume時、ペット変更時） */
	private void outInfo() {
		setListBunrui(null);

		// Sample size 2 decodes at half width and half height, and RGB_565 uses two bytes per
		// pixel, cutting memory for the picture.
		mOpts.inSampleSize = 2;
		mOpts.inPreferredConfig = Bitmap.Config.RGB_565;

		// Picture path is APPDIR + "C" + pet id + ".jpg", so pet 5 reads APPDIR + "C5.jpg";
		// without the file the image is cleared and the selection background shown instead.
		String filename = MainActivity.APPDIR + "C" + FuncApp.mPet + ".jpg";
		File file = new File(filename);
		if (file.exists()) {
			mBitmap = UtilImage.sampleSizeOpenBitmap(filename, mOpts);
			mImagePet.setImageBitmap(mBitmap);
			mImagePet.setBackgroundResource(R.drawable.pet_selection_empty);
		} else {
			mImagePet.setImageResource(0);
			mImagePet.setBackgroundResource(R.drawable.pet_selection);
		}
	}

	/**
	 * ペット選択時のオーバーライド
	 */
	@Override
	public void selectPet() {
		// Keeps mHiduke and reloads the day record for the newly chosen pet with the same query as
		// onCreate, creating an unsaved one when none exists.
		String selection = "hiduke = ?" + " AND "
				+ "idpet = " + FuncApp.mPet;
		String[] selectionArgs = new String[] { mHiduke };
		String sortBy = "hiduke";
		List<Dayevent> list = mDayeventDao.list(selection, selectionArgs,
				sortBy);
		if (list.size() > 0) {
			mDayevent = list.get(0);
		} else {
			mDayevent = new Dayevent();
			mDayevent.setHiduke(mHiduke);
			mDayevent.setIdpet(FuncApp.mPet);
		}
		setTitleEx();
		outInfo();
	}
	
	/**
	 * Writes the record's date without time plus the age from the birthday to that date; any
	 * exception while computing the age leaves it blank, and an empty date leaves the label
	 * untouched.
	 */
	private void setTitleEx() {

		String hiduke = mDayevent.getHiduke();

		// 年齢算出
		String keikanen = "";

		if (!hiduke.equals("")) {
			TextView txtYear = (TextView) this.findViewById(R.id.txtyear);

			try {
				if (!mSeleCode.getTanjyobi().equals("")) {
					keikanen = UtilString.getKeikaNen(mSeleCode.getTanjyobi(),
							mDayevent.getHiduke(), getText(R.string.umarey).toString(),
							getText(R.string.umared).toString());
				}
			} catch (Exception e) {
			}

			
			txtYear.setText(RecodeDateTime
					.toStaticStringNotime(UtilString.toCalendar(
							mDayevent.getHiduke(), mTmpcal).getTimeInMillis())
					+ " " + keikanen);
		}

	
	}



	/**
	 * 選択肢を表示
	 */
	public void setListBunruiSele() {

		// Choices are colon separated, so "a:b:c" gives three items; this runs only when the
		// choice string is not empty.
		String choices[] = mBunrui.getSelei().split(":");

		mBunruiSeleAdapter = new BunruiSeleAdapter(this, Arrays.asList(choices));
		mBunruiSele.setAdapter(mBunruiSeleAdapter);
	}

	/**
	 * グリッド表示
	 */
	public void setListBunrui(Long mPositionKey) {
		// All categories are loaded with no filter, ordered by nosort then name, which fixes their
		// grid positions.
		String selection = null;
		String[] selectionArgs = null;
		String sortBy = "nosort,name";
		List<Bunrui> list = mBunruiDao.list(selection, selectionArgs, sortBy);

		mBunruiAdapter = new BunruiAdapter(this, list);
		mGridview.setAdapter(mBunruiAdapter);

	}

	/**
	 * 指定日のTODO一覧（お知らせ分を含む）
	 */
	private List<Todo> getListSelecedAllTask(int day, boolean bolAll, List<Todo> todoList) {
		int year = mDayevent.getHidukey();
		int month = mDayevent.getHidukem();
		String hiduke = UtilString.dateformat(year, month, day);
		List<Todo> result = new ArrayList<Todo>();

		String selection = "idpet = ?";
		String[] selectionArgs = new String[] { String.valueOf(FuncApp.mPet) };
		mOsiraseList = mOsiraseDao.list(selection, selectionArgs,
				"priority,jikanfrom,title,_id");

		mTmpcal = UtilString.toCalendar(year, month, day, mTmpcal);
		int dayOfWeek;
		int weekOfMonth;
		int dayOfWeekInMonth;
		try {
			dayOfWeek = mTmpcal.get(Calendar.DAY_OF_WEEK);
			weekOfMonth = mTmpcal.get(Calendar.WEEK_OF_MONTH);
			dayOfWeekInMonth = mTmpcal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
		} catch (Exception e) {
			// 日付が月末を超える場合は月末日に補正
			mTmpcal = Calendar.getInstance();
			// If reading the fields throws, the day moves to the month's last day, so day 31 in a
			// 30-day month becomes 30, and hiduke and the fields are recomputed from it.
			mTmpcal.set(year, month - 1, 1);
			day = mTmpcal.getActualMaximum(Calendar.DAY_OF_MONTH);
			hiduke = UtilString.dateformat(year, month, day);
			mTmpcal.set(year, month - 1, day);
			dayOfWeek = mTmpcal.get(Calendar.DAY_OF_WEEK);
			weekOfMonth = mTmpcal.get(Calendar.WEEK_OF_MONTH);
			dayOfWeekInMonth = mTmpcal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
		}
		mTmpcal = UtilString.toCalendar(year, month, day, mTmpcal);
		// Month length from the possibly clamped date, passed to CalenUtil.chkCalen with the other
		// fields.
		int maxDay = mTmpcal.getActualMaximum(Calendar.DAY_OF_MONTH);

		List<Todo> list;
		if (todoList == null) {
			String todoSelection = "hiduke = ? AND idpet = " + FuncApp.mPet;
			String[] todoSelectionArgs = new String[] { hiduke };
			list = mTodoDao.list(todoSelection, todoSelectionArgs,
					"hiduke,priority,jikanfrom,_id");
		} else {
			list = todoList;
		}

		// お知らせから該当日の分を作成（登録済みならそちらを使う）
		if (mOsiraseList != null) {
			for (Osirase osirase : mOsiraseList) {
				if (CalenUtil.chkCalen(osirase, year, month, day, dayOfWeek,
						weekOfMonth, dayOfWeekInMonth, maxDay)) {
					Todo todo = new Todo();
					todo.setRowid(osirase.getRowid() * -1L);
					todo.setIdpet(osirase.getIdpet());
					todo.setTitle(osirase.getTitle());
					todo.setIdosirase(osirase.getRowid());
					todo.setHiduke(hiduke);
					todo.setJikanFrom(osirase.getJikanFrom());
					todo.setJikanTo(osirase.getJikanTo());
					todo.setIcon(osirase.getIcon());
					for (Todo saved : list) {
						if (saved.getHiduke().equals(hiduke)
								&& saved.getIdosirase().equals(osirase.getRowid())) {
							todo = saved;
							break;
						}
					}
					result.add(todo);
				}
			}
		}

		// お知らせに紐付かないTODOを追加
		if (list != null) {
			for (Todo todo : list) {
				if (todo.getHiduke().equals(hiduke)) {
					boolean bolOsirase = false;
					if (mOsiraseList != null) {
						for (Osirase osirase : mOsiraseList) {
							if (todo.getIdosirase().equals(osirase.getRowid())) {
								bolOsirase = true;
								break;
							}
						}
					}
					if (!bolOsirase) {
						result.add(todo);
					}
				}
			}
		}
		return sortTodo(result);
	}

	/**
	 * 優先度順（1〜3）に並べ替え
	 */
	public static List<Todo> sortTodo(List<Todo> list) {
		// Groups by priority text "1", "2", "3" while keeping input order inside each group, so
		// priorities 3, 1, 2, 1 give 1, 1, 2, 3; any other priority, null included, is left out,
		// and a null list returns null.
		List<Todo> sorted = new ArrayList<Todo>();
		if (list != null) {
			for (int priority = 1; priority <= 3; priority++) {
				for (Todo todo : list) {
					if (String.valueOf(priority).equals(todo.getPriority())) {
						sorted.add(todo);
					}
				}
			}
			return sorted;
		}
		return null;
	}

	/**
	 * グリッドをクリックしたときのイベント
	 */
	private AdapterView.OnItemClickListener galleryOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View v, int position,
				long id) {

			// VIBRATE処理　*****************************
			UtilEtc.exeVibrator(DayEditActivity.this, FuncApp.mIsVibrate);

			mBunrui = mBunruiAdapter.getItem(position);

			if (mBunrui.getRowid().longValue() >= 0) {

				boolean bolInsert = true;

				if (mBunrui.getNocode() == 3
						|| mBunrui.getNocode() == 4
						|| mBunrui.getNocode() == 5) {
					String selection = "idpet = ?";

					selection += " and ";
					selection = selection + "hiduke = ?";

					selection += " and ";
					selection = selection + "idbunrui = ?";

					String[] selectionArgs = new String[] {
							String.valueOf(FuncApp.mPet), mDayevent.getHiduke(),
							String.valueOf(mBunrui.getNocode()) };
					String sortBy = "_id";

					List<Todo> list = mTodoDao.list(selection, selectionArgs,
							sortBy);
					if (list.size() > 0) {
						bolInsert = false;

						AlertDialog.Builder adialog = new AlertDialog.Builder(
								DayEditActivity.this);
						adialog.setTitle(mBunrui.getName());
						adialog.setMessage(mDayevent.getHiduke() + " "
								+ getText(R.string.msgsaved));
						adialog.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						adialog.create().show();
					}
				}

				if (mBunrui.getNocode() == 1
						|| mBunrui.getNocode() == 2) {
					String selection = "idpet = ?";

					selection += " and ";
					selection = selection + "hiduke = ?";

					selection += " and ";
					selection = selection + "(" + "idbunrui = ?";

					selection += " or ";
					selection = selection + "idbunrui = ? )";

					String[] selectionArgs = new String[] {
							String.valueOf(FuncApp.mPet), mDayevent.getHiduke(),
							String.valueOf(1),
							String.valueOf(2) };
					String sortBy = "_id";

					final List<Todo> list = mTodoDao.list(selection,
							selectionArgs, sortBy);
					if (list.size() > 0) {
						bolInsert = false;

						// 同じ分類が登録済みの場合
						if (list.get(0).getIdbunrui().intValue() == mBunrui
								.getNocode()) {
							AlertDialog.Builder adialog = new AlertDialog.Builder(
									DayEditActivity.this);
							adialog.setTitle(mBunrui.getName());
							adialog.setMessage(mDayevent.getHiduke() + " "
									+ getText(R.string.msgsaved));
							adialog.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									});
							adialog.create().show();
						}

						// 異なる分類が登録済みの場合は変更を確認
						if (list.get(0).getIdbunrui().intValue() != mBunrui
								.getNocode()) {
							AlertDialog.Builder adialog = new AlertDialog.Builder(
									DayEditActivity.this);
							adialog.setTitle(mBunrui.getName());
							adialog.setMessage(mDayevent.getHiduke() + " "
									+ list.get(0).getTitle() + " "
									+ getText(R.string.msgsaved));
							adialog.setPositiveButton(
									getText(R.string.changebtn),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Todo nupdate;
											// The switch rewrites title, icon and code of the
											// stored record and keeps its other fields, then
											// closes the screen.
											nupdate = list.get(0);

											nupdate.setTitle(mBunrui.getName());
											nupdate.setIcon(mBunrui.getIcon());
											nupdate.setIdbunrui(mBunrui
													.getNocode());

											mTodoDao.save(nupdate);

											finish();

										}
									});
							adialog.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									});
							adialog.create().show();
						}
					}
				}
				if (bolInsert) {
					mDialog = new Dialog(DayEditActivity.this);
					mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					mDialog.setContentView(R.layout.dialogtodo);

					TextView tTitle = (TextView) mDialog
							.findViewById(R.id.appsubtext);
					tTitle.setText(mBunrui.getName());

					LinearLayout mLayKazu = (LinearLayout) mDialog
							.findViewById(R.id.layoutKazu);

					// The quantity row appears only when the category's knkosu flag is "Y".
					if (!mBunrui.getKnkosu().equals("Y")) {
						mLayKazu.setVisibility(View.GONE);
					}

					TextView subText = (TextView) mDialog
							.findViewById(R.id.subtextmsg);
					// Hint text chosen by category code; codes outside 1 to 14 keep the layout's
					// text.
					if (mBunrui.getNocode() == 1) {
						subText.setText(getText(R.string.SYOJYO_DRY));
					} else if (mBunrui.getNocode() == 2) {
						subText.setText(getText(R.string.SYOJYO_ONESYO));
					} else if (mBunrui.getNocode() == 3) {
						subText.setText(getText(R.string.SYOJYO_EATASA));
					} else if (mBunrui.getNocode() == 4) {
						subText.setText(getText(R.string.SYOJYO_EATHIRU));
					} else if (mBunrui.getNocode() == 5) {
						subText.setText(getText(R.string.SYOJYO_EATBAN));
					} else if (mBunrui.getNocode() == 6) {
						subText.setText(getText(R.string.SYOJYO_HAINYO));
					} else if (mBunrui.getNocode() == 7) {
						subText.setText(getText(R.string.SYOJYO_KISYONYO));
					} else if (mBunrui.getNocode() == 8) {
						subText.setText(getText(R.string.SYOJYO_YORUNYO));
					} else if (mBunrui.getNocode() == 9) {
						subText.setText(getText(R.string.SYOJYO_OMUTU));
					} else if (mBunrui.getNocode() == 10) {
						subText.setText(getText(R.string.SYOJYO_GAMAN));
					} else if (mBunrui.getNocode() == 11) {
						subText.setText(getText(R.string.SYOJYO_SUIBUN));
					} else if (mBunrui.getNocode() == 12) {
						subText.setText(getText(R.string.SYOJYO_HUKUYAKU));
					} else if (mBunrui.getNocode() == 13) {
						subText.setText(getText(R.string.SYOJYO_TUIN));
					} else if (mBunrui.getNocode() == 14) {
						subText.setText(getText(R.string.SYOJYO_MEMO));
					}

					// 選択ボタン
					LinearLayout mLaySele = (LinearLayout) mDialog
							.findViewById(R.id.layoutSele);
					mBunruiSele = (GalleryBunrui) mDialog
							.findViewById(R.id.Group);

					// An empty choice string hides the choice row; otherwise the gallery is filled
					// from it.
					if (mBunrui.getSelei().equals("")) { // 選択肢無し
						mLaySele.setVisibility(View.GONE);
					} else {
						setListBunruiSele();
					}
					
					mJikanFrom = "";
					// 現在の時・分を取得
					Calendar calendar = Calendar.getInstance();
					int hour = calendar.get(Calendar.HOUR_OF_DAY);
					int minute = calendar.get(Calendar.MINUTE);

					// The default start time is the current hour and minute, each passed through
					// UtilString.pad.
					mJikanFrom = UtilString.pad(hour) + ":"
							+ UtilString.pad(minute);

				    mBtnJikanfrom = (Button) mDialog.findViewById(R.id.BtnJikanfrom);

					// 分類コード1・2の場合は時刻を入力させない
					if (    (mBunrui.getNocode() == 1)
					      ||(mBunrui.getNocode() == 2)) {
						mJikanFrom = "";
						mBtnJikanfrom.setVisibility(View.INVISIBLE);
					} else {
						mBtnJikanfrom.setOnClickListener(jikanClickListener);
						mBtnJikanfrom.setText(mJikanFrom);
					}


					ImageView imgView = (ImageView) mDialog
							.findViewById(R.id.imgPhoto1);

					Resources r = getResources();
					// The icon name is resolved to a drawable at run time; getIdentifier returns 0
					// when nothing matches, so the placeholder is shown.
					int imgId = r.getIdentifier(mBunrui.getIcon(), "drawable",
							getPackageName());

					if (imgId <= 0) {
						imgView.setImageResource(R.drawable.pet_selection_empty);
					} else {
						imgView.setImageResource(imgId);
					}

					mEditContent = (EditText) mDialog
							.findViewById(R.id.EditTextContent);
					mBtnValue = (Button) mDialog.findViewById(R.id.BtnValue);
					// Starts at the initial value plus unit, so initial "2" with unit "ml" reads
					// "2ml".
					mBtnValue.setText(mBunrui.getInival() + mBunrui.getTani());
				
					mBtnValue.setOnClickListener(numberClickListener);
					mBtnZogenm = (Button) mDialog.findViewById(R.id.BtnZogenm);
					mBtnZogenm.setOnClickListener(zogenClickListener);
					mBtnZogenm.setOnTouchListener(zogenTouchListener);
					mBtnZogenm.setOnLongClickListener(zogenLongClickListener);
					mBtnZogenp = (Button) mDialog.findViewById(R.id.BtnZogenp);
					mBtnZogenp.setOnClickListener(zogenClickListener);
					mBtnZogenp.setOnTouchListener(zogenTouchListener);
					mBtnZogenp.setOnLongClickListener(zogenLongClickListener);

					mDialog.show();

					Button mBtnAdd = (Button) mDialog.findViewById(R.id.BtnAdd);
					mBtnAdd.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// VIBRATE処理　*****************************
							UtilEtc.exeVibrator(DayEditActivity.this, FuncApp.mIsVibrate);

							Todo nupdate = new Todo();
							nupdate.setTitle(mBunrui.getName());
							nupdate.setIdbunrui(mBunrui.getNocode());

							// Quantity is the button text with every occurrence of the unit
							// removed, so "2ml" stores "2"; empty text stores empty.
							if (mBtnValue.getText().toString().equals("")) {
								nupdate.setKazu("");
							} else if (mBunrui.getTani().equals("")) {
								nupdate.setKazu(mBtnValue.getText().toString());
							} else {
								nupdate.setKazu(mBtnValue.getText().toString()
										.replace(mBunrui.getTani(), ""));
							}

							nupdate.setValue("");
							// Stores the chosen item, or empty when the gallery has no selection.
							if (mBunruiSele.getSelectedItem() != null) {
								nupdate.setValue((String) mBunruiSele
										.getSelectedItem());
							}
							nupdate.setContent(mEditContent.getText()
									.toString());

							nupdate.setHiduke(mDayevent.getHiduke());

							// Back id is one more than the value mTodoDao.getMaxId() returns at
							// save time.
							nupdate.setBackid(mTodoDao.getMaxId() + 1L);

							nupdate.setJikanFrom(mJikanFrom);
							
							if ( nupdate.getJikanFrom().equals("")) {
							}

							nupdate.setIcon(mBunrui.getIcon());

							nupdate.setIdpet(FuncApp.mPet);

							// Saves, closes the dialog and finishes the screen, so each Add ends
							// the editing session.
							mTodoDao.save(nupdate);

							mDialog.dismiss();
							finish();

						}
					});

					Button mBtnCancel = (Button) mDialog
							.findViewById(R.id.BtnCancel);
					mBtnCancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// VIBRATE処理　*****************************
							UtilEtc.exeVibrator(DayEditActivity.this, FuncApp.mIsVibrate);

							mDialog.dismiss();
						}
					});
				}

			} else {
				if (mBunrui.getRowid() == -2) {
					// VIBRATE処理　*****************************
					UtilEtc.exeVibrator(DayEditActivity.this, FuncApp.mIsVibrate);

					Class<?> nectCls = null;

					nectCls = TodoEditActivity.class;

					Intent nextIntent = new Intent(DayEditActivity.this,
							nectCls);

					nextIntent.putExtra(
							KEY_HIDUKE,
							UtilString.dateformat(mDayevent.getHidukey(),
									mDayevent.getHidukem(), mDayevent
											.getHiduked()));
					startActivityForResult(nextIntent, LIST_ID);
					finish();
				} else if (mBunrui.getRowid() == -1) {
					mDialogBunruiEdit = new DialogBunruiEdit(
							DayEditActivity.this, null);
					mDialogBunruiEdit.show();
				}

			}

		}

	};

	/**
	 * 時刻選択
	 */
	private View.OnClickListener jikanClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			// VIBRATE処理　*****************************
			UtilEtc.exeVibrator(DayEditActivity.this, FuncApp.mIsVibrate);

			String tmpText = "";

			if (v == mBtnJikanfrom) {
				tmpText = mJikanFrom;
			}
			
			// 現在の「時」「分」を取得
			Calendar calendar = Calendar.getInstance();
			
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);

			if (!tmpText.equals("")) {
				String[] ary = tmpText.split(":");
				// The picker starts at the stored time when it splits into exactly two parts,
				// otherwise at the current time.
				if (ary.length == 2) { // 配列の要素数が2の場合
					hour = Integer.valueOf(ary[0]);
					minute = Integer.valueOf(ary[1]);
				}
			}

			// TimePickerDialogの生成と表示
			final View tmpselect = v;
			TimePickerDialog.OnTimeSetListener listenerTime = new TimePickerDialog.OnTimeSetListener() {
				public void onTimeSet(TimePicker timePicker, int hour,
						int minute) {
					// 設定ボタンが押されたときの処理

					String jikan = UtilString.pad(hour) + ":" + UtilString.pad(minute); // 選択された時間

					if (tmpselect == mBtnJikanfrom) {
						mJikanFrom = jikan;
						// The stored value stays in 24-hour form; only the button text goes
						// through getHour12 with mIs24Hours.
						mBtnJikanfrom.setText(UtilString.getHour12(mJikanFrom, mIs24Hours));

					}
				}
			};

			// TimePickerDialogの生成
			TimePickerDialog timePickerDialog = new TimePickerDialog(
					DayEditActivity.this, listenerTime, hour, minute, mIs24Hours);

			// TimePickerDialogの表示
			timePickerDialog.show();

		}
	};


	/**
	 * 値入力
	 */
	private View.OnClickListener numberClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			if (v == mBtnValue) {

				// VIBRATE処理　*****************************
				UtilEtc.exeVibrator(DayEditActivity.this, FuncApp.mIsVibrate);

				String tmp = "";

				tmp = mBtnValue.getText().toString();
				// Strips the unit, and text that is not numeric opens the calculator empty; the
				// result comes back through execCalc with id NUM_KAZU.
				if (!mBunrui.getTani().equals("")) {
					tmp = tmp.replace(mBunrui.getTani(), "");
				}

				if (UtilString.checkNum(tmp) == false) {
					tmp = "";
				}

				DialogCalc mDialogNumber = new DialogCalc(
						DayEditActivity.this, tmp, NUM_KAZU,false,  mBunrui.getTani());
				mDialogNumber.show();
			}
		}
	};

	/**
	 * ▼▲長押しの連続数値プラス・マイナス
	 */
	private View.OnLongClickListener zogenLongClickListener = new View.OnLongClickListener() {
		// Starts the repeat chain once per press, with its first step 20 ms later; returning false
		// leaves the long press unconsumed, so the click listener also fires on release.
		public boolean onLongClick(View v) {
			mBolTouch = true;
			mNowView = v;
			if (mIsFirstContinue == false) {
				mIsFirstContinue = true;
				Message msg1 = new Message();
				msg1.what = MESSAGE_WHAT;
				continueHandler.sendMessageDelayed(msg1, REPEAT_INTERVAL);
			}
			return false;
		}
	};

	/**
	 * ▼▲タッチ押下時
	 */
	private View.OnTouchListener zogenTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// Acts only during a repeat; on ACTION_UP it clears both flags and removes the pending
			// tagged message, and returning false lets the button's normal touch handling go on.
			if (mBolTouch == true) {
				// アップイベント
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mBolTouch = false;
					mIsFirstContinue = false;
					continueHandler.removeMessages(MESSAGE_WHAT);
				}
			}
			return false;
		}
	};

	/**
	 * Handler
	 */
	private Handler continueHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message steps once and schedules the next in 20 ms, about fifty steps a second
			// while held; once mBolTouch is false the chain stops.
			if (mBolTouch == true) {
				zogenClickListener.onClick(mNowView);
				sendMessageDelayed(this.obtainMessage(), REPEAT_INTERVAL);
			}
		}
	};

	/**
	 * ▼▲数値プラス・マイナス
	 */
	private View.OnClickListener zogenClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			// VIBRATE処理　*****************************
			UtilEtc.exeVibrator(DayEditActivity.this, FuncApp.mIsVibrate);

			String txt = mBtnValue.getText().toString();
			if (!mBunrui.getTani().equals("")) {
				txt = txt.replace(mBunrui.getTani(), "");
			}

			if (UtilString.checkNum(txt)) {
				// The step size is parsed from the category each time; minus clamps at zero while
				// plus has no upper bound, so "1.5" with step "0.5" goes to 1.0 on minus.
				Double dv = Double.valueOf(txt);

				if (v == mBtnZogenm) {
					dv = dv - Double.valueOf(mBunrui.getZogen());
					if (dv < 0) {
						dv = new Double(0);
					}
				} else {
					dv = dv + Double.valueOf(mBunrui.getZogen());
				}

				// Add 5e-12, cut to nine decimals, then format, so binary rounding noise never
				// shows. Example: 0.1 + 0.2 gives 0.30000000000000004, which becomes 300000000
				// after scaling and flooring, so the button shows 0.3. No thousands grouping, so
				// the value stays a number the next step and Add can read.
				String val = new DecimalFormat("#.####################")
						.format(Math.floor((dv + 0.000000000005) * 1000000000) / 1000000000);
				// The unit is added back so the next step and Add strip it the same way.
				mBtnValue.setText(val + mBunrui.getTani());
			}

		}
	};

	/**
	 * キャンセルボタン押下
	 */
	private android.view.View.OnClickListener cancelDialogClickListener = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			mDialog.dismiss();
		}
	};

	public class bunruiSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	}

	private void save() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void execCalc(String value, String typed, int idNum) {
		// A calculator result of "0" becomes empty, so with unit "ml" the button shows "ml" and
		// Add stores an empty quantity.
		if (value.equals("0")) {
			value = "";
		}

		if (NUM_KAZU == idNum) {
			mBtnValue.setText(value + mBunrui.getTani());
		}
	}

	@Override
	public void backCalc(int idNum) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}




	/**
	 * GridViewをロングクリックした時の処理
	 */
	private AdapterView.OnItemLongClickListener galleryOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> arg0, View v,
				int position, long id) {

			// A long press on a real category opens DialogBunruiEdit for that row id and consumes
			// the event; entries with negative ids are not consumed.
			mBunrui = mBunruiAdapter.getItem(position);

			if (mBunrui.getRowid() >= 0) {

				// VIBRATE処理　*****************************
				UtilEtc.exeVibrator(DayEditActivity.this, FuncApp.mIsVibrate);

				/* アイコン項目の追加・変更画面へ */
				mDialogBunruiEdit = new DialogBunruiEdit(DayEditActivity.this,
						mBunrui.getRowid());
				mDialogBunruiEdit.show();

				return true;
			} else {
				return false;
			}

		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Adds no menu items of its own; returning true lets the superclass menu show.
		super.onCreateOptionsMenu(menu);

		return true;
	}

	/**
	 * オプションメニュー選択
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		// The selection goes to the superclass, and the item is then reported as handled.
		super.onMenuItemSelected(featureId, item);

		item.getItemId();
		return true;
	}


}
