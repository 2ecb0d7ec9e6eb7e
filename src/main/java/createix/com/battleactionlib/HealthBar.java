/*
 * A horizontal bar with a fixed size of 500 by 30, running from 0 to range in steps of 0.1, with a
 * red background and a green fill. setProgressValue sets the target value and advances the
 * animation by one frame.
 */
package main.java.createix.com.battleactionlib;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;

import main.java.createix.com.battleactionlib.utils.Utils;

public class HealthBar extends ProgressBar{

    public static final int WIDTH = 500;
    public static final int HEIGHT = 30;
    private static final int INITIAL_HEALTH = 100;

    private float health = INITIAL_HEALTH;

    public HealthBar(float px, float py, float range) {
        super(0, range, 0.1f, false, new ProgressBar.ProgressBarStyle());

        getStyle().background = Utils.getColoredDrawable( WIDTH, HEIGHT, Color.RED);
        // The knob has zero width, so only the green knobBefore fill and the red background show.
        getStyle().knob = Utils.getColoredDrawable( 0, HEIGHT, Color.GREEN );
        getStyle().knobBefore = Utils.getColoredDrawable( WIDTH, HEIGHT, Color.GREEN );

        setWidth(WIDTH);
        setHeight(HEIGHT);

        setPosition(px, py);

        // The bar starts at 1 out of range, so a range of 1 starts full and a range of 100 starts
        // almost empty.
        setValue(1);
        setAnimateDuration(0.25f);
    }

    public void setProgressValue(float val) {
        setValue(val);

        // With this line the progess bar will be animated
        act( Gdx.graphics.getDeltaTime() );
    }
}
