/*
 * Shows a spinner dialog that the user cannot cancel, does no background work, then on the UI
 * thread starts MonthListActivity's list output and removes the dialog. The dialog is created in
 * onPreExecute and dismissed in onPostExecute, so it stays up until outListTask returns.
 */
package info.androidx.onesyologf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * 非同期処理を行うクラス
 *   doInBackgroundはAsyncTask内の非同期処理を行う場所
 *   UIはonPreExecuteとonPostExecuteで行う
 */
public class MsgTask extends AsyncTask<String, Integer, Boolean> {
	public static final String TAG = "MsgTask";
	private ProgressDialog mProgressDialog = null;
	private Activity mActivity = null;
	
	// 1.自身が親になるActivityを保存する
	public MsgTask(Activity act){
		mActivity = act;
	}
		
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	// 3.処理前にプログレスダイアログを表示
	@Override
	protected void onPreExecute() {
		
		mProgressDialog = new ProgressDialog(mActivity);	  // 3-1.初期処理
		mProgressDialog.setIndeterminate(false);			  // 3-2.進捗表示のスタイル
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(
				mActivity.getText(R.string.exeing));   		  // 3-3.基本メッセージ表示 
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();							      // 3-5.表示
	}

	/* (非 Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		// Returns at once, so the task only shows the dialog before outListTask runs.
		return true;
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// For any other activity, the dialog is just dismissed.
		if(mActivity instanceof MonthListActivity)
			((MonthListActivity)mActivity).outListTask();	// 7-1.outListTask()起動
		mProgressDialog.dismiss();					        // 7-2.プログレスを消去する
	}
	
}
