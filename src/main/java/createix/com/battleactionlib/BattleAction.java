/*
 * Hosts the battle scene as a libGDX application. The constructor stores the battle settings, and
 * create builds the sprite batch and a BattleScreen from them. Each render call advances the
 * screen by the frame's delta time, clears to white and draws it inside one batch pass. dispose
 * frees the batch and the screen.
 */
package main.java.createix.com.battleactionlib;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.Map;

import main.java.createix.com.battleactionlib.callbacks.BattleActionCallback;

public class BattleAction extends ApplicationAdapter {

    SpriteBatch batch;
    BattleScreen gameScreen;

    public static final int AMOUNT_OF_UNITS_IN_ATTACK = 20;

    private final int defensePoints;
    private final Map<AttackType, Integer> attackPoints;
    private final String attackTypeForBackground;
    private final String enemyText;
    private final BattleActionCallback battleActionCallback;
    private final boolean isInBattleSupportAvailable;

    /**
     * Only stores the values. Nothing graphical is made until libGDX calls create, because GL
     * resources need a live context.
     */
    public BattleAction(int defensePoints,

                        Map<AttackType, Integer> attackPoints,

                        String enemyText,

                        String attackTypeForBackground,

                        boolean isInBattleSupportAvailable,

                        BattleActionCallback battleActionCallback) {

        this.defensePoints = defensePoints;
        this.attackPoints = attackPoints;
        this.attackTypeForBackground = attackTypeForBackground;
        this.enemyText = enemyText;
        this.battleActionCallback = battleActionCallback;
        this.isInBattleSupportAvailable = isInBattleSupportAvailable;
    }

    @Override
    public void create() {
        batch = new SpriteBatch();
        // BattleScreen takes attack points before defense points, the reverse of this
        // constructor's order.
        gameScreen = new BattleScreen(attackPoints, defensePoints, attackTypeForBackground, enemyText, isInBattleSupportAvailable, battleActionCallback);
    }

    public void update(float delta) {
        gameScreen.update(delta);
    }

    @Override
    public void render() {
        // Updating before drawing means each frame shows the state already advanced by this
        // frame's delta.
        update(Gdx.graphics.getDeltaTime());
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.begin();
        gameScreen.render(batch);
        batch.end();
    }

    @Override
    public void dispose() {
        batch.dispose();
        gameScreen.dispose();
    }
}
