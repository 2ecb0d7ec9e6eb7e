/*
 * Shows the attack units screen, with one row per unit from ArmyManager. Each row is tagged with
 * its AttackUnit and given a sequential view id so that a Handler loop can visit it again every
 * second. The loop reads the static CountersManager.buildCounters map to draw build progress. When
 * a batch is due, is flagged by a rewarded ad or the tutorial is running, the loop adds the units,
 * saves the army and counters, and writes a war log entry. Tapping an enabled row opens the build
 * dialog, or offers to finish a running batch for crystals. A first-time tutorial and top bars for
 * power, gold and crystals complete the screen.
 */
package com.brivofen.gota;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.dialogs.AdDialogCallBack;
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
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.client.ActionResult;
import com.brivofen.gota.vo.client.BuildCounter;
import com.brivofen.gota.vo.client.LogItem;
import com.brivofen.gota.vo.server.AttackUnit;

import java.util.List;

public class AttackForcesActivity extends AppCompatActivity {

    /**
     * Intent extra key read in onCreate; its value is passed unchanged to every build dialog as
     * the production filter.
     */
    public static final String FILTER_PRODUCTION = "filterProduction";
    /**
     * Type value passed to DialogManager.openDialog for builds started from this screen.
     */
    public static final String ATTACK = "ENEMY";
    /**
     * progressBar, building, progressValue and progressContainer are reassigned to each row's
     * views in turn by refreshData, so after a pass they refer to the last row.
     */
    private ProgressBar progressBar;
    private TextView building;
    private TextView progressValue;
    /**
     * Delay between refreshData passes, in milliseconds as Handler.postDelayed takes it.
     */
    private long REFRESH_MILISECONDS = 1000;
    private String filterByProduction;
    /**
     * Set in onShowAd to the unit whose batch the ad should finish, and read in onRewarded; with
     * dialogRef it links the dialog that asked for the ad to the reward callback.
     */
    private String lastSelectedUnitName;
    private AlertDialog dialogRef;
    private RewardedVideoAd mRewardedVideoAd;
    private FirebaseAnalytics mFirebaseAnalytics;

