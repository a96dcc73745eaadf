package info.androidx.onesyologf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import info.androidx.onesyologf.db.Bunrui;
import info.androidx.onesyologf.db.BunruiDao;
import info.androidx.onesyologf.db.Todo;
import info.androidx.onesyologf.db.TodoDao;
import info.androidx.onesyologf.util.UtilEtc;
import info.androidx.onesyologf.util.UtilString;

import java.util.Calendar;
import java.util.List;

/**
 * 記録（Todo）の編集画面
 * KEY_TODO: 編集するTodo（お知らせ分は負のrowidとidosirase）
 * KEY_HIDUKE / KEY_HIDUKEFROM: その日付の新規記録、KEY_ROWID: 登録済みTodoのrowid
 */
public class TodoEditActivity extends Activity {

	public static final String KEY_TODO = "KEY_TODO";
	public static final String KEY_HIDUKE = "KEY_HIDUKE";
	public static final String KEY_HIDUKEFROM = "KEY_HIDUKEFROM";
	/**
	 * Uses MainActivity's key name, so the rowid passed in and the one returned in the result
	 * travel under the same extra.
	 */
	public static final String KEY_ROWID = MainActivity.KEY_ROWID;

	private TodoDao mTodoDao;
	/**
	 * Holds the record being shown; once onCreate has run it is never null.
	 */
	private Todo mTodo;
	private EditText mEditTitle;
	private EditText mEditKazu;
	private EditText mEditValue;
	private EditText mEditContent;
	private CheckBox mCheckDone;
	private Button mBtnJikanFrom;
	private Button mBtnJikanTo;
	private Button mBtnRhiduke;
	private Button mBtnRjikan;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.todoedit);
		mTodoDao = new TodoDao(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.get(KEY_TODO) != null) {
			mTodo = (Todo) extras.getSerializable(KEY_TODO);
		} else if (extras != null && extras.get(KEY_ROWID) != null) {
			mTodo = mTodoDao.load(extras.getLong(KEY_ROWID));
		}
		if (mTodo == null) {
			mTodo = new Todo();
			String hiduke = null;
			if (extras != null) {
				// KEY_HIDUKE is preferred over KEY_HIDUKEFROM; with neither, today's date is used,
				// adding 1 to Calendar's 0-based month.
				hiduke = extras.getString(KEY_HIDUKE) != null ? extras.getString(KEY_HIDUKE) : extras.getString(KEY_HIDUKEFROM);
			}
			if (hiduke == null) {
				Calendar cal = Calendar.getInstance();
				hiduke = UtilString.dateformat(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
			}
			mTodo.setHiduke(hiduke);
			// A new record belongs to the currently selected FuncApp.mPet.
			mTodo.setIdpet(FuncApp.mPet);
		}

		mEditTitle = (EditText) findViewById(R.id.EditTextTitle);
		mEditKazu = (EditText) findViewById(R.id.EditTextKazu);
		mEditValue = (EditText) findViewById(R.id.EditTextValue);
		mEditContent = (EditText) findViewById(R.id.EditTextContent);
		mCheckDone = (CheckBox) findViewById(R.id.CheckDone);
		mBtnJikanFrom = (Button) findViewById(R.id.BtnJikanFrom);
		mBtnJikanTo = (Button) findViewById(R.id.BtnJikanTo);
		mBtnRhiduke = (Button) findViewById(R.id.BtnRhiduke);
		mBtnRjikan = (Button) findViewById(R.id.BtnRjikan);

		((TextView) findViewById(R.id.TextHiduke)).setText(mTodo.getHiduke());
		mEditTitle.setText(mTodo.getTitle());
		mEditKazu.setText(mTodo.getKazu());
		mEditValue.setText(mTodo.getValue());
		mEditContent.setText(mTodo.getContent());
		// Only the exact text "Y" counts as done; "" or any other value leaves the box clear.
		mCheckDone.setChecked(mTodo.getCheckm().equals("Y"));
		mBtnJikanFrom.setText(mTodo.getJikanFrom());
		mBtnJikanTo.setText(mTodo.getJikanTo());
		mBtnRhiduke.setText(mTodo.getRhiduke());
		mBtnRjikan.setText(mTodo.getRjikan());

		// 数量の単位は記録の分類による
		List<Bunrui> bunruiList = new BunruiDao(this).list("nocode = ?", new String[] { String.valueOf(mTodo.getIdbunrui()) }, null);
		// Finds the Bunrui whose nocode equals this record's idbunrui and uses only the first
		// match; with no match, the unit text stays as the layout set it.
		if (bunruiList != null && bunruiList.size() > 0) {
			((TextView) findViewById(R.id.TextTani)).setText(bunruiList.get(0).getTani());
		}

		// The three time buttons share one picker listener and the same long-press clear.
		for (Button b : new Button[] { mBtnJikanFrom, mBtnJikanTo, mBtnRjikan }) {
			b.setOnClickListener(jikanClickListener);
			b.setOnLongClickListener(clearLongClickListener);
		}
		mBtnRhiduke.setOnClickListener(hidukeClickListener);
		mBtnRhiduke.setOnLongClickListener(clearLongClickListener);
		findViewById(R.id.BtnSave).setOnClickListener(saveClickListener);
		Button btnDelete = (Button) findViewById(R.id.BtnDelete);
		btnDelete.setOnClickListener(deleteClickListener);
		// Delete is hidden for unsaved records (null rowid) and for notice days (negative rowid),
		// since neither has its own row to delete.
		if (mTodo.getRowid() == null || mTodo.getRowid() < 0) {
			btnDelete.setVisibility(View.GONE);
		}
	}

	/** 時刻ボタン：選択した時刻をHH:mmで表示 */
	private View.OnClickListener jikanClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			final Button btn = (Button) v;
			String s = btn.getText().toString();
			// Only a five-character label is read as HH:mm; for example "07:30" gives hour 7 and
			// minute 30, while an empty or other label opens at the current hour and minute 0.
			int h = s.length() == 5 ? Integer.parseInt(s.substring(0, 2)) : Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			int m = s.length() == 5 ? Integer.parseInt(s.substring(3, 5)) : 0;
			new TimePickerDialog(TodoEditActivity.this, new TimePickerDialog.OnTimeSetListener() {
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					btn.setText(UtilString.pad(hourOfDay) + ":" + UtilString.pad(minute));
				}
			}, h, m, true).show();
		}
	};

	/** 通知日ボタン */
	private View.OnClickListener hidukeClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			String s = mBtnRhiduke.getText().toString();
			// A label that is not ten characters long, for example after a long-press clear, falls
			// back to the record's own date.
			if (s.length() != 10) {
				s = mTodo.getHiduke();
			}
			// Characters 0-4, 5-7 and 8-10 are read as year, month and day. The month is lowered
			// by 1 for the picker's 0-based months and raised by 1 again in onDateSet, so "03"
			// opens as picker month 2 and comes back as 3.
			new DatePickerDialog(TodoEditActivity.this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int month, int day) {
					mBtnRhiduke.setText(UtilString.dateformat(year, month + 1, day));
				}
			}, Integer.parseInt(s.substring(0, 4)), Integer.parseInt(s.substring(5, 7)) - 1, Integer.parseInt(s.substring(8, 10))).show();
		}
	};

	/** 長押しで時刻・日付を消す */
	private View.OnLongClickListener clearLongClickListener = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			((Button) v).setText("");
			// Returning true consumes the long press, so no click and no picker follow it.
			return true;
		}
	};

	private View.OnClickListener saveClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			String title = mEditTitle.getText().toString();
			// A blank or whitespace-only title stops the save with a toast, and nothing is
			// written.
			if (title.trim().equals("")) {
				Toast.makeText(TodoEditActivity.this, R.string.act_todo_notitle, Toast.LENGTH_SHORT).show();
				return;
			}
			Todo todo = mTodo;
			// Only idosirase, hiduke and icon carry over from the notice day; every other field
			// comes from the form below.
			if (todo.getRowid() != null && todo.getRowid() < 0) {
				// お知らせの該当日分は、そのidosiraseを持つ新しい記録として登録する
				todo = new Todo();
				todo.setIdosirase(mTodo.getIdosirase());
				todo.setHiduke(mTodo.getHiduke());
				todo.setIcon(mTodo.getIcon());
			}
			// A record without a rowid gets a backid one above mTodoDao.getMaxId(); for example,
			// 41 gives 42.
			if (todo.getRowid() == null) {
				todo.setBackid(mTodoDao.getMaxId() + 1L);
			}
			String done = mCheckDone.isChecked() ? "Y" : "";
			todo.setTitle(title);
			todo.setJikanFrom(mBtnJikanFrom.getText().toString());
			todo.setJikanTo(mBtnJikanTo.getText().toString());
			todo.setKazu(mEditKazu.getText().toString());
			todo.setValue(mEditValue.getText().toString());
			todo.setContent(mEditContent.getText().toString());
			todo.setCheckm(done);
			// For a record tied to a notice, checka follows checkm, so marking it done sets both
			// to "Y".
			if (todo.getIdosirase() != null && todo.getIdosirase() > 0) {
				// 完了した日のお知らせは鳴らさない（TodoReceiver）
				todo.setChecka(done);
			}
			todo.setRhiduke(mBtnRhiduke.getText().toString());
			todo.setRjikan(mBtnRjikan.getText().toString());
			// idpet is reset to the current FuncApp.mPet on every save, including edits of an
			// existing record.
			todo.setIdpet(FuncApp.mPet);
			todo = mTodoDao.save(todo);
			finishOk(todo.getRowid());
		}
	};

	private View.OnClickListener deleteClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			AlertDialog.Builder dialog = new AlertDialog.Builder(TodoEditActivity.this);
			dialog.setTitle(R.string.delete);
			dialog.setMessage(R.string.act_todo_deletemsg);
			dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Deletes by the record's rowid and still returns that rowid to the caller.
					mTodoDao.delete(mTodo);
					finishOk(mTodo.getRowid());
				}
			});
			dialog.setNegativeButton("No", null);
			dialog.show();
		}
	};

	private void finishOk(Long rowid) {
		Intent intent = new Intent();
		// The rowid goes back as text, not as a long.
		intent.putExtra(KEY_ROWID, String.valueOf(rowid));
		setResult(RESULT_OK, intent);
		finish();
	}
}
