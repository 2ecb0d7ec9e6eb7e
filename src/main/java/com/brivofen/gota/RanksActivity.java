/*
 * Full-screen screen that shows the player's own rank and a ranked list of armies. The list comes
 * from the cache in ArmyManager.armyItems, or from the ranks service when DirtyManager.updateRanks
 * is set or no cache exists. onCreate runs updateUI, which binds the flipper and rank label, and
 * then getRanksFromServer, which depends on that flipper. Every list fill goes through
 * populateListView, which builds an adapter, scrolls to the player's row and attaches a click
 * dialog that either targets the tapped army or opens messaging with it. Static fields in
 * ArmyManager, DirtyManager, OnTargetManager and MessagesManager carry this state to and from
 * other screens.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.adapters.RanksItemAdapter;
import com.brivofen.gota.ads.AdmobManager;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.DirtyManager;
import com.brivofen.gota.storage.MessagesManager;
import com.brivofen.gota.storage.OnTargetManager;
import com.brivofen.gota.vo.server.ArmyItem;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RanksActivity extends AppCompatActivity {

    public ListView ranksListView = null;
    private RanksItemAdapter rankItemsAdapter = null;
    TextView rankValue;
    private FirebaseAnalytics mFirebaseAnalytics;
    private InterstitialAd mInterstitialAd;

    /**
     * Child 0 is shown before the cache check or request resolves, child 1 holds the list (also
     * shown after a failed request), and child 2 is shown when the server returns an empty list.
     */
    private ViewFlipper viewFlipper;

    public static final int REFRESH_MILISECONDS = 1000* 5;

    private Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_ranks);
        getSupportActionBar().hide();

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);

        // updateUI must run first, because getRanksFromServer uses viewFlipper, which is only
        // assigned there.
        updateUI();

        getRanksFromServer();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen is reported on every resume, not only on first creation.
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.COLONY_RANKS);
    }



    private void updateUI(){
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        rankValue = (TextView)this.findViewById(R.id.rankValue);

        // A rank of 42 becomes "#42"; a rank of -1 gives "#-1", which is replaced by "Not
        // Available".
        String rank = "#" + String.valueOf(ArmyManager.army.getRank());
        rankValue.setText(rank.equals("#-1") ? "Not Available" : rank);
    }

    /**
     * Shows the cached ranks unless they are marked dirty, otherwise fetches them from the server.
     */
    private void getRanksFromServer(){

        // Child 0 is shown first; each branch below replaces it, the server branch only once its
        // callback runs.
        viewFlipper.setDisplayedChild(0);

        // The cache is used only when it exists and is not marked dirty; a null cache always
        // forces a request.
        if(!DirtyManager.updateRanks && ArmyManager.armyItems != null){
            viewFlipper.setDisplayedChild(1);
            populateListView(ArmyManager.armyItems);
        }else {

            // A missing access token is sent as the literal "FIRST_LOGIN".
            String accessToken = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();

            // The id of the first army in the target list goes with the request; with no target,
            // null is sent.
            String onTargetId = null;
            if(OnTargetManager.armyItems != null && OnTargetManager.armyItems.size() > 0)
                onTargetId = OnTargetManager.armyItems.get(0).getId();

            RemoteService.getInstance().getRanksServiceApi().getRanks(accessToken, ArmyManager.army.getRank(), onTargetId, new Callback<List<ArmyItem>>() {
                @Override
                public void success(List<ArmyItem> items, Response response) {
                    // An empty result shows child 2 and leaves the previous cache as it was.
                    if(items.size() == 0){
                        viewFlipper.setDisplayedChild(2);
                    }else {
                        viewFlipper.setDisplayedChild(1);

                        // The cache is replaced before populating, so click positions index the
                        // same list the adapter shows.
                        ArmyManager.armyItems = items;
                        populateListView(items);
                    }
                    // Cleared on every success, empty or not, so the next visit uses the cache
                    // whenever one exists.
                    DirtyManager.updateRanks = false;
                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure the dirty flag stays set, so the next call retries; the list
                    // child shows whatever adapter, if any, it already had.
                    viewFlipper.setDisplayedChild(1);

                    Log.i("RANKS", "get ranks failed! " + error.getMessage());
                }
            });
        }
    }



    /**
     * A new adapter is built on every call, and the click handler is reattached each time, for
     * cached and freshly fetched lists alike.
     */
    private void populateListView(List<ArmyItem> armyItems) {

        ListView listView = (ListView)this.findViewById(R.id.ranksListView);
        rankItemsAdapter = new RanksItemAdapter(this, armyItems);
        listView.setAdapter(rankItemsAdapter);
        rankItemsAdapter.notifyDataSetChanged();

        // go to me position
        listView.smoothScrollToPosition(ArmyManager.findPositionOfMe());

        onItemClick(listView);
    }


    private void onItemClick(ListView listView){
        if(listView == null) return;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // Returns early when the player's army has no id, since the own-row check below
                // compares against it.
                if(ArmyManager.army != null && ArmyManager.army.getId() == null) return;
                // Position indexes ArmyManager.armyItems; both callers of populateListView pass
                // exactly that list, so rows and indices match.
                final ArmyItem armyItem = ArmyManager.armyItems.get(position);
                // Tapping the player's own row does nothing.
                if(ArmyManager.army.getId().equals(armyItem.getId())){
                    return;
                }

                GeneralDialogCallBack generalDialogCallBack = new GeneralDialogCallBack() {
                    @Override
                    public void onOk() {

                        // Only the name, id and country are copied into a fresh item for the target.
                        ArmyItem army = new ArmyItem();
                        army.setName(armyItem.getName());
                        army.setId(armyItem.getId());
                        army.setCountryCode(armyItem.getCountryCode());

                        // The copied item, not the list row, is what is stored as the target.
                        OnTargetManager.setArmy(army, RanksActivity.this);

                        Toast.makeText(RanksActivity.this, "We got him on our target!!", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel() {

                        // The recipient is stored in MessagesManager's static fields before either
                        // path below; isClan is set false for a one-to-one message.
                        MessagesManager.toId = armyItem.getId();
                        MessagesManager.to = armyItem.getName();
                        MessagesManager.isClan = false;

                        // When this screen was reached from messaging, the flag is cleared and the
                        // screen closes back; otherwise toMessages is set and a new chat screen is
                        // started.
                        if(MessagesManager.fromMessages){
                            MessagesManager.fromMessages = false;
                            // Going through onBackPressed also triggers the ad call in it.
                            RanksActivity.this.onBackPressed();
                        }else {
                            MessagesManager.toMessages = true;
                            Intent myIntent = new Intent(RanksActivity.this, ChatRoomActivity.class);
                            RanksActivity.this.startActivity(myIntent);
                        }
                    }
                };

                // The two button labels match the callback's actions: onOk puts the army on target
                // and onCancel opens messaging.
                DialogManager.showGeneralDialog(RanksActivity.this, RanksActivity.this.getLayoutInflater(), "Army '" + armyItem.getName() + "'", "What action would you like to do?",
                        "You can send a private message or put on target to be able to attack him",
                        true, true, "PUT ON TARGET", "MESSAGE", generalDialogCallBack, false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The ad call runs before normal back handling, so every back press, including the one
        // from the message path, passes through it.
        AdmobManager.showInterestrialAd(this);
        super.onBackPressed();
    }
}
