/*
 * Binds Osirase to table osirase; the row mapping is Osirase's own toRow and fromRow, so COLUMNS
 * must list the twenty names in that order.
 */
package info.androidx.onesyologf.db;

import android.content.Context;

public class OsiraseDao extends BaseDao<Osirase> {

	/**
	 * Twenty names, matching the osirase table definition.
	 */
	public static final String[] COLUMNS = { "_id", "title", "content", "icon", "idpet", "priority", "jikanfrom",
			"jikanto", "alarma", "jikana", "alarmb", "jikanb", "alarmc", "jikanc", "kubun", "youbi", "day", "week",
			"hidukefrom", "hiduketo" };

	public OsiraseDao(Context context) {
		super(context, "osirase", COLUMNS);
	}

	@Override
	protected String[] toRow(Osirase entity) {
		return entity.toRow();
	}

	@Override
	protected Osirase fromRow(String[] row) {
		return Osirase.fromRow(row);
	}

	@Override
	protected Osirase newEntity() {
		return new Osirase();
	}
}
