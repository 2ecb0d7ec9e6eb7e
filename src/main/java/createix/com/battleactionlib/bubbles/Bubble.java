/*
 * Base for targets that move through a move hook, pop with a growing, fading animation, and flag
 * themselves for removal. Each update recomputes whether the bubble is on screen. While the bubble
 * is active, update calls move and rebuilds the hit circle. While it is popped, update advances
 * the fade. A bubble that leaves the screen during a frame is then marked for removal. All
 * instances share one static pop sound. render sets the batch alpha only while the bubble is
 * popped and restores the old colour afterwards.
 */
package main.java.createix.com.battleactionlib.bubbles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;

import main.java.createix.com.battleactionlib.Functions;

public class Bubble {

    /**
     * Set by subclasses. The base class never reads them.
     */
    protected float speedX, speedY, speed;
    protected float posX, posY;
    private float textureWidth, textureHeight;
    private float angle, scale, alpha;
    /**
     * Subclasses read this in move to learn whether the bubble was on screen at the start of the
     * frame.
     */
    protected boolean canDraw;
    private Color oldColor;
    private Color currentColor;

    private static Sound sharedPopSound;

    /**
     * All bubbles of a battle share one copy of the pop sound, loaded when the first bubble is
     * created and released by disposePopSound.
     */
    Sound popSound = loadPopSound();

    private static Sound loadPopSound() {
        if (sharedPopSound == null) {
            sharedPopSound = Gdx.audio.newSound(Gdx.files.internal("data/pop_digital.mp3"));
        }
        return sharedPopSound;
    }

    /**
     * Setting the field to null makes the next bubble that is created load the sound again.
     */
    public static void disposePopSound() {
        if (sharedPopSound != null) {
            sharedPopSound.dispose();
            sharedPopSound = null;
        }
    }

    public boolean canBeDestroyed, isPopped;
    TextureRegion texture;
    private boolean isActive;
    /**
     * Hit area, centred on the drawn texture, with a radius of half the drawn width.
     */
    public Circle circle;

    public Bubble(float posX, float posY, TextureRegion texture) {
        this.texture = texture;
        this.posX = posX;
        this.posY = posY;
        this.scale = 1.0f;
        this.alpha = 1.0f;
        this.isActive = true;

        //set size to draw
        textureWidth = Functions.adjustBubbleWidth(texture.getRegionWidth());
        textureHeight = Functions.adjustBubbleHeight(texture.getRegionHeight());
        //circle shape
        circle = new Circle(posX + textureWidth / 2, posY + textureHeight / 2, textureWidth / 2);
    }

    private void updateCircle() {
        // Rebuilt after each move so that hit tests follow the bubble.
        circle = new Circle(posX + textureWidth / 2, posY + textureHeight / 2, textureWidth / 2);
    }

    public void render(SpriteBatch batch) {
        if (canDraw) {
            if (isPopped) {
                // The colour is copied into a new Color so the original tint can be restored after
                // drawing.
                oldColor = new Color(batch.getColor().r, batch.getColor().g, batch.getColor().b, batch.getColor().a);
                currentColor = new Color(oldColor.r, oldColor.g, oldColor.b, alpha);
                batch.setColor(currentColor);
            }
            batch.draw(texture, posX, posY, textureWidth / 2, textureHeight / 2, textureWidth, textureHeight, scale, scale, angle);
            if (isPopped) {
                batch.setColor(oldColor);
            }
        }
    }

    public void update(float delta) {
        // Computed before move, so move sees the state at the start of the frame.
        canDraw = checkDrawable();
        if (isActive) {
            move(delta);
            updateCircle();
        }
        if (isPopped) {
            popAnimation(delta);
        }

        // Only a bubble that was on screen at the start of the frame and left during it gets
        // marked here. A bubble that starts off screen is not marked this way.
        if (canDraw) {
            canDraw = checkDrawable();
            if (!canDraw) {
                canBeDestroyed = true;
            }
        }
    }

    private void popAnimation(float delta) {
        // Alpha falls by 2 per second, so the fade ends after 0.5 s, while scale grows from 1 to
        // 1.25. With a delta of 0.1, alpha becomes 0.8 and scale becomes 1.05.
        scale += delta * 0.5;

        alpha -= (delta / 0.5f);
        if (alpha <= 0) {
            canBeDestroyed = true;
        }
    }

    /**
     * Empty hook. Subclasses override it to change position.
     */
    protected void move(float delta) {

    }

    /**
     * Clearing isActive stops movement and circle updates, so the pop plays in place.
     */
    public void startPop() {
        isPopped = true;
        isActive = false;
        popSound.play();
    }

    private boolean checkDrawable() {
        //OUT OF SCREEN TO LEFT OR BOTTOM
        if ((posX < -textureWidth) || (posY < -textureHeight)) {
            return false;
        }

        //OUT OF SCREEN TO RIGHT OR TOP
        if ((posX > Gdx.graphics.getWidth()) || posY > Gdx.graphics.getHeight()) {
            return false;
        }

        return true;
    }
}
