/*
 * Plain row of table bunrui whose fields default to "" or 0, so a new instance writes no nulls;
 * BunruiDao copies the fields to and from columns in COLUMNS order.
 */
package info.androidx.onesyologf.db;

/** 記録の分類（table bunrui） */
public class Bunrui extends Entity {

	private static final long serialVersionUID = 1L;

	private String name = "";
	private int nocode;
	/**
	 * Kept as an int, so an empty cell reads back as 0.
	 */
	private int nosort;
	/** 数量あり "Y" */
	private String knkosu = "";
	/** 初期値・増減・単位 */
	private String inival = "";
	private String zogen = "";
	private String tani = "";
	/** 選択肢（":" 区切り） */
	private String selei = "";
	/** drawable 名 */
	private String icon = "";

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getNocode() { return nocode; }
	public void setNocode(int nocode) { this.nocode = nocode; }
	public int getNosort() { return nosort; }
	public void setNosort(int nosort) { this.nosort = nosort; }
	public String getKnkosu() { return knkosu; }
	public void setKnkosu(String knkosu) { this.knkosu = knkosu; }
	public String getInival() { return inival; }
	public void setInival(String inival) { this.inival = inival; }
	public String getZogen() { return zogen; }
	public void setZogen(String zogen) { this.zogen = zogen; }
	public String getTani() { return tani; }
	public void setTani(String tani) { this.tani = tani; }
	public String getSelei() { return selei; }
	public void setSelei(String selei) { this.selei = selei; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
}
