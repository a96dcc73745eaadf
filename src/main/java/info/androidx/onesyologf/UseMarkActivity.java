/*
 * Lets the user choose which marks from SelectMarkAdapter.mThumbIds are not used, in a grid where
 * each tap toggles a mark's background between white (used) and black (not used). The adapter's
 * mHideImageList is the shared state: onItemClick adds or removes the tapped name, the two select
 * buttons replace it wholesale, and the register button joins it with commas and stores it. The
 * result goes into FuncApp.mNouseMark and the nousemark preference, then the screen closes. The
 * adapter reads FuncApp.mNouseMark when onCreate builds it, so the grid starts from the last saved
 * choice.
 */
package info.androidx.onesyologf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import info.androidx.onesyologf.util.UtilEtc;

import java.util.ArrayList;

/**
 * 使用するマークの選択を行うActivity
 * 他のActivityからstartActivityForResultにより起動される
 */
public class UseMarkActivity extends Activity implements AdapterView.OnItemClickListener {

    /** コンテキスト **/
	private static Context mContext;		// コンテキスト

    /** ボタン **/
    private Button mBtnSelectAll;			// すべて選択ボタン
    private Button mBtnSelectNoAll;			// すべて選択解除ボタン
    private Button mBtnRegist;				// 登録ボタン

    /** プリファレンス **/
    private SharedPreferences sharedPreferences;

    /** アダプタ **/
    private UseMarkAdapter mUseMarkAdapter;

    // ボタンリスナ
    private View.OnClickListener registClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// バイブレーション
			UtilEtc.exeVibrator(UseMarkActivity.this, FuncApp.mIsVibrate);

			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(UseMarkActivity.this);
			SharedPreferences.Editor editor = sharedPreferences.edit();

			// 使用しないマークを取得
			String nouseMark = "";
			// Builds a comma-separated string with no leading comma, e.g. [a, b] becomes "a,b"; an
			// empty list leaves an empty string.
			for(String s : mUseMarkAdapter.mHideImageList){
				if(!nouseMark.equals("")){
					nouseMark += ",";
				 }
				 nouseMark += s;
			}
			// Both the in-memory value and the preference are updated, so an adapter built later
			// from FuncApp.mNouseMark sees the new set without rereading preferences.
			FuncApp.mNouseMark = nouseMark ;
			editor.putString("nousemark", FuncApp.mNouseMark);
			editor.commit();
			UseMarkActivity.this.finish();
		}
    };

    private View.OnClickListener selectClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// バイブレーション
			UtilEtc.exeVibrator(UseMarkActivity.this, FuncApp.mIsVibrate);
			// すべて選択選択解除ボタン
			if(v == mBtnSelectNoAll){
				// Deselect all puts every mark into the hidden list so all cells turn black; a new
				// list is made instead of adding to the old one, which keeps names from being
				// duplicated.
				mUseMarkAdapter.mHideImageList = new ArrayList<String>();
				for(int i = 0; i < SelectMarkAdapter.mThumbIds.length; i++){
					mUseMarkAdapter.mHideImageList.add(SelectMarkAdapter.mThumbIds[i]);
				}
			}
			// すべて選択ボタン
			if(v == mBtnSelectAll){
				// Select all empties the hidden list, so every mark shows as used.
				mUseMarkAdapter.mHideImageList = new ArrayList<String>();
			}
			// Needed because these buttons change many cells at once, unlike onItemClick, which
			// recolors only the tapped view.
			mUseMarkAdapter.notifyDataSetChanged();
		}
    };

    /*
     * アクティビティ起動時の処理
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usegallary);

        mContext = getApplicationContext();

        // 選択ボタンのリスナ登録
        mBtnSelectAll   = (Button)findViewById(R.id.BtnSelectAll);
        mBtnSelectAll.setOnClickListener(selectClickListener);
        mBtnSelectNoAll = (Button)findViewById(R.id.BtnSelectNoAll);
        mBtnSelectNoAll.setOnClickListener(selectClickListener);

        mBtnRegist = (Button)findViewById(R.id.BtnRegist);
        mBtnRegist.setOnClickListener(registClickListener);

        GridView gridview = (GridView) findViewById(R.id.gridview);
        gridview.setOnItemClickListener(this);
        mUseMarkAdapter = new UseMarkAdapter(this);
        gridview.setAdapter(mUseMarkAdapter);
    }

    /*
     * グリッドの選択イベント
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    	// position indexes both the grid and SelectMarkAdapter.mThumbIds, because the adapter
    	// reports that array's length as its count.
    	boolean wasHidden = false;
		// 選択されているマークか判断する
    	for(String s : mUseMarkAdapter.mHideImageList){
    		// 選択されていたので選択解除を行う
            if(s.equals(SelectMarkAdapter.mThumbIds[position])){
            	mUseMarkAdapter.mHideImageList.remove(s);
            	// Recolors only the tapped cell, so no notifyDataSetChanged is needed here.
            	v.setBackgroundColor(Color.parseColor(UseMarkAdapter.USE_COLOR));
            	wasHidden = true;
            	// The break leaves the for-each right after the removal, before the iterator
            	// touches the changed list again.
            	break;
            }
    	}

    	// 選択されていない場合は選択を行う
    	if(wasHidden == false){
            v.setBackgroundColor(Color.parseColor(UseMarkAdapter.NOUSE_COLOR));
        	mUseMarkAdapter.mHideImageList.add(SelectMarkAdapter.mThumbIds[position]);
    	}

    }

	/*
	 * 呼び出し先からの結果を受け取る
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a REQUEST_OK result with RESULT_OK shows the returned TEXT extra as a toast.
		if(requestCode == REQUEST_OK){
			if(resultCode == RESULT_OK){
				Toast.makeText(this, data.getStringExtra("TEXT"), Toast.LENGTH_SHORT).show();
			}
		}
	}

    static final int REQUEST_OK = 1;		// リクエスト 正常

    /*
     * ActivityDestroy時の処理(コンテキストに空を入れる)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Clears the static context when the activity is destroyed, so the field does not keep it
        // afterwards.
        mContext = null;
    }
}