    private LinearLayout itemsContainer;
    private LinearLayout progressContainer;
    private Handler handler;
    /**
     * Number of rows added by populateItems; rows get ids 0 to unitsCounter minus 1, and
     * refreshData looks them up over exactly that range.
     */
    private int unitsCounter = 0;
    private int buildCapacity;
    private List<AttackUnit> attackUnitList;
    /**
     * Built lazily on the first click on an enabled row, then shared by every row.
     */
    private DialogCallBack dialogCallBack;
    private LayoutInflater inflater;
    /**
     * Refreshes all rows and then posts itself again, so a single post keeps the loop going until
     * onDestroy removes it.
     */
    private Runnable refreshRunner = new Runnable() {
        @Override
        public void run() {
            refreshData();
            handler.postDelayed(this, REFRESH_MILISECONDS);
        }
    };
    private LinearLayout helpBtn;
    private Button nextTutorial;
    FrameLayout tutorialContainer;
    /**
     * Index of the current tutorial text; 0 is the opening line and 6 ends the tutorial.
     */
    int tutorialStep = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_attack_forces);
        getSupportActionBar().hide();

        // The filter and the inflater must be set before populateItems and the click listeners use
        // them.
        filterByProduction = getIntent().getStringExtra(FILTER_PRODUCTION);
        inflater = LayoutInflater.from(this);

        handleFirstTimeTutorial();
        // populateItems must run before startRefreshTimer, because refreshData walks the row ids
        // and the count that populateItems creates.
        populateItems();
        initUI();
        initListeners();
        startRefreshTimer();
        DirtyManager.updateAttackForces = true;
        // The ad is requested at creation so it may already be loaded when a player asks to finish
        // a build with it.
        initVideoAdAndLoadAd();
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);
    }

    /**
     * Requests a fresh rewarded ad; called at setup and again after each close or failed load.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
    }

    private void initVideoAdAndLoadAd() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Reloads after close so the next finish-by-ad request has an ad ready to show.
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Only flags the counter; the finish itself happens on the next refreshData pass,
                // which checks isFinishNow.
                if (lastSelectedUnitName != null) {
                    BuildCounter currentBuildCounter = CountersManager.buildCounters.get(lastSelectedUnitName);
                    if (currentBuildCounter != null) {
                        currentBuildCounter.setFinishNow(true);
                    }
                }
                // Closes the finish dialog that asked for the ad.
                if (dialogRef != null) {
                    dialogRef.dismiss();
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // Each failed load starts another request straight away.
                loadRewardedVideoAd();
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });
        loadRewardedVideoAd();
    }

    private void initUI() {
        TextView productionName = (TextView) findViewById(R.id.ivProductionName);
        productionName.setTypeface(Typeface.createFromAsset(getAssets(), "GothamBlack.otf"));

        // Maximum batch size passed to the build dialog; no other code here changes it.
        buildCapacity = 5;
        productionName.setText("ATTACK UNITS");
        productionName.setShadowLayer(7, 0, 0, Color.BLACK);
    }
    private void populateItems() {
        // Reset so that row ids restart at 0.
        unitsCounter = 0;
        itemsContainer = (LinearLayout) findViewById(R.id.attackUnitsItemsContainer);

        for (AttackUnit unit : ArmyManager.getAttackUnits()) {
            // Null entries are skipped without advancing unitsCounter, so the ids stay contiguous
            // for refreshData.
            if (unit == null) {
                continue;
            }
            View attackForceItemView = inflater.inflate(R.layout.attack_force_item_content, null);

            // Sequential id that refreshData passes to findViewById to find this row again.
            attackForceItemView.setId(unitsCounter);
            unitsCounter++;

            ImageView imageView = (ImageView) attackForceItemView.findViewById(R.id.imageView);
            imageView.setImageResource(unit.getImage());

            // ArmyManager returns the string TRUE when the unit can be built, and otherwise a
            // message shown on the row; a build-disabled unit shows the Defense message instead.
            String isAttackUnitEnabled = ArmyManager.isAttackUnitEnabled(unit);
            if (unit.getUnitsBuildDisabled()) {
                isAttackUnitEnabled = "Available from Defense";
            }
            View enabledContainer = attackForceItemView.findViewById(R.id.enabledContainer);
            TextView disabledMessage = (TextView) attackForceItemView.findViewById(R.id.disabledMessage);

            // When the unit is enabled, the overlay and message are hidden; otherwise both cover
            // the row with the text.
            if (isAttackUnitEnabled.equals("TRUE")) {
                enabledContainer.setVisibility(View.INVISIBLE);
                disabledMessage.setVisibility(View.INVISIBLE);
            } else {
                enabledContainer.setVisibility(View.VISIBLE);
                disabledMessage.setVisibility(View.VISIBLE);
                disabledMessage.setText(isAttackUnitEnabled);
            }

            String buildedUnitName = String.valueOf(unit.getName());

            TextView productionName = (TextView) attackForceItemView.findViewById(R.id.productionName);
            productionName.setText(buildedUnitName);
            productionName.setShadowLayer(7, 0, 0, Color.BLACK);

            TextView ownedValue = (TextView) attackForceItemView.findViewById(R.id.ownedValue);
            ownedValue.setShadowLayer(7, 0, 0, Color.BLACK);
            // Negative owned amounts display as 0 here.
            ownedValue.setText(DateUtils.getCommaSeperatedNumber(unit.getAmount() < 0 ? 0L : unit.getAmount()));

            TextView costValue = (TextView) attackForceItemView.findViewById(R.id.costValue);
            costValue.setShadowLayer(7, 0, 0, Color.BLACK);
            costValue.setText(String.valueOf(unit.getResourcesCost()));


            TextView costResourcesValue = (TextView) attackForceItemView.findViewById(R.id.costResourcesValue);
            costResourcesValue.setShadowLayer(7, 0, 0, Color.BLACK);
            costResourcesValue.setText(String.valueOf(unit.getBlackCoinsCost()));


            ImageView ivResources = (ImageView) attackForceItemView.findViewById(R.id.ivResources);
            ImageView ivCrystal = (ImageView) attackForceItemView.findViewById(R.id.ivCrystal);

            ImageView unitCategoryIv = (ImageView) attackForceItemView.findViewById(R.id.unitCategoryIv);
            unitCategoryIv.setImageDrawable(ImageUtils.getThumbDrawableByUnitCategory(this, unit.getUnitCategory()));


            // A zero cost hides both the number and its icon, so a unit with only one kind of cost
            // shows only that one.
            if (unit.getResourcesCost() == 0) {
                costValue.setVisibility(View.INVISIBLE);
                ivResources.setVisibility(View.INVISIBLE);
            }
            if (unit.getBlackCoinsCost() == 0) {
                costResourcesValue.setVisibility(View.INVISIBLE);
                ivCrystal.setVisibility(View.INVISIBLE);
            }

            // The listener reads the unit from the tag at click time, so setting the tag after the
            // listener is enough.
            setClickListener(attackForceItemView);


            // The tag is how refreshData and the click listener recover this row's AttackUnit.
            attackForceItemView.setTag(unit);

            itemsContainer.addView(attackForceItemView);
        }
    }

    /**
     * Runs on the main thread every REFRESH_MILISECONDS. For each row it updates the owned count.
     * If a counter keyed by the unit name exists, it draws progress and finishes the batch when
     * due; rows without a counter hide their progress area.
     */
    public void refreshData() {
        for (int i = 0; i < unitsCounter; i++) {
            View itemView = itemsContainer.findViewById(i);

            progressBar = (ProgressBar) itemView.findViewById(R.id.buildProgress);
            progressValue = (TextView) itemView.findViewById(R.id.progressValue);
            building = (TextView) itemView.findViewById(R.id.building);
            progressContainer = (LinearLayout) itemView.findViewById(R.id.progressContainer);

            AttackUnit tag = (AttackUnit) itemView.getTag();

            TextView ownedValue = (TextView) itemView.findViewById(R.id.ownedValue);
            ownedValue.setText(DateUtils.getCommaSeperatedNumber(tag.getAmount()));

            if (CountersManager.buildCounters != null && CountersManager.buildCounters.containsKey(tag.getName())) {
                BuildCounter buildCounter = CountersManager.buildCounters.get(tag.getName());
                // Duration is 10 SECOND per unit in the batch, or a fixed 30 MINUTE for special
                // units; a batch of 3 takes 30 SECOND.
                long maxTime = ArmyManager.SECOND * 10 * buildCounter.getBuildAmount();
                if (ArmyManager.isSpecialAttackUnit(tag)) {
                    maxTime = ArmyManager.MINUTE * 30;
                }
                long totalFinishTime = maxTime + buildCounter.getStartTime();
                // Elapsed time since the start, over the total duration; for the 3-unit batch
                // started 15 SECOND ago this is 50 percent, with 15 SECOND left on the countdown.
                int progressValue = MathUtils.getPercentage(System.currentTimeMillis() - buildCounter.getStartTime(), totalFinishTime - buildCounter.getStartTime());
                progressContainer.setVisibility(View.VISIBLE);
                this.progressValue.setText(DateUtils.getCountDownString((totalFinishTime - buildCounter.getStartTime()) - (System.currentTimeMillis() - buildCounter.getStartTime())));
                progressBar.setProgress(progressValue);
                building.setText("Building (" + buildCounter.getBuildAmount() + ")");
                // Finishes when time is up, when a rewarded ad set finishNow, or immediately while
                // TutorialManager.isFirstTime is set.
                if (progressValue >= 100 || buildCounter.isFinishNow() || TutorialManager.isFirstTime) {
                    finishBuilding(progressContainer, tag, buildCounter);
                }
            } else {
                progressContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Adds the batch to the unit and reports the change. Worth and the attack points for the
     * unit's attack type are read before and after the amount changes, and the differences go into
     * the toast. The counter is then deleted, so later refreshData passes hide this row's progress
     * instead of adding the batch again.
     */
    private void finishBuilding(LinearLayout pc, AttackUnit tag, BuildCounter buildCounter) {
        long totalWorthBeforeFinishBuild = ArmyManager.calculateWorth();
        long before = ArmyManager.getAttackPoints().get(ArmyManager.getAttackTypeByUnitCategory(tag.getUnitCategory()));
        tag.setAmount(tag.getAmount() + buildCounter.getBuildAmount());
        long totalWorthAfterFinishBuild = ArmyManager.calculateWorth();
        long after = ArmyManager.getAttackPoints().get(ArmyManager.getAttackTypeByUnitCategory(tag.getUnitCategory()));

        ArmyManager.showActionResultsToast(this, new ActionResult(true, after - before, tag.getUnitCategory(), totalWorthAfterFinishBuild - totalWorthBeforeFinishBuild, false));

        ArmyManager.saveArmyOnLocal(this);
        pc.setVisibility(View.INVISIBLE);
        CountersManager.deleteBuildCounter(buildCounter);
        CountersManager.saveCountersOnLocal(this);
        // The log title is the batch size followed by the unit name, such as 3 and then the name.
        WarLogManager.addLog(new LogItem(buildCounter.getBuildAmount() + " " + buildCounter.getUnit().getName(), getResources().getString(R.string.attack_force_ready), System.currentTimeMillis(), tag.getImage()), this);

    }

    /**
     * Rows for disabled or build-disabled units ignore taps. Otherwise a tap opens the build
     * dialog, or a finish-for-crystals dialog when the unit already has a build counter.
     */
    private void setClickListener(View forceItemView1) {
        forceItemView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View src) {
                final AttackUnit attackUnit = ((AttackUnit) src.getTag());
                // Checks the enabled state again at tap time instead of relying on the overlay set
                // when the rows were built.
                if ("TRUE".equals(ArmyManager.isAttackUnitEnabled(attackUnit)) && attackUnit.getUnitsBuildDisabled() == false) {
                    if (dialogCallBack == null) {
                        dialogCallBack = new DialogCallBack() {
                            @Override
                            public void refresh() {
                                // Once a build is ordered, the top bars are redrawn.
                                DirtyManager.updateAttackForces = true;
                                updateBars();
                            }

                            @Override
                            public void redirect() {
                                onBackPressed();
                            }
                        };

                    }

                    // Created for each tap; it records which counter and dialog the ad reward
                    // should act on, then shows the ad if one is ready.
                    AdDialogCallBack adDialogCallBack = new AdDialogCallBack() {
                        @Override
                        public void onShowAd(String currentBuildCounterUnitName, final AlertDialog dialog) {
                            lastSelectedUnitName = currentBuildCounterUnitName;
                            dialogRef = dialog;
                            if (mRewardedVideoAd.isLoaded()) {
                                mRewardedVideoAd.show();
                            } else {
                                Toast.makeText(AttackForcesActivity.this, "Ad is not loaded yet. Please try again...", Toast.LENGTH_SHORT).show();
                            }
                        }
                    };

                    if (CountersManager.buildCounters != null && CountersManager.buildCounters.containsKey(attackUnit.getName())) {
                        final BuildCounter buildCounter = CountersManager.buildCounters.get(attackUnit.getName());
                        final LinearLayout rowProgressContainer = (LinearLayout) src.findViewById(R.id.progressContainer);
                        // This must match the duration refreshData uses. Special units here take
                        // a fixed 30 MINUTE whatever the batch size.
                        long maxTime = ArmyManager.SECOND * 10 * buildCounter.getBuildAmount();
                        if (ArmyManager.isSpecialAttackUnit(attackUnit)) {
                            maxTime = ArmyManager.MINUTE * 30;
                        }
                        long totalFinishTime = maxTime + buildCounter.getStartTime();

                        long refrenceTotalFinishTime = totalFinishTime - buildCounter.getStartTime();
                        long refrenceBuildTime = System.currentTimeMillis() - buildCounter.getStartTime();

                        // Remaining time: a 30 MINUTE duration with 10 MINUTE elapsed leaves 20
                        // MINUTE.
                        long value = refrenceTotalFinishTime - refrenceBuildTime;


                        // One crystal per remaining minute, at least one
                        int minutsLeft = Math.round(value / ArmyManager.MINUTE);
                        // With 20 MINUTE left the price is 20 crystals; with under a minute left,
                        // or when already overdue, it is 1.
                        final int crystalsToFinish = minutsLeft > 0 ? minutsLeft : 1;

                        DialogManager.showSimpleDialog(AttackForcesActivity.this, getLayoutInflater(), "", "Finish now?", String.format("Finish building for %s crystals?", crystalsToFinish), false, true, "Finish now", "", new GeneralDialogCallBack() {
                            @Override
                            public void onOk() {
                                // The batch may have completed while this dialog was open.
                                if (CountersManager.buildCounters == null || CountersManager.buildCounters.get(attackUnit.getName()) != buildCounter) {
                                    return;
                                }
                                // Without enough crystals the player is sent to the purchase
                                // dialog and the batch keeps running.
                                if (ArmyManager.army.getBlackCoins() < crystalsToFinish) {
                                    InAppManager.showBuyCrystalsDialog(AttackForcesActivity.this);
                                    return;
                                }
                                // Crystals are deducted and saved before the units are granted.
                                ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() - crystalsToFinish);
                                ArmyManager.saveArmyOnLocal(AttackForcesActivity.this);
                                finishBuilding(rowProgressContainer, attackUnit, buildCounter);
                            }

                            @Override
                            public void onCancel() {
                            }
                        }, false);
                    } else {

                        // With no running batch for this unit, the build dialog gets the unit, the
                        // fixed capacity, the intent filter and both callbacks.
                        DialogManager.openDialog(inflater,
                                AttackForcesActivity.this,
                                (String) (attackUnit.getName()),
                                attackUnit,
                                ATTACK,
                                buildCapacity,
                                filterByProduction,
                                dialogCallBack,
                                adDialogCallBack,
                                0, false, false);
                    }
                }
            }

        });
    }

    /**
     * Wires the top bar buttons. The two shop buttons record the category in
     * ArmyManager.lastInAppCategory before opening the same shop dialog with a different index.
     */
    private void initListeners() {
        ImageView inAppGoldBtn = (ImageView) findViewById(R.id.inAppGoldBtn);
        inAppGoldBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArmyManager.lastInAppCategory = "GOLD";
                Shop2Dialog.getInstance().show(AttackForcesActivity.this, 1, null);
            }
        });
        ImageView inAppDarkResourceBtn = (ImageView) findViewById(R.id.inAppDarkResourceBtn);
        inAppDarkResourceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArmyManager.lastInAppCategory = "DARK";
                Shop2Dialog.getInstance().show(AttackForcesActivity.this, 0, null);
            }
        });
        FrameLayout showAttackPoints = (FrameLayout) findViewById(R.id.showAttackPoints);
        showAttackPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.openPointsDialog(AttackForcesActivity.this, true);
            }
        });
        // Moved to the top of its parent's drawing order, so it is drawn over its siblings.
        showAttackPoints.bringToFront();
        showAttackPoints.invalidate();

        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.ATTACK_UNITS);
        // Bars are redrawn on every resume, so values changed on other screens show here.
        updateBars();
    }

    @Override
    protected void onDestroy() {
        // Stops the refresh loop; otherwise the runnable would keep posting itself after the
        // activity is destroyed.
        if (handler != null) {
            handler.removeCallbacks(refreshRunner);
        }
        super.onDestroy();
    }

    /**
     * Skipped entirely while ArmyManager.army is null; any exception from the three updates is
     * caught here and not passed on.
     */
    private void updateBars() {
        try {

            if (ArmyManager.army != null) {
                updatePower();
                updateResources();
                updateCrystals();
            }
        } catch (Exception ex) {
        }

    }

    private void updateCrystals() {
        ProgressBar blackCoinsProgress = (ProgressBar) findViewById(R.id.blackCoinsProgress);
        // The crystal bar stays at 0 of 100; only the number changes.
        blackCoinsProgress.setMax(100);
        blackCoinsProgress.setProgress(0);

        TextView blackCoinsValue = (TextView) findViewById(R.id.blackCoinsValue);
        blackCoinsValue.setText(String.valueOf(ArmyManager.army.getBlackCoins()));
    }

    private void updatePower() {
        ArmyManager.updatePower(this);

        TextView powerValue = (TextView) findViewById(R.id.powerValue);
        ArmyManager.getPowerMessage();

        powerValue.setText(ArmyManager.getPowerCalculationString());

        ProgressBar powerProgress = (ProgressBar) findViewById(R.id.powerProgress);
        powerProgress.setMax(100);
        // Power is cast to int and shown against a maximum of 100.
        powerProgress.setProgress((int) ArmyManager.army.getPower());
    }

    private void updateResources() {
        TextView maxResources = (TextView) findViewById(R.id.maxResources);
        maxResources.setText("GOLD MAX: " + ArmyManager.getMaxResourcesAllowed());
        // The gold maximum text is filled in but kept hidden.
        maxResources.setVisibility(View.INVISIBLE);

        TextView resourcesValue = (TextView) findViewById(R.id.resourcesValue);
        resourcesValue.setText(DateUtils.getCommaSeperatedNumber(ArmyManager.army.getResources()));
        ProgressBar resourcesProgress = (ProgressBar) findViewById(R.id.resorcesProgress);
        resourcesProgress.setMax(100);
        resourcesProgress.setProgress(0);
    }

    /**
     * Creates the Handler only once; later calls return early, so the activity runs at most one
     * refresh loop.
     */
    public void startRefreshTimer() {
        if (handler != null) {
            return;
        }
        handler = new Handler();
        handler.postDelayed(refreshRunner, REFRESH_MILISECONDS);
    }

    /**
     * The help button restarts the tutorial from step 0. On open, the tutorial shows only while
     * the ATTACK_FORCES flag is not yet stored.
     */
    private void handleFirstTimeTutorial() {
        nextTutorial = (Button) findViewById(R.id.nextTutorial);
        helpBtn = (LinearLayout) findViewById(R.id.helpBtn);
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextTutorial.setText("NEXT");
                tutorialStep = 0;
                showTutorial();
            }
        });
        tutorialContainer = (FrameLayout) findViewById(R.id.tutorialContainer);
        if (TutorialManager.getTutorialValue("ATTACK_FORCES")) {
            tutorialContainer.setVisibility(View.GONE);
            return;
        } else {
            showTutorial();
        }
    }

    /**
     * Each call sets new listeners on the next and skip buttons, replacing earlier ones, so only
     * the latest listener counts steps.
     */
    private void showTutorial() {
        tutorialContainer.setVisibility(View.VISIBLE);
        final TextView tutorialText = (TextView) findViewById(R.id.tutorialText);
        tutorialText.setText("Attack units are the offensive power of your army.");
        nextTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Steps 1 to 5 change the text, and step 5 also relabels the button FINISH; the
                // click after that, step 6, closes the tutorial.
                tutorialStep++;
                if (tutorialStep == 1) {
                    tutorialText.setText("Each attack unit requires soldiers and the required production units.");
                }
                if (tutorialStep == 2) {
                    tutorialText.setText("The maximum number of units you can build at the same time, depends on the amount of the production units you owns.");
                }
                if (tutorialStep == 3) {
                    tutorialText.setText("Each attack unit is categorized to infantry corps, artillery corps, armoured corps, air force and naval force.");
                }
                if (tutorialStep == 4) {
                    tutorialText.setText("Different attack units can initiate different attack types. Keep building attack units since they can be destroyed in battle.");
                }
                if (tutorialStep == 5) {
                    tutorialText.setText("Special attack units like: stealth tank platoon, nuclear bomber and more are highly destructive and can be used for a single attack each time.");
                    nextTutorial.setText("FINISH");
                }
                if (tutorialStep == 6) {
                    finishTutorial();
                }

            }
        });
        TextView skipTutorial = (TextView) findViewById(R.id.skipTutorial);
        skipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishTutorial();
            }
        });

    }

    /**
     * Stores and saves the ATTACK_FORCES flag, so later visits skip the tutorial unless help is
     * tapped.
     */
    private void finishTutorial() {
        tutorialContainer.setVisibility(View.GONE);
        TutorialManager.setTutorialValue("ATTACK_FORCES", true);
        TutorialManager.saveOnLocal(this);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
