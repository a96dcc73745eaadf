// Stand-in for MPAndroidChart's com.github.mikephil.charting.formatter.IndexAxisValueFormatter (the chart
// library is not served): turns an x value into the label at that index, "" outside the labels.
package com.github.mikephil.charting.formatter;

import java.util.Collection;

public class IndexAxisValueFormatter {
	private String[] mValues;

	public IndexAxisValueFormatter(Collection<String> values) {
		mValues = values.toArray(new String[0]);
	}

	public String getFormattedValue(float value) {
		int index = Math.round(value);
		if (index < 0 || index >= mValues.length) {
			return "";
		}
		return mValues[index];
	}
}
