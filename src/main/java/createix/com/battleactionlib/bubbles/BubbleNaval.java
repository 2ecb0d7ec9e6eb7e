/*
 * Moves right at up to 700 px/s while bobbing up and down. Its heading oscillates between -30° and
 * 30° at 120°/s. Both randomizing flags are false, so it starts exactly at the given position with
 * a heading of 0°. Off screen, the heading stops changing and vertical motion is almost nil.
 */
package main.java.createix.com.battleactionlib.bubbles;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import main.java.createix.com.battleactionlib.Functions;

public class BubbleNaval extends Bubble{

    private boolean randomizePosY = false;
    private boolean randomizeAngle = false;
    private float moveAngle, angleMax, angleMin, angleIncrease, direction = 1f;

    public BubbleNaval(float posX, float posY, TextureRegion texture) {
        super(posX, posY, texture);

        if(randomizePosY){
            this.posY += Functions.randomFloat(-100, 100);
        }

        speed = 700.0f;
        moveAngle = 0;
        angleMax = 30;
        angleMin = -30;
        if(randomizeAngle){
            Functions.randomFloat(angleMin, angleMax);
        }
        angleIncrease = 120.0f;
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
                // Clamping at -30° before reversing keeps the heading inside its range even with a
                // large delta.
                if(moveAngle <= angleMin){
                    moveAngle = angleMin;
                    direction = 1;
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
