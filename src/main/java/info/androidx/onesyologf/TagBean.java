package info.androidx.onesyologf;

/**
 * Tag object kept on each calendar day cell.
 */
public class TagBean {

	/** Whether the cell shows a calendar entry. */
	private boolean calen;

	public boolean isCalen() {
		return calen;
	}

	public void setCalen(boolean calen) {
		this.calen = calen;
	}
}
