/*
 * Shows the player's military technology level and runs a timed upgrade to the next level. Each
 * time the view is created, the fragment asks the server for its time; refreshUI then shows one of
 * three sections: a max-level notice, an upgrade offer with a gold cost, or a countdown when a
 * stored upgrade counter exists. Buying deducts gold locally, then applyUpgrade fetches server
 * time again and records the counter, refunding the gold if that call fails. The countdown
 * runnable ticks once a second from the fetched server time plus the time spent on screen, and at
 * zero it raises the stored level, deletes the counter and redraws.
 */
package com.brivofen.gota;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.adapters.TechLevelsTimelineAdapter;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.LocalStorageManager;
import com.brivofen.gota.storage.MediaManager;
import com.brivofen.gota.storage.MilitaryTechManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.vo.client.MilitaryTechLevel;
import com.brivofen.gota.vo.client.MilitaryTechLevelCounter;
import com.brivofen.gota.vo.server.ServerInfo;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TechLevelFragment extends Fragment {
    /**
     * One upgrade lasts this many milliseconds: 24 * 60 * 60 * 1000 = 86,400,000, a full day
     * measured against server time.
     */
    public static final int LEVEL_UPGRADE_TIME = 86400000;
    private View view;
    private MilitaryTechLevel currentMilitaryTech = null;
    private MilitaryTechLevel nextMilitaryTech = null;
    /**
     * Reloaded from local storage on every refreshUI pass; a non-null value selects the countdown
     * section instead of the purchase offer.
     */
    private MilitaryTechLevelCounter militaryTechLevelCounter = null;
    /**
     * Milliseconds counted on screen since the timer started, added to serverTime to estimate the
     * current server clock without further server calls.
     */
    public int timePassedInScreen = 0;
    private TextView tvUpgradeTimeLeft;
    private TextView tvUpgrading;
    /**
     * Server clock in milliseconds from the latest getServerTime reply; it stays 0 until the first
     * reply arrives.
     */
    private long serverTime;
    private Handler refreshHandler;
    /**
     * Set while a purchase waits for the server reply, so repeated taps cannot deduct gold twice;
     * cleared on both success and failure.
     */
    private boolean upgradePending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_tech_level, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // No section is chosen until the server time reply arrives, because both the countdown and
        // a new upgrade counter depend on it.
        doLogic();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops pending ticks so the runnable no longer touches this layout's views; nulling the
        // handler lets a later startRefreshTimer create a fresh chain.
        if(refreshHandler != null){
            refreshHandler.removeCallbacks(refreshRunner);
            refreshHandler = null;
        }
    }

    private void doLogic() {
        RemoteService.getInstance().getGeneralServiceApi().getServerTime(new Callback<ServerInfo>() {
            @Override
            public void success(ServerInfo serverInfo, Response response) {
                serverTime = serverInfo.getServerTime();
                refreshUI();
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(getActivity(), "Error loading technology levels...", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void refreshUI() {
        // The server reply can arrive after the view is gone, in which case nothing is drawn.
        if(getView() == null){
            return;
        }
        // Hide all:
        LinearLayout llUpgrading = (LinearLayout) getView().findViewById(R.id.llUpgrading);
        llUpgrading.setVisibility(View.GONE);
        LinearLayout llMaxLevelReached = (LinearLayout) getView().findViewById(R.id.llMaxLevelReached);
        llMaxLevelReached.setVisibility(View.GONE);
        LinearLayout llUpgradeContainer = (LinearLayout) getView().findViewById(R.id.llUpgradeContainer);
        llUpgradeContainer.setVisibility(View.GONE);
        LinearLayout llLoading = (LinearLayout) getView().findViewById(R.id.llLoading);
        // Every section is hidden and the loading panel shown first, so each branch below swaps
        // loading out for one section.
        llLoading.setVisibility(View.VISIBLE);

        // Show only one section:
        militaryTechLevelCounter = MilitaryTechManager.loadMilitaryTechLevelCounterFromLocal(getActivity());
        // No stored counter means no upgrade is running, so either the max-level notice or the
        // purchase offer is shown.
        if(militaryTechLevelCounter == null) {
            currentMilitaryTech = MilitaryTechManager.getCurrentMilitaryTechLevel();
            nextMilitaryTech = MilitaryTechManager.getNextMilitaryTechLevel();
            TextView tvUpgradeCost = (TextView) getView().findViewById(R.id.tvUpgradeCost);

            if (nextMilitaryTech == null) {
                // max level reached
                llLoading.setVisibility(View.GONE);
                llMaxLevelReached.setVisibility(View.VISIBLE);
            } else{
                llLoading.setVisibility(View.GONE);
                llUpgradeContainer.setVisibility(View.VISIBLE);
                tvUpgradeCost.setText(DateUtils.getCommaSeperatedNumber(nextMilitaryTech.getGoldCost()));
            }
            Button btnUpgrade = (Button) getActivity().findViewById(R.id.btnUpgrade);
            // Labels the target as the current level plus one, e.g. at level 3 the button reads
            // "Upgrade to level 4".
            btnUpgrade.setText(String.format("Upgrade to level %s", MilitaryTechManager.getCurrentMilitaryTechLevel().getLevel() + 1));
            btnUpgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(upgradePending) {
                        return;
                    }
                    // With 900 gold and a cost of 1,000, only the no-gold dialog appears and
                    // nothing is spent.
                    if(ArmyManager.army.getResources() < nextMilitaryTech.getGoldCost()) {
                        DialogManager.showNoGoldDialog(getActivity());
                        return;
                    }

                    MediaManager.getInstance().playFx(getActivity(), MediaManager.FX_BUY);
                    // Gold is taken and saved before the server call; the failure path in
                    // applyUpgrade adds the same cost back.
                    ArmyManager.army.setResources(ArmyManager.army.getResources() - nextMilitaryTech.getGoldCost());
                    ArmyManager.saveArmyOnLocal(getActivity());
                    upgradePending = true;
                    applyUpgrade(nextMilitaryTech);
                }
            });
        } else {
            // Upgrade in process mode
            tvUpgradeTimeLeft = (TextView) getView().findViewById(R.id.tvUpgradeTimeLeft);
            tvUpgrading = (TextView) getView().findViewById(R.id.tvUpgrading);
            // The two text views are looked up before the timer starts because the runnable writes
            // to them on its first tick.
            startRefreshTimer();
            llUpgrading.setVisibility(View.VISIBLE);
            llLoading.setVisibility(View.GONE);
        }

        // Populate levels:
        populateLevels();
    }

    /**
     * Fetches fresh server time so the counter's start uses the server clock rather than the
     * device clock.
     */
    private void applyUpgrade(final MilitaryTechLevel nextMilitaryTech) {
        RemoteService.getInstance().getGeneralServiceApi().getServerTime(new Callback<ServerInfo>() {
            @Override
            public void success(ServerInfo serverInfo, Response response) {
                serverTime = serverInfo.getServerTime();
                upgradePending = false;
                // Stores the counter with the server start time; the following refreshUI loads it
                // and switches to the countdown section.
                MilitaryTechManager.addUpgradeCounter(getActivity(), serverTime, nextMilitaryTech);
                refreshUI();
            }

            @Override
            public void failure(RetrofitError error) {
                upgradePending = false;
                // Refunds the gold deducted in the click handler and saves the army again.
                ArmyManager.army.setResources(ArmyManager.army.getResources() + nextMilitaryTech.getGoldCost());
                ArmyManager.saveArmyOnLocal(getActivity());
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Error starting upgrade...", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void populateLevels() {
        // The adapter gets the current level number, the full level list and the possibly null
        // running counter, and is shown in a horizontal list.
        TechLevelsTimelineAdapter timelineNumbersAdapter = new TechLevelsTimelineAdapter(getActivity(), MilitaryTechManager.getCurrentMilitaryTechLevelNumber(), MilitaryTechManager.militaryTechLevels, militaryTechLevelCounter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        RecyclerView numbersRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        numbersRecyclerView.setLayoutManager(layoutManager);
        numbersRecyclerView.setAdapter(timelineNumbersAdapter);
    }

    private void startRefreshTimer(){
        // The on-screen elapsed time is reset on every call, even when a chain is already running,
        // because serverTime was just refreshed.
        timePassedInScreen = 0;
        // Only one tick chain runs at a time; a second call keeps the existing chain instead of
        // posting another tick.
        if(refreshHandler != null){
            return;
        }
        refreshHandler = new Handler();
        refreshHandler.postDelayed(refreshRunner, ArmyManager.SECOND);
    }

    private Runnable refreshRunner = new Runnable() {
        @Override
        public void run() {
            timePassedInScreen += ArmyManager.SECOND;
            tvUpgrading.setText(String.format("Upgrading to level %s", MilitaryTechManager.getCurrentMilitaryTechLevel().getLevel() + 1));
            // Remaining time is start + one day - (serverTime + elapsed); a start 23 hours before
            // serverTime with 10 seconds elapsed leaves 3,600,000 - 10,000 = 3,590,000 ms.
            tvUpgradeTimeLeft.setText(DateUtils.getBuildTimeString(militaryTechLevelCounter.getStartTime() + LEVEL_UPGRADE_TIME - (serverTime + timePassedInScreen)));

            // Once the remaining time turns negative, the upgrade completes locally: the stored
            // level goes up by one and is saved, and the counter is removed.
            if(militaryTechLevelCounter.getStartTime() + LEVEL_UPGRADE_TIME - (serverTime + timePassedInScreen) < 0) {
                // time passed, upgrade technologies and remove upgrade counter:
                LocalStorageManager.setValue(LocalStorageManager.MILITARY_TECHNOLOGIES_LEVEL, LocalStorageManager.getValue(LocalStorageManager.MILITARY_TECHNOLOGIES_LEVEL).intValue() + 1);
                LocalStorageManager.saveNumbersStorageOnLocal(getActivity());
                MilitaryTechManager.deleteMilitaryTechLevelUpgrade(getActivity());
                // The handler is cleared before refreshUI, which now takes the purchase branch
                // because the counter is gone; a later startRefreshTimer can then build a new
                // chain.
                refreshHandler = null;
                refreshUI();
            } else {
                // Otherwise the next tick is scheduled one second later, so the chain runs until
                // the upgrade completes or onDestroyView removes it.
                refreshHandler.postDelayed(refreshRunner, ArmyManager.SECOND);
            }
        }
    };
}
