/*
 * Stateless helpers for percentage arithmetic, random integers and decimal formatting.
 */
package com.brivofen.gota.utils;

import java.text.DecimalFormat;
import java.util.Random;

public class MathUtils {
    /**
     * The product value×100 is formed in long before division, then rounded: 1 of 3 gives 33.33,
     * returned as 33. A zero in either argument returns 0, which also avoids dividing by zero.
     */
    public static int getPercentage(long value, long fullValue){

        int result = 0;

        if(value != 0 && fullValue != 0){
            float fResult = ((float)(value*100)/fullValue);
            result = Math.round(fResult);
        }

        return result;

    }

    /**
     * The result is rounded up: 15 percent of 7 is 1.05, which returns 2.
     */
    public static int getValue(long percentage, long amount){

        int result = 0;

        if(percentage != 0 && amount != 0)
            result= (int) Math.ceil((((float)percentage/100)*amount));

        return result;
    }

    /**
     * Returns a value from min inclusive to max exclusive, so max must exceed min or nextInt
     * throws.
     */
    public static int getRandom(int min, int max) { return new Random().nextInt(max - min) + min; }

    public static String get3DigitsString(float number) {
        DecimalFormat df = new DecimalFormat("##.###");
        return df.format(number);
    }

    /**
     * percentage is a multiplier, and the product is rounded half up: 0.25 and 10 give 2.5,
     * returned as 3.
     */
    public static long substractPrecentage(long amount, float percentage) {
        long result = 0;

        result = Math.round(percentage * amount);

        return result;
    }

    public static float getValueFloat(int percentage, float amount){

        float result = 0f;

        if(percentage != 0 && amount != 0)
            result= (((float)percentage/100)*amount);

        return result;
    }

    public static int getZeroOrPositive(int value) {

        return value < 0 ? 0 : value;
    }
}
