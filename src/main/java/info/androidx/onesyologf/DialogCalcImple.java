package info.androidx.onesyologf;

/**
 * Receiver of the number pad (DialogCalc) results; implemented by the activity that opens it.
 */
public interface DialogCalcImple {

	/**
	 * OK was pressed.
	 * @param value the typed number in plain form ("" gives "0", "007" gives "7")
	 * @param typed the text exactly as typed
	 * @param mode the mode the dialog was opened with
	 */
	void execCalc(String value, String typed, int mode);

	/** The dialog was cancelled. */
	void backCalc(int mode);
}
