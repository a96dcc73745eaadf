/*
 * Adapter that draws each choice string as a centred text cell in a Gallery.
 */
package info.androidx.onesyologf;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import java.util.List;

/**
 * 分類の選択肢（GalleryBunrui）のアダプタ
 * A text cell per choice; the selected one is drawn in a strong colour.
 */
public class BunruiSeleAdapter extends ArrayAdapter<String> {

	/**
	 * A ColorStateList uses the first state set that matches. Selected cells get the strong
	 * colour, and the empty set catches every other state.
	 */
	private static final ColorStateList TEXT_COLORS = new ColorStateList(
			new int[][] { { android.R.attr.state_selected }, {} },
			new int[] { Color.parseColor("#D04000"), Color.GRAY });

	public BunruiSeleAdapter(Context context, List<String> list) {
		super(context, 0, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are reused. The cast holds because this adapter only ever creates TextViews.
		TextView view = (TextView) convertView;
		if (view == null) {
			float density = getContext().getResources().getDisplayMetrics().density;
			view = new TextView(getContext());
			// The height is 44dp and the side padding 12dp, converted to pixels; at density 2.0
			// that is 88 and 24. setTextSize(18) is in sp.
			view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					(int) (44 * density)));
			view.setGravity(Gravity.CENTER);
			view.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
			view.setTextSize(18);
			view.setTextColor(TEXT_COLORS);
		}
		view.setText(getItem(position));
		return view;
	}
}
