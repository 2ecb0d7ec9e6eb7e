/*
 * Fills one list row per Mission and reuses the recycled row when the list passes one in. Each row
 * shows the mission's image, title, difficulty name, resource and coin rewards and a reward image.
 * It then reads the shared static ArmyManager.army progress map to choose between a completed
 * marker and an arrow. The other adapter methods answer from the missions list, so the list given
 * to the constructor is read on every call and its size sets the row count.
 */
package com.brivofen.gota.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.RewardManager;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.vo.client.Mission;

import java.util.List;

public class MissionsItemsAdapter extends BaseAdapter implements ListAdapter, View.OnClickListener {

    Context context;
    List<Mission> missions;
    ImageView imageView;
    /**
     * Holds the row most recently bound. getView sets it before returning it, so between calls it
     * is just the last row handed out.
     */
    private View root = null;

    /**
     * Stores the caller's list reference, so later edits to that list show up on the next getView
     * or getCount.
     */
    public MissionsItemsAdapter(Context context, List<Mission> missions) {
        this.context = context;
        this.missions = missions;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            // A null convertView means there is no row to recycle, so a new one is inflated with
            // attachToRoot false and the list attaches it itself.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                root = (View) inflater.inflate(R.layout.mission_item_content, parent, false);

            } else {
                root = convertView;
            }
            imageView = (ImageView) root.findViewById(R.id.imageView);

            imageView.setImageResource(ImageUtils.getImageByName(missions.get(position).getImageName()));

            // The title is found by the support library's title id, so the layout must give the
            // title view that id.
            TextView titleTv = (TextView) root.findViewById(android.support.v4.R.id.title);
            titleTv.setText(missions.get(position).getTitle());
            TextView difficultyView = ((TextView) root.findViewById(R.id.difficulty));
            // Shows the difficulty's enum constant name unchanged.
            difficultyView.setText(missions.get(position).getDifficulty().name());
            TextView resourcesReward = ((TextView) root.findViewById(R.id.resourcesReward));
            resourcesReward.setText(String.valueOf(missions.get(position).getResourcesReward()));
            TextView coinsReward = ((TextView) root.findViewById(R.id.blackCoinsReward));
            coinsReward.setText(String.valueOf(missions.get(position).getBlackCoinsReward()));

            ImageView ivCrateRewardSize = ((ImageView) root.findViewById(R.id.crateRewardIv));
            ivCrateRewardSize.setImageResource(RewardManager.getImageForType(missions.get(position).getRewardType()));

            FrameLayout isCompleted = root.findViewById(R.id.isCompletedView);
            ImageView ivArrow = root.findViewById(R.id.ivArrow);
            int missionId = missions.get(position).getId();
            // Progress is keyed by mission id in the shared static army. A mission with no entry
            // is shown like one still in progress.
            if (ArmyManager.army.getMissionsProgress().containsKey(missionId)) {
                int progress = ArmyManager.army.getMissionsProgress().get(missionId);
                // 100 or more counts as done: progress 100 hides the arrow and shows the completed
                // frame, while 60 shows the arrow and hides the frame. Both views are set in every
                // branch because a recycled row may still carry the other state.
                if (progress >= 100) {
                    ivArrow.setVisibility(View.GONE);
                    isCompleted.setVisibility(View.VISIBLE);
                } else {
                    ivArrow.setVisibility(View.VISIBLE);
                    isCompleted.setVisibility(View.GONE);
                }
            } else {
                ivArrow.setVisibility(View.VISIBLE);
                isCompleted.setVisibility(View.GONE);
            }

        } catch (Exception e) {

        }
        return root;
    }

    @Override
    public int getCount() {
        return missions.size();
    }

    @Override
    public Mission getItem(int i) {
        return missions.get(i);
    }

    @Override
    public boolean isEmpty() {
        return missions.size() == 0;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, and hasStableIds returns false, so the list does not rely on
        // these ids.
        return 0;
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onClick(View v) {

    }
}
