package info.androidx.onesyologf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import info.androidx.onesyologf.util.UtilEtc;

import java.math.BigDecimal;

/**
 * 数値入力ダイアログ（テンキー）
 * OK hands the number to the activity's execCalc, cancel calls its backCalc.
 */
public class DialogCalc extends Dialog {

	private static final int[] DIGIT_IDS = { R.id.calc_0, R.id.calc_1, R.id.calc_2,
			R.id.calc_3, R.id.calc_4, R.id.calc_5, R.id.calc_6, R.id.calc_7, R.id.calc_8,
			R.id.calc_9 };

	private Activity mActivity;
	private int mMode;
	private TextView mDisplay;

	/** The starting value is replaced by the first key rather than extended. */
	private boolean mIsFirst = true;

	public DialogCalc(Activity activity, String value, int mode) {
		this(activity, value, mode, false, "");
	}

	/**
	 * @param isMinus true shows the sign key, so negative numbers can be entered
	 * @param caption shown above the number (a unit, or what is asked for)
	 */
	public DialogCalc(Activity activity, String value, int mode, boolean isMinus, String caption) {
		super(activity);
		mActivity = activity;
		mMode = mode;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialogcalc);

		TextView txtCaption = (TextView) findViewById(R.id.calc_caption);
		txtCaption.setText(caption);
		if (caption.equals("")) {
			txtCaption.setVisibility(View.GONE);
		}
		mDisplay = (TextView) findViewById(R.id.calc_display);
		mDisplay.setText(value);

		for (int id : DIGIT_IDS) {
			findViewById(id).setOnClickListener(keyClickListener);
		}
		findViewById(R.id.calc_dot).setOnClickListener(keyClickListener);
		findViewById(R.id.calc_clear).setOnClickListener(keyClickListener);
		findViewById(R.id.calc_back).setOnClickListener(keyClickListener);
		View minus = findViewById(R.id.calc_minus);
		minus.setOnClickListener(keyClickListener);
		minus.setVisibility(isMinus ? View.VISIBLE : View.GONE);

		findViewById(R.id.calc_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String typed = mDisplay.getText().toString();
				dismiss();
				((DialogCalcImple) mActivity).execCalc(toPlain(typed), typed, mMode);
			}
		});
		findViewById(R.id.calc_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancel();
			}
		});
		// The cancel button and the back key both end here.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				((DialogCalcImple) mActivity).backCalc(mMode);
			}
		});
	}

	/** true opens the pad blank instead of with the starting value. */
	public void setEmpty(boolean empty) {
		if (empty) {
			mDisplay.setText("");
		}
	}

	private View.OnClickListener keyClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(mActivity, FuncApp.mIsVibrate);
			String text = mIsFirst ? "" : mDisplay.getText().toString();
			mIsFirst = false;
			int id = v.getId();
			if (id == R.id.calc_clear) {
				text = "";
			} else if (id == R.id.calc_back) {
				// Back on the untouched starting value takes its last character off.
				text = mDisplay.getText().toString();
				if (text.length() > 0) {
					text = text.substring(0, text.length() - 1);
				}
			} else if (id == R.id.calc_minus) {
				text = mDisplay.getText().toString();
				text = text.startsWith("-") ? text.substring(1) : "-" + text;
			} else if (id == R.id.calc_dot) {
				if (!text.contains(".")) {
					text += ".";
				}
			} else {
				for (int i = 0; i < DIGIT_IDS.length; i++) {
					if (id == DIGIT_IDS[i]) {
						text += i;
					}
				}
			}
			mDisplay.setText(text);
		}
	};

	/**
	 * The typed text as a plain number: "" or "." gives "0", "0012" gives "12", "1.50" gives
	 * "1.5". Grouping commas of a starting value are ignored.
	 */
	static String toPlain(String typed) {
		try {
			return new BigDecimal(typed.replace(",", "")).stripTrailingZeros().toPlainString();
		} catch (NumberFormatException e) {
			return "0";
		}
	}
}
