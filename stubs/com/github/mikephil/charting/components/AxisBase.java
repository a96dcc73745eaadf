// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.AxisBase (the chart library is not
// served): what both axes keep. A range set by the caller overrides the data's own.
package com.github.mikephil.charting.components;

public abstract class AxisBase {
	private boolean mDrawLabels = true;
	private boolean mDrawGridLines = true;
	private int mLabelCount = 6;
	private Float mAxisMinimum;
	private Float mAxisMaximum;

	public void setDrawLabels(boolean enabled) {
		mDrawLabels = enabled;
	}

	public boolean isDrawLabelsEnabled() {
		return mDrawLabels;
	}

	public void setDrawGridLines(boolean enabled) {
		mDrawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return mDrawGridLines;
	}

	public void setLabelCount(int count) {
		mLabelCount = count;
	}

	public int getLabelCount() {
		return mLabelCount;
	}

	public void setAxisMinimum(float min) {
		mAxisMinimum = min;
	}

	public void setAxisMaximum(float max) {
		mAxisMaximum = max;
	}

	/** The minimum set by the caller, or null. */
	public Float getAxisMinimum() {
		return mAxisMinimum;
	}

	/** The maximum set by the caller, or null. */
	public Float getAxisMaximum() {
		return mAxisMaximum;
	}
}
