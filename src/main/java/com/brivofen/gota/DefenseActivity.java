/*
 * Shows one row per defence unit, lets the player start a build or pay crystals to finish one, and
 * polls the build counters once a second to move progress bars and complete finished builds.
 * onCreate chooses the guided first-build sequence or the help tutorial from an intent extra, then
 * builds the rows. Each row gets its index as view id and its DefenceUnit as tag, and refreshData
 * relies on both to find rows again on every tick. The refresh loop is a self-reposting runnable
 * started by startRefreshTimer and stopped in onStop. Army, counter and tutorial state live in
 * static managers, and both the timer and the finish-now dialog change that shared state through
 * finishBuilding.
 */
package com.brivofen.gota;

import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.dialogs.DialogCallBack;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.dialogs.Shop2Dialog;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountersManager;
import com.brivofen.gota.storage.DirtyManager;
import com.brivofen.gota.storage.InAppManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.storage.WarLogManager;
import com.brivofen.gota.utils.AnimationTool;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.client.ActionResult;
import com.brivofen.gota.vo.client.BuildCounter;
import com.brivofen.gota.vo.client.LogItem;
import com.brivofen.gota.vo.server.DefenceUnit;

import java.util.Map;

public class DefenseActivity extends AppCompatActivity {

    /**
     * Intent extra key: when true, onCreate runs the guided first-build sequence instead of the
     * help tutorial.
     */
    public static final String FIRST_BUY_SEQUENCE = "FIRST_BUY_SEQUENCE";
    /**
     * Used both as the tutorial key stored in TutorialManager and as the category passed to the
     * build dialog.
     */
    public static final String DEFENCE = "DEFENCE";
    private static final String SCREEN_NAME = "Defence";

    private LayoutInflater inflater;
    /**
     * These fields are rebound to the current row on each refreshData pass, so they always refer
     * to the last row processed.
     */
    private ProgressBar progressBar;
    private TextView progressValue;
    private TextView building;
    private LinearLayout progressContainer;

    /**
     * Delay before the first refresh and between all later refreshes, in milliseconds.
     */
    private long REFRESH_MILISECONDS = 1000;
    /**
     * Holds the number of rows inflated, which are also the view ids 0 to n-1; refreshData loops
     * up to this count.
     */
    private int unitsCounter = 0;
    private boolean isFirstTimeBuySequences;

    private LinearLayout itemsContainer;
    private View   ivItem1Container;
    private LinearLayout helpBtn;
    private Button nextTutorial;

    /**
     * Created lazily on the first click of an enabled unit, then reused for every later build
     * dialog.
     */
    private DialogCallBack dialogCallBack;
    /**
     * Milliseconds to wait after a tutorial build dialog calls back before the Next button is
     * shown again.
     */
    public static final int DELAY_IN_TUTORIAL_SHOW = 1000;

