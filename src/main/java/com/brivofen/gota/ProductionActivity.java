/*
 * Shows the production screen: one row per production unit from ArmyManager, each with its enabled
 * state, owned count, power use, cost and a build progress bar fed by CountersManager build
 * counters. onCreate builds the rows, starts one of two tutorial flows, wires the top-bar buttons
 * and starts a one-second Handler loop that reruns refreshData until onDestroy removes it.
 * refreshData completes each build whose time has run out, or whose finish is forced, through
 * finishBuilding, which credits the units, saves army and counters, logs the result and redraws.
 * Tapping a row opens the build dialog, or for a unit already building, offers to finish it for
 * crystals. Most shared state lives in static fields of the manager classes, which this screen
 * reads and writes directly.
 */
package com.brivofen.gota;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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

import com.brivofen.armytycoon.R;
import com.brivofen.gota.dialogs.DialogCallBack;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.dialogs.Shop2Dialog;
import com.brivofen.gota.storage.ActionsLogManager;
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
import com.brivofen.gota.vo.client.ActionLog;
import com.brivofen.gota.vo.client.ActionResult;
import com.brivofen.gota.vo.client.BuildCounter;
import com.brivofen.gota.vo.client.LogItem;
import com.brivofen.gota.vo.server.ProductionUnit;

import java.util.Date;
import java.util.List;

public class ProductionActivity extends AppCompatActivity {

	/**
	 * Passed as the mode argument to DialogManager.openDialog, both from a row tap and from the
	 * first-buy tutorial.
	 */
	public static final String PRODUCTION = "PRODUCTION";
    /**
     * Intent extra read in onCreate; when true the guided first-build flow runs instead of the
     * help tutorial, and refreshData completes running builds at once.
     */
    public static final String FIRST_BUY_SEQUENCE = "FIRST_BUY_SEQUENCE";
    private static final String SCREEN_NAME = "Production";
    private LinearLayout itemsContainer;
    private LayoutInflater inflater;
    /**
     * progressBar, progressContainer, progressValue and building are reassigned for every row
     * inside refreshData, so after a pass they hold the views of the last row looked up.
     */
    private ProgressBar progressBar;
    private LinearLayout progressContainer;
    private TextView progressValue;
    private TextView building;
    /**
     * Period of the refresh loop in milliseconds, also used as its first delay.
     */
    private long REFRESH_MILISECONDS = 1000;
    /**
     * Created once by startRefreshTimer; a non-null value means the loop is already posted, and
     * onDestroy uses it to remove the runnable.
     */
    private Handler handler;
    /**
     * Number of rows populateItems added; rows carry ids 0 to unitsCounter-1, which is how
     * refreshData finds them again.
     */
    private int unitsCounter = 0;
    /**
     * Built on the first tap that reaches it and then shared by the build dialogs of every row.
     */
    private DialogCallBack dialogCallBack;
    private boolean isFirstTimeBuySequences;
    /**
     * Milliseconds delayNextVisibility waits before showing the Next button again.
     */
    public static final int DELAY_IN_TUTORIAL_SHOW = 1000;
    private LinearLayout helpBtn;
    private Button nextTutorial;
    FrameLayout tutorialContainer;
	private View ivItem1Container;
	private View ivItem2Container;
	private Animation step1Animation;
	private Animation step2Animation;
	private FrameLayout onboardingEnabledContainer;

