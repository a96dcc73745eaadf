package info.androidx.onesyologf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.androidx.onesyologf.db.Bunrui;
import info.androidx.onesyologf.db.BunruiDao;
import info.androidx.onesyologf.db.Code;
import info.androidx.onesyologf.db.CodeDao;
import info.androidx.onesyologf.db.Dayevent;
import info.androidx.onesyologf.db.DayeventDao;
import info.androidx.onesyologf.db.Osirase;
import info.androidx.onesyologf.db.OsiraseDao;
import info.androidx.onesyologf.db.Todo;
import info.androidx.onesyologf.db.TodoDao;
import info.androidx.onesyologf.util.UtilEtc;
import info.androidx.onesyologf.util.UtilString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TodoMonthListActivity extends Activity {
  
    private SharedPreferences sharedPreferences;
    public static final String KEY_HIDUKE = "KEY_HIDUKE";
    /**
     * Only ever set to 0, so outList rebuilds the list on every onResume.
     */
    private int mListNum = 0;
    /**
     * Date string whose characters 0-3, 5-6 and 8-9 hold year, month and day, as parsed in
     * onCreate and rewritten by the month buttons.
     */
    private String mHiduke;
    /**
     * The year-month prefix of mHiduke, used in LIKE patterns so a hiduke matches any day of that
     * month.
     */
    private String mNengetu;


    private Calendar mTmpcal = Calendar.getInstance();

    private OsiraseDao mOsiraseDao;
    private List<Osirase> mOsiraseList;
   private TodoDao mTodoDao;
    private DayeventDao mDayeventDao;
    private int day;
    private int month;
    private int year;


    private ExpandableListView mExapandlistView;
    private ArrayList<String> groupData;
    private ArrayList<ArrayList<Todo>> childData;
    private ExpandableListAdapter mExpAdapter;
    private TextView mTextEmpty;
    private Button mBtnPrevDay;
    private Button mBtnNextDay;
    private Button mBtnSeek;
    private static final int BOOK_ID = Menu.FIRST;
    private CodeDao mCodeDao;
    private BunruiDao mBunruiDao;

    private EditText mEditTextTag;
    /**
     * Search word for content; empty means no word filter, and setList escapes quotes before using
     * it.
     */
    private String mSeekWord;
    /**
     * Icon name filter; empty means any icon. When it is set, daily events are excluded entirely.
     */
    private String mSeekIcon;
    private String mKnFeel;
    private GraphAdapter mGraphAdapter;
    private GridView mGridview;
    private Dialog mDialog;

    private static Display mDisplay;





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.todomonthlist);
        mDisplay = getWindowManager().getDefaultDisplay();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        FuncApp.getSharedPreferences(sharedPreferences, this);

        mListNum = 0;
        mTodoDao = new TodoDao(this);
        mOsiraseDao = new OsiraseDao(this);
        mCodeDao = new CodeDao(this);
        mBunruiDao = new BunruiDao(this);
        mDayeventDao = new DayeventDao(this);


        mSeekWord = "";
        mSeekIcon = "";
        mKnFeel = "";

        LinearLayout llMain = (LinearLayout) findViewById(R.id.main);
        if(FuncApp.mBaseColor.equals("1")){
            llMain.setBackgroundColor(Color.parseColor("#FFFFFF"));   // 背景を白
        }


        mExapandlistView = (ExpandableListView) findViewById(R.id.ExpandableListView);
        // 表示するものが無い場合に表示するtextviewをセット
        mTextEmpty = (TextView) findViewById(R.id.TextviewEmpty);
        mExapandlistView.setEmptyView(mTextEmpty);



        mBtnPrevDay = (Button) findViewById(R.id.BtnPrevDay);
        mBtnPrevDay.setOnClickListener(prevClickListener);

        mBtnNextDay = (Button) findViewById(R.id.BtnNextDay);
        mBtnNextDay.setOnClickListener(nextClickListener);

        mBtnSeek = (Button) findViewById(R.id.BtnSeek);
        mBtnSeek.setOnClickListener(seekClickListener);


        mHiduke = "";
        // setList, run from onResume, takes substring(0, 7) of mHiduke, so this screen must be
        // started with KEY_HIDUKE holding a full date string.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            if (bundle.get(KEY_HIDUKE) != null) {
                mHiduke = bundle.getString(KEY_HIDUKE);
                mNengetu = mHiduke.substring(0, 7);
                year = Integer.parseInt(mHiduke.substring(0,4));
                month = Integer.parseInt(mHiduke.substring(5, 7));
                day = Integer.parseInt(mHiduke.substring(8, 10));
            }
        }

        // In single-owner mode, the title adds the current Code's name.
        if (!FuncApp.mIsAllorOne) {
            setTitle(this.getString(R.string.app_name) + " " + FuncApp.getNowCode(this).getName());
        }

    }

    private View.OnClickListener bookClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            UtilEtc.exeVibrator(TodoMonthListActivity.this, FuncApp.mIsVibrate);

            Intent playIntent = new Intent(TodoMonthListActivity.this, BookViewActivity.class);
            playIntent.putExtra(KEY_HIDUKE, UtilString.dateformat(year, month, day));
            startActivityForResult(playIntent, BOOK_ID);
        }
    };

    private View.OnClickListener seekClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            UtilEtc.exeVibrator(TodoMonthListActivity.this, FuncApp.mIsVibrate);


            mDialog = new Dialog(TodoMonthListActivity.this);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.dialogselect);


            // The grid lists every Bunrui, plus two pseudo entries inserted at the front and told
            // apart by their rowids.
            List<Bunrui> codeList = mBunruiDao.list(null, null, "nosort");

            Bunrui bun = new Bunrui();
            bun.setRowid((long) -1);
            bun.setIcon("all80");
            bun.setName(getText(R.string.all).toString());
            // Inserted at index 0 and then index 1, so the grid shows the all entry first and the
            // rowid -2 entry second.
            codeList.add(0, bun);

            bun = new Bunrui();
            bun.setRowid((long) -2);
            bun.setIcon("feel");
            bun.setName(getText(R.string.ttaijyu).toString());
            codeList.add(1, bun);


            mGraphAdapter = new GraphAdapter(TodoMonthListActivity.this, codeList);
            mGridview = (GridView) mDialog.findViewById(R.id.gridview);
            mGridview.setAdapter(mGraphAdapter);
            mGridview.setOnItemClickListener(seekOnItemClickListener);



            mDialog.show();

        }

    };

    private AdapterView.OnItemClickListener seekOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            UtilEtc.exeVibrator(TodoMonthListActivity.this, FuncApp.mIsVibrate);

            // mKnFeel is cleared first, so each pick sets exactly one mode. Rowid -1 clears the
            // icon filter, -2 clears it and sets feel mode, and any other entry filters by its
            // icon.
            final Bunrui bunruiEntity = mGraphAdapter.getItem(position);
            mKnFeel = "";

            if (bunruiEntity.getRowid() == -1) {
                mSeekIcon = "";
            } else if (bunruiEntity.getRowid() == -2) {
                mSeekIcon = "";
                mKnFeel = "Y";

            } else {
                mSeekIcon = bunruiEntity.getIcon();
            }

            setList();

            mDialog.dismiss();

        }
    };


    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            UtilEtc.exeVibrator(TodoMonthListActivity.this, FuncApp.mIsVibrate);
            // Parses mHiduke into the reused Calendar, adds one month and writes the result back.
            // Calendar clamps the day, so the 31st followed by a 30-day month becomes the 30th,
            // and December rolls into January of the next year.
            mTmpcal = UtilString.toCalendar(mHiduke, mTmpcal);
            mTmpcal.add(Calendar.MONTH, +1);
            year = mTmpcal.get(Calendar.YEAR);
            // Calendar months are 0-based, so 1 is added to get the 1-12 month that dateformat and
            // setList expect.
            month = mTmpcal.get(Calendar.MONTH) + 1;
            day = mTmpcal.get(Calendar.DAY_OF_MONTH);
            mHiduke = UtilString.dateformat(year, month, day);

            setList();
        }
    };

    private View.OnClickListener prevClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            UtilEtc.exeVibrator(TodoMonthListActivity.this, FuncApp.mIsVibrate);
            mTmpcal = UtilString.toCalendar(mHiduke, mTmpcal);
            // Same as the next button but one month back; January goes to December of the previous
            // year.
            mTmpcal.add(Calendar.MONTH, -1);
            year = mTmpcal.get(Calendar.YEAR);
            month = mTmpcal.get(Calendar.MONTH) + 1;
            day = mTmpcal.get(Calendar.DAY_OF_MONTH);
            mHiduke = UtilString.dateformat(year, month, day);

            setList();
        }
    };



    @Override
    public void onResume() {
        super.onResume();
        outList();
    }


    /**
     * 一覧を出力
     *
     */
    public void outList() {
        // Because mListNum stays 0, returning from the daily or edit screen also rebuilds the list
        // and shows their changes.
        if(mListNum == 0) {
            setList();
        }
    }

    // リスト表示
    public void setList() {
        // Recomputed here, so the month buttons only need to update mHiduke, year, month and day.
        mNengetu = mHiduke.substring(0, 7);
        mTextEmpty.setText(mNengetu + " " + getText(R.string.emptymemo).toString());

        // SQL文字列リテラル用に引用符をエスケープ
        String seekWord = mSeekWord.replace("'", "''");

        // Each filter is added only when set, and " and " is added only when a clause already
        // precedes it, so with no filters the WHERE string stays empty.
        String strWhere ;
        strWhere = "";
        if(!mSeekWord.equals("")){
            strWhere = "content like '%" + seekWord + "%'";
        }

        if(!mSeekIcon.equals("")){
            if(!strWhere.equals("")){
                strWhere = strWhere + " and ";
            }
            strWhere = strWhere + "icon = '" + mSeekIcon + "'";
        }
        if(!FuncApp.mIsAllorOne) {
            if(!strWhere.equals("")){
                strWhere = strWhere + " and ";
            }
            strWhere = strWhere + "idpet = " + FuncApp.mPet;
        }


        mOsiraseList = mOsiraseDao.list(strWhere, null, "idpet,jikanfrom,title,_id");


        String strWhereDayevent = "";
        // The month condition is always present, so the word and icon clauses below can begin with
        // " and " without a check.
        strWhereDayevent = "hiduke like " + "'" + mNengetu + "%'";
        if(!FuncApp.mIsAllorOne) {
            if(!strWhereDayevent.equals("")){
                strWhereDayevent = strWhereDayevent + " and ";
            }
            strWhereDayevent = strWhereDayevent + "idpet = " + FuncApp.mPet;
        }
        if(!mSeekWord.equals("")){
            // The parentheses keep the OR inside the AND chain: hiduke like 'month%' and (title
            // like ... OR content like ...).
            strWhereDayevent = strWhereDayevent + " and (title like '%" + seekWord + "%'";
            strWhereDayevent = strWhereDayevent + " OR content like '%" + seekWord + "%')";
        }
        if(!mSeekIcon.equals("")){
            //Iconでの検索でDayeventは対象とならない
            strWhereDayevent = strWhereDayevent + " AND 1 = 0";
        }

        List<Dayevent> daylist = mDayeventDao.list(strWhereDayevent, null, "idpet,hiduke,_id");




        String strWherePet;
        strWherePet = "";

        if(!FuncApp.mIsAllorOne) {
            strWherePet = "nocode = " + FuncApp.mPet;
        }

        List<Code> codelist = mCodeDao.list(strWherePet, null, "nocode");

        // 自身のテーブルからデータを取得（今月のもの）



        String strWhereTodo = "";
        // Always starts with the month condition, so the optional filters join with AND.
        strWhereTodo = "hiduke like " + "'" + mNengetu + "%'";

        if(!mSeekWord.equals("")){
            strWhereTodo = strWhereTodo + " AND content like '%" + seekWord + "%'";
        }
        if(!mSeekIcon.equals("")){
            strWhereTodo = strWhereTodo + " AND icon = '" + mSeekIcon + "'";
        }


        List<Todo> listTodo = mTodoDao.list(strWhereTodo, null, "idpet,hiduke,jikanfrom,_id");



        // アダプタにセットするデータ
        groupData = new ArrayList<String>();
        childData = new ArrayList<ArrayList<Todo>>();

        //デイリー情報をセットするためのboolean
        boolean setBool ;

        //月の日数をセット
        Calendar cal = Calendar.getInstance();
        // clear() drops the time fields before setting the first of the month. month is 1-based
        // here, hence month - 1.
        cal.clear();
        cal.set(year, (month - 1), 1);
        // For example, a February in a leap year gives 29, so the loop visits days 1 through 29.
        int maxDayCount = cal.getActualMaximum(Calendar.DATE); // 月の日数

        //日付ループ(登録されているものだけセットが対象)
        for (int pl = 1; pl <= maxDayCount; pl++) {
            // Uses the same formatter as mHiduke, so the equals checks below match the stored
            // hiduke exactly.
            String dateStr = UtilString.dateformat(year,month,pl);

            ArrayList<Todo> list = new ArrayList<Todo>();
            // Records whether the day received any entry; a day with none gets no group.
            setBool = false;

            //ペットループ
            for (Code codebun : codelist) {
                //Daylistセット

                if (daylist != null) {
                    for (Dayevent dayevent : daylist) {
                        if (dayevent.getIdpet() == codebun.getNocode()) {
                            if (dayevent.getHiduke().equals(dateStr)) {
                                //デイリーが登録されていたら
                                //タイトル
                                StringBuilder strTitle = FuncApp.getHealthContent(TodoMonthListActivity.this, dayevent, false);
                                //内容
                                StringBuilder strContent = new StringBuilder();
                                strContent.append(FuncApp.outKibunString(dayevent));
                                // A daily event that produces neither title text nor mood text
                                // adds no row.
                                if (!(strTitle + strContent.toString()).equals("")) {

                                    Todo todo = new Todo();
                                    todo.setRowid((long) -99999);
                                    todo.setIdpet(dayevent.getIdpet());
                                    todo.setSports("U");  //デイリーとして
                                    todo.setHiduke(dayevent.getHiduke());
                                    todo.setTitle(strTitle.toString());
                                    todo.setContent(strContent.toString());
                                    list.add(todo);
                                    setBool = true;
                                }
                            }
                        }
                    }
                }


                if(!mKnFeel.equals("Y")) {
                    //todoListセット
                    if (listTodo != null) {

                        for (Todo todo : listTodo) {





                            if (todo.getIdpet() == codebun.getNocode()) {
                                if (todo.getHiduke().equals(dateStr)) {
                                    list.add(todo);
                                    setBool = true;
                                }
                            }
                        }
                    }
                }


            }


            //登録のあるものだけ1件以上
            if(setBool == true) {
                // groupData and childData stay index-aligned: group i is the date string and child
                // list i holds its entries.
                groupData.add(dateStr);
                childData.add(list);
            }


        }


        // A new adapter is built on each call, which resets group expansion, so the loop below
        // expands every group again.
        mExpAdapter = new TodoMonthListAdapter(TodoMonthListActivity.this, groupData, childData, FuncApp.mIsAllorOne);
        mExapandlistView.setAdapter(mExpAdapter);
        mExapandlistView.setOnChildClickListener(childClickListener);
        //まる展開
        for (int ps = 0; ps < mExpAdapter.getGroupCount(); ps++ ) {
            if (!mExapandlistView.isGroupExpanded(ps)) {
                mExapandlistView.expandGroup(ps);
            }
        }



    }

    //リストの子項目クリック
    public ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                    int childPosition, long id) {
            // グループで選択されている項目のデータを取り出す。
            UtilEtc.exeVibrator(TodoMonthListActivity.this, FuncApp.mIsVibrate);

            Todo todo = (Todo) mExpAdapter.getChild(groupPosition, childPosition);

            //ペット情報を変更
            if (FuncApp.mPet != todo.getIdpet()) {
                // Makes the tapped entry's owner the current owner and saves it under pet_key
                // before opening the next screen.
                FuncApp.mPet = todo.getIdpet();

                //設定に保存
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("pet_key", FuncApp.mPet);
                editor.commit();

            }


            if (todo.getSports().equals("U")) {
                //健康管理の場合
                Intent intent = new Intent(TodoMonthListActivity.this, DayTaijyuActivity.class);
                // The daily screen receives only the date; the owner is carried by FuncApp.mPet,
                // set above.
                intent.putExtra(TodoMonthListActivity.KEY_HIDUKE, todo.getHiduke());
                startActivityForResult(intent, TodoListAdapter.ACTIVITY_EDIT);

            } else {
                // todo登録画面に遷移
                Intent intent = new Intent(TodoMonthListActivity.this, TodoEditActivity.class);
                intent.putExtra("KEY_TODO", todo);
                startActivityForResult(intent, TodoListAdapter.ACTIVITY_EDIT);
            }
            // Returning false leaves the click unconsumed.
            return false;
        }
    };





    //メニューの生成
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // No items are added here, yet onMenuItemSelected still treats id 0 as search.
        return true;
    }

    //メニューが選択された時のイベントを記述
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        super.onMenuItemSelected(featureId, item);

        // Id 0 opens a text dialog whose OK button runs seekDialogClickListener; any other id does
        // nothing.
        switch (item.getItemId()) {

            case 0://検索
                // ダイアログを作成する
                mDialog = new Dialog(TodoMonthListActivity.this);
                mDialog.setContentView(R.layout.dialogtag);
                mDialog.setTitle(R.string.tagtitle);

                mEditTextTag = (EditText) mDialog.findViewById(R.id.EditTextTag);
                final Button btnOk = (Button) mDialog.findViewById(R.id.BtnRegist);
                btnOk.setText(R.string.todosearch);
                final Button btnCancel = (Button) mDialog.findViewById(R.id.BtnCancel);
                // OKボタンのリスナ
                btnOk.setOnClickListener(seekDialogClickListener);
                btnCancel.setOnClickListener(cancelDialogClickListener);
                // ダイアログを表示
                mDialog.show();

                break;

            default:
                break;
        }
        return true;
    }


    private View.OnClickListener seekDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty entry clears the word filter, since setList skips the word when it is
            // empty.
            mSeekWord = mEditTextTag.getText().toString();
            setList();
            mDialog.dismiss();
        }
    };


    private View.OnClickListener cancelDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mDialog.dismiss();
        }
    };



}
