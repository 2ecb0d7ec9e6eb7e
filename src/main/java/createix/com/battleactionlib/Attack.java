/*
 * Spawns, moves, draws and counts the on-screen bubbles of one attack wave in a libGDX scene.
 * startAttack places bubbles off-screen in a formation chosen by the AttackType. Each frame the
 * owner calls update, which advances every bubble, moves those flagged for removal into a trash
 * list and recounts the popped ones, and render draws the live ones. isFinished turns true once
 * the live list is empty after a start. dispose frees the five textures and the shared pop sound.
 */
package main.java.createix.com.battleactionlib;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;
import java.util.List;

import main.java.createix.com.battleactionlib.bubbles.Bubble;
import main.java.createix.com.battleactionlib.bubbles.BubbleAir;
import main.java.createix.com.battleactionlib.bubbles.BubbleArmoured;
import main.java.createix.com.battleactionlib.bubbles.BubbleArtillery;
import main.java.createix.com.battleactionlib.bubbles.BubbleInfantry;
import main.java.createix.com.battleactionlib.bubbles.BubbleNaval;

public class Attack {

    /**
     * These Texture objects are owned here and freed in dispose; the TextureRegion fields below
     * wrap them for the bubble constructors.
     */
    private Texture _textureAttackAir;
    private Texture _textureAttackArmoured;
    private Texture _textureAttackArtillery;
    private Texture _textureAttackInfantry;
    private Texture _textureAttackNaval;
    private TextureRegion textureAttackAir;
    private TextureRegion textureAttackArmoured;
    private TextureRegion textureAttackArtillery;
    private TextureRegion textureAttackInfantry;
    private TextureRegion textureAttackNaval;

    /**
     * Set by startAttack. checkBubbleDestroyed reports isFinished only after this is true, so an
     * empty list before any attack does not count as finished.
     */
    public boolean isStarted = false;
    public boolean isFinished = false;

    /**
     * The number of bubbles to spawn on each startAttack. Once spawning ends it is overwritten
     * with the live list size, and the artillery path may first raise it to a multiple of four.
     */
    public int bubbleNumber = 1;
    /**
     * Popped bubbles across both lists, recomputed from zero on every checkBubbleDestroyed call.
     */
    public int bubbleDestroyed;

    /**
     * Live bubbles that are updated and drawn. bubblesTrash holds those removed after they set
     * canBeDestroyed, so popped ones still count until the next startAttack clears it.
     */
    List<Bubble> bubbles = new ArrayList<Bubble>();
    List<Bubble> bubblesTrash = new ArrayList<Bubble>();


    public Attack() {

        // Creating a Texture in libGDX needs the GL context, so an Attack must be constructed from
        // create or later, on the render thread.
        setTextures();

    }

    private void setTextures() {

        _textureAttackAir = new Texture("air_128.png");
        _textureAttackArmoured = new Texture("armoured_128.png");
        _textureAttackArtillery = new Texture("artillery_128.png");
        _textureAttackInfantry = new Texture("infantry_128.png");
        _textureAttackNaval = new Texture("naval_128.png");

        textureAttackAir = new TextureRegion(_textureAttackAir);
        textureAttackArmoured = new TextureRegion(_textureAttackArmoured);
        textureAttackArtillery = new TextureRegion(_textureAttackArtillery);
        textureAttackInfantry = new TextureRegion(_textureAttackInfantry);
        textureAttackNaval = new TextureRegion(_textureAttackNaval);

    }

    /**
     * The count is stored before the switch because each create method loops over bubbleNumber.
     * Bubbles still in the live list are kept, so the new ones join them.
     */
    public void startAttack(AttackType at, int amountOfBubbles) {

        bubbleNumber = amountOfBubbles;
        bubbleDestroyed = 0;
        isFinished = false;
        bubblesTrash.clear();

        // A null type throws NullPointerException at this switch, before isStarted is set.
        switch (at) {

            case AIR:
                createAirBubble();
                break;
            case NAVAL:
                createNavalBubbles();
                break;
            case ARTILLERY:
                createArtilleryBubbles();
                break;
            case ARMOURED:
                createArmouredBubbles();
                break;
            case INFANTRY:
                createInfantryBubbles();
                break;

        }

        // every type's bubbles sent so far: the base of the pop percentage
        bubbleNumber = bubbles.size();
        // Start Attack!!!
        isStarted = true;

    }

