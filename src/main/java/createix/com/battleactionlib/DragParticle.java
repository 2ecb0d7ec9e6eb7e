/*
 * Draws a sprite centred on a given point that stays full size for a delay, then shrinks to
 * nothing over timeToDestroy seconds and sets canBeDestroyed. Call update each frame before
 * render. reCreate resets position, delay, scale and the flag, so the same object can be used
 * again.
 */
package main.java.createix.com.battleactionlib;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class DragParticle {

    Texture texture;
    TextureRegion dragTexture;

    private float textureWidth, textureHeight;
    public float posX, posY;
    private float delay, timeToDestroy = 0.2f, scale;
    public boolean canBeDestroyed = false;

    public DragParticle(float posX, float posY, float delay, TextureRegion dragTexture) {
        this.dragTexture = dragTexture;
        textureWidth = Functions.adjustWidth(dragTexture.getRegionWidth());
        textureHeight = Functions.adjustHeight(dragTexture.getRegionHeight());
        // The given point is the centre, so subtracting half the drawn size gives the bottom-left
        // corner that the batch draws from.
        this.posX = posX - textureWidth / 2;
        this.posY = posY - textureHeight / 2;
        this.delay = delay;
        this.scale = 1f;
    }

    public DragParticle reCreate(float posX, float posY, float delay) {
        this.posX = posX - textureWidth / 2;
        this.posY = posY - textureHeight / 2;
        this.delay = delay;
        this.scale = 1f;
        canBeDestroyed = false;
        return this;
    }

    private void setTexture() {
        dragTexture = new TextureRegion(texture);
        scale = 1f;
    }

    public void render(SpriteBatch batch) {
        // Using half the size as the origin makes the sprite shrink toward its centre.
        batch.draw(dragTexture, posX, posY, (textureWidth / 2), (textureHeight / 2), textureWidth, textureHeight, scale, scale, 0);
    }

    public void update(float delta) {
        //wait the delay
        delay -= delta;
        // Once the delay has run out, scale drops by delta/0.2 each frame, so it goes from 1 to 0
        // in 0.2 s. For example, a delta of 0.05 takes off 0.25, so it takes four frames.
        scale -= ((delay <= 0) ? (delta / timeToDestroy) : 0);

        // Clamping at zero keeps render from drawing with a negative scale.
        if (scale <= 0) {
            scale = 0;
            canBeDestroyed = true;
        }
    }
}
