package info.androidx.onesyologf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidx.onesyologf.db.Bunrui;

import java.util.List;

/**
 * グラフ・検索の分類選択グリッドのアダプタ
 * A cell per Bunrui: the drawable named by its icon and its name.
 */
public class GraphAdapter extends ArrayAdapter<Bunrui> {

	public GraphAdapter(Context context, List<Bunrui> list) {
		super(context, R.layout.gridcell_item, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return cellView(getContext(), convertView, parent, getItem(position));
	}

	/** Fills a gridcell_item view (inflated when convertView is null) with the category. */
	static View cellView(Context context, View convertView, ViewGroup parent, Bunrui bunrui) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.gridcell_item, parent, false);
		}
		ImageView icon = (ImageView) view.findViewById(R.id.gridcell_icon);
		// An unknown icon name gives 0, which leaves the cell without a picture.
		icon.setImageResource(context.getResources().getIdentifier(bunrui.getIcon(),
				"drawable", context.getPackageName()));
		((TextView) view.findViewById(R.id.gridcell_name)).setText(bunrui.getName());
		return view;
	}
}
