package info.androidx.onesyologf;

/**
 * Receiver of the mark chosen in DialogMark; implemented by the activity that opens it.
 */
public interface DialogMarkImple {

	/** A mark was tapped: markId is its drawable name (one of SelectMarkAdapter.mThumbIds). */
	void execMark(String markId, int mode);
}
