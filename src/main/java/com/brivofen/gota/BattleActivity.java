/*
 * Shows the outcome of a battle whose result arrives already decided in the launching intent, and
 * applies that outcome's gains and losses to the player's army. onCreate reads the result name,
 * the amounts of units sent and the battle kind from the intent. It then either settles a pirate
 * battle locally or reports an attack on another army to the remote attack service and continues
 * in its callback. Both successful paths run showResults, which fills the result panel and updates
 * unit counts, gold, natural resources and the success count, and then saveBattleExperiences,
 * which reads the star score showResults left behind. Army data is shared through ArmyManager's
 * static fields and persisted with ArmyManager.saveArmyOnLocal.
 */
package com.brivofen.gota;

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
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.action.engine.BoardCell;
import com.brivofen.gota.action.engine.popup.AnimationPopup;
import com.brivofen.gota.action.engine.popup.TextPopup;
import com.brivofen.gota.adapters.DestroyedItemsAdapter;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ActionsLogManager;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.FontsManager;
import com.brivofen.gota.storage.LocalStorageManager;
import com.brivofen.gota.storage.MediaManager;
import com.brivofen.gota.storage.MilitaryTechManager;
import com.brivofen.gota.storage.MissionsManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.utils.AnimationTool;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.client.ActionLog;
import com.brivofen.gota.vo.client.ActionResult;
import com.brivofen.gota.vo.client.Pirate;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.Attack;
import com.brivofen.gota.vo.server.AttackUnit;
import com.brivofen.gota.vo.server.NaturalResource;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import main.java.createix.com.battleactionlib.AttackType;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Keeps view references and battle state in fields. Several are written by one step of the result
 * flow and read by a later one, so the call order in attack, showResults and saveBattleExperiences
 * matters.
 */
public class BattleActivity extends AppCompatActivity {

    private static final String SCREEN_NAME = "Battle";
    /**
     * Intent extra key for the serialized Pirate read in onCreate; like the other public String
     * keys here, it must match what the launching code puts in the intent.
     */
    public static String PIRATE = "PIRATE";
    public static String ENEMY_ATTACK_RESULT = "ENEMY_ATTACK_RESULT";
    /**
     * Compared in updateArmyRank with the text of the victory string resource, so the +1 rank
     * label appears only when that resource reads exactly this.
     */
    public static final String VICTORY = "Victory";
    public static final String DEFEAT = "Defeat";
    public static final String SURRENDER_TEXT = "SURRENDER";
    private LinearLayout attackUnitsContainer;
    private View inBattleContainer;
    private View llFooter;
    private TextView tvBattleResult;
    private FrameLayout tvBattleActionContainer;
    private TextView tvGoldEarned;
    private TextView tvInstruction;
    private ProgressBar rankProgress;
    private ImageView rankImage;
    private Button btnStartPause;
    private Button btnAttack;
    private Typeface boldFont;
    private TextView tvBattleAction;
    private Thread animationThread;
    private ProgressBar resorcesProgress;
    private TextView resourcesValue;

    private Map<String, ArmyItem> enemiesMap = new HashMap<>();

