package info.androidx.onesyologf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import info.androidx.onesyologf.db.Bunrui;
import info.androidx.onesyologf.db.BunruiDao;
import info.androidx.onesyologf.db.CodeDao;
import info.androidx.onesyologf.db.Todo;
import info.androidx.onesyologf.db.TodoDao;
import info.androidx.onesyologf.util.ScrollManager;
import info.androidx.onesyologf.util.ScrollNotifier;
import info.androidx.onesyologf.util.SyncedTwoDScrollView;
import info.androidx.onesyologf.util.UtilEtc;
import info.androidx.onesyologf.util.UtilString;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Uses mviewWidth, mviewHeight, mScaledDensity, mImagePet, petClickListener,
 * imageAppClickListener, imageHelpClickListener and setTextSize without declaring them here, so
 * these come from AbstractPetSelectivity or one of its ancestors.
 */
public class MonthListActivity extends AbstractPetSelectivity{

    private ImageView mImageApp;
    private ImageView mImageHelp;

    //使用テーブル    
    private TableLayout mTableShiftHead;
    /**
     * Holds the left-hand hour labels as a table of its own; outListTask adds one label row here
     * for each body row it adds to mTableshift, so the two tables keep the same row count.
     */
    private TableLayout mTableShiftTHead;
    /**
     * Body grid of ROWTOTAL rows by lastcnt day columns, cleared and rebuilt from scratch on every
     * outListTask.
     */
    private TableLayout mTableshift;
    /**
     * These three corner cells and their wrappers sit to the left of the three header rows;
     * setTableHeader sizes each of them to mSelWidthR by mHeight.
     */
    private TextView mTableEmpty;
    private TextView mTableEmpty2;
    private TextView mTableEmpty3;
    private LinearLayout mLinearEmpty2;
    private LinearLayout mLinearEmpty3;
    /**
     * Moved only once, in onWindowFocusChanged, to show the configured start hour.
     */
    private SyncedTwoDScrollView mScrollView;

    //ボタンでの遷移用の変数    
    private Button mBtnChange;//列モード選択 Button
    private Button mBtnNextDay;//送り Button
    private Button mBtnPrevDay;//戻し Button
    /**
     * Mode values: GRAPH_MONTH0 is the seven-day view, GRAPH_MONTH1 the whole-month view and
     * GRAPH_MONTHZ the single-day view. changeClickListener cycles through them in the order 0, 1,
     * 99.
     */
    private static final int GRAPH_MONTH0 = 0;//mBtnChangeボタンチェンジ用
    private static final int GRAPH_MONTH1 = 1;//mBtnChangeボタンチェンジ用
    private static final int GRAPH_MONTHZ = 99;//mBtnChangeボタンチェンジ用
    /**
     * Starts in week mode, which matches the zzweek image that onCreate puts on mBtnChange.
     */
    private int mNowGraphMonth = GRAPH_MONTH0;

    private SharedPreferences sharedPreferences;

    //timetableビュー行数、列数
    static private int ROWHOUR = 24;//時間軸       24      
    /**
     * Base cell height in pixels; onCreate scales it down on short screens before using it.
     */
    static private int INIHEIGHT = 70;//各セルの高さ    
    static private int ROWADD = 5;//時間軸の下に追加する合計行の数
    /**
     * 24 hour rows plus 5 summary rows gives 29 rows in total. Rows 24 to 28 are the summary rows,
     * and the code picks between them with row - ROWHOUR, which runs from 0 to 4.
     */
    static private int ROWTOTAL = ROWHOUR + ROWADD;

    //セル幅
    static private int mSelWidth = 16;
    /**
     * Width of the left label column; onCreate resets it to a tenth of the view width.
     */
    static private int mSelWidthR = 48;
    //セル高さ
    static private int mHeight = INIHEIGHT;
    /**
     * Divisor for the first horizontal scroll: onWindowFocusChanged moves the view to one eighth
     * of its current x offset.
     */
    private static final int mWariai = 8;//初期スクロール時の横位置の割合

    private DecimalFormat dfbunrui = new DecimalFormat("###0");

    /**
     * Records returned by the last outList query, replaced on each refresh.
     */
    private List<Todo> mTodoList;    
    
    private String mHiduke;
    private String mNengetu;
    
    /**
     * Intent extra naming the day to open on. onCreate reads the year from characters 0 to 4, the
     * month from 5 to 7 and the day from 8 to 10, so the value needs at least ten characters with
     * digits in those places.
     */
    public static final String KEY_HIDUKE = "KEY_HIDUKE";
    private CodeDao mCodeDao;
    private TodoDao mTodoDao;
    private BunruiDao mBunruiDao;
    /**
     * Every category, loaded once in onCreate and not reloaded afterwards; getBunrui searches this
     * list by code.
     */
    public List<Bunrui> mBunruiAllList;
    
    /**
     * Turns true after the first window-focus change, so the initial scroll runs only once.
     */
    private boolean mIsFirstOut = false;
    /**
     * Scratch calendar shared by the previous and next buttons. Each click sets its year, month
     * and day again before using it.
     */
    private Calendar mTmpcal = Calendar.getInstance();
    /**
     * startdate, lastdate and lastcnt describe the span of the current view: its first and last
     * dates as formatted strings and its column count. outList recomputes all three at its start.
     */
    String startdate = "";
    String lastdate = "";
    int lastcnt = 0 ;    
    private int year;
    private int month;
    private int startmonth;
    private int day;
    /**
     * Day-of-month number for each column. outList matches records to columns by this number
     * alone; within seven days the numbers stay distinct even when the week crosses a month end.
     */
    int[] headday;
    
    /**
     * Per column: [0] is the sum of every numeric kazu, [1] the sum for category 10, [2] for
     * category 7 and [3] for category 9. [4] holds the code, 1 or 2, of the last record of either
     * of those two categories that day, or 0 if there is none.
     */
    Double[][] todototal; 
    /**
     * Per column and grid row, a run of entries, each shaped code@1@kazu@2@, where the code or the
     * kazu may be empty. Only hour rows 0 to 23 are ever written.
     */
    String[][] todomatrix; 
    /**
     * Per column, "Y" once any category 13 record falls on that day, otherwise empty.
     */
    String[] todotuin; 

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // レイアウトファイルから Viewを作成する
        setContentView(R.layout.monthlist);

