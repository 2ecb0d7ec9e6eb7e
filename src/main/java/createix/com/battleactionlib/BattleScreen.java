/*
 * Runs one timed swipe battle and reports its outcome once through the callback. The constructor
 * picks a background from the attack type name, loads the panel and support icon, works out how
 * many defense points each popped bubble removes, and builds the health bar and the three shared
 * fonts. Each frame, update drives the drag listener, the attack, the start prompt, the score tier
 * and the shake effects, and render then draws them back to front. Remaining points are
 * defensePoints minus popped bubbles times per-bubble points. The report fires when the attack
 * finishes or three seconds after remaining points fall below zero, and the app then exits.
 */
package main.java.createix.com.battleactionlib;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.Timer;

import java.util.Map;

import main.java.createix.com.battleactionlib.callbacks.BattleActionCallback;

public class BattleScreen {
    public static final float IN_BATTLE_WIDTH = 128;
    public static final float IN_BATTLE_HEIGHT =128;
    /**
     * Evaluated when the class is first initialized, so Gdx.graphics must already exist, and the
     * icon keeps the screen size of that moment; a 22-pixel margin sits to its right.
     */
    public static final float IN_BATTLE_X = Gdx.graphics.getWidth()-IN_BATTLE_WIDTH-22;
    public static final float IN_BATTLE_Y = Gdx.graphics.getHeight()*0.85f;

    /**
     * Set by DragListener when the support icon is swiped, and passed along in every finish
     * report.
     */
    public boolean isInBattleSupportUsed =false;
    private final BattleActionCallback battleActionCallback;

    /**
     * Seconds since the last reset, advanced by gameStarterUpdate; startTimer and swipeTime are
     * thresholds on it.
     */
    private float timer;
    private float startTimer=3;
    private float swipeTime=5;

    String successText="";
    /**
     * The success text bobs vertically: textMoveY moves at textMoveSpeed per second in
     * textMoveDirection (+1 or -1) and turns around at plus or minus textMaxMove.
     */
    private float textMoveSpeed=0;
    private float textMaxMove=10;
    private float textMoveY=0;
    private float textMoveDirection=1;

    /**
     * Shake limits set by the score tier; updateBackground draws random offsets within them each
     * frame.
     */
    private float backgroundMaxRotate=0;
    private float backgroundRotate=0;
    private float backgroundScale=1;
    private float backgroundMaxMove=0;
    private float backgroundMove=0;
    private float panelWidth;
    private float panelHeight;

    private HealthBar healthBar=null;

    public boolean isInBattleSupportAvailable =false;
    private int totalAttackPoints;
    private int popPercentage;

    /**
     * Defense points removed per popped bubble, and the points all bubbles together would remove;
     * both are set by calculatBubblePoints.
     */
    private int singleBubblePoints=0;
    private int totalBubblePoints =0;

    /**
     * Ensures the delayed finish timer is scheduled only once.
     */
    private boolean isFinishSequenceStarted;
    /**
     * Stops a second report, whether it would come from update or from the timer task.
     */
    private boolean isExitTriggered=false;

    /**
     * Runs three seconds after points drop below zero: it reports a time-up result unless update
     * already reported, then exits the app.
     */
    private Timer.Task myTimerTask = new Timer.Task() {
        @Override
        public void run() {
            if(!isExitTriggered){
                myTimerTask.cancel();
                sendFinalScore(true);
            }
             isExitTriggered =true;
             Gdx.app.exit();
        }
    };

    Map<AttackType, Integer> attackUnits;


    GlyphLayout layout;
    private String starterString;

    Texture _background;
    TextureRegion background;
    private float backgroundWidth;
    private float backgroundHeight;
    private float backgroundPosX;
    private float backgroundPosY;

    Texture _panel;
    TextureRegion panel;

    Texture _inBattleSupport;
    TextureRegion inBattleSupport;

    Attack attack;
    DragListener listener;

    public static BitmapFont font;
    public static BitmapFont fontLarge;
    public static BitmapFont fontSmall;

    private final int defensePoints;
    private final String enemyText;

