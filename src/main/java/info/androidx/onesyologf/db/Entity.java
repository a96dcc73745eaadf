/*
 * Base of every table row: a nullable rowid plus the static helpers that the row mappers use to
 * turn values into strings and back.
 */
package info.androidx.onesyologf.db;

import java.io.Serializable;

/** 各テーブルの行。rowid は未保存の間 null。 */
public abstract class Entity implements Serializable {

	private static final long serialVersionUID = 1L;

	protected Long rowid;

	public Long getRowid() {
		return rowid;
	}

	public void setRowid(Long rowid) {
		this.rowid = rowid;
	}

	// 行（文字列の配列）との変換用
	static String str(Object value) {
		return value == null ? "" : String.valueOf(value);
	}

	static Long toRowid(String s) {
		// An empty string gives null, so an empty _id cell reads as an unsaved row.
		return s == null || s.equals("") ? null : Long.valueOf(s);
	}

	static int toInt(String s) {
		return s == null || s.equals("") ? 0 : Integer.parseInt(s);
	}

	static long toLong(String s) {
		return s == null || s.equals("") ? 0L : Long.parseLong(s);
	}

	/** yyyy-MM-dd の一部を数値で（日付が無ければ 0） */
	static int datePart(String hiduke, int from, int to) {
		// Returns 0 when hiduke is shorter than the end index `to`, for example when it is empty.
		return hiduke.length() < to ? 0 : Integer.parseInt(hiduke.substring(from, to));
	}
}
