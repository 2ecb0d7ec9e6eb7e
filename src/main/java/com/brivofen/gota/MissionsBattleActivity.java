/*
 * Runs a timed mission battle screen on top of the shared, static ArmyManager.army. onCreate goes
 * fullscreen, reads the mission id, builds the attack-unit bar from a snapshot of the army's units
 * and raises the overlay views. It then shows the mission description for five seconds before
 * starting a 90-second countdown. The round ends through showBattleResult, which the countdown,
 * the surrender dialog or checkFinishNoUnitsRunnable call. showBattleResult runs only once and
 * posts resultWaitRunner. That runnable shows the stars and result text, grants victory rewards,
 * subtracts lost units from the army, adds experience and saves the army.
 */
package com.brivofen.gota;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.action.engine.Board;
import com.brivofen.gota.action.engine.BoardCell;
import com.brivofen.gota.action.engine.popup.AnimationPopup;
import com.brivofen.gota.action.landscapes.LandscapeFactory;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.BattleManager;
import com.brivofen.gota.storage.FontsManager;
import com.brivofen.gota.storage.MediaManager;
import com.brivofen.gota.storage.RewardManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.GeneralUtils;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.AttackUnit;
import com.brivofen.gota.vo.server.MapItem;
import com.brivofen.gota.vo.server.Reward;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Battle Missions Activity.
 */
public class MissionsBattleActivity extends AppCompatActivity {

    /**
     * Compared against the resolved mission result string in resultWaitRunner and updateArmyRank
     * to decide whether victory effects and the "(+1)" attack count apply.
     */
    public static final String VICTORY = "Mission Completed";
    public static   final String DEFEAT = "Mission Failed";
    private InterstitialAd mInterstitialAd;

    /**
     * Intent extra key read in onCreate; the value selects the mission passed to
     * ArmyManager.getMissionById.
     */
    public static final String MISSION_ID = "MISSION_ID";

    public static final String RETURN_TO_BASE_TEXT = "Return to Base";

    private Map<String, ArmyItem> enemiesMap = new HashMap<>();
    /**
     * Gates refreshRunner: doRoundAction runs on a tick only while this is true, and both
     * showBattleResult and resultWaitRunner clear it.
     */
    private boolean isRoundRunning = true;
    private boolean runAnimation = true;

    private Thread animationThread;
    private ArrayList<AnimationPopup> animationsPopups;

    private Drawable mapIcon;
    private Drawable targetIcon;
    public Board missionsBoard;
    private int missionId;
    private BoardCell selectedBoardCell;
    private Army mockEnemy = new Army();
    private Handler handler;
    private BoardCell hqBoardCell;
    private AttackUnit selectedAttackUnit;
    private int effectCounter = 0;
    private Map<Object, Object> mapObjectsUnderAttack = new HashMap<>();
    private Button btnStartPause;
    private Button btnAttack;
    private Button btnBattleAction;
    private Button btnReturnHome;
    private TextView tvBattleAction;
    private ImageView selectedImageView;
    private LinearLayout attackUnitsContainer;
    private View llFooter;
    private View inBattleContainer;
    private View starsContainer;
    private View countDownTimerContainer;
    private FrameLayout resultContainer;
    private ProgressBar resorcesProgress;
    private ProgressBar resorcesProgressResult;
    private TextView resourcesValue;
    private TextView resourcesValueResult;
    private TextView tvCountDown;
    private FrameLayout tvBattleActionContainer;

    /**
     * Score ceiling, used as the resources progress maximum and by checkFinishNoUnitsRunnable,
     * which reports a loss only while currentScore is below it.
     */
    private int maxScore = 0;
    private int currentScore = 0;
    /**
     * Unit name to number lost; resultWaitRunner lists each entry and subtracts it from the army.
     */
    Map<String, Integer> destroyedAttackUnits = new HashMap<>();
    BattleManager battleManager = null;
    /**
     * One-shot guard so the result sequence starts once even if several end conditions fire;
     * onDestroy also sets it.
     */
    private boolean isRoundFinished = false;

    private Typeface boldFont;
    private LayoutInflater inflater;
    /**
     * Built once from the army's units before the battle so that rebuilding the unit bar keeps the
     * amounts the battle started with.
     */
    private List<AttackUnit> armyAttackUnitsBeforeStart;

