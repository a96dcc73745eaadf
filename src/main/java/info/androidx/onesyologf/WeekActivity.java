package info.androidx.onesyologf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.onesyologf.db.Code;
import info.androidx.onesyologf.db.CodeDao;
import info.androidx.onesyologf.db.Dayevent;
import info.androidx.onesyologf.db.DayeventDao;
import info.androidx.onesyologf.db.Osirase;
import info.androidx.onesyologf.db.OsiraseDao;
import info.androidx.onesyologf.db.Todo;
import info.androidx.onesyologf.db.TodoDao;
import info.androidx.onesyologf.util.Kubun;
import info.androidx.onesyologf.util.RecodeDateTime;
import info.androidx.onesyologf.util.UtilEtc;
import info.androidx.onesyologf.util.UtilString;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeekActivity extends Activity {
	/** 日付指定用キー **/
	public static final String KEY_HIDUKE  = "KEY_HIDUKE";		// 日付指定用キー
	/** 状態バーの高さ取得用キー **/
	public static final String KEY_STATUS = "KEY_STATUS";		// 状態バーの高さ取得用キー

	/** ViewFlipper用キー **/
	private static final int NEXTCALNUM   = 0;					// 次月番号
	/**
	 * Modes passed to setData: each moves the date by a month or a week, while NOWCAL and INICAL
	 * leave it unchanged. Only INICAL keeps the current view instead of switching to the other
	 * week copy.
	 */
	private static final int PREVCALNUM   = 1;					// 前月番号
	private static final int NEXTCAL      = 2;					// 次週
	private static final int PREVCAL      = 4;					// 先週
	private static final int NOWCAL       = 3;					// 今日
	public  static final int   INICAL      = 9;					// 初期表示

    /** 各画面でTODOを表示するlanearlayoutのIdを格納 **/
    public static final Integer[] mWeekView = { R.id.weekviewcell1, R.id.weekviewcell2, R.id.weekviewcell3,
												R.id.weekviewcell4, R.id.weekviewcell5, R.id.weekviewcell6, R.id.weekviewcell7 };
	/***********************
	 * DAOクラス
	 **********************/
	private CodeDao mCodeDao;		// コードDAO
	private OsiraseDao mOsiraseDao; // お知らせDAO
	private TodoDao mTodoDao;		// TODODAO
	private DayeventDao mDayeventDao; //DayeventDAO

	/***********************
	 * 共通で利用するリスト(お知らせ)
	 **********************/
	private List<Osirase> mOsiraseList;		// お知らせリスト
	/** 共通メンバ **/
	private ViewFlipperExt mFlipper;
	/**
	 * Status bar height handed over by the caller; when it is positive, onCreate uses it instead
	 * of the height it picks itself.
	 */
	private int mStatusBarHeight;										// 状態バーの高さ取得用
	// 年月日
	private int year;
	private int month;
	private int day;
	// 日付
	private String mNengetu;						// 画面表示年月
	private String mHiduke;							// 画面表示日付
	// Calendar
	private Calendar mTmpcal  = Calendar.getInstance();
	private Calendar mTmpcal2 = Calendar.getInstance();

	// Viewの高さ、幅、リスト
	private int mViewHeight;			// ViewNowのViewの高さ
	private int mViewWidth;				// ViewNowのViewの幅
	/**
	 * Points at whichever of the two week layouts is being filled; setData swaps it between
	 * mViewWeek1 and mViewWeek2.
	 */
	private View mViewNow;				// 現在表示しているビュー
	private View mViewWeek1;			// 週のビュー１
	private View mViewWeek2;			// 週のビュー２

	// Sharedpreferenceクラス
	private SharedPreferences sharedPreferences;

	/** 日付フォーマット **/
	private DateFormat dfyyyymmdd = new SimpleDateFormat("yyyy-MM-dd");

	/*
	 * アクティビティ起動時の処理
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weekview);

		// 共通設定
		// Preference
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		FuncApp.getSharedPreferences(sharedPreferences,this);
		// DB
		mTodoDao = new TodoDao(this);
		mCodeDao = new CodeDao(this);
		mDayeventDao = new DayeventDao(this);
		mOsiraseDao = new OsiraseDao(this);

		// 呼び出し元からの値を受け取る
		mHiduke = "";
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// 日付
			if(extras.get(KEY_HIDUKE) != null){
				mHiduke = extras.getString(KEY_HIDUKE);
				// KEY_HIDUKE must be a yyyy-MM-dd string: characters 0 to 7 give the year-month,
				// and the fixed ranges 0-4, 5-7 and 8-10 give year, month and day.
				mNengetu = mHiduke.substring(0, 7);
				year   = Integer.parseInt(mHiduke.substring(0, 4));
				month  = Integer.parseInt(mHiduke.substring(5, 7));
				day    = Integer.parseInt(mHiduke.substring(8, 10));
			}
			// 状態バーの高さ
			if(extras.get(KEY_STATUS) != null){
				mStatusBarHeight = extras.getInt(KEY_STATUS);
			}
		}

		// Viewの高さ、幅を取得(状態バーの高さを除いたもの)
		int mHeight = 0;
		Display disp = getWindowManager().getDefaultDisplay();
	    // The sum of display height and width is matched against four fixed values, each with its
	    // own status bar height; any other sum falls back to the height of a system notification
	    // drawable.
	    int mTmpallheight = disp.getHeight() + disp.getWidth();
		// 画面サイズ(縦＋横)ごとの状態バーの高さ
		if(mTmpallheight == 560){
			mHeight = 19;
		} else if(mTmpallheight == 800){
			mHeight = 25;
		} else if(mTmpallheight == 1280){
			mHeight = 38;
		} else if(mTmpallheight == 1334){
			mHeight = 29;
		} else {
			// それ以外は通知アイコンの高さを状態バーの高さとする
			int stat_notify_sync_noanim = getResources().getIdentifier("stat_notify_sync_noanim", "drawable", "android");
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), stat_notify_sync_noanim);
			mHeight = bmp.getHeight();
		}

		if(mStatusBarHeight > 0){
			// 呼び出し元からステータスバーの高さをもらっていたらそれを使う
			mHeight = mStatusBarHeight;
		}

		// Landscape fits two rows of three cells and portrait three rows of two, with the status
		// bar height taken off twice before dividing. E.g. portrait, height 854 and bar 25: (854 -
		// 50) * 1 / 3 = 268 in integer division.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			// 横
			mViewHeight = (disp.getHeight() - (mHeight*2)) * 1/ 2;
			mViewWidth  = disp.getWidth() *  1 / 3;
		} else {
			// 縦
			mViewHeight = (disp.getHeight() - (mHeight*2)) * 1/ 3;
			mViewWidth  = disp.getWidth() *  1 / 2;
		}

		// 白基調の場合
		LinearLayout ll = (LinearLayout)findViewById(R.id.main);
		// Base color "1" turns the background white; other values keep the layout's own
		// background.
		if(FuncApp.mBaseColor.equals("1")){
			ll.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}

		// ViewFlipper用のView
		mViewWeek1 = findViewById(R.id.LinearLayoutWeek1);
		mViewWeek2 = findViewById(R.id.LinearLayoutWeek2);
		// The first fill goes into week copy 1, because setData(INICAL) does not switch views.
		mViewNow   = mViewWeek1;
		// Flipperの生成とタッチリスナの設定
		mFlipper  = (ViewFlipperExt) findViewById(R.id.flipper);
		mFlipper.setOnTouchListener(flipperTouchListener);

		// お知らせリスト取得
		String where = "";
		// Outside all mode, the title shows the current code's name and the notices are limited to
		// idpet equal to FuncApp.mPet.
		if(FuncApp.mIsAllorOne == false){
			// タイトル
			setTitle(getString(R.string.app_name) + " " + FuncApp.getNowCode(this).getName());
			// 現在選択されているペットの選択
			where += "idpet = " + FuncApp.mPet ;
		}
		mOsiraseList = mOsiraseDao.list(where,null,"priority,jikanfrom,title,_id");

		// データを設定する
		setData(INICAL);
	}

	/** データ設定 **/
	public void setData(int mCalInt){
		// カレンダー(日付のカレンダー)
		mTmpcal = UtilString.toCalendar(mHiduke, mTmpcal);
		int dayOfWeek = 1;
		String start = "";
	    String end   = "";
		// 表示するビューを切り替える
		if(mCalInt != INICAL){
			if(mViewNow == mViewWeek1){
				mViewNow = mViewWeek2;
			} else {
				mViewNow = mViewWeek1;
			}
		}

		// 次月
		if(mCalInt == NEXTCALNUM){
			mTmpcal.add(Calendar.MONTH, 1);
		}
		// 前月
		if(mCalInt == PREVCALNUM){
			mTmpcal.add(Calendar.MONTH, -1);
		}
		// 次週
		if(mCalInt == NEXTCAL){
			mTmpcal.add(Calendar.DATE, 7);
		}
		// 先週
		if(mCalInt == PREVCAL){
			mTmpcal.add(Calendar.DATE, -7);
		}
		// 日付の再設定
		mHiduke = dfyyyymmdd.format(mTmpcal.getTime());
		mTmpcal = UtilString.toCalendar(mHiduke, mTmpcal);

		// Viewの初期化
		initView();

		// 開始日付と終了日付の取得
		mTmpcal = UtilString.toCalendar(mHiduke, mTmpcal);
		dayOfWeek = mTmpcal.get(Calendar.DAY_OF_WEEK);

		// 週の開始日を求める
		mTmpcal = UtilString.toCalendar(mHiduke, mTmpcal);
		// Steps back from the shown date to the week start set by FuncApp.mStartweek_key, counted
		// with Sunday as 0. E.g. key 0 on a Wednesday (DAY_OF_WEEK 4) gives -3, the Sunday before.
		// Key 1 on a Sunday gives +1, which becomes -6, so the start is the Monday before and
		// never a later day.
		int addDay = -(dayOfWeek - 1 - FuncApp.mStartweek_key);
		if(addDay > 0){
			// より前の週の開始日となるようにする
			addDay = addDay - 7;
		}
		// 開始日付
		mTmpcal.add(Calendar.DAY_OF_MONTH, addDay);
		start = dfyyyymmdd.format(mTmpcal.getTime());
		// 終了日付
		mTmpcal.add(Calendar.DAY_OF_MONTH, 6);
		// end is six days after start, so the queries cover seven days including both ends.
		end   = dfyyyymmdd.format(mTmpcal.getTime());

		// 取得
		String whereDayevent = "";
		// 条件作成
		whereDayevent = " (hiduke >= ?" +
						" and hiduke <= ?)";
		// The same start and end pair bounds both the day event query and the to-do query.
		String[] strs        = {start,end};
		List<Dayevent> tmpDayeventList   = mDayeventDao.list(whereDayevent,strs,"idpet,hiduke,_id");

		// コードの取得
		String whereCode = "";
		// In all mode the code list is unfiltered, so entries for every code are shown; otherwise
		// only the selected code's entries are shown.
		if(FuncApp.mIsAllorOne == false){
			// 選択中のペットのみ
			whereCode = "nocode = " + FuncApp.mPet;
		}

	    List<Code> pList = mCodeDao.list(whereCode,null,"nocode");

		// TODOの取得
		String whereTodo = "";
		// 条件作成
		whereTodo = " (hiduke >= ?" +
					" and hiduke <= ?)";
		List<Todo> tmpTodoList   = mTodoDao.list(whereTodo,strs,"idpet,hiduke,jikanfrom,_id");

		List<Todo> tempList = null;	// データリスト

		////////////////////////////
		// リストの表示
		///////////////////////////
		// カレンダーの設定
		mTmpcal = UtilString.toCalendar(start, mTmpcal);
		int mWeekLoop = 7;

		// Walks the seven days from start. For each code in nocode order, a day's list gets first
		// its health and mood entry and then its to-dos; entries whose idpet matches no listed
		// code are left out.
		for(int i = 0; i < mWeekLoop; i++){
			tempList = new ArrayList<Todo>();
			// 日付の作成
			year   = mTmpcal.get(Calendar.YEAR);
			month = mTmpcal.get(Calendar.MONTH) + 1;
			day = mTmpcal.get(Calendar.DAY_OF_MONTH);
			String tmphiduke = UtilString.dateformat(year, month, day);
			//  Listを作成する
			for(Code p : pList){
				// 健康状態、体重の取得
				if(tmpDayeventList != null){
					for(Dayevent c : tmpDayeventList){
						if((c.getIdpet() == p.getNocode()) && (c.getHiduke().equals(tmphiduke))){
							// 健康状態の文字列を取得する
							String outHealth = FuncApp.getHealthContent(this,c,false).toString();
							// 気分を追加する
							String outKibun    = FuncApp.outKibunString(c);
							// 健康状態、気分ともに空文字でなければ表示する
							if(!(outHealth + outKibun).equals("")){
								// テンポラリに格納
								Todo t = new Todo();
								t.setRowid(-99999l);	// rowidは「-99999」とする
								t.setIdpet(c.getIdpet());
								t.setSports("U");		// 「U」は日の健康状態データを示す固定値
								t.setHiduke(c.getHiduke());
								t.setTitle(outHealth);
								t.setContent(outKibun);
								tempList.add(t);
							}
						}
					}
				}
				// TODOの取得
				if(tmpTodoList != null){
					for(Todo c : tmpTodoList){
						if((c.getIdpet() == p.getNocode()) && (c.getHiduke().equals(tmphiduke))){
							// テンポラリに格納
							tempList.add(c);
						}
					}
				}
			}

			// Adapterのリスト設定
			ListView listView = (ListView)mViewNow.findViewById(mWeekView[i]).findViewById(R.id.ListView01);
			// リスト選択リスナ設定
			listView.setOnItemClickListener(listOnItemClickListener);
		    TodoListAdapter adapter = new TodoListAdapter(this, R.layout.mainlist_row, tempList, FuncApp.mIsAllorOne);
			listView.setAdapter(adapter);

			// Moves to the next day for the next cell; index i follows mWeekView, so cell 0 is the
			// week start.
			mTmpcal.add(Calendar.DATE, 1);
		}
	}

	/*
	 * リスト選択時の処理
	 */
	private AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 設定画面でONに設定した場合は、バイブレーションを行う
			UtilEtc.exeVibrator(WeekActivity.this,FuncApp.mIsVibrate);
			ListAdapter listAdapter = (ListAdapter) parent.getAdapter();
			// 選択されたリストデータを抽出
			Todo item = (Todo)listAdapter.getItem(position);

			// 選択ペットの修正
			if(FuncApp.mPet != item.getIdpet()){
				// 選択ペットを修正し、表示ペットを変更する
				FuncApp.mPet = item.getIdpet();
				// Tapping another code's entry makes that code the selected one and saves it under
				// FuncApp.KEY_PET before the next screen opens.
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt(FuncApp.KEY_PET, FuncApp.mPet);
				editor.commit();
			}
			// 健康状態データの場合は日の健康状態画面へ
			if(item.getSports().equals("U")){
				// 日付指定
				Intent intent = new Intent(WeekActivity.this, DayTaijyuActivity.class);
				// Entries built from day events open the daily screen for their date; real to-dos
				// are passed whole to the editor.
				intent.putExtra(DayTaijyuActivity.KEY_HIDUKE, item.getHiduke());
				startActivityForResult(intent, 0);
			} else {
				// 編集画面へ
				Intent intent = new Intent(WeekActivity.this, TodoEditActivity.class);
				// TODOの選択
				intent.putExtra(TodoEditActivity.KEY_TODO, item);
				startActivityForResult(intent, 0);
			}
		}
	};

	/*
	 * 戻り処理
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        if(requestCode == 0){
        	// Both child screens use request code 0, and INICAL reloads the same week into the
        	// view already shown, so edits made there appear.
        	setData(INICAL);
        }
    }

    /*
     * 画面の初期化処理
     */
	private void initView(){

		// 開始日付の取得
        Calendar cal = UtilString.toCalendar(mHiduke, mTmpcal2);
		// Same week-start rule as in setData, so the cell titles line up with the lists filled
		// there.
		int addDay = -(cal.get(Calendar.DAY_OF_WEEK) - 1 - FuncApp.mStartweek_key);
		if(addDay > 0){
			// より前の週の開始日となるようにする
			addDay = addDay - 7;
		}
		cal.add(Calendar.DAY_OF_MONTH, addDay);
		int mWeekLoop = 7;

		// 各日のセルの幅、高さを設定する
		for(int cnt=0;cnt<mWeekLoop;cnt++){
			// layoutview、幅、高さを指定する
			View mainWeekcellView = mViewNow.findViewById(mWeekView[cnt]);
			LinearLayout ll = (LinearLayout)mainWeekcellView.findViewById(R.id.weekviewcell);
			ll.getLayoutParams().width  = mViewWidth;
			// The last two cells, index 5 and 6, get half the height.
			if(cnt >= 5){
				// 縦を２分割にする
				ll.getLayoutParams().height = mViewHeight / 2;
			} else {
				ll.getLayoutParams().height = mViewHeight;
			}
			ll.setOnTouchListener(flipperTouchListener);
			ll.setOnLongClickListener(weekLongClickListener);

	        // 日付タイトル
	        TextView tv01 = (TextView)mainWeekcellView.findViewById(R.id.TextviewTitle);
	        // タイトルの色の設定
	        int yobi = cal.get(Calendar.DAY_OF_WEEK) - 1;
			if(yobi == 0){
				tv01.setTextColor(FuncApp.mFontSunColor);		// 日曜日
			} else if(yobi == 6){
				tv01.setTextColor(FuncApp.mFontSatColor);		// 土曜日
			} else {
				tv01.setTextColor(FuncApp.mFont_WeekTitleColor);	// 日曜日〜土曜日以外
			}
	        // WEEKNAME is indexed 0 (Sunday) to 6, so it needs 7 entries.
	        tv01.setText(RecodeDateTime.toStaticStringNotime(cal.getTimeInMillis()) + " " + getText(ConstApp.WEEKNAME[yobi]));	// 曜日のタイトル
	        // The cell, title, empty text and list all take the flipper touch listener, so a swipe
	        // anywhere in a cell changes the week.
	        tv01.setOnTouchListener(flipperTouchListener);
	        tv01.setOnLongClickListener(weekLongClickListener);

			// ListView
	        ListView lv = (ListView)mainWeekcellView.findViewById(R.id.ListView01);
	        TextView tv = (TextView)mainWeekcellView.findViewById(R.id.TextviewEmpty);
	        tv.setOnTouchListener(flipperTouchListener);
	        tv.setOnLongClickListener(weekLongClickListener);
	        // The empty text shows while the list has no adapter or no rows.
	        lv.setEmptyView(tv);

	        lv.setOnTouchListener(flipperTouchListener);
	        // Adapterのクリア
	        lv.setAdapter(null);
	        // カレンダーを次へ
			cal.add(Calendar.DAY_OF_MONTH , 1);
		}
	}

    /*
     * flipper設定処理
     */
	private float lastTouchX;
	private float lastTouchY;

	private View.OnTouchListener flipperTouchListener = new View.OnTouchListener(){
		public boolean onTouch(View view, MotionEvent event) {
			// 感度設定による移動量のしきい値
			int touchX = 1;
			// Sensitivity 1 to 5 maps to a swipe threshold of 10, 15, 25, 30 or 40 pixels; 3 and
			// any other value use 25.
			switch(FuncApp.mTouchsensitivity){
			case 1:
				touchX = 10;
				break;
			case 2:
				touchX = 15;
				break;
			case 3:
				default:
				touchX = 25;
				break;
			case 4:
				touchX = 30;
				break;
			case 5:
				touchX = 40;
				break;
			}

			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN :
					// The down position is kept in fields so the up event can measure the move.
					lastTouchX = event.getX();
					lastTouchY = event.getY();
					break;
				case MotionEvent.ACTION_UP :
					 // flg codes: 0 for no move past the threshold, 1 up, 2 down, 3 right, 4 left.
					 int flg = 0;
					 // タッチ終了時の座標を記憶する
					 float currentX = event.getX();
					 float currentY = event.getY();
					 // 上下
					 if (lastTouchY > currentY && (lastTouchY - currentY) > touchX) {
						 flg = 1;
					 }
					 if (lastTouchY < currentY && (currentY - lastTouchY) > touchX) {
						 flg = 2;
					 }

					 // 右左(上下の移動量より大きい場合は左右が優先)
					 if (lastTouchX < currentX && (currentX - lastTouchX) > touchX &&
							 (flg == 0 || (Math.abs(currentX - lastTouchX) > Math.abs(currentY - lastTouchY)))) {
						 // A horizontal move wins over a vertical one when it is larger. E.g.
						 // threshold 25, move right 40 and up 30: flg is first 1, then 3 since 40
						 // > 30, so the previous week shows.
						 flg = 3;
					 }
					 if (lastTouchX > currentX && (lastTouchX - currentX) > touchX &&
							 (flg == 0 || (Math.abs(currentX - lastTouchX) > Math.abs(currentY - lastTouchY)))) {
						 flg = 4;
					 }

					 // リストの場合、上下の移動量が大きいときは別扱いにする
					 if(view instanceof ListView &&
								(flg == 1 || flg == 2) && 	// 上下
									Math.abs(lastTouchY - currentY) > (touchX * 5)){
						 // 10足す
						 flg += 10;
					 }

					 // Codes 1 and 2, and 11 and 12 for long vertical drags on a list, do nothing
					 // here and fall through to return false, so the event is not consumed.
					 switch (flg) {
					 	// クリック
						case 0:
							Log.v("aaa","click");
							if(view instanceof TextView){
							}
							break;
						// 上
						case 1:
							break;
						// 下
						case 2:
							break;
						// 右(前の週)
						case 3:
							Log.v("aaa","right");
							mFlipper.setInAnimation(Kubun.inFromLeft);
							mFlipper.setOutAnimation(Kubun.outToRight);
							// データ表示
							setData(PREVCAL);
							// flipperのView変更
							mFlipper.showPrevious();
							// The up event is consumed only after a flip; setData fills the other
							// copy before showPrevious brings it in.
							return true;
						// 左(次の週)
						case 4:
							Log.v("aaa","left");
							mFlipper.setInAnimation(Kubun.inFromRight);
							mFlipper.setOutAnimation(Kubun.outToLeft);
							// データ表示
							setData(NEXTCAL);
							// flipperのView変更
							mFlipper.showNext();
							return true;
					}
					 break;
			}
			return false;
		}
	};

    /*
     * 日の長押しイベント(処理なし)
     */
	private View.OnLongClickListener weekLongClickListener = new View.OnLongClickListener(){
		public boolean onLongClick(View v) {
	        // Returning false leaves the long press unhandled.
	        return false;
		}
	};

}
