package info.androidx.onesyologf.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The slide animations of the flippers (calendar, graph, week) and the photo dialog. Each moves
 * a view by its parent's full width or height.
 *
 * The callers pair them as in/out animations: left/right swipes use inFromLeft + outToRight and
 * inFromRight + outToLeft; an upward swipe uses outToButtom (in) + outToUp (out) and a downward
 * swipe inFromUp (in) + inFromButtom (out). So that the new view follows the finger, outToButtom
 * brings a view in from the bottom and inFromButtom takes a view out to the bottom.
 */
public class Kubun {

	private static final long DURATION = 300;

	/** In from the left edge. */
	public static final Animation inFromLeft = slide(-1.0f, 0.0f, 0.0f, 0.0f);
	/** In from the right edge. */
	public static final Animation inFromRight = slide(1.0f, 0.0f, 0.0f, 0.0f);
	/** In from the top edge. */
	public static final Animation inFromUp = slide(0.0f, 0.0f, -1.0f, 0.0f);
	/** Out to the bottom edge (the out animation of a downward swipe). */
	public static final Animation inFromButtom = slide(0.0f, 0.0f, 0.0f, 1.0f);
	/** Out to the left edge. */
	public static final Animation outToLeft = slide(0.0f, -1.0f, 0.0f, 0.0f);
	/** Out to the right edge. */
	public static final Animation outToRight = slide(0.0f, 1.0f, 0.0f, 0.0f);
	/** Out to the top edge. */
	public static final Animation outToUp = slide(0.0f, 0.0f, 0.0f, -1.0f);
	/** In from the bottom edge (the in animation of an upward swipe). */
	public static final Animation outToButtom = slide(0.0f, 0.0f, 1.0f, 0.0f);

	private static Animation slide(float fromX, float toX, float fromY, float toY) {
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
		animation.setDuration(DURATION);
		return animation;
	}
}
