/*
 * Picks black or white to contrast a color, through one shared instance.
 */
package a.b.a.a.k;

import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;

public final class ContrastColor {
    public static final ContrastColor INSTANCE;

    static {
        INSTANCE = new ContrastColor();
    }

    // Black for light backgrounds, white for dark ones.
    public final int getContrastColor(int color) {
        // A luminance of exactly 0.5 yields white, since only values above it pick black.
        return ColorUtils.calculateLuminance(color) > ((double) 0.5f) ? Color.BLACK : Color.WHITE;
    }
}
