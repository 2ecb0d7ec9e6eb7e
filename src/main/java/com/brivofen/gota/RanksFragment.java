/*
 * Shows the same ranked list as RanksActivity, hosted as a fragment inside HomeBaseActivity. Going
 * back asks that host to switch its information pager to page 1 rather than finishing.
 * onViewCreated binds views in updateUI and then loads ranks through getRanksFromServer, which
 * reads the cache in ArmyManager.armyItems unless DirtyManager.updateRanks is set. Unlike the
 * activity, it guards against a null ArmyManager.army and against the fragment's view being gone
 * when the list is filled. Tapped rows open a dialog that either puts that army on target through
 * OnTargetManager or prepares a private message through MessagesManager.
 */
package com.brivofen.gota;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.adapters.RanksItemAdapter;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.DirtyManager;
import com.brivofen.gota.storage.MessagesManager;
import com.brivofen.gota.storage.OnTargetManager;
import com.brivofen.gota.vo.server.ArmyItem;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RanksFragment extends Fragment {

    public ListView ranksListView = null;
    private RanksItemAdapter rankItemsAdapter = null;
    TextView rankValue;
    /**
     * Assigned in onViewCreated by casting the host; a host that is not a HomeBaseActivity makes
     * the cast throw ClassCastException.
     */
    private HomeBaseActivity parentActivity;

    private ViewFlipper viewFlipper;


    public static final int REFRESH_MILISECONDS = 1000* 5;

    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // getView() returns this view only after onCreateView returns, so all view lookups wait
        // for onViewCreated.
        return inflater.inflate(R.layout.activity_ranks, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        parentActivity = (HomeBaseActivity) getActivity();

        updateUI();

        getRanksFromServer();
    }

    private void updateUI(){
        viewFlipper = (ViewFlipper) getView().findViewById(R.id.viewFlipper);
        rankValue = (TextView)getView().findViewById(R.id.rankValue);

        // Without an army the label keeps its layout text; otherwise a rank of 7 shows "#7" and -1
        // shows "Not Available".
        if(ArmyManager.army != null) {
            String rank = "#" + String.valueOf(ArmyManager.army.getRank());
            rankValue.setText(rank.equals("#-1") ? "Not Available" : rank);
        }

        Button btnRight = (Button) getView().findViewById(R.id.btnRight);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    /**
     * Shows the cached ranks unless they are marked dirty, otherwise fetches them from the server.
     */
    private void getRanksFromServer(){

        viewFlipper.setDisplayedChild(0);

        // The cache is used only when it exists and is not dirty; a null cache always forces a
        // request.
        if(!DirtyManager.updateRanks && ArmyManager.armyItems != null){
            viewFlipper.setDisplayedChild(1);
            populateListView(ArmyManager.armyItems);
        }else {

            // With no army there is no token or rank to send, so the list child is shown and no
            // request is made.
            if(ArmyManager.army == null){
                viewFlipper.setDisplayedChild(1);
                return;
            }


            // A missing access token is sent as the literal "FIRST_LOGIN".
            String accessToken = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();

            String onTargetId = null;
            // Only the first target's id is sent; with no target, null goes with the request.
            if(OnTargetManager.armyItems != null && OnTargetManager.armyItems.size() > 0)
                onTargetId = OnTargetManager.armyItems.get(0).getId();

            RemoteService.getInstance().getRanksServiceApi().getRanks(accessToken, ArmyManager.army.getRank(), onTargetId, new Callback<List<ArmyItem>>() {
                @Override
                public void success(List<ArmyItem> items, Response response) {
                    // An empty result shows child 2 and keeps the old cache; either way the dirty
                    // flag is cleared below.
                    if(items.size() == 0){
                        viewFlipper.setDisplayedChild(2);
                    }else {
                        viewFlipper.setDisplayedChild(1);

                        // The cache is replaced before populating so click positions index the
                        // list the adapter shows.
                        ArmyManager.armyItems = items;
                        populateListView(items);
                    }
                    DirtyManager.updateRanks = false;
                }

                @Override
                public void failure(RetrofitError error) {
                    // The dirty flag stays set after a failure, so the next call requests again.
                    viewFlipper.setDisplayedChild(1);

                    Log.i("RANKS", "get ranks failed! " + error.getMessage());
                }
            });
        }
    }



    private void populateListView(List<ArmyItem> armyItems) {

        // The request can complete after the view is destroyed; then getView() is null and nothing
        // is populated.
        if(getView() == null) return;

        ListView listView = (ListView)getView().findViewById(R.id.ranksListView);
        rankItemsAdapter = new RanksItemAdapter(getActivity(), armyItems);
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

                // Returns when there is no player army or id, since the own-row check needs the
                // id.
                if(ArmyManager.army == null || ArmyManager.army.getId() == null) return;
                // Position indexes ArmyManager.armyItems, the same list populateListView was given
                // on both paths.
                final ArmyItem armyItem = ArmyManager.armyItems.get(position);
                if(ArmyManager.army.getId().equals(armyItem.getId())){
                    return;
                }

                GeneralDialogCallBack generalDialogCallBack = new GeneralDialogCallBack() {
                    @Override
                    public void onOk() {

                        ArmyItem army = new ArmyItem();
                        army.setName(armyItem.getName());
                        army.setId(armyItem.getId());
                        army.setCountryCode(armyItem.getCountryCode());

                        // Only name, id and country code are copied into the fresh item stored as
                        // the target.
                        OnTargetManager.setArmy(army, getActivity());

                        Toast.makeText(getActivity(), "We got him on our target!!", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel() {

                        // The recipient goes into MessagesManager's static fields before either
                        // path; isClan false marks a one-to-one message.
                        MessagesManager.toId = armyItem.getId();
                        MessagesManager.to = armyItem.getName();
                        MessagesManager.isClan = false;

                        // Coming from messaging clears the flag and switches the host pager back
                        // instead of starting a new chat screen.
                        if(MessagesManager.fromMessages){
                            MessagesManager.fromMessages = false;
                            goBack();
                        }else {
                            MessagesManager.toMessages = true;
                            Intent myIntent = new Intent(getActivity(), ChatRoomActivity.class);
                            RanksFragment.this.startActivity(myIntent);
                        }
                    }
                };

                // onOk matches the "PUT ON TARGET" action and onCancel the "MESSAGE" action.
                DialogManager.showGeneralDialog(getActivity(), getLayoutInflater(), "Army '" + armyItem.getName() + "'", "What action would you like to do?",
                        "You can send a private message or put on target to be able to attack him",
                        true, true, "PUT ON TARGET", "MESSAGE", generalDialogCallBack, false);
            }
        });
    }


    /**
     * Back navigation is delegated to the host, which is asked to show pager page 1; both the
     * right button and the message path use it.
     */
    private void goBack(){
        parentActivity.updateInformationViewPager(1);
    }
}
