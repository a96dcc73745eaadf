/*
 * Maps the photo table to Photo entities: toRow and fromRow turn the six fields into cells in
 * COLUMNS order and back, and BaseDao does the table work through them.
 */
package info.androidx.onesyologf.db;

import android.content.Context;

public class PhotoDao extends BaseDao<Photo> {

	public static final String[] COLUMNS = { "_id", "hiduke", "jikana", "backid", "content", "idpet" };

	public PhotoDao(Context context) {
		super(context, "photo", COLUMNS);
	}

	@Override
	protected String[] toRow(Photo e) {
		return new String[] { Entity.str(e.getRowid()), e.getHiduke(), e.getJikana(), Entity.str(e.getBackid()),
				e.getContent(), Entity.str(e.getIdpet()) };
	}

	@Override
	protected Photo fromRow(String[] row) {
		Photo e = new Photo();
		// Indexes follow COLUMNS, so a column added there must also be added to toRow and here.
		e.setRowid(Entity.toRowid(row[0]));
		e.setHiduke(row[1]);
		e.setJikana(row[2]);
		e.setBackid(Entity.toLong(row[3]));
		e.setContent(row[4]);
		e.setIdpet(Entity.toInt(row[5]));
		return e;
	}

	@Override
	protected Photo newEntity() {
		return new Photo();
	}
}
