/*
 * Runs the game's home screen. onCreate finds the views, wires the menu buttons to other screens,
 * and then runs one-time checks against static state held by the manager classes: unseen incoming
 * attacks, an active war, finished-war gold results and pending rewards. It then starts a
 * one-second loop that rechecks rank and level and advances the ad timer. Changes are written back
 * through ArmyManager.saveArmyOnLocal or TutorialManager.saveOnLocal. Three guided tutorials
 * (production, defense, attack) share tutorialStep, the tutorial panel and the Next button, and
 * each installs its own click listener on that button. A level-up reward chains into the next
 * tutorial or a feature dialog through nested callbacks.
 */
package com.brivofen.gota;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.action.engine.model.MapObjectContainer;
import com.brivofen.gota.action.engine.popup.TextPopup;
import com.brivofen.gota.adapters.HomeBaseInformationPagerAdapter;
import com.brivofen.gota.ads.AdmobManager;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.dialogs.RewardDialogCallBack;
import com.brivofen.gota.dialogs.WarDialog;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ActionsLogManager;
import com.brivofen.gota.storage.AdvisorManager;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.DailyRewardManager;
import com.brivofen.gota.storage.InAppManager;
import com.brivofen.gota.storage.LevelsManager;
import com.brivofen.gota.storage.LiveUpdateManager;
import com.brivofen.gota.storage.MediaManager;
import com.brivofen.gota.storage.RewardManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.storage.WarLogManager;
import com.brivofen.gota.utils.AnimationTool;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.vo.client.ActionLog;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.client.LogItem;
import com.brivofen.gota.vo.server.Attack;
import com.brivofen.gota.vo.server.Event;
import com.brivofen.gota.vo.server.LiveUpdate;
import com.brivofen.gota.vo.server.Reward;
import com.brivofen.gota.vo.server.War;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class HomeBaseActivity extends AppCompatActivity {

    public static final String FB_GROUP = "https://social.example/groups/100000000000000/";
    public static final String YOUTUBE_CHANNEL = "https://video.example/channel/UC0000000000000000000000";
    public static final boolean IS_DEBUG = false;

    /**
     * Period of refreshRunner in milliseconds. Each tick adds a fixed ArmyManager.SECOND to the ad
     * timer instead of the measured elapsed time, so changing this period changes how fast that
     * timer runs against real time.
     */
    private final static int CHECK_RANKS_REFRESH_MILISECONDS = 1000;


    /**
     * Base pacing unit for the tutorials, in milliseconds. The Next button comes back after one
     * unit. The production tutorial's step-2 message waits five units (5000 ms), and the defense
     * and attack tutorials wait two units (2000 ms).
     */
    private static final long DELAY_IN_TUTORIAL_SHOW = 1000;
    /**
     * Used as the screen label when the boost click is written to the action log.
     */
    public static String SCREEN_NAME = "Home Base";
    private LayoutInflater inflater;
    private TextPopup mapObjectInfoPopup;
    private TextView tutorialText;
    private Typeface lightFont;
    private Typeface mediumFont;

    private Drawable mapIcon;
    private String inAppPurchaseId;

    private FrameLayout tvAttackCenterContainer;
    private View containerLayout;
    private LinearLayout helpBtn;
    private View barsContainer;
    private View lyActionContainer;
    private LinearLayout actionBarContainer;
    FrameLayout tutorialContainer;
    private Button nextTutorial;
    private FrameLayout btnBoost;
    private FrameLayout tradingRelationsContainer;
    private ViewPager informationViewPager;
    private LinearLayout btnProduction, btnDefense;
    private Button btnDeploy;
    private FrameLayout enabledContainer;
    private FrameLayout militaryDeterrenceContainer;
    private FrameLayout touchPassActionContainer;
    private ImageView ivArrowRight;
    private ImageView ivArrowLeft;
    private Animation arroLeftAnimation;
    private Animation arrowRightAnimation;
    private FrameLayout btnRightContainer;
    private TextView tvRightCost;

    private FrameLayout tvMissionsContainer;
    private TextView tvAttackCenter;
    private TextView tvMissions;
    private ImageView hqIcon;
    private ImageView actionIv;
    private TextView tvLevelLabel;
    private TextView tvPowerMaxLabel;
    private MapObjectContainer model;
    private TextView tvUnitLabel;
    private TextView tvUnitInfo;
    private boolean isWarsIn = false;
    private Button btnYoutube;
    private Button btnFBGroup;
    private FirebaseAnalytics mFirebaseAnalytics;
    private HomeBaseInformationPagerAdapter homeBaseInformationPagerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is added, so this runs before
        // setContentView. The no-title feature and the fullscreen flag together give the screen
        // the whole display.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home_base);


        getSupportActionBar().hide();
        model = new MapObjectContainer();
        inflater = LayoutInflater.from(this);


        // This one instance is reused for the screen event in onResume, the app_open events and
        // the tutorial begin and complete events.
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);

        // initUI must run before handleFirstTimeTutorial, because the tutorial code uses
        // enabledContainer and touchPassActionContainer, which only initUI assigns.
        initUI();
        InAppManager.init(this, mFirebaseAnalytics);
        refreshBuildingInProgress();
        // Check for daily rewards and live updates only once the home base tutorial is done
        if (TutorialManager.getTutorialValue("HOME_BASE")) {
            DailyRewardManager.checkDailyReward(this);
            checkForLiveUpdate();

        }

        // Attacks and the active war are read from local state, and their dialogs open right away.
        // War results are fetched from the server one event at a time, so their dialogs can appear
        // later, in any order.
        checkForAttacks();
        checkForWar();
        checkForWarsResults();
        toggleMissions();

        // Show first time dialogs - depends on tutorial
        handleFirstTimeTutorial();


        // The first tick runs one period after onCreate. onResume also calls checkRanks directly,
        // so the first check does not wait for the loop.
        triggerMainLoop();

        ArmyManager.persistClanFromServer();
    }

    /**
     * Created only by triggerMainLoop. Being non-null also marks that the loop has started, and
     * onDestroy uses it to remove refreshRunner.
     */
    private Handler handler;

    /**
     * The null guard keeps this idempotent. A second call would otherwise post a second chain of
     * refreshRunner, and rank checks and ad-timer increments would then happen twice per second.
     */
    private void triggerMainLoop() {
        if (handler != null) {
            return;
        }
        handler = new Handler();
        handler.postDelayed(refreshRunner, CHECK_RANKS_REFRESH_MILISECONDS);
    }

    /**
     * Both calls share one try block. If checkRanks throws, updateAdIntervalCounter is skipped for
     * that tick, so the ad timer falls one step behind.
     */
    private Runnable refreshRunner = new Runnable() {
        public void run() {
            try {
                checkRanks();
                updateAdIntervalCounter();
            } catch (Exception e) {
            }
            // The repost sits outside the try, so a failing rank check or counter update does not
            // end the loop. onDestroy removes this callback.
            handler.postDelayed(this, CHECK_RANKS_REFRESH_MILISECONDS);
        }
    };


    /**
     * Fetches the live updates for the "ADMIN" key and shows at most one dialog per call. It walks
     * the list in server order, skips any update LiveUpdateManager already holds, and stops at the
     * first message, promotion or applicable version update.
     */
    private void checkForLiveUpdate() {
        RemoteService.getInstance().getLiveUpdateServiceApi().getLiveUpdates("ADMIN", new retrofit.Callback<List<LiveUpdate>>() {
            @Override
            public void success(List<LiveUpdate> liveUpdates, Response response) {
                // An empty or missing list shows nothing. A failed request is ignored too (see
                // failure below), and neither case is retried.
                if (liveUpdates == null || liveUpdates.size() == 0) {
                    return;
                }
                for (final LiveUpdate update : liveUpdates) {
                    if (LiveUpdateManager.isContainsLiveUpdate(HomeBaseActivity.this, update)) {
                        continue;
                    }
                    if (update.getType() == LiveUpdate.Type.MESSAGE) {
                        DialogManager.showLiveUpdatesMessageDialog(HomeBaseActivity.this, update);
                        // Recording the message right after showing it keeps it from showing again
                        // on later launches.
                        LiveUpdateManager.addLiveUpdate(update, HomeBaseActivity.this);
                        break;
                    }
                    if (update.getType() == LiveUpdate.Type.PROMOTION) {
                        DialogManager.showPromotionDialog(HomeBaseActivity.this, getLayoutInflater(), update);
                        LiveUpdateManager.addLiveUpdate(update, HomeBaseActivity.this);
                        break;
                    }
                    // With CURRENT_VERSION 324, a server version of 325 opens the upgrade dialog,
                    // while 324 or lower falls through to the next update in the list. This update
                    // is never recorded, so it is offered again on every launch until the
                    // installed version catches up.
                    if (update.getType() == LiveUpdate.Type.UPDATE_VERSION && CURRENT_VERSION < update.getCurrentVersionNumber()) {
                        // Both buttons end the process. OK first opens the store listing, and
                        // cancel only kills the process, so the outdated build cannot continue
                        // past this dialog.
                        DialogManager.showUpgradeVersionDialog(HomeBaseActivity.this, getLayoutInflater(), "", update.getTitle(), update.getDescription(), false, new GeneralDialogCallBack() {
                            @Override
                            public void onOk() {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.army.gas"));
                                startActivity(intent);
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }

                            @Override
                            public void onCancel() {
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        });
                        break;
                    }
                }
            }

            // Nothing is shown on a failed request, and no retry is scheduled.
            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Each bringToFront puts its view above the ones before it. The final stacking is
     * touchPassActionContainer on top, then the tutorial panel, the action container and the main
     * container. The tutorials call this on their last step, after turning off the blocking layer.
     */
    private void moveUIToFront() {
        containerLayout.bringToFront();
        containerLayout.invalidate();
        lyActionContainer.bringToFront();
        lyActionContainer.invalidate();
        tutorialContainer.bringToFront();
        tutorialContainer.invalidate();
        touchPassActionContainer.bringToFront();
        touchPassActionContainer.invalidate();
    }


    /*-----------------------------------------------------------------------------------------*/
    //						Animation APIs (Handle differences between versions)				   //
    /*-----------------------------------------------------------------------------------------*/
    public static boolean canCancelAnimation() {
        // Below SDK 14, stopAnimation skips the ViewPropertyAnimator cancel and only clears the
        // view Animation.
        return Build.VERSION.SDK_INT >= 14;
    }

    public void stopAnimation(View view) {
        // A view can run a classic Animation or a property animation. clearAnimation stops the
        // first kind and animate().cancel() stops the second, so both calls are needed to stop
        // either.
        view.clearAnimation();
        if (canCancelAnimation()) {
            view.animate().cancel();
        }
    }

    /**
     * The upgrade dialog in checkForLiveUpdate appears only when the server's version number is
     * greater than this value.
     */
    public static final int CURRENT_VERSION = 324;


    @Override
    protected void onResume() {
        // Runs on every return from a child screen, so rank, the button locks and pending rewards
        // are re-checked each time. All steps share one try, so if any step throws, the steps
        // after it are skipped for that resume.
        super.onResume();
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.HOME_BASE);

        try {
            checkRanks();
            updateHomeBaseButtons();

            checkForRewards(null);

            // The pager is built lazily on the first resume. updateInformationViewPager needs it
            // to be non-null.
            if (informationViewPager == null) updateInformationUI();
            // The first resume opens page 2 and later resumes open page 1. Moving to page 2 fires
            // onPageSelected(2), which may show an interstitial ad and the advisor.
            updateInformationViewPager(isFirstHomeBaseLoad ? 2 : 1);
            isFirstHomeBaseLoad = false;
            handleTuttorialViews();
        } catch (Exception e) {
            // Left empty
        }

    }

    /**
     * Cleared after the first onResume, so only the first visit lands on page 2.
     */
    private boolean isFirstHomeBaseLoad = true;

    private void handleTuttorialViews() {
        // tutorialStep 2 is the step that opens a child screen (production, defense or attack).
        // Coming back from it forces page 2 again, overriding the page-1 default that onResume
        // just applied.
        if (tutorialStep == 2) {
            updateInformationViewPager(2);
        }
    }


    /**
     * Finds the views once and installs the click listeners. Several buttons go through
     * openOnClick, and the map label only moves the pager.
     */
    private void initUI() {
        containerLayout = findViewById(R.id.containerLayout);
        barsContainer = findViewById(R.id.barsContainer);
        lyActionContainer = findViewById(R.id.lyActionContainer);
        actionBarContainer = (LinearLayout) findViewById(R.id.actionBarContainer);
        tutorialContainer = (FrameLayout) findViewById(R.id.tutorialContainer);
        btnBoost = (FrameLayout) findViewById(R.id.btnBoost);
        btnBoost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged with the current time before the purchase screen starts.
                ActionsLogManager.addActionLog(new ActionLog(System.currentTimeMillis(), SCREEN_NAME, "click_boost"), HomeBaseActivity.this);
                Intent intent = new Intent(HomeBaseActivity.this, InAppActivity.class);
                startActivity(intent);
            }
        });
        // The listener is attached, but the button is hidden here, so it takes no taps until
        // something makes it visible.
        btnBoost.setVisibility(View.GONE);

        tvUnitLabel = (TextView) findViewById(R.id.tvUnitLabel);
        tvUnitLabel.setTypeface(mediumFont);
        tvUnitInfo = (TextView) findViewById(R.id.tvUnitInfo);

        tvRightCost = (TextView) findViewById(R.id.tvRightCost);
        tvRightCost.setTypeface(lightFont);

        tutorialContainer = (FrameLayout) findViewById(R.id.tutorialContainer);

        enabledContainer = (FrameLayout) findViewById(R.id.enabledContainer);
        touchPassActionContainer = (FrameLayout) findViewById(R.id.touchPassActionContainer);

        tvAttackCenterContainer = (FrameLayout) findViewById(R.id.tvAttackCenterContainer);
        btnProduction = (LinearLayout) findViewById(R.id.btnProduction);
        btnDefense = (LinearLayout) findViewById(R.id.btnDefense);
        tvMissionsContainer = (FrameLayout) findViewById(R.id.tvMissionsContainer);
        ivArrowRight = (ImageView) findViewById(R.id.ivArrowRight);
        ivArrowLeft = (ImageView) findViewById(R.id.ivArrowLeft);
        openOnClick(tvAttackCenterContainer, AttackCenterActivity.class);
        openOnClick(btnProduction, ProductionActivity.class);
        openOnClick(btnDefense, DefenseActivity.class);
        openOnClick(findViewById(R.id.layout_diplomacy), DiplomacyActivity.class);
        openOnClick(findViewById(R.id.layout_medals), CountryRanksActivity.class);
        openOnClick(findViewById(R.id.layout_trade), TradeMarketActivity.class);
        openOnClick(findViewById(R.id.layout_technologies), MilitaryTechActivity.class);
        openOnClick(findViewById(R.id.layout_rd), RnDActivity.class);
        openOnClick(tvMissionsContainer, MissionsActivity.class);
        openOnClick(findViewById(R.id.layout_nature), ResourcesActivity.class);
        // The map label opens no screen. It scrolls the information pager to page 3, the same page
        // the tutorial's swipe demo shows.
        findViewById(R.id.layout_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateInformationViewPager(3);
            }
        });

        updateLevelAnimation();

        initPopup();

    }

    /**
     * Each tap starts a new instance of the given screen with no extras. button must be non-null,
     * so every id passed from initUI has to exist in activity_home_base.
     */
    private void openOnClick(View button, final Class<?> screen) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeBaseActivity.this, screen));
            }
        });
    }

    /**
     * Dims the menu buttons of the features the army's level has not unlocked yet.
     */
    private void updateHomeBaseButtons() {
        // Both managers get the same views in the same order, and the disable pass runs last, so
        // it has the final say on any view the two passes both change.
        LinearLayout attack = findViewById(R.id.layout_attack), diplomacy = findViewById(R.id.layout_diplomacy), medals = findViewById(R.id.layout_medals),
                trade = findViewById(R.id.layout_trade), missions = findViewById(R.id.layout_missions), nature = findViewById(R.id.layout_nature);
        FrameLayout technologies = findViewById(R.id.layout_technologies), rd = findViewById(R.id.layout_rd), slot21 = findViewById(R.id.layout_2_1), slot31 = findViewById(R.id.layout_3_1);
        TextView map = findViewById(R.id.layout_map);
        LevelsManager.enableHomeBaseButtons(attack, btnProduction, btnDefense, diplomacy, medals, trade, technologies, rd, map, missions, nature, slot21, slot31, ivArrowRight, ivArrowLeft);
        LevelsManager.disableHomeBaseButtons(this, attack, btnProduction, btnDefense, diplomacy, medals, trade, technologies, rd, map, missions, nature, slot21, slot31, ivArrowRight, ivArrowLeft);
    }

    /**
     * Requires informationViewPager to be set, which happens in the first onResume. Every caller
     * (the map click, the tutorial steps, onResume) runs after that.
     */
    public void updateInformationViewPager(int position) {
        informationViewPager.setCurrentItem(position);
    }

    /**
     * The adapter uses the support fragment manager. Only selecting page 2 has an effect: it asks
     * AdmobManager to show an interstitial if its interval allows, and then shows the advisor.
     */
    private void updateInformationUI() {
        informationViewPager = (ViewPager) findViewById(R.id.informationViewPager);
        homeBaseInformationPagerAdapter = new HomeBaseInformationPagerAdapter(getSupportFragmentManager());
        informationViewPager.setAdapter(homeBaseInformationPagerAdapter);
        informationViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 2) {
                    AdmobManager.showInterestrialAdOnInterval(HomeBaseActivity.this);
                    AdvisorManager.getInstance().show(HomeBaseActivity.this);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Runs on every loop tick and on every resume. It performs the rank check and then the level
     * check, and each dialog's cancel path holds the grant. A rank-up fills the action bar. A
     * level-up replaces the army's reward list, saves it, and opens the reward dialog through
     * checkForRewards.
     */
    private void checkRanks() {
        ArmyManager.checkArmyRank(this, inflater, null, new GeneralDialogCallBack() {
            @Override
            public void onOk() {
            }

            @Override
            public void onCancel() {
                // The new action total is saved at once, before the toast, so it survives if the
                // process ends.
                ArmyManager.army.setActions(150);
                ArmyManager.saveArmyOnLocal(HomeBaseActivity.this);
                Toast.makeText(HomeBaseActivity.this, "Action bar full!", Toast.LENGTH_LONG).show();
            }
        });

        ArmyManager.checkLevel(this, inflater, null, false, new GeneralDialogCallBack() {
            @Override
            public void onOk() {
            }

            @Override
            public void onCancel() {
                // setRewards replaces the whole list, so any reward still pending is dropped,
                // leaving exactly one supply crate.
                List<Reward> list = new ArrayList<Reward>();
                list.add(new Reward(RewardManager.REWARD_TYPE.SUPPLY_CRATE, 1));
                ArmyManager.army.setRewards(list);
                ArmyManager.saveArmyOnLocal(HomeBaseActivity.this);
                // Check for rewards when rewards are actually getting in army
                checkForRewards(new GeneralDialogCallBack() {
                    @Override
                    public void onOk() {
                        // This runs after the reward dialog's OK. Because onCancel forwards to
                        // onOk, both exits take the same path. Level 2 leads to the defense
                        // tutorial, level 3 to the attack tutorial, and any other level to the
                        // feature dialog.
                        if (ArmyManager.army.getLevel() == 2) {
                            shouldShowDefenseTutorial();
                        } else if (ArmyManager.army.getLevel() == 3) {
                            shouldShowAttackTutorial();
                        }else {
                            showLevelSpecificDialog();
                        }
                    }

                    @Override
                    public void onCancel() {
                        onOk();
                    }
                });
                updateLevelAnimation();
            }

        });
    }

    private void showLevelSpecificDialog() {
        // No level specific dialog is require after level 7
        if (ArmyManager.army.getLevel() > 7) {
            return;
        }
        // Dont show level dialog during first time opening
        if (TutorialManager.isFirstTime) {
            return;
        }
        // The title and text come from LevelsManager for the current level. The "SHOW ME" action
        // is handled in onCancel below, and onOk does nothing.
        DialogManager.showGeneralDialog(this, getLayoutInflater(), "",
                LevelsManager.getNewFeatureTitle(ArmyManager.army.getLevel()),
                LevelsManager.getNewFeatureText(ArmyManager.army.getLevel()), true, false, null, "SHOW ME", new GeneralDialogCallBack() {

                    @Override
                    public void onOk() {

                    }

                    @Override
                    public void onCancel() {
                        if (ArmyManager.army.getLevel() == 2) {
                            LinearLayout balanceContainer = (LinearLayout) findViewById(R.id.balanceContainer);
                            AnimationTool.fadeInOutBalance(balanceContainer, 5);
                        } else if (ArmyManager.army.getLevel() == 3) {
                            // Level 3 reaches this branch only from the end of the attack
                            // tutorial. By then HOME_BASE_ATTACK is saved, so the
                            // shouldShowAttackTutorial call below returns without showing it
                            // again.
                            Intent intent = new Intent(HomeBaseActivity.this, ClansActivity.class);
                            startActivity(intent);
                            // Posted on a new Handler, so it is not removed in onDestroy. It fires
                            // 5000 ms later even if ClansActivity is still in front, and the
                            // dialog is built on this activity.
                            new Handler().postDelayed(showNaturalResourcesDialogRunner, 5000);
                            shouldShowAttackTutorial();
                        } else if (ArmyManager.army.getLevel() == 4) {
                            Intent intent = new Intent(HomeBaseActivity.this, MissionsActivity.class);
                            startActivity(intent);
                        } else if (ArmyManager.army.getLevel() == 5) {
                            // Level 5 opens no screen right away. The R&D feature dialog follows
                            // after 5000 ms.
                            new Handler().postDelayed(showRndDialogRunner, 5000);
                        } else if (ArmyManager.army.getLevel() == 6) {
                            Intent intent = new Intent(HomeBaseActivity.this, DiplomacyActivity.class);
                            startActivity(intent);
                        } else if (ArmyManager.army.getLevel() == 7) {
                            Intent intent = new Intent(HomeBaseActivity.this, TradeMarketActivity.class);
                            startActivity(intent);
                        }
                    }
                }, true);
    }

    /**
     * The saved HOME_BASE_DEFENSE flag makes the defense tutorial run once. finishDefenseTutorial
     * sets that flag.
     */
    private void shouldShowDefenseTutorial() {
        if (!TutorialManager.getTutorialValue("HOME_BASE_DEFENSE")) {
            showDefenseTutorial();
        }
    }


    /**
     * Same one-time guard as the defense tutorial, using HOME_BASE_ATTACK, which
     * finishAttackTutorial sets.
     */
    private void shouldShowAttackTutorial() {
        if (!TutorialManager.getTutorialValue("HOME_BASE_ATTACK")) {
            showAttackTutorial();
        }
    }


    private void initPopup() {
        // The popup is attached to containerLayout, the same root view that moveUIToFront
        // reorders.
        mapObjectInfoPopup = new TextPopup(this, (FrameLayout) findViewById(R.id.containerLayout));
    }


    @Override
    public void onBackPressed() {

        // Replaces the default back behaviour with a confirmation. EXIT stops the media player and
        // kills the process instead of finishing the activity, and cancel leaves the screen as it
        // is.
        DialogManager.showGeneralDialog(this, getLayoutInflater(), "REALLY EXIT?", "Are you sure you want to exit?", "", true, true, "EXIT", null, new GeneralDialogCallBack() {
            @Override
            public void onOk() {
                MediaManager.getInstance().stop();
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public void onCancel() {
            }
        }, false);
    }


    public void updateWorth() {
        ArmyManager.updateWorth(this);
    }


    /**
     * Only attacks with updated == false are counted. For example, one MAJOR_SUCCESS attack
     * carrying three unit entries plus one failed attack gives attacksCount 2 and unitsCount 3.
     * One alarm dialog is then shown and the army is saved, which persists the updated flags.
     */
    private void checkForAttacks() {
        boolean hasNewAttack = false;
        int attacksCount = 0;
        int unitsCount = 0;

        if (ArmyManager.army != null && ArmyManager.army.getAttacks() != null && ArmyManager.army.getAttacks().size() > 0) {
            // Loop incoming attacks to get units
            try {
                for (Attack attack : ArmyManager.army.getAttacks()) {
                    if (attack.getUpdated() == false) {
                        hasNewAttack = true;
                        attacksCount++;
                        // Any of the three success grades applies the unit losses and writes a
                        // success entry to the war log. Every other result is logged as a failed
                        // attempt against us.
                        if (attack.getAttackResult().equals(Attack.AttackResult.MINOR_SUCCESS) ||
                                attack.getAttackResult().equals(Attack.AttackResult.MEDIUM_SUCCESS) ||
                                attack.getAttackResult().equals(Attack.AttackResult.MAJOR_SUCCESS)) {
                            if (attack.getUnits() != null) {
                                // This counts unit types, meaning map entries, not the Long values
                                // inside them.
                                unitsCount += attack.getUnits().size();
                                for (Map.Entry<String, Long> unitEntry : attack.getUnits().entrySet()) {
                                    ArmyManager.updateAttackOnUnit(unitEntry, ArmyManager.army);
                                }

                            }
                            WarLogManager.addAttackLog(new LogItem(
                                    attack.getAttackerName() + " successfully initiated '" +
                                            ArmyManager.getAttackDescriptorByType(attack.getType()).getTitle()
                                            + "' attack on us!", "", attack.getTime(), ImageUtils.getImageByName("DESTROY_PRODUCTION"),
                                    attack.getAttackerId(), attack.getAttackerName(), true, attack), HomeBaseActivity.this);

                        } else {
                            WarLogManager.addAttackLog(new LogItem(
                                    attack.getAttackerName() + " failed to initiate '" +
                                            ArmyManager.getAttackDescriptorByType(attack.getType()).getTitle()
                                            + "' attack on us!", "", attack.getTime(), ImageUtils.getImageByName("FIND_AND_RESCUE"),
                                    attack.getAttackerId(), attack.getAttackerName(), false, attack), HomeBaseActivity.this);

                        }

                        // This flag keeps the attack from being counted again on the next launch.
                        // It only persists through the saveArmyOnLocal call after the loop.
                        attack.setUpdated(true);
                        hasNewAttack = true;
                    }
                }
            } catch (Exception e) {
                // Do Nothing
            }

            if (hasNewAttack) {
                DialogManager.openAttackedDialog(inflater, HomeBaseActivity.this, null, getString(R.string.attack_alarm_dialog_title), attacksCount, unitsCount);
                ArmyManager.saveArmyOnLocal(HomeBaseActivity.this);
            }
        }
    }

    private void checkForWar() {
        War activeWar = null;
        // A war dialog needs both the country's active-war flag and a War returned by
        // CountriesManager.getActiveWar. If either is missing, nothing is shown.
        if (CountriesManager.country != null && CountriesManager.country.isHasActiveWar()) {
            activeWar = CountriesManager.getActiveWar(CountriesManager.country);
        }
        if (activeWar == null) {
            return;
        }
        final War waref = activeWar;
        if (activeWar != null) {
            CountriesManager.showActiveWarDialog(this, waref);
        }

    }


    /**
     * Treats each remaining army property key as a war event id, and its value as the signed gold
     * result. Nothing happens until ArmyManager.beforeArmy exists. Each qualifying key sends its
     * own event request, so several finished wars produce several dialogs, in whatever order the
     * responses arrive.
     */
    private void checkForWarsResults() {
        try {
            if (ArmyManager.army.getProperties() == null || ArmyManager.beforeArmy == null) {
                return;
            }
            for (final Map.Entry<String, String> property : ArmyManager.army.getProperties().entrySet()) {
                // This is a substring test. A key such as "x_12" is skipped because it contains
                // "_1", and so is any key that contains the military-deterrence or
                // trading-relations names.
                if (property.getKey().contains("_1") || property.getKey().contains("_2") || property.getKey().contains("_3")
                        || property.getKey().contains(ArmyManager.MILITARY_DETERRENCE) || property.getKey().contains(ArmyManager.TRADING_RELATIONS)) {
                    continue;
                }
                // Check that the log is not already added or there is an update in the property value
                if (ArmyManager.beforeArmy != null && ArmyManager.beforeArmy.getProperties() != null && ArmyManager.beforeArmy.getProperties().containsKey(property.getKey())
                        && ArmyManager.beforeArmy.getProperties().get(property.getKey()).equals(property.getValue())) {
                    continue;
                }
                RemoteService.getInstance().getEventsServiceApi().getEvent(ArmyManager.army.getAccessToken(), property.getKey(), new retrofit.Callback<Event>() {

                    @Override
                    public void success(final Event event, Response response) {
                        // The sign of the value decides the title: greater than zero is a win,
                        // zero is a tie, less than zero is a loss.
                        long goldCount = Long.valueOf(property.getValue());
                        String myCountry = ArmyManager.army.getCountryCode();
                        String attackerId = (String) event.getProperties().get("attackerCountryCode");
                        String defenderId = (String) event.getProperties().get("enemyCountryCode");
                        CountryDescriptor enemy;
                        // The enemy is whichever side of the event is not our country code. When
                        // we attacked, the enemy is the defender.
                        if (myCountry.equals(attackerId)) {
                            enemy = CountriesManager.getCountryByISO(defenderId);
                        } else {
                            enemy = CountriesManager.getCountryByISO(attackerId);
                        }
                        String dialogTitle = "";
                        if (goldCount > 0) {
                            dialogTitle = String.format("Congratulations! You won the war with %s", enemy.getName());
                        } else if (goldCount == 0) {
                            dialogTitle = String.format("Your war with %s finished with a tie!", enemy.getName());
                        } else if (goldCount < 0) {
                            dialogTitle = String.format("Unfortunately You lost the war with %s!", enemy.getName());
                        }


                        DialogManager.showGeneralDialogWithImage(HomeBaseActivity.this, getLayoutInflater(),
                                "WAR FINISHED", dialogTitle, String.format("Gold: %s", DateUtils.getCommaSeperatedNumber(goldCount)),
                                enemy.getFlag(), true, true, "OK", "RESULTS", new GeneralDialogCallBack() {
                                    @Override
                                    public void onOk() {

                                    }

                                    @Override
                                    public void onCancel() {
                                        // The second button, labelled RESULTS, arrives as onCancel
                                        // and opens the full war dialog for this event.
                                        WarDialog.show(HomeBaseActivity.this, event, false, null);
                                    }
                                }, false);

                        // Resources never go below zero. For example, 100 resources plus a result
                        // of -250 gives 0, not -150.
                        if (ArmyManager.army.getResources() + goldCount < 0) {
                            ArmyManager.army.setResources(0);
                        } else {
                            ArmyManager.army.setResources(ArmyManager.army.getResources() + goldCount);
                        }
                        ArmyManager.saveArmyOnLocal(HomeBaseActivity.this);

                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
            }
        } catch (Exception e) {
            // Ignore end war exception
        }
    }

    /**
     * Shows the first pending reward. Each OK takes one from that reward's amount. For example,
     * with [crate×2, X×1], the first OK leaves crate×1 and reopens it at index 0. The second
     * removes the crate and opens X. The third removes X and stops. The army is saved only when a
     * reward is removed.
     */
    private void checkForRewards(final GeneralDialogCallBack generalDialogCallBack) {
        if (ArmyManager.army == null || ArmyManager.army.getRewards() == null || ArmyManager.army.getRewards().size() <= 0) {
            return;
        }


        final RewardDialogCallBack callback = new RewardDialogCallBack() {
            @Override
            public void onOk(int index) {
                // An index outside the list skips the reward handling, but the outer callback
                // below still runs.
                if (index < ArmyManager.army.getRewards().size() && index >= 0) {
                    Reward reward = ArmyManager.army.getRewards().get(index);
                    reward.setAmount(reward.getAmount() - 1);
                    if (reward.getAmount() <= 0) {
                        ArmyManager.army.getRewards().remove(index);
                        ArmyManager.saveArmyOnLocal(HomeBaseActivity.this);
                        if (ArmyManager.army.getRewards().size() > 0) {
                            reward = ArmyManager.army.getRewards().get(0);
                            openRewardDialog(reward, this, 0);
                        }
                    } else {
                        openRewardDialog(reward, this, index);
                    }

                }
                // The outer callback runs after every OK, even when another reward dialog has just
                // opened. checkRanks passes only a single one-amount crate, so its callback runs
                // once.
                if (generalDialogCallBack != null) {
                    generalDialogCallBack.onOk();
                }
            }
        };

        Reward reward = ArmyManager.army.getRewards().get(0);
        openRewardDialog(reward, callback, 0);

    }

    private void openRewardDialog(Reward reward, RewardDialogCallBack callback, int index) {
        // The reward sound plays each time a dialog opens, including when the same reward reopens
        // after a partial claim. The index is handed back through the callback's onOk.
        MediaManager.getInstance().playFx(this, MediaManager.FX_REWARD);
        DialogManager.openRewardDialog(inflater, this, null, getString(R.string.reward_title), reward.getRewardType(), RewardManager.getUnitsReward(reward.getRewardType()), callback, index);
    }


    private void toggleMissions() {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Only refreshRunner is removed here. Runnables posted on the separate Handler
            // instances made by the tutorials and level dialogs keep their own schedules.
            handler.removeCallbacks(refreshRunner);
        }
        super.onDestroy();
    }

    /**
     * Shared by all three tutorials and by handleTuttorialViews. Defense and attack reset it to 0,
     * while production starts from the field's initial 0. Each Next click increments it before the
     * step checks.
     */
    int tutorialStep = 0;

    /**
     * A returning player (HOME_BASE set) gets the panel hidden and an app_open event with the
     * current level. A new player gets app_open with the country name, and the production tutorial
     * starts if its flag is not yet saved.
     */
    private void handleFirstTimeTutorial() {
        nextTutorial = (Button) findViewById(R.id.nextTutorial);
        tutorialContainer = (FrameLayout) findViewById(R.id.tutorialContainer);

        if (TutorialManager.getTutorialValue("HOME_BASE")) {
            tutorialContainer.setVisibility(View.GONE);
            if (ArmyManager.army != null) {
                AnalyticsManager.logEvent(mFirebaseAnalytics, "app_open", AnalyticsManager.ITEM_CATEGORY.RETURNING, AnalyticsManager.ITEM_NAME.CURRENT_LEVEL, String.valueOf(ArmyManager.army.getLevel()));
            }
        } else {
            if (ArmyManager.army != null) {
                AnalyticsManager.logEvent(mFirebaseAnalytics, "app_open", AnalyticsManager.ITEM_CATEGORY.NEW, AnalyticsManager.ITEM_NAME.COUNTRY_NAME, CountriesManager.getCountryByCode(ArmyManager.army.getCountryCode()).getName());
            }
            if (!TutorialManager.getTutorialValue("HOME_BASE_PRODUCTION")) {
                AnalyticsManager.logEvent(mFirebaseAnalytics, "tutorial_begin");
                showProductionTutorial();
            }
        }
    }


    /**
     * Takes five Next clicks. Step 1 mutes the losing-money notification. Step 2 opens the
     * production screen in first-buy mode. Step 3 demonstrates swiping. Step 4 relabels the button
     * FINISH. Step 5 restores the notification and saves the tutorial flags.
     */
    private void showProductionTutorial() {
        tutorialContainer.setVisibility(View.VISIBLE);
        tutorialText = (TextView) findViewById(R.id.tutorialText);
        tutorialText.setText("Hi, my name is Sergeant Williams and I will help you to get started.\n" +
                "Welcome to your army main screen. This screen includes a general overview of your army.");
        final FrameLayout touchSwipeContainer = (FrameLayout) findViewById(R.id.touchSwipeContainer);

        enabledContainer.setVisibility(View.VISIBLE);
        showTutorialDisableBack();
        nextTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tutorialStep++;
                if (tutorialStep == 1) {
                    tutorialText.setText("Let's start building some essential production units from the 'PRODUCTION' screen.");
                    ArmyManager.showLoosingMoneyNotification = false;
                    nextTutorial.setVisibility(View.INVISIBLE);
                    // Hides Next for one DELAY_IN_TUTORIAL_SHOW, so the following step cannot be
                    // triggered until the button reappears.
                    delayNextVisibility();
                }
                if (tutorialStep == 2) {
                    Intent intent = new Intent(HomeBaseActivity.this, ProductionActivity.class);
                    intent.putExtra("FIRST_BUY_SEQUENCE", true);
                    startActivity(intent);
                    nextTutorial.setVisibility(View.INVISIBLE);
                    delayNextVisibility();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs 5000 ms after the production screen opens. By the time the
                            // player returns, the blocking layer is gone and the touch-pass area
                            // blinks above everything else.
                            enabledContainer.setVisibility(View.GONE);
                            tutorialText.setText("Good! now you have a fully operative production! You can tap on 'finish Production cycle' to generate more gold!");

                            touchPassActionContainer.setVisibility(View.VISIBLE);
                            touchPassActionContainer.bringToFront();
                            touchPassActionContainer.invalidate();
                            AnimationTool.blink(touchPassActionContainer, 500, 7);
                        }
                    }, DELAY_IN_TUTORIAL_SHOW * 5);
                }
                if (tutorialStep == 3) {
                    tutorialText.setText("You can navigate to the world map and general overview screens by swiping right or left.");
                    touchSwipeContainer.setVisibility(View.VISIBLE);
                    touchPassActionContainer.setVisibility(View.GONE);
                    AnimationTool.moveRightToLeft(touchSwipeContainer);
                    // The swipe demo moves the pager to page 3 after 1000 ms, then back to page 2
                    // another 1000 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateInformationViewPager(3);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    updateInformationViewPager(2);
                                }
                            }, DELAY_IN_TUTORIAL_SHOW);
                        }
                    }, DELAY_IN_TUTORIAL_SHOW);
                    nextTutorial.setVisibility(View.INVISIBLE);
                    delayNextVisibility();
                }
                if (tutorialStep == 4) {
                    touchSwipeContainer.setVisibility(View.GONE);
                    enabledContainer.setVisibility(View.GONE);
                    tutorialText.setText("Alright! now let's try to reach level 2. Build more production units to gain more army power");
                    nextTutorial.setText("FINISH");
                }
                if (tutorialStep == 5) {
                    ArmyManager.showLoosingMoneyNotification = true;
                    moveUIToFront();
                    DialogManager.openLevelDialog(getLayoutInflater(), HomeBaseActivity.this,
                            null, true);
                    finishProductionTutorial();
                }
            }
        });
        ((TextView) findViewById(R.id.skipTutorial)).setVisibility(View.INVISIBLE);
    }


    private void finishProductionTutorial() {
        tutorialContainer.setVisibility(View.GONE);
        // Setting HOME_BASE as well means the next onCreate will check daily rewards and live
        // updates and will skip this tutorial.
        TutorialManager.setTutorialValue("HOME_BASE_PRODUCTION", true);
        TutorialManager.setTutorialValue("HOME_BASE", true);
        TutorialManager.saveOnLocal(this);
    }

    /**
     * Follows the same pattern as the production tutorial, in four clicks. Step 2 opens the
     * defense screen in first-buy mode, and step 4 closes the tutorial and schedules the pirate
     * tutorial.
     */
    private void showDefenseTutorial() {
        tutorialStep = 0;
        tutorialContainer.setVisibility(View.VISIBLE);
        nextTutorial.setText("NEXT");
        // Looked up only if missing, because a returning player may reach this without the
        // production tutorial having assigned it.
        if (tutorialText == null) {
            tutorialText = (TextView) findViewById(R.id.tutorialText);
        }
        tutorialText.setText("Super! Now let's build some defenses to keep our army safe from other armies attacks!");


        enabledContainer.setVisibility(View.VISIBLE);
        showTutorialDisableBack();
        nextTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tutorialStep++;
                if (tutorialStep == 1) {
                    tutorialText.setText("Let's go to the 'DEFENSE' screen.");
                    ArmyManager.showLoosingMoneyNotification = false;
                    nextTutorial.setVisibility(View.INVISIBLE);
                    delayNextVisibility();
                }
                if (tutorialStep == 2) {
                    Intent intent = new Intent(HomeBaseActivity.this, DefenseActivity.class);
                    intent.putExtra("FIRST_BUY_SEQUENCE", true);
                    startActivity(intent);
                    nextTutorial.setVisibility(View.INVISIBLE);
                    delayNextVisibility();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tutorialText.setText("Good! You can see your defense level by categories in the 'DEFENSE' information panel.");
                        }
                    }, DELAY_IN_TUTORIAL_SHOW * 2);
                }
                if (tutorialStep == 3) {
                    enabledContainer.setVisibility(View.GONE);
                    tutorialText.setText("Alright commander! now let's try to reach level 3. Build some more production and defense units to gain more army power");
                    nextTutorial.setText("FINISH");
                }
                if (tutorialStep == 4) {
                    ArmyManager.showLoosingMoneyNotification = true;
                    moveUIToFront();
                    DialogManager.openLevelDialog(getLayoutInflater(), HomeBaseActivity.this,
                            null, true);
                    finishDefenseTutorial();
                    // Calls showAttackPirateTutorial after a fixed 10000 ms on its own Handler.
                    triggerAttackPirateTutorial();

                }
            }
        });
        ((TextView) findViewById(R.id.skipTutorial)).setVisibility(View.INVISIBLE);
    }


    private void triggerAttackPirateTutorial() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showAttackPirateTutorial();
            }
        }, 10000);
    }

    private void showAttackPirateTutorial() {

    }


    private void finishDefenseTutorial() {
        tutorialContainer.setVisibility(View.GONE);
        // Only HOME_BASE_DEFENSE is set here. The production and home flags were already saved
        // when the production tutorial finished.
        TutorialManager.setTutorialValue("HOME_BASE_DEFENSE", true);
        TutorialManager.saveOnLocal(this);
    }

    private void updateAdIntervalCounter() {
        // Advances the static timer in AdmobManager by one ArmyManager.SECOND on each main-loop
        // tick.
        AdmobManager.timePassedFromLastAd += ArmyManager.SECOND;
    }

    /**
     * Follows the same four-click pattern, using the attack center in first-attack mode. The last
     * step logs tutorial_complete and, if the army is still at level 3, shows that level's feature
     * dialog.
     */
    private void showAttackTutorial() {
        tutorialStep = 0;
        tutorialContainer.setVisibility(View.VISIBLE);
        nextTutorial.setText("NEXT");
        if (tutorialText == null) {
            tutorialText = (TextView) findViewById(R.id.tutorialText);
        }
        tutorialText.setText("Well, you are a natural leader! Now let's initiate an attack on other army!");


        enabledContainer.setVisibility(View.VISIBLE);
        showTutorialDisableBack();
        nextTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tutorialStep++;
                if (tutorialStep == 1) {
                    tutorialText.setText("Let's go to the 'ATTACK CENTER' screen.");
                    ArmyManager.showLoosingMoneyNotification = false;
                    nextTutorial.setVisibility(View.INVISIBLE);
                    delayNextVisibility();
                }
                if (tutorialStep == 2) {
                    Intent intent = new Intent(HomeBaseActivity.this, AttackCenterActivity.class);
                    intent.putExtra("FIRST_ATTACK_SEQUENCE", true);
                    startActivity(intent);
                    nextTutorial.setVisibility(View.INVISIBLE);
                    delayNextVisibility();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tutorialText.setText("Good! That was very impressing. Check out the different attack types and use them to defeat your rivals.");
                        }
                    }, DELAY_IN_TUTORIAL_SHOW * 2);
                }
                if (tutorialStep == 3) {
                    enabledContainer.setVisibility(View.GONE);
                    tutorialText.setText("Alright commander! now let's try to reach level 4. Continue to build production, defense and attack units and attack other armies.\nGood luck!");
                    nextTutorial.setText("FINISH");
                }
                if (tutorialStep == 4) {
                    ArmyManager.showLoosingMoneyNotification = true;
                    moveUIToFront();
                    DialogManager.openLevelDialog(getLayoutInflater(), HomeBaseActivity.this,
                            null, true);
                    finishAttackTutorial();
                    AnalyticsManager.logEvent(mFirebaseAnalytics, "tutorial_complete");
                    if (ArmyManager.army.getLevel() == 3) {
                        showLevelSpecificDialog();
                    }
                }
            }
        });
        ((TextView) findViewById(R.id.skipTutorial)).setVisibility(View.INVISIBLE);
    }

    // Bring the touch blocking layer and the tutorial panel above the rest of the screen
    private void showTutorialDisableBack() {
        // The tutorial panel is brought to front after the blocking layer, so it sits above that
        // layer and its Next button stays tappable.
        enabledContainer.setVisibility(View.VISIBLE);
        enabledContainer.bringToFront();
        enabledContainer.invalidate();
        tutorialContainer.setVisibility(View.VISIBLE);
        tutorialContainer.bringToFront();
        tutorialContainer.invalidate();
    }

    private void finishAttackTutorial() {
        tutorialContainer.setVisibility(View.GONE);
        // Saving HOME_BASE_ATTACK makes shouldShowAttackTutorial return early from then on,
        // including the call made from the level-3 feature dialog.
        TutorialManager.setTutorialValue("HOME_BASE_ATTACK", true);
        TutorialManager.saveOnLocal(this);
    }

    private void delayNextVisibility() {
        // Each call posts on a new Handler and shows Next again after 1000 ms, whatever the
        // tutorial step is by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                nextTutorial.setVisibility(View.VISIBLE);
            }
        }, DELAY_IN_TUTORIAL_SHOW);
    }


    private Runnable showRndDialogRunner = new Runnable() {
        @Override
        public void run() {
            // Posted 5000 ms after the level-5 feature dialog. OK opens the R&D screen, and cancel
            // does nothing.
            DialogManager.showGeneralDialog(HomeBaseActivity.this, getLayoutInflater(), "", LevelsManager.getNewFeatureTitle(50), LevelsManager.getNewFeatureText(50), false, true, "SHOW ME", null, new GeneralDialogCallBack() {
                @Override
                public void onOk() {
                    Intent intent = new Intent(HomeBaseActivity.this, RnDActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onCancel() {
                }
            }, false);
        }
    };

    private Runnable showNaturalResourcesDialogRunner = new Runnable() {
        @Override
        public void run() {

            // Posted 5000 ms after the level-3 feature dialog. OK opens the resources screen, and
            // cancel does nothing.
            DialogManager.showGeneralDialog(HomeBaseActivity.this, getLayoutInflater(), "", LevelsManager.getNewFeatureTitle(30), LevelsManager.getNewFeatureText(30), false, true, "SHOW ME", null, new GeneralDialogCallBack() {
                @Override
                public void onOk() {
                    Intent intent = new Intent(HomeBaseActivity.this, ResourcesActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onCancel() {
                }
            }, false);
        }
    };


    private void refreshBuildingInProgress() {
    }

    private void refreshTutorial() {
    }

    private void updateLevelAnimation() {
    }

}
