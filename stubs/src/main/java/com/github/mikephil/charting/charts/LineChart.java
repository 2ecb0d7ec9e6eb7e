// Stand-in for MPAndroidChart's LineChart (the library is not available here): a small view that draws
// its data sets as lines in their colours (with fill, circles and values as set), the x labels from the
// x axis' formatter, and a legend. It is not interactive.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends View {

    private static final int LABEL_COUNT = 6;

    /**
     * The description is kept but never drawn here, while MPAndroidChart draws its text in a
     * corner of the chart whenever it is enabled.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    /**
     * Of the two y axes, only the left one's top and bottom space is read. Neither axis draws
     * labels, an axis line or grid lines here, though MPAndroidChart's axes draw these by default.
     */
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private LineData data;
    /**
     * The offsets start at zero, so without setViewPortOffsets the lines reach the view's edges.
     * MPAndroidChart instead works out offsets that leave room for the labels and the legend.
     */
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;
    private float phaseX = 1f;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
        invalidate();
    }

    // Not interactive and without a grid background: these settings are accepted and have no effect.
    public void setDrawGridBackground(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    /** Draws the lines from left to right over the given time. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseX = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private static float map(float value, float min, float max, float from, float to) {
        return max > min ? from + (value - min) * (to - from) / (max - min) : (from + to) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without data the view stays blank here, where MPAndroidChart writes its no-data text.
        if (data == null) {
            return;
        }
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) {
            return;
        }
        float yRange = yMax - yMin;
        yMin -= yRange * axisLeft.getSpaceBottom() / 100f;
        yMax += yRange * axisLeft.getSpaceTop() / 100f;
        float left = offsetLeft, top = offsetTop, right = getWidth() - offsetRight, bottom = getHeight() - offsetBottom;

        if (xAxis.isEnabled()) {
            drawXAxis(canvas, xMin, xMax, left, top, right, bottom);
        }

        float cut = xMin + (xMax - xMin) * phaseX;
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            Path line = new Path();
            int n = 0;
            float firstX = 0, lastX = 0;
            for (; n < entries.size() && entries.get(n).getX() <= cut; n++) {
                float x = map(entries.get(n).getX(), xMin, xMax, left, right);
                float y = map(entries.get(n).getY(), yMin, yMax, bottom, top);
                if (n == 0) {
                    line.moveTo(x, y);
                    firstX = x;
                } else {
                    line.lineTo(x, y);
                }
                lastX = x;
            }
            paint.setStyle(Paint.Style.FILL);
            if (set.isDrawFilledEnabled() && n > 1) {
                Path fill = new Path(line);
                fill.lineTo(lastX, bottom);
                fill.lineTo(firstX, bottom);
                fill.close();
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(line, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(data.getValueTypeface());
            paint.setTextSize(data.getValueTextSize() * density);
            float radius = set.getCircleRadius() * density;
            for (int i = 0; i < n; i++) {
                float x = map(entries.get(i).getX(), xMin, xMax, left, right);
                float y = map(entries.get(i).getY(), yMin, yMax, bottom, top);
                if (radius > 0) {
                    paint.setColor(set.getCircleColor());
                    canvas.drawCircle(x, y, radius, paint);
                    paint.setColor(set.getCircleHoleColor());
                    canvas.drawCircle(x, y, Math.min(radius, set.getCircleHoleRadius() * density), paint);
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(data.getValueTextColor());
                    // Values are written as String.valueOf gives them, such as 12.0. Unlike
                    // MPAndroidChart's data, there is no value formatter to set here.
                    canvas.drawText(String.valueOf(entries.get(i).getY()), x, y - radius - 2 * density, paint);
                }
            }
        }

        if (legend.isEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(legend.getTypeface());
            paint.setTextSize(legend.getTextSize() * density);
            float box = paint.getTextSize() * 0.8f, x = left + 4 * density, baseline = getHeight() - 4 * density;
            for (LineDataSet set : data.getDataSets()) {
                paint.setColor(set.getColor());
                canvas.drawRect(x, baseline - box, x + box, baseline, paint);
                x += box + 4 * density;
                if (set.getLabel() != null) {
                    paint.setColor(legend.getTextColor());
                    canvas.drawText(set.getLabel(), x, baseline, paint);
                    x += paint.measureText(set.getLabel()) + 8 * density;
                }
            }
        }
    }

    private void drawXAxis(Canvas canvas, float xMin, float xMax, float left, float top, float right, float bottom) {
        boolean atTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(Color.GRAY);
        if (xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(left, atTop ? top : bottom, right, atTop ? top : bottom, paint);
        }
        paint.setTypeface(xAxis.getTypeface());
        paint.setTextSize(xAxis.getTextSize() * density);
        paint.setTextAlign(Paint.Align.CENTER);
        float baseline = atTop ? top + paint.getTextSize() + 2 * density : bottom - 2 * density;
        float step = Math.max(xAxis.getGranularity(), (xMax - xMin) / (LABEL_COUNT - 1));
        int count = step > 0 ? (int) ((xMax - xMin) / step) : 0;
        float shift = xAxis.isCenterAxisLabelsEnabled() ? step / 2 : 0;
        float lastEnd = -Float.MAX_VALUE;
        for (int i = 0; i <= count; i++) {
            float value = xMin + i * step;
            float x = map(value, xMin, xMax, left, right);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.GRAY);
                canvas.drawLine(x, top, x, bottom, paint);
            }
            String label = xAxis.getValueFormatter().getFormattedValue(value + shift);
            float half = paint.measureText(label) / 2;
            float lx = Math.max(left + half, Math.min(right - half, map(value + shift, xMin, xMax, left, right)));
            if (lx - half >= lastEnd) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(xAxis.getTextColor());
                canvas.drawText(label, lx, baseline, paint);
                lastEnd = lx + half + 4 * density;
            }
        }
    }
}
