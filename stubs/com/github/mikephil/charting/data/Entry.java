// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.Entry (the chart library is not served):
// one point of a data set.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class Entry {
	private float mX;
	private float mY;

	public Entry(float x, float y) {
		mX = x;
		mY = y;
	}

	public Entry(float x, float y, Drawable icon, Object data) {
		this(x, y);
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}
}
