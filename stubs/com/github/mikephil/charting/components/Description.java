// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Description (the chart library is
// not served): a text drawn in the chart's bottom right corner while enabled.
package com.github.mikephil.charting.components;

public class Description {
	private boolean mEnabled = true;
	private String mText = "Description Label";

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public String getText() {
		return mText;
	}
}
