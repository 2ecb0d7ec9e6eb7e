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
            // The candidate number is the existing text with the new characters put in place of
            // the edited range, so "1" plus "5" typed at the end is checked as 15.
            // A deletion adds no characters and is let through, so the field can be emptied
            // before a new number is typed.
            if (start == end)
                return null;
            String result = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()).toString();
            int input = Integer.parseInt(result);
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
