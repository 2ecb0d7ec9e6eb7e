/*
 * Drives a single advisor panel that shows one hint about the army's next step. initView binds the
 * container, text and close button, and until it runs, show does nothing. show hides the panel
 * while either home-base tutorial flag is unset or after the user has closed it. Otherwise it
 * slides the panel up and picks the first matching message by level, worth, clan, buildings,
 * attacks, missions and rank change, all read from ArmyManager. Levels that match no rule hide the
 * panel again.
 */
package com.brivofen.gota.storage;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivofen.gota.utils.AnimationTool;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.AttackUnit;
import com.brivofen.gota.vo.server.ProductionUnit;

public class AdvisorManager {

    /**
     * Lazily created by getInstance; the bound views and the closed flag last as long as this one
     * instance.
     */
    private static AdvisorManager advisorManager;
    private Activity activity;
    private boolean initialized;
    private FrameLayout advisorContainer;
    private TextView text;
    private ImageView image;
    private Button btnClose;
    /**
     * Set only by the close button and never reset here, so after one close the panel stays hidden
     * on every later show call.
     */
    private boolean closedClicked=false;


    public static AdvisorManager getInstance() {
        if (advisorManager == null) {
            advisorManager = new AdvisorManager();
        }
        return advisorManager;
    }

    private AdvisorManager() {
    }

