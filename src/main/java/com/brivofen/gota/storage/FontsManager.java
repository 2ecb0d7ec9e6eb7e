/*
 * Loads each of the three typefaces from the assets on its first request and caches it in a static
 * field. Later calls return the cached typeface and do not use the context they are given.
 */
package com.brivofen.gota.storage;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The Montserrat fonts under assets/fonts, each loaded once and shared.
 */
public class FontsManager {
    private static Typeface lightFont;
    private static Typeface mediumFont;
    private static Typeface boldFont;

    public static Typeface getLightFont(Context context) {
        if (lightFont == null) {
            lightFont = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Light.ttf");
        }
        return lightFont;
    }

    public static Typeface getMediumFont(Context context) {
        if (mediumFont == null) {
            mediumFont = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Medium.ttf");
        }
        return mediumFont;
    }

    public static Typeface getBoldFont(Context context) {
        if (boldFont == null) {
            boldFont = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf");
        }
        return boldFont;
    }
}
