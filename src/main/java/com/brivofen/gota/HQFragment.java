/*
 * Drives the head-quarters screen: it fills its views from the shared ArmyManager.army state,
 * wires taps to dialogs, the shop and other activities, and runs a one-second loop that advances
 * gold production. The loop compares the time since CountersManager.actionsCounter with a cycle
 * length chosen by army level; one finished cycle is credited at once, while several open a "while
 * away" dialog offering a rewarded-video bonus. Players can also finish the running cycle early by
 * paying crystals or using a stored free count. After each change the code calls updateUI, which
 * reads the army again. onViewCreated must run first, since it sets parentActivity and creates the
 * handler that stopHandlers later uses.
 */
package com.brivofen.gota;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.adapters.WarLogItemsAdapter;
import com.brivofen.gota.ads.AdmobManager;
import com.brivofen.gota.callbacks.HQCallBack;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.dialogs.RewardCallBack;
import com.brivofen.gota.dialogs.Shop2Dialog;
import com.brivofen.gota.storage.ActionsLogManager;
import com.brivofen.gota.storage.AdvisorManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountersManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.DirtyManager;
import com.brivofen.gota.storage.InAppManager;
import com.brivofen.gota.storage.LevelsManager;
import com.brivofen.gota.storage.LocalStorageManager;
import com.brivofen.gota.storage.MediaManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.utils.AnimationTool;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.GeneralUtils;
import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.client.ActionLog;
import com.brivofen.gota.vo.client.SpecialSale;

import java.util.Date;

public class HQFragment extends Fragment {

    /**
     * Used as the log tag and as the screen name recorded in action logs.
     */
    private static final String SCREEN_NAME = "Head quarters";
    /**
     * Shown in place of the rank while the stored rank is one of the sentinel values checked in
     * updateUI.
     */
    public static final String NOT_AVAILABLE = "Updating...";
    public static final int REFRESH_HQ_MILISECONDS = 1000;
    /**
     * Used both as the loop's first delay and as its repeat period.
     */
    public static final int REFRESH_MILISECONDS = 1000;
    /**
     * Assigned in onViewCreated; the page-arrow click handlers depend on it.
     */
    private HomeBaseActivity parentActivity;
    private FirebaseAnalytics mFirebaseAnalytics;
    private static HQCallBack hqCallBack;
    private View specialSaleContainer;
    private ImageView actionIv;
    /**
     * Created once by triggerActionBarLoop on the thread running onViewCreated, so refreshRunner
     * posts to that thread's looper.
     */
    private Handler handler;
    /**
     * Looked up in updateUI; both level-dialog callbacks hide it.
     */
    private View touchLevelContainer;
    View enabledContainer;
    private LayoutInflater inflater;
    private FragmentActivity myContext;
    LinearLayout touchContainer;
    private WarLogItemsAdapter warLogItemsAdapter;
    ImageView welcomeCharacter;

