// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.LineData (the chart library is not
// served): the data sets handed to a LineChart.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineData {
	private List<LineDataSet> mDataSets = new ArrayList<LineDataSet>();

	public void addDataSet(LineDataSet set) {
		mDataSets.add(set);
	}

	public List<LineDataSet> getDataSets() {
		return mDataSets;
	}

	/** Points over all data sets. */
	public int getEntryCount() {
		int count = 0;
		for (LineDataSet set : mDataSets) {
			count += set.getEntryCount();
		}
		return count;
	}
}