    public void initView(Activity activity, final FrameLayout advisorContainer, TextView text, ImageView image, Button btnClose) {
        this.activity=activity;
        this.advisorContainer=advisorContainer;
        this.text = text;
        this.image = image;
        this.btnClose = btnClose;
        // The listener captures the container passed in, not the field, and both hides it and
        // records the close.
        this.btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advisorContainer.setVisibility(View.GONE);
                closedClicked=true;
            }
        });

        initialized = true;
    }

    public void show(Activity activity) {
        // The activity is stored even when the views are not yet bound.
        this.activity=activity;

        if (!initialized)
            return;
        // Both tutorial flags must be true before any hint appears.
        if (!TutorialManager.getTutorialValue("HOME_BASE_PRODUCTION")
                || !TutorialManager.getTutorialValue("HOME_BASE")) {
            this.advisorContainer.setVisibility(View.GONE);
            return;
        }
        if(closedClicked)
        {
            advisorContainer.setVisibility(View.GONE);
            return;
        }

        // The panel is made visible and the slide-up started before a message is chosen; the final
        // else may hide it again.
        advisorContainer.setVisibility(View.VISIBLE);
        AnimationTool.slideUp(activity, advisorContainer);

        // Applies only while worth is below the next-level threshold. Example: worth 120 against
        // 300 shows Army power: 120/300.
        if (ArmyManager.army.getLevel() == 1 && ArmyManager.army.getWorth() < ArmyManager.getNextLevelWorth()) {
            text.setText(String.format("To reach the next level, you need more army power! Go to 'PRODUCTION' screen and build 10 power plants. Army power: %s/%s",
                    ArmyManager.army.getWorth(),
                    ArmyManager.getNextLevelWorth()));
            return;
        }
        // Fetched at every level, but getAmount runs only at level 2 because the level test comes
        // first in the &&.
        ProductionUnit goldMine = ArmyManager.getProductionUnitByName("Gold Mine");
        if (ArmyManager.army.getLevel() == 2 && goldMine.getAmount() < ArmyManager.getMaxResourcesMines()) {
            text.setText(String.format("On each level upgrade make sure you build the maximum amount of gold mines. Go to 'PRODUCTION' screen and build the maximum gold mines you can. Gold mines: %s/%s",
                    goldMine.getAmount(),
                    ArmyManager.getMaxResourcesMines()));
            return;
        }
        // Reached at level 2 only once gold mines are at the maximum, so the power hint follows
        // the mine hint.
        if (ArmyManager.army.getLevel() == 2 && ArmyManager.army.getWorth() < ArmyManager.getNextLevelWorth()) {
            text.setText(String.format("You need more army power! Each production or defense you build will provide more power. Build a total of 60 bunkers and 60 counter ram. Army power: %s/%s",
                    ArmyManager.army.getWorth(),
                    ArmyManager.getNextLevelWorth()));
            return;
        }
        // At level 3 a missing clan takes precedence over every other level-3 hint.
        if (ArmyManager.army.getLevel() == 3 && ArmyManager.army.getClanId() == null) {
            text.setText(String.format("To reach the next level, join or create a clan. Go to 'CLANS' and tap on a clan to join. Alternatively, Go to 'MY CLAN' to create a new clan",
                    ArmyManager.army.getWorth(),
                    ArmyManager.getNextLevelWorth()));
            return;
        }
        // As with the gold mine, getAmount runs only at level 3. From here one else-if chain
        // checks barracks at zero, then fewer than 5 successful attacks, then worth.
        ProductionUnit barracks = ArmyManager.getProductionUnitByName("Barracks");
        if (ArmyManager.army.getLevel() == 3 && barracks.getAmount()==0) {
            text.setText(String.format("You need more army power! Army buildings also affects the army power. Go to 'PRODUCTION' and upgrade barracks to level 1. Army power: %s/%s",
                    ArmyManager.army.getWorth(),
                    ArmyManager.getNextLevelWorth()));
        }
        else if (ArmyManager.army.getLevel() == 3 && ArmyManager.army.getTotalSuccessfullAttacks()<5) {
            text.setText(String.format(
                    "To be promoted to the next army rank, go to 'ATTACK CENTER' and attack lower level armies. Each successful attack will earn you a trophy." +
                            "Trophies: %s/%s",
                    ArmyManager.army.getTotalSuccessfullAttacks(),
                    ArmyManager.getNextAggressiveRankAttacks()));
        }
        else if (ArmyManager.army.getLevel() == 3 && ArmyManager.army.getWorth() < ArmyManager.getNextLevelWorth()) {
            text.setText(String.format("You need more army power! Go to 'PRODUCTION' and build more power plants and gold mines if not reached the maximum. Army power: %s/%s",
                    ArmyManager.army.getWorth(),
                    ArmyManager.getNextLevelWorth()));
        }
        else if (ArmyManager.army.getLevel() == 4 && MissionsManager.getCompletedMissions(ArmyManager.army) == 0) {
            text.setText(String.format("You will need to complete at least 2 missions. Go to 'MISSIONS' and tap on the first mission. You need to supply 15000 gold for your country. Gold: %s/%s",
                    ArmyManager.army.getResources(),
                    15000));
        }
        else if (ArmyManager.army.getLevel() == 4 && MissionsManager.getCompletedMissions(ArmyManager.army) == 1) {
            AttackUnit trainPatrol=ArmyManager.getAttackUnitByName("Infantry platoon");
            text.setText(String.format("On your second mission you need to supply 15 Infantry platoons. Go to 'MISSIONS' and tap on the second mission. Infantry platoons: %s/%s",
                    trainPatrol.getAmount(),
                   15));
        }
        else if (ArmyManager.army.getLevel() == 4 && MissionsManager.getCompletedMissions(ArmyManager.army) >= 2) {
            text.setText(String.format("Tap on the 'LEVEL 4' section to check the next level requirements. Once all the requirements are met you will be upgraded to the next level"));
        }
        else if (ArmyManager.army.getLevel() == 7 && !TutorialManager.getTutorialValue("MILITARY_CAPABILITIES_UNLOCKED")) {
            text.setText(String.format("Check out the new 'MILITARY TECHNOLOGIES' section to upgrade your technology level and gain attack capabilities."));
        }
        else if (ArmyManager.army.getLevel() >= 5
                ) {

            // Negative means the rank number fell, which is a climb. Example: rank 40 before and
            // 35 now gives -5, shown as climbed by 5 places.
            long rankChange = getRankChange();

            if (rankChange == 0) {
                text.setText(String.format("You need to push harder! No change at your ranking. You are ranked %s!", ArmyManager.army.getRank()));
            }
            else if (rankChange <=0) {
                text.setText(String.format("Great job commander! You have climbed up the ranks by %s places. You are now at %s place!", rankChange * -1, ArmyManager.army.getRank()));
            }
            else if (rankChange > 0) {
                text.setText(String.format("Bad news commander! We are down by %s places. You are now at %s place! Get more army power to climb up the ranks!", rankChange, ArmyManager.army.getRank()));
            }
        }
        else {
            // Covers cases with no rule left. Examples are level 1 once worth reaches the
            // threshold, or level 2 once mines and worth are both met.
            advisorContainer.setVisibility(View.GONE);
        }
    }


    private long getRankChange() {
        // Without a snapshot in beforeArmy, the army is compared with itself, which gives 0 and
        // the no-change message.
        Army army = ArmyManager.beforeArmy != null ? ArmyManager.beforeArmy : ArmyManager.army;
        return ArmyManager.army.getRank() - army.getRank();
    }


}
