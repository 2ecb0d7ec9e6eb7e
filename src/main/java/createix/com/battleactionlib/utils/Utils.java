package main.java.createix.com.battleactionlib.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class Utils {

    /**
     * A drawable filled with one colour whose size is width × height; either may be 0. Needs a GL
     * context, as it makes a texture.
     */
    public static Drawable getColoredDrawable(int width, int height, Color color) {
        // A pixmap needs at least one pixel; the drawable still reports the size asked for.
        Pixmap pixmap = new Pixmap(Math.max(width, 1), Math.max(height, 1), Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fill();
        TextureRegionDrawable drawable = new TextureRegionDrawable(new TextureRegion(new Texture(pixmap)));
        pixmap.dispose();
        drawable.setMinWidth(width);
        drawable.setMinHeight(height);
        return drawable;
    }
}
