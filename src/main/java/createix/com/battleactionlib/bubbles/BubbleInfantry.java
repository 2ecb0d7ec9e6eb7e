/*
 * Rises at 500 px/s while weaving left and right. Its heading oscillates between 60° and 120° at
 * 60°/s, starting from a random angle in that range, and its starting x is shifted by a random
 * amount of up to ±200. Horizontal drift and heading changes happen only while the bubble is on
 * screen.
 */
package main.java.createix.com.battleactionlib.bubbles;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import main.java.createix.com.battleactionlib.Functions;

public class BubbleInfantry extends Bubble{

    private boolean randomizePosX = true;
    private boolean randomizeAngle = true;
    private float moveAngle, angleMax, angleMin, angleIncrease, direction = 1f;

    public BubbleInfantry(float posX, float posY, TextureRegion texture) {
        super(posX, posY, texture);

        if(randomizePosX){
            this.posX += Functions.randomFloat(-200, 200);
        }

        //Set Move Angle and Angle Limits
        speed = 500.0f;
        moveAngle = 90;
        angleMax = 120;
        angleMin = 60;
        if(randomizeAngle){
            moveAngle = Functions.randomFloat(angleMin, angleMax);
        }
        angleIncrease = 60.0f;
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
        //Move Vertical
        posY += speed * delta * Math.sin(Math.toRadians(moveAngle));

        if(canDraw){
            //Change Angle
            moveAngle += angleIncrease * direction * delta;

            //Check Angle Reverse
            if(direction == 1){
                // Clamping at the limit before reversing keeps the heading inside 60°–120° even
                // with a large delta.
                if(moveAngle >= angleMax){
                    moveAngle = angleMax;
                    direction = -1;
                }
            }else if (direction == -1){
                if(moveAngle <= angleMin){
                    moveAngle = angleMin;
                    direction = 1;
                }
            }

            //Move Horizontal
            posX += delta * speed * Math.cos(Math.toRadians(moveAngle));
        }



    }
}