    /**
     * attackUnits maps each attack type to its unit count; backgroundTexture must be the name of
     * an AttackType constant.
     */
    public BattleScreen(Map<AttackType, Integer> attackUnits, int defensepoints, String backgroundTexture, String enemyText,boolean isInBattleSupportAvailable,BattleActionCallback battleActionCallback) {
        this.attackUnits=attackUnits;
        this.defensePoints = defensepoints;
        this.enemyText=enemyText;
        this.battleActionCallback = battleActionCallback;
        layout=new GlyphLayout();
        starterString="Get Ready!";

        _background = getTextureBasedOnAttack(backgroundTexture);
        background=new TextureRegion(_background);
        backgroundWidth = Functions.adjustWidth(background.getRegionWidth());
        backgroundHeight = Functions.adjustHeight(background.getRegionHeight());
        backgroundPosX =0;
        backgroundPosY =0;

        _panel = new Texture("button_top_black.png");
        panel=new TextureRegion(_panel);

        _inBattleSupport = new Texture("icon_war1.png");
        inBattleSupport=new TextureRegion(_inBattleSupport);
        this.isInBattleSupportAvailable =isInBattleSupportAvailable;

        attack =new Attack();
        listener =new DragListener(this);
        listener.setBubbles(attack.getBubbles());
        // The support icon only becomes touchable when support is available; otherwise the
        // listener's hit circle stays null.
        if(isInBattleSupportAvailable){
            listener.setInBattleSupport(inBattleSupport);
        }
        calculatBubblePoints(attackUnits);
        float healtBarX=Gdx.graphics.getWidth()/2-250;
        float healthBarY=Gdx.graphics.getHeight()*0.91f;
        healthBar =new HealthBar(healtBarX,healthBarY,defensePoints);

        // The fonts are static and shared by all instances, and the render methods need all three
        // to exist.
        try{
            createFontSmall();
            createMediumFont();
            createLargeFont();
        }catch (Exception error){

        }
    }

    private Texture getTextureBasedOnAttack(String backgroundTexture) {
        // valueOf throws IllegalArgumentException for a name that matches no AttackType constant;
        // a constant without a case below falls back to the infantry image.
        AttackType attackType= AttackType.valueOf(backgroundTexture);
        switch (attackType){
            case ARTILLERY:
                return new Texture("artillery_background.jpg");
            case INFANTRY:
                return new Texture("infantry_background.jpg");
            case ARMOURED:
                return new Texture("armoured_background.jpg");
            case AIR:
                return new Texture("air_background.jpg");
            case NAVAL:
                return new Texture("naval_background.jpg");
        }
        return new Texture("infantry_background.jpg");
    }

    /**
     * Sums unit counts over all types and spreads them over 20 bubbles per type, rounding up.
     * Example: {INFANTRY: 45} gives 45 / 20 = 2.25, so 3 points per bubble and 60 in total;
     * {INFANTRY: 50, AIR: 30} gives 80 / 40 = 2, and 80 in total. An empty map yields 0, so pops
     * remove nothing.
     */
    private void calculatBubblePoints(Map<AttackType, Integer> attackNumbers) {
        int count=0;
        totalAttackPoints=0;
        for (AttackType type:attackNumbers.keySet()
             ) {
            totalAttackPoints+=attackNumbers.get(type);
            count++;
        }

        // Each attack type spawns 20 bubbles
        singleBubblePoints=count==0?0:(int)Math.ceil((float)(totalAttackPoints) / (count*20));
        totalBubblePoints=count*20* singleBubblePoints;

    }
    /**
     * Puts the timer, the attack flags and the prompt back to their starting values so the start
     * sequence can run again.
     */
    private void restart() {
        timer=0;
        attack.isFinished =false;
        attack.isStarted =false;
        starterString ="Get Ready!";
    }

