// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.LineChart (the chart library is not
// served): a View that draws each data set as a line through its points with a circle at each, the left y
// axis from its minimum to its maximum (set by the caller, else the data's) and the x labels from the
// x axis formatter. Touch, drag and zoom switches are ignored.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

/**
 * Draws only in onDraw, reading the axes, description and data from its fields on each pass;
 * unlike the library's chart, it draws no legend, and every data set gets the same fixed colour.
 */
public class LineChart extends View {
	private static final int LINE_COLOR = Color.rgb(140, 234, 255);

	private final XAxis mXAxis = new XAxis();
	private final YAxis mAxisLeft = new YAxis();
	private final YAxis mAxisRight = new YAxis();
	private final Description mDescription = new Description();
	private LineData mData;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	public YAxis getAxisRight() {
		return mAxisRight;
	}

	public Description getDescription() {
		return mDescription;
	}

	public void setData(LineData data) {
		mData = data;
	}

	public LineData getData() {
		return mData;
	}

	public void setTouchEnabled(boolean enabled) {
	}

	public void setDragEnabled(boolean enabled) {
	}

	public void setScaleEnabled(boolean enabled) {
	}

	public void setPinchZoom(boolean enabled) {
	}

	public void setDrawGridBackground(boolean enabled) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		mPaint.setTextSize(10 * density);
		mPaint.setStrokeWidth(density);
		if (mData == null || mData.getEntryCount() == 0) {
			mPaint.setColor(Color.rgb(247, 189, 51));
			mPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mPaint);
			return;
		}

		// Ranges: y from the axis's own limits or the data's, x from the data.
		float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
		for (LineDataSet set : mData.getDataSets()) {
			for (Entry e : set.getValues()) {
				xMin = Math.min(xMin, e.getX());
				xMax = Math.max(xMax, e.getX());
				yMin = Math.min(yMin, e.getY());
				yMax = Math.max(yMax, e.getY());
			}
		}
		// Without caller limits, the y ends here are exactly the data's own minimum and maximum,
		// unlike the library's YAxis, which adds 10 percent of the range above and below by
		// default.
		if (mAxisLeft.getAxisMinimum() != null) yMin = mAxisLeft.getAxisMinimum();
		if (mAxisLeft.getAxisMaximum() != null) yMax = mAxisLeft.getAxisMaximum();
		if (yMax <= yMin) yMax = yMin + 1;
		if (xMax <= xMin) {
			xMin -= 0.5f;
			xMax += 0.5f;
		}

		// Plot area inside the labels.
		float pad = 8 * density;
		float textH = mPaint.getTextSize();
		int yLabels = Math.max(mAxisLeft.getLabelCount(), 2);
		float left = pad + (mAxisLeft.isDrawLabelsEnabled()
				? Math.max(mPaint.measureText(yLabel(yMin)), mPaint.measureText(yLabel(yMax))) + pad : 0);
		float right = getWidth() - pad - (mAxisRight.isDrawLabelsEnabled()
				? Math.max(mPaint.measureText(yLabel(yMin)), mPaint.measureText(yLabel(yMax))) + pad : 0);
		boolean xTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
		float top = pad + textH / 2 + (xTop ? textH + pad : 0);
		float bottom = getHeight() - pad - (xTop ? 0 : textH + pad);
		if (right <= left || bottom <= top) {
			return;
		}

		// y axis: grid lines and labels from minimum to maximum.
		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < yLabels; i++) {
			// Labels are spaced evenly from end to end, so the values shown need not be round,
			// whereas the library picks a rounded interval. For example, 0 to 7 with six labels
			// gives 0, 1.4, 2.8 and so on.
			float value = yMin + (yMax - yMin) * i / (yLabels - 1);
			float y = py(value, yMin, yMax, top, bottom);
			if (mAxisLeft.isDrawGridLinesEnabled()) {
				mPaint.setColor(Color.LTGRAY);
				canvas.drawLine(left, y, right, y, mPaint);
			}
			if (i == yLabels - 1 && !mAxisLeft.isDrawTopYLabelEntryEnabled()) {
				continue;
			}
			mPaint.setColor(Color.DKGRAY);
			if (mAxisLeft.isDrawLabelsEnabled()) {
				mPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(yLabel(value), left - pad / 2, y + textH / 3, mPaint);
			}
			if (mAxisRight.isDrawLabelsEnabled()) {
				mPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(yLabel(value), right + pad / 2, y + textH / 3, mPaint);
			}
		}
		mPaint.setColor(Color.DKGRAY);
		canvas.drawLine(left, top, left, bottom, mPaint);
		canvas.drawLine(right, top, right, bottom, mPaint);
		if ((mAxisLeft.isDrawZeroLineEnabled() || mAxisRight.isDrawZeroLineEnabled()) && yMin < 0 && yMax > 0) {
			float y0 = py(0, yMin, yMax, top, bottom);
			canvas.drawLine(left, y0, right, y0, mPaint);
		}
		canvas.drawLine(left, bottom, right, bottom, mPaint);

		// x labels at each whole x value, skipping any that would overlap the one before.
		if (mXAxis.isDrawLabelsEnabled()) {
			IndexAxisValueFormatter formatter = mXAxis.getValueFormatter();
			mPaint.setTextAlign(Paint.Align.CENTER);
			float labelY = xTop ? top - pad : bottom + pad + textH;
			float lastRight = -Float.MAX_VALUE;
			for (int i = (int) Math.ceil(xMin); i <= xMax; i++) {
				String label = formatter != null ? formatter.getFormattedValue(i) : String.valueOf(i);
				float x = px(i, xMin, xMax, left, right);
				float w = mPaint.measureText(label);
				if (label.trim().length() == 0 || x - w / 2 <= lastRight) {
					continue;
				}
				canvas.drawText(label, x, labelY, mPaint);
				lastRight = x + w / 2;
			}
		}

		// Each data set: a line through its points and a circle at each.
		for (LineDataSet set : mData.getDataSets()) {
			mPaint.setColor(LINE_COLOR);
			mPaint.setStrokeWidth(set.getLineWidth() * density);
			for (int i = 1; i < set.getEntryCount(); i++) {
				Entry a = set.getEntryForIndex(i - 1);
				Entry b = set.getEntryForIndex(i);
				canvas.drawLine(px(a.getX(), xMin, xMax, left, right), py(a.getY(), yMin, yMax, top, bottom),
						px(b.getX(), xMin, xMax, left, right), py(b.getY(), yMin, yMax, top, bottom), mPaint);
			}
			for (Entry e : set.getValues()) {
				canvas.drawCircle(px(e.getX(), xMin, xMax, left, right), py(e.getY(), yMin, yMax, top, bottom),
						set.getCircleRadius() * density, mPaint);
			}
		}
		mPaint.setStrokeWidth(density);

		if (mDescription.isEnabled()) {
			mPaint.setColor(Color.DKGRAY);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(mDescription.getText(), right, bottom - pad, mPaint);
		}
	}

	private static float px(float x, float min, float max, float left, float right) {
		return left + (x - min) / (max - min) * (right - left);
	}

	private static float py(float y, float min, float max, float top, float bottom) {
		return bottom - (y - min) / (max - min) * (bottom - top);
	}

	private static String yLabel(float value) {
		return value == Math.round(value) ? String.valueOf(Math.round(value))
				: String.format(java.util.Locale.US, "%.1f", value);
	}
}
