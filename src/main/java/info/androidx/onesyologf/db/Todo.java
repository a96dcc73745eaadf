package info.androidx.onesyologf.db;

/** 記録（table todo） */
public class Todo extends Entity {

	private static final long serialVersionUID = 1L;

	private String title = "";
	private String content = "";
	private String hiduke = "";
	private String jikanFrom = "";
	private String jikanTo = "";
	private String icon = "";
	/** 分類（Bunrui.nocode） */
	private Integer idbunrui = 0;
	/** お知らせ（Osirase.rowid、無ければ負：カレンダーは負の記録のアイコンを日に出す） */
	private Long idosirase = -1L;
	/** 子供（Code.nocode） */
	private int idpet;
	private String kazu = "";
	private String value = "";
	private String priority = "";
	/** 完了 "Y" */
	private String checkm = "";
	/** その日のお知らせの完了 "Y" */
	private String checka = "";
	/** お知らせの日付・時刻 */
	private String rhiduke = "";
	private String rjikan = "";
	/** "U" は日々の記録の行 */
	private String sports = "";
	private long backid;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getHiduke() { return hiduke; }
	public void setHiduke(String hiduke) { this.hiduke = hiduke; }
	/**
	 * Passes positions 8 to 10 of hiduke to datePart; in a "yyyy-MM-dd" date these are the day
	 * digits, e.g. "05" in "2024-03-05".
	 */
	public int getHiduked() { return datePart(hiduke, 8, 10); }
	public String getJikanFrom() { return jikanFrom; }
	public void setJikanFrom(String jikanFrom) { this.jikanFrom = jikanFrom; }
	public String getJikanTo() { return jikanTo; }
	public void setJikanTo(String jikanTo) { this.jikanTo = jikanTo; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public Integer getIdbunrui() { return idbunrui; }
	public void setIdbunrui(Integer idbunrui) { this.idbunrui = idbunrui; }
	public Long getIdosirase() { return idosirase; }
	public void setIdosirase(Long idosirase) { this.idosirase = idosirase; }
	public int getIdpet() { return idpet; }
	public void setIdpet(int idpet) { this.idpet = idpet; }
	public String getKazu() { return kazu; }
	public void setKazu(String kazu) { this.kazu = kazu; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
	/**
	 * priority has no setter; only fromRow fills it.
	 */
	public String getPriority() { return priority; }
	public String getCheckm() { return checkm; }
	public void setCheckm(String checkm) { this.checkm = checkm; }
	public String getChecka() { return checka; }
	public void setChecka(String checka) { this.checka = checka; }
	public String getRhiduke() { return rhiduke; }
	public void setRhiduke(String rhiduke) { this.rhiduke = rhiduke; }
	public String getRjikan() { return rjikan; }
	public void setRjikan(String rjikan) { this.rjikan = rjikan; }
	public String getSports() { return sports; }
	public void setSports(String sports) { this.sports = sports; }
	/**
	 * backid has no getter; it is read back only through toRow.
	 */
	public void setBackid(long backid) { this.backid = backid; }

	/** CSV 用：テーブルの列順（_id から） */
	public String[] toRow() {
		return new String[] { str(rowid), title, content, hiduke, jikanFrom, jikanTo, icon, str(idbunrui),
				str(idosirase), str(idpet), kazu, value, priority, checkm, checka, rhiduke, rjikan, sports,
				str(backid) };
	}

	/**
	 * row needs at least 19 cells. Text cells are taken as they are, so a null cell leaves a null
	 * field in place of the "" default, while the numeric cells go through toRowid, toInt and
	 * toLong.
	 */
	public static Todo fromRow(String[] row) {
		Todo e = new Todo();
		e.rowid = toRowid(row[0]);
		e.title = row[1];
		e.content = row[2];
		e.hiduke = row[3];
		e.jikanFrom = row[4];
		e.jikanTo = row[5];
		e.icon = row[6];
		e.idbunrui = toInt(row[7]);
		e.idosirase = toLong(row[8]);
		e.idpet = toInt(row[9]);
		e.kazu = row[10];
		e.value = row[11];
		e.priority = row[12];
		e.checkm = row[13];
		e.checka = row[14];
		e.rhiduke = row[15];
		e.rjikan = row[16];
		e.sports = row[17];
		e.backid = toLong(row[18]);
		return e;
	}
}
