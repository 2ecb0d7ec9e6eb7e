/*
 * Flies leftward at up to 1000 px/s while swinging up and down. Its heading oscillates between
 * 130° and 230° at 90°/s. The starting y is shifted by a random amount of up to ±200. While off
 * screen, the heading stops changing and vertical motion is almost nil.
 */
package main.java.createix.com.battleactionlib.bubbles;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import main.java.createix.com.battleactionlib.Functions;

public class BubbleAir extends Bubble{

    private float moveAngle, angleMax, angleMin, angleIncrease, direction = -1f;
    private boolean randomizePosY = true;
    private boolean leftScreen = false;

    public BubbleAir(float posX, float posY, TextureRegion texture) {
        super(posX, posY, texture);

        if(randomizePosY){
            this.posY += Functions.randomFloat(-200, 200);
        }

        speed = 1000.0f;
        angleMax = 230;
        angleMin = 130;
        moveAngle = angleMax;
        angleIncrease = 90.0f;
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
        //Move Horizontal
        posX += speed * delta * Math.cos(Math.toRadians(moveAngle));

        if(canDraw){
            //Change Angle
            moveAngle += angleIncrease * direction * delta;

            //Check Angle Reverse
            if(direction == 1){
                if(moveAngle >= angleMax){
                    moveAngle = angleMax;
                    direction = -1;
                }
            }else if (direction == -1){
                // Reaching 130° clamps the heading. It turns back toward 230° unless leftScreen is
                // set.
                if(moveAngle <= angleMin){
                    moveAngle = angleMin;
                    if(!leftScreen){
                        direction = 1;
                    }
                }
            }

            //Move Vertical
            posY += delta * speed * Math.sin(Math.toRadians(moveAngle));
        }else{
            // sin(180°) in double precision is almost zero, so posY barely changes.
            posY += delta * speed * Math.sin(Math.toRadians(180));
        }

    }
}
