/*
 * Row of table daymemo that converts itself to and from an array in column order; DayMemoDao
 * delegates to these two methods.
 */
package info.androidx.onesyologf.db;

/** 日付のマーク（table daymemo） */
public class DayMemo extends Entity {

	private static final long serialVersionUID = 1L;

	private String hiduke = "";
	private int idpet;
	/** マークの drawable 名（2つまで） */
	private String mark = "";
	/**
	 * Both marks default to "", so a row with one mark writes "" for the other.
	 */
	private String mark2 = "";
	private String content = "";

	public String getHiduke() { return hiduke; }
	public void setHiduke(String hiduke) { this.hiduke = hiduke; }
	public void setIdpet(int idpet) { this.idpet = idpet; }
	public String getMark() { return mark; }
	public void setMark(String mark) { this.mark = mark; }
	public String getMark2() { return mark2; }
	public void setMark2(String mark2) { this.mark2 = mark2; }
	public String getContent() { return content; }

	/** CSV 用：テーブルの列順（_id, hiduke, idpet, mark, mark2, content） */
	public String[] toRow() {
		return new String[] { str(rowid), hiduke, str(idpet), mark, mark2, content };
	}

	/**
	 * Needs at least six elements; an empty first element gives a null rowid and an empty idpet
	 * gives 0.
	 */
	public static DayMemo fromRow(String[] row) {
		DayMemo e = new DayMemo();
		e.rowid = toRowid(row[0]);
		e.hiduke = row[1];
		e.idpet = toInt(row[2]);
		e.mark = row[3];
		e.mark2 = row[4];
		e.content = row[5];
		return e;
	}
}
