/*
 * Lists each military tech capability as a row and keeps each row's status current. populateItems
 * inflates one row per entry of MilitaryTechManager.militaryTechCapabilities, giving the rows ids
 * 0, 1, 2 and so on and tagging each with its capability. refreshData later finds rows by those
 * ids, once every REFRESH_MILISECONDS, through a self-reposting runner that startRefreshTimer
 * starts and onDestroyView removes. Tapping an enabled row with no activation counter opens the
 * activation dialog, and a watched rewarded ad can cut the cooldown.
 */
package com.brivofen.gota;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.ads.AdmobManager;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.dialogs.RewardCallBack;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.MilitaryTechManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.vo.client.MilitaryTechCapability;
import com.brivofen.gota.vo.client.MilitaryTechCapabilityCounter;

public class TechCapabilitiesFragment extends Fragment {

    private View view;
    private ProgressBar progressBar;
    private TextView progressValue;
    private TextView building;
    private LinearLayout progressContainer;
    private LayoutInflater inflater;
    private LinearLayout itemsContainer;
    /**
     * Number of rows added, which is also the next row id; refreshData loops over the ids below
     * it.
     */
    private int unitsCounter;
    private Handler handler;
    private long REFRESH_MILISECONDS = 1000;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Refreshes, then reposts itself, so updates repeat every second until onDestroyView removes
     * the callback.
     */
    private Runnable refreshRunner= new Runnable(){
        public void run() {
            refreshData();
            handler.postDelayed(this, REFRESH_MILISECONDS);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tech_capabilities, container, false);
        this.inflater = inflater;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        doLogic();
    }

    private void doLogic() {
        initUI();
        populateItems();
        // Must follow populateItems, because each refresh looks up the rows by the ids assigned
        // there.
        startRefreshTimer();
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(getActivity());
    }

