/*
 * Row of table dayevent that DayeventDao maps in its COLUMNS order; every text field defaults to
 * "" and idpet defaults to 0.
 */
package info.androidx.onesyologf.db;

/** 子供ごと・日付ごとの記録（table dayevent）：起床・就寝・睡眠時間・体調・メモ、体重・身長 */
public class Dayevent extends Entity {

	private static final long serialVersionUID = 1L;

	private String hiduke = "";
	private int idpet;
	private String title = "";
	private String content = "";
	/**
	 * Weight, height and sleepingtime are kept as text and never parsed here.
	 */
	private String weight = "";
	private String height = "";
	private String sleepingtime = "";
	/** 体調コード（"|" 区切り） */
	private String condition = "";
	/** 起床・就寝の時刻 */
	private String kisyo = "";
	private String syusin = "";

	public String getHiduke() { return hiduke; }
	public void setHiduke(String hiduke) { this.hiduke = hiduke; }
	/**
	 * getHidukey, getHidukem and getHiduked parse characters 0-4, 5-7 and 8-10 of hiduke, so a
	 * ten-character date with month "03" gives 3 from getHidukem. An empty or shorter hiduke
	 * yields 0, while non-digits inside the range throw NumberFormatException.
	 */
	public int getHidukey() { return datePart(hiduke, 0, 4); }
	public int getHidukem() { return datePart(hiduke, 5, 7); }
	public int getHiduked() { return datePart(hiduke, 8, 10); }
	public int getIdpet() { return idpet; }
	public void setIdpet(int idpet) { this.idpet = idpet; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getWeight() { return weight; }
	public void setWeight(String weight) { this.weight = weight; }
	public String getHeight() { return height; }
	public void setHeight(String height) { this.height = height; }
	public String getSleepingtime() { return sleepingtime; }
	public void setSleepingtime(String sleepingtime) { this.sleepingtime = sleepingtime; }
	public String getCondition() { return condition; }
	public void setCondition(String condition) { this.condition = condition; }
	public String getKisyo() { return kisyo; }
	public void setKisyo(String kisyo) { this.kisyo = kisyo; }
	public String getSyusin() { return syusin; }
	public void setSyusin(String syusin) { this.syusin = syusin; }
}
