/*
 * Builds the attack-center screen, which shows progress toward the next aggressive rank, one
 * tappable row per attack type from ArmyManager.attackDescriptors, the daily attack allowance with
 * a rewarded-video refill, and one of two tutorial overlays. onCreate chooses the tutorial from an
 * intent extra, makes sure ArmyManager.selectedAttack is set, then calls updateUI before
 * populateAttackDescriptors. That order matters because updateUI loads dailyAttacksRemaining,
 * which the row builder reads. Shared static state carries the choice onward: row taps and the
 * first-attack tutorial write ArmyManager.selectedAttack, and both battle buttons put it into the
 * WorldMapAttackActivity intent. Rows get ids 0 to n-1 so the enable and disable helpers can find
 * them again by id.
 */
package com.brivofen.gota;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.adapters.AttackCenterItemsAdapter;
import com.brivofen.gota.ads.AdmobManager;
import com.brivofen.gota.dialogs.DialogCallBack;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.RewardCallBack;
import com.brivofen.gota.storage.ActionsLogManager;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.LocalStorageManager;
import com.brivofen.gota.storage.OnTargetManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.utils.AnimationTool;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.client.ActionLog;
import com.brivofen.gota.vo.client.AttackDescriptor;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.AttackUnit;

import java.util.Date;
import java.util.Map;

