package info.androidx.onesyologf.util;

/**
 * A scrolling view that a ScrollManager keeps in step with others: it reports its own scrolls
 * to the manager and follows the scrolls of the others on the axes it scrolls.
 */
public interface ScrollNotifier {

	/** The manager to tell of this view's scrolls (View.onScrollChanged). */
	void setScrollManager(ScrollManager manager);

	/**
	 * Follows another view's scroll to (x, y): an axis is followed only when it moved there
	 * (moveX, moveY) and this view scrolls along it.
	 */
	void syncScroll(int x, int y, boolean moveX, boolean moveY);
}
