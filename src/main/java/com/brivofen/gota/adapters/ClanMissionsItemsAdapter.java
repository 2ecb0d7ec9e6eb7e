/*
 * Builds rows for the clan mission list, and each row shows an image chosen by name through
 * ImageUtils, a title, a reward icon, a progress bar and a completion overlay. A mission counts as
 * daily when its title contains "daily" in any letter case. Daily missions measure the static
 * ArmyManager.clan's successful attacks in the last 24 hours against a goal of 50, and all others
 * measure the 7-day count against 300. With no clan the progress is 0 and the overlay stays
 * hidden.
 */
package com.brivofen.gota.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.vo.client.Mission;

import java.util.List;

/**
 * 
 *         Adapter used for displaying mission content in the clan mission feature.
 */

public class ClanMissionsItemsAdapter extends BaseAdapter implements ListAdapter, OnClickListener {

	/**
	 * Also returned from the failure path, so after an exception the caller gets the row last
	 * assigned here, or null if nothing has been built yet.
	 */
	private View root = null;

	Context context;
	List<Mission> missions;
	/**
	 * These view fields are overwritten on every getView call and only refer to the row bound most
	 * recently.
	 */
	ImageView imageView;
	TextView title;
	ProgressBar progress;
	TextView progressValue;
	FrameLayout isCompletedView;
	ImageView rewardImageView;

	/**
	 * Constructor.
	 * 
	 * @param context
	 * 
	 * @param missions
	 *            the missions
	 */
	public ClanMissionsItemsAdapter(Context context, List<Mission> missions) {
		this.context = context;
		this.missions = missions;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception while binding is logged, and whatever root holds at that point is
		// returned.
		try {

			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				root = mInflater.inflate(R.layout.clan_mission_item_content, parent, false);

			} else {
				root = convertView;
			}
			// Bind mission
			imageView = (ImageView) root.findViewById(R.id.imageView);
			// The image resource id comes from the mission's image name.
			imageView.setImageResource(ImageUtils.getImageByName(missions.get(position).getImageName()));
			rewardImageView = (ImageView) root.findViewById(R.id.rewardImageView);

			title = (TextView) root.findViewById(android.support.v4.R.id.title);
			String t = missions.get(position).getTitle();
			title.setText(t);

			// Lower-casing first makes "Daily" and "DAILY" match as well; the same flag picks the
			// reward icon, the goal and the completion test below.
			boolean isDaily = t.toLowerCase().contains("daily");
			rewardImageView.setImageResource(isDaily ? R.drawable.reward1_small : R.drawable.reward2_small);

			progress = (ProgressBar) root.findViewById(R.id.progress);

			// The maximum is set before the progress, and the text below reads both back from the
			// bar; because ProgressBar clamps progress to its maximum, 80 daily attacks show as
			// "50/50".
			progress.setMax(isDaily ? 50 : 300);
			// The clan's attack count is cast to int before it reaches the bar.
			progress.setProgress(ArmyManager.clan == null ? 0 : (int) (isDaily ? ArmyManager.clan.getSuccessfullAttacks24Hours() : ArmyManager.clan
					.getSuccessfullAttacks7Days()));
			progressValue = (TextView) root.findViewById(R.id.progressValue);
			progressValue.setText(progress.getProgress() + "/" + progress.getMax());

			isCompletedView = (FrameLayout) root.findViewById(R.id.isCompletedView);
			// Resetting to GONE first stops a recycled row from keeping the overlay of a finished
			// mission; it shows again only when the count meets the goal, for example 300 or more
			// weekly attacks.
			isCompletedView.setVisibility(View.GONE);
			if (ArmyManager.clan != null) {
				if (isDaily && ArmyManager.clan.getSuccessfullAttacks24Hours() >= 50) {
					isCompletedView.setVisibility(View.VISIBLE);
				} else if (!isDaily && ArmyManager.clan.getSuccessfullAttacks7Days() >= 300) {
					isCompletedView.setVisibility(View.VISIBLE);
				}
			}

			// Return view
			return root;

		} catch (Exception e) {
			Log.e("ClanMissionsItemsAdapter", "Failed to bind mission row at position " + position, e);
		}

		return root;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return missions.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Mission getItem(int position) {
		// Returns the Mission itself, typed, rather than Object.
		return missions.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, which matches hasStableIds returning false.
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.BaseAdapter#hasStableIds()
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getViewTypeCount()
	 */
	@Override
	public int getViewTypeCount() {
		// A single view type lets any recycled row be rebound to any position.
		return 1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemViewType(int)
	 */
	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#isEmpty()
	 */
	@Override
	public boolean isEmpty() {
		return missions.size() == 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
	}

}
