package info.androidx.onesyologf;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * マーク選択グリッドのアダプタ
 */
public class SelectMarkAdapter extends BaseAdapter {

	/** The mark drawables by name; a mark is stored (DayMemo.mark) by its name. */
	public static String[] mThumbIds = { "mk01", "mk02", "mk03", "mk04", "mk05", "mk06",
			"mk07", "mk08", "mk09", "mk10", "mk11", "mk12" };

	private Context mContext;
	private List<String> mMarks;
	private String mSeleMark;

	/**
	 * @param marks the mark names to show
	 * @param seleMark the name of the mark in use, shown on a coloured background
	 */
	public SelectMarkAdapter(Context c, List<String> marks, String seleMark) {
		mContext = c;
		mMarks = marks;
		mSeleMark = seleMark;
	}

	public int getCount() {
		return mMarks.size();
	}

	public String getItem(int position) {
		return mMarks.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			int size = (int) (56 * mContext.getResources().getDisplayMetrics().density);
			int pad = size / 6;
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setPadding(pad, pad, pad, pad);
		} else {
			imageView = (ImageView) convertView;
		}
		String mark = mMarks.get(position);
		imageView.setImageResource(mContext.getResources().getIdentifier(mark, "drawable",
				mContext.getPackageName()));
		imageView.setBackgroundColor(mark.equals(mSeleMark) ? Color.parseColor("#FFCC66")
				: Color.TRANSPARENT);
		return imageView;
	}
}
