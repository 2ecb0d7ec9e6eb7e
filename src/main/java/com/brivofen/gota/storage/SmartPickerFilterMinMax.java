package com.brivofen.gota.storage;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts a typed edit only if the text it would produce parses as an integer inside the
 * configured bounds.
 */
public class SmartPickerFilterMinMax implements InputFilter {
    private int min;
    private int max;

    public SmartPickerFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public SmartPickerFilterMinMax(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try
        {
            // The candidate number is the existing text followed by the new characters, so "1"
            // plus "5" is checked as 15.
            int input = Integer.parseInt(dest.toString() + source.toString());
            if (isInRange(min, max, input))
                return null;
        }
        catch (NumberFormatException nfe) { }
        // Non-numeric or out-of-range input, including values too large for an int, drops the
        // edit.
        return "";
    }

    // check if str_num is in range min to max numerically
    private boolean isInRange(int min, int max, int str_num) {
        // The bounds may come in either order; equal bounds accept exactly that one value.
        if (max > min)
            return str_num >= min && str_num <= max;
        else
            return str_num >= max && str_num <= min;
    }
}
