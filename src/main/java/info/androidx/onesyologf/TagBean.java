package info.androidx.onesyologf;

/**
 * Tag object kept on each calendar day cell.
 */
public class TagBean {

	private boolean calen;

	public void setCalen(boolean calen) {
		this.calen = calen;
	}
}
