/*
 * Row of table osirase that holds a notice's text, pet, time range, three alarm slots and repeat
 * rule. It converts itself to and from a twenty-element array in column order, and OsiraseDao uses
 * that conversion. The integer fields kubun, day, week and idpet go through Entity.toInt and str;
 * all the others are stored as text.
 */
package info.androidx.onesyologf.db;

/**
 * お知らせ（table osirase）：繰り返しの予定と1日3回までのアラーム。
 * 繰り返し：kubun 0 毎日、1 曜日指定（youbi）、2 毎月 day 日（99 は月末）、3 第 week の曜日（youbi）。
 * youbi は日曜から土曜の7文字で "1" が対象。hidukeFrom / hidukeTo は期間（"" は制限なし）。
 */
public class Osirase extends Entity {

	private static final long serialVersionUID = 1L;

	private String title = "";
	private String content = "";
	private String icon = "";
	private int idpet;
	private String priority = "";
	private String jikanFrom = "";
	private String jikanTo = "";
	/** "Y" で鳴らす */
	private String alarma = "";
	private String jikana = "";
	private String alarmb = "";
	private String jikanb = "";
	private String alarmc = "";
	private String jikanc = "";
	/**
	 * An empty kubun cell reads back as 0, which the class comment gives as the every-day rule.
	 */
	private int kubun;
	/**
	 * Defaults to "", which has none of its seven positions set to "1".
	 */
	private String youbi = "";
	/**
	 * day and week are ints, so an empty cell reads back as 0.
	 */
	private int day;
	private int week;
	/**
	 * hidukeFrom and hidukeTo default to "", so a new notice starts with no period limit.
	 */
	private String hidukeFrom = "";
	private String hidukeTo = "";

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getIcon() { return icon; }
	public int getIdpet() { return idpet; }
	public void setIdpet(int idpet) { this.idpet = idpet; }
	public String getJikanFrom() { return jikanFrom; }
	public String getJikanTo() { return jikanTo; }
	public String getAlarma() { return alarma; }
	public void setAlarma(String alarma) { this.alarma = alarma; }
	public String getJikana() { return jikana; }
	public void setJikana(String jikana) { this.jikana = jikana; }
	public String getAlarmb() { return alarmb; }
	public void setAlarmb(String alarmb) { this.alarmb = alarmb; }
	public String getJikanb() { return jikanb; }
	public void setJikanb(String jikanb) { this.jikanb = jikanb; }
	public String getAlarmc() { return alarmc; }
	public String getJikanc() { return jikanc; }
	public int getKubun() { return kubun; }
	public void setKubun(int kubun) { this.kubun = kubun; }
	public String getYoubi() { return youbi; }
	public void setYoubi(String youbi) { this.youbi = youbi; }
	public int getDay() { return day; }
	public void setDay(int day) { this.day = day; }
	public int getWeek() { return week; }
	public void setWeek(int week) { this.week = week; }
	public String getHidukeFrom() { return hidukeFrom; }
	public void setHidukeFrom(String hidukeFrom) { this.hidukeFrom = hidukeFrom; }
	public String getHidukeTo() { return hidukeTo; }
	public void setHidukeTo(String hidukeTo) { this.hidukeTo = hidukeTo; }

	/** CSV 用：テーブルの列順（_id から） */
	public String[] toRow() {
		// The order must match OsiraseDao.COLUMNS position for position; a new field needs a slot
		// in toRow, fromRow, COLUMNS and the osirase table.
		return new String[] { str(rowid), title, content, icon, str(idpet), priority, jikanFrom, jikanTo,
				alarma, jikana, alarmb, jikanb, alarmc, jikanc, str(kubun), youbi, str(day), str(week),
				hidukeFrom, hidukeTo };
	}

	/**
	 * Needs at least twenty elements; an empty first element gives a null rowid, and an empty
	 * kubun, day, week or idpet gives 0.
	 */
	public static Osirase fromRow(String[] row) {
		Osirase e = new Osirase();
		e.rowid = toRowid(row[0]);
		e.title = row[1];
		e.content = row[2];
		e.icon = row[3];
		e.idpet = toInt(row[4]);
		e.priority = row[5];
		e.jikanFrom = row[6];
		e.jikanTo = row[7];
		e.alarma = row[8];
		e.jikana = row[9];
		e.alarmb = row[10];
		e.jikanb = row[11];
		e.alarmc = row[12];
		e.jikanc = row[13];
		e.kubun = toInt(row[14]);
		e.youbi = row[15];
		e.day = toInt(row[16]);
		e.week = toInt(row[17]);
		e.hidukeFrom = row[18];
		e.hidukeTo = row[19];
		return e;
	}
}
