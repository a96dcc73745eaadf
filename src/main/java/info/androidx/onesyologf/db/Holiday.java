/*
 * Row of table holiday that holds hiduke and name and converts itself to and from a column-order
 * array for HolidayDao.
 */
package info.androidx.onesyologf.db;

/** 休日（table holiday） */
public class Holiday extends Entity {

	private static final long serialVersionUID = 1L;

	private String hiduke = "";
	private String name = "";

	public String getHiduke() { return hiduke; }
	public void setHiduke(String hiduke) { this.hiduke = hiduke; }

	/** CSV 用：テーブルの列順（_id, hiduke, name） */
	public String[] toRow() {
		return new String[] { str(rowid), hiduke, name };
	}

	/**
	 * Needs at least three elements; an empty first element gives a null rowid.
	 */
	public static Holiday fromRow(String[] row) {
		Holiday e = new Holiday();
		e.rowid = toRowid(row[0]);
		e.hiduke = row[1];
		e.name = row[2];
		return e;
	}
}
