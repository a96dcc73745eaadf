/*
 * Horizontal scroll view that takes over a move gesture only when it starts close to its own
 * bottom edge, so other move gestures stay with the child views. It reports each of its scroll
 * changes to a ScrollManager and, in return, follows the horizontal part of sync requests from
 * that manager.
 */
package info.androidx.onesyologf;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import info.androidx.onesyologf.util.ScrollManager;
import info.androidx.onesyologf.util.ScrollNotifier;

public class MotionableHorizontalScrollView extends HorizontalScrollView implements ScrollNotifier {

    /**
     * Stays null until setScrollManager is called, and until then scroll changes go unreported.
     */
    private ScrollManager mScrollManager;
		
    public MotionableHorizontalScrollView(Context context) {
        super(context);
    }

    public MotionableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MotionableHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
	        return super.onInterceptTouchEvent(ev);
		case MotionEvent.ACTION_MOVE:
			// With a height of 400, a move at y 360 leaves 40 px (under 50), so the parent may
			// intercept; at y 300 it leaves 100 px and the move stays with the child.
			if(this.canScroll(ev)){
				return super.onInterceptTouchEvent(ev);
			} else
				return false;
		case MotionEvent.ACTION_UP:
	        return super.onInterceptTouchEvent(ev);	
		case MotionEvent.ACTION_CANCEL:
	        return super.onInterceptTouchEvent(ev);

		case MotionEvent.ACTION_OUTSIDE:
			// With a width of 300 this moves 100 px to the right and resets vertical scroll to 0.
			this.scrollTo(this.getScrollX() + this.getWidth() / 3, 0);
			Log.v("aaa", "out");
			return true;
			
		}
        return super.onInterceptTouchEvent(ev);
    }

	// 子Viewがあり、下端から50px以内のタッチの時だけスクロールを許可する
	protected boolean canScroll(MotionEvent ev) {
		if(this.getChildAt(0) != null){
			return (this.getHeight() - ev.getY()) < 50.0f;
		}else
			return false;
	}

    @Override
    public void setScrollManager(ScrollManager manager) {
        mScrollManager = manager;
    }

    // Follows the other views sideways only.
    @Override
    public void syncScroll(int x, int y, boolean moveX, boolean moveY) {
        // The y value and moveY are ignored, so the current vertical position is kept.
        if (moveX) {
            this.scrollTo(x, this.getScrollY());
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
