/*
 * Shows the list of clans and lets an army of level 3 or more open its own clan or join one.
 * onCreate binds the views and buttons and warns low-level armies, and each onResume calls
 * refreshScreen, which loads clans and switches the ViewFlipper between its first child (shown
 * while loading), the list (child 1) and child 2 (no list). Clan data is shared through static
 * fields: ArmyManager.clanItems caches the last list and DirtyManager.updateClans forces a new
 * fetch. A successful join updates that shared state, sets both flags and refreshes the screen.
 */
package com.brivofen.gota;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.adapters.ClanItemsAdapter;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ActionsLogManager;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.DirtyManager;
import com.brivofen.gota.vo.client.ActionLog;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.Clan;
import com.brivofen.gota.vo.server.ClanItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ClansActivity extends AppCompatActivity
{
    /**
     * Screen label written into every action log entry made here.
     */
    public static String SCREEN_NAME = "Clans";
    private FirebaseAnalytics mFirebaseAnalytics;
    private ViewFlipper viewFlipper;
    public ListView clansListView = null;
    private ClanItemsAdapter clansItemsAdapter = null;
    private LinearLayout btnCreateClan;
    private LinearLayout viewFlipperContainer;
    public static final int REFRESH_MILISECONDS = 5000;
    TextView clanRankValue;
    private Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_clans);

        getSupportActionBar().hide();



        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);

        // updateUI must run here because refreshScreen in onResume calls getClansFromServer before
        // its own updateUI, so it relies on viewFlipper already being found.
        updateUI();
        setClicks();
        checkIfUserCanSeeClans();
    }

    private void checkIfUserCanSeeClans() {
        // Below level 3 the dialog's OK leaves the screen and cancel keeps the user on it.
        if(ArmyManager.army.getLevel() < 3) {
            GeneralDialogCallBack callback = new GeneralDialogCallBack() {
                @Override
                public void onOk() {
                    onBackPressed();
                }

                @Override
                public void onCancel() {

                }
            };

            DialogManager.showGeneralDialog(this, getLayoutInflater(), "Level 3 is Required", "Clans are available at level 3",
                    "Make your army bigger and stronger to join or create clan.", false, false,
                    null, null, callback, false);
            return;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Reports the screen on each resume, not once per creation.
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.CLAN_RANKS);

        refreshScreen();
    }

    private void refreshScreen(){

        // Loads clans first; updateUI afterwards only looks up the same views again and rebinds
        // the back button.
        getClansFromServer();
        updateUI();
        checkIfArmyInClan();
    }

    // UI
    private void updateUI()
    {
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        viewFlipperContainer = (LinearLayout) findViewById(R.id.viewFlipperContainer);

        Button backButton = (Button) findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ClansActivity.this.onBackPressed();
            }
        });
    }

    private void setClicks() {
        btnCreateClan = (LinearLayout) findViewById(R.id.btnCreateClan);
        TextView clanTV = (TextView) findViewById(R.id.clanTv);

        // The label is chosen only here, from the clan state at creation time.
        String clanCreateOrClanHQ = isInClan() ? "MY CLAN" : "CREATE CLAN";
        clanTV.setText(clanCreateOrClanHQ);

        btnCreateClan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged with a millisecond timestamp before the level check, so
                // blocked clicks are recorded too.
                long now = new Date().getTime();
                ActionsLogManager.addActionLog(new ActionLog(now, SCREEN_NAME, "click_clan_create_or_clan_hq"), ClansActivity.this);
                if(ArmyManager.army.getLevel() < 3) {
                    // Same level gate as on creation, but with no callback, so closing the dialog
                    // keeps the user on this screen.
                    DialogManager.showGeneralDialog(ClansActivity.this, getLayoutInflater(), "Level 3 is Required", "Clans are available at level 3",
                            "Make your army bigger and stronger to join or create clan.", false, false,
                            null, null, null, false);
                    return;
                }

                // An army with a clan goes to its HQ, otherwise to clan creation.
                if (isInClan()) {
                    Intent activity = new Intent(ClansActivity.this, ClanHQActivity.class);
                    startActivity(activity);
                } else {
                    Intent activity = new Intent(ClansActivity.this, CreateClanActivity.class);
                    startActivity(activity);
                }
            }
        });
    }

    private boolean isInClan() {
        // Membership is judged only by a non-null clan id.
        if(ArmyManager.army.getClanId() != null) {
            return true;
        }

        return false;
    }

    private void checkIfArmyInClan()
    {

    }

    private void getClansFromServer() {

        viewFlipper.setDisplayedChild(0);
        // The network is skipped only when the dirty flag is clear and a cached list exists. After
        // a join, clanItems is null and updateClans is true, so the next refresh fetches again.
        if(!DirtyManager.updateClans && ArmyManager.clanItems != null) {
            viewFlipper.setDisplayedChild(1);
            populateListView(ArmyManager.clanItems);
            return;
        }
        // With no stored token the literal "FIRST_LOGIN" is sent in its place.
        String accessToken =  ArmyManager.army.getAccessToken() == null? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();

        RemoteService.getInstance().getClansServiceApi().getClans(accessToken, new Callback<List<ClanItem>>() {
            @Override
            public void success(List<ClanItem> clans, Response response) {
                // An empty result is cached too, so on a later refresh with the flag clear it
                // takes the cached branch and shows child 1 with an empty adapter, not child 2.
                if(clans.size() == 0) {
                    ArmyManager.clanItems = clans;
                    viewFlipper.setDisplayedChild(2);
                } else {
                    viewFlipper.setDisplayedChild(1);
                    ArmyManager.clanItems = clans;
                    populateListView(clans);
                }

                // The flag is cleared only on success, so after a failure the next refresh tries
                // the server again.
                DirtyManager.updateClans = false;
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the list page is shown with whatever adapter it already had when a
                // cached list backs it, otherwise the empty page. The cache stays as it was.
                viewFlipper.setDisplayedChild(ArmyManager.clanItems == null ? 2 : 1);
                Log.i("CLANS", "get clans failed! " + error.getMessage());
            }
        });

    }

    private void populateListView(List<ClanItem> clans) {
        ListView listView = (ListView) findViewById(R.id.clansListView);

        // A new adapter is built on every call and replaces the previous one.
        clansItemsAdapter = new ClanItemsAdapter(this, clans);

        listView.setAdapter(clansItemsAdapter);

        clansItemsAdapter.notifyDataSetChanged();

        // The click listener is attached to the same list view each time it is populated.
        onItemClick(listView);
    }

    private void onItemClick(ListView listView) {

        if(listView == null)
            return;

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes ArmyManager.clanItems, which is the same list handed to the
                // adapter in both the cached and the fetched branches, so the rows and clicks line
                // up.
                final ClanItem clickedClanItem = ArmyManager.clanItems.get(position);

                // Tapping one's own clan opens its HQ. Tapping another clan while already in a
                // clan does nothing, since the join branch below needs a null clan id.
                if(isInClan() && (ArmyManager.army.getClanId().equals(clickedClanItem.getId()))) {
                    Intent activity = new Intent(ClansActivity.this, ClanHQActivity.class);
                    startActivity(activity);
                    return;
                }

                if(ArmyManager.army.getClanId() == null) {
                    GeneralDialogCallBack callback = new GeneralDialogCallBack() {
                        @Override
                        public void onOk() {
                            String accessToken =  ArmyManager.army.getAccessToken() == null? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();

                            // The JOIN request body is a Clan whose only member is an ArmyItem
                            // carrying just this army's id.
                            Clan cl = new Clan();
                            List<ArmyItem> aiList = new ArrayList<>();
                            ArmyItem ai = new ArmyItem();
                            ai.setId(ArmyManager.army.getId());
                            aiList.add(ai);
                            cl.setMembers(aiList);

                            // The server is told which clan to update by its id and which
                            // operation by the "JOIN" action.
                            RemoteService.getInstance().getClansServiceApi().updateClan(accessToken, clickedClanItem.getId(), "JOIN", cl, new Callback<Clan>() {
                                @Override
                                public void success(Clan clan, Response response) {
                                    Toast.makeText(ClansActivity.this, "You joined the clan successfully!", Toast.LENGTH_LONG).show();
                                    // On success the local state is updated: clan id, the returned
                                    // clan and the join time in milliseconds. The cache is dropped
                                    // and both dirty flags are set, the army is saved and the
                                    // screen refetches.
                                    ArmyManager.army.setClanId(clickedClanItem.getId());
                                    ArmyManager.clanItems = null;
                                    ArmyManager.clan = clan;
                                    ArmyManager.army.setJoinedClanDate(new Date().getTime());
                                    DirtyManager.updateClans = true;
                                    DirtyManager.updateMyClan = true;
                                    ArmyManager.saveArmyOnLocal(ClansActivity.this);
                                    refreshScreen();
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // On failure only a toast is shown and no local state changes.
                                    Toast.makeText(ClansActivity.this, "Error joining clan!", Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                        @Override
                        public void onCancel() {

                        }
                    };

                    DialogManager.showGeneralDialog(ClansActivity.this, getLayoutInflater(), "Join Clan", "Would like to join " + clickedClanItem.getName() + " clan?",
                            "Newbies will be able to see the clan messages only after 8 hours.", false, true,
                            null, null, callback, false);
                }
            }
        });
    }


}
