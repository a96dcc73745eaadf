/*
 * Dialog that adds, changes or deletes one category through BunruiDao. The constructor loads the
 * category, or makes a new one with newBunrui, fills the fields and builds a row of sixteen icon
 * buttons. An icon tap stores its name in mBunrui, and showIcon redraws the choice. Save copies
 * the fields back and saves; delete asks for confirmation first. Both end in finishEdit, which
 * needs the opening activity to be DayEditActivity.
 */
package info.androidx.onesyologf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import info.androidx.onesyologf.db.Bunrui;
import info.androidx.onesyologf.db.BunruiDao;
import info.androidx.onesyologf.util.UtilEtc;

/**
 * 分類の追加・変更・削除ダイアログ（DayEditActivityから開く）
 * Edits name, unit, initial value, step, whether it takes a quantity, the choices (joined with
 * ":") and the icon (one of a1..a16). After a save or delete DayEditActivity's grid is reloaded.
 */
public class DialogBunruiEdit extends Dialog {

	/** The category icons a1 .. a16. */
	private static final int ICON_COUNT = 16;

	private Activity mActivity;
	private BunruiDao mBunruiDao;
	private Bunrui mBunrui;

	private ImageView mImgIcon;
	private EditText mEditName;
	private EditText mEditTani;
	private EditText mEditInival;
	private EditText mEditZogen;
	private EditText mEditSelei;
	private CheckBox mChkKnkosu;
	private LinearLayout mIconRow;

	/**
	 * @param rowid the category to edit, or null for a new one
	 */
	public DialogBunruiEdit(Activity activity, Long rowid) {
		super(activity);
		mActivity = activity;
		mBunruiDao = new BunruiDao(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialogbunruiedit);

		mImgIcon = (ImageView) findViewById(R.id.bunruiedit_icon);
		mEditName = (EditText) findViewById(R.id.bunruiedit_name);
		mEditTani = (EditText) findViewById(R.id.bunruiedit_tani);
		mEditInival = (EditText) findViewById(R.id.bunruiedit_inival);
		mEditZogen = (EditText) findViewById(R.id.bunruiedit_zogen);
		mEditSelei = (EditText) findViewById(R.id.bunruiedit_selei);
		mChkKnkosu = (CheckBox) findViewById(R.id.bunruiedit_knkosu);
		mIconRow = (LinearLayout) findViewById(R.id.bunruiedit_iconrow);

		View btnDelete = findViewById(R.id.bunruiedit_delete);
		// A new category has nothing to delete, so the delete button is hidden.
		if (rowid == null) {
			mBunrui = newBunrui();
			btnDelete.setVisibility(View.GONE);
		} else {
			mBunrui = mBunruiDao.load(rowid);
		}

		mEditName.setText(mBunrui.getName());
		mEditTani.setText(mBunrui.getTani());
		mEditInival.setText(mBunrui.getInival());
		mEditZogen.setText(mBunrui.getZogen());
		mEditSelei.setText(mBunrui.getSelei());
		// Knkosu is stored as "Y" or "N"; any value other than "Y" shows unchecked.
		mChkKnkosu.setChecked(mBunrui.getKnkosu().equals("Y"));

		// Icons are 44dp squares with a padding of an eighth of that, giving 88px and 11px at
		// density 2.0. Each icon's tag holds its name (a1..a16), and showIcon compares it with
		// mBunrui.getIcon().
		int size = (int) (44 * activity.getResources().getDisplayMetrics().density);
		for (int i = 1; i <= ICON_COUNT; i++) {
			ImageView iv = new ImageView(activity);
			iv.setLayoutParams(new LinearLayout.LayoutParams(size, size));
			iv.setPadding(size / 8, size / 8, size / 8, size / 8);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setImageResource(iconId("a" + i));
			iv.setTag("a" + i);
			iv.setOnClickListener(iconClickListener);
			mIconRow.addView(iv);
		}
		showIcon();

		findViewById(R.id.bunruiedit_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UtilEtc.exeVibrator(mActivity, FuncApp.mIsVibrate);
				// The text fields are stored exactly as typed, with no checks. The icon is already
				// in mBunrui from the icon taps.
				mBunrui.setName(mEditName.getText().toString());
				mBunrui.setTani(mEditTani.getText().toString());
				mBunrui.setInival(mEditInival.getText().toString());
				mBunrui.setZogen(mEditZogen.getText().toString());
				mBunrui.setSelei(mEditSelei.getText().toString());
				mBunrui.setKnkosu(mChkKnkosu.isChecked() ? "Y" : "N");
				mBunruiDao.save(mBunrui);
				finishEdit();
			}
		});
		btnDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UtilEtc.exeVibrator(mActivity, FuncApp.mIsVibrate);
				new AlertDialog.Builder(mActivity)
						.setTitle(mBunrui.getName())
						.setMessage(R.string.dlg_bunrui_deletemsg)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The delete runs only after OK in the confirmation; cancel leaves
								// the edit dialog open.
								mBunruiDao.delete(mBunrui);
								finishEdit();
							}
						})
						.setNegativeButton(android.R.string.cancel, null)
						.show();
			}
		});
		findViewById(R.id.bunruiedit_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/** A new category takes the next nocode and nosort (largest + 1). */
	private Bunrui newBunrui() {
		// Starting from 0, an empty table gives nocode 1 and nosort 1. With nocodes 1, 3 and 4 the
		// new one gets 5, so gaps are not reused.
		int nocode = 0;
		int nosort = 0;
		for (Bunrui b : mBunruiDao.list()) {
			nocode = Math.max(nocode, b.getNocode());
			nosort = Math.max(nosort, b.getNosort());
		}
		Bunrui bunrui = new Bunrui();
		bunrui.setNocode(nocode + 1);
		bunrui.setNosort(nosort + 1);
		// A new category gets the first icon, takes no quantity and has a step of 1.
		bunrui.setIcon("a1");
		bunrui.setKnkosu("N");
		bunrui.setZogen("1");
		return bunrui;
	}

	private View.OnClickListener iconClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			mBunrui.setIcon((String) v.getTag());
			showIcon();
		}
	};

	/** Shows the chosen icon and marks it in the row. */
	private void showIcon() {
		mImgIcon.setImageResource(iconId(mBunrui.getIcon()));
		for (int i = 0; i < mIconRow.getChildCount(); i++) {
			View v = mIconRow.getChildAt(i);
			// Only the icon whose tag equals the chosen name is highlighted and the rest are
			// cleared, so at most one is marked.
			v.setBackgroundColor(v.getTag().equals(mBunrui.getIcon()) ? Color.parseColor("#FFCC66")
					: Color.TRANSPARENT);
		}
	}

	private int iconId(String name) {
		// getIdentifier returns 0 when no drawable has that name, which leaves the image empty.
		return mActivity.getResources().getIdentifier(name, "drawable", mActivity.getPackageName());
	}

	private void finishEdit() {
		// The cast requires the dialog to have been opened from DayEditActivity. Any other
		// activity throws ClassCastException here, after the dismiss.
		dismiss();
		((DayEditActivity) mActivity).setListBunrui(null);
	}
}
