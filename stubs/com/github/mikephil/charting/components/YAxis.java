// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.YAxis (the chart library is not
// served): a y axis; the zero line is drawn when it lies inside the range.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
	private boolean mDrawTopYLabelEntry = true;
	private boolean mDrawZeroLine = false;

	public void setDrawTopYLabelEntry(boolean enabled) {
		mDrawTopYLabelEntry = enabled;
	}

	public boolean isDrawTopYLabelEntryEnabled() {
		return mDrawTopYLabelEntry;
	}

	public void setDrawZeroLine(boolean enabled) {
		mDrawZeroLine = enabled;
	}

	public boolean isDrawZeroLineEnabled() {
		return mDrawZeroLine;
	}
}
