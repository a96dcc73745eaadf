/*
 * Maps Bunrui to table bunrui for BaseDao; toRow and fromRow use the array positions of COLUMNS,
 * with rowid first.
 */
package info.androidx.onesyologf.db;

import android.content.Context;

public class BunruiDao extends BaseDao<Bunrui> {

	/**
	 * This order must match toRow and fromRow index for index, and the column names in
	 * DatabaseOpenHelper; adding a column means changing all three.
	 */
	public static final String[] COLUMNS = { "_id", "name", "nocode", "nosort", "knkosu", "inival", "zogen",
			"tani", "selei", "icon" };

	public BunruiDao(Context context) {
		super(context, "bunrui", COLUMNS);
	}

	@Override
	protected String[] toRow(Bunrui e) {
		return new String[] { Entity.str(e.getRowid()), e.getName(), Entity.str(e.getNocode()),
				Entity.str(e.getNosort()), e.getKnkosu(), e.getInival(), e.getZogen(), e.getTani(), e.getSelei(),
				e.getIcon() };
	}

	@Override
	protected Bunrui fromRow(String[] row) {
		Bunrui e = new Bunrui();
		e.setRowid(Entity.toRowid(row[0]));
		e.setName(row[1]);
		e.setNocode(Entity.toInt(row[2]));
		e.setNosort(Entity.toInt(row[3]));
		e.setKnkosu(row[4]);
		e.setInival(row[5]);
		e.setZogen(row[6]);
		e.setTani(row[7]);
		e.setSelei(row[8]);
		e.setIcon(row[9]);
		return e;
	}

	@Override
	protected Bunrui newEntity() {
		return new Bunrui();
	}
}
