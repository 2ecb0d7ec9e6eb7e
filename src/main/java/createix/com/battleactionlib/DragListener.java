/*
 * Turns touch drags into a particle trail and bubble pops for a BattleScreen. The constructor
 * installs the listener as the app's input processor, and it follows a single pointer from
 * touchDown until that pointer's touchUp. Each drag event lays particles one unit apart from the
 * previous point to the current one, recycling finished particles. It then pops each unpopped
 * bubble under the finger and, once only, every bubble if the finger is on the support icon.
 * update ages particles and moves finished ones to the recycle list; setBubbles must be called
 * before the first drag.
 */
package main.java.createix.com.battleactionlib;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;

import java.util.ArrayList;
import java.util.List;

import main.java.createix.com.battleactionlib.bubbles.Bubble;

public class DragListener implements InputProcessor {

    /**
     * Makes the support icon one-shot: once this is set, swiping the icon again does nothing.
     */
    private boolean isExplodeAllBubbles;
    int drag;
    List<Bubble> bubbles;
    private float lastX;
    private float lastY;
    private float curX;
    private float curY;

    List<DragParticle> particles;
    /**
     * Finished particles waiting to be reused through reCreate before any new particle is
     * constructed.
     */
    List<DragParticle> trashParticles;
    Texture _particleTexture;
    TextureRegion particleTexture;
    private TextureRegion inBattleSupport;
    private Circle inBattleSupportCircle;
    /**
     * Counts down each frame and never drops below zero; its current value is handed to every new
     * particle.
     */
    private float delay=0;

    BattleAction game;
    Circle touchCircle;
    private final BattleScreen battleScreen;

    boolean isTouched=false;
    private int touchPointer;

    public DragListener(BattleScreen battleScreen){

        this.battleScreen=battleScreen;
        _particleTexture=new Texture("dragEffect.png");
        particleTexture=new TextureRegion(_particleTexture);
        particles=new ArrayList<>();
        trashParticles=new ArrayList<>();
        Gdx.input.setInputProcessor(this);
        touchCircle=new Circle(0,0,1);
    }
    public void render(SpriteBatch sb) {
        for (int i = 0; i < particles.size(); i++) {
            particles.get(i).render(sb);
        }
    }

    public void update(float delta) {
        delay-=delta;
        if(delay <0)delay =0;
        for (int i = 0; i < particles.size(); i++) {
            particles.get(i).update(delta);
            if(particles.get(i).canBeDestroyed){
                trashParticles.add(particles.get(i));
                // Removing shifts the next particle into slot i, so i is stepped back to avoid
                // skipping it.
                particles.remove(i);
                i--;

            }
        }
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // A second touchDown while tracking: the tracked pointer clears tracking, and other
        // pointers are ignored.
        if(isTouched){
            if(pointer==touchPointer) isTouched =false;
            return true;
        }
        isTouched =true;
        touchPointer=pointer;


        lastX=(float)(screenX);
        // Screen y grows downward, so it is flipped to match the drawing coordinates.
        lastY=(float)(Gdx.graphics.getHeight()-screenY);
        curX=lastX;
        curY=lastY;
        return false;
    }



    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if(pointer==touchPointer) isTouched =false;
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // Drag events are ignored unless touchDown set isTouched for this pointer.
        if(!isTouched || pointer!=touchPointer)return false;

        lastX=curX;
        lastY=curY;

        curX=(float)(screenX);
        curY=(float)(Gdx.graphics.getHeight()-screenY);

        float angleRad=Functions.getAngle(lastX,lastY,curX,curY);
        // Truncated to whole units. For example, from (100,100) to (103,104) the distance is 5, so
        // five particles are placed one unit apart along the angle.
        float distance=(int)Functions.getDistance(lastX,lastY,curX,curY);

        float x=lastX;
        float y=lastY;

        // Lay one particle per pixel along the drag segment
        for (int i = 0; i < distance; i++) {

            boolean create=true;
            // Skips a particle on the exact spot of the newest one, as happens when consecutive
            // events repeat a point.
            if(particles.size()>0){
                if(particles.get(particles.size()-1).posX==x && particles.get(particles.size()-1).posY==y){
                    create=false;
                }
            }
            if(create){
                if(trashParticles.size()>0){
                    particles.add(trashParticles.get(0).reCreate(x,y,delay));
                    trashParticles.remove(0);
                }
                else
                    particles.add(new DragParticle(x,y,delay,particleTexture));
            }
            x+=Math.cos(angleRad);
            y+=Math.sin(angleRad);
        }
        // A radius-1 hit circle one unit left of and below the flipped finger point.
        touchCircle.x=screenX-1;
        touchCircle.y=Gdx.graphics.getHeight()-screenY-1;

        for (int i = 0; i < bubbles.size(); i++) {
            if (!bubbles.get(i).isPopped) {
                if (Intersector.overlaps(touchCircle, bubbles.get(i).circle)) {
                    bubbles.get(i).startPop();
                }
                // Checked inside the bubble loop, so the icon only works while some bubble is
                // still unpopped.
                if (inBattleSupportCircle !=null && Intersector.overlaps(touchCircle, inBattleSupportCircle) && !isExplodeAllBubbles) {
                    explodeAllBubbles();
                    battleScreen.isInBattleSupportUsed =true;
                }
            }
        }
        return false;
    }

    private void explodeAllBubbles() {
        this.isExplodeAllBubbles=true;
        for (int i = 0; i < bubbles.size(); i++) {
            bubbles.get(i).startPop();
        }
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    public void setBubbles(List<Bubble> bubbleList) {
        this.bubbles=bubbleList;
    }

    public void setInBattleSupport(TextureRegion inBattleSupport) {
        this.inBattleSupport=inBattleSupport;
        // Hit circle centered on the icon, with a radius of half its width, 64 pixels.
        inBattleSupportCircle=new Circle(BattleScreen.IN_BATTLE_X +BattleScreen.IN_BATTLE_WIDTH/2, BattleScreen.IN_BATTLE_Y +BattleScreen.IN_BATTLE_HEIGHT /2, BattleScreen.IN_BATTLE_WIDTH/2);
    }

    @Override
    public boolean keyDown(int i) {
        return false;
    }

    @Override
    public boolean keyUp(int i) {
        return false;
    }

    @Override
    public boolean keyTyped(char c) {
        return false;
    }

    public void dispose() {
        _particleTexture.dispose();
    }


}