    /**
     * Lines the bubbles up at mid-height just past the right edge, each one sprite width further
     * right. On a 1080-wide screen, with adjustWidth giving 128, x is 1080, 1208, 1336 and so on.
     */
    private void createAirBubble() {

        float spriteHeight = Functions.adjustHeight(textureAttackAir.getRegionHeight());
        float spriteWidth = Functions.adjustWidth(textureAttackAir.getRegionWidth());

        for (int i = 0; i < bubbleNumber; i++) {

            float x = Gdx.graphics.getWidth() + i * spriteWidth;
            // getHeight returns an int, so an odd height is halved with truncation before the
            // value becomes a float.
            float y = (Gdx.graphics.getHeight() / 2);

            BubbleAir ba = new BubbleAir(x, y, textureAttackAir);
            bubbles.add(ba);

        }

    }

    /**
     * Queues the bubbles off the left edge, centred vertically. For sprite width w the first sits
     * at x = -w and the next at -2w, so each later one starts a further width away.
     */
    private void createNavalBubbles() {

        float spriteHeight = Functions.adjustHeight(textureAttackNaval.getRegionHeight());
        float spriteWidth = Functions.adjustWidth(textureAttackNaval.getRegionWidth());

        for (int i = 0; i < bubbleNumber; i++) {

            float x;
            float y = Gdx.graphics.getHeight() / 2 - spriteHeight / 2;
            x = -(i * spriteWidth + spriteWidth);

            BubbleNaval bn = new BubbleNaval(x, y, textureAttackNaval);
            bubbles.add(bn);

        }

    }

    /**
     * Stacks the bubbles in a centred column below the bottom edge, at y = -h, -2h, -3h for sprite
     * height h, so they arrive one after another.
     */
    private void createInfantryBubbles() {

        float spriteHeight = Functions.adjustHeight(textureAttackInfantry.getRegionHeight());
        float spriteWidth = Functions.adjustWidth(textureAttackInfantry.getRegionWidth());

        for (int i = 0; i < bubbleNumber; i++) {

            float x = (Gdx.graphics.getWidth() / 2 - spriteWidth / 2);
            float y = -(i * spriteHeight + spriteHeight);

            BubbleInfantry bi = new BubbleInfantry(x, y, textureAttackInfantry);
            bubbles.add(bi);

        }

    }

    /**
     * Scatters x at random across the middle 70 percent of the screen. On a 1000-wide screen
     * spawnX is 150, so x falls between 150 and 850. Rows sit below the bottom edge, half a sprite
     * height apart.
     */
    private void createArmouredBubbles() {

        float spawnWidth = Gdx.graphics.getWidth() * 0.70f;
        float spawnX = Gdx.graphics.getWidth() / 2 - spawnWidth / 2f;

        float spriteHeight = Functions.adjustHeight(textureAttackArmoured.getRegionHeight());
        float spacingBetweenSquares = spriteHeight / 2f;

        for (int i = 0; i < bubbleNumber; i++) {

            float x = (float) (Math.random() * spawnWidth) + spawnX;
            float y;

            y = -(i * spacingBetweenSquares + spriteHeight);

            BubbleArmoured ba = new BubbleArmoured(x, y, textureAttackArmoured);
            bubbles.add(ba);

        }

    }