        // Loads the app settings into FuncApp before any of them are read below.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        FuncApp.getSharedPreferences(sharedPreferences,this);
        //セルの高さ
        mHeight = INIHEIGHT;
        // Scales the cell height from mviewHeight times mScaledDensity, with INIHEIGHT at 70. Up
        // to 480 gives 28 when the FREE string is Y and 35 otherwise. Up to 800 gives 35 or 46
        // (140 / 3 in integer division). Anything taller keeps 70.
        if (mviewHeight * mScaledDensity <= 480){
            if (getText(R.string.FREE).equals("Y")){
                mHeight = mHeight * 2 / 5;
            }else{
                mHeight = mHeight * 1 / 2;
            }
        }else if (mviewHeight * mScaledDensity <= 800){
            if (getText(R.string.FREE).equals("Y")){
                mHeight = mHeight * 1 / 2;
            }else{
                mHeight = mHeight * 2 / 3;
            }
            
        }
        // The label column takes a tenth of the view width, for example 48 for a width of 480;
        // outList divides what is left among the day columns.
        mSelWidthR = mviewWidth / 10;

        mCodeDao = new CodeDao(this);            
        mTodoDao = new TodoDao(this);
        mBunruiDao = new BunruiDao(this);
        // Null selection and arguments fetch every category.
        mBunruiAllList = mBunruiDao.list(null,null,"nosort");

        mImagePet = (ImageView) findViewById(R.id.imagePet);
        mImagePet.setOnClickListener(petClickListener);

        mBtnPrevDay = (Button) findViewById(R.id.BtnPrevDay);
        mBtnPrevDay.setOnClickListener(prevClickListener);

        // 送り Button
        mBtnNextDay = (Button) findViewById(R.id.BtnNextDay);
        mBtnNextDay.setOnClickListener(nextClickListener);
        
        //列モード選択 ボタン設定
        mBtnChange = (Button) findViewById(R.id.BtnChange);
        mBtnChange.setOnClickListener(changeClickListener);
        // The button image shows the current mode; changeClickListener swaps it on each press.
        mBtnChange.setBackgroundResource(R.drawable.zzweek);//zday zmonth zzweek

        mTableShiftHead = (TableLayout) findViewById(R.id.TableShiftHead);
        mTableShiftTHead= (TableLayout) findViewById(R.id.TableShiftTHead);
        mTableshift= (TableLayout) findViewById(R.id.TableShift);
        mTableEmpty = (TextView) findViewById(R.id.TableEmpty);
        mTableEmpty2 = (TextView) findViewById(R.id.TableEmpty2);
        mTableEmpty3 = (TextView) findViewById(R.id.TableEmpty3);
        mLinearEmpty2 = (LinearLayout) findViewById(R.id.LinearEmpty2);
        mLinearEmpty3 = (LinearLayout) findViewById(R.id.LinearEmpty3);

        mImageApp = (ImageView) findViewById(R.id.imageApp);
        mImageHelp = (ImageView) findViewById(R.id.imageHelp);
        mImageApp.setOnClickListener(imageAppClickListener);
        mImageHelp.setOnClickListener(imageHelpClickListener);

        // 各種表示項目
        mScrollView = (SyncedTwoDScrollView) findViewById(R.id.ScrollView);

        // スクロールするViewを監視
        ScrollManager scrollManager = new ScrollManager();
        // All three scroll views are registered with one ScrollManager, which is given the headers
        // and the body together.
        scrollManager.addScrollClient((ScrollNotifier) findViewById(R.id.ScrollHHeaderView));
        scrollManager.addScrollClient((ScrollNotifier) findViewById(R.id.ScrollHeaderView));
        scrollManager.addScrollClient((ScrollNotifier) findViewById(R.id.ScrollView));