    private CountDownTimer countDownTimer;
    private BattleManager.FINISH_STATE finishState;

    private FirebaseAnalytics mFirebaseAnalytics;
    private View.OnClickListener oclAttackUnitClick;
    private View.OnClickListener oclBtnStartPause;
    private TextView tvResultRank;
    /**
     * Stars earned, 0 to 3. Three stars produce the completed text, and each star is worth 15
     * experience.
     */
    private int finalStarsScore;
    private ImageView rankImage;
    private View.OnClickListener oclBtnBattleAction;
    private View.OnClickListener oclBtnReturnHome;

    private Handler removeOptionsHandler;
    private long triggerTimeRemoveOptions;

    public static int myUnitObjectId = 60;
    public static int targetObjectId = 9001;

    public static final int CLOUD_OBJECT_1 = 8001;
    public static final int CLOUD_OBJECT_2 = 8002;

    private Point cloudObject1CurrertPosition;
    private Point cloudObject2CurrertPosition;
    private boolean isLeft;
    private String wheaterType;

    /**
     * Creates activity and init UI
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, so this comes ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_mission_battle);
        getSupportActionBar().hide();
        inflater = LayoutInflater.from(this);

        // Defaults to -1 when the extra is absent; the same id is later used to look up the
        // mission description, the coin reward and the progress entry.
        missionId = getIntent().getIntExtra(MISSION_ID, -1);

        boldFont = FontsManager.getBoldFont(this);

        // initUI has to run first because locateMissionMapItems calls moveUIToFront, which
        // dereferences the containers that initUI finds.
        initUI();
        locateMissionMapItems();
        playBattleMusic();
        initAdmob();

        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);
    }

    /**
     * Displays the mission description over the board, then hides it after 5000 ms and starts the
     * countdown. The 90-second timer therefore begins about five seconds after the screen opens.
     */
    private void showInstruction() {

        final LinearLayout startInstructionContainer = (LinearLayout) findViewById(R.id.startInstructionContainer);
        final TextView tvStartInstruction = (TextView) findViewById(R.id.tvStartInstruction);
        tvStartInstruction.setTypeface(boldFont);
        tvStartInstruction.setText(ArmyManager.getMissionById(missionId).getDescription());
        startInstructionContainer.setVisibility(View.VISIBLE);
        startInstructionContainer.bringToFront();
        startInstructionContainer.invalidate();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startInstructionContainer.setVisibility(View.GONE);
                tvStartInstruction.setVisibility(View.GONE);
                startCountDownTimer();
            }
        }, 5000);
    }

    /**
     * Creates an interstitial and starts loading it with a default request.
     */
    private void initAdmob() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Resets the star count and scales the resources bar to maxScore; for example, with maxScore
     * 40 a currentScore of 20 fills half the bar.
     */
    private void initBattleScore() {
        finalStarsScore = 0;
        resorcesProgress.setMax(maxScore);

        Log.i("SCORE", "Max Score: " + maxScore);

    }

    /**
     * Ends the round as ALL_UNITS_DESTROYED only when all three conditions hold: no unit rows
     * remain, isNoUnits is set and the score is still short. With maxScore 10 and currentScore 10
     * it does nothing.
     */
    private Runnable checkFinishNoUnitsRunnable = new Runnable() {
        @Override
        public void run() {
            //if there are no units on board
            if (attackUnitsContainer.getChildCount() == 0 && isNoUnits && currentScore < maxScore) {
                showBattleResult(BattleManager.FINISH_STATE.ALL_UNITS_DESTROYED);
            }
        }
    };
    private void startCountDownTimer() {
        tvCountDown = (TextView) findViewById(R.id.tvCountDown);
        tvCountDown.setTypeface(boldFont);
        tvCountDown.setShadowLayer(7, 0, 0, Color.BLACK);
        // 90000 ms counted in 1000 ms steps. onTick refreshes the label about once a second, and
        // onFinish ends the round as TIME_IS_UP unless showBattleResult has already cancelled the
        // timer.
        countDownTimer = new CountDownTimer(90000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                tvCountDown.setText(DateUtils.getCountDownString(millisUntilFinished));

            }

            @Override
            public void onFinish() {

                showBattleResult(BattleManager.FINISH_STATE.TIME_IS_UP);

            }
        }.start();
    }

    private void initUI() {
        createAttackUnitsSelection();
        llFooter = (View) findViewById(R.id.llFooter);
        inBattleContainer = (View) findViewById(R.id.inBattleContainer);
        starsContainer = (View) findViewById(R.id.starsContainer);
        countDownTimerContainer = (View) findViewById(R.id.countDownTimerContainer);
        resultContainer = (FrameLayout) findViewById(R.id.resultContainer);
        tvBattleActionContainer = (FrameLayout) findViewById(R.id.tvBattleActionContainer);
        tvResultRank = (TextView) findViewById(R.id.tvResultRank);
    }

    /**
     * Rebuilds the unit bar from armyAttackUnitsBeforeStart rather than the live army, so later
     * changes to the army do not alter the rows. Units with an amount of zero or less get no row.
     */
    private void createAttackUnitsSelection() {
        attackUnitsContainer = (LinearLayout) findViewById(R.id.attackUnitsContainer);
        attackUnitsContainer.removeAllViews();

        //save original values of attack units before starting the game
        if(armyAttackUnitsBeforeStart == null) {
            // Filled only on the first call; later calls reuse the same list. Each entry is the
            // result of selectiveClone and not the army's own unit object.
            armyAttackUnitsBeforeStart = new ArrayList<>();
            for (AttackUnit au : ArmyManager.army.getAttackUnits()) {
                armyAttackUnitsBeforeStart.add(au.selectiveClone());
            }
        }

        for (AttackUnit au : armyAttackUnitsBeforeStart) {
            if (au.getAmount() <= 0) {
                continue;
            }

            // Inflated without a parent, then added to the container below. The row's tag holds
            // its AttackUnit for whatever reads it from the row.
            View v = inflater.inflate(R.layout.battle_attack_unit, null);
            ImageView selectIcon = (ImageView) v.findViewById(R.id.imageView);
            selectIcon.setImageResource(ImageUtils.getImageByName(au.getName()));
            selectIcon.setContentDescription(au.getName());
            selectIcon.setOnClickListener(oclAttackUnitClick);
            TextView amountView = (TextView) v.findViewById(R.id.amountValue);
            amountView.setText(DateUtils.getCommaSeperatedNumber(au.getAmount()));
            ImageView infoIcon = (ImageView) v.findViewById(R.id.infoIcon);
            infoIcon.setVisibility(View.GONE);
            amountView.setShadowLayer(7, 0, 0, Color.BLACK);
            v.setTag(au);
            attackUnitsContainer.addView(v);
        }
    }

    /**
     * Runs on the main thread after showBattleResult's delay. It stops the round and the music,
     * hides the battle controls, draws the stars and sets the result texts from finishState, then
     * lists and deducts lost units and updates the experience and rank displays.
     */
    private Runnable resultWaitRunner = new Runnable()
    {
        public void run()
        {
            isRoundRunning = false;
            moveUIToFront();
            MediaManager.getInstance().stop();

            TextView tvBattleResult = (TextView) findViewById(R.id.tvBattleResult);
            tvBattleActionContainer.setVisibility(View.GONE);
            attackUnitsContainer.setVisibility(View.GONE);
            tvBattleActionContainer.setVisibility(View.GONE);

            setBattleResultStars(finalStarsScore);

            String missionResult;
            // Only a full three stars counts as completed; for example, 2 stars gives the defeat
            // text.
            if (finalStarsScore == 3) {
                missionResult = getString(R.string.mission_completed);
            } else {
                missionResult = getString(R.string.mission_defeat);
            }

            // TIME_IS_UP depends on the star result. ALL_TARGETS_DESTROYED always applies victory.
            // SURRENDER and MISSION_FAILED_HIT_OUR_FORCES are defeats. Any other state, including
            // ALL_UNITS_DESTROYED, reaches the default branch and sets neither text.
            switch (finishState) {
                case SURRENDER:
                    tvBattleResult.setText(getString(R.string.mission_defeat));
                    tvResultRank.setText(getString(R.string.surrender_text));

                    MediaManager.getInstance().playFx(MissionsBattleActivity.this, MediaManager.FX_FAILURE);
                    break;
                case TIME_IS_UP:
                    tvBattleResult.setText(missionResult);
                    tvResultRank.setText(missionResult.equals(getString(R.string.mission_completed)) ? getString(R.string.great_victory) : getString(R.string.fought_good));
                    if (missionResult.equals(VICTORY)) {
                        MediaManager.getInstance().playFx(MissionsBattleActivity.this, MediaManager.FX_SUCCESS_2);
                        applyVictory();
                    } else {
                        MediaManager.getInstance().playFx(MissionsBattleActivity.this, MediaManager.FX_FAILURE);
                    }
                    break;
                case ALL_TARGETS_DESTROYED:
                    tvBattleResult.setText(getString(R.string.mission_completed));
                    tvResultRank.setText(getString(R.string.flawless_victory));
                    applyVictory();
                    MediaManager.getInstance().playFx(MissionsBattleActivity.this, MediaManager.FX_SUCCESS_2);
                    break;
                case MISSION_FAILED_HIT_OUR_FORCES:
                    tvBattleResult.setText(getString(R.string.mission_defeat));
                    tvResultRank.setText(getString(R.string.hit_friendly_forces));
                    MediaManager.getInstance().playFx(MissionsBattleActivity.this, MediaManager.FX_FAILURE);
                    break;
                default:
                    break;
            }

            resultContainer.setVisibility(View.VISIBLE);
            LinearLayout attackUnitsDestroyedContainer = (LinearLayout) findViewById(R.id.attackUnitsDestroyedContainer);

            // Each lost unit type gets a row with its count and is subtracted from the army in the
            // same pass.
            for (String unitName : destroyedAttackUnits.keySet()) {
                View v = inflater.inflate(R.layout.battle_attack_unit, null);
                ImageView selectIcon = (ImageView) v.findViewById(R.id.imageView);
                selectIcon.setImageResource(ImageUtils.getImageByName(unitName));
                TextView destroyValue = (TextView) v.findViewById(R.id.amountValue);
                destroyValue.setText(DateUtils.getCommaSeperatedNumber(destroyedAttackUnits.get(unitName)));
                ImageView infoIcon = (ImageView) v.findViewById(R.id.infoIcon);
                infoIcon.setVisibility(View.GONE);
                attackUnitsDestroyedContainer.addView(v);
                destroyUnitsFromArmy(unitName, destroyedAttackUnits.get(unitName));
            }

            // Comes after the deductions, so the save inside saveBattleExperiences also persists
            // the reduced unit amounts.
            saveBattleExperiences();
            updateXpBar();
            updateArmyRank(missionResult);

        }
    };

    /**
     * The first call records the finish state, stops the round and the timer, and hides the
     * controls. Any later call returns at once.
     */
    private void showBattleResult(BattleManager.FINISH_STATE finishState) {
        if (isRoundFinished) {
            return;
        }
        isRoundFinished = true;
        this.finishState = finishState;

        isRoundRunning = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        tvBattleActionContainer.setVisibility(View.GONE);
        attackUnitsContainer.setVisibility(View.GONE);

        // The two destruction outcomes wait 3300 ms before the result screen. Every other state is
        // posted with no delay, so it still runs after the current message finishes.
        if(finishState == BattleManager.FINISH_STATE.ALL_TARGETS_DESTROYED || finishState == BattleManager.FINISH_STATE.ALL_UNITS_DESTROYED) {
            new Handler().postDelayed(resultWaitRunner, 3300);
        } else {
            new Handler().postDelayed(resultWaitRunner, 0);
        }
    }

    /**
     * Grants one supply crate and creates the reward list when the army has none. It also adds the
     * mission's coin reward, counts one more successful attack and marks this mission's progress
     * as 100, then saves the army.
     */
    private void applyVictory() {
        List<Reward> rewards = ArmyManager.army.getRewards();
        if (rewards == null) {
            rewards = new ArrayList<>();
        }
        rewards.add(new Reward(RewardManager.REWARD_TYPE.SUPPLY_CRATE, 1));
        ArmyManager.army.setRewards(rewards);
        ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() + ArmyManager.getMissionById(missionId).getBlackCoinsReward());
        ArmyManager.army.setTotalSuccessfullAttacks(ArmyManager.army.getTotalSuccessfullAttacks() + 1);

        //mark battle as finished
        Map<Integer, Integer> missionsProgress = ArmyManager.army.getMissionsProgress();
        missionsProgress.put(missionId, 100);

        ArmyManager.saveArmyOnLocal(this);
    }

    /**
     * Adds 15 experience per star, so 3 stars adds 45, and saves the army, which also stores any
     * unit deductions already made.
     */
    private void saveBattleExperiences() {
        ArmyManager.army.setBattleExperience(ArmyManager.army.getBattleExperience() + (finalStarsScore * 15));
        ArmyManager.saveArmyOnLocal(this);
    }

    /**
     * Recomputes worth first, then passes worth plus stars times 15 as the new value against the
     * current worth. For example, worth 200 with 2 stars compares 230 with 200. The bar shows
     * worth as a percentage of the next level's worth.
     */
    private void updateXpBar() {
        TextView levelView = (TextView) findViewById(R.id.levelValue);
        levelView.setText(String.valueOf(ArmyManager.army.getLevel()));

        ArmyManager.updateWorth(this);
        TextView worthView = (TextView) findViewById(R.id.worthValue);
        TextView worthViewChange = (TextView) findViewById(R.id.worthValueChange);

        worthView.setText(String.valueOf(ArmyManager.army.getWorth()) + " xp ");
        long nowWorth = ArmyManager.army.getWorth();
        nowWorth += finalStarsScore * 15;
        GeneralUtils.updateChange(nowWorth, ArmyManager.army.getWorth(), worthViewChange, false, true);

        int p = MathUtils.getPercentage(ArmyManager.army.getWorth(), ArmyManager.getNextLevelWorth());
        ProgressBar rankProgress = (ProgressBar) findViewById(R.id.rankProgress);
        rankProgress.setMax(100);
        rankProgress.setProgress(p);
    }

    /**
     * Shows the successful-attack total, adding "(+1)" when the result equals VICTORY. The bar
     * shows progress toward the next aggressive rank as a percentage.
     */
    private void updateArmyRank(String missionResult) {
        TextView rankView = (TextView) findViewById(R.id.attacksValue);
        if(missionResult.equals(VICTORY)) {
            rankView.setText(String.valueOf(ArmyManager.army.getTotalSuccessfullAttacks()) + " (+1)");
        } else {
            rankView.setText(String.valueOf(ArmyManager.army.getTotalSuccessfullAttacks()));
        }
        int p = MathUtils.getPercentage(ArmyManager.army.getTotalSuccessfullAttacks(), ArmyManager.getNextAggressiveRankAttacks());
        ((ImageView) findViewById(R.id.armyRankNow)).setImageResource(ArmyManager.getImageForArmyRank(null));
        ((ImageView) findViewById(R.id.armyRankNext)).setImageResource(ArmyManager.getImageForArmyRank(ArmyManager.army.getAggressiveRank() + 1));
        ProgressBar armyRankProgress = (ProgressBar) findViewById(R.id.armyRankProgress);
        armyRankProgress.setMax(100);
        armyRankProgress.setProgress(p);
    }

    /**
     * Subtracts from the first army unit whose name matches, then stops searching. The amount is
     * clamped at zero, so 5 units with 8 destroyed leaves 0. A name with no match changes nothing.
     */
    private void destroyUnitsFromArmy(String unitName, int destroyAmount) {
        for(AttackUnit au : ArmyManager.army.getAttackUnits()) {
            if(!au.getName().equals(unitName)) {
                continue;
            }
            au.setAmount(au.getAmount() - destroyAmount);
            if(au.getAmount() < 0) { //negative numbers prevention
                au.setAmount(0);
            }
            break;
        }
    }

    /**
     * A non-null handler means the loop is already running, so repeated calls cannot start a
     * second loop. The first tick comes after 100 ms.
     */
    public void doRefreshTimer() {
        if (handler != null) {
            return;
        }
        handler = new Handler();
        handler.postDelayed(refreshRunner, 100);
    }

    /**
     * Brings the UI to front and shows the mission instruction.
     */
    private void locateMissionMapItems() {
        moveUIToFront();
        showInstruction();
    }

    private void putMapItemsOnMap(List<MapItem> mapItems) {
        for (MapItem mi : mapItems) {
            Integer image = ImageUtils.getImageByName(mi.getName() + " small");
            Integer animation = ImageUtils.getImageByName(mi.getName() + " small_anim");

            Point imageCorrection = null;
            if(animation != null) {
                imageCorrection = ImageUtils.getAnimationCorrection(mi.getName() + " small_anim");

                if(imageCorrection == null) {
                    imageCorrection = new Point(0,0);
                }
            }

            if (image == null) {
                continue;
            }

            Drawable mapIcon = this.getResources().getDrawable(image).getConstantState().newDrawable().mutate();
            if(animation != null) {
                mapIcon.setAlpha(0);    //hide image if animation exists
            } else {
                //scale image only if no animation present
                ImageUtils.LongPoint sizeCorrection = ImageUtils.getSizeCorrection(mi.getName() + " small");
                if (sizeCorrection != null) {
                    ImageUtils.scaleImage(mapIcon, Integer.parseInt(sizeCorrection.x.toString()), Integer.parseInt(sizeCorrection.y.toString()), this);
                } else {
                    ImageUtils.scaleImage(mapIcon, 160, 160, this);
                }
            }

            missionsBoard.getCell(mi.getLocation().x, mi.getLocation().y);

            if(mi.getName().equals("Head Quarters")) {
                hqBoardCell = missionsBoard.getCell(mi.getLocation().x, mi.getLocation().y);
            }

        }

        initBattleScore();
        doRefreshTimer();

        moveUIToFront();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Setting isRoundFinished makes any later showBattleResult call return early. The countdown
     * and the refresh loop are stopped so neither calls back into the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        isRoundFinished = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (handler != null) {
            handler.removeCallbacks(refreshRunner);
        }
        super.onDestroy();
    }

    /**
     * Each bringToFront places that view above its siblings, so the order here sets the stacking:
     * tvBattleActionContainer ends on top, with resultContainer just beneath it.
     */
    private void moveUIToFront() {
        llFooter.bringToFront();
        llFooter.invalidate();
        inBattleContainer.bringToFront();
        inBattleContainer.invalidate();
        starsContainer.bringToFront();
        starsContainer.invalidate();
        countDownTimerContainer.bringToFront();
        countDownTimerContainer.invalidate();
        resultContainer.bringToFront();
        resultContainer.invalidate();
        tvBattleActionContainer.bringToFront();
        tvBattleActionContainer.invalidate();
    }

    /**
     * Battle loop
     */
    private Runnable refreshRunner = new Runnable() {

        // Reschedules itself every 100 ms whether or not the round is running, so the loop
        // continues after the round ends until onDestroy removes it. It relies on the handler
        // field, so it has to be started through doRefreshTimer.
        @Override
        public void run() {
            if(isRoundRunning) {
                doRoundAction();
            }
            handler.postDelayed(this, 100); // set time here to refresh canvas
        }
    };

    private void playBattleMusic() {
    }

    private void doRoundAction() {

    }

    /**
     * Starts false; in this file it is read only by checkFinishNoUnitsRunnable.
     */
    private boolean isNoUnits = false;

    /**
     * Lights stars cumulatively. For example, 2 lights the first two and leaves the third as the
     * layout set it, while 0 explicitly darkens all three.
     */
    private void setBattleResultStars(int stars) {
        final ImageView ivStarResult1 = (ImageView) findViewById(R.id.ivStarResult1);
        final ImageView ivStarResult2 = (ImageView) findViewById(R.id.ivStarResult2);
        final ImageView ivStarResult3 = (ImageView) findViewById(R.id.ivStarResult3);

        if (stars >= 1) {
            ivStarResult1.setImageResource(R.drawable.star);
        }

        if (stars >= 2) {
            ivStarResult2.setImageResource(R.drawable.star);
        }

        if (stars >= 3) {
            ivStarResult3.setImageResource(R.drawable.star);
        }

        if (stars == 0) {
            ivStarResult1.setImageResource(R.drawable.star_dark);
            ivStarResult2.setImageResource(R.drawable.star_dark);
            ivStarResult3.setImageResource(R.drawable.star_dark);
        }
    }

    private void initBoard() {
        missionsBoard = new Board(3500, 1800, 100, LandscapeFactory.ISLAND_SURFACE, this);
    }

    /**
     * Does not call super, so Back never closes the screen directly. "Yes" ends the round as
     * SURRENDER and "No" just dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.quit_battle_title))
                .setMessage(getString(R.string.quit_battle_body))
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showBattleResult(BattleManager.FINISH_STATE.SURRENDER);
                    }
                }).create().show();
    }

}
