/*
 * Lists the player's attack units with their costs, owned amount, availability and any build in
 * progress, and completes finished builds while rendering. getView looks up a build counter in
 * CountersManager by unit name. It calls finishBuilding once the build reaches 100 percent, is
 * flagged finish-now, or the tutorial's first-time flag is set. finishBuilding adds the built
 * amount to the unit, shows the worth gained, saves army and counters, logs the event, marks the
 * attack forces and HQ screens dirty and asks the parent to refresh. Binding a row can therefore
 * change and persist game state.
 */
package com.brivofen.gota.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.callbacks.HQCallBack;
import com.brivofen.gota.callbacks.ParentCallBack;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountersManager;
import com.brivofen.gota.storage.DirtyManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.storage.WarLogManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.client.ActionResult;
import com.brivofen.gota.vo.client.BuildCounter;
import com.brivofen.gota.vo.client.LogItem;
import com.brivofen.gota.vo.server.AttackUnit;
import com.brivofen.gota.vo.server.Unit;

import java.util.List;

public class AttackForcesItemsAdapter extends BaseAdapter implements ListAdapter, View.OnClickListener {
    Context context;
    List<AttackUnit> attackUnits;
    private View root;
    private ImageView imageView;
    private ViewFlipper viewFlipper;
    /**
     * Called by finishBuilding once a build has been applied.
     */
    private ParentCallBack parentCallBack;
    private HQCallBack hqCallBack;

