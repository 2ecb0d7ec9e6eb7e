/*
 * Travels in a straight line at 700 px/s, heading 315°, which is down and to the right. With
 * addGravity false, its speeds never change.
 */
package main.java.createix.com.battleactionlib.bubbles;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class BubbleArtillery extends Bubble{

    private boolean addGravity = false;
    private float moveAngle, gravitySize = 300.0f;

    public BubbleArtillery(float posX, float posY, TextureRegion texture) {
        super(posX, posY, texture);

        //Set Speed
        speed = 700.0f;
        //Set Move Angle and Set Speed by Angle
        moveAngle = 315;
        // cos(315°) is about 0.707 and sin(315°) about -0.707, so speedX is about +495 px/s and
        // speedY about -495 px/s.
        speedX = (float) (speed * Math.cos(Math.toRadians(moveAngle)));
        speedY = (float) (speed * Math.sin(Math.toRadians(moveAngle)));
    }

    @Override
    public void render(SpriteBatch batch) {
        super.render(batch);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
    }

    @Override
    protected void move(float delta) {
        super.move(delta);
        //Move
        posX += speedX * delta;
        posY += speedY * delta;

        //Gravity
        if(addGravity && canDraw){
            speedY -=  (delta * gravitySize);
        }
    }
}
