// Stand-in for MPAndroidChart's XAxis (the library is not available here): where and how the stand-in
// LineChart draws its x labels, grid lines and axis line.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class XAxis extends ComponentBase {

    /**
     * Only two of MPAndroidChart's label positions exist in this stub.
     */
    public enum XAxisPosition {
        BOTTOM, TOP_INSIDE
    }

    /**
     * The labels sit at the bottom by default here, where MPAndroidChart's x axis defaults to the
     * top.
     */
    private XAxisPosition position = XAxisPosition.BOTTOM;
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private boolean centerAxisLabels;
    private float granularity;
    private ValueFormatter valueFormatter = new ValueFormatter() {
    };

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isCenterAxisLabelsEnabled() {
        return centerAxisLabels;
    }

    public void setCenterAxisLabels(boolean enabled) {
        centerAxisLabels = enabled;
    }

    public float getGranularity() {
        return granularity;
    }

    /** The smallest step between two labels. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }
}
