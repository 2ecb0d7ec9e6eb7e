/*
 * Launched straight up, then slowed by gravity equal to its launch speed while on screen, so it
 * rises, stops after one second and falls back down.
 */
package main.java.createix.com.battleactionlib.bubbles;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import main.java.createix.com.battleactionlib.Functions;

public class BubbleArmoured extends Bubble{

    private boolean addGravity = true;
    private boolean randomSpeed = true;
    private float moveAngle, gravitySize;


    public BubbleArmoured(float posX, float posY, TextureRegion texture) {
        super(posX, posY, texture);

        //Set Speed
        speed = 700.0f;
        if(randomSpeed){
            // The min and max are both 50, so this adds exactly 50 and gives a speed of 750.
            speed +=  Functions.randomFloat(50, 50);
        }
        speedX = 0;
        speedY = speed;
        gravitySize = speedY;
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
        posY += (speedY * delta);

        //Gravity
        if(addGravity && canDraw){
            // Upward speed loses 750 per second, reaching zero after 1 s at about 375 px above the
            // start (750²/1500). Off screen, speedY stays constant.
            speedY -=  (delta * gravitySize);
        }
    }
}