    /**
     * Builds bubbleNumber / 4 groups of four. Each group is a short diagonal running from up-right
     * to down-left through its anchor c2.
     */
    private void createArtilleryBubbles() {

        // Rounds up to the next multiple of 4; 6 becomes 8, which gives two full groups of four.
        int m = bubbleNumber % 4;

        if (m != 0) {
            bubbleNumber = bubbleNumber + (4 - m);
        }

        float spriteWidth = Functions.adjustWidth(textureAttackArtillery.getRegionWidth());
        float spriteHeight = Functions.adjustHeight(textureAttackArtillery.getRegionHeight());
        float groupSpacing = spriteHeight * 5;
        // The base point lies near the top-left corner. With range 10, (xx, yy) comes to about
        // (7.07, height + 7.07).
        float cx = 0;
        float cy = Gdx.graphics.getHeight();
        float range = 10;
        float xx = cx + (float) (range * Math.cos(Math.toRadians(45)));
        float yy = cy + (float) (range * Math.sin(Math.toRadians(45)));

        for (int i = 0; i < bubbleNumber / 4; i++) {

            // Each later group steps groupSpacing, five sprite heights, toward 135 degrees, so x
            // falls and y rises as i grows; group 0 sits at the base point.
            float c2x = xx + (float) (groupSpacing * Math.cos(Math.toRadians(135))) * i;
            float c2y = yy + (float) (groupSpacing * Math.sin(Math.toRadians(135))) * i;
            float rangeX = spriteWidth + 20;
            float rangeY = spriteHeight + 20;

            // The four bubbles are one offset up-right of the anchor (45 degrees), the anchor
            // itself, and two stepped down-left (225 degrees). The fourth is offset from the third
            // rather than from the anchor.
            float xxx = c2x + (float) (rangeX * Math.cos(Math.toRadians(45)));
            float yyy = c2y + (float) (rangeY * Math.sin(Math.toRadians(45)));

            float v3x = c2x + (float) (rangeX * Math.cos(Math.toRadians(225)));
            float v3y = c2y + (float) (rangeY * Math.sin(Math.toRadians(225)));

            float v4x = v3x + (float) (rangeX * Math.cos(Math.toRadians(225)));
            float v4y = v3y + (float) (rangeY * Math.sin(Math.toRadians(225)));

            BubbleArtillery ba = new BubbleArtillery(xxx, yyy, textureAttackArtillery);
            BubbleArtillery ba2 = new BubbleArtillery(c2x, c2y, textureAttackArtillery);
            BubbleArtillery ba3 = new BubbleArtillery(v3x, v3y, textureAttackArtillery);
            BubbleArtillery ba4 = new BubbleArtillery(v4x, v4y, textureAttackArtillery);

            bubbles.add(ba);
            bubbles.add(ba2);
            bubbles.add(ba3);
            bubbles.add(ba4);
        }

    }

    /**
     * Draws in list order, so later bubbles in the list appear over earlier ones.
     */
    public void render(SpriteBatch batch) {

        for (int i = 0; i < bubbles.size(); i++) {
            bubbles.get(i).render(batch);
        }

    }

    public void update(float delta) {

        for (int i = 0; i < bubbles.size(); i++) {

            bubbles.get(i).update(delta);

            // The bubble still gets this frame's update before it moves to the trash.
            if (bubbles.get(i).canBeDestroyed) {
                bubblesTrash.add(bubbles.get(i));
                // Removing a bubble shifts the next one into slot i, so the i-- makes the loop
                // visit it instead of skipping it.
                bubbles.remove(i);
                i--;
            }

        }

        checkBubbleDestroyed();

    }

    /**
     * Counts popped bubbles in both lists. Only isPopped is tested, so a bubble removed without
     * popping adds nothing.
     */
    public void checkBubbleDestroyed() {

        bubbleDestroyed = 0;

        for (int i = 0; i < bubblesTrash.size(); i++) {

            if (bubblesTrash.get(i).isPopped) {
                bubbleDestroyed++;
            }

        }

        for (int i = 0; i < bubbles.size(); i++) {

            if (bubbles.get(i).isPopped) {
                bubbleDestroyed++;
            }

        }

        // An empty list before any startAttack is not treated as finished, because isStarted is
        // still false.
        if (bubbles.size() == 0 && isStarted) {
            isFinished = true;
        }

    }

    /**
     * Returns the live list itself, not a copy, so changes the caller makes affect update and
     * render.
     */
    public List<Bubble> getBubbles() {
        return this.bubbles;
    }

    /**
     * Only the Texture objects are freed, since the regions just reference them. The pop sound is
     * static on Bubble, so it is released for every Attack that shares it.
     */
    public void dispose() {

        _textureAttackAir.dispose();
        _textureAttackArmoured.dispose();
        _textureAttackArtillery.dispose();
        _textureAttackInfantry.dispose();
        _textureAttackNaval.dispose();
        Bubble.disposePopSound();

    }

}
