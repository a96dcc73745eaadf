/*
 * Maps Code to table code; toRow and fromRow index their arrays in COLUMNS order, and an empty
 * nocode cell reads back as 0.
 */
package info.androidx.onesyologf.db;

import android.content.Context;

public class CodeDao extends BaseDao<Code> {

	/**
	 * Shares its order with toRow and fromRow.
	 */
	public static final String[] COLUMNS = { "_id", "nocode", "name", "tanjyobi" };

	public CodeDao(Context context) {
		super(context, "code", COLUMNS);
	}

	@Override
	protected String[] toRow(Code e) {
		return new String[] { Entity.str(e.getRowid()), Entity.str(e.getNocode()), e.getName(), e.getTanjyobi() };
	}

	@Override
	protected Code fromRow(String[] row) {
		Code e = new Code();
		e.setRowid(Entity.toRowid(row[0]));
		e.setNocode(Entity.toInt(row[1]));
		e.setName(row[2]);
		e.setTanjyobi(row[3]);
		return e;
	}

	@Override
	protected Code newEntity() {
		return new Code();
	}
}
