package info.androidx.onesyologf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * マーク選択ダイアログ
 * A grid of the marks not hidden in the marks screen (FuncApp.mNouseMark, names joined with
 * ","). A tap hands the mark to the activity's execMark and closes the dialog.
 */
public class DialogMark extends Dialog {

	/**
	 * @param position index in SelectMarkAdapter.mThumbIds of the mark in use (-1 for none)
	 * @param mode handed back to execMark
	 */
	public DialogMark(final Activity activity, int position, final int mode) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		List<String> hidden = Arrays.asList(FuncApp.mNouseMark.split(","));
		final List<String> marks = new ArrayList<String>();
		for (String mark : SelectMarkAdapter.mThumbIds) {
			if (!hidden.contains(mark)) {
				marks.add(mark);
			}
		}
		String seleMark = "";
		if (position >= 0 && position < SelectMarkAdapter.mThumbIds.length) {
			seleMark = SelectMarkAdapter.mThumbIds[position];
		}

		GridView grid = new GridView(activity);
		grid.setNumColumns(4);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		grid.setAdapter(new SelectMarkAdapter(activity, marks, seleMark));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				dismiss();
				((DialogMarkImple) activity).execMark(marks.get(pos), mode);
			}
		});
		setContentView(grid);
	}
}
