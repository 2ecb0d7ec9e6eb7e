/*
 * Renders one row per entry of a map from unit key to count, each row showing an icon and a text
 * built from the key and its count. The constructor copies the map's keys into an array once, and
 * every row position indexes that array, so getView and getItem reach the map through it. getView
 * picks one of three text formats by what the key contains: resource keys show gold gained,
 * natural-resource keys are split on an underscore, and every other key is shown as its count
 * followed by the key itself.
 */
package com.brivofen.gota.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.utils.ImageUtils;

import java.util.Map;

public class DestroyedItemsAdapter extends BaseAdapter implements ListAdapter,
		OnClickListener {

	/**
	 * Matched with contains rather than equality, so any key holding this text takes the gold
	 * branch.
	 */
	public final static String RESOURCES_UNIT_KEY = "Resources";
	public final static String NATURAL_RESOURCE_UNIT_KEY = "natural-resource";

	Context context;
	Map<String, Long> unitsDestroyed;
	private String[] unitsDestroyedKeys;
	private View root = null;

	/**
	 * With a null map the key array stays null.
	 */
	public DestroyedItemsAdapter(Context context,
			Map<String, Long> unitsDestroyed) {
		this.context = context;
		this.unitsDestroyed = unitsDestroyed;
		if (unitsDestroyed != null) {
			// Row order is the map's iteration order at construction time.
			this.unitsDestroyedKeys = unitsDestroyed.keySet().toArray(
					new String[unitsDestroyed.size()]);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				root = inflater.inflate(R.layout.attack_result_item, parent,
						false);
			} else {
				root = convertView;
			}
			imageView = (ImageView) root.findViewById(R.id.imageView);

			TextView nameValue = (TextView) root.findViewById(R.id.nameValue);
			// The resource check runs first, so a key containing both marker texts is shown as
			// gold.
			if (unitsDestroyedKeys[position].contains(RESOURCES_UNIT_KEY)) {
				// A count of 0 shows NONE; a count of 250 shows "+250 GOLD".
				if (unitsDestroyed.get(unitsDestroyedKeys[position]) == 0) {
					nameValue.setText("NONE");
				} else {
					nameValue
							.setText("+"
									+ String.valueOf(unitsDestroyed
											.get(unitsDestroyedKeys[position]))
									+ " GOLD");
				}
				imageView.setImageResource(ImageUtils
						.getImageByName(String
								.valueOf(unitsDestroyedKeys[position])));
			} else if (unitsDestroyedKeys[position]
					.contains(NATURAL_RESOURCE_UNIT_KEY)) {
				// key format: natural-resource_<resource name>
				String[] split = unitsDestroyedKeys[position].split("_");
				nameValue.setText(String.valueOf(unitsDestroyed
						.get(unitsDestroyedKeys[position])) +" "+ split[1]);
				imageView.setImageResource(ImageUtils.getImageByName(split[1]));
			}else {
				nameValue.setText(String.valueOf(unitsDestroyed
						.get(unitsDestroyedKeys[position]))+" " +
								unitsDestroyedKeys[position]);

				imageView.setImageResource(ImageUtils
						.getImageByName(String
								.valueOf(unitsDestroyedKeys[position])));
			}
			

		} catch (Exception e) {

		}
		// root is a field holding the last row built, and it is returned even when filling the row
		// stopped part way through.
		return root;
	}

	private ImageView imageView;

	@Override
	public void onClick(View v) {
	}

	@Override
	public int getCount() {
		return unitsDestroyed.size();
	}

	@Override
	public Object getItem(int position) {
		return unitsDestroyed.get(unitsDestroyedKeys[position]);
	}

	@Override
	public long getItemId(int position) {
		return 0;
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
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return unitsDestroyed.size() == 0;
	}

}