    public void update(float delta) {
        // Once remaining points fall below zero, every later frame runs at half speed, giving a
        // slow-motion finish.
        if(getRemainingDp() <0){
            delta=delta*0.5f;
        }
        listener.update(delta);
        attack.update(delta);
        gameStarterUpdate(delta);
        updateScore();
        updateSuccessText(delta);
        updateBackground();

        // A finished attack reports the regular result once and exits; setting isExitTriggered
        // also keeps the timer task from reporting again.
        if (attack.isFinished) {
            if(!isExitTriggered){
                sendFinalScore(false);
                Gdx.app.exit();
            }
            isExitTriggered =true;
        }

        // Timer.schedule with delay 3 and interval 3 first runs the task three seconds later, and
        // the task itself exits the app.
        if(getRemainingDp()<0 && !isFinishSequenceStarted){
            isFinishSequenceStarted =true;
            Timer.schedule(myTimerTask, 3, 3);
        }



    }

    /**
     * A time-up report is always MAJOR_SUCCESS. Otherwise the health bar, which renderHealthBar
     * feeds the clamped remaining points, decides success (value at or below zero) or failure.
     * popPercentage then picks the grade from three bands: 85 or more, 51 to 84, or 50 and below.
     * A high pop rate gives MAJOR_SUCCESS on success but MINOR_FAILURE on failure, so more pops
     * always mean a better grade.
     */
    private void sendFinalScore(boolean isTimeUp) {
        if(isTimeUp){
            battleActionCallback.onFinishBattle(true, "MAJOR_SUCCESS", isInBattleSupportUsed);
            return;
        }
        if((healthBar.getValue()<= 0)){
            if(popPercentage >=85){
                battleActionCallback.onFinishBattle(true, "MAJOR_SUCCESS", isInBattleSupportUsed);
            }
            else if(popPercentage <85 && popPercentage >50){
                battleActionCallback.onFinishBattle(true, "MEDIUM_SUCCESS", isInBattleSupportUsed);
            }
            else{
                battleActionCallback.onFinishBattle(true, "MINOR_SUCCESS", isInBattleSupportUsed );
            }


        }
        else {
            if(popPercentage >=85){
                battleActionCallback.onFinishBattle(false, "MINOR_FAILURE", isInBattleSupportUsed);
            }
            else if(popPercentage <85 && popPercentage >50){
                battleActionCallback.onFinishBattle(false, "MEDIUM_FAILURE", isInBattleSupportUsed);
            }
            else{
                battleActionCallback.onFinishBattle(false, "MAJOR_FAILURE", isInBattleSupportUsed);
            }
        }
    }

    /**
     * Draw order is back to front: background, panel, bubbles and drag trail, then all text and
     * the optional support icon on top.
     */
    public void render(SpriteBatch sb) {
        renderBackground(sb);
        renderPanel(sb);
        attack.render(sb);
        listener.render(sb);
        renderSuccessText(sb);
        renderHealthBar(sb);
        renderAttackedColonyText(sb);
        renderDefensePointsText(sb);
        renderStarterText(sb);
        if(isInBattleSupportAvailable) {
            renderInBattleSupport(sb);
        }

    }

    private void renderStarterText(SpriteBatch sb) {
        // fontLarge is shared, so it is scaled down only for this draw and reset afterwards; the
        // layout is measured at the reduced scale so the centering matches.
        fontLarge.getData().setScale(0.5f);//Setting the fontsize
        layout.setText(fontLarge,starterString );
        fontLarge.draw(sb,starterString,Gdx.graphics.getWidth()/2- layout.width/2,Gdx.graphics.getHeight()/2);
        fontLarge.getData().setScale(1.0f);
    }

    private void renderInBattleSupport(SpriteBatch sb) {
        sb.draw(inBattleSupport,IN_BATTLE_X,IN_BATTLE_Y,IN_BATTLE_WIDTH,IN_BATTLE_HEIGHT);
    }

    /**
     * timer advances every frame. At startTimer seconds every attack type
     * is started with 20 bubbles. At swipeTime the prompt is cleared and the timer reset.
     */
    private void gameStarterUpdate(float delta) {
        timer +=delta;
        if(timer >= startTimer && !attack.isStarted) {
            starterString="Swipe!";
            for (AttackType type:attackUnits.keySet()
                 ) {
                createAttack(type);
            }
        }
        // After the reset the timer climbs again, so the start branch above fires again three
        // seconds later unless attack.isStarted is true by then.
        if(timer >= swipeTime){
            starterString="";
            timer =0;

        }
    }

