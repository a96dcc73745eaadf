/*
 * Plain row of table code with a number, a name and a tanjyobi text; unset fields stay 0 or "", so
 * nothing null is written.
 */
package info.androidx.onesyologf.db;

/** 子供（table code）：nocode が FuncApp.mPet・各行の idpet */
public class Code extends Entity {

	private static final long serialVersionUID = 1L;

	private int nocode;
	private String name = "";
	/** 誕生日 yyyy-MM-dd */
	private String tanjyobi = "";

	public int getNocode() { return nocode; }
	public void setNocode(int nocode) { this.nocode = nocode; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getTanjyobi() { return tanjyobi; }
	public void setTanjyobi(String tanjyobi) { this.tanjyobi = tanjyobi; }
}
