package info.androidx.onesyologf;

/**
 * Tag object kept on each calendar day cell.
 */
public class TagBean {

	public void setCalen(boolean calen) {
	}
}