        mHiduke="";
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR) ;      
        month = calendar.get(Calendar.MONTH)+1 ;      
        day = calendar.get(Calendar.DATE); 

        // Defaults to today. mNengetu keeps the first seven characters of the formatted date.
        mHiduke = UtilString.dateformat(year,month,day);        
        mNengetu = mHiduke.substring(0,7);        
        
        // 渡されてきたキー値を取得する。
        Bundle extras = getIntent().getExtras();
        // A KEY_HIDUKE extra replaces today's date. The extra is checked for null first, so a
        // missing key keeps the defaults. The parse throws if the string is too short or has
        // non-digits at the positions read.
        if ((extras != null) && (extras.get(KEY_HIDUKE) != null)) {
            mHiduke = extras.getString(KEY_HIDUKE);
            mNengetu = mHiduke.substring(0,7);
            
            year = Integer.parseInt(mHiduke.substring(0,4)) ;      
            month = Integer.parseInt(mHiduke.substring(5,7)) ;      
            day = Integer.parseInt(mHiduke.substring(8,10)); 
        }
        
    }



    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the grid each time the activity comes back to the foreground, so data changed
        // on other screens is shown.
        outList();


    }    
    
    /**
     * Works out the span for the current mode, queries the pet's records in that span and spreads
     * them over the per-day arrays, then starts MsgTask. In week and month mode, each day column
     * gets a seventh of the width left after the label column, for example (480 - 48) / 7 = 61.
     * Day mode gives its single column all 432.
     */
    public void outList() {
        //リスト作成
       
        //セルの幅
        if(mNowGraphMonth == GRAPH_MONTH0){
            //１週間表示
			mSelWidth = (mviewWidth - mSelWidthR)/7;
			
		}else if(mNowGraphMonth == GRAPH_MONTHZ){
			//１日表示（全画面幅）
			mSelWidth = mviewWidth - mSelWidthR;
			
		}else{
			//１月表示
            mSelWidth = (mviewWidth - mSelWidthR)/7; //セルの幅を決める
		}
        
        // Cleared before the mode branches assign them, so no span from an earlier mode can carry
        // over.
        startdate="";
        lastdate="";
        lastcnt=0;
        
        if(mNowGraphMonth == GRAPH_MONTH0){

            // Week mode ends on the current day and starts six days earlier. Calendar is lenient,
            // so day - 6 below 1 rolls back into the previous month, and into the previous year
            // when needed.
            lastdate = UtilString.dateformat(year, month, day);

            Calendar cal = Calendar.getInstance();
            cal.clear();
            // For example, day 3 in a month that follows a 31-day month lands on the 28th of that
            // earlier month.
            cal.set(year, month - 1, day - 6);

            int yeare = cal.get(Calendar.YEAR);
            // The header's first column is labelled with startmonth, while month still refers to
            // the last shown day.
            startmonth = cal.get(Calendar.MONTH) + 1;
            int daye = cal.get(Calendar.DATE);
            startdate = UtilString.dateformat(yeare, startmonth, daye);

            cal.clear();
            cal.set(yeare, startmonth - 1, 1);
            // mde is the length of the start month, used to wrap column day numbers once they run
            // past its end.
            int mde = cal.getActualMaximum(Calendar.DATE);

            lastcnt = 7;//7日

            headday = new int[7];

            // Continuing the example, daye 28 and mde 31 give the columns 28, 29, 30, 31, then 32
            // - 31 = 1, 2 and 3.
            for (int i = 0; i < lastcnt; i++) {
                int da = daye + i;
                if (mde < da) {
                    headday[i] = da - mde;
                } else {
                    headday[i] = da;
                }
            }

        }else if(mNowGraphMonth == GRAPH_MONTHZ){

            // Day mode starts and ends on the same day and has a single column.
            startdate = UtilString.dateformat(year, month, day);
            lastdate = UtilString.dateformat(year, month, day);
            startmonth = month;

            lastcnt = 1;//1日

            headday = new int[1];
            headday[0] = day;

        }else{
            //1月間

            startdate = UtilString.dateformat(year, month, 1);

            startmonth = month;

            Calendar cal = Calendar.getInstance();
            cal.clear();
            cal.set(year, month-1, 1);
            // getActualMaximum gives the month's length, so February gets 28 or 29 columns and
            // lastdate becomes that last day.
            int lastday = cal.getActualMaximum(Calendar.DATE);
            lastcnt = lastday;

            lastdate = UtilString.dateformat(year, month, lastcnt);

            headday = new int[lastcnt];

            for (int i = 0; i < lastcnt; i++) {
                headday[i] = i + 1;
            }
        }

        // Fresh arrays sized to the column count. Their elements start as null, so the loop below
        // sets every slot to 0 or to an empty string before any running total or concatenation
        // touches it.
        todototal = new Double[lastcnt][5];
        todotuin = new String[lastcnt];
        todomatrix = new String[lastcnt][ROWTOTAL];

        //array初期化
        for(int cnt=0 ;cnt< lastcnt;cnt++){
            todotuin[cnt] = "";
            for(int i=0 ;i< todototal[cnt].length;i++){
                todototal[cnt][i] = (double)0;
            }
            for(int rcnt=0 ;rcnt< todomatrix[cnt].length;rcnt++){
                todomatrix[cnt][rcnt] = "";
            }
        }        


        try {
            String select = "";
            String mWhere = ""
                            + "(hiduke >= ?"
                            + " and hiduke <= ?)";
            // The pet id is added straight into the SQL text, while the two dates are passed as
            // bound arguments.
            select = mWhere + " and idpet = " + FuncApp.mPet;
            String[] mWhereArg = new String[] {
                startdate
                , lastdate
            };        

            // Ordered by pet, date, start time and id, so the entries inside one hour cell appear
            // in start-time order.
            mTodoList = mTodoDao.list(select, mWhereArg, "idpet,hiduke,jikanfrom,_id");

            int i;
            
            Double dkazu;
            for (Todo todo : mTodoList) {
                i=0;
                
                // Finds the column whose day number equals the record's day of month; in month
                // view the index found is day - 1.
                for(i=0;i<headday.length;i++){//日付のrow
                    if(headday[i] == todo.getHiduked()){
                        break;
                    }
                }
                // 該当する日付がなければ先頭の列
                if (i >= headday.length) {
                    i = 0;
                }
                
                // Only a kazu that checkNum accepts is added. Otherwise dkazu stays null, and the
                // cell text below leaves the amount out. Category 10, 7 and 9 amounts also go to
                // their own slots; for example, kazu 30 with category 7 adds 30 to both [0] and
                // [2].
                if (UtilString.checkNum(todo.getKazu())){
                    dkazu = Double.valueOf(todo.getKazu());
                    todototal[i][0] = todototal[i][0] + dkazu;
                    if (todo.getIdbunrui()==10){
                        todototal[i][1] = todototal[i][1] + dkazu;
                    }
                    if (todo.getIdbunrui()==7){
                        todototal[i][2] = todototal[i][2] + dkazu;
                    }
                    if (todo.getIdbunrui()==9){
                        todototal[i][3] = todototal[i][3] + dkazu;
                    }
                }else{
                    dkazu = null;
                }
                
                if (todo.getIdbunrui()==13){
                    todotuin[i] = "Y";
                }
                
                // The state slot keeps only the latest category 1 or 2 record of the day, because
                // later records in query order overwrite it.
                if (todo.getIdbunrui()==1 || todo.getIdbunrui()==2){
                    todototal[i][4] = Double.valueOf(todo.getIdbunrui());
                }
                    
                //時間
                if (!todo.getJikanFrom().equals("")) {
                    
                    //時から
                    String[] mJikanArray;//変数定義
                    // Only the text before the first colon is used, as the grid row. A value with
                    // no colon is skipped here, but only its hour placement is lost, since the
                    // totals were already counted above.
                    mJikanArray = todo.getJikanFrom().split(":");
                    if ( !(mJikanArray.length > 1)) {
                        continue;//入力不備は、対象としない
                    }

                    String scode = "";
                    // The code is written only when the record has an icon. An icon-less record
                    // adds an entry with an empty code part, and both outListTask and execMail
                    // skip such entries.
                    if (!todo.getIcon().equals("")){
                        //コード名表示
                        scode = scode + todo.getIdbunrui();
                    }
                    scode = scode + "@1@";
                    if (dkazu!=null){
                        scode = scode + todo.getKazu();
                    }
                    scode = scode + "@2@";
                    
                    //日付ごとの時間帯へ追加
                    todomatrix[i][Integer.valueOf(mJikanArray[0])] = todomatrix[i][Integer.valueOf(mJikanArray[0])] + scode;                        
                }
            }



        } catch (Exception e) {
            // A failure is only logged; the table is still drawn from whatever the arrays hold at
            // that point.
            Log.e("monthlist", "outList", e);
        }

        // MsgTask is given this activity and starts only after every field that outListTask reads
        // has been filled above.
        new MsgTask(this).execute();

    }

    /**
     * Rebuilds the date header, the hour label column and the body grid from the arrays that
     * outList filled. Each body row gets one view per day column. At column 0 a matching label row
     * is also added to mTableShiftTHead, so both tables end with ROWTOTAL rows after their
     * zero-height sizing row.
     */
    public void outListTask() {
        
        // TableLayout 使う場合
        LayoutInflater inflater = LayoutInflater.from(this);

        // table list data clear
        mTableshift.removeAllViews(); 
        mTableShiftTHead.removeAllViews();
        
        // TableLayout Header 作る。
        setTableHeader(lastcnt, todototal, headday,startmonth);
        // The zero-height rows go in first and fix the column widths at mSelWidth for the body and
        // mSelWidthR for the label table, without adding visible height.
        setEmptyRow(mTableshift,lastcnt);
        setEmptyRowOne(mTableShiftTHead);

        for (int row = 0; row < ROWTOTAL; row++) {
           // Create a new row to be added.
           TableRow tr = new TableRow(this);
           tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                                                        TableRow.LayoutParams.WRAP_CONTENT));

           for (int col = 0; col < lastcnt; col++) {
               //横方向へ日付を順にaddしていく。
               int mview = row % 2;//偶数   


               String outstr = "";

               if (col == 0) {// array 行[列]の行[0]だけ
                   //titlerow.xmlをinflateしてview作成
                   LinearLayout linearlayoutrow0 = (LinearLayout) inflater.inflate(R.layout.titlerow, null);
                   //titlerow.xmlの*layoutonecal* を見つける
                   RelativeLayout relativeLayouttime = (RelativeLayout) linearlayoutrow0.findViewById(R.id.layoutonecal);

                   // Each label gets its own TableRow in mTableShiftTHead, built in step with the
                   // body row of the same index.
                   TableRow trlayresult = new TableRow(this);
                   trlayresult.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                                                                         TableRow.LayoutParams.WRAP_CONTENT));
                   relativeLayouttime.setLayoutParams(new TableRow.LayoutParams());
                   relativeLayouttime.getLayoutParams().width = mSelWidthR;
                   relativeLayouttime.getLayoutParams().height = mHeight;

                   // テキストを設定するTextViewを見つける    
                   TextView textHour = (TextView) linearlayoutrow0.findViewById(R.id.texttitlerow);

                   // Even and odd rows alternate between the two border backgrounds, and the body
                   // cells below use the same rule.
                   if (mview == 0) {
                       // 背景の設定
                       relativeLayouttime.setBackgroundResource(R.drawable.bordertext);

                   } else {
                       // 背景の設定
                       relativeLayouttime.setBackgroundResource(R.drawable.bordertext2);

                   }

                   setTextSize(textHour);

                   // セルの中央寄せ。
                   textHour.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);

                   // Summary rows carry no text in the label column. Each shows a fixed drawable
                   // instead, chosen by row - ROWHOUR and looked up by name at run time.
                   if (row >= ROWHOUR) {
                       relativeLayouttime.setBackgroundResource(R.drawable.bordertext);
                       textHour.setText("");

                       if ((row - ROWHOUR) == 0) {
                           int mResID03 = this.getResources().getIdentifier("a7", "drawable", this.getPackageName());
                           textHour.setBackgroundResource(mResID03);
                       } else if ((row - ROWHOUR) == 1) {
                           int mResID03 = this.getResources().getIdentifier("a9", "drawable", this.getPackageName());
                           textHour.setBackgroundResource(mResID03);
                       } else if ((row - ROWHOUR) == 2) {
                           int mResID03 = this.getResources().getIdentifier("yorunogoukei", "drawable", this.getPackageName());
                           textHour.setBackgroundResource(mResID03);
                       } else if ((row - ROWHOUR) == 3) {
                           int mResID03 = this.getResources().getIdentifier("zz000", "drawable", this.getPackageName());
                           textHour.setBackgroundResource(mResID03);
                           
                       } else if ((row - ROWHOUR) == 4) {
                           int mResID03 = this.getResources().getIdentifier("a13", "drawable", this.getPackageName());
                           textHour.setBackgroundResource(mResID03);
                       }

                   } else {
                       //時間のセルのところ
                       outstr = String.valueOf(row);

                       // Hour rows are labelled with the bare row index, 0 to 23.
                       textHour.setText(outstr);
                   }

                   textHour.setTextColor(Color.parseColor("#000000"));
                   // row columnのセルを加える。
                   trlayresult.addView(linearlayoutrow0);
                   mTableShiftTHead.addView(trlayresult, new TableLayout.LayoutParams(
                           TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));



               }
               
               // An hour cell with no entries becomes a plain bordered TextView. Summary rows
               // always use the inflated layout so that their totals can be shown.
               if ((todomatrix[col][row].equals("")) && (row < ROWHOUR)) {
                   // 空のセルを加える。
                   setEmptyCol(tr,1,mview);        
               } else {
                   LinearLayout linearlayoutresult;
                   // Summary cells use titlerow and hour cells use datarow; both layouts must
                   // contain layoutonecal and texttitlerow, which are looked up right after.
                   if (row >= ROWHOUR) {
                       //titlerow.xmlをinflateしてview作成
                       linearlayoutresult = (LinearLayout) inflater.inflate(R.layout.titlerow, null);
                   }else{
                       linearlayoutresult = (LinearLayout) inflater.inflate(R.layout.datarow, null);
                   }    

                   RelativeLayout relativeLayoutresult = (RelativeLayout) linearlayoutresult.findViewById(R.id.layoutonecal);
                   relativeLayoutresult.setLayoutParams(new TableRow.LayoutParams());
                   relativeLayoutresult.getLayoutParams().width = mSelWidth;
                   relativeLayoutresult.getLayoutParams().height = mHeight;

                   // テキストを設定するTextViewを見つける    
                   TextView textLeft = (TextView) linearlayoutresult.findViewById(R.id.texttitlerow);

                   textLeft.setText("");
                   if (mview == 0) {
                       // 背景の設定
                       relativeLayoutresult.setBackgroundResource(R.drawable.bordertext);

                   } else {
                       // 背景の設定
                       relativeLayoutresult.setBackgroundResource(R.drawable.bordertext2);

                   }

                   setTextSize(textLeft);
                   
                   if (row >= ROWHOUR) {
                       // セルの中央寄せ。
                       textLeft.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
                       // Rows 24 to 28 show, in order: the category 7 total, the category 9 total,
                       // their sum, the total of all amounts, and an icon when a category 13
                       // record exists. Zero totals show as blank. Values print through
                       // String.valueOf on a Double, so 30 shows as 30.0.
                       if ((row - ROWHOUR) == 0) {
                           if (todototal[col][2]==0){
                               outstr = "";
                           }else{
                               outstr = String.valueOf(todototal[col][2]);
                           }
                           // 文字の設定
                           textLeft.setText(outstr);
                           
                       } else if ((row - ROWHOUR) == 1) {
                           if (todototal[col][3]==0){
                               outstr = "";
                           }else{
                               outstr = String.valueOf(todototal[col][3]);
                           }
                           // 文字の設定
                           textLeft.setText(outstr);
                           
                       } else if ((row - ROWHOUR) == 2) {
                           if ((todototal[col][2]+todototal[col][3])==0){
                               outstr = "";
                           }else{
                               outstr = String.valueOf((todototal[col][2]+todototal[col][3]));
                           }
                           // 文字の設定
                           textLeft.setText(outstr);
                           
                       } else if ((row - ROWHOUR) == 3) {
                           //全取込数
                           if (todototal[col][0]==0){
                               outstr = "";
                           }else{
                               outstr = String.valueOf(todototal[col][0]);
                           }
                           // 文字の設定
                           textLeft.setText(outstr);
                           
                       } else if ((row - ROWHOUR) == 4) {
                           if (!todotuin[col].equals("")){
                               // Same image size rule as the hour cells: the icon is drawn as a
                               // square matching the text size.
                               textLeft.setText(getFromHtml(this,"<img src=\"drawable/a13a\"/>",(int) textLeft.getTextSize()));
                           }
                       }
                       
                   } else {
                       
                       //時間のセルのところ
                       String[] workstr = todomatrix[col][row].split("@2@");
                       // Turns the stored entries into HTML. For 7@1@30@2@9@1@@2@, the split on
                       // @2@ gives 7@1@30 and 9@1@. These become an a7 image followed by 30, then
                       // an a9 image with no amount, each followed by a space.
                       String workstr2="";
                       if (workstr.length > 0) {
                           for(int rcnt=0;rcnt<workstr.length;rcnt++){
                               String[] workstr3 = workstr[rcnt].split("@1@");
                               if (workstr3.length > 0 && !workstr3[0].trim().equals("")) {
                                   workstr2 = workstr2 + "<img src=\"drawable/a"+workstr3[0]+"\"/>";
                                   if (workstr3.length > 1) {
                                       workstr2 = workstr2 + workstr3[1];
                                   }
                                   workstr2 = workstr2 + " " ;
                                   
                               }
                           }
                       }
                       
                       outstr = workstr2;    
                       // 文字の設定
                       textLeft.setText(getFromHtml(this,outstr,(int) textLeft.getTextSize()));
                       
                   }    
                   
                   // テキストの色の設定
                   textLeft.setTextColor(Color.parseColor("#000000"));
                   // Long content is cut at the end rather than widening the fixed-size cell.
                   textLeft.setEllipsize(TextUtils.TruncateAt.END);//文字長過ぎの時は末尾を省略
                   
                   tr.addView(linearlayoutresult);
               }
           }
           // tr に新しい row を加える
           mTableshift.addView(tr, new TableLayout.LayoutParams(
                       TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));        
       }
   }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        // Runs once, after layout has given the scroll view its size. The vertical offset puts row
        // FuncApp.mStarthour_key at the top; for example, hour 7 with a 35-pixel cell scrolls to
        // 245.
        if (!mIsFirstOut) {

            // レイアウト後に作成されるスクロールを操作する
            mScrollView.scrollTo(mScrollView.getScrollX()/mWariai, FuncApp.mStarthour_key * mHeight);
            mIsFirstOut = true;
        }
    }

    /**
     * TableLayout Header 作成。
     */
    public void setTableHeader(int lastcnt, Double[][] todototal, int[] headday, int mnendo) {
        // Builds three header rows over the day columns: dates, the day's state icon and the
        // category 10 total. Only the first column's date uses mnendo as its month. Later columns
        // add a month only on day 1, so if mnendo is m and the week runs 28 to 3, the labels read
        // m/28, 29, 30, 31, month/1, 2, 3.
        LayoutInflater inflater = LayoutInflater.from(this);
        mTableShiftHead.removeAllViews(); 

        for (int row = 0; row < 3; row++) {

           TableRow tr = new TableRow(this);
           tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                                                        TableRow.LayoutParams.WRAP_CONTENT));

           for (int col = 0; col < lastcnt; col++) {
               // titlerow.xmlをinflateしてview作成
               LinearLayout linearlayout = (LinearLayout) inflater.inflate(R.layout.titlerow, null);
               //titlerow.xmlの*layoutonecal* を見つける
               RelativeLayout relativeLayout = (RelativeLayout) linearlayout.findViewById(R.id.layoutonecal);
               relativeLayout.setBackgroundResource(R.drawable.bordertext);
               // テキストを設定するTextViewを見つける    
               TextView textView = (TextView) linearlayout.findViewById(R.id.texttitlerow);
               textView.setText("");

               if (row == 0) {
                   if (col == 0){
                       textView.setText(String.valueOf(mnendo) + "/" + String.valueOf(headday[col]));
                   } else {
                       if (headday[col] == 1 ){
                           textView.setText(String.valueOf(month) + "/" + String.valueOf(headday[col]));
                       }else{
                           textView.setText(String.valueOf( headday[col]));
                       }
                   }
                   
               } else if (row == 1) {
                   if(todototal[col][4] > 0){
                       // The state icon's drawable name is a, then the code, then a; for example,
                       // code 2 gives a2a.
                       textView.setText(getFromHtml(this,"<img src=\"drawable/a"+ dfbunrui.format(todototal[col][4]) +"a\"/>",(int) textView.getTextSize()));
                   }
                   
               } else if (row == 2) {
                   if (todototal[col][1]==0){
                       textView.setText("-");
                   }else{
                       // A Double prints with a decimal part, so a total of 12 shows as 12.0.
                       textView.setText(String.valueOf(todototal[col][1]));
                   }
               } 


               setTextSize(textView);
               // テキストの色の設定
               textView.setTextColor(Color.parseColor("#000000"));
               textView.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
               textView.setWidth(mSelWidth);
               textView.setHeight(mHeight);
               textView.setEllipsize(TextUtils.TruncateAt.END);
               // lp is the object just attached to relativeLayout, so the width written through
               // getLayoutParams and the later lp.width both change the same field, and the
               // mSelWidth value set last is the one that stays.
               TableRow.LayoutParams lp = new TableRow.LayoutParams();
               relativeLayout.setLayoutParams(lp);
               relativeLayout.getLayoutParams().width = mSelWidthR;
               relativeLayout.getLayoutParams().height = mHeight;
               // row columnのセルを加える。
               lp.span = 1;
               lp.width = mSelWidth;
               lp.height = mHeight;

               tr.addView(linearlayout);
           }
           // tr に新しい row を加える
           mTableShiftHead.addView(tr, new TableLayout.LayoutParams(
                       TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
           
        }

       // 空のセルを加える。
       setEmptyRow(mTableShiftHead,lastcnt);

       // The corner cells beside the header rows are sized mSelWidthR by mHeight, the same as the
       // hour labels below them; two of them show drawables looked up by name.
       mTableEmpty.setBackgroundResource(R.drawable.bordertext);
       mTableEmpty.setLayoutParams(new TableRow.LayoutParams(mSelWidthR, mHeight * 1 ));
       mTableEmpty.setText("");
       setTextSize(mTableEmpty);

       mLinearEmpty2.setLayoutParams(new TableRow.LayoutParams(mSelWidthR, mHeight * 1 ));
       mLinearEmpty2.setBackgroundResource(R.drawable.bordertext);
       mTableEmpty2.setBackgroundResource(this.getResources().getIdentifier("onesyoarinasi", "drawable", this.getPackageName()));
       mTableEmpty2.setLayoutParams(new TableRow.LayoutParams(mSelWidthR, mHeight * 1 ));
       mTableEmpty2.setText("");
       setTextSize(mTableEmpty2);

       mLinearEmpty3.setLayoutParams(new TableRow.LayoutParams(mSelWidthR, mHeight * 1 ));
       mLinearEmpty3.setBackgroundResource(R.drawable.bordertext);
       mTableEmpty3.setBackgroundResource(this.getResources().getIdentifier("a10", "drawable", this.getPackageName()));
       mTableEmpty3.setLayoutParams(new TableRow.LayoutParams(mSelWidthR, mHeight * 1 ));
       mTableEmpty3.setText("");
       setTextSize(mTableEmpty3);

   }

    /**
     * Adds a blank bordered cell spanning mcspan columns, with the size set both on the view and
     * on its TableRow.LayoutParams. outListTask always passes 1.
     */
    private void setEmptyCol(TableRow tr,int mcspan,int mView) {
        // 空のセルを加える。
        TextView tv = new TextView(this);
        if (mView == 0 ){
            tv.setBackgroundResource(R.drawable.bordertext);
        } else {
            tv.setBackgroundResource(R.drawable.bordertext2);
        } 
        tv.setWidth(mSelWidth * mcspan);
        tv.setHeight(mHeight);
        tv.setTextColor(Color.parseColor("#000000"));
        setTextSize(tv);

        TableRow.LayoutParams lp = new TableRow.LayoutParams();

        // mcspan列分のセル幅
        lp.span = mcspan;
        lp.width = mSelWidth* mcspan;
        lp.height = mHeight;
        tv.setLayoutParams(lp);
        tr.addView(tv);
    }

        /**
         * TableLayout 高さ0の行を作成。
         */
    private void setEmptyRow(TableLayout mTable, int lastcnt) {
        // The row holds lastcnt cells, each mSelWidth wide and 0 high, one per day column.
        TableRow tr = new TableRow(this);
        tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                                                     TableRow.LayoutParams.WRAP_CONTENT));
        // 空のセルを加える。
        for (int i = 0; i < lastcnt; i++) {
            TextView tv = new TextView(this);
            tv.setLayoutParams(new TableRow.LayoutParams(mSelWidth, 0));
            tr.addView(tv);
        }
        
        mTable.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, 
                TableLayout.LayoutParams.WRAP_CONTENT));
    }

    private void setEmptyRowOne(TableLayout mTable) {
        // Same as setEmptyRow, but with a single cell of width mSelWidthR for the label table; its
        // loop runs exactly once.
        TableRow tr = new TableRow(this);
        tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                                                    TableRow.LayoutParams.WRAP_CONTENT));
    // 空のセルを加える。
        for (int i = 0; i < 1; i++) {
            TextView tv = new TextView(this);
            tv.setLayoutParams(new TableRow.LayoutParams(mSelWidthR, 0));
            tr.addView(tv);
        }
        mTable.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                                                        TableLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void selectPet() {
        // outList reads FuncApp.mPet when it builds its query, so this rebuilds the grid for
        // whichever pet is set there now.
        outList();
    }

    // Callback関数
    private View.OnClickListener prevClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UtilEtc.exeVibrator(MonthListActivity.this, FuncApp.mIsVibrate);

            // Week and day steps go through Calendar.add, which carries over month and year ends.
            // For example, day 3 minus 7 becomes the 26th of a 30-day previous month.
            if(mNowGraphMonth == GRAPH_MONTH0){
                //一週間毎
               mTmpcal.set(year,month-1,day);
               mTmpcal.add(Calendar.DATE,-7);
               
               year = mTmpcal.get(Calendar.YEAR);
               month = mTmpcal.get(Calendar.MONTH)+1 ;
               day = mTmpcal.get(Calendar.DATE);
               
            }else if(mNowGraphMonth == GRAPH_MONTHZ){
                //一日ごと
               mTmpcal.set(year,month-1,day);
               mTmpcal.add(Calendar.DATE,-1);
                
               year = mTmpcal.get(Calendar.YEAR);
               month = mTmpcal.get(Calendar.MONTH)+1 ;
               day = mTmpcal.get(Calendar.DATE);
                
            }else{
                // Month mode changes only the month and wraps at 1/12. day is kept, capped at the
                // new month's last day, for when the mode switches back to week or day.
                month = month - 1;
                // Going back from month 1 gives month 12 of the previous year.
                if(month <= 0 ) {
                    year = year - 1;
                    month = 12;
                }
                mTmpcal.set(year,month-1,1);
                // For example, day 31 becomes 30 when moving to a 30-day month.
                day = Math.min(day, mTmpcal.getActualMaximum(Calendar.DATE));
            }      
            outList();
        }
    };

    // button event メソッド
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            UtilEtc.exeVibrator(MonthListActivity.this, FuncApp.mIsVibrate);

            // Mirrors prevClickListener in the other direction: plus 7 days, plus 1 day, or the
            // next month.
            if(mNowGraphMonth == GRAPH_MONTH0){
                //一週間毎
               mTmpcal.set(year,month-1,day);
               mTmpcal.add(Calendar.DATE,7);
               
               year = mTmpcal.get(Calendar.YEAR);
               month = mTmpcal.get(Calendar.MONTH)+1 ;
               day = mTmpcal.get(Calendar.DATE);
               
            }else if(mNowGraphMonth == GRAPH_MONTHZ){
                //一日ごと
               mTmpcal.set(year,month-1,day);
               mTmpcal.add(Calendar.DATE,1);
                
               year = mTmpcal.get(Calendar.YEAR);
               month = mTmpcal.get(Calendar.MONTH)+1 ;
               day = mTmpcal.get(Calendar.DATE);
                
            }else{
               month = month + 1;
               // Going forward from month 12 gives month 1 of the next year.
               if(month >= 13 ) {
                   year = year + 1;
                   month = 1;
               }
               mTmpcal.set(year,month-1,1);
               // For example, day 31 becomes 28 when moving to a 28-day February.
               day = Math.min(day, mTmpcal.getActualMaximum(Calendar.DATE));
            }    
           outList();
        }
    };

     @Override
     public boolean onCreateOptionsMenu(Menu menu) {
         super.onCreateOptionsMenu(menu);

         // Item id 2 is the only item added; onMenuItemSelected sends it to execMail.
         menu.add(0,2,0,R.string.mail)
         .setIcon(android.R.drawable.ic_menu_send);
         return true;
     }

    

     @Override
     public boolean onMenuItemSelected(int featureId, MenuItem item){
         super.onMenuItemSelected(featureId,item);
         // Any other id does nothing, but the method still reports the selection as handled.
         switch (item.getItemId()) {
             case 2:
                 execMail();
                 break;
         
         }
 
         return true;
     }

    

     /**
      * Writes the grid from the last outList as comma-separated text to MainActivity.LISTFILE,
      * using the charset FuncApp.mMailcharcode_string, then offers the file to apps that handle
      * ACTION_SEND. The layout follows the screen: three header lines, then 24 hour lines and 5
      * summary lines, each starting with a label cell.
      */
     private void execMail(){
         try {      
             // Opened with append set to false, so each export overwrites the previous file.
             FileOutputStream out = new FileOutputStream(MainActivity.LISTFILE,false);
             OutputStreamWriter osw = new OutputStreamWriter(out, FuncApp.mMailcharcode_string);
             BufferedWriter bw = new BufferedWriter(osw);
    
             String outstro = "";
             // The three header lines hold dates, state names and category 10 totals. Every cell
             // is followed by a comma, so each line also ends with one.
             for (int rcol = 0; rcol < 3; rcol++) {
                 for (int col = 0; col < lastcnt; col++) {
                         if (rcol == 0) {//日付
                             if (col == 0){
                                 // The leading blank cell places the date labels above the day
                                 // columns, because every later line starts with a label cell.
                                 outstro = outstro + " ,";
                                 outstro = outstro + String.valueOf(startmonth) + "/" + String.valueOf(headday[col]) + ",";
                             } else {
                                 if (headday[col] == 1 ){
                                     outstro = outstro + String.valueOf(month) + "/"+String.valueOf(headday[col]) + ",";
                                 }else{
                                     outstro = outstro + String.valueOf(headday[col]) + ",";
                                 }
                             }
                         } else if (rcol == 1) {//status
                             if (col == 0){
                                 outstro = outstro + getText(R.string.jyotai) + ",";
                             }
                             if (todototal[col][4] > 0){
                                 // The state code stored as a Double is formatted to its integer
                                 // text and then parsed back for getBunrui; for example, 2.0
                                 // becomes "2" and then 2.
                                 outstro = outstro + getBunrui(Integer.valueOf(dfbunrui.format(todototal[col][4]))).getName() + ",";
                             } else {
                                 outstro = outstro + ",";
                             }
                         } else if (rcol == 2) {
                             if (col == 0){
                                 outstro = outstro + getBunrui(10).getName() + ",";
                             }
                             if (todototal[col][1]==0){
                                 outstro = outstro + "-,";
                             }else{
                                 outstro = outstro + todototal[col][1]+ ",";
                             }
                         }
                     }    
                 bw.write(outstro);         
                 bw.write(System.getProperty("line.separator"));         
                 outstro = "";
             }        

             // Body lines. Summary labels come from category names or string resources, and the
             // hour lines are labelled with the hour number.
             for (int row = 0; row < ROWTOTAL; row++) {
                 for (int col = 0; col < lastcnt; col++) {
                     if (col == 0) {
                         if ((row >= ROWHOUR)) {
                             if ((row - ROWHOUR) == 0) {
                                 outstro = outstro + getBunrui(7).getName() + ",";            
                             } else if ((row - ROWHOUR) == 1) {
                                 outstro = outstro + getBunrui(9).getName() + ",";            
                             } else if ((row - ROWHOUR) == 2) {
                                 outstro = outstro + getText(R.string.asaomutu) + ",";            
                             } else if ((row - ROWHOUR) == 3) {
                                 outstro = outstro + getText(R.string.all) + ",";            
                             } else if ((row - ROWHOUR) == 4) {
                                 outstro = outstro + getBunrui(13).getName() + ",";            
                             }
                         }else{
                             outstro = outstro + String.valueOf(row) + ",";            
                         }
                     }
                     // Empty hour cells become an empty field; summary cells always go through the
                     // branch below.
                     if ((todomatrix[col][row].equals("")) && (row < ROWHOUR)) {
                         outstro = outstro + ",";            
                     } else {
                         if ((row >= ROWHOUR)) {
                             if ((row - ROWHOUR) == 0) {
                                 if (todototal[col][2]==0){
                                     outstro = outstro + "," ;            
                                 }else{
                                     outstro = outstro + String.valueOf(todototal[col][2]) + "," ;            
                                 }
                             } else if ((row - ROWHOUR) == 1) {
                                 if (todototal[col][3]==0){
                                     outstro = outstro + "," ;            
                                 }else{
                                     outstro = outstro + String.valueOf(todototal[col][3]) + "," ;            
                                 }
                             } else if ((row - ROWHOUR) == 2) {
                                 if ((todototal[col][2] + todototal[col][3])==0){
                                     outstro = outstro + "," ;            
                                 }else{
                                     outstro = outstro + String.valueOf((todototal[col][2] + todototal[col][3])) + "," ;            
                                 }
                             } else if ((row - ROWHOUR) == 3) {
                                 if (todototal[col][0]==0){
                                     outstro = outstro + "," ;            
                                 }else{
                                     outstro = outstro + String.valueOf(todototal[col][0]) + "," ;            
                                 }
                             } else if ((row - ROWHOUR) == 4) {
                                 if (!todotuin[col].equals("")){
                                     outstro = outstro + getBunrui(13).getName()+ "," ;            
                                 }else{
                                     outstro = outstro + "," ;            
                                 }
                             }
                         }else{    
                             String[] workstr = todomatrix[col][row].split("@2@");
                             String workstr2="";
                             if (workstr.length > 0) {
                                 for(int rcnt=0;rcnt<workstr.length;rcnt++){
                                     String[] workstr3 = workstr[rcnt].split("@1@");
                                     if (workstr3.length > 0 && !workstr3[0].trim().equals("")) {
                                         // Codes are replaced by category names, so 7@1@30@2@
                                         // becomes the name of category 7, a space, then 30 and
                                         // another space.
                                         workstr2 = workstr2 + getBunrui(Integer.valueOf(workstr3[0])).getName() + " ";
                                         if (workstr3.length > 1) {
                                             workstr2 = workstr2 + workstr3[1] + " ";
                                         }
                                     }
                                 }
                             }
                             outstro = outstro + workstr2 + ",";            
                         }
                     }
                 }
    
                 bw.write(outstro);         
                 bw.write(System.getProperty("line.separator"));         
                 outstro = "";
             }        

             // Closing the BufferedWriter flushes its buffered text to the file before the send
             // intent is built.
             bw.close();
             osw.close();
             out.close();
         } catch (FileNotFoundException e) {
             // On either failure the method logs and returns, so no send intent is started.
             Log.e("DEBUGTAG","FileNotFoundException",e);
             return;
         } catch (IOException e) {
             Log.e("DEBUGTAG","IOException",e);
             return;
         }

         //send mail intent
         Intent sendIntent = new Intent(Intent.ACTION_SEND);
         sendIntent.setType("text/plain");
         
         // Runs only when the list file was written above.
         sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+MainActivity.LISTFILE));
         sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 
         startActivity(sendIntent);
 
     }

     public static CharSequence getFromHtml(final Context context, final String html, final int imagesize) {
         // Parses the HTML and resolves each img src through the ImageGetter below. The src values
         // built in this class look like drawable/a7, which getIdentifier accepts in its type/name
         // form.
         return Html.fromHtml(html, new Html.ImageGetter() {

             @Override
             public Drawable getDrawable(final String source) {
                 int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
                 Drawable drawable = null;
                 
                 if (id > 0){
                     //内部リソース
                     drawable = context.getResources().getDrawable(id);
                     // A resource image is drawn as a square of side imagesize. Callers pass the
                     // TextView's text size here, so icons match the height of the text.
                     drawable.setBounds(0, 0, imagesize, imagesize);      // この指定は必要
                     
                 } else {
                     //外部フォルダのファイル
                     drawable = Drawable.createFromPath(new File(source).getAbsolutePath());

                     int orgWidth = drawable.getIntrinsicWidth();
                     int orgHeight = drawable.getIntrinsicHeight();

                     float mScale = 1;
                     if (orgWidth < orgHeight){
                         int imageSize = 64;
                         mScale = (float)imageSize/orgHeight;
                         orgHeight = (int) (orgHeight * mScale);
                         orgWidth = (int) (orgWidth * mScale);

                     }else{
                         int imageSize = 64;
                         mScale = (float)imageSize/orgWidth;
                         orgHeight = (int) (orgHeight * mScale);
                         orgWidth = (int) (orgWidth * mScale);

                     }    

                     drawable.setBounds(0, 0, orgWidth, orgHeight);
                 
                 }
                 
                 return drawable;

             }
         }, null);

     }

     /**
      * Linear search of mBunruiAllList for the first category with the given code. When none
      * matches, a new empty Bunrui is returned, so callers never get null.
      */
     public Bunrui getBunrui(int nocode){

        Bunrui mBunrui = new Bunrui();
        for (Bunrui td: mBunruiAllList) {
            if(td.getNocode() == nocode){
                mBunrui = td;
                break;
            }
            
        }

        return mBunrui;
     }

    private View.OnClickListener changeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilEtc.exeVibrator(MonthListActivity.this, FuncApp.mIsVibrate);

                // Cycles week, month, day and back to week, updating the button image and showing
                // a toast each time. year, month and day are kept, so the new mode opens around
                // the same day: the week view ends on it, and the month view contains it.
                switch (mNowGraphMonth) {
                    case GRAPH_MONTH0:
                        //１月ごと表示
                        mNowGraphMonth = GRAPH_MONTH1;
                        mBtnChange.setBackgroundResource(R.drawable.zmonth);//zday zmonth zzweek
                        Toast.makeText(MonthListActivity.this, getText(R.string.listoutmonth),
                            Toast.LENGTH_SHORT).show();
                        break;
                    case GRAPH_MONTH1:
                        //１日ごと表示
                        mNowGraphMonth = GRAPH_MONTHZ;
                        mBtnChange.setBackgroundResource(R.drawable.zday);//zday zmonth zzweek
                        Toast.makeText(MonthListActivity.this, getText(R.string.listout1),
                            Toast.LENGTH_SHORT).show();
                        break;
                    case GRAPH_MONTHZ:
                        //１週間ごと表示
                        mNowGraphMonth = GRAPH_MONTH0;
                        mBtnChange.setBackgroundResource(R.drawable.zzweek);//zday zmonth zzweek
                        Toast.makeText(MonthListActivity.this, getText(R.string.listout7),
                            Toast.LENGTH_SHORT).show();
                        break;
                }
                // Rebuilds the grid straight away in the new mode, with new column widths and a
                // new span.
                outList();
            
            }

        };

}