    private boolean isRoundRunning = true;
    private Handler handler;
    private AttackUnit selectedAttackUnit;
    private BoardCell selectedBoardCell;
    private View.OnClickListener oclAttackUnitClick;
    private View.OnClickListener oclBtnStartPause;
    private ImageView selectedImageView;
    private boolean runAnimation = true;
    private BoardCell hqBoardCell;
    private View.OnClickListener oclBtnReturnHome;
    private View.OnClickListener oclTvBattleAction;
    private View ivItem1Container;
    private View ivItem2Container;
    private View ivItem3Container;
    private List<AttackUnit> armyAttackUnitsBeforeStart;
    private Army mockEnemy = new Army();
    private Map<Object,Object> mapObjectsUnderAttack = new HashMap<>();
    private Drawable mapIcon;
    private Drawable targetIcon;
    private TextPopup mapObjectInfoPopup;
    private ArrayList<AnimationPopup> animationsPopups;
    private Animation step1Animation;
    private boolean isLeft;
    /**
     * Maps each unit name to the amount sent into battle, read from the "attackAmounts" extra;
     * showResults iterates it without a null check, so the extra must be present.
     */
    private Map<String, Integer> attackAmounts;
    /**
     * Set by showBattleResult just before showResults switches on it.
     */
    private Attack.AttackResult attackResult;
    private boolean isNoUnits = false;
    private int maxScore = 0;
    private int goldEarned = 0;
    private FrameLayout resultContainer;
    private View starsContainer;
    private View containerLayout;
    private CountDownTimer countDownTimer;
    private View countDownTimerContainer;
    /**
     * Stars from 0 to 3 chosen in showResults. saveBattleExperiences and updateXpBar both turn it
     * into experience as stars times 15, so it must be set before either runs.
     */
    private int finalStarsScore;
    private TextView tvResultRank;
    /**
     * Becomes true only inside showResults when lastAttack is non-null and of type 101, which lets
     * applyVictory read lastAttack's units without a null check.
     */
    private boolean isStealNaturalResources = false;
    private boolean isAttackPirate;
    private Pirate pirate;
    private boolean pirateAttackResult;
    /**
     * Name of an Attack.AttackResult constant; each valueOf call on it throws if the extra is
     * missing or names no constant.
     */
    private String enemyAttackResult;
    public static String ENEMY_ATTACK_IS_SUCCESS = "ENEMY_ATTACK_IS_SUCCESS";
    public static String ENEMY_ATTACK_MY_TOTAL_UNITS = "ENEMY_ATTACK_MY_TOTAL_UNITS";
    private boolean enemyAttackIsSuccess;
    /**
     * Maps each unit name to the count destroyed. showResults lists each entry and removes it from
     * the army, and the log line reports how many distinct names it holds.
     */
    Map<String, Integer> destroyedAttackUnits = new HashMap<>();
    private boolean isRoundFinished = false;
    private ListView destroyedListView;
    public static String IS_PIRATE = "IS_PIRATE";
    private InterstitialAd mInterstitialAd;
    private String attackTypeForBackground;
    private Boolean isImpersonateActive;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * FX id returned by playFx, kept so showResults can stop the sound; stays -1 until
     * playBattleSound runs.
     */
    private int warSounds = -1;
    private Button btnReturnHome;
    public static int myUnitObjectId = 60;
    public static int targetObjectId = 9001;


    /**
     * Reposts itself on the handler after each run, so once posted it repeats every second;
     * nothing in this class removes it.
     */
    private Runnable refreshRunner = new Runnable() {
        @Override
        public void run() {

            if (isRoundRunning) {

            }
             handler.postDelayed(this, 1000);

        }
    };
    private LayoutInflater inflater;
    FrameLayout tutorialContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //All flags should be setted BEFORE you call the setContentView() method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_battle);
        getSupportActionBar().hide();


        isAttackPirate = getIntent().getBooleanExtra(IS_PIRATE, false);
        pirate = (Pirate) getIntent().getSerializableExtra(PIRATE);
        enemyAttackResult = getIntent().getStringExtra(ENEMY_ATTACK_RESULT);
        // The cast is unchecked, so a map holding other value types would only fail when
        // showResults reads its values.
        attackAmounts = (Map<String, Integer>) getIntent().getSerializableExtra("attackAmounts");
        enemyAttackIsSuccess = getIntent().getBooleanExtra(ENEMY_ATTACK_IS_SUCCESS, false);
        attackTypeForBackground = getIntent().getStringExtra("attackTypeForBackground");
        // getBooleanExtra returns a primitive that is boxed here, so isImpersonateActive is never
        // null after this line.
        isImpersonateActive = getIntent().getBooleanExtra("impersonateActive", false);


        inflater = LayoutInflater.from(this);
        boldFont = FontsManager.getBoldFont(this);