    private FrameLayout onboardingEnabledContainer;
    private Animation step1Animation;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_defense);
        getSupportActionBar().hide();
        inflater = LayoutInflater.from(this);
        isFirstTimeBuySequences = getIntent().getBooleanExtra(FIRST_BUY_SEQUENCE, false);

        // tutorialStep starts at 0 in both branches; the branches differ only in which tutorial
        // flow wires the Next button.
        if (isFirstTimeBuySequences){
            tutorialStep = 0;
            handleFirstTimeBuy();
        } else {
            tutorialStep = 0;
            handleFirstTimeTutorial();
        }
        populateItems();
        initUI();
        initListeners();
        startRefreshTimer();
        // Raises a shared flag in DirtyManager each time this screen is created.
        DirtyManager.updateProduction = true;
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);
    }

    private void initUI() {
        // Loads the title font from the app's assets on every call.
        TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvTitle.setTypeface(Typeface.createFromAsset(getAssets(),
                "GothamBlack.otf"));
    }

    /**
     * The gold and dark resource buttons set ArmyManager.lastInAppCategory before they open the
     * shop with tab index 1 or 0.
     */
    private void initListeners() {
        ImageView inAppGoldBtn = (ImageView)findViewById(R.id.inAppGoldBtn);
        inAppGoldBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArmyManager.lastInAppCategory = "GOLD";
                Shop2Dialog.getInstance().show(DefenseActivity.this, 1, null);
            }
        });

        ImageView inAppDarkResourceBtn = (ImageView)findViewById(R.id.inAppDarkResourceBtn);
        inAppDarkResourceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArmyManager.lastInAppCategory = "DARK";
                Shop2Dialog.getInstance().show(DefenseActivity.this,0, null);
            }
        });

        FrameLayout showDefensePoints = (FrameLayout)findViewById(R.id.showDefensePoints);
        showDefensePoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.openPointsDialog(DefenseActivity.this, false);
            }
        });
        // Brings the points panel to the front so it draws over its siblings and receives taps.
        showDefensePoints.bringToFront();
        showDefensePoints.invalidate();

        Button btnBack = (Button)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DefenseActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Inflates one row for each defence unit in ArmyManager.army, in list order, and fills its
     * image, status, name, owned count, power use, cost and category icon.
     */
    private void populateItems() {

        itemsContainer = (LinearLayout) findViewById(R.id.attackUnitsItemsContainer);
        unitsCounter = 0;
        for (DefenceUnit defenceUnit : ArmyManager.army.getDefenceUnits()) {

            View item = inflater.inflate(R.layout.defense_item_content, null);
            // The id equals the row's index, so refreshData can fetch it with findViewById(i); ids
            // stay 0 to n-1 only because rows are added in this order.
            item.setId(unitsCounter);
            unitsCounter++;
            ImageView imageView = (ImageView) item
                    .findViewById(R.id.imageView);
            imageView.setImageResource(defenceUnit.getImage());
            // A return value of "TRUE" means enabled; any other string is shown as the reason in
            // the disabled label, with the overlay container visible.
            String defenceUnitEnabled = ArmyManager.isDefenceUnitEnabled(defenceUnit);
            View enabledContainer = item.findViewById(R.id.enabledContainer);
            TextView tvDisabledMsg = (TextView)item.findViewById(R.id.disabledMessage);
            if (defenceUnitEnabled.equals("TRUE")){
                //Enabled
                enabledContainer.setVisibility(View.INVISIBLE);
                tvDisabledMsg.setVisibility(View.INVISIBLE);
            } else {
                //Disabled
                enabledContainer.setVisibility(View.VISIBLE);
                tvDisabledMsg.setVisibility(View.VISIBLE);
                tvDisabledMsg.setText(defenceUnitEnabled);
            }
            String name = String.valueOf(defenceUnit.getName());
            TextView title = (TextView) item.findViewById(R.id.defenseName);
            title.setShadowLayer(7F, 0, 0, Color.BLACK);
            title.setText(name);
            TextView tvOwnedValue = (TextView) item.findViewById(R.id.ownedValue);
            tvOwnedValue.setShadowLayer(7F, 0, 0, Color.BLACK);
            // The owned count is shown here with comma separators; refreshData rewrites this field
            // on each tick with String.valueOf.
            tvOwnedValue.setText(DateUtils.getCommaSeperatedNumber(defenceUnit.getAmount()));
            TextView tvConsumesValue = (TextView) item.findViewById(R.id.consumesValue);
            tvConsumesValue.setText(String.valueOf(defenceUnit.getPower()) + "kw");
            TextView tvCostValue = (TextView) item.findViewById(R.id.costValue);
            tvCostValue.setText(DateUtils.getCommaSeperatedNumber(ArmyManager.getDefenseUnitCost(defenceUnit)));
            ImageView unitCategoryIv = (ImageView) item.findViewById(R.id.unitCategoryIv);
            unitCategoryIv.setImageDrawable(ImageUtils.getThumbDrawableByUnitCategory(this, defenceUnit.getUnitCategory()));

            //Animation
            if (ArmyManager.army.getLevel() == 2 && name.equals("Bunker")){
                AnimationTool.blink(item, 500, 5 );
            }

            setClickListener(item);
            // The tag is how refreshData and the click listener get this row's unit back.
            item.setTag(defenceUnit);
            itemsContainer.addView(item);
        }
    }


    /**
     * Runs once per timer tick; for each row it either shows build progress from the matching
     * counter or hides the progress area.
     */
    public void refreshData() {
        for (int i = 0; i < unitsCounter; i++) {

            View item = itemsContainer.findViewById(i);
            progressBar = (ProgressBar) item.findViewById(R.id.buildProgress);
            progressValue = (TextView) item.findViewById(R.id.progressValue);
            building = (TextView) item.findViewById(R.id.building);
            progressContainer = (LinearLayout) item.findViewById(R.id.progressContainer);
            DefenceUnit defenceUnit = (DefenceUnit) item.getTag();
            TextView tvProductivity = (TextView) item.findViewById(R.id.ownedValue);
            tvProductivity.setText(String.valueOf(defenceUnit.getAmount()));

            Button btnBuild = (Button) item.findViewById(R.id.btnBuild);

            // Build counters are keyed by unit name, so at most one build runs per defence unit.
            if (CountersManager.buildCounters != null && CountersManager.buildCounters.containsKey(defenceUnit.getName())) {
                BuildCounter buildCounter = CountersManager.buildCounters.get(defenceUnit.getName());
                // Build time is 10 × SECOND per unit ordered; building 5 units gives a total of 50
                // × SECOND measured from the start time.
                long endTime = ArmyManager.SECOND * 10 * buildCounter.getBuildAmount() + buildCounter.getStartTime();
                long totalTime = endTime - buildCounter.getStartTime();
                long timeElapsed = System.currentTimeMillis() - buildCounter.getStartTime();
                // For example, 25 × SECOND elapsed out of a 50 × SECOND total gives 50 percent.
                int percentages = MathUtils.getPercentage(timeElapsed, totalTime);
                progressContainer.setVisibility(View.VISIBLE);
                progressValue.setText(DateUtils.getCountDownString(totalTime - timeElapsed));
                progressBar.setProgress(percentages);
                building.setText("Building (" + buildCounter.getBuildAmount() + ")");
                btnBuild.setVisibility(View.GONE);
                // A build completes when it reaches 100 percent, when its counter is flagged to
                // finish now, or at once whenever TutorialManager.isFirstTime is set.
                if (percentages >= 100 || buildCounter.isFinishNow() || TutorialManager.isFirstTime) {
                    finishBuilding(progressContainer, defenceUnit, buildCounter);
                }
            } else {
                progressContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Adds the built amount to the unit, then reports the change as the difference in army worth
     * and in defence points for the unit's attack type, measured before and after.
     */
    private void finishBuilding(LinearLayout progressContainer, DefenceUnit defenceUnit, BuildCounter buildCounter) {

        long totalPowerBefore = ArmyManager.calculateWorth();
        Map<?, Integer> attackPoints2 = ArmyManager.getDefensePoints();
        // This must be read before setAmount below, or the before and after values would match.
        // The map needs an entry for this attack type, because the Integer is unboxed into a long.
        long currPointsBefore = attackPoints2.get(ArmyManager.getAttackTypeByUnitCategory(defenceUnit.getUnitCategory()));

        defenceUnit.setAmount(defenceUnit.getAmount() + buildCounter.getBuildAmount());
        long totalPowerAfter= ArmyManager.calculateWorth();
        Map<?, Integer> attackPoints = ArmyManager.getDefensePoints();
        long currPointsAfter = attackPoints.get(ArmyManager.getAttackTypeByUnitCategory(defenceUnit.getUnitCategory()));
        // Both deltas go into the toast; for example, 120 points before and 150 after reports +30
        // for this category.
        ActionResult actionResult = new ActionResult(false, currPointsAfter - currPointsBefore, defenceUnit.getUnitCategory(), totalPowerAfter - totalPowerBefore, false);
        ArmyManager.showActionResultsToast(this, actionResult);
        // The army is saved first, then the counter is removed and the counter store is saved, so
        // the new amount is kept before the build record disappears.
        ArmyManager.saveArmyOnLocal(this);
        progressContainer.setVisibility(View.INVISIBLE);
        CountersManager.deleteBuildCounter(buildCounter);
        CountersManager.saveCountersOnLocal(this);
        // The log entry title is the amount followed by the unit name, for example "5 Bunker".
        WarLogManager.addLog(new LogItem(buildCounter.getBuildAmount() + " " + buildCounter.getUnit().getName(), getResources().getString(R.string.attack_force_ready), System.currentTimeMillis(), defenceUnit.getImage()), this);
        updateBars();
    }

    /**
     * Disabled units ignore taps. An enabled unit with a running build offers to finish it for
     * crystals; otherwise the build dialog opens.
     */
    private void setClickListener(View item) {

        item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DefenceUnit defenceUnit = (DefenceUnit) v.getTag();
                String defenceUnitEnabled = ArmyManager.isDefenceUnitEnabled(defenceUnit);
                if (!"TRUE".equals(defenceUnitEnabled)){
                    return;
                }
                if (dialogCallBack == null) {
                    dialogCallBack = new DialogCallBack() {
                        @Override
                        public void refresh() {
                            DirtyManager.updateDefence = true;
                            updateBars();
                        }

                        @Override
                        public void redirect() {
                            updateBars();
                        }
                    };
                }
                // Uses the same timing formula as refreshData to find how much build time is left.
                if (CountersManager.buildCounters != null && CountersManager.buildCounters.containsKey(defenceUnit.getName())) {

                    final BuildCounter buildCounter = CountersManager.buildCounters.get(defenceUnit.getName());
                    long endTime = ArmyManager.SECOND * 10 * buildCounter.getBuildAmount() + buildCounter.getStartTime();
                    long totalTime = endTime - buildCounter.getStartTime();
                    long timeElapsed = System.currentTimeMillis() - buildCounter.getStartTime();
                    long timeLeftInMilis = totalTime - timeElapsed;

                    // The division is whole-number division on longs, so the remainder is dropped
                    // before Math.round runs; 2.5 × MINUTE left costs 2 crystals.
                    int crystalsAmount = Math.round(timeLeftInMilis / ArmyManager.MINUTE);
                    // Builds with under one MINUTE left, or already overdue with a negative time
                    // left, still cost 1 crystal.
                    if (crystalsAmount <= 0){
                        crystalsAmount = 1;
                    }

                    final int crystalsToFinish = crystalsAmount;
                    final DefenceUnit unit = defenceUnit;
                    final DefenseActivity activity = DefenseActivity.this;
                    DialogManager.showSimpleDialog(activity, activity.getLayoutInflater(), "", "Finish now?", String.format("Finish building for %s crystals?", crystalsAmount), false, true, "Finish now", "", new GeneralDialogCallBack() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onOk() {

                            // The timer may finish the build while the dialog is open, so the
                            // current counter is compared by identity with the one shown; if it is
                            // gone or replaced, nothing is charged.
                            if (CountersManager.buildCounters == null || CountersManager.buildCounters.get(unit.getName()) != buildCounter){
                                return;
                            }
                            // If the player has too few crystals, the purchase dialog opens and
                            // the build is left running.
                            if (ArmyManager.army.getBlackCoins() < crystalsToFinish){
                                InAppManager.showBuyCrystalsDialog(activity);
                                return;
                            }
                            // Crystals are deducted and saved before finishBuilding, which saves
                            // the army again with the new unit count.
                            ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() - crystalsToFinish);
                            ArmyManager.saveArmyOnLocal(activity);
                            finishBuilding(progressContainer, unit, buildCounter);
                        }
                    }, false);

                } else {
                    // The callback sets DirtyManager.updateDefence on refresh, and both of its
                    // paths redraw the resource bars.
                    DialogManager.openDialog(inflater, DefenseActivity.this, defenceUnit.getName(), defenceUnit, DEFENCE, 5, null, dialogCallBack, null, 0, false, false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.setCurrentScreen(this,mFirebaseAnalytics,AnalyticsManager.SCREEN.DEFENSE);
        updateBars();
        startRefreshTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (handler != null) {
            handler.removeCallbacks(refreshRunner);
            handler = null;
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private Handler handler;
    /**
     * Each run refreshes the rows and reposts itself on the same handler, keeping the loop going
     * until onStop removes it.
     */
    private Runnable refreshRunner = new Runnable() {
        public void run() {
            refreshData();
            handler.postDelayed(this, REFRESH_MILISECONDS);
        }
    };

    /**
     * Opens the guided build sequence.
     */
    private void handleFirstTimeBuy() {
        showFirstBuildTutorial();
    }

    /**
     * The help button restarts the tutorial at step 0 with its button reset to NEXT; the tutorial
     * also opens by itself unless the DEFENCE value is already stored as done.
     */
    private void handleFirstTimeTutorial() {
        nextTutorial = (Button) findViewById(R.id.nextTutorial);
        helpBtn = (LinearLayout) findViewById(R.id.helpBtn);
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextTutorial.setText("NEXT");
                tutorialStep = 0;
                showTutorial();
            }
        });

        tutorialContainer = (FrameLayout) findViewById(R.id.tutorialContainer);
        if (TutorialManager.getTutorialValue(DEFENCE)){
            tutorialContainer.setVisibility(View.GONE);
        } else {
            showTutorial();
        }
    }

    int tutorialStep = 0;
    FrameLayout tutorialContainer;
    /**
     * Each Next tap advances tutorialStep. Steps 1 to 4 change the text, step 4 relabels the
     * button FINISH, and step 5 ends the tutorial. Calling this again replaces both listeners.
     */
    private void showTutorial() {
        tutorialContainer.setVisibility(View.VISIBLE);
        final TextView tutorialText = (TextView) findViewById(R.id.tutorialText);
        tutorialText.setText("Defense units helps you to avoid enemy attacks.");

        nextTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tutorialStep++;
                if (tutorialStep == 1){
                    tutorialText.setText("Each defense unit defends against different attack category.");
                }

                if (tutorialStep == 2){
                    tutorialText.setText("The amount of units will determine the defense level for each category.\n HIGH for maximum defense, MEDIUM/LOW or NONE for no defense.");
                }

                if (tutorialStep == 3){
                    tutorialText.setText("Check out the 'ATTACK CENTER' to understand which levels will stop which attack types.");
                }

                if (tutorialStep == 4){
                    tutorialText.setText("As your army will grow bigger you will have to build more defense units to keep your defense levels high");
                    nextTutorial.setText("FINISH");
                }

                if (tutorialStep == 5){
                    finishTutorial();
                }
            }
        });

        TextView skipTutorial = (TextView) findViewById(R.id.skipTutorial);
        skipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTutorial();
            }
        });
    }

    /**
     * Marks both the DEFENCE and HOME_BASE_DEFENSE tutorials as done and saves them, so neither
     * opens by itself again.
     */
    private void finishTutorial() {
        tutorialContainer.setVisibility(View.GONE);
        TutorialManager.setTutorialValue(DEFENCE, true);
        TutorialManager.setTutorialValue("HOME_BASE_DEFENSE", true);
        TutorialManager.saveOnLocal(DefenseActivity.this);
    }

    /**
     * Step 1 opens a Bunker build dialog and step 2 a Counter RAM dialog. Each time, Next is
     * hidden until the dialog calls back, then shown after a delay. Step 3 ends the tutorial and
     * closes the activity. Skip is hidden, so the sequence has to be completed.
     */
    private void showFirstBuildTutorial(){
        nextTutorial = (Button) findViewById(R.id.nextTutorial);
        tutorialContainer = (FrameLayout) findViewById(R.id.tutorialContainer);
        onboardingEnabledContainer = (FrameLayout) findViewById(R.id.onboardingEnabledContainer);

        tutorialContainer.setVisibility(View.VISIBLE);
        onboardingEnabledContainer.setVisibility(View.VISIBLE);
        final TextView tutorialText = (TextView) findViewById(R.id.tutorialText);
        tutorialText.setText("Let's build some bunkers to defend your army from infantry corps.");

        nextTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tutorialStep++;
                if (tutorialStep == 1){
                    tutorialText.setText("Good! We also need some counter RAM to defend from artillery corps.");
                    DialogManager.openDialog(inflater, DefenseActivity.this, "Bunker", ArmyManager.getDefenceUnitByName("Bunker"), DEFENCE, 5, null, new DialogCallBack(){

                        @Override
                        public void refresh() {
                            delayNextVisibility();

                        }

                        @Override
                        public void redirect() {
                            delayNextVisibility();
                        }
                    }, null, 10, true, true);
                    nextTutorial.setVisibility(View.INVISIBLE);
                }

                if (tutorialStep == 2){
                    tutorialText.setText("Your defense units will be used to defend our army.");
                    DialogManager.openDialog(inflater, DefenseActivity.this, "Counter RAM", ArmyManager.getDefenceUnitByName("Counter RAM"), DEFENCE, 5, null, new DialogCallBack(){

                        @Override
                        public void refresh() {
                            delayNextVisibility();

                        }

                        @Override
                        public void redirect() {
                            delayNextVisibility();
                        }
                    }, null, 10, true, true);
                    nextTutorial.setText("FINISH");
                    nextTutorial.setVisibility(View.INVISIBLE);
                }

                if (tutorialStep == 3){
                    onboardingEnabledContainer.setVisibility(View.GONE);
                    finishTutorial();
                    DefenseActivity.this.finish();
                }

            }
        });

        TextView skipTutorial = (TextView) findViewById(R.id.skipTutorial);
        skipTutorial.setVisibility(View.INVISIBLE);

    }

    /**
     * Uses its own Handler, which onStop does not cancel, so the button can still reappear after
     * the screen stops.
     */
    private void delayNextVisibility() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                nextTutorial.setVisibility(View.VISIBLE);
            }
        }, DELAY_IN_TUTORIAL_SHOW);
    }



    /**
     * Runs only when an army is loaded; any exception thrown while updating the three bars is
     * caught and ignored.
     */
    private void updateBars() {
        try {
            if (ArmyManager.army != null) {
                updatePower();
                updateResources();
                updateCrystals();
            }
        }catch (Exception e)  {}
    }

    /**
     * The crystal bar stays at 0 of 100; only the crystal count text changes.
     */
    private void updateCrystals() {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.blackCoinsProgress);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        TextView tvCrystals = (TextView) findViewById(R.id.blackCoinsValue);
        tvCrystals.setText(String.valueOf(ArmyManager.army.getBlackCoins()));
    }

    /**
     * Recomputes power through ArmyManager, shows the power calculation text, and sets the bar
     * from army power narrowed to int against a maximum of 100.
     */
    private void updatePower() {
        ArmyManager.updatePower(this);

        TextView tvPower = (TextView) findViewById(R.id.powerValue);
        String powerMessage  = ArmyManager.getPowerMessage();
        powerMessage  = ArmyManager.getPowerCalculationString();
        tvPower.setText(powerMessage);

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.powerProgress);
        progressBar.setMax(100);
        progressBar.setProgress((int) (long)ArmyManager.army.getPower());
    }

    /**
     * Sets the gold cap text but keeps that label invisible; the resources bar stays at 0 and only
     * the number changes.
     */
    private void updateResources() {

        TextView tvMaxResources = (TextView) findViewById(R.id.maxResources);
        tvMaxResources.setText("GOLD MAX: " + ArmyManager.getMaxResourcesAllowed());
        tvMaxResources.setVisibility(View.INVISIBLE);
        TextView tvResources = (TextView) findViewById(R.id.resourcesValue);
        tvResources.setText(DateUtils.getCommaSeperatedNumber(ArmyManager.army.getResources()));

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.resorcesProgress);
        progressBar.setMax(100);
        progressBar.setProgress(0);
    }



    /**
     * Only a call made while the timer is stopped starts it. Calls while it runs return at once,
     * so only one runner reposts itself.
     */
    public void startRefreshTimer() {

        if (handler != null) {
            return;
        }
        // Created with no Looper argument, so it binds to the calling thread, which for these
        // lifecycle calls is the main thread that owns the views.
        handler = new Handler();
        handler.postDelayed(refreshRunner, REFRESH_MILISECONDS);
    }
}
