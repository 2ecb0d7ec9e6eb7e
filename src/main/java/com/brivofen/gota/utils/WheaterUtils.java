/*
 * Picks a random weather visibility level and maps a level to a localized label and to a random
 * cloud decision. Levels are passed around as the enum constant names, so the output of
 * getRandomWheater is the string the other two methods compare against. Matching is exact and
 * case-sensitive; an unmatched string gets the clear label and never shows a cloud.
 */
package com.brivofen.gota.utils;

import android.app.Activity;

import com.brivofen.armytycoon.R;

public class WheaterUtils {

    public enum WHEATER_VISIBILITY_TYPE {
        CLEAR,
        FAIR,
        LOW
    }

    public static final int HIGH_RANGE = 85;
    public static final int LOW_RANGE = 50;

    public static final int CLEAR_CLOUD_PRECENTAGE = 15;
    public static final int FAIR_CLOUD_PRECENTAGE = 30;
    public static final int LOW_CLOUDS_PRECENTAGE = 50;


    public static String getRandomWheater() {
        // getRandom(1, 100) yields 1 to 99. Values 1–50 map to CLEAR (50 of 99), 51–85 to FAIR
        // (35) and 86–99 to LOW (14).
        int random = MathUtils.getRandom(1, 100);


        if (random <= LOW_RANGE)
            return WHEATER_VISIBILITY_TYPE.CLEAR.toString();
        else if (random > LOW_RANGE && random <= HIGH_RANGE)
            return WHEATER_VISIBILITY_TYPE.FAIR.toString();
        else if (random > HIGH_RANGE)
            return WHEATER_VISIBILITY_TYPE.LOW.toString();
        else
            return WHEATER_VISIBILITY_TYPE.CLEAR.toString();

    }


    public static String getWheaterVisibiltyText(Activity activity, String wheaterType) {

        if (wheaterType.equals(WHEATER_VISIBILITY_TYPE.CLEAR.toString()))
            return activity.getString(R.string.clear_visibility);
        else if (wheaterType.equals(WHEATER_VISIBILITY_TYPE.FAIR.toString()))
            return activity.getString(R.string.fail_visibility);
        else if (wheaterType.equals(WHEATER_VISIBILITY_TYPE.LOW.toString()))
            return activity.getString(R.string.low_visibility);
        else
            return activity.getString(R.string.clear_visibility);

    }

    /**
     * Each call makes a new draw from 1 to 99, so repeated calls can differ. "< 15" is true for
     * 1–14, giving CLEAR a 14/99 chance; FAIR gets 29/99 and LOW 49/99. A null type throws on
     * equals.
     */
    public static boolean shouldShowCloud(String wheaterType) {
        if (wheaterType.equals(WHEATER_VISIBILITY_TYPE.CLEAR.toString()))
            return MathUtils.getRandom(1, 100) < CLEAR_CLOUD_PRECENTAGE;
        else if (wheaterType.equals(WHEATER_VISIBILITY_TYPE.FAIR.toString()))
            return MathUtils.getRandom(1, 100) < FAIR_CLOUD_PRECENTAGE;
        else if (wheaterType.equals(WHEATER_VISIBILITY_TYPE.LOW.toString()))
            return MathUtils.getRandom(1, 100) < LOW_CLOUDS_PRECENTAGE;
        else
            return false;
    }
}
