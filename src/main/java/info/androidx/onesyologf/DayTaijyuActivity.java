/*
 * Edits one day's record for the pet currently held in FuncApp.mPet: wake and sleep times, hours
 * slept, a free-text note and seven condition checkboxes. onCreate picks the record by row id, by
 * date or for today, and outInfo copies it into the widgets on each resume, while the click
 * listeners write changes straight into the mDayevent field. Hours slept are either derived from
 * the previous day's bedtime when a wake time is picked, or typed through DialogCalc and taken
 * back in execCalc. The record is written by save() on a back press, before DayEditActivity is
 * opened and on destroy. selectPet stores it directly and swaps in the same date's record for the
 * new pet.
 */
package info.androidx.onesyologf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import info.androidx.onesyologf.db.Dayevent;
import info.androidx.onesyologf.db.DayeventDao;
import info.androidx.onesyologf.util.LinedEditText;
import info.androidx.onesyologf.util.RecodeDateTime;
import info.androidx.onesyologf.util.UtilEtc;
import info.androidx.onesyologf.util.UtilImage;
import info.androidx.onesyologf.util.UtilString;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

import net.simonvt.timepicker.TimePicker;
import net.simonvt.timepicker.TimePickerDialog;

public class DayTaijyuActivity extends AbstractPetSelectivity implements DialogCalcImple{
	/**
	 * Intent extra with the database row id of the record to open; onCreate checks it before
	 * KEY_HIDUKE.
	 */
	public static final String KEY_ROWID = "KEY_ROWID";

	//数値タイプ
	public static final int NUM_MARK = 0;
	/**
	 * Type tags given to DialogCalc and returned as numType in execCalc; only NUM_SLEEP is acted
	 * on in this class.
	 */
	public static final int NUM_SUMPRICE = 0;
	public static final int NUM_HEIGHT = 2; 
	public static final int NUM_WEIGHT = 1; 
	public static final int NUM_KAZU = 3; 
	public static final int NUM_KETUATU11 = 4;
	public static final int NUM_KETUATU12 = 5;
	public static final int NUM_KETUATU21 = 6;
	public static final int NUM_KETUATU22 = 7;
	public static final int NUM_TAION1 = 8;
	public static final int NUM_TAION2 = 9;
	public static final int NUM_MYAKU1 = 10;
	public static final int NUM_MYAKU2 = 11;
	public static final int NUM_SLEEP = 12;
	public static final int NUM_WEIGHT1 = 13; 
	public static final int NUM_WEIGHT2 = 14;
	public static final int NUM_TAISIBO1 = 15;
	public static final int NUM_TAISIBO2 = 16;
	
	/**
	 * Intent extra with the date string; it is also passed on to DayEditActivity so that screen
	 * opens the same day.
	 */
	public static final String KEY_HIDUKE = "KEY_HIDUKE";

	public static final int REQUEST_EDIT = 0;

	public static final int mCompresssize = 80;

	/**
	 * The record on screen; listeners change it in memory, and only save() or a direct DAO call
	 * writes it. It stays null when onCreate finishes early for a missing row id.
	 */
	private Dayevent mDayevent;
	
	private Dialog mDialogHiduke;
	
	private DayeventDao mDayeventDao;
	/**
	 * Date key for every lookup here; it is set in onCreate and never reassigned, so selectPet
	 * reloads the same day for the new pet.
	 */
	private String mHiduke;
	
	private SharedPreferences sharedPreferences;
	
	/**
	 * Reused by setTitleEx as the calendar that the record's date is parsed into.
	 */
	private Calendar mTmpcal = Calendar.getInstance();
	
	private Button mBtnWaketime, mBtnSleeptime; 
	private Button mBtnWaketimeClear, mBtnSleeptimeClear; 
	private Button mBtnSleephour;
	private Button mBtnKiroku;
	private Button mBtnTaijyu;
	
	private ImageView mImageApp;
	private ImageView mImageHelp;
	
	private LinedEditText mEditContent = null;
	
	private Bitmap mBitmap;
	
