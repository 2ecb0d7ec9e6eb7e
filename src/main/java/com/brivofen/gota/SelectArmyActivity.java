/*
 * Shows the armies ranked near the player. On create it either asks the ranks service for the
 * list, passing the access token, the player's rank and the id of the first on-target army, or
 * reuses the list already cached in ArmyManager.armyItems. The list is cut to a window starting up
 * to ten places above the player, and the first on-target army is added at the top or bottom when
 * it lies outside that window. The result is stored in ArmyManager.armyItemsAroundMe and shown
 * through a RanksItemAdapter. A view flipper shows child 0 while the request is pending and child
 * 1 afterwards, and calm background music replaces whatever was playing.
 */
package com.brivofen.gota;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.adapters.RanksItemAdapter;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.MediaManager;
import com.brivofen.gota.storage.OnTargetManager;
import com.brivofen.gota.vo.server.ArmyItem;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SelectArmyActivity extends AppCompatActivity {

    /////////////////////////////////
    // Fields
    /////////////////////////////////
    public ListView enemiesListView = null;
    public ListView onTargetListView = null;

    private RanksItemAdapter enemiesItemsAdapter = null;
    private RanksItemAdapter onTargetItemsAdapter = null;

    private ViewFlipper viewFlipper;
    private TextView attackingTextView;
    private FrameLayout attackingContainer;

    /////////////////////////////////
    // LifeCycle
    /////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_army);
        updateUI();

        // The server is asked only while the cache is null; a successful fetch fills the cache, so
        // later openings reuse it.
        if (ArmyManager.armyItems == null){
            getRanksFromServer();
        } else {
            populateListView(ArmyManager.armyItems);
        }

        // The current track is stopped first so that only the calm background track plays.
        MediaManager.getInstance().stop();
        MediaManager.getInstance().play(this, MediaManager.FX_VERY_CALM_BACKGROUND, true);
    }


    private void updateUI() {
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);

        attackingContainer = (FrameLayout) findViewById(R.id.attackingContainer);
        attackingTextView = (TextView) findViewById(R.id.attackingTextView);

        Typeface customTypeface = Typeface.createFromAsset(getAssets(), "WeekendWarrior.ttf");
        attackingTextView.setTypeface(customTypeface);

        attackingContainer.setVisibility(View.GONE);
    }

    private void getRanksFromServer() {
        // Child 0 stays on screen until one of the callbacks below switches to child 1.
        viewFlipper.setDisplayedChild(0);
        // id of the current on-target army, if any
        String data =null;
        if (OnTargetManager.armyItems!=null && OnTargetManager.armyItems.size()>0){
            data = OnTargetManager.armyItems.get(0).getId();
        }
        // Retrofit 1 runs these callbacks on the Android main thread, so they can change views
        // directly. A failure only logs and leaves the cache null, so the next creation tries
        // again.
        RemoteService.getInstance().getRanksServiceApi().getRanks(ArmyManager.army.getAccessToken(), ArmyManager.army.getRank(), data, new Callback<List<ArmyItem>>() {
            @Override
            public void success(List<ArmyItem> items, Response response) {
                viewFlipper.setDisplayedChild(1);
                ArmyManager.armyItems = items;
                populateListView(items);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                viewFlipper.setDisplayedChild(1);
                Log.i("RANKS", "get ranks failed! " + retrofitError.getMessage());
            }
        });

    }

    private void populateListView(List<ArmyItem> items) {

        // Switching here too covers the cached path, where no callback runs.
        viewFlipper.setDisplayedChild(1);

        enemiesListView = (ListView) findViewById(R.id.enemiesListView);

        // The window is built from ArmyManager.armyItems, which both callers have set to the same
        // list before this point.
        enemiesItemsAdapter = new RanksItemAdapter(this, getArmyItemsAroundMe());
        enemiesListView.setAdapter(enemiesItemsAdapter);
        enemiesItemsAdapter.notifyDataSetChanged();

        onItemClick(enemiesListView);

        enemiesListView = (ListView) findViewById(R.id.enemiesListView);
    }

    /**
     * Linear scan for the player's own id in the cached list; it returns -1 when the player is
     * absent, which makes the window below start at 0.
     */
    private int findPositionOfMe() {
        int i = 0;

        for (ArmyItem item : ArmyManager.armyItems) {
            if (item.getId().equals(ArmyManager.army.getId())) {
                return i;
            }
            i++;
        }
        return -1;
    }

    // creates list of enemies around my rank, starting 10 positions above me
    private List<ArmyItem> getArmyItemsAroundMe() {

        List<ArmyItem> list = new ArrayList<>();
        ArmyManager.armyItemsAroundMe = new ArrayList<>();
        // Example: the player at index 25 gives a start of 15, and the loop adds indices 15
        // through 36, breaking after index 36, so up to 22 armies. The player at index 4 gives -6,
        // which is clamped to 0.
        int index = findPositionOfMe() - 10; // start 10 positions above my position
        index = (index < 0 ? 0 : index);
        for (int i=index; i<ArmyManager.armyItems.size(); i++){
            list.add(ArmyManager.armyItems.get(i));
            if (i > index + 20) {
                break;
            }
        }

        boolean isOnTargetInArmiesAroundList = false;
        // add on target element at the start or at the end according to his position
        ArmyItem onTargetArmy = null;
        // check if on target is not empty
        if (OnTargetManager.armyItems!=null && OnTargetManager.armyItems.size()>0) {
            // find top of list on target:
            onTargetArmy = isContainsArmy(OnTargetManager.armyItems.get(0).getId(), ArmyManager.armyItems);
            // check its not already in the list
            isOnTargetInArmiesAroundList = onTargetArmy != null && isContainsArmy(onTargetArmy.getId(), list) != null;
        }

        // Ranks are compared with the window's first and last entries. With window ranks 16 to 37,
        // an on-target army ranked 3 is put first and one ranked 50 is put last; one ranked
        // between them is not added.
        if (!isOnTargetInArmiesAroundList && onTargetArmy!=null){
            // check position:
            ArmyItem topArmy = list.get(0);
            ArmyItem bottomArmy = list.get(list.size()-1);
            if (onTargetArmy.getRank() < topArmy.getRank()) {
                // top
                ArmyManager.armyItemsAroundMe.add(onTargetArmy);
                ArmyManager.armyItemsAroundMe.addAll(list);
            } else
            if (onTargetArmy.getRank() > bottomArmy.getRank()) {
                // bottom
                ArmyManager.armyItemsAroundMe.addAll(list);
                ArmyManager.armyItemsAroundMe.add(onTargetArmy);

            } else {
                // middle
                ArmyManager.armyItemsAroundMe.addAll(list);
            }

        } else {
            // onTarget = null.
            // or onTarget contains in around me list.
            ArmyManager.armyItemsAroundMe.addAll(list);
        }

        // The same list object is both stored in ArmyManager and returned to the adapter.
        return ArmyManager.armyItemsAroundMe;

    }

    /**
     * Returns the first item whose id equals the given id, or null when none matches.
     */
    private ArmyItem isContainsArmy(String armyItemId, List<ArmyItem> items) {
        for (ArmyItem item : items){
            if (item.getId().equals(armyItemId)){
                return item;
            }
        }
        return null;
    }


    /////////////////////////////////
    // on item click
    /////////////////////////////////
    private void onItemClick(ListView listView) {
    }

    /////////////////////////////////
    // lifecycle methods
    /////////////////////////////////

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
