/*
 * Shows the player's general missions and clan missions in two lists, with a completed-count title
 * and an optional step-by-step tutorial overlay. onCreate wires the views, then fills the general
 * list from ArmyManager at once, while the clan list waits on an asynchronous clan lookup. Both
 * lists and the title read shared static state in ArmyManager (army, missions and clan), and the
 * clan response writes back into it. Tapping an item opens a dialog through DialogManager, and
 * cancelling a general mission dialog rebuilds that list. Whether the tutorial has been seen is
 * read and saved through TutorialManager under the key MISSIONS.
 */
package com.brivofen.gota;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.adapters.ClanMissionsItemsAdapter;
import com.brivofen.gota.adapters.MissionsItemsAdapter;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.vo.client.Mission;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.Clan;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MissionsActivity extends AppCompatActivity {

    /**
     * The clan list and its empty-state text are always toggled opposite each other in
     * getClanFromServer.
     */
    private ListView clanMissionsView;
    private TextView tvNoClanMissions;
    private MissionsItemsAdapter missionsItemsAdapter;
    private ClanMissionsItemsAdapter clanMissionsItemsAdapter;

    private Button nextTutorial;
    private LinearLayout helpBtn;

    /**
     * Index of the tutorial page shown: 0 is the welcome text, 1 to 4 are the following pages, and
     * reaching 5 closes the overlay.
     */
    int tutorialStep = 0;
    FrameLayout tutorialContainer;
    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.missions);

        getSupportActionBar().hide();

        // These two views must be found before getClanFromServer runs, since it toggles them at
        // once and again in its callback.
        clanMissionsView = (ListView) findViewById(R.id.clanMissionsView);
        tvNoClanMissions = (TextView) findViewById(R.id.tvNoClanMissions);

        // The tutorial is set up first, so on a first visit the overlay is already visible while
        // the lists fill in.
        handleFirstTimeTutorial();
        initMissionsList();
        initMissionTitle();

        initListeners();
        initUI();

        // Starts the network request; the clan list is only built once the response arrives.
        getClanFromServer();
        // Assigned in onCreate so it is ready before onResume reports the screen to analytics.
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);
    }


    private void initUI(){
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        Typeface tf = Typeface.createFromAsset(getAssets(), "GothamBlack.otf");
        tvTitle.setTypeface(tf);
    }


    /**
     * The numerator counts progress entries at exactly 100, while the denominator is the number of
     * missions of the five general types.
     */
    private void initMissionTitle(){
        TextView missionTitle = (TextView) findViewById(R.id.missionsTitleText);
        int completedMissionsCount = 0;

        for( Integer mission : ArmyManager.army.getMissionsProgress().values()){
            if(mission.intValue() == 100){
                completedMissionsCount++;
            }
        }

        // Example: progress values 100, 40 and 100 with eight general missions gives "MISSIONS
        // (2/8 COMPLETED)".
        missionTitle.setText("MISSIONS" +" (" +completedMissionsCount+"/"+ ArmyManager.getMissionsByTypes(new ArrayList<Mission.MISSION_TYPE>() {
            {
                add(Mission.MISSION_TYPE.GOLD_REQUEST);
                add(Mission.MISSION_TYPE.SUPPLY_REQUEST);
                add(Mission.MISSION_TYPE.SPECIAL_FORCES_OPERATION);
                add(Mission.MISSION_TYPE.RESOURCES_REQUEST);
                add(Mission.MISSION_TYPE.REACH_LEVEL);
            }
        }).size()+" COMPLETED)");
    }

    /**
     * Builds a fresh adapter from the five general mission types on each call, so calling it again
     * reloads current data and reattaches the click listener.
     */
    private void initMissionsList(){
        ListView missionsView = (ListView) findViewById(R.id.missionsView);

        missionsItemsAdapter = new MissionsItemsAdapter(this, ArmyManager.getMissionsByTypes(new ArrayList<Mission.MISSION_TYPE>() {
            {
                add(Mission.MISSION_TYPE.GOLD_REQUEST);
                add(Mission.MISSION_TYPE.SUPPLY_REQUEST);
                add(Mission.MISSION_TYPE.SPECIAL_FORCES_OPERATION);
                add(Mission.MISSION_TYPE.RESOURCES_REQUEST);
                add(Mission.MISSION_TYPE.REACH_LEVEL);
            }
        }));


        missionsView.setAdapter(missionsItemsAdapter);
        missionsItemsAdapter.notifyDataSetChanged();
        onMissionItemClick(missionsView);
    }

    private void onMissionItemClick(ListView missionsView) {
        if(missionsView == null){
            return;
        }

        missionsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The mission is looked up by row position in ArmyManager.missions.
                final Mission mission = ArmyManager.missions.get(position);

                // A mission with stored progress of 100 is finished, so the tap does nothing; the
                // containsKey check keeps get from returning null into the comparison with 100,
                // which would fail when it unboxes.
                if(ArmyManager.army.getMissionsProgress().containsKey(mission.getId()) &&
                        ArmyManager.army.getMissionsProgress().get(mission.getId()) == 100){

                    return;
                }

                GeneralDialogCallBack callBack = new GeneralDialogCallBack() {
                    @Override
                    public void onOk() {
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling rebuilds the general list so any progress made in the dialog
                        // shows up.
                        initMissionsList();
                    }
                };

                DialogManager.openMissionDialog(getLayoutInflater(), MissionsActivity.this, mission, callBack);
            }
        });
    }

    private void getClanFromServer(){
        // Shows the clan list up front; without a clan id the else branch swaps the two views back
        // and no request is made.
        tvNoClanMissions.setVisibility(View.GONE);
        clanMissionsView.setVisibility(View.VISIBLE);

        // A player with no stored token is sent the literal FIRST_LOGIN instead.
        String accessToken = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();

        if(ArmyManager.army.getClanId() != null){
            RemoteService.getInstance().getClansServiceApi().getClan(accessToken, ArmyManager.army.getClanId(), new Callback<Clan>() {
                @Override
                public void success(Clan clan, Response response) {
                    // The fetched clan replaces the shared ArmyManager.clan before the membership
                    // check, which reads it from there.
                    ArmyManager.clan = clan;

                    // When the player is not among the members, the clan link is cleared and saved
                    // locally; the clan list is still built afterwards.
                    if (checkIfUserLeftClan()) {
                        Toast.makeText(MissionsActivity.this, "You have been kicked off the clan or your clan doesn't exits anymore...", Toast.LENGTH_LONG).show();
                        ArmyManager.army.setClanId(null);
                        ArmyManager.clan = null;
                        ArmyManager.saveArmyOnLocal(MissionsActivity.this);
                    }

                    initClanMissionsList();
                }

                // Returns true for an empty member list or when no member id equals the player's
                // id; for example, members a and b with player id c gives true, and player id b
                // gives false.
                private Boolean checkIfUserLeftClan() {
                    if (ArmyManager.clan.getMembers().size() == 0)
                        return true;

                    for (ArmyItem a : ArmyManager.clan.getMembers()) {
                        if (a.getId().equals(ArmyManager.army.getId()))
                            return false;
                    }
                    return true;
                }

                @Override
                public void failure(RetrofitError error) {


                    // Only a toast is shown; the clan list stays visible with whatever adapter it
                    // had before.
                    Toast.makeText(MissionsActivity.this, "Error getting clan details!", Toast.LENGTH_LONG).show();
                }
            });

        }else{
            tvNoClanMissions.setVisibility(View.VISIBLE);
            clanMissionsView.setVisibility(View.GONE);
        }

    }


    /**
     * Follows the same pattern as initMissionsList but with only the CLAN_MISSION type.
     */
    private void initClanMissionsList() {
        clanMissionsItemsAdapter = new ClanMissionsItemsAdapter(this, ArmyManager.getMissionsByTypes(new ArrayList<Mission.MISSION_TYPE>() {
            {
                add(Mission.MISSION_TYPE.CLAN_MISSION);
            }
        }));

        clanMissionsView.setAdapter(clanMissionsItemsAdapter);
        clanMissionsItemsAdapter.notifyDataSetChanged();
        onClanMissionItemClick(clanMissionsView);
    }

    private void onClanMissionItemClick(ListView missionsView) {
        if(missionsView == null){
            return;
        }

        missionsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clan mission ids start at 100
                Mission mission = ArmyManager.getMissionById(position + 100);

                GeneralDialogCallBack callBack = new GeneralDialogCallBack() {
                    @Override
                    public void onOk() {
                    }

                    @Override
                    public void onCancel() {

                    }
                };

                // Shows the mission's title and description in an informational dialog whose
                // buttons take no action.
                DialogManager.showGeneralDialog(MissionsActivity.this, getLayoutInflater(), "", mission.getTitle(),
                        mission.getDescription(), false, false, null, null, callBack, false);
            }
        });
    }

    private void initListeners(){

        Button btnBack = (Button) findViewById(R.id.btnBack);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button behaves the same as the system back key.
                MissionsActivity.this.onBackPressed();
            }
        });

    }

    private void handleFirstTimeTutorial(){
        nextTutorial = (Button) findViewById(R.id.nextTutorial);
        helpBtn = (LinearLayout) findViewById(R.id.helpBtn);

        // Help restarts the tutorial from the welcome page; the label is reset because the last
        // page changes it to FINISH.
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                nextTutorial.setText("NEXT");
                tutorialStep = 0;
                showTutorial();
            }
        });

        tutorialContainer = (FrameLayout) findViewById(R.id.tutorialContainer);

        // A true value means the tutorial was finished or skipped before, so the overlay stays
        // hidden.
        if(TutorialManager.getTutorialValue("MISSIONS")){
            tutorialContainer.setVisibility(View.GONE);
        }else{
            showTutorial();
        }
    }

    /**
     * Shows the overlay on the welcome text and registers the next and skip handlers; the page
     * shown then depends on tutorialStep, which starts at 0 from the field initializer or from the
     * help button.
     */
    private void showTutorial(){
        tutorialContainer.setVisibility(View.VISIBLE);

        final TextView tutorialText = (TextView) findViewById(R.id.tutorialText);

        tutorialText.setText("Welcome to the missions screen. Missions are a great way to earn crates and valuable crystals.");

        nextTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Incremented before the checks, so the first press shows page 1; from step 3 a
                // press makes 4, shows the last text and relabels the button FINISH, and the next
                // press makes 5 and closes the overlay.
                tutorialStep++;

                if(tutorialStep == 1){
                    tutorialText.setText("There are 2 types of missions: General missions and clan missions");
                }

                if(tutorialStep == 2){
                    tutorialText.setText("General missions are usually supply requests from your country. It can be gold or attack units which is required for the survival of your country.");
                }

                if(tutorialStep == 3){
                    tutorialText.setText(
                            "Clan missions requires you to be part of a clan. Daily clan challenge requires your clan to carry out 50 successful attacks in 24 hours.\n"
                    +" Weekly clan challenge requires 300 successful attacks in 7 days.");
                }

                if(tutorialStep == 4){
                    tutorialText.setText("Completing missions are part of level requirements.");
                    nextTutorial.setText("FINISH");
                }

                if(tutorialStep == 5){
                    finishTutorial();
                }
            }
        });

        TextView skipTutorial = (TextView) findViewById(R.id.skipTutorial);

        skipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping saves the same flag as finishing, so a skipped tutorial is not shown
                // again automatically.
                finishTutorial();
            }
        });
    }

    /**
     * Hides the overlay and saves the MISSIONS flag locally, so handleFirstTimeTutorial keeps it
     * hidden on later visits.
     */
    private void finishTutorial(){
        tutorialContainer.setVisibility(View.GONE);
        TutorialManager.setTutorialValue("MISSIONS", true);
        TutorialManager.saveOnLocal(MissionsActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to analytics on each resume, including returns from other screens.
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.MISSIONS);
    }
}
