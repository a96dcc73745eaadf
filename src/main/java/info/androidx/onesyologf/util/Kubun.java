package info.androidx.onesyologf.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The slide animations of the flippers (calendar, graph, week) and the photo dialog. Each moves
 * a view by its parent's full width or height.
 */
public class Kubun {

	private static final long DURATION = 300;

	/** In from the left edge. */
	public static final Animation inFromLeft = slide(-1.0f, 0.0f, 0.0f, 0.0f);
	/** In from the right edge. */
	public static final Animation inFromRight = slide(1.0f, 0.0f, 0.0f, 0.0f);
	/** In from the top edge. */
	public static final Animation inFromUp = slide(0.0f, 0.0f, -1.0f, 0.0f);
	/** Out to the bottom edge. */
	public static final Animation outToBottom = slide(0.0f, 0.0f, 0.0f, 1.0f);
	/** Out to the left edge. */
	public static final Animation outToLeft = slide(0.0f, -1.0f, 0.0f, 0.0f);
	/** Out to the right edge. */
	public static final Animation outToRight = slide(0.0f, 1.0f, 0.0f, 0.0f);
	/** Out to the top edge. */
	public static final Animation outToUp = slide(0.0f, 0.0f, 0.0f, -1.0f);
	/** In from the bottom edge. */
	public static final Animation inFromBottom = slide(0.0f, 0.0f, 1.0f, 0.0f);

	private static Animation slide(float fromX, float toX, float fromY, float toY) {
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
		animation.setDuration(DURATION);
		return animation;
	}
}