    private void initUI() {
        ((TextView) getView().findViewById(R.id.tvTechLevel)).setText(String.valueOf(MilitaryTechManager.getCurrentMilitaryTechLevel().getLevel()));

        Button btnSpeedCooldown = (Button) getView().findViewById(R.id.btnSpeedCooldown);
        btnSpeedCooldown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the reward callback acts: a completed video reduces the cooldown through
                // MilitaryTechManager, while the other callbacks do nothing.
                AdmobManager.showRewardedVideoAd(getActivity(), new RewardCallBack() {

                    @Override
                    public void adNotLoaded() {

                    }

                    @Override
                    public void adLoaded() {

                    }

                    @Override
                    public void adFailedToLoad() {

                    }

                    @Override
                    public void rewarded(RewardItem rewardItem) {
                        MilitaryTechManager.reduceCooldownBy2Hours(getActivity());
                    }

                    @Override
                    public void adClosed() {

                    }
                });
            }
        });
    }

    private void populateItems() {
        itemsContainer = (LinearLayout) getView().findViewById(R.id.llItemsContainer);
        unitsCounter = 0;
        for (MilitaryTechCapability item : MilitaryTechManager.militaryTechCapabilities){
            View convertView = inflater.inflate(R.layout.capability_item_content, null);
            // Sequential ids from 0 let refreshData find each row with findViewById(counter).
            convertView.setId(unitsCounter);
            unitsCounter++;

            ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
            imageView.setImageResource(ImageUtils.getImageByName(item.getName()));

            // Returns "TRUE" when the capability can be used, otherwise a reason string that is
            // shown on the row.
            String isNotEnabledReason = MilitaryTechManager.isMilitaryCapabilityEnabled(item);
            View enabledContainer = convertView.findViewById(R.id.enabledContainer);
            TextView disabledMessage = (TextView) convertView.findViewById(R.id.disabledMessage);
            // An enabled capability hides both the overlay and the message; any other result shows
            // both, with the reason as text.
            if (isNotEnabledReason.equals("TRUE")) {
                enabledContainer.setVisibility(View.INVISIBLE);
                disabledMessage.setVisibility(View.INVISIBLE);
            } else {
                enabledContainer.setVisibility(View.VISIBLE);
                disabledMessage.setVisibility(View.VISIBLE);
                disabledMessage.setText(isNotEnabledReason);
            }

            String name = String.valueOf(item.getName());
            ((TextView) convertView.findViewById(R.id.tvName)).setText(name);

            setClickListener(convertView);
            // The tag carries the capability to refreshData and to the click listener.
            convertView.setTag(item);
            itemsContainer.addView(convertView);
        }
    }

    /**
     * For each row, hides the progress area and build button, then shows a status and the
     * remaining time only if the capability has an activation counter.
     */
    public void refreshData(){
        for(int counter=0; counter<unitsCounter; counter++){
            View currentView = itemsContainer.findViewById(counter);
            progressBar= (ProgressBar) currentView.findViewById(R.id.buildProgress);
            progressValue= (TextView) currentView.findViewById(R.id.progressValue);

            building= (TextView) currentView.findViewById(R.id.building);

            progressContainer= (LinearLayout) currentView.findViewById(R.id.progressContainer);
            progressContainer.setVisibility(View.GONE);
            MilitaryTechCapability military= (MilitaryTechCapability) currentView.getTag();
            Button btnBuild= (Button) currentView.findViewById(R.id.btnBuild);
            btnBuild.setVisibility(View.GONE);
            MilitaryTechCapabilityCounter activationCounter = MilitaryTechManager.getMilitaryTechCapabilityCounter(getActivity(), military.getName());
            if(activationCounter != null){
                MilitaryTechActivity activity = (MilitaryTechActivity)getActivity();
                // Ends the whole pass when the fragment has no activity.
                if(activity == null){
                    return;
                }
                long offsetTimer = activity.timePassedInScreen;

                // Current time is the server time plus the time spent on this screen; the
                // start-time terms below cancel, leaving duration plus one day minus (elapsed
                // minus start).
                long elapsedTime = MilitaryTechActivity.serverTime+offsetTimer;
                // Active period plus one day of cooldown
                long remainingTime
                        = ( military.getDuration() + 86400000L) + activationCounter.getStartTime() - activationCounter.getStartTime() - (elapsedTime-activationCounter.getStartTime());
                progressContainer.setVisibility(View.VISIBLE);
                // More than a day left means still active, and the extra day is subtracted to show
                // active time: duration 3600000 started 1800000 ms ago gives 88200000, shown as
                // 1800000 Active; started 7200000 ms ago it gives 82800000, shown as Cooling down.
                if(remainingTime > 86400000L) {
                    remainingTime = remainingTime - 86400000L;
                    building.setText("Active");
                } else {
                    building.setText("Cooling down");
                    // Below zero the cooldown has passed, and the activation counter is removed
                    // through MilitaryTechManager.
                    if(remainingTime < 0 ) {
                        //remove capability
                        MilitaryTechManager.removeCapabilityActivationCounter(getActivity(), military);
                    }
                }
                progressValue.setText(DateUtils.getBuildTimeString(remainingTime));

                btnBuild.setVisibility(View.GONE);
                progressContainer.setVisibility(View.VISIBLE);

            } else {
                // Just hide this one
                progressContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the activation dialog only when the capability is enabled and has no activation
     * counter, so it is neither active nor cooling down.
     */
    private void setClickListener(View convertView) {
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){

                MilitaryTechCapability capability = (MilitaryTechCapability)v.getTag();

                String isNotEnabledReason = MilitaryTechManager.isMilitaryCapabilityEnabled(capability);

                MilitaryTechCapabilityCounter activationCounter = MilitaryTechManager.getMilitaryTechCapabilityCounter(getActivity(), capability.getName());
                if(isNotEnabledReason == "TRUE" && activationCounter == null) {
                    //Open activation dialog

                    DialogManager.openActivateCapability(getActivity().getLayoutInflater(),
                            getActivity(), (MilitaryTechCapability) v.getTag(),
                            new GeneralDialogCallBack() {
                                @Override
                                public void onOk() {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the refresh chain and clears handler, so a later startRefreshTimer builds a new
        // one.
        if(handler!=null){
            handler.removeCallbacks(refreshRunner);
            handler = null;
        }
    }

    public void startRefreshTimer(){
        // Only one handler and one runner chain exist per view, so calling this again does not
        // speed up the refresh.
        if(handler!=null)
            return;
        handler= new Handler();
        handler.postDelayed(refreshRunner, REFRESH_MILISECONDS);
    }
}