    private void createAttack(AttackType type) {
        // Every attack type starts with 20 bubbles, the count calculatBubblePoints assumes.
        attack.startAttack(type,20);
    }

    private void createRandom() {
        // Truncates the random float to choose a case; a value outside 0 to 4 starts no attack.
        int random =(int)Functions.randomFloat(0,5);
        switch(random){
            case 0:
                createAttack(AttackType.AIR);
                break;
            case 1:
                createAttack(AttackType.NAVAL);
                break;
            case 2:
                createAttack(AttackType.INFANTRY);
                break;
            case 3:
                createAttack(AttackType.ARMOURED);
                break;
            case 4:
                createAttack(AttackType.ARTILLERY);
                break;
        }
    }
    private void updateScore() {
        // Skipped until the attack has bubbles, which also avoids dividing by zero; popPercentage
        // keeps its last value meanwhile.
        if(attack.bubbleNumber ==0)return;
        // Integer division truncates: 17 of 40 popped gives 1700 / 40 = 42.
        popPercentage = 100* attack.bubbleDestroyed / attack.bubbleNumber;
        // Tiers run from best to worst, and each sets the text, its bob speed and the background
        // shake; 42 percent lands in GREAT!, with speed 15 × 10 = 150.
        if(popPercentage ==100){
            successText="PERFECT!";
            textMoveSpeed=30*textMaxMove;
            backgroundScale=1.25f;
            backgroundMaxRotate=4;
            backgroundMaxMove=15;
        }
        else if(popPercentage >=70){
            successText="EXCELLENT!";
            textMoveSpeed=20*textMaxMove;
            backgroundScale=1.2f;
            backgroundMaxRotate=3;
            backgroundMaxMove=12;
        }
        else if(popPercentage >=30){
            successText="GREAT!";
            textMoveSpeed=15*textMaxMove;
            backgroundScale=1.15f;
            backgroundMaxRotate=2;
            backgroundMaxMove=6;
        }
        else if(popPercentage >=10){
            successText="NICE";
            textMoveSpeed=10*textMaxMove;
            backgroundScale=1.1f;
            backgroundMaxRotate=1;
            backgroundMaxMove=1;
        }
        else {
            successText="";
            textMoveSpeed=0;
            backgroundScale=1;
            backgroundMaxRotate=0;
            backgroundMaxMove=0;
        }


    }

    private void updateSuccessText(float delta) {
        // Example: speed 200 and delta 0.05 add 10, reaching textMaxMove, so the position is
        // clamped to 10 and the direction flips to -1 for the swing down toward -10. With speed 0
        // the text stays where it last stopped.
        textMoveY +=textMoveSpeed*textMoveDirection*delta;
        if(textMoveY*textMoveDirection >=textMaxMove){
            textMoveY =textMaxMove*textMoveDirection;
            textMoveDirection*=-1;
        }
    }

    private void renderSuccessText(SpriteBatch sb) {
        fontLarge.setColor(Color.WHITE);

        layout.setText(fontLarge, successText);
        float posX=Gdx.graphics.getWidth()/2- layout.width/2;
        float posY=Gdx.graphics.getHeight()*0.65f;
        fontLarge.draw(sb, successText, posX, posY+ textMoveY);

    }

    private void updateBackground() {
        // The same offset shifts both x and y, so the shake moves diagonally; with maxima of 0 the
        // background stays still.
        backgroundMove = Functions.randomFloat(-backgroundMaxMove, backgroundMaxMove);
        backgroundRotate =Functions.randomFloat(-backgroundMaxRotate,backgroundMaxRotate);

    }
    private void renderBackground(SpriteBatch sb) {
        // The origin at half width and half height makes scale and rotation pivot on the
        // background's center.
        sb.draw(background, backgroundPosX + backgroundMove , backgroundPosY + backgroundMove , backgroundWidth / 2, backgroundHeight / 2, backgroundWidth, backgroundHeight, backgroundScale, backgroundScale, backgroundRotate);
    }

