package info.androidx.onesyologf.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps scrolling views in step: when one scrolls, the others follow on their own axes. In the
 * hour grid the header row follows the body sideways, the hour column up and down, and a drag on
 * either of them moves the body.
 */
public class ScrollManager {

	private final List<ScrollNotifier> mClients = new ArrayList<ScrollNotifier>();
	private boolean mSyncing = false;

	public void addScrollClient(ScrollNotifier client) {
		mClients.add(client);
		client.setScrollManager(this);
	}

	/** Called by a client when it has scrolled from (oldl, oldt) to (l, t). */
	public void onScrollChanged(ScrollNotifier sender, int l, int t, int oldl, int oldt) {
		// The followers' own scrolls come back here; they are not passed on again.
		if (mSyncing) {
			return;
		}
		mSyncing = true;
		try {
			for (ScrollNotifier client : mClients) {
				if (client != sender) {
					client.syncScroll(l, t, l != oldl, t != oldt);
				}
			}
		} finally {
			mSyncing = false;
		}
	}
}