	/**
	 * Current page of whichever tutorial is on screen; the help tutorial and the first-buy flow
	 * both increment this same field.
	 */
	int tutorialStep = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must come before every findViewById below, since all views come from this layout.
        setContentView(R.layout.activity_production);
        getSupportActionBar().hide();
        inflater = LayoutInflater.from(this);
        // If any step in this block throws, the exception is logged and every later step is
        // skipped. For example, a failure in populateItems leaves the listeners, the refresh timer
        // and the tutorial unset.
        try {
            // Read before populateItems, because populateItems ends with a refreshData pass that
            // checks this flag to force-complete running builds.
            isFirstTimeBuySequences = getIntent().getBooleanExtra(FIRST_BUY_SEQUENCE, false);

            populateItems();
            // Exactly one tutorial flow is set up: the guided first build when the extra is set,
            // otherwise the help tutorial with its help button.
            if (isFirstTimeBuySequences) {
                tutorialStep = 0;
                handleFirstTimeBuy();
            } else {
                tutorialStep = 0;
                handleFirstTimeTutorial();
            }


            initUI();
            initListeners();
            // Started after the rows exist, since each tick walks them by id.
            startRefreshTimer();
            // Raises the shared production flag in DirtyManager; the refresh callback of the build
            // dialog raises it again after changes.
            DirtyManager.updateProduction = true;
            // Runs last so the onboarding highlights are applied on top of the finished layout.
            refreshTutorial();
        } catch (Exception e) {
            Log.e(SCREEN_NAME, "Screen setup did not complete", e);
        }
    }

    /**
     * Loads the GothamBlack font from assets and applies it to the screen title only.
     */
    private void initUI() {
        Typeface tf = Typeface.createFromAsset(
                getAssets(), "GothamBlack.otf");
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setTypeface(tf);
    }

    private void initListeners() {
        ImageView inAppGoldbtn = (ImageView) findViewById(R.id.inAppGoldBtn);
        inAppGoldbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category is stored in ArmyManager before the shop opens, so it is set by the
                // time the shop dialog runs.
                ArmyManager.lastInAppCategory = "GOLD";
                Shop2Dialog.getInstance().show(
                        ProductionActivity.this,1,null);

            }
        });
        ImageView inAppDarkResourcebtn = (ImageView) findViewById(R.id.inAppDarkResourceBtn);
        inAppDarkResourcebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArmyManager.lastInAppCategory = "DARK";
                Shop2Dialog.getInstance().show(
                        ProductionActivity.this,0,null);

            }
        });
        FrameLayout showFinance = (FrameLayout) findViewById(R.id.showFinance);
        showFinance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductionActivity.this, FinanceActivity.class);
                startActivity(intent);

            }
        });
        // Raised above its siblings so it draws on top and receives taps; invalidate forces the
        // redraw.
        showFinance.bringToFront();
        showFinance.invalidate();

        Button backButton = (Button) findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to onBackPressed so this button behaves like the system back key.
                ProductionActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Inflates one row per unit from ArmyManager.getProductionUnits into the container, fills its
     * static texts, then runs refreshData once so progress and enabled state show without waiting
     * for the first timer tick.
     */
    private void populateItems() {
        itemsContainer = (LinearLayout) findViewById(R.id.attackUnitsItemsContainer);
        unitsCounter = 0;
        List<ProductionUnit> productionUnits = ArmyManager.getProductionUnits();
        for (final ProductionUnit progress : productionUnits) {

            View viewList = inflater.inflate(R.layout.production_item_content, null);
            // The row id is its position in the list; refreshData relies on ids running 0, 1, 2
            // with no gaps.
            viewList.setId(unitsCounter);
            unitsCounter++;
            ImageView imageView = (ImageView) viewList.findViewById(R.id.imageView);
            imageView.setImageResource(ImageUtils.getImageByName(progress.getName()));
            // The result is the string "TRUE" for an enabled unit, otherwise a message that is
            // shown on the row as the reason.
            String isEnabled = ArmyManager.isProductionUnitEnabled(progress);
            View enabledContainer = viewList.findViewById(R.id.enabledContainer);
            TextView disabledMessage = (TextView) viewList.findViewById(R.id.disabledMessage);
            if (isEnabled.equals("TRUE")) {
                enabledContainer.setVisibility(View.INVISIBLE);
                disabledMessage.setVisibility(View.INVISIBLE);
            } else {
                // For a disabled unit the enabledContainer overlay and the message are shown; for
                // an enabled one both are hidden but keep their space.
                enabledContainer.setVisibility(View.VISIBLE);
                disabledMessage.setVisibility(View.VISIBLE);
                disabledMessage.setText(isEnabled);
            }

            final String unitName = String.valueOf(progress.getName());

            TextView name = (TextView) viewList.findViewById(R.id.productionName);

            name.setText(unitName);

            TextView owned = (TextView) viewList.findViewById(R.id.ownedValue);

            // Despite the local name, this view is the consumes field and shows the unit's power
            // use, e.g. a power of 5 gives "5kw".
            TextView ownedValue = (TextView) viewList.findViewById(R.id.consumesValue);
            ownedValue.setText(String.valueOf(progress.getPower()) + "kw");
            setOwned(progress, unitName, owned);

            TextView costValue = (TextView) viewList.findViewById(R.id.costValue);

            costValue.setText(DateUtils.getCommaSeperatedNumber(ArmyManager.getProductionUnitCost(progress)));
            // Level 1 players get the Power Plant row blinking and level 2 players the Barracks
            // row, pointing at the next unit to build.
            if (ArmyManager.army.getLevel() == 1 && unitName.equals("Power Plant")) {
                AnimationTool.blink(viewList,500,5);
            }
            else if (ArmyManager.army.getLevel() == 2 && unitName.equals("Barracks")) {
                AnimationTool.blink(viewList,500,5);
            }
            setClickListener(viewList);
            // The unit object is stored on the row so refreshData and the click listener can read
            // it back from the view.
            viewList.setTag(progress);
            itemsContainer.addView(viewList);
        }
        refreshData();

    }

    /**
     * Fills the owned label according to the unit name: Gold Mine shows amount over the mine
     * limit, e.g. "3/10"; Power Plant shows the bare amount; army buildings show a level. Names
     * matching none of these leave the label untouched.
     */
    private void setOwned(ProductionUnit progress, String unitName, TextView owned) {
        if (unitName.equals("Gold Mine")) {
            owned.setText(String.format("%s/%s", progress.getAmount(), ArmyManager.getMaxResourcesMines()));
        }
        else if (unitName.equals("Power Plant")) {
            owned.setText(String.valueOf(progress.getAmount()));
        }
        else if (ArmyManager.isProductionUnitIsArmyBuilding(unitName)) {
            int level = progress.getAmount();
            // Amount 0 gives an empty label, amount 3 gives "Level 3".
            String levelLabel = level > 0 ? String.format("Level %s", level) : "";
            owned.setText(levelLabel);
        }

    }

    /**
     * Runs on every timer tick and after each finished build. For each row it redraws enabled
     * state, owned label and cost, then, if a build counter exists for the unit, computes progress
     * and completes the build once it is due or forced.
     */
    public void refreshData() {

        for (int idx = 0; idx < unitsCounter; idx ++) {
            // Depends on the sequential ids set in populateItems; a row missing from that range
            // would give null here.
            View viewList = itemsContainer.findViewById(idx);
            progressBar = (ProgressBar) viewList.findViewById(R.id.buildProgress);
            progressValue = (TextView) viewList.findViewById(R.id.progressValue);
            building = (TextView) viewList.findViewById(R.id.building);
            progressContainer = (LinearLayout) viewList.findViewById(R.id.progressContainer);
            final ProductionUnit progress = (ProductionUnit) viewList.getTag();
            String isEnabled = ArmyManager.isProductionUnitEnabled(progress);
            View enabledContainer = viewList.findViewById(R.id.enabledContainer);
            TextView disabledMessage = (TextView) viewList.findViewById(R.id.disabledMessage);
            if (isEnabled.equals("TRUE")) {
                enabledContainer.setVisibility(View.INVISIBLE);
                disabledMessage.setVisibility(View.INVISIBLE);
            } else {
                enabledContainer.setVisibility(View.VISIBLE);
                disabledMessage.setVisibility(View.VISIBLE);
                disabledMessage.setText(isEnabled);
            }

            final TextView owned = (TextView) viewList.findViewById(R.id.ownedValue);
            setOwned(progress, progress.getName(), owned);

            TextView costValue = (TextView) viewList.findViewById(R.id.costValue);

            costValue.setText(DateUtils.getCommaSeperatedNumber(ArmyManager.getProductionUnitCost(progress)));

            // Counters are keyed by unit name; a null map is treated the same as no running
            // builds.
            if (CountersManager.buildCounters != null && CountersManager.buildCounters.containsKey(progress.getName())) {
                final BuildCounter counter = CountersManager.buildCounters.get(progress.getName());

                // Build time scales with the amount already owned, with 0 treated as 1; e.g. build
                // time 60000 and 2 owned gives 120000.
                long duration = progress.getBuildTime() * (progress.getAmount() == 0 ? 1 : progress.getAmount());
                if (progress.getName().equals("Power Plant") || progress.getName().equals("Gold Mine")) {
                    // Power Plant and Gold Mine ignore that rule and take ten ArmyManager.SECOND
                    // per unit being built, e.g. 3 units take 30 SECOND.
                    duration = ArmyManager.SECOND * 10 * counter.getBuildAmount();
                }
                long finishAt = duration + counter.getStartTime();
                // This always equals duration, since the start time cancels out.
                long totalLength = finishAt - counter.getStartTime();
                long passedTime = System.currentTimeMillis() - counter.getStartTime();

                int progressPercents = MathUtils.getPercentage(passedTime, totalLength);
                progressContainer.setVisibility(View.VISIBLE);
                // The argument reduces to duration minus elapsed time, e.g. 120000 - 30000 = 90000
                // left; once overdue it goes negative until the build is completed.
                progressValue.setText(DateUtils.getCountDownString(finishAt - counter.getStartTime() - (System.currentTimeMillis() - counter.getStartTime())));
                progressBar.setProgress(progressPercents);
                building.setText("Building (" + counter.getBuildAmount() +")");
                // build time elapsed or finish forced: complete the build
                if (progressPercents >= 100 || counter.isFinishNow()	|| TutorialManager.isFirstTime || isFirstTimeBuySequences) {
                    // Either tutorial flag forces completion on the first pass, so during
                    // onboarding a newly started build finishes without waiting.
                    finishBuilding(progressContainer, progress, counter);
                }

            } else {
                progressContainer.setVisibility(View.INVISIBLE);
            }

        }

    }

    /**
     * Credits the built amount to the unit, toasts the change in army worth, saves the army, drops
     * and saves the counter, writes a war-log entry, then refreshes the bars and all rows.
     */
    private void finishBuilding(LinearLayout progressContainer, ProductionUnit progress, BuildCounter counter) {

        // Worth is measured before and after adding the units; the difference is the gain shown in
        // the toast, e.g. 1500 to 1800 shows 300.
        long oldWorth = ArmyManager.calculateWorth();
        progress.setAmount(progress.getAmount() + counter.getBuildAmount());
        long newWorth = ArmyManager.calculateWorth();

        ArmyManager.showActionResultsToast(ProductionActivity.this, new ActionResult(null, null, null, null, (newWorth - oldWorth), false));

        // The army is saved with the new amount before the counter is deleted.
        ArmyManager.saveArmyOnLocal(ProductionActivity.this);

        progressContainer.setVisibility(View.INVISIBLE);
        // The counter is removed before the closing refreshData, so that pass sees the unit as
        // idle rather than crediting it again.
        CountersManager.deleteBuildCounter(counter);
        CountersManager.saveCountersOnLocal(ProductionActivity.this);

        // The log title is the built count and unit name, e.g. "3 Power Plant", with the
        // force-ready string as its text.
        WarLogManager.addLog(new LogItem(counter.getBuildAmount() + " " + counter.getUnit().getName(), getResources().getString(R.string.attack_force_ready), System.currentTimeMillis(), progress.getImage()), ProductionActivity.this);
        updateBars();
        // When reached from refreshData, this reruns the whole row pass nested inside the pass
        // that called it.
        refreshData();
    }


    /**
     * On tap, an idle unit opens the build dialog, while a unit with a running counter gets a
     * dialog offering to finish it now for crystals.
     */
    private void setClickListener(View viewList) {
        viewList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                final ProductionUnit progressUnit = (ProductionUnit) v.getTag();
                String isEnabled = ArmyManager.isProductionUnitEnabled(progressUnit);
                if (isEnabled != "TRUE" ) {
                    return;
                }
                // The callback is created lazily and reused for every row afterwards.
                if (dialogCallBack == null)
                    dialogCallBack = new DialogCallBack() {
                        @Override
                        public void refresh() {
                            DirtyManager.updateProduction = true;
                            updateBars();
                        }

                        @Override
                        public void redirect() {
                            // Finishing a build dialog moves the onboarding on: step 5 becomes 6
                            // and step 9 becomes 10, each logged as a tutorial action.
                            if (TutorialManager.onBoardingStep == 5) {
                                ActionsLogManager.addActionLog(new ActionLog(new Date().getTime(),"Production","tutorial","5"),ProductionActivity.this);
                                TutorialManager.onBoardingStep = 6;
                            }
                            if (TutorialManager.onBoardingStep == 9) {
                                ActionsLogManager.addActionLog(new ActionLog(new Date().getTime(),"Production","tutorial","9"),ProductionActivity.this);
                                TutorialManager.onBoardingStep = 10;
                            }
                            updateBars();

                        }
                    };

                // A running counter for this unit means the tap offers an instant finish instead
                // of a new build.
                if (CountersManager.buildCounters != null && CountersManager.buildCounters.containsKey(progressUnit.getName())) {
                    final BuildCounter counter = CountersManager.buildCounters.get(progressUnit.getName());

                    // The remaining time here scales the build time by the owned amount, as in
                    // refreshData.
                    long buildTime = progressUnit.getBuildTime() * (progressUnit.getAmount() == 0 ? 1 : progressUnit.getAmount());
                    if (progressUnit.getName().equals("Power Plant") || progressUnit.getName().equals("Gold Mine")) {
                        buildTime = ArmyManager.SECOND * 10 * counter.getBuildAmount();
                    }
                    // The price is the remaining time divided by ArmyManager.MINUTE; the long
                    // division truncates before rounding, so 2.5 MINUTE left costs 2, and less
                    // than one MINUTE, or an overdue build, gives 0 or below.
                    final int price = Math.round((counter.getStartTime() + buildTime - counter.getStartTime() - (System.currentTimeMillis() - counter.getStartTime())) / ArmyManager.MINUTE);
                    //handle 0 minutes to finish.
                    final int crystalsToFinish = price >0 ? price :  1;

                    // No title, a question body with the price, an OK button labelled "Finish now"
                    // and an empty second label.
                    DialogManager.showSimpleDialog(ProductionActivity.this, getLayoutInflater(), "", "Finish now?", String.format("Finish building for %s crystals?", crystalsToFinish)
                            , false, true, "Finish now", "",
                            new GeneralDialogCallBack() {
                                @Override
                                public void onOk() {
                                    // The build may already have completed while the dialog was open.
                                    if (CountersManager.buildCounters == null || CountersManager.buildCounters.get(progressUnit.getName()) != counter) {
                                        return;
                                    }
                                    // Too few crystals opens the buy-crystals dialog and leaves
                                    // the build running.
                                    if (ArmyManager.army.getBlackCoins() < crystalsToFinish) {
                                        InAppManager.showBuyCrystalsDialog(ProductionActivity.this);
                                        return;
                                    }
                                    // Crystals are deducted and the army saved before the build is
                                    // completed.
                                    ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() - crystalsToFinish);
                                    ArmyManager.saveArmyOnLocal(ProductionActivity.this);

                                    finishBuilding(progressContainer, progressUnit, counter);

                                    updateBars();
                                }

                                @Override
                                public void onCancel() {
                                }

                            }, false);

                } else {

                    // With no running counter this opens the regular build dialog for the unit,
                    // using the shared callback for refresh and redirect.
                    DialogManager.openDialog(inflater, ProductionActivity.this, progressUnit.getName(), progressUnit, PRODUCTION, 5, null, dialogCallBack, null, 0, false, false);
                }
            }
        });

    }

    /**
     * Applies onboarding highlights while the HOME_BASE tutorial key is unset: step 5 makes the
     * first item blink, step 8 makes the second blink and moves to step 9.
     */
    private void refreshTutorial()
    {
        boolean HOME_BASE = TutorialManager.getTutorialValue("HOME_BASE");
        if (!HOME_BASE)
        {
            if (TutorialManager.onBoardingStep == 5)
            {
                ivItem1Container.setVisibility(View.VISIBLE);
                step1Animation = AnimationTool.blink(ivItem1Container,500,100);

            }
            if (TutorialManager.onBoardingStep == 8)
            {
                ivItem2Container.setVisibility(View.VISIBLE);
                step2Animation = AnimationTool.blink(ivItem2Container,500,100);
                // Moving to 9 here lets the redirect callback later advance it to 10 once a build
                // dialog completes.
                TutorialManager.onBoardingStep = 9;
            }

        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Redraws the power, gold and crystal values on every return to this screen, so changes
        // made on other screens appear.
        updateBars();
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Removing the posted runnable stops the refresh loop so it does not run after the
            // activity is destroyed.
            handler.removeCallbacks(refreshRunner);
        }
        super.onDestroy();
    }

    private void handleFirstTimeBuy() {
        showFirstBuildTutorial();
    }


    /**
     * Wires the help button to restart the help tutorial from page 0 and shows that tutorial at
     * once unless the PRODUCTION key says it was already seen.
     */
    private void handleFirstTimeTutorial() {

        helpBtn = (LinearLayout) findViewById(R.id.helpBtn);
        nextTutorial = (Button) findViewById(R.id.nextTutorial);
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextTutorial.setText("NEXT");
                tutorialStep = 0;
                showTutorial();


            }
        });
        tutorialContainer = (FrameLayout) findViewById(R.id.tutorialContainer);
        if (TutorialManager.getTutorialValue("PRODUCTION")) {
            tutorialContainer.setVisibility(View.GONE);
        } else {
            showTutorial();
        }


    }

    /**
     * Shows the first help page and sets the Next button to advance through pages 1 to 6, closing
     * on the seventh press; Skip closes at any point. The Next listener is replaced on each call,
     * so restarting through the help button does not stack listeners.
     */
    private void showTutorial() {

        final TextView tutorialText;
        tutorialContainer = (FrameLayout) findViewById(R.id.tutorialContainer);
        tutorialContainer.setVisibility(View.VISIBLE);
        tutorialText = (TextView) findViewById(R.id.tutorialText);
        tutorialText.setText("Production units are the core building blocks of your army.");
        nextTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tutorialStep++;
                if (tutorialStep == 1) {
                    tutorialText.setText("Power plants are essential to run your army.\n  Gold mines, civilian buildings and attack buildings consumes power on each action.");
                }
                if (tutorialStep == 2) {
                    tutorialText.setText("Gold mines generates gold which is required to build different units.\n Each gold mine produce 50 gold on each action.");
                }
                if (tutorialStep == 3) {
                    tutorialText.setText("Workers are essential and required by all production units.\n  Each worker gets a salary (1 gold) on each action");
                }
                if (tutorialStep == 4) {
                    tutorialText.setText("soldiers are required to man defense and attack units.\n  Each soldier gets a salary (1 gold) on each action");
                }
                if (tutorialStep == 5) {
                    tutorialText.setText("Other production units like: barracks, heavy factory, airport and more, are facilities required to build attack and defense units.");
                }
                if (tutorialStep == 6) {
                    tutorialText.setText("You can build more attack units from the same type to get more build capacity at the 'ATTACK UNITS' screen");
                    nextTutorial.setText("FINISH");
                }
                // The seventh press, after the FINISH label, closes and records the tutorial.
                if (tutorialStep == 7) {
                    finishTutorial();
                }
            }
        });
        TextView skipTutorial;
        skipTutorial = (TextView) findViewById(R.id.skipTutorial);
        skipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTutorial();
            }
        });

    }

    /**
     * Used by both tutorial flows: hides the overlay, marks the PRODUCTION and
     * HOME_BASE_PRODUCTION keys as seen and saves the tutorial state.
     */
    private void finishTutorial() {
        tutorialContainer.setVisibility(View.GONE);
        TutorialManager.setTutorialValue("PRODUCTION", true);
        TutorialManager.setTutorialValue("HOME_BASE_PRODUCTION", true);

        TutorialManager.saveOnLocal(ProductionActivity.this);
    }

    /**
     * Guided first build: Next opens a Power Plant build dialog, then a Gold Mine dialog, and the
     * third press ends onboarding and closes the screen. Next stays hidden while each dialog is
     * open and returns a second after the dialog calls back.
     */
    private void showFirstBuildTutorial() {
        final TextView tutorialText;
        nextTutorial = (Button) findViewById(R.id.nextTutorial);
        tutorialContainer = (FrameLayout) findViewById(R.id.tutorialContainer);
        onboardingEnabledContainer = (FrameLayout) findViewById(R.id.onboardingEnabledContainer);

        tutorialContainer.setVisibility(View.VISIBLE);
        onboardingEnabledContainer.setVisibility(View.VISIBLE);
        tutorialText = (TextView) findViewById(R.id.tutorialText);
        tutorialText.setText("Let's build some power plants to power up our army");
        nextTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tutorialStep++;
                if (tutorialStep == 1) {

                    tutorialText.setText("Let's build some gold mines to generate gold for us.");
                    // Either callback of the dialog brings the Next button back after the delay.
                    DialogManager.openDialog(inflater, ProductionActivity.this, "Power Plant", ArmyManager.getProductionUnitByName("Power Plant"), PRODUCTION, 5, null, new DialogCallBack() {
                        @Override
                        public void refresh() {
                            delayNextVisibility();
                        }

                        @Override
                        public void redirect() {
                            delayNextVisibility();
                        }
                    }, null, 1, true, true);
                    // Hidden so the player must go through the dialog before moving on.
                    nextTutorial.setVisibility(View.INVISIBLE);
                }
                if (tutorialStep == 2) {
                    tutorialText.setText("Great job! Your gold mines will generate gold on each action. We have just build the basic production units to run our army.");
                    DialogManager.openDialog(inflater, ProductionActivity.this, "Gold Mine", ArmyManager.getProductionUnitByName("Gold Mine"), PRODUCTION, 5, null, new DialogCallBack() {
                        @Override
                        public void refresh() {
                            delayNextVisibility();
                        }

                        @Override
                        public void redirect() {
                            delayNextVisibility();
                        }
                    }, null, 17, true, true);
                    // The label is set now, but the button only reappears once the Gold Mine
                    // dialog calls back.
                    nextTutorial.setText("FINISH");
                    nextTutorial.setVisibility(View.INVISIBLE);
                }
                if (tutorialStep == 3) {
                    onboardingEnabledContainer.setVisibility(View.GONE);

                    finishTutorial();
                    // Closes this activity once onboarding is recorded.
                    finish();

                }
            }
        });
        TextView skipTutorial;
        skipTutorial = (TextView) findViewById(R.id.skipTutorial);
        // The skip link is hidden in this flow, so the only way through is the Next button.
        skipTutorial.setVisibility(View.INVISIBLE);

    }

    /**
     * Shows the Next button after DELAY_IN_TUTORIAL_SHOW milliseconds using a new Handler,
     * separate from the refresh loop's Handler.
     */
    private void delayNextVisibility() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                nextTutorial.setVisibility(View.VISIBLE);
            }
        }, DELAY_IN_TUTORIAL_SHOW);
    }


    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
    private void updateBars() {
        // Any exception from the three updates is swallowed, and the updates after the failing one
        // are skipped for this call.
        try {
            if (ArmyManager.army != null) {
                updatePower();
                updateResources();
                updateCrystals();

            }
        } catch (Exception e) {
        }

    }
    /**
     * The crystal bar is always drawn at 0 of 100; only the number beside it shows the balance.
     */
    private void updateCrystals() {

        ProgressBar blackCoinsProgress = (ProgressBar) findViewById(R.id.blackCoinsProgress);
        blackCoinsProgress.setMax(100);
        blackCoinsProgress.setProgress(0);
        TextView blackCoinsValue = (TextView) findViewById(R.id.blackCoinsValue);
        blackCoinsValue.setText(String.valueOf(ArmyManager.army.getBlackCoins()));


    }
    private void updatePower() {
        // Power is recalculated in ArmyManager before it is read for the label and bar.
        ArmyManager.updatePower(this);

        TextView powerValue = (TextView) findViewById(R.id.powerValue);
        powerValue.setText(ArmyManager.getPowerCalculationString());

        ProgressBar powerProgress = (ProgressBar) findViewById(R.id.powerProgress);
        powerProgress.setMax(100);
        // The bar runs 0 to 100; ProgressBar clamps a value above 100 to full.
        powerProgress.setProgress((int) ArmyManager.army.getPower());


    }

    private void updateResources() {
        TextView maxResources = (TextView) findViewById(R.id.maxResources);
        maxResources.setText("GOLD MAX: " + ArmyManager.getMaxResourcesAllowed());
        // The limit text is filled in but then hidden, so it is not shown on this screen.
        maxResources.setVisibility(View.INVISIBLE);


        TextView resourcesValue = (TextView) findViewById(R.id.resourcesValue);
        resourcesValue.setText(DateUtils.getCommaSeperatedNumber(ArmyManager.army.getResources()));

        ProgressBar resorcesProgress = (ProgressBar) findViewById(R.id.resorcesProgress);
        resorcesProgress.setMax(100);
        resorcesProgress.setProgress(0);

    }

    public void startRefreshTimer() {
        // Returns early if the loop already runs, so a second call cannot post a second chain of
        // refreshes.
        if (handler != null) return;

        handler = new Handler();
        handler.postDelayed(refreshRunner, REFRESH_MILISECONDS);

    }

    /**
     * Each run refreshes the rows and posts itself again, keeping one refresh per
     * REFRESH_MILISECONDS until onDestroy removes it.
     */
    private Runnable refreshRunner = new Runnable() {
        @Override
        public void run() {
            refreshData();
            handler.postDelayed(this, REFRESH_MILISECONDS);
        }

    };
}