public class AttackCenterActivity extends AppCompatActivity {
    public static final String ATTACK_CENTER = "ATTACK_CENTER";
    public static final String FIRST_ATTACK_SEQUENCE = "FIRST_ATTACK_SEQUENCE";
    /**
     * Milliseconds that the tutorial's Next button stays hidden after a step, used by
     * delayNextVisibility.
     */
    public static final int DELAY_IN_TUTORIAL_SHOW = 1000;
    private static final String SCREEN_NAME = "Attack Center";
    public ListView attackCenterListView = null;
    private AttackCenterItemsAdapter attackCenterItemsAdapter = null;
    private DialogCallBack dialogCallBack;
    private LayoutInflater inflater;
    private int attackUnitsCounter;
    /**
     * Number of attack rows built by the last populateAttackDescriptors run. It equals the next
     * free row id, so ids 0 to attackDescriptorsCounter-1 are the rows.
     */
    private int attackDescriptorsCounter;
    private LinearLayout attackUnitsItemsContainer;
    private LinearLayout attackDescriptorsItemsContainer;
    private LinearLayout helpBtn;
    private View ivItem1Container;
    private Button nextTutorial;
    private FrameLayout onboardingEnabledContainer;
    FrameLayout tutorialContainer;
    private boolean isFirstTimeBuySequences;
    /**
     * Shared by both tutorials: each Next tap increments it and the click handler picks the text
     * for the new value. Resetting it to 0 restarts a tutorial.
     */
    int tutorialStep = 0;
    private TextView tvOnTarget;
    private FrameLayout btnOnTarget;
    private Button btnToBattle;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Animation step1Animation;
    private ImageView infoIcon;
    /**
     * Boxed Integer that stays null until updateUI loads it. Code that compares it with a number
     * unboxes it, so that code must run after updateUI.
     */
    private Integer dailyAttacksRemaining;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is first measured without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_attack_center);
        getSupportActionBar().hide();
        inflater = LayoutInflater.from(this);
        // Any exception in setup is only logged, so a failure partway leaves the screen partly
        // bound rather than closing the activity.
        try {
            // A caller that sets FIRST_ATTACK_SEQUENCE to true gets the guided first attack. Every
            // other caller gets the general tutorial, which shows only if it was not seen before.
            isFirstTimeBuySequences = getIntent().getBooleanExtra(FIRST_ATTACK_SEQUENCE, false);
            if (isFirstTimeBuySequences) {
                tutorialStep = 0;
                handleFirstTimeAttack();
            } else {
                tutorialStep = 0;
                handleFirstTimeTutorial();
            }
            // Nothing picked yet: the first attack, as the first-attack tutorial takes it.
            if (ArmyManager.selectedAttack == null) {
                ArmyManager.selectedAttack = ArmyManager.attackDescriptors.get(0);
            }
            // updateUI must come first because it fills dailyAttacksRemaining, and
            // populateAttackDescriptors compares that field with 0. Unboxing it while still null
            // would throw.
            updateUI();
            populateAttackDescriptors();
            mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);
        } catch (Exception e) {
            Log.e(SCREEN_NAME, "onCreate failed", e);
        }
    }

    /**
     * Binds the header, buttons and daily-allowance area from static manager state and can safely
     * run again. It is called from onCreate, from onResume and after a rewarded refill. Each call
     * looks up the views again and replaces their click listeners.
     */
    private void updateUI() {
        try {
            TextView armyName = (TextView) findViewById(R.id.tvTitle);
            Typeface tf = Typeface.createFromAsset(this.getAssets(),
                    "GothamBlack.otf");
            armyName.setTypeface(tf);
            attackDescriptorsItemsContainer = (LinearLayout) findViewById(R.id.attackDescriptorsItemsContainer);
            TextView armyAttacks = (TextView) findViewById(R.id.attacksValue);
            // Shows successful attacks against the count needed for the next rank, for example
            // "7/10".
            armyAttacks.setText(String.valueOf(ArmyManager.army.getTotalSuccessfullAttacks() + "/" + ArmyManager.getNextAggressiveRankAttacks()));
            int armyProgress = MathUtils.getPercentage(ArmyManager.army.getTotalSuccessfullAttacks(), ArmyManager.getNextAggressiveRankAttacks());
            ImageView img = (ImageView) findViewById(R.id.armyRankNow);
            img.setImageResource(ArmyManager.getImageForArmyRank(null));
            TextView currentRankTv = (TextView) findViewById(R.id.currentRankTv);
            currentRankTv.setText(ArmyManager.getNameForArmyRank(ArmyManager.army.getAggressiveRank()));
            img = (ImageView) findViewById(R.id.armyRankNext);
            // The next-rank image and name are looked up with the current aggressive rank plus
            // one.
            img.setImageResource(ArmyManager.getImageForArmyRank(ArmyManager.army.getAggressiveRank() + 1));
            TextView nextRankTv = (TextView) findViewById(R.id.nextRankTv);
            nextRankTv.setText(ArmyManager.getNameForArmyRank(ArmyManager.army.getAggressiveRank() + 1) + "(next)");
            ProgressBar progressBar = (ProgressBar) findViewById(R.id.armyRankProgress);
            // With a max of 100, the value from MathUtils.getPercentage is read as a percent of
            // the bar.
            progressBar.setMax(100);
            progressBar.setProgress(armyProgress);
            Button btnBack = (Button) findViewById(R.id.btnBack);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            btnToBattle = (Button) findViewById(R.id.btnToBattle);
            btnToBattle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Onboarding step 17 means the guided flow expects this tap. The tap is logged
                    // and the step moves to 18 before the screen changes.
                    if (TutorialManager.onBoardingStep == 17) {
                        // log action
                        ActionLog al = new ActionLog(new Date().getTime(), SCREEN_NAME, "tutorial", "17");
                        ActionsLogManager.addActionLog(al, AttackCenterActivity.this);
                        TutorialManager.onBoardingStep = 18;
                    }
                    Intent goToWorlMap = new Intent(AttackCenterActivity.this, WorldMapAttackActivity.class);
                    // The chosen descriptor is passed under AttackPowerPointsActivity's key.
                    // finish() then closes this screen so Back from the map does not return here.
                    goToWorlMap.putExtra(AttackPowerPointsActivity.ATTACK_DESCRIPTOR, ArmyManager.selectedAttack);
                    AttackCenterActivity.this.startActivity(goToWorlMap);
                    finish();
                }
            });
            btnToBattle = (Button) findViewById(R.id.btnToBattle);

            btnOnTarget = (FrameLayout) findViewById(R.id.btnOnTarget);
            tvOnTarget = (TextView) findViewById(R.id.tvOnTarget);
            // The on-target button appears only when OnTargetManager holds at least one army, and
            // it names the first one. An empty or null list hides it.
            if (OnTargetManager.armyItems != null && OnTargetManager.armyItems.size() > 0) {
                btnOnTarget.setVisibility(View.VISIBLE);
                ArmyItem armyItem = OnTargetManager.armyItems.get(0);
                tvOnTarget.setText("Attack " + fitArmyName(armyItem.getName()) + "\n" + "(ON TARGET)");
            } else {
                btnOnTarget.setVisibility(View.GONE);
            }

            FrameLayout rl = (FrameLayout) findViewById(R.id.showAttackPoints);
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager.openPointsDialog(AttackCenterActivity.this, true);
                }
            });
            // Brought to the front so this tap area sits above overlapping views and gets the
            // touch.
            rl.bringToFront();
            rl.invalidate();

            btnOnTarget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent goToWorlMap = new Intent(AttackCenterActivity.this, WorldMapAttackActivity.class);
                    // Uses the same intent as the battle button plus ATTACK_TYPE "ON_TARGET", so
                    // the map can tell the two entry points apart.
                    goToWorlMap.putExtra("ATTACK_TYPE", "ON_TARGET");
                    goToWorlMap.putExtra(AttackPowerPointsActivity.ATTACK_DESCRIPTOR, ArmyManager.selectedAttack);
                    AttackCenterActivity.this.startActivity(goToWorlMap);
                    finish();
                }
            });

            helpBtn = (LinearLayout) findViewById(R.id.helpBtn);
            helpBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The general tutorial may have ended with the button reading "FINISH".
                    // Resetting the text and the step replays it from the first message. Both
                    // tutorial setups assign nextTutorial, so this works after either one.
                    nextTutorial.setText("NEXT");
                    tutorialStep = 0;
                    showTutorial();
                }
            });

            TextView tvDailyAttacksRemaining = (TextView) findViewById(R.id.tvDailyAttacksRemaining);
            TextView tvDailyAttacksRemainingValue = (TextView) findViewById(R.id.tvDailyAttacksRemainingValue);
            Button btnWatchToRefill = (Button) findViewById(R.id.btnWatchToRefill);

            // Re-read from local storage on every call, so a value stored elsewhere shows up when
            // onResume rebinds the screen.
            dailyAttacksRemaining = LocalStorageManager.getValue(LocalStorageManager.DAILY_ATTACKS_REMAINING);
            // Zero or a negative count is clamped to 0 for display. The refill button is shown and
            // rows are dimmed and made unclickable. During the first call the rows do not exist
            // yet, so disableAttacks and enableAttacks find no children and do nothing.
            // populateAttackDescriptors applies the state afterwards.
            if (dailyAttacksRemaining <= 0) {
                dailyAttacksRemaining = 0;
                tvDailyAttacksRemaining.setText("No daily attacks remaining!");
                tvDailyAttacksRemainingValue.setVisibility(View.GONE);
                btnWatchToRefill.setVisibility(View.VISIBLE);
                disableAttacks();

            } else {
                tvDailyAttacksRemaining.setText("Daily attacks remaining!");
                tvDailyAttacksRemainingValue.setVisibility(View.VISIBLE);
                btnWatchToRefill.setVisibility(View.GONE);
                enableAttacks();
            }

            btnWatchToRefill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    AdmobManager.showRewardedVideoAd(AttackCenterActivity.this, new RewardCallBack() {

                        public void rewarded(RewardItem reward) {
                            // A completed rewarded video resets the allowance to 5 and saves it.
                            // The header and rows are then rebuilt so the rows become clickable
                            // right away. The other ad callbacks change nothing.
                            LocalStorageManager.setValue(LocalStorageManager.DAILY_ATTACKS_REMAINING, 5);
                            LocalStorageManager.saveNumbersStorageOnLocal(AttackCenterActivity.this);
                            dailyAttacksRemaining = 5;
                            updateUI();
                            populateAttackDescriptors();

                        }

                        @Override
                        public void adLoaded() {

                        }

                        @Override
                        public void adNotLoaded() {

                        }

                        @Override
                        public void adFailedToLoad() {

                        }

                        @Override
                        public void adClosed() {

                        }
                    });
                }
            });

            // Set after the branch above, so a clamped value shows as 0.
            tvDailyAttacksRemainingValue.setText(String.valueOf(dailyAttacksRemaining));
            helpBtn.bringToFront();
            helpBtn.invalidate();
        } catch (Exception e) {
            Log.e(SCREEN_NAME, "updateUI failed", e);
        }
    }

    /**
     * Restores full opacity and reattaches the row click handler by looking up ids 0 to
     * attackDescriptorsCounter-1. Ids not found in the container are skipped.
     */
    private void enableAttacks() {
        attackDescriptorsItemsContainer.setAlpha(1f);
        if (attackDescriptorsItemsContainer.getChildCount() > 0) {
            for (int i = 0; i < attackDescriptorsCounter; i++) {
                View view = attackDescriptorsItemsContainer.findViewById(i);
                if (view != null) {
                    setClickListener(view);
                }
            }
        }
    }

    /**
     * Dims the row list to half opacity and removes each row's click listener, using the same ids
     * that populateAttackDescriptors assigned.
     */
    private void disableAttacks() {
        attackDescriptorsItemsContainer.setAlpha(0.5f);
        if (attackDescriptorsItemsContainer.getChildCount() > 0) {
            for (int i = 0; i < attackDescriptorsCounter; i++) {
                View view = attackDescriptorsItemsContainer.findViewById(i);
                view.setOnClickListener(null);
            }
        }
    }

    /**
     * Cuts names longer than 8 characters to their first 8 followed by "...". For example,
     * "Ironclads Army" becomes "Ironclad...". A name of exactly 8 characters is returned
     * unchanged.
     */
    private String fitArmyName(String name) {
        if (name.length() > 8) {
            name = name.substring(0, 8) + "...";
        }
        return name;
    }

    /**
     * Rebuilds every row from scratch. removeAllViews clears the rows of an earlier run, and the
     * counter restarts at 0 so the ids stay dense.
     */
    private void populateAttackDescriptors() {
        attackDescriptorsCounter = 0;
        attackDescriptorsItemsContainer = (LinearLayout) findViewById(R.id.attackDescriptorsItemsContainer);
        attackDescriptorsItemsContainer.removeAllViews();
        for (AttackDescriptor ad : ArmyManager.attackDescriptors) {
            // Null entries and descriptors with type 1000 or more get no row and use no id. For
            // types [1, 1000, 2], for example, the rows get ids 0 and 1 and the counter ends at 2.
            if (ad == null)
                continue;
            if (ad.getType() >= 1000) {
                continue;
            }
            View viewResult = inflater.inflate(R.layout.attack_descriptor_item_content, null);
            viewResult.setId(attackDescriptorsCounter);
            attackDescriptorsCounter++;
            ImageView iv = (ImageView) viewResult.findViewById(R.id.imageView);
            iv.setImageResource(ad.getImage());

            View v = viewResult.findViewById(R.id.enabledContainer);
            v.setVisibility(View.INVISIBLE);
            String name = String.valueOf(ad.getTitle());
            TextView productionNameTv = ((TextView) viewResult.findViewById(R.id.productionName));
            productionNameTv.setText(name);
            productionNameTv.setShadowLayer(7, 0, 0, Color.BLACK);

            String description = String.valueOf(ad.getDescription());
            TextView tvDescription = ((TextView) viewResult.findViewById(R.id.attackDescription));
            tvDescription.setText(description);
            tvDescription.setShadowLayer(7, 0, 0, Color.BLACK);

            TextView tvOwnedValue = ((TextView) viewResult.findViewById(R.id.ownedValue));
            tvOwnedValue.setVisibility(View.INVISIBLE);

            ImageView ivUnitCategoryIv1 = ((ImageView) viewResult.findViewById(R.id.unitCategoryIv1));
            ImageView ivUnitCategoryIv2 = ((ImageView) viewResult.findViewById(R.id.unitCategoryIv2));
            ImageView ivUnitCategoryIv3 = ((ImageView) viewResult.findViewById(R.id.unitCategoryIv3));
            int categoryCounter = 0;
            // Only the first three categories get an icon. Any further categories are counted but
            // never shown.
            for (Army.UnitCategory category : ad.getCategories()) {
                if (categoryCounter == 0) {
                    ivUnitCategoryIv1.setVisibility(View.VISIBLE);
                    ivUnitCategoryIv1.setImageDrawable(ImageUtils.getThumbDrawableByUnitCategory(this, category));
                } else if (categoryCounter == 1) {
                    ivUnitCategoryIv2.setVisibility(View.VISIBLE);
                    ivUnitCategoryIv2.setImageDrawable(ImageUtils.getThumbDrawableByUnitCategory(this, category));
                } else if (categoryCounter == 2) {
                    ivUnitCategoryIv3.setVisibility(View.VISIBLE);
                    ivUnitCategoryIv3.setImageDrawable(ImageUtils.getThumbDrawableByUnitCategory(this, category));
                }
                categoryCounter++;
            }

            TextView costValueTv = ((TextView) viewResult.findViewById(R.id.costValue));
            costValueTv.setShadowLayer(7, 0, 0, Color.BLACK);
            String resourcesCost = ad.getResourcesCost() + "";
            costValueTv.setText(resourcesCost);

            TextView costResourcesTv = ((TextView) viewResult.findViewById(R.id.costResourcesValue));
            costResourcesTv.setShadowLayer(7, 0, 0, Color.BLACK);
            String blackCoinCost = ad.getBlackCoinsCost() + "";
            costResourcesTv.setText(blackCoinCost);

            ImageView ivResources = (ImageView) viewResult.findViewById(R.id.ivResources);
            ImageView ivCrystal= (ImageView) viewResult.findViewById(R.id.ivCrystal);
            // A cost of 0 hides both its number and its icon, so a gold-only or crystal-only
            // attack shows one price.
            if (ad.getResourcesCost() == 0) {
                costValueTv.setVisibility(View.INVISIBLE);
                ivResources.setVisibility(View.INVISIBLE);
            }
            if (ad.getBlackCoinsCost() == 0) {
                costResourcesTv.setVisibility(View.INVISIBLE);
                ivCrystal.setVisibility(View.INVISIBLE);
            }

            Button btnAttack = (Button)viewResult.findViewById(R.id.btnAttack);
            // The row's attack button is shown only when the army holds enough of each required
            // unit.
            if(attackDescriptorMeetsRequrements(ad)){
                btnAttack.setVisibility(View.VISIBLE);
            } else {
                btnAttack.setVisibility(View.INVISIBLE);
            }

            // Blinks the "Steal gold" row for a first-time player at army level 3 to draw
            // attention to it.
            if(ArmyManager.army.getLevel() == 3 && ad.getTitle().equals("Steal gold") && TutorialManager.isFirstTime) {
                AnimationTool.blink(viewResult, 500, 5);
            }
            // Rows get a click listener only while attacks remain. The enable or disable call
            // after the loop then applies the final state to all rows at once.
            if (dailyAttacksRemaining > 0) {
                setClickListener(viewResult);
            }
            // The descriptor is stored as the tag because the shared click handler reads it back
            // from the tapped view.
            viewResult.setTag(ad);
            attackDescriptorsItemsContainer.addView(viewResult);

        }
        if (dailyAttacksRemaining <= 0) {
            disableAttacks();
        } else {
            enableAttacks();
        }
    }

    /**
     * Returns false only when a required unit is found in the army with fewer units than required.
     * Unit names that getAttackUnitByName cannot find are skipped, and an empty requirement map
     * gives true. For example, needing 20 "Infantry platoon" while holding 15 gives false.
     */
    private boolean attackDescriptorMeetsRequrements(AttackDescriptor ad){
        Map<String, Integer> requiredUnits = ArmyManager.getRequiredUnits(ad.getType());
        for (Map.Entry<String, Integer> requiredUnit : requiredUnits.entrySet()) {
            AttackUnit au = ArmyManager.getAttackUnitByName(requiredUnit.getKey());
            if (au != null) {
                if (au.getAmount() < requiredUnit.getValue()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Tapping a row makes its tagged descriptor the selected attack and opens the attack dialog
     * for it, passing the current dialogCallBack field.
     */
    private void setClickListener (View viewResult) {
        viewResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AttackDescriptor ad = (AttackDescriptor)view.getTag();
                ArmyManager.selectedAttack = ad;
                DialogManager.openAttackDialog(inflater, AttackCenterActivity.this, ad.getTitle(), ad, dialogCallBack, false, false, false, false);
            }
        });
    }

    /**
     * Attaches an item handler to a ListView and returns at once for a null list. During a
     * first-time session a tap shows a "train more" alert. Otherwise the tap position is used
     * directly as an index into ArmyManager.attackDescriptors.
     */
    private void onItemClick(ListView itemsListView, final LayoutInflater inflater) {
        if (itemsListView == null)
            return;
        itemsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A fresh callback whose refresh and redirect do nothing is stored in the field
                // before either branch runs.
                dialogCallBack = new DialogCallBack() {
                    @Override
                    public void refresh() {
                    }

                    @Override
                    public void redirect() {

                    }
                };
                if (TutorialManager.isFirstTime) {
                    new AlertDialog.Builder(AttackCenterActivity.this)
                            .setTitle("First Time Attack")
                            .setMessage("You should train more to initiate attacks. Build more units and once you finished restart the application and get into business!")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create()
                            .show();
                } else {
                    ArmyManager.selectedAttack = ArmyManager.attackDescriptors.get(position);
                    DialogManager.openAttackDialog(inflater, AttackCenterActivity.this, ArmyManager.attackDescriptors.get(position).getTitle(), ArmyManager.attackDescriptors.get(position), dialogCallBack, false, false, false, false);
                }

            }
        });
    }

    private void handleFirstTimeAttack() {
        showFirstAttackTutorial();
    }

    /**
     * Looks up the overlay views that showTutorial and the help button need. The "ENEMY" flag
     * records that this tutorial was seen. The local boolean shadows the tutorialStep field.
     */
    private void handleFirstTimeTutorial() {
        nextTutorial = (Button) findViewById(R.id.nextTutorial);
        tutorialContainer = (FrameLayout) findViewById(R.id.tutorialContainer);
        boolean tutorialStep = TutorialManager.getTutorialValue("ENEMY");
        if (tutorialStep) {
            tutorialContainer.setVisibility(View.GONE);
        } else {
            showTutorial();
        }
    }

    /**
     * Shows the overlay with the first message. Each Next tap advances the shared step: steps 1 to
     * 7 change the text, step 7 relabels the button "FINISH", and step 8 closes the overlay.
     * Assigning a new listener replaces the old one, so replays do not stack handlers.
     */
    private void showTutorial() {
        tutorialContainer.setVisibility(View.VISIBLE);
        final TextView tutorialText = (TextView) findViewById(R.id.tutorialText);
        tutorialText.setText("Attack center is the place to attack other armies around you.\n You will be able to attack other armies which is more or less in you army power.");
        nextTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tutorialStep++;
                if (tutorialStep == 1)
                    tutorialText.setText("The attack screen includes 3 sections: Army rank, attack types and your attack units.");
                if (tutorialStep == 2)
                    tutorialText.setText("Army rank is based on the number of your successful attacks. Climb up the ranks for level upgrade and for honor!");
                if (tutorialStep == 3)
                    tutorialText.setText("Tap on attack type to check the required attack units for the attack. Each attack has a defense levels to stop the attack.\n Still, there is a chance to win a battle although the enemy meets the requirements.");
                if (tutorialStep == 4)
                    tutorialText.setText("Special attacks like: sonic strike, stealth attack are unstoppable. Still, there is a chance to fail in the attack. ");
                if (tutorialStep == 5)
                    tutorialText.setText("Your units section, shows the current available attack units.");
                if (tutorialStep == 6)
                    tutorialText.setText("Once you will attack you will have to select an enemy to attack from the world map.\n Beware from aggressive armies, they can fight back and give you significant damage!");
                if (tutorialStep == 7) {
                    tutorialText.setText("Attack can success or fail. Successful attack will give you XP, gold and will damage your enemy.\n Some of your units will be lost in battle, so keep building attack units accordingly.");
                    nextTutorial.setText("FINISH");
                }
                if (tutorialStep == 8)
                    finishTutorial();
            }
        });
        TextView skipTuTorial = (TextView) findViewById(R.id.skipTutorial);
        skipTuTorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishTutorial();
            }
        });
    }

    /**
     * Hides the overlay and saves the "ENEMY" flag, so handleFirstTimeTutorial hides the general
     * tutorial on later visits. The first-attack flow also calls this, so finishing it marks the
     * general tutorial as seen.
     */
    private void finishTutorial() {
        tutorialContainer.setVisibility(View.GONE);
        TutorialManager.setTutorialValue("ENEMY", true);
        TutorialManager.saveOnLocal(this);
    }

    /**
     * Runs the guided first attack. Step 1 selects the first descriptor and opens its attack
     * dialog. Step 2 relabels Next "FINISH". Step 3 hides the onboarding layer, saves the tutorial
     * flag and closes the activity. Skip is hidden, so the flow can only go forward through Next.
     */
    private void showFirstAttackTutorial() {
        nextTutorial = (Button) findViewById(R.id.nextTutorial);
        tutorialContainer = (FrameLayout) findViewById(R.id.tutorialContainer);
        onboardingEnabledContainer = (FrameLayout) findViewById(R.id.onboardingEnabledContainer);
        tutorialContainer.setVisibility(View.VISIBLE);
        onboardingEnabledContainer.setVisibility(View.VISIBLE);
        final TextView tutorialText = (TextView) findViewById(R.id.tutorialText);
        tutorialText.setText("Since it's your first time, I will provide you the required units to initiate a 'steal gold' attack.");
        // Units are added here, before onCreate builds the rows, so the requirement check for each
        // row already counts them.
        giveUnitsToStealGold();
        nextTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tutorialStep++;
                if (tutorialStep == 1) {
                    tutorialText.setText("Superb! You have just initiated your first attack! ");
                    ArmyManager.selectedAttack = ArmyManager.attackDescriptors.get(0);
                    // The dialog's refresh and redirect callbacks bring Next back after the delay.
                    // Next is also hidden and scheduled to reappear right away, so it returns even
                    // if the dialog never calls back.
                    DialogManager.openAttackDialog(inflater, AttackCenterActivity.this, ArmyManager.attackDescriptors.get(0).getTitle(), ArmyManager.attackDescriptors.get(0), new DialogCallBack() {
                        @Override
                        public void refresh() {
                            delayNextVisibility();
                        }

                        @Override
                        public void redirect() {
                            delayNextVisibility();

                        }
                    }, true, true, false, true);
                    nextTutorial.setVisibility(View.INVISIBLE);
                    delayNextVisibility();
                }
                if (tutorialStep == 2) {
                    tutorialText.setText("Continue attacking to be promoted to the next army rank.");
                    nextTutorial.setText("FINISH");
                    nextTutorial.setVisibility(View.INVISIBLE);
                    delayNextVisibility();
                }
                if (tutorialStep == 3) {
                    onboardingEnabledContainer.setVisibility(View.GONE);
                    finishTutorial();
                    finish();
                }
            }
        });
        TextView skipTuTorial = (TextView) findViewById(R.id.skipTutorial);
        skipTuTorial.setVisibility(View.INVISIBLE);
    }

    /**
     * Adds 20 units each to two attack units by name and saves the army. Each run adds them again,
     * so the totals keep growing on every first-attack visit.
     */
    private void giveUnitsToStealGold() {
        AttackUnit infantryPlatoonUnit = ArmyManager.getAttackUnitByName("Infantry platoon");
        infantryPlatoonUnit.setAmount(infantryPlatoonUnit.getAmount() + 20);
        AttackUnit specialForcesTeamUnit = ArmyManager.getAttackUnitByName("Special reconnaissance team");
        specialForcesTeamUnit.setAmount(specialForcesTeamUnit.getAmount() + 20);
        ArmyManager.saveArmyOnLocal(this);
    }

    private void delayNextVisibility() {
        // The Handler is created on the main thread and posts to its looper, so the runnable can
        // change the view safely after DELAY_IN_TUTORIAL_SHOW ms. Repeated calls each schedule
        // their own show.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                nextTutorial.setVisibility(View.VISIBLE);
            }
        }, DELAY_IN_TUTORIAL_SHOW);
    }

    /**
     * Reports the screen to analytics, then rebinds the header and allowance with values that may
     * have changed while away. updateUI also reapplies the enabled or disabled state to rows that
     * already exist.
     */
    public void onResume(){
        super.onResume();
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.ATTACK_CENTER);
        updateUI();
        refreshUI();
    }

    private void refreshUI() {

    }
}
