/*
 * Adapter for the category grid: the given categories, then the two extra cells built here, each
 * drawn by GraphAdapter.cellView.
 */
package info.androidx.onesyologf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import info.androidx.onesyologf.db.Bunrui;

import java.util.ArrayList;
import java.util.List;

/**
 * 記録画面の分類グリッドのアダプタ
 * A cell per category, then two cells DayEditActivity tells by rowid: -2 (free entry) and
 * -1 (new category).
 */
public class BunruiAdapter extends ArrayAdapter<Bunrui> {

	public BunruiAdapter(Context context, List<Bunrui> list) {
		super(context, R.layout.gridcell_item, withExtraCells(context, list));
	}

	private static List<Bunrui> withExtraCells(Context context, List<Bunrui> list) {
		// The list is copied so the caller's list is not changed. The extra cells always come
		// last, free entry (-2) before new category (-1).
		List<Bunrui> all = new ArrayList<Bunrui>(list);
		all.add(extraCell(-2L, "bunrui_free", context.getText(R.string.dlg_bunrui_free)));
		all.add(extraCell(-1L, "bunrui_add", context.getText(R.string.dlg_bunrui_new)));
		return all;
	}

	private static Bunrui extraCell(long rowid, String icon, CharSequence name) {
		Bunrui bunrui = new Bunrui();
		bunrui.setRowid(rowid);
		bunrui.setIcon(icon);
		bunrui.setName(name.toString());
		return bunrui;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return GraphAdapter.cellView(getContext(), convertView, parent, getItem(position));
	}
}
