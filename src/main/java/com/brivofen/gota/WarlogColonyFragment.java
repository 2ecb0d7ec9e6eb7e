/*
 * Attacks Log tab. It shows the entries held in the shared static list WarLogManager.warLog, or an
 * empty-state view when the list has no items. Tapping an entry that has an attacker id opens a
 * dialog: attack details for a successful attack, or a confirmation prompt otherwise. Both dialogs
 * share one callback, which on OK wraps the attacker's name and id in an ArmyItem and hands it to
 * OnTargetManager. A one-time tutorial dialog, tracked under its own TutorialManager key, is shown
 * once the view exists.
 */
package com.brivofen.gota;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.adapters.WarLogItemsAdapter;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.OnTargetManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.storage.WarLogManager;
import com.brivofen.gota.vo.client.LogItem;
import com.brivofen.gota.vo.server.ArmyItem;

public class WarlogColonyFragment extends Fragment {

    public ListView warLogListView = null;
    private WarLogItemsAdapter warLogItemsAdapter = null;

    private ViewFlipper viewFlipper;
    private Handler handler;
    private FirebaseAnalytics mFirebaseAnalytics;

    public static final int REFRESH_MILISECONDS = 10000;

    public WarlogColonyFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is attached by onCreate, so getActivity supplies the context for the
        // analytics instance.
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_warlog_colony, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initUI looks views up through getView(), which only returns the inflated layout after
        // onCreateView has returned. That makes onViewCreated the earliest safe place to call it.
        initUI();
        checkFirstTimeArmyAttacks();
    }

    private void initUI() {

        this.viewFlipper = (ViewFlipper) getView().findViewById(R.id.viewFlipper);
        // ViewFlipper child 0 holds the list and child 1 the empty-state view. The list is shown
        // first and swapped below only when there are no entries.
        viewFlipper.setDisplayedChild(0);

        if(WarLogManager.warLog.size() > 0){
            ListView warLogListView = (ListView) getView().findViewById(R.id.warLogListView);
            // The adapter gets the same list object that the click handler reads, so a row
            // position maps directly to a warLog index.
            warLogItemsAdapter = new WarLogItemsAdapter(getActivity(), WarLogManager.warLog);
            warLogListView.setAdapter(warLogItemsAdapter);
            warLogItemsAdapter.notifyDataSetChanged();
            onItemClick(warLogListView);
        }else{
            viewFlipper.setDisplayedChild(1);
        }

    }

    private void onItemClick(ListView warLogListView) {
        if (warLogListView == null) return;

        warLogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Reads the tapped entry straight from WarLogManager.warLog by position. This is
                // the list backing the adapter, so row 3 is warLog.get(3).
                final LogItem logItem = WarLogManager.warLog.get(position);

                // Entries without an attacker id do nothing when tapped, since there is no one to
                // put on target.
                if (logItem.getAttackerId() == null)
                    return;

                GeneralDialogCallBack callBack =  new GeneralDialogCallBack() {
                    @Override
                    public void onOk() {

                        // Builds an ArmyItem with only a name and an id, copied from the log
                        // entry. That is all OnTargetManager is given here.
                        ArmyItem army = new ArmyItem();
                        army.setName(logItem.getAttackerName());
                        army.setId(logItem.getAttackerId());

                        OnTargetManager.setArmy(army, getActivity());

                        Toast.makeText(getActivity(), "We got him on our target!!", Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onCancel() {
                    }
                };

                // Successful attacks open the attack-details dialog with the same callback, so
                // confirming there also targets the attacker. Failed attacks get a plain yes/no
                // prompt instead.
                if (logItem.getIsAttackSuccess()){

                    DialogManager.openAttackDetailsDialog(getLayoutInflater(), getActivity(), logItem.getAttack(), callBack);

                }else{

                    DialogManager.showGeneralDialog(getActivity(), getLayoutInflater(), "On Target", "Put '" + logItem.getAttackerName() + "' on our target?",
                            logItem.getAttackerName() + " will be always shown on our attack range." +
                                    " You will be able to attack him back from the 'Attack Center'.",
                            false, true, null, null, callBack, false);

                }


            }
        });
    }

    private void checkFirstTimeArmyAttacks(){
        // Uses the key "WAR_LOG", separate from the activity's "WAR_LOG_GLOBAL_NEWS", so the two
        // tab tutorials are dismissed independently. This one stops appearing only after OK is
        // pressed.
        if(!TutorialManager.getTutorialValue("WAR_LOG")){
            DialogManager.showGeneralDialog(getActivity(), getLayoutInflater(), "WAR LOG", "This is your attacks log.",
                    "All attacks will be sent here. On the GLOBAL NEWS tab you will see global wars and events happening.",
                    false, true, "OK", null, new GeneralDialogCallBack() {
                        @Override
                        public void onOk() {
                            TutorialManager.setTutorialValue("WAR_LOG", true);
                            TutorialManager.saveOnLocal(getActivity());
                        }
                        @Override
                        public void onCancel() {
                        }
                    }, false);
        }
    }

}