    /**
     * Reposts itself after each run, so it keeps firing until stopHandlers removes it, even after
     * the view is gone, which is why updateActionsBar checks getView first.
     */
    private Runnable refreshRunner = new Runnable() {
        @Override
        public void run() {
            updateActionsBar();
            handler.postDelayed(this, REFRESH_MILISECONDS);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hq_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Any exception is logged and skips the remaining steps, so later ones such as the refresh
        // loop, advisor and level clamp do not run.
        try {
            // The host must be a HomeBaseActivity; otherwise the cast throws and the catch below
            // skips all setup.
            parentActivity = (HomeBaseActivity) getActivity();
            showStartAnimation();
            updateUI();
            setClicks();
            updateBalance();
            // Started only after the views are filled, so the first tick reads views that are
            // already populated.
            triggerActionBarLoop();
            // Marks the screen for refresh; refreshData clears this flag again.
            DirtyManager.updateHq = true;
            initAdvisor();
            // Runs after the UI has been filled, so a clamped level or rank shows only after the
            // next updateUI.
            correctLevels();
        }
        catch (Exception e) {
            Log.e(SCREEN_NAME, "Screen setup did not complete", e);
        }

    }

    /**
     * A one-time repair of stored progress: it lowers level to 13 and aggressive rank to 10 when
     * they are higher, saving the army after each change.
     */
    private void correctLevels() {
        if (!TutorialManager.getTutorialValue("CORRECTION_10_9_21")) {

            if (ArmyManager.army != null && ArmyManager.army.getLevel() > 13) {
                ArmyManager.army.setLevel(13);
                ArmyManager.saveArmyOnLocal(getActivity());
            }

            if (ArmyManager.army != null && ArmyManager.army.getAggressiveRank() > 10) {
                ArmyManager.army.setAggressiveRank(10);
                ArmyManager.saveArmyOnLocal(getActivity());
            }
            // The flag is set and saved even when nothing was clamped, so the repair never runs
            // again for this stored tutorial state.
            TutorialManager.setTutorialValue("CORRECTION_10_9_21", true);
            TutorialManager.saveOnLocal(getActivity());
        }
    }

    private void initAdvisor() {
        FrameLayout frameLayout = (FrameLayout)getView().findViewById(R.id.advisorContainer);
        TextView textView = (TextView)getView().findViewById(R.id.tvText);
        Button btnClose = (Button)getView().findViewById(R.id.btnClose);
        ImageView iv = (ImageView)getView().findViewById(R.id.ivImage);
        // AdvisorManager is a singleton that receives this screen's container, text, image and
        // close views before it is asked to show.
        AdvisorManager.getInstance().initView(getActivity(), frameLayout, textView, iv, btnClose);
        AdvisorManager.getInstance().show(getActivity());
    }

    private void setClicks() {

        ((FrameLayout) getView().findViewById(R.id.flShop)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is logged with a timestamp and the "click_boost" label before the shop
                // opens.
                ActionsLogManager.addActionLog(new ActionLog(new Date().getTime(), SCREEN_NAME, "click_boost"), getActivity());
                Shop2Dialog.getInstance().show(getActivity(), 0, null);
            }
        });