    public AttackForcesItemsAdapter(Context context, List<AttackUnit> attackUnits, HQCallBack hqCallBack,
                                    ParentCallBack parentCallBack) {
        super();
        root = null;
        this.context = context;
        this.hqCallBack = hqCallBack;
        this.parentCallBack = parentCallBack;
        this.attackUnits = attackUnits;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {

            // A recycled view is reused as is, since there is a single view type; a new one is
            // inflated against parent without being attached.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
                root = inflater.inflate(R.layout.attack_forces_item_content, parent, false);
            } else {
                root = convertView;
            }

            //progress bar
            FrameLayout container = (FrameLayout) root.findViewById(R.id.container);
            ProgressBar buildProgress = (ProgressBar) root.findViewById(R.id.buildProgress);
            final TextView progressValue = (TextView) root.findViewById(R.id.progressValue);
            TextView building = (TextView) root.findViewById(R.id.building);
            final LinearLayout progressContainer = (LinearLayout) root.findViewById(R.id.progressContainer);
            imageView = (ImageView) root.findViewById(R.id.imageView);
            imageView.setImageResource((attackUnits.get(position).getImage()));
            viewFlipper = (ViewFlipper) root.findViewById(R.id.viewFlipper);
            TextView costValue = (TextView) root.findViewById(R.id.costValue); // cost
            costValue.setText(String.valueOf(this.attackUnits.get(position).getResourcesCost()));

            // black coins
            TextView blackCoinsCostValue = (TextView) root.findViewById(R.id.blackCoinsCostValue); // Black coins cost
            long costLong = attackUnits.get(position).getBlackCoinsCost();
            blackCoinsCostValue.setText(String.valueOf(costLong));
            LinearLayout blackCoins = (LinearLayout) root.findViewById(R.id.blackCoinsContainer); // black coin layout
            if (costLong == 0) {
                blackCoins.setVisibility(View.GONE);
            } else {
                blackCoins.setVisibility(View.VISIBLE);
            }


            // isAttackUnitEnabled answers with the text "TRUE" when the unit can be used; any
            // other text is the reason shown in disabledMessage, and enabledContainer is made
            // visible.
            final String enabledStr = ArmyManager.isAttackUnitEnabled(attackUnits.get(position));
            final View enabledContainer = root.findViewById(R.id.enabledContainer);
            final TextView disabledMessage = (TextView) root.findViewById(R.id.disabledMessage);

            if (enabledStr.equals("TRUE")) {
                enabledContainer.setVisibility(View.INVISIBLE);
                disabledMessage.setVisibility(View.INVISIBLE);
            } else {
                enabledContainer.setVisibility(View.VISIBLE);
                disabledMessage.setVisibility(View.VISIBLE);
                disabledMessage.setText(enabledStr);

            }


            // Counters are keyed by unit name, so progress appears only for a counter stored under
            // this exact name; a null map counts as no build.
            if (CountersManager.buildCounters != null && CountersManager.buildCounters.containsKey(attackUnits.get(position).getName())) {
                final BuildCounter buildCounter = CountersManager.buildCounters.get(attackUnits.get(position).getName());
                Unit unitTemplate = attackUnits.get(position);
                long buildTime = buildCounter.getUnit().getBuildTime();
                long finishTime = buildCounter.getStartTime() + buildTime;
                // finishTime minus start is just buildTime, so mod is the time left. With
                // buildTime 60000 ms started 20000 ms ago it is 40000, and it turns negative once
                // the build is overdue.
                final long mod = (finishTime - buildCounter.getStartTime()) - (System.currentTimeMillis() - buildCounter
                        .getStartTime());
                // Elapsed time and total build time go to MathUtils.getPercentage for the bar
                // value.
                int percentageComplete = MathUtils.getPercentage(System.currentTimeMillis()
                        - buildCounter.getStartTime(), finishTime - buildCounter.getStartTime());
                progressContainer.setVisibility(View.VISIBLE);
                progressValue.setText(DateUtils.getCountDownString(mod));
                buildProgress.setProgress(percentageComplete);
                // Shows the batch size, for example "Building (3)".
                building.setText("Building (" + buildCounter.getBuildAmount() + ")");

                // While TutorialManager.isFirstTime is set, any running build finishes on its
                // first render.
                if (percentageComplete >= 100 || buildCounter.isFinishNow() || TutorialManager.isFirstTime) {

                    // unitTemplate is the same object held in attackUnits, so later renders of
                    // this row see the amount change.
                    finishBuilding(progressContainer, (AttackUnit) unitTemplate, buildCounter);
                }
            } else {
                progressContainer.setVisibility(View.INVISIBLE);
            }

            // String.valueOf turns a null name into "null", which matches none of the capped names
            // below.
            String name = String.valueOf(this.attackUnits.get(position).getName());
            TextView nameValue = (TextView) root.findViewById(R.id.name);
            nameValue.setText(name);
            TextView ownTextView = (TextView) root.findViewById(R.id.ownedValue); // owned
            // These five units are shown against a limit of one, so an amount of 1 reads "1/1".
            if (name.equals("Sabotage platoon") || name.equals("Advanced hypersonic weapon")
                    || name.equals("Stealth tanks platoon") || name.equals("Nuclear Bomber")
                    || name.equals("Underwater aircraft carrier")) {
                ownTextView.setText(String.valueOf(this.attackUnits.get(position).getAmount()) + "/1");
            } else {
                ownTextView.setText(String.valueOf(this.attackUnits.get(position).getAmount()));
            }


            return root;

        } catch (Exception e) {
            // Any exception returns root, which may be partly bound, the previous row's view, or
            // null.
            return root;
        }
    }

    private void finishBuilding(final LinearLayout progressContainer, AttackUnit att, BuildCounter buildCounter) {
        // Worth is measured before and after the amount change so the toast shows only the gain.
        // For example, 3 units plus a batch of 2 leaves 5, and the difference in calculateWorth
        // goes into the ActionResult.
        long belfore = ArmyManager.calculateWorth();
        att.setAmount(att.getAmount() + buildCounter.getBuildAmount());
        long after = ArmyManager.calculateWorth();
        // context must be an Activity here, or the cast throws ClassCastException.
        ArmyManager.showActionResultsToast(((Activity) context),
                new ActionResult(null, null, null, null, after - belfore, false));

        ArmyManager.saveArmyOnLocal(context);
        progressContainer.setVisibility(View.INVISIBLE);
        // Deleting the counter and saving counters keeps the next getView from finding it and
        // adding the batch a second time.
        CountersManager.deleteBuildCounter(buildCounter);
        CountersManager.saveCountersOnLocal(context);
        WarLogManager
                .addLog(
                        new LogItem(buildCounter.getBuildAmount() + " " + buildCounter.getUnit().getName(), context
                                .getResources().getString(R.string.attack_force_ready), System.currentTimeMillis(), att.getImage()),
                        context);
        // Both DirtyManager flags are set before parentCallBack.refresh runs, so the refresh sees
        // them set.
        DirtyManager.updateAttackForces = true;
        DirtyManager.updateHq = true;
        parentCallBack.refresh();
    }

    @Override
    public int getCount() {
        return attackUnits.size();
    }

    @Override
    public AttackUnit getItem(int position) {
        return attackUnits.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0, and hasStableIds is false.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        if ((attackUnits.size() == 0)) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onClick(View arg0) {

    }

}
