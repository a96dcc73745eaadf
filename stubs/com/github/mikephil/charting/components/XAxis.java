// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.XAxis (the chart library is not
// served): where the x labels go and the formatter that names each x value.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

public class XAxis extends AxisBase {
	public enum XAxisPosition {
		TOP, BOTTOM
	}

	private XAxisPosition mPosition = XAxisPosition.TOP;
	private IndexAxisValueFormatter mFormatter;

	public void setPosition(XAxisPosition pos) {
		mPosition = pos;
	}

	public XAxisPosition getPosition() {
		return mPosition;
	}

	public void setValueFormatter(IndexAxisValueFormatter formatter) {
		mFormatter = formatter;
	}

	/** The formatter set by the caller, or null (labels are then the x values). */
	public IndexAxisValueFormatter getValueFormatter() {
		return mFormatter;
	}
}
