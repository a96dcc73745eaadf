/*
 * Binds DayMemo to table daymemo; the row mapping is DayMemo's own toRow and fromRow, so COLUMNS
 * must follow that order.
 */
package info.androidx.onesyologf.db;

import android.content.Context;

public class DayMemoDao extends BaseDao<DayMemo> {

	public static final String[] COLUMNS = { "_id", "hiduke", "idpet", "mark", "mark2", "content" };

	public DayMemoDao(Context context) {
		super(context, "daymemo", COLUMNS);
	}

	@Override
	protected String[] toRow(DayMemo entity) {
		return entity.toRow();
	}

	@Override
	protected DayMemo fromRow(String[] row) {
		return DayMemo.fromRow(row);
	}

	@Override
	protected DayMemo newEntity() {
		return new DayMemo();
	}
}