	private TableLayout mTabilecontents;
	
	private CheckBox mChkCondition1;
	private CheckBox mChkCondition2;
	private CheckBox mChkCondition3;
	private CheckBox mChkCondition4;
	private CheckBox mChkCondition5;
	private CheckBox mChkCondition6;
	private CheckBox mChkCondition7;

	private BitmapFactory.Options mOpts = new BitmapFactory.Options();

	/**
	 * Not changed anywhere in this class; the time picker and the button text both use it, so they
	 * show the same clock format.
	 */
	private boolean mIs24Hours = true;

	private Long mrowid;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        setContentView(R.layout.daytaijyu);

	    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
	    FuncApp.getSharedPreferences(sharedPreferences,this);
        
        mrowid = null;
        mDayeventDao = new DayeventDao(this);

        // Three ways in: a row id loads that exact record and closes the screen if it no longer
        // exists; a date finds that day's record for the current pet or starts an unsaved one; no
        // extras opens today's record.
        Bundle extras = getIntent().getExtras();
        if(extras != null){
    		if(extras.get(KEY_ROWID)!= null){
    			mrowid = extras.getLong(KEY_ROWID);
        		mDayevent = mDayeventDao.load(mrowid);
    			if(mDayevent == null){
    				finish();
    				return;
    			}
    			mHiduke = mDayevent.getHiduke();
    		}else if(extras.get(KEY_HIDUKE)!= null){
    			mHiduke = extras.getString(KEY_HIDUKE);
    			
   	    		String where = "hiduke = ? AND idpet = " + FuncApp.mPet;
   	    		String whereArgs[] = {mHiduke};
   	            List<Dayevent> data = mDayeventDao.list(where,whereArgs,"hiduke");
   	            // When several rows match, the first in the DAO's hiduke order is used; a record
   	            // created in the else branch is not stored until save() runs.
   	            if(data.size() > 0){
   	            	mDayevent = data.get(0);
   	            }else{
    				mDayevent = new Dayevent();
    				mDayevent.setIdpet(FuncApp.mPet);
    				mDayevent.setHiduke(mHiduke);
   	            }
    		}
    	}else{
       		// Calendar months are zero-based, hence the +1 before formatting.
       		mHiduke = UtilString.dateformat(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH)); 
    		
