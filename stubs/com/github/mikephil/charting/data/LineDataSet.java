// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.LineDataSet (the chart library is not
// served): a list of points with the line width and circle radius (in dp) used to draw it.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {
	private List<Entry> mEntries;
	private float mLineWidth = 1f;
	private float mCircleRadius = 4f;

	public LineDataSet(List<Entry> entries, String label) {
		mEntries = entries == null ? new ArrayList<Entry>() : entries;
	}

	public List<Entry> getValues() {
		return mEntries;
	}

	public int getEntryCount() {
		return mEntries.size();
	}

	public Entry getEntryForIndex(int index) {
		return mEntries.get(index);
	}

	public void setLineWidth(float width) {
		mLineWidth = width;
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	public void setCircleRadius(float radius) {
		mCircleRadius = radius;
	}

	public float getCircleRadius() {
		return mCircleRadius;
	}
}
