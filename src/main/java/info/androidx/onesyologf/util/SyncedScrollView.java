package info.androidx.onesyologf.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A vertical ScrollView kept in step by a ScrollManager (the hour column of the hour grid): it
 * follows the others up and down only.
 */
public class SyncedScrollView extends ScrollView implements ScrollNotifier {

	private ScrollManager mScrollManager;

	public SyncedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setScrollManager(ScrollManager manager) {
		mScrollManager = manager;
	}

	@Override
	public void syncScroll(int x, int y, boolean moveX, boolean moveY) {
		if (moveY) {
			scrollTo(getScrollX(), y);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollManager != null) {
			mScrollManager.onScrollChanged(this, l, t, oldl, oldt);
		}
	}
}
