/*
 * UI helpers that show the signed, comma-grouped change between two values in a TextView with gain
 * or loss colours, pluralise unit names, convert dp to pixels, and cache display metrics in a
 * public static field. After the first getDisplayMetrics call fills the cache, later calls return
 * that object and ignore their activity argument.
 */
package com.brivofen.gota.utils;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class GeneralUtils {
    public static DisplayMetrics displayMetrics;

    //region Change Text
    public static void updateChange(long newValue, long oldvalue, TextView container, Boolean invertColors, Boolean white) {

        // A zero difference hides the view. Otherwise white forces white text for either sign; if
        // white is false, invertColors chooses which sign is green. For example, new 1500 and old
        // 2000 give "(-500)", red normally and green when inverted. Both flags are boxed Booleans,
        // and a null one throws when it is read.
        long differnce = newValue - oldvalue;

        // Visibility is reset first so that a view hidden by an earlier zero change shows again.
        container.setVisibility(View.VISIBLE);

        if (differnce == 0)
            container.setVisibility(View.GONE);
        else if (white) {
            if (differnce > 0) {
                // Only positive values need an explicit "+"; the grouped negative number already
                // carries its minus sign.
                container.setText("(+" + DateUtils.getCommaSeperatedNumber(differnce) + ")");
            } else
                container.setText("(" + DateUtils.getCommaSeperatedNumber(differnce) + ")");

            container.setTextColor(Color.WHITE);
        } else {

            if (differnce > 0) {
                container.setText("(+" + DateUtils.getCommaSeperatedNumber(differnce) + ")");
            } else
                container.setText("(" + DateUtils.getCommaSeperatedNumber(differnce) + ")");


            if (invertColors) {
                if (differnce < 0) {
                    container.setTextColor(Color.rgb(42, 226, 17));
                } else if (differnce > 0) {
                    container.setTextColor(Color.RED);

                }
            } else {
                if (differnce > 0) {
                    container.setTextColor(Color.rgb(42, 226, 17));
                } else if (differnce < 0) {
                    container.setTextColor(Color.RED);
                }
            }

        }
    }
    //endregion

    public static String getUnitsPlural(String unitType) {
        // The match is case-sensitive and applies anywhere in the string: "air battery" becomes
        // "air batteries", "tank" becomes "tanks", and "Battery" becomes "Batterys".
        String result = null;

        if (unitType.contains("battery"))
            result = unitType.replace("battery", "batteries");
        else
            result = unitType + "s";


        return result;
    }

    /**
     * applyDimension multiplies the dp value by the screen density, and the cast truncates the
     * result: 10 dp at density 2.625 gives 26.25, returned as 26.
     */
    public static int convertDipToPixels(Activity activity, int value) {
        return (int) (TypedValue.applyDimension(TypedValue
                .COMPLEX_UNIT_DIP, value, activity
                .getResources().getDisplayMetrics()));
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {

        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            return displayMetrics;
        } else
            return displayMetrics;
    }

}
