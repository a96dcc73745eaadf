/*
 * Scrolls one oversized child in both x and y. The child is measured with no size limit. Drags
 * move it through onInterceptTouchEvent and onTouchEvent, and a release that is fast enough starts
 * an OverScroller fling that computeScroll plays out frame by frame. Every position change goes
 * through scrollTo, which clamps it to the child, and onScrollChanged then reports it to the
 * ScrollManager so the other views follow. syncScroll is the way back in and moves only the axes
 * the sender moved.
 */
package info.androidx.onesyologf.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * A view that scrolls its one child both ways: drags and flings move it in x and y within the
 * child's bounds. A ScrollManager keeps the other views in step with it (the body of the hour
 * grid).
 */
public class SyncedTwoDScrollView extends FrameLayout implements ScrollNotifier {

	private ScrollManager mScrollManager;
	private OverScroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMinimumVelocity;
	private int mMaximumVelocity;
	private float mLastX;
	private float mLastY;
	private boolean mDragging = false;

	public SyncedTwoDScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new OverScroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	public void setScrollManager(ScrollManager manager) {
		mScrollManager = manager;
	}

	@Override
	public void syncScroll(int x, int y, boolean moveX, boolean moveY) {
		// Goes through the clamping scrollTo, so a follower stops at its own child's edge; an axis
		// the sender did not move keeps its offset.
		scrollTo(moveX ? x : getScrollX(), moveY ? y : getScrollY());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollManager != null) {
			mScrollManager.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	/** The child takes the size it wants, in both directions. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// FrameLayout.onMeasure measures the child through the measureChildWithMargins override
		// below. Measuring it again with UNSPECIFIED both ways lets it grow larger than this view,
		// which scrolling needs.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getChildCount() > 0) {
			int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			getChildAt(0).measure(unspecified, unspecified);
		}
	}

	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
			int parentHeightMeasureSpec, int heightUsed) {
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(unspecified, unspecified);
	}

	/** Keeps the scroll within the child: from 0 to the child's size less this view's. */
	@Override
	public void scrollTo(int x, int y) {
		if (getChildCount() > 0) {
			View child = getChildAt(0);
			// The range is 0 to the child's size less the space inside the padding. For example, a
			// 400-pixel inside and a 1000-pixel child allow x from 0 to 600, so scrollTo(700, y)
			// lands on 600. A child smaller than the view pins that axis at 0.
			x = clamp(x, getWidth() - getPaddingLeft() - getPaddingRight(), child.getWidth());
			y = clamp(y, getHeight() - getPaddingTop() - getPaddingBottom(), child.getHeight());
		}
		super.scrollTo(x, y);
	}

	private static int clamp(int n, int my, int child) {
		return Math.max(0, Math.min(n, child - my));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			mLastY = ev.getY();
			// A touch during a fling catches the grid.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Past the touch slop on either axis the gesture is taken from the child. The last
			// position restarts here so that the first step in onTouchEvent does not jump by the
			// slop.
			if (Math.abs(ev.getX() - mLastX) > mTouchSlop || Math.abs(ev.getY() - mLastY) > mTouchSlop) {
				mDragging = true;
				mLastX = ev.getX();
				mLastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		// Obtained once per gesture and recycled in endDrag.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastX = ev.getX();
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// dx is positive when the finger moves left. Only the whole pixels used are taken off
			// the last position: last 100.0 and now 97.4 give dx 2 and leave mLastX at 98.0, so
			// the 0.6 carries into the next move.
			int dx = (int) (mLastX - ev.getX());
			int dy = (int) (mLastY - ev.getY());
			if (dx != 0 || dy != 0) {
				scrollBy(dx, dy);
				mLastX -= dx;
				mLastY -= dy;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Pixels per second, capped at the system maximum. The values are negated because the
			// content moves opposite to the finger.
			mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
			int vx = (int) mVelocityTracker.getXVelocity();
			int vy = (int) mVelocityTracker.getYVelocity();
			if (Math.abs(vx) > mMinimumVelocity || Math.abs(vy) > mMinimumVelocity) {
				fling(-vx, -vy);
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		}
		return true;
	}

	private void endDrag() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/** Flings the grid with the velocity in pixels per second. */
	public void fling(int velocityX, int velocityY) {
		View child = getChildAt(0);
		// Same bounds as scrollTo, so the fling ends at the child's edge; a child at index 0 is
		// needed.
		int maxX = Math.max(0, child.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
		int maxY = Math.max(0, child.getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
		mScroller.fling(getScrollX(), getScrollY(), velocityX, velocityY, 0, maxX, 0, maxY);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the scroller's position through scrollTo, so the followers track the
		// fling, and another frame is requested until the fling ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidateOnAnimation();
		}
	}
}
