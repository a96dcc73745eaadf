/*
 * Maps Dayevent to table dayevent by array position in COLUMNS order, with rowid first; only idpet
 * is converted, and the rest are stored as text.
 */
package info.androidx.onesyologf.db;

import android.content.Context;

public class DayeventDao extends BaseDao<Dayevent> {

	/**
	 * Eleven names; index i here is row[i] in both toRow and fromRow, and must match the dayevent
	 * table.
	 */
	public static final String[] COLUMNS = { "_id", "hiduke", "idpet", "title", "content", "weight", "height",
			"sleepingtime", "condition", "kisyo", "syusin" };

	public DayeventDao(Context context) {
		super(context, "dayevent", COLUMNS);
	}

	@Override
	protected String[] toRow(Dayevent e) {
		return new String[] { Entity.str(e.getRowid()), e.getHiduke(), Entity.str(e.getIdpet()), e.getTitle(),
				e.getContent(), e.getWeight(), e.getHeight(), e.getSleepingtime(), e.getCondition(), e.getKisyo(),
				e.getSyusin() };
	}

	@Override
	protected Dayevent fromRow(String[] row) {
		Dayevent e = new Dayevent();
		e.setRowid(Entity.toRowid(row[0]));
		e.setHiduke(row[1]);
		// An empty idpet cell reads back as 0.
		e.setIdpet(Entity.toInt(row[2]));
		e.setTitle(row[3]);
		e.setContent(row[4]);
		e.setWeight(row[5]);
		e.setHeight(row[6]);
		e.setSleepingtime(row[7]);
		e.setCondition(row[8]);
		e.setKisyo(row[9]);
		e.setSyusin(row[10]);
		return e;
	}

	@Override
	protected Dayevent newEntity() {
		return new Dayevent();
	}
}