        // The UI must exist before attack runs, because both attack paths end up touching
        // resultContainer and other views found in initUI.
        initUI();
        initAdmob();
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);

        // Starts the pirate or enemy result flow; for an enemy, the results appear only after the
        // network callback returns.
        attack();

        MediaManager.getInstance().stop();
    }

    /**
     * Chooses the flow from the IS_PIRATE extra, which defaults to false, so an intent without it
     * is treated as an attack on another army.
     */
    private void attack() {
        if (isAttackPirate) {
            attackPirate();
        }
        else {
            attackEnemy();
        }

    }

    private void playBattleSound() {
        warSounds = MediaManager.getInstance().playFx(this, MediaManager.FX_WAR_SOUNDS);


    }

    private void attackPirate() {
        // A pirate battle has no attack on an army, so the last one's loot is not read again.
        ArmyManager.lastAttack = null;
        // The pirate result comes straight from the intent; no network call is made.
        showBattleResult(Attack.AttackResult.valueOf(enemyAttackResult));
        // Runs after showBattleResult because it reads finalStarsScore, which showResults sets.
        saveBattleExperiences();

        if (enemyAttackIsSuccess) {
            // Raises military deterrence by one and caps it at 10, so a stored 9 becomes 10 and a
            // stored 10 stays 10.
            int changedMilitaryDeterrence = LocalStorageManager.getValue(ArmyManager.MILITARY_DETERRENCE) + 1;
            if (changedMilitaryDeterrence > 10) {
                changedMilitaryDeterrence = 10;
            }

            MissionsManager.markPirateAsDefeated(pirate);
            TutorialManager.saveOnLocal(this);
            // The new value is written after the pirate and tutorial state are saved, and then the
            // numbers storage is persisted separately.
            LocalStorageManager.setValue(ArmyManager.MILITARY_DETERRENCE, changedMilitaryDeterrence);
            LocalStorageManager.saveNumbersStorageOnLocal(this);
            ArmyManager.showActionResultsToast(this, new ActionResult(null, null, null, 1L, null, false));

        }
    }

    private void attackEnemy() {
        // The attack is sent under the player's own army id unless impersonation was requested and
        // MilitaryTechManager has an army to impersonate.
        String attackerId = ArmyManager.army.getId();
        if (isImpersonateActive && MilitaryTechManager.impersonateAs != null) {
            attackerId = MilitaryTechManager.impersonateAs.getId();
        }

        // Reports the target army, the attacker, the selected attack type and the result decided
        // on the client; the screen shows nothing until a callback arrives.
        RemoteService.getInstance().getAttackServiceApi().attackArmyV3(ArmyManager.selectedArmyToAttack.getId(), attackerId,
                ArmyManager.selectedAttack.getType(),
                enemyAttackResult, new retrofit.Callback<Attack>() {
                    @Override
                    public void success(Attack attack, Response response) {
                        // Stored in the shared ArmyManager field so showResults and applyVictory
                        // can read the returned units.
                        ArmyManager.lastAttack = attack;
                        // The result from the intent replaces whatever result the returned attack
                        // carried.
                        ArmyManager.lastAttack.setAttackResult(Attack.AttackResult.valueOf(enemyAttackResult));

                        showBattleResult(Attack.AttackResult.valueOf(enemyAttackResult));
                        saveBattleExperiences();
                        // Only a reported attack uses up one of the day's attacks; the failure
                        // path leaves the count alone.
                        updateDailyRemainingAttacks();
                    }


                    @Override
                    public void failure(RetrofitError error) {
                        Log.i("BattleMap", "attack failed! " + error.getMessage());
                        // showResults has not run on this path, so finalStarsScore is still 0 and
                        // no experience is added.
                        saveBattleExperiences();
                        // Reveals the result panel as laid out, without the values showResults
                        // would fill in.
                        resultContainer.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Decrements the stored count and persists it only when it is positive, so 3 becomes 2 while 0
     * stays 0 and never goes negative.
     */
    private void updateDailyRemainingAttacks() {
        int dailyAttacksRemaining = LocalStorageManager.getValue(LocalStorageManager.DAILY_ATTACKS_REMAINING);
        if (dailyAttacksRemaining > 0) {
            LocalStorageManager.setValue(LocalStorageManager.DAILY_ATTACKS_REMAINING, --dailyAttacksRemaining);
            LocalStorageManager.saveNumbersStorageOnLocal(this);
        }

    }


    public void doRefreshTimer() {
        // The handler check makes repeated calls start the refresh loop only once; the first run
        // happens one second after the call.
        if (handler != null) return;
        handler = new Handler();

        //Start the timer
        handler.postDelayed(refreshRunner, 1000);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initAdmob() {
        // Creates an interstitial ad and starts loading it with a default request.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }


    private void initUI() {
        // Listeners are built first because btnReturnHome takes oclBtnReturnHome below, which
        // would still be null otherwise.
        initListeners();

        llFooter = findViewById(R.id.llFooter);
        inBattleContainer = findViewById(R.id.inBattleContainer);
        starsContainer = findViewById(R.id.starsContainer);

        btnReturnHome = (Button) findViewById(R.id.btnReturnHome);
        btnReturnHome.setOnClickListener(oclBtnReturnHome);
        tvBattleResult = (TextView) findViewById(R.id.tvBattleResult);
        destroyedListView = (ListView) findViewById(R.id.destroyedListView);

        resultContainer = (FrameLayout) findViewById(R.id.resultContainer);


        tvResultRank = (TextView) findViewById(R.id.tvResultRank);
        // These typefaces are read straight from the assets folder rather than through
        // FontsManager.
        Typeface tfLight = Typeface.createFromAsset(getAssets(), "GothamBlack.otf");
        tvBattleResult.setTypeface(tfLight);

        tfLight = Typeface.createFromAsset(getAssets(), "Gotham-Medium.otf");
        tvResultRank.setTypeface(tfLight);


        containerLayout = findViewById(R.id.containerLayout);
        // The background follows the attack type extra; see getResourceBaseOnAttackType.
        containerLayout.setBackgroundResource(getResourceBaseOnAttackType(attackTypeForBackground));

        // Hidden until a result is known; showResults fades it in, and the failed-request path
        // shows it directly.
        resultContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Maps each listed AttackType to its background drawable. The extra must name an AttackType
     * constant, since Enum.valueOf throws for null or unknown names.
     */
    private int getResourceBaseOnAttackType(String attackTypeForBackground) {
        AttackType type = AttackType.valueOf(attackTypeForBackground);
        switch (type) {
            case INFANTRY:
                return R.drawable.infantry_background;

            case AIR:
                return R.drawable.air_background;

            case NAVAL:
                return R.drawable.naval_background;

            case ARTILLERY:
                return R.drawable.artillery_background;

            case ARMOURED:
                return R.drawable.armoured_background;
        }
        // Any AttackType constant not listed in the switch gets the infantry background.
        return R.drawable.infantry_background;
    }


    private void initListeners() {
        oclBtnReturnHome = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the army before closing so unit and resource changes made on this screen
                // are persisted.
                ArmyManager.saveArmyOnLocal(BattleActivity.this);
                finish();
            }
        };
        rankProgress = (ProgressBar) findViewById(R.id.rankProgress);
    }

    /**
     * Runs once per battle, from showBattleResult. It settles gold, stars, own losses and
     * destroyed units, then updates each label of the result panel and persists the army.
     */
    private void showResults() {

        // Stops the war sound started by playBattleSound; warSounds is -1 if none was played.
        MediaManager.getInstance().stopFx(warSounds);

        resultContainer.setVisibility(View.VISIBLE);
        AnimationTool.fadeIn(resultContainer, 1000, 1);

        Map<String, Long> units = null;
        // For pirate battles lastAttack was cleared, so units stays null and no gold or natural
        // resources are taken.
        if (ArmyManager.lastAttack != null) {
            units = ArmyManager.lastAttack.getUnits();
            // attack type 101 steals natural resources
            isStealNaturalResources = ArmyManager.lastAttack.getType() == 101;
        }

        TextView tvEnemyUnitsDestroyed = (TextView) findViewById(R.id.tvEnemyUnitsDestroyed);
        // Reset before summing, so the total starts from the looted Resources only.
        goldEarned = 0;
        if (units != null) {
            // Map keys are unique, so at most one entry matches and goldEarned becomes the
            // Resources amount; for example, 500 loot gives 500 before any victory bonus.
            for (Map.Entry<String, Long> entry : units.entrySet()) {
                if (entry.getKey().equals("Resources")) {
                    goldEarned += entry.getValue();
                }
            }
        }

        // attack type 10 steals gold
        if (ArmyManager.lastAttack != null && ArmyManager.lastAttack.getType() == 10) {
            tvEnemyUnitsDestroyed.setText("GOLD STOLEN");
        }

        // Checked after the gold label, so for a natural-resource attack this text is the one
        // shown.
        if (isStealNaturalResources) {
            tvEnemyUnitsDestroyed.setText("NATURAL RESOURCES STOLEN");
        }

        String message = null;
        int myMessagePercentage = 0;
        // Each case sets the stars, the victory or defeat text and the random percentage of the
        // sent units that the player loses; worse outcomes draw from higher ranges, and FAILURE
        // shares the MAJOR_FAILURE case.
        switch (attackResult) {
            case FAILURE:
            case MAJOR_FAILURE:
                finalStarsScore = 0;
                message = getString(R.string.defeat);
                myMessagePercentage = MathUtils.getRandom(7, 10);
                tvBattleResult.setText("MAJOR FAILURE");
                MediaManager.getInstance().playFx(this, MediaManager.FX_FAILURE);
                break;
            case MEDIUM_FAILURE:
                finalStarsScore = 0;
                message = getString(R.string.defeat);
                myMessagePercentage = MathUtils.getRandom(3, 7);
                tvBattleResult.setText("MEDIUM FAILURE");
                MediaManager.getInstance().playFx(this, MediaManager.FX_FAILURE);
                break;
            case MINOR_FAILURE:
                finalStarsScore = 0;
                message = getString(R.string.defeat);
                myMessagePercentage = MathUtils.getRandom(1, 3);
                tvBattleResult.setText("MINOR FAILURE");
                MediaManager.getInstance().playFx(this, MediaManager.FX_FAILURE);
                break;
            case MAJOR_SUCCESS:
                finalStarsScore = 3;
                message = getString(R.string.victory);
                myMessagePercentage = MathUtils.getRandom(1, 3);
                goldEarned += 100; //bonus for winning
                tvBattleResult.setText("MAJOR SUCCESS");
                MediaManager.getInstance().playFx(this, MediaManager.FX_SUCCESS_2);
                // Called after the bonus is added, so the army's resources grow by loot plus
                // bonus: 500 loot on MAJOR_SUCCESS gives 600.
                applyVictory();
                break;
            case MEDIUM_SUCCESS:
                finalStarsScore = 2;
                message = getString(R.string.victory);
                myMessagePercentage = MathUtils.getRandom(3, 7);
                goldEarned += 75; //bonus for winning
                tvBattleResult.setText("MEDIUM SUCCESS");
                MediaManager.getInstance().playFx(this, MediaManager.FX_SUCCESS_2);
                applyVictory();
                break;
            case MINOR_SUCCESS:
                finalStarsScore = 1;
                message = getString(R.string.victory);
                myMessagePercentage = MathUtils.getRandom(7, 10);
                goldEarned += 50; //bonus for winning
                tvBattleResult.setText("MINOR SUCCESS");
                MediaManager.getInstance().playFx(this, MediaManager.FX_SUCCESS_2);
                applyVictory();
                break;

        }

        // Lights stars for the score computed above; a score of 0 turns all three dark.
        setBattleResultStars(finalStarsScore);
        // The unit count in the log is the number of distinct destroyed unit names, not their
        // total.
        String logDescription = attackResult + ". units destroyed:  " + destroyedAttackUnits.size() + ", score: " + goldEarned + "/" + maxScore;

        ActionLog actionLog = new ActionLog(new Date().getTime(),
                "Battle", "battle_result", logDescription);
        // Adds a battle_result entry with the current time to the local actions log.
        ActionsLogManager.addActionLog(actionLog, this);


        ListView destroyedList = (ListView) findViewById(R.id.destroyedListView);

        // The list is hidden for pirate battles, which have no attack record to list.
        destroyedList.setVisibility(isAttackPirate ? View.GONE : View.VISIBLE);

        if (ArmyManager.lastAttack != null) {
            // The copy keeps the source map's iteration order and gives the adapter its own map
            // rather than lastAttack's.
            DestroyedItemsAdapter adapter = new DestroyedItemsAdapter(this, new LinkedHashMap<String, Long>(ArmyManager.lastAttack.getUnits()));
            destroyedList.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            LinearLayout destroyedUnitsContainer = (LinearLayout) findViewById(R.id.attackUnitsDestroyedContainer);
            for (String unit : destroyedAttackUnits.keySet()) {
                // One row per destroyed unit type, showing its image and its comma-separated
                // count, with the info icon hidden.
                View attackUnit = inflater.inflate(R.layout.battle_attack_unit, null);
                ((ImageView) attackUnit.findViewById(R.id.imageView)).setImageResource(ImageUtils.getImageByName(unit));
                ((TextView) attackUnit.findViewById(R.id.amountValue)).setText(DateUtils.getCommaSeperatedNumber(destroyedAttackUnits.get(unit)));
                ((ImageView) attackUnit.findViewById(R.id.infoIcon)).setVisibility(View.GONE);
                destroyedUnitsContainer.addView(attackUnit);
                // Each listed unit is also removed from the player's army, clamped at zero.
                destroyUnitsFromArmy(unit, destroyedAttackUnits.get(unit));

            }
        }



        // Total of the player's own units lost, shown later by updateMyUnitsLost.
        long totalDestroyed = 0;

        for (Map.Entry<String, Integer> entry : attackAmounts.entrySet()) {
            AttackUnit attackUnit = ArmyManager.getAttackUnitByName(entry.getKey());
            // myMessagePercentage is a whole percent, so 8 becomes 0.08 before MathUtils computes
            // myAmount, which is then counted and removed as the units lost.
            long myAmount = MathUtils.substractPrecentage(entry.getValue(), (float) myMessagePercentage / 100);
            totalDestroyed += myAmount;

            // special units lose exactly one, and count as one lost unit
            if (ArmyManager.isSpecialAttackUnit(attackUnit)) {
                attackUnit.setAmount(attackUnit.getAmount() - 1);
                // Together with the line above, this nets exactly one: with myAmount 4, the total
                // rises by 4 and then by -3.
                totalDestroyed += 1 - myAmount;
            }
            else {
                // Ordinary units lose myAmount, narrowed to int for setAmount.
                attackUnit.setAmount((int) (attackUnit.getAmount() - myAmount));
            }

        }

        // Persists the unit losses before the labels and toast are updated.
        ArmyManager.saveArmyOnLocal(this);
        updateEarnedGold();
        int xp = updateXpBar();
        updateArmyRank(message);
        updateMyUnitsLost(totalDestroyed);
        // A defeat gives 0 XP, so it shows a toast only if loot was recorded.
        if (goldEarned > 0 || xp > 0) {
            ArmyManager.showActionResultsToast(this, new ActionResult(Long.valueOf(goldEarned), 0L, null, null, Long.valueOf(xp), true));
        }
    }

    /**
     * Stores the result first because showResults switches on the attackResult field.
     */
    private void showBattleResult(Attack.AttackResult attackResult) {
        this.attackResult = attackResult;
        showResults();
    }

    private void updateEarnedGold() {
        tvGoldEarned = (TextView) findViewById(R.id.tvGoldEarned);

        String text = "0";
        // Only a positive amount gets a plus sign; 0 or less shows "0".
        if (goldEarned > 0) {
            text = "+" + goldEarned;
        }
        tvGoldEarned.setText(text);
    }

    /**
     * Writes into the tvResultRank view, choosing the singular text for exactly one unit.
     */
    private void updateMyUnitsLost(long totalDestroyed) {
        TextView tvResultRank = (TextView) findViewById(R.id.tvResultRank);
        if (totalDestroyed == 0) {
            tvResultRank.setText("None of your units lost in battle!");
        }
        else if (totalDestroyed == 1) {
            tvResultRank.setText("1 of your units lost in battle!");
        }
        else {
            tvResultRank.setText(totalDestroyed + " of your units lost in battle!");
        }

    }



    /**
     * Runs only from the success cases of showResults, after goldEarned includes the bonus; it
     * counts the win and credits the loot to the army.
     */
    private void applyVictory() {
        ArmyManager.army.setTotalSuccessfullAttacks(ArmyManager.army.getTotalSuccessfullAttacks() + 1);
        ArmyManager.army.setResources(ArmyManager.army.getResources() + goldEarned);

        Map<String, Long> all = null;
        if (ArmyManager.lastAttack != null) {
            all = ArmyManager.lastAttack.getUnits();
        }

        // all is non-null here because the flag is set only when lastAttack exists. Each army
        // natural resource whose key "natural-resource_" plus its name is in the loot map gets
        // that amount added; resources absent from the map are unchanged.
        if (isStealNaturalResources) {
            for (NaturalResource nr : ArmyManager.army.getNaturalResources()) {
                String key = "natural-resource_" + nr.getName();
                if (all.containsKey(key)) {
                    long amount = all.get(key);
                    nr.setAmount(nr.getAmount() + amount);
                }
            }
        }

        ArmyManager.saveArmyOnLocal(this);
    }

    private void saveBattleExperiences() {
        int score = finalStarsScore;
        // Experience is 15 per star, so a MEDIUM_SUCCESS with 2 stars adds 30 and any failure adds
        // nothing.
        int xp = score * 15;

        ArmyManager.army.setBattleExperience(ArmyManager.army.getBattleExperience() + xp);
        ArmyManager.saveArmyOnLocal(this);
    }

    /**
     * Shows "+1" only when the text equals VICTORY exactly; any other text, including the defeat
     * string, shows "0".
     */
    private void updateArmyRank(String result) {
        TextView tvArmyRank = (TextView) findViewById(R.id.tvArmyRank);

        if (result.equals(VICTORY)) {
            tvArmyRank.setText("+" + 1);
        }
        else {
            tvArmyRank.setText("0");
        }


    }


    /**
     * Recomputes the same 15 XP per star that saveBattleExperiences stores, and returns it for the
     * toast; 0 stars shows "+0".
     */
    private int updateXpBar() {
        TextView tvXpGained = (TextView) findViewById(R.id.tvXpGained);
        tvXpGained.setText(String.valueOf(ArmyManager.army.getLevel()));

        ArmyManager.updateWorth(this);
        ArmyManager.army.getWorth();
        int score = finalStarsScore;
        int xpGained = score * 15;

        tvXpGained.setText(String.valueOf(xpGained > 0 ? "+" + xpGained : "+0"));
        return xpGained;
    }


    /**
     * Later calls end on top, so this order sets the stacking: tvBattleActionContainer ends
     * topmost and llFooter lowest of these views.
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
        tutorialContainer.bringToFront();
        tutorialContainer.invalidate();
        tvBattleActionContainer.bringToFront();
        tvBattleActionContainer.invalidate();


    }

    /**
     * Lights stars cumulatively, so a score of 2 lights the first two and leaves the third as laid
     * out.
     */
    private void setBattleResultStars(int score) {
        ImageView star1 = (ImageView) findViewById(R.id.ivStarResult1);
        ImageView star2 = (ImageView) findViewById(R.id.ivStarResult2);
        ImageView star3 = (ImageView) findViewById(R.id.ivStarResult3);

        if (score >= 1) {
            star1.setImageResource(R.drawable.star);
            star1.setVisibility(View.VISIBLE);
        }

        if (score >= 2) {
            star2.setImageResource(R.drawable.star);
            star2.setVisibility(View.VISIBLE);
        }

        if (score >= 3) {
            star3.setImageResource(R.drawable.star);
            star3.setVisibility(View.VISIBLE);

        }

        // A score of 0 darkens all three stars without changing their visibility.
        if (score == 0) {
            star1.setImageResource(R.drawable.star_dark);
            star2.setImageResource(R.drawable.star_dark);
            star3.setImageResource(R.drawable.star_dark);
        }


    }

    private void playBattleMusic() {

    }

    /**
     * Searches the army by unit name and stops at the first match; an unknown name changes
     * nothing.
     */
    private void destroyUnitsFromArmy(String unit, int amount) {
        for (AttackUnit attackUnit : ArmyManager.army.getAttackUnits()) {
            if (attackUnit.getName().equals(unit)) {
                attackUnit.setAmount(attackUnit.getAmount() - amount);
                // Clamps at zero, so destroying 10 of 6 leaves 0.
                if (attackUnit.getAmount() < 0) {
                    attackUnit.setAmount(0);
                }
                break;
            }

        }
    }

    /**
     * Saves and closes like the return home button, without calling the superclass.
     */
    @Override
    public void onBackPressed() {
        ArmyManager.saveArmyOnLocal(this);
        finish();
    }



}
