// Stand-in for MPAndroidChart's ValueFormatter (the library is not available here): turns a value into
// the text drawn for it.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
