/*
 * Binds Holiday to table holiday and delegates the row mapping to Holiday's toRow and fromRow in
 * COLUMNS order.
 */
package info.androidx.onesyologf.db;

import android.content.Context;

public class HolidayDao extends BaseDao<Holiday> {

	public static final String[] COLUMNS = { "_id", "hiduke", "name" };

	public HolidayDao(Context context) {
		super(context, "holiday", COLUMNS);
	}

	@Override
	protected String[] toRow(Holiday entity) {
		return entity.toRow();
	}

	@Override
	protected Holiday fromRow(String[] row) {
		return Holiday.fromRow(row);
	}

	@Override
	protected Holiday newEntity() {
		return new Holiday();
	}
}