			mDayevent = new Dayevent();
			mDayevent.setIdpet(FuncApp.mPet);
			mDayevent.setHiduke(mHiduke);
			// Only when opened with no extras is a record for today saved at once, unless the
			// current pet has one already. The returned object replaces the local one.
			List<Dayevent> today = mDayeventDao.list("hiduke = ? AND idpet = ?", new String[]{mHiduke, String.valueOf(FuncApp.mPet)}, "hiduke,_id");
			mDayevent = today.size() > 0 ? today.get(0) : mDayeventDao.save(mDayevent);
    	}
        
        LinearLayout layout = (LinearLayout)this.findViewById(R.id.main);
        // The background is forced to white only when FuncApp.mBaseColor is "1"; otherwise the
        // layout keeps its own background.
        if(FuncApp.mBaseColor.equals("1")){
        	layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        
        mImagePet = (ImageView)findViewById(R.id.imagePet);
    	mImagePet.setOnClickListener(petClickListener);
    	
        mImageApp = (ImageView)findViewById(R.id.imageApp);
        mImageHelp = (ImageView)findViewById(R.id.imageHelp);
        mImageApp.setOnClickListener(imageAppClickListener);
        mImageHelp.setOnClickListener(imageHelpClickListener);

        mBtnWaketime = (Button)findViewById(R.id.BtnWaketime);
        mBtnWaketime.setOnClickListener(jikanClickListener);
        mBtnWaketimeClear = (Button)findViewById(R.id.BtnWaketimeClear);
        mBtnWaketimeClear.setOnClickListener(clearJikanClickListener);
        mBtnSleeptime = (Button)findViewById(R.id.BtnSleeptime);
        mBtnSleeptime.setOnClickListener(jikanClickListener);
        mBtnSleeptimeClear = (Button)findViewById(R.id.BtnSleeptimeClear);
        mBtnSleeptimeClear.setOnClickListener(clearJikanClickListener);
        mBtnSleephour = (Button)findViewById(R.id.BtnSleephour);
        mBtnSleephour.setOnClickListener(numberClickListener);
        mBtnKiroku = (Button)findViewById(R.id.BtnKiroku);
        mBtnKiroku.setOnClickListener(nextClickListener);
        mBtnTaijyu = (Button)findViewById(R.id.BtnTaijyu);
        mBtnTaijyu.setOnClickListener(nextClickListener);

        mEditContent = (LinedEditText)findViewById(R.id.EditContent);
        mChkCondition1 = (CheckBox)findViewById(R.id.ChkCondition1);
        mChkCondition1.setOnClickListener(checkClickListener);
        mChkCondition2 = (CheckBox)findViewById(R.id.ChkCondition2);
        mChkCondition2.setOnClickListener(checkClickListener);
        mChkCondition3 = (CheckBox)findViewById(R.id.ChkCondition3);
        mChkCondition3.setOnClickListener(checkClickListener);
        mChkCondition4 = (CheckBox)findViewById(R.id.ChkCondition4);
        mChkCondition4.setOnClickListener(checkClickListener);
        mChkCondition5 = (CheckBox)findViewById(R.id.ChkCondition5);
        mChkCondition5.setOnClickListener(checkClickListener);
        mChkCondition6 = (CheckBox)findViewById(R.id.ChkCondition6);
        mChkCondition6.setOnClickListener(checkClickListener);
        mChkCondition7 = (CheckBox)findViewById(R.id.ChkCondition7);
        mChkCondition7.setOnClickListener(checkClickListener);

        // Walks each TableRow down through up to three levels of nested LinearLayouts and hands
        // every other view it meets to setTextSize. Children of the table that are not TableRows
        // are skipped, and a LinearLayout found below the third level is passed to setTextSize
        // whole.
        mTabilecontents = (TableLayout)findViewById(R.id.tabilecontents);
    	TableLayout	table = mTabilecontents; 
        for(int j = 0;j < table.getChildCount();j++ ){
        	if(!(table.getChildAt(j) instanceof TableRow)){
        		continue;
        	}
        	TableRow row = (TableRow)table.getChildAt(j);
        	for(int i = 0;i < row.getChildCount();i++ ){
            	if(row.getChildAt(i) instanceof LinearLayout){
            		LinearLayout table2 = (LinearLayout)row.getChildAt(i);
            		for(int j2 = 0;j2 < table2.getChildCount();j2++ ){
            			if(table2.getChildAt(j2) instanceof LinearLayout){
            				LinearLayout row2 = (LinearLayout)table2.getChildAt(j2);
                    		for(int i2 = 0;i2 < row2.getChildCount();i2++ ){
                            	if(row2.getChildAt(i2) instanceof LinearLayout){
                            		LinearLayout table3 = (LinearLayout)row2.getChildAt(i2);
                            		for(int j3 = 0;j3 < table3.getChildCount();j3++ ){
                                		if(table3.getChildAt(j3) instanceof LinearLayout){
                    	            		LinearLayout row3 = (LinearLayout)table3.getChildAt(j3);
                    	            		for(int i3 = 0;i3 < row3.getChildCount();i3++ ){
                    	            			setTextSize(row3.getChildAt(i3));
                    	            		}
                                		}else{
                                			setTextSize(table3.getChildAt(j3));
                                		}
                            		}                            		
                            	}else{
                            		setTextSize(row2.getChildAt(i2));
                            	}
                    		}                             		
            			}else{
            				setTextSize(table2.getChildAt(j2));
            			}
            		}
            	}else{
            		setTextSize(row.getChildAt(i));            		
            	}
            }
        	
        }
    }
    @Override
	public void onResume() {
        super.onResume();
        // Both run on every resume, so the title, picture and fields are read again from mDayevent
        // after returning from another screen.
        setTitleEx();
        outInfo();
    }
    
    private void outInfo(){

        mOpts.inSampleSize = 2; // 2画素に１画素の割合で読み込む
        mOpts.inPreferredConfig = Bitmap.Config.RGB_565; // 16ビットで読み込む
        // The picture name is built from the current pet id, e.g. pet 3 gives APPDIR + "C3.jpg".
        // Without that file the image is cleared and the plain selection background is shown.
        String file = MainActivity.APPDIR + "C" + FuncApp.mPet + ".jpg";
        if(new File(file).exists()){
			mBitmap = UtilImage.sampleSizeOpenBitmap(file,mOpts);
			mImagePet.setImageBitmap(mBitmap);
			mImagePet.setBackgroundResource(R.drawable.pet_selection_empty);
        }else{
			mImagePet.setImageResource(0);
			mImagePet.setBackgroundResource(R.drawable.pet_selection);
        }

        
        mBtnWaketime.setText(UtilString.getHour12(mDayevent.getKisyo(),mIs24Hours));
        mBtnSleeptime.setText(UtilString.getHour12(mDayevent.getSyusin(),mIs24Hours));

        mBtnSleephour.setText(UtilEtc.getCalcLocateString(mDayevent.getSleepingtime()) + getText(R.string.jikana).toString());

      	mEditContent.setText(mDayevent.getContent());

      	// All boxes are cleared first because the loop below only ever checks boxes, so flags from
      	// a previously shown record would otherwise remain.
      	mChkCondition1.setChecked(false);
      	mChkCondition2.setChecked(false);
      	mChkCondition3.setChecked(false);
      	mChkCondition4.setChecked(false);
      	mChkCondition5.setChecked(false);
      	mChkCondition6.setChecked(false);
      	mChkCondition7.setChecked(false);

        // Conditions are stored as box numbers each followed by "|", e.g. "1|3|" splits into "1"
        // and "3" and checks boxes 1 and 3. An empty string splits into one empty item and checks
        // none.
        String[] condition = mDayevent.getCondition().split("\\|"); 
    	for(int i=0;i<condition.length;i++){
    		if(condition[i].equals("1")) mChkCondition1.setChecked(true);
    		if(condition[i].equals("2")) mChkCondition2.setChecked(true);
    		if(condition[i].equals("3")) mChkCondition3.setChecked(true);
    		if(condition[i].equals("4")) mChkCondition4.setChecked(true);
    		if(condition[i].equals("5")) mChkCondition5.setChecked(true);
    		if(condition[i].equals("6")) mChkCondition6.setChecked(true);
    		if(condition[i].equals("7")) mChkCondition7.setChecked(true);
    	}

    }

    /**
     * Moves the screen to the record of the pet now in FuncApp.mPet for the same date, after
     * storing the one that was shown.
     */
    @Override
	public void selectPet(){
	   		// The shown record still belongs to the previous pet: it is saved before the switch.
	   		mDayevent.setContent(mEditContent.getText().toString());
	   		// save() is not used here because its lookup keys on FuncApp.mPet, which the query
	   		// below treats as the newly chosen pet. The DAO's returned object is dropped since
	   		// mDayevent is replaced next.
	   		mDayeventDao.save(mDayevent);
	   		String where = "hiduke = ? AND idpet = " + FuncApp.mPet;
	   		String whereArgs[] = {mHiduke};
	        List<Dayevent> data = mDayeventDao.list(where,whereArgs,"hiduke");
	        if(data.size() > 0){
	        	mDayevent = data.get(0);
	        }else{
				// A missing record for the new pet exists only in memory until the next save().
				mDayevent = new Dayevent();
				mDayevent.setHiduke(mHiduke);
				mDayevent.setIdpet(FuncApp.mPet);
	        }
    	setTitleEx();
    	outInfo();
    }

	/**
	 * Derives hours slept from the bedtime (syusin) on the record one day earlier to this record's
	 * wake time (kisyo), then shows the value. Nothing is computed when the date or wake time is
	 * empty or no earlier record exists, so the stored value is shown unchanged. Any parse error,
	 * such as an empty bedtime, clears it.
	 */
	private void setSleephour() {
		if(mDayevent.getHiduke().equals("")){
			
		}else if(mDayevent.getKisyo().equals("")){
			
		}else{
			try{
				Calendar tmpcal = Calendar.getInstance();
				tmpcal.clear();
				// The date string is read by position: characters 0-3 as year, 5-6 as month and
				// 8-9 as day. Calendar then subtracts one day across month and year ends.
				tmpcal.set(Integer.parseInt(mDayevent.getHiduke().substring(0, 4)), Integer.parseInt(mDayevent.getHiduke().substring(5, 7)) - 1, Integer.parseInt(mDayevent.getHiduke().substring(8, 10)));
				tmpcal.add(Calendar.DAY_OF_MONTH, -1);
				
				String where = "hiduke = ? AND idpet = ?";
				String whereArgs[] = {UtilString.dateformat(tmpcal.get(Calendar.YEAR),tmpcal.get(Calendar.MONTH)+1,tmpcal.get(Calendar.DAY_OF_MONTH)), String.valueOf(FuncApp.mPet)};
		        // The previous day of the same child; ordering by hiduke then _id takes the lowest _id.
		        List<Dayevent> data = mDayeventDao.list(where,whereArgs,"hiduke,_id");
		        if(data.size() > 0){
		        	Dayevent dayevent = data.get(0);
		        	
					Calendar cal1 = Calendar.getInstance();
					Calendar cal2 = Calendar.getInstance();
					
		        	// A bedtime hour below the wake hour is taken as after midnight and moved onto
		        	// this record's date. Bedtime 23:30 with wake 07:00 keeps the earlier date and
		        	// gives 7.5. Bedtime 01:00 with wake 07:00 uses this date and gives 6.0. Only
		        	// the loaded copy's date changes; it is not saved.
		        	if(Integer.parseInt(dayevent.getSyusin().substring(0,2)) < Integer.parseInt(mDayevent.getKisyo().substring(0,2))){
		        		dayevent.setHiduke(mDayevent.getHiduke());
		        	}
		        	cal1 = UtilString.toCalendar(dayevent.getHiduke() + " " + dayevent.getSyusin() + ":00", cal1);
		        	cal2 = UtilString.toCalendar(mDayevent.getHiduke() + " " + mDayevent.getKisyo() + ":00", cal2);
			        
		        	// Milliseconds are turned into hours, and "#0.0" rounds to one decimal place.
		        	double slephour = ((double)(cal2.getTimeInMillis() - cal1.getTimeInMillis()) / (double)(1000*60*60));
		        	
		        	DecimalFormat form1 = new DecimalFormat("#0.0");
		        	mDayevent.setSleepingtime(form1.format(slephour));
		        }
			}catch(Exception e){
				mDayevent.setSleepingtime("");
			}
		}
    	// Runs in every branch, so the button also shows a value left unchanged or cleared above.
    	mBtnSleephour.setText(UtilEtc.getCalcLocateString(mDayevent.getSleepingtime()) + getText(R.string.jikana).toString());

	}
    
    /**
     * Shows the record's date, plus an age on that date when mSeleCode has a non-empty tanjyobi.
     * Any exception from that age calculation just leaves the age out.
     */
    private void setTitleEx(){
    	if(mDayevent.getHiduke().equals("")){
    	}else{
    		TextView txtyear = (TextView)findViewById(R.id.txtyear);
    		
    		String keikanen = "";
    		try{
    			if(!mSeleCode.getTanjyobi().equals("")) keikanen = UtilString.getKeikaNen(mSeleCode.getTanjyobi(),mDayevent.getHiduke(), getText(R.string.umarey).toString(), getText(R.string.umared).toString());
    		}catch (Exception e){
    		}
    		
    		txtyear.setText(RecodeDateTime.toStaticStringNotime(UtilString.toCalendar(mDayevent.getHiduke(),mTmpcal).getTimeInMillis()) + " " + keikanen);
    	}
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// Saves only on the key-down half, so one press saves once. The event still goes on to the
    	// superclass, so normal back handling follows.
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
    		if (event.getAction() == KeyEvent.ACTION_DOWN) {
    			save();
    		}
    	}
    	return super.dispatchKeyEvent(event);
    }
    
    /**
     * Copies the editor text into mDayevent and, when a row for this date and pet exists, gives
     * the record that row's id (the lowest _id under hiduke,_id ordering) before saving. The DAO's
     * return value replaces mDayevent, so the id it carries is kept for later saves.
     */
    private void save() {
    	
    	if(mDayevent == null){
			mDayevent = new Dayevent();
			mDayevent.setHiduke(mHiduke);
    	} 
    	mDayevent.setContent(mEditContent.getText().toString());

		String where = "hiduke = ? AND idpet = " + FuncApp.mPet;
		String whereArgs[] = {mHiduke};
        List<Dayevent> data = mDayeventDao.list(where,whereArgs,"hiduke,_id");
        if(data.size() > 0){
        	mDayevent.setRowid(data.get(0).getRowid());
        }
    	mDayevent = mDayeventDao.save(mDayevent);
    
    }

    /**
     * Rebuilds the whole condition string from all seven boxes on any click, e.g. boxes 2 and 5
     * checked give "2|5|". The trailing "|" is harmless because String.split drops trailing empty
     * strings when outInfo reads it back.
     */
    private View.OnClickListener checkClickListener = new View.OnClickListener() {
    	public void onClick(View v) {
    		UtilEtc.exeVibrator(DayTaijyuActivity.this, FuncApp.mIsVibrate);
    		String condition = "";
          	if(mChkCondition1.isChecked()) condition = condition + "1|"; 
          	if(mChkCondition2.isChecked()) condition = condition + "2|"; 
          	if(mChkCondition3.isChecked()) condition = condition + "3|"; 
          	if(mChkCondition4.isChecked()) condition = condition + "4|"; 
          	if(mChkCondition5.isChecked()) condition = condition + "5|"; 
          	if(mChkCondition6.isChecked()) condition = condition + "6|"; 
          	if(mChkCondition7.isChecked()) condition = condition + "7|"; 
			mDayevent.setCondition(condition);
    	}
    };

    /**
     * One listener serves both time buttons. The picker opens at the stored time of the pressed
     * button, or at the current time when nothing is stored or the text does not split into two
     * parts at ":".
     */
    private View.OnClickListener jikanClickListener = new View.OnClickListener() {
    	public void onClick(final View seledView) {
    		UtilEtc.exeVibrator(DayTaijyuActivity.this, FuncApp.mIsVibrate);
    		
            Calendar cal = Calendar.getInstance();
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            String time = "";
            
    		if(seledView == mBtnWaketime){
    			time = mDayevent.getKisyo();
    		}else{
    			time = "";
    		}
    		if(seledView == mBtnSleeptime){
    			time = mDayevent.getSyusin();
    		}
            
            if(!time.equals("")){
                String timesplit[] = time.split(":");
                if(timesplit.length == 2){
                	hour = Integer.valueOf(timesplit[0]);
                	minute = Integer.valueOf(timesplit[1]);
                }
            }
            TimePickerDialog.OnTimeSetListener callBack = new TimePickerDialog.OnTimeSetListener() {
    			@Override
    			public void onTimeSet(TimePicker view,int hourOfDay, int minuteOfHour) {
    				// The stored form is hours, ":" and minutes; this listener splits it again,
    				// and setSleephour reads the hour with substring(0,2).
    				String strTime = UtilString.pad(hourOfDay) + ":" + UtilString.pad(minuteOfHour);
    				if(seledView == mBtnWaketime){
    					mDayevent.setKisyo(strTime);
    	            	mBtnWaketime.setText(UtilString.getHour12(mDayevent.getKisyo(),mIs24Hours));
    	            	// Only a new wake time recalculates hours slept. A new bedtime is used by
    	            	// the next day's calculation instead, because setSleephour reads the
    	            	// bedtime from the previous day's record.
    	            	setSleephour();
    				}
    				if(seledView == mBtnSleeptime){
    					mDayevent.setSyusin(strTime);
    	            	mBtnSleeptime.setText(UtilString.getHour12(mDayevent.getSyusin(),mIs24Hours));
    				}
    			}
            };
            
            TimePickerDialog dlg = new TimePickerDialog(DayTaijyuActivity.this, callBack, hour, minute, mIs24Hours);
            dlg.show();
            
    	}
    };

    private View.OnClickListener clearJikanClickListener = new View.OnClickListener() {
    	public void onClick(View v) {
    		UtilEtc.exeVibrator(DayTaijyuActivity.this, FuncApp.mIsVibrate);
    		// Clearing the wake time also clears hours slept, which was derived from it. Clearing
    		// the bedtime leaves this day's hours untouched.
    		if(v == mBtnWaketimeClear){
    			mBtnWaketime.setText("");
    			mDayevent.setKisyo("");
    			mBtnSleephour.setText(getText(R.string.jikana).toString());
    			mDayevent.setSleepingtime("");
    		}
    		if(v == mBtnSleeptimeClear){
    			mBtnSleeptime.setText("");
    			mDayevent.setSyusin("");
    		}
    	}
    };

    private View.OnClickListener nextClickListener = new View.OnClickListener() {
    	public void onClick(View v) {
    		UtilEtc.exeVibrator(DayTaijyuActivity.this, FuncApp.mIsVibrate);
    		// Saved before leaving, so the next screen can load current data. After
    		// DayEditActivity is started for the same date this screen finishes, and onDestroy
    		// saves once more.
    		save();
    		if(v == mBtnKiroku){
				Intent intent = new Intent(DayTaijyuActivity.this, DayEditActivity.class);
				intent.putExtra(KEY_HIDUKE, mHiduke);
				startActivityForResult(intent, 3);
				finish();
    	    }
    		if(v == mBtnTaijyu){
    	    }
    	}
    };

    private View.OnClickListener numberClickListener = new View.OnClickListener() {

    	public void onClick(View v) {
    		

        	if(v == mBtnSleephour){
        		Button btn = (Button)v;
        		String number = btn.getText().toString();
        		// The button text is the number followed by the unit string R.string.jikana.
        		// Removing the unit leaves the bare number as DialogCalc's starting value, and
        		// execCalc receives values tagged NUM_SLEEP.
        		number = number.replace(getText(R.string.jikana).toString(), "");
        		new DialogCalc(DayTaijyuActivity.this,number,NUM_SLEEP).show();
        	}

    	}
    };	
    
    private View.OnClickListener cancelDialogClickListener = new View.OnClickListener() {

    	public void onClick(View v) {
    		mDialogHiduke.dismiss();
    	}
    	
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    	
    	switch (requestCode){
    	case REQUEST_EDIT:

    		break;
    	}
	}

	@Override
	public void onDestroy() {
    	// Saving here as well covers every exit path. A back press has already saved once; the
    	// second save reuses the same row through the lookup in save(). A screen that finished
    	// in onCreate for a missing record has nothing to save.
    	if(mDayevent != null) save();
    	super.onDestroy();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Returning true lets the menu built by the superclass be shown; nothing is added here.
    	super.onCreateOptionsMenu(menu);

        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	super.onMenuItemSelected(featureId, item);
    	
    	switch (item.getItemId()) {
    	default:
    	}
		// Every item is reported as handled, whatever the superclass returned.
		return true;
    }

	@Override
	public void execCalc(String value, String typed, int numType) {
		
		// Only the exact text "0" becomes an empty string, the same state the clear button leaves.
		// A value such as "0.0" is stored as given.
		if(value.equals("0")) value="";
    	if(numType == NUM_SLEEP){
    		mDayevent.setSleepingtime(value);
    		mBtnSleephour.setText(UtilEtc.getCalcLocateString(value) + getText(R.string.jikana).toString());
    	}
	}    
	

	@Override
	public void backCalc(int numType) {
	}

}
