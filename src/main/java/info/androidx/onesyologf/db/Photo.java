/*
 * Row of table photo that holds hiduke, jikana, backid, content and idpet; all default to "" or 0,
 * so a new instance has no nulls.
 */
package info.androidx.onesyologf.db;

/** 日付の写真（table photo）：ファイルは MainActivity.APPDIR + backid + ".jpg" */
public class Photo extends Entity {

	private static final long serialVersionUID = 1L;

	private String hiduke = "";
	private String jikana = "";
	/**
	 * Kept as a long, the same type that BaseDao.getMaxId returns.
	 */
	private long backid;
	private String content = "";
	private int idpet;

	public String getHiduke() { return hiduke; }
	public void setHiduke(String hiduke) { this.hiduke = hiduke; }
	public String getJikana() { return jikana; }
	public void setJikana(String jikana) { this.jikana = jikana; }
	public long getBackid() { return backid; }
	public void setBackid(long backid) { this.backid = backid; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public int getIdpet() { return idpet; }
	public void setIdpet(int idpet) { this.idpet = idpet; }
}