        ((Button) getView().findViewById(R.id.btnRight)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Right and left arrows move the parent's information pager to pages 3 and 1.
                parentActivity.updateInformationViewPager(3);
            }
        });

        ((Button) getView().findViewById(R.id.btnLeft)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parentActivity.updateInformationViewPager(1);
            }
        });

        ((ImageView) getView().findViewById(R.id.ivSettings)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AccountActivity.class);
                startActivity(intent);
            }
        });

    }

    private void showStartAnimation() {
        AnimationTool.blink((ImageView) getView().findViewById(R.id.levelImage), 100, 2);
    }

    /**
     * Rebuilds every HQ view from ArmyManager.army and reattaches click listeners; it is called
     * again after every production credit, so each call replaces the previous listeners.
     */
    private void updateUI() {
        if(ArmyManager.army!=null) {
            updateNameAndCountry();
            updateResources();
            updateLevel();
            updateWorth();
            updatePower();
            updateCrystals();

        }
        // Runs whether or not army is set; initSpecialSale swallows its own exceptions.
        initSpecialSale();

        TextView rankValue = (TextView) getView().findViewById(R.id.rankValue);
        TextView rankValueChange = (TextView) getView().findViewById(R.id.rankValueChange);
        if(ArmyManager.army!=null) {
            String rank = String.valueOf(ArmyManager.army.getRank());
            // A rank of -1 or 99999 is treated as not yet computed, and the change indicator is
            // hidden.
            if (rank.equals("-1") || rank.equals("99999")) {
                rankValue.setText(NOT_AVAILABLE);
                rankValueChange.setVisibility(View.GONE);

            }
            else{
                rankValue.setText(rank);
                rankValueChange.setVisibility(View.VISIBLE);
                // With no beforeArmy snapshot, the army is compared with itself.
                GeneralUtils.updateChange(ArmyManager.army.getRank(), (ArmyManager.beforeArmy != null ? ArmyManager.beforeArmy : ArmyManager.army).getRank(), rankValueChange, true, false);
            }
        }


        ((ImageView) getView().findViewById(R.id.levelImage)).setImageResource(ArmyManager.getImageForLevel());
        ((TextView) getView().findViewById(R.id.armyTitleValue)).setText(ArmyManager.army.getName());



        ((ImageView) getView().findViewById(R.id.armyRankNow)).setImageResource(ArmyManager.getImageForArmyRank(null));
        ((TextView) getView().findViewById(R.id.currentRankTv)).setText(ArmyManager.getNameForArmyRank(ArmyManager.army.getAggressiveRank()));

        ((Button) getView().findViewById(R.id.btnBack)).setVisibility(View.GONE);
        // Tapping the production icon offers to finish the current cycle early, either for
        // crystals or for one of the stored free completions.
        actionIv = (ImageView) getView().findViewById(R.id.actionIv);
        actionIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The price is reckoned on the same cycle the bar shows.
                final int limit = getActionCycleLimit();
                long diff = limit - (System.currentTimeMillis() - CountersManager.actionsCounter);
                // one crystal per started 10 seconds of remaining time (integer division)
                int completeNowFull = Math.round(diff / 1000L / 10L);
                int completeNowMin = 1;
                // Example: with a 300000 ms limit and 45000 ms elapsed, diff is 255000 and
                // 255000/1000/10 gives 25 crystals. Under 10 s left, or a negative diff on an
                // overdue cycle, gives 0 or less and falls back to 1.
                int completeNowCostInCrystals =  (completeNowFull > 0) ? completeNowFull : completeNowMin;
                String message =  (completeNowCostInCrystals > 0) ? String.format("Complete now for %s crystals?", completeNowCostInCrystals) : String.format("Complete now for 1 crystal?", completeNowCostInCrystals);
                // Stored count of free completions; it is unboxed in the comparisons below.
                final Integer finalCompleteNowCount = LocalStorageManager.getValue(LocalStorageManager.COMPLETE_NOW);
                message = ArmyManager.army != null && finalCompleteNowCount > 0 ? String.format("Complete now for free (%s left)", finalCompleteNowCount) : message;
                // When free completions remain, the crystal price is ignored both in the message
                // and at payment.
                final boolean isCompleteNowFree = ArmyManager.army != null && finalCompleteNowCount > 0;
                final int crystalsToFinishNow = completeNowCostInCrystals;
                DialogManager.showSimpleDialog(getActivity(), getActivity().getLayoutInflater(), "", "Complete production cycle?",
                        message, false, true,
                        "Finish now", "", new GeneralDialogCallBack() {
                            @Override
                            public void onOk() {

                                // A paid completion the player cannot afford opens the crystal
                                // store instead and changes nothing.
                                if(!isCompleteNowFree && ArmyManager.army.getBlackCoins() < crystalsToFinishNow) {
                                    InAppManager.showBuyCrystalsDialog(getActivity());
                                }
                                else {
                                    if(!isCompleteNowFree) {
                                        ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() - crystalsToFinishNow);
                                        ArmyManager.saveArmyOnLocal(getActivity());
                                    }
                                    MediaManager.getInstance().playFx(getActivity(), MediaManager.FX_BUY);

                                    // Gold for a full cycle is credited and the counter is reset
                                    // to now, so the remaining time is skipped and a new cycle
                                    // starts.
                                    ArmyManager.applyProductionCycle(getActivity(), true, 0l, ArmyManager.getGoldBalanceOnAction());
                                    ArmyManager.saveArmyOnLocal(getActivity());
                                    CountersManager.saveActionsCounterOnLocal(getActivity(), System.currentTimeMillis());
                                    updateUI();
                                    // One free completion is used up per finish whenever the count
                                    // was positive.
                                    if(finalCompleteNowCount > 0) {
                                        LocalStorageManager.setValue(LocalStorageManager.COMPLETE_NOW, finalCompleteNowCount - 1);
                                        LocalStorageManager.saveNumbersStorageOnLocal(getActivity());
                                    }
                                }

                            }

                            @Override
                            public void onCancel() {

                            }
                        }, false);
            }
        });

        ((FrameLayout) getView().findViewById(R.id.levelContainer)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                // Confirming and dismissing the level dialog have the same effect: the level hint
                // is marked as seen and hidden.
                DialogManager.openLevelDialog(getActivity().getLayoutInflater(), getActivity(), new GeneralDialogCallBack() {
                    @Override
                    public void onOk() {
                        TutorialManager.setTutorialValue("LEVEL_TOUCH_CLICKED", true);
                        TutorialManager.saveOnLocal(getActivity());
                        touchLevelContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {
                        TutorialManager.setTutorialValue("LEVEL_TOUCH_CLICKED", true);
                        TutorialManager.saveOnLocal(getActivity());
                        touchLevelContainer.setVisibility(View.GONE);

                    }
                }, true);
            }
        });

        ((FrameLayout) getView().findViewById(R.id.flWarlog)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WarLogActivity.class);
                startActivity(intent);
            }
        });

        touchLevelContainer = getView().findViewById(R.id.touchLevelContainer);
        // The blinking level hint appears only once both home-base tutorials are done, while the
        // level is 3 or lower, and until the level dialog has been opened once.
        if(TutorialManager.getTutorialValue("HOME_BASE_PRODUCTION") && TutorialManager.getTutorialValue("HOME_BASE") && ArmyManager.army.getLevel() <= 3 && !TutorialManager.getTutorialValue("LEVEL_TOUCH_CLICKED")) {
            touchLevelContainer.setVisibility(View.VISIBLE);
            AnimationTool.blink(touchLevelContainer, 500, 30);
        }
        else {
            touchLevelContainer.setVisibility(View.GONE);
        }


    }

    /**
     * The flag comes from the country looked up by the army's country code.
     */
    private void updateNameAndCountry() {
        ((TextView) getView().findViewById(R.id.armyName)).setText(ArmyManager.army.getName());
        ((ImageView) getView().findViewById(R.id.tvUnitCountry)).setImageResource(CountriesManager.getCountryByCode(ArmyManager.army.getCountryCode()).getFlag());

    }


    private void updateLevel() {
        TextView levelMainTitle = ((TextView) getView().findViewById(R.id.levelMainTitle));
        // The font is loaded from assets on each call.
        levelMainTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"GothamBlack.otf"));
        levelMainTitle.setText(String.valueOf("LEVEL " + ArmyManager.army.getLevel()));
        ((TextView) getView().findViewById(R.id.levelSubTitle)).setText(String.valueOf(LevelsManager.getLevelDescription()));
    }

    private void updateResources() {
        ((TextView) getView().findViewById(R.id.resourcesValue)).setText(DateUtils.getCommaSeperatedNumber(ArmyManager.army.getResources()));
    }

    private void updateCrystals() {
        ((TextView) getView().findViewById(R.id.blackCoinsValue)).setText(DateUtils.getCommaSeperatedNumber(ArmyManager.army.getBlackCoins()));
    }

    /**
     * Power is recomputed before display; its text colour comes from ArmyManager.
     */
    private void updatePower() {
        ArmyManager.updatePower(getActivity());
        TextView powerValue = ((TextView) getView().findViewById(R.id.powerValue));
        powerValue.setText(String.format("%s%%", ArmyManager.army.getPower()));
        powerValue.setTextColor(getResources().getColor(ArmyManager.getPowerMessageColor()));
    }

    /**
     * Recomputes worth, shows it with its change against beforeArmy, and fills the progress bar
     * toward the next level's worth.
     */
    public void updateWorth() {
        ArmyManager.updateWorth(getActivity());
        TextView worthValue = ((TextView) getView().findViewById(R.id.worthValue));
        TextView worthValueChange = (TextView) getView().findViewById(R.id.worthValueChange);
        worthValue.setText(DateUtils.getCommaSeperatedNumber(ArmyManager.army.getWorth()));
        GeneralUtils.updateChange(ArmyManager.army.getWorth(), (ArmyManager.beforeArmy != null ? ArmyManager.beforeArmy : ArmyManager.army).getWorth(), worthValueChange, false, true);
        int percentage = MathUtils.getPercentage(ArmyManager.army.getWorth(), ArmyManager.getNextLevelWorth());
        // The level argument works out to the current level. When requirements other than worth
        // are not met, a full bar is capped at 95, so it never reads 100% while levelling is
        // blocked.
        if (!LevelsManager.doesMeetLevelRequirements((int) ArmyManager.army.getLevel() + 1 -  1, ArmyManager.army) && percentage >= 100) {
            percentage = 95;
        }
        ProgressBar rankProgress = (ProgressBar) getView().findViewById(R.id.rankProgress);
        rankProgress.setMax(100);
        TextView rankProgressValue = (TextView) getView().findViewById(R.id.rankProgressValue);
        final int finalPrecentage = percentage;
        // The bar and label are set on a later pass of the current thread's message loop rather
        // than immediately.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                rankProgress.setProgress((int) finalPrecentage);
                rankProgressValue.setText(String.format("%s%%", finalPrecentage));
            }
        });

    }

    /**
     * Refreshes only when an army exists and always clears the dirty flag that onViewCreated set.
     */
    public void refreshData() {
        if(ArmyManager.army!=null) {
            updateUI();
        }
        DirtyManager.updateHq = false;
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Callback for interaction events raised by this fragment.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }


    /**
     * Removes only pending posts of refreshRunner. triggerActionBarLoop returns early once the
     * handler exists, so it does not restart the loop afterwards.
     */
    public void stopHandlers() {
        handler.removeCallbacks(refreshRunner);
    }



    /**
     * Shows the gold credited per production cycle with a leading plus sign.
     */
    private void updateBalance() {
        ((TextView)getView().findViewById(R.id.goldBalanceOnAction)).setText(String.format("+%s", DateUtils.getCommaSeperatedNumber(ArmyManager.getGoldBalanceOnAction())));
    }

    /**
     * Cycle length by level: army missing or level up to 2 gives 30000 ms, level 3 gives 120000
     * ms, and any higher level gives 300000 ms.
     */
    private static int getActionCycleLimit() {
        return (ArmyManager.army != null && ArmyManager.army.getLevel() > 2) ? (ArmyManager.army.getLevel() == 3 ? 120000 : (ArmyManager.army.getLevel() >= 3 ? 300000 : 30000)) :  30000;
    }

    /**
     * Runs each tick: it updates the progress bar and countdown, and credits production once one
     * or more full cycles have passed since actionsCounter.
     */
    private void updateActionsBar() {
        if (getView() == null) {
            return;
        }
        final int limit = getActionCycleLimit();
        TextView remainingTimeForAction = (TextView) getView().findViewById(R.id.remainingTimeForAction);
        long currentTimeInMillis = System.currentTimeMillis();
        // Elapsed time since the stored start of the current cycle; the bar's maximum is the cycle
        // limit.
        long executionTime = currentTimeInMillis - CountersManager.actionsCounter;
        // number of completed production cycles (integer division)
        long actionRound = Math.round(executionTime / limit);
        ProgressBar actionProgress = (ProgressBar) getView().findViewById(R.id.actionProgress);
        actionProgress.setProgress((int) executionTime);
        actionProgress.setMax((int) limit);
        remainingTimeForAction.setText(DateUtils.getBuildTimeString(limit - executionTime));

        // Example: at level 3 (120000 ms), 130000 ms elapsed gives 1 round and is credited
        // silently, while 250000 ms gives 2 rounds and goes to the away dialog.
        if (actionRound == 1) {
            ArmyManager.applyProductionCycle(getActivity(), true, 0, ArmyManager.getGoldBalanceOnAction());
            ArmyManager.saveArmyOnLocal(getActivity());
            CountersManager.saveActionsCounterOnLocal(getActivity(), System.currentTimeMillis());

            updateUI();
        } else if (actionRound > 1) {
            // ArmyManager computes the away gold from the round count and the per-cycle gold.
            final long goldGeneratedWhileAway = ArmyManager.getGoldProducedWhileAway(actionRound, ArmyManager.getGoldBalanceOnAction());
            if (goldGeneratedWhileAway > 0) {
                int bonusPercent = 15;

                // The bonus shown on the button comes from MathUtils.getValue with bonusPercent 15
                // and the away gold.
                final int bonus = MathUtils.getValue(bonusPercent, goldGeneratedWhileAway);
                DialogManager.showSimpleDialog(getActivity(), getActivity().getLayoutInflater(), "", "Production while away",
                        String.format("Your gold mines generated %s gold", DateUtils.getCommaSeperatedNumber(goldGeneratedWhileAway)), true, true,
                        String.format("Watch video ad\n+%s gold", bonus), "OK", new GeneralDialogCallBack() {
                            @Override
                            public void onOk() {
                                // Each ad outcome except adLoaded credits the away gold once; only
                                // a reward adds the bonus. adLoaded does nothing, and the credit
                                // waits for a later callback.
                                AdmobManager.showRewardedVideoAd(getActivity(), new RewardCallBack() {
                                    @Override
                                    public void rewarded(RewardItem reward) {
                                        // The credited bonus is computed again here from
                                        // goldGeneratedWhileAway, at the percentage shown on the
                                        // dialog button.
                                        int bonusPercent = 15;
                                        int bonus = MathUtils.getValue(bonusPercent, goldGeneratedWhileAway);
                                        ArmyManager.applyProductionCycle(getActivity(), true, 0, goldGeneratedWhileAway + bonus);
                                        updateUI();

                                    }

                                    @Override
                                    public void adClosed() {
                                        ArmyManager.applyProductionCycle(getActivity(), true, 0, goldGeneratedWhileAway);
                                        updateUI();

                                    }

                                    @Override
                                    public void adFailedToLoad() {
                                        ArmyManager.applyProductionCycle(getActivity(), true, 0, goldGeneratedWhileAway);
                                        updateUI();
                                    }

                                    @Override
                                    public void adNotLoaded() {
                                        ArmyManager.applyProductionCycle(getActivity(), true, 0, goldGeneratedWhileAway);
                                        updateUI();
                                    }

                                    @Override
                                    public void adLoaded() {

                                    }
                                });


                            }

                            @Override
                            public void onCancel() {
                                // Dismissing the dialog credits the away gold without the bonus
                                // and saves the army.
                                ArmyManager.applyProductionCycle(getActivity(), true, 0, goldGeneratedWhileAway);
                                ArmyManager.saveArmyOnLocal(getActivity());
                                updateUI();

                            }
                        }, true);


            }
        }
        // The counter is reset on this same tick, before the away dialog is answered, so later
        // ticks see zero rounds and do not show the dialog again.
        if (actionRound > 0) {
            ArmyManager.saveArmyOnLocal(getActivity());
            CountersManager.saveActionsCounterOnLocal(getActivity(), System.currentTimeMillis());
        }
    }

    /**
     * Guarded so repeated view creation never posts a second runner into the same handler.
     */
    private void triggerActionBarLoop() {
        if (handler != null) {
            return;
        }
        handler = new Handler();
        handler.postDelayed(refreshRunner, REFRESH_MILISECONDS);
    }

    /**
     * Shows the level's special sale only when one exists and purchases remain. Any exception here
     * is swallowed, so a failure only leaves the banner as it was.
     */
    private void initSpecialSale() {
        try {
            specialSaleContainer = getView().findViewById(R.id.specialSaleContainer);
            SpecialSale sale = InAppManager.getSpecialSaleByLevel(ArmyManager.army.getLevel());
            int salesLeft = InAppManager.getSalesLeft(getActivity(), sale);
            specialSaleContainer.setVisibility((sale != null && salesLeft > 0) ? View.VISIBLE : View.GONE);
            Animation animShake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            // The shake is repeated 5 times after its first run, and it starts even when the
            // container is hidden.
            animShake.setRepeatCount(5);
            specialSaleContainer.startAnimation(animShake);
            specialSaleContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InAppManager.showSpecialSaleDialog(getActivity());
                }
            });
        }
        catch (Exception e) {
        }

    }



}
