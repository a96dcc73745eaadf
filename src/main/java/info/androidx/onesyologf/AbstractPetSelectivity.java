package info.androidx.onesyologf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidx.onesyologf.db.Code;
import info.androidx.onesyologf.db.CodeDao;
import info.androidx.onesyologf.util.UtilEtc;

import java.io.File;
import java.util.List;

/**
 * Base of the screens that show the current child (MainActivity, DayEditActivity,
 * DayTaijyuActivity, GraphActivity, MonthListActivity): screen size, the child chooser on
 * mImagePet, the app/help/menu icons and the text-size setting.
 */
public abstract class AbstractPetSelectivity extends Activity {

	/** Display size in pixels and the scaled density, set in onCreate. */
	public static int mviewWidth;
	public static int mviewHeight;
	public static float mScaledDensity;

	protected CodeDao mCodeDao;
	/** The current child (nocode = FuncApp.mPet), loaded in onResume. */
	protected Code mSeleCode;
	/** The child's picture; each subclass finds it in its layout. */
	protected ImageView mImagePet;

	/** Called after another child has been chosen in the chooser. */
	public abstract void selectPet();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mviewWidth = metrics.widthPixels;
		mviewHeight = metrics.heightPixels;
		mScaledDensity = metrics.scaledDensity;
		mCodeDao = new CodeDao(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		loadSeleCode();
	}

	/** Loads mSeleCode for FuncApp.mPet and shows its picture in mImagePet. */
	private void loadSeleCode() {
		mSeleCode = mCodeDao.load("nocode = ?", new String[] { String.valueOf(FuncApp.mPet) });
		String filename = MainActivity.APPDIR + "C" + FuncApp.mPet + ".jpg";
		if (new File(filename).exists()) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 2;
			mImagePet.setImageBitmap(BitmapFactory.decodeFile(filename, opts));
			mImagePet.setBackgroundResource(R.drawable.pet_selection_empty);
		} else {
			mImagePet.setImageResource(0);
			mImagePet.setBackgroundResource(R.drawable.pet_selection);
		}
	}

	/** Opens PetEditActivity for the child (a new Code adds one). */
	private void editPet(Code code) {
		Intent i = new Intent(this, PetEditActivity.class);
		i.putExtra(MainActivity.KEY_ROWID, code);
		startActivityForResult(i, MainActivity.PETEDIT_ID);
	}

	/**
	 * The child chooser: the children by nocode and an entry to add one. A tap makes that child
	 * the current one, a long press edits it.
	 */
	protected View.OnClickListener petClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(AbstractPetSelectivity.this, FuncApp.mIsVibrate);
			final List<Code> codes = mCodeDao.list(null, null, "nocode");
			String[] names = new String[codes.size() + 1];
			int checked = -1;
			for (int i = 0; i < codes.size(); i++) {
				names[i] = codes.get(i).getName();
				if (codes.get(i).getNocode() == FuncApp.mPet) {
					checked = i;
				}
			}
			names[codes.size()] = getString(R.string.funcapp_petadd);

			AlertDialog.Builder builder = new AlertDialog.Builder(AbstractPetSelectivity.this);
			builder.setTitle(R.string.funcapp_petselect);
			builder.setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (which == codes.size()) {
						editPet(new Code());
						return;
					}
					FuncApp.mPet = codes.get(which).getNocode();
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AbstractPetSelectivity.this);
					prefs.edit().putInt(FuncApp.KEY_PET, FuncApp.mPet).commit();
					loadSeleCode();
					selectPet();
				}
			});
			builder.setNegativeButton(android.R.string.cancel, null);
			final AlertDialog dialog = builder.create();
			dialog.show();
			dialog.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					if (position >= codes.size()) {
						return false;
					}
					dialog.dismiss();
					editPet(codes.get(position));
					return true;
				}
			});
		}
	};

	/** Dialog with the app's name and version. */
	protected View.OnClickListener imageAppClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(AbstractPetSelectivity.this, FuncApp.mIsVibrate);
			String version = "";
			try {
				version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
			new AlertDialog.Builder(AbstractPetSelectivity.this)
					.setTitle(R.string.app_name)
					.setMessage(getString(R.string.funcapp_version) + " " + version)
					.setPositiveButton(android.R.string.ok, null)
					.show();
		}
	};

	/** Dialog with a short help text. */
	protected View.OnClickListener imageHelpClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(AbstractPetSelectivity.this, FuncApp.mIsVibrate);
			new AlertDialog.Builder(AbstractPetSelectivity.this)
					.setTitle(R.string.funcapp_helptitle)
					.setMessage(R.string.funcapp_help)
					.setPositiveButton(android.R.string.ok, null)
					.show();
		}
	};

	/** Opens the options menu. */
	protected View.OnClickListener imageMenuClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			openOptionsMenu();
		}
	};

	/** Gives a TextView (buttons included) the text size setting; other views are left alone. */
	public void setTextSize(View v) {
		if (v instanceof TextView) {
			((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_SP, FuncApp.mFontSize);
		}
	}
}