    private void renderPanel(SpriteBatch sb) {
        // An 800 by 500 panel, centered horizontally, starting at 83% of screen height behind the
        // header texts.
        sb.draw(panel, Gdx.graphics.getWidth()/2-400, 0.83f * Gdx.graphics.getHeight(), 800, 500);//Draw panel on screen
    }
    private void renderHealthBar(SpriteBatch sb) {
        // Clamped because remaining points go negative once pops exceed the defense;
        // sendFinalScore later checks the bar's value against zero.
        int remainingDp=getRemainingDp();
        if(remainingDp <0){
            remainingDp =0;
        }
        healthBar.setProgressValue(remainingDp);
        healthBar.draw(sb,1);
    }
    private int getRemainingDp(){
        // Example: 100 defense points, 3 points per bubble and 34 pops give 100 - 102 = -2, which
        // triggers the slow motion and the finish timer in update.
        return defensePoints -attack.bubbleDestroyed* singleBubblePoints;
    }

    private void renderAttackedColonyText(SpriteBatch sb) {
        String text=enemyText;
        font.getData().setScale(0.5f);//Setting the fontsize
        layout.setText(font,text);
        font.draw(sb,text,Gdx.graphics.getWidth()/2-layout.width/2,Gdx.graphics.getHeight()*0.98f);
        font.getData().setScale(1.0f);

    }

    private void renderDefensePointsText(SpriteBatch sb) {
        int remainingDp=getRemainingDp();
        if(remainingDp <0){
            remainingDp =0;
        }
        // Reads, for example, "40/100 POINTS", and never shows a negative current value.
        String text=remainingDp +"/"+ defensePoints +" POINTS";
        fontSmall.getData().setScale(1f);//Setting the fontsize
        layout.setText(fontSmall,text);
        fontSmall.draw(sb,text,Gdx.graphics.getWidth()/2-layout.width/2,Gdx.graphics.getHeight()*0.88f);
        fontSmall.getData().setScale(1.0f);
    }


    /**
     * Builds the 100-pixel font used at half scale for the prompt and at full scale for the
     * success text; setMaxTextureSize caps the glyph texture at 2048 pixels.
     */
    private void createLargeFont() {
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("Gotham-Bold.otf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size =100;
        parameter.spaceY =0;
        parameter.genMipMaps = true;
        FreeTypeFontGenerator.setMaxTextureSize(2048);
        fontLarge = generator.generateFont(parameter);
        fontLarge.setUseIntegerPositions(false);
        fontLarge.setColor(Color.WHITE);
        generator.dispose(); // don't forget to dispose to avoid memory leaks!
    }
    /**
     * Builds the 55-pixel font that renderAttackedColonyText draws at half scale.
     */
    private void createMediumFont() {
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("Gotham-Bold.otf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size =55;
        parameter.spaceY =0;
        parameter.genMipMaps = true;
        FreeTypeFontGenerator.setMaxTextureSize(2048);
        font = generator.generateFont(parameter);
        font.setUseIntegerPositions(false);
        font.setColor(Color.WHITE);
        generator.dispose(); // don't forget to dispose to avoid memory leaks!
    }

    /**
     * Builds the 40-pixel font for the points line.
     */
    private void createFontSmall() {
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("Gotham-Bold.otf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size =40;
        parameter.spaceY =0;
        parameter.genMipMaps = true;
        FreeTypeFontGenerator.setMaxTextureSize(2048);
        fontSmall = generator.generateFont(parameter);
        fontSmall.setUseIntegerPositions(false);
        fontSmall.setColor(Color.WHITE);
        generator.dispose(); // don't forget to dispose to avoid memory leaks!
    }

    /**
     * The fonts are static, so disposing them here affects every BattleScreen that shares them;
     * the null checks cover fonts that were never created.
     */
    public void dispose() {
        _background.dispose();
        _panel.dispose();
        _inBattleSupport.dispose();
        if(font!=null) font.dispose();
        if(fontLarge!=null) fontLarge.dispose();
        if(fontSmall!=null) fontSmall.dispose();
        attack.dispose();
        listener.dispose();
    }

}
