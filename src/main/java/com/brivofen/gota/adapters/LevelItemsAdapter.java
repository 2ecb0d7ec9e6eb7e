/*
 * Lists newly available units from an insertion-ordered map of unit name to drawable resource id,
 * showing the name as text and the id as the image. Keys are copied into an array once in the
 * constructor, and row positions index that array. getItem returns the drawable id of a row, not
 * its name.
 */
package com.brivofen.gota.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.callbacks.HQCallBack;
import com.brivofen.gota.callbacks.ParentCallBack;

import java.util.LinkedHashMap;

public class LevelItemsAdapter extends BaseAdapter implements OnClickListener {
	Context context;
	/**
	 * A LinkedHashMap keeps insertion order, so rows appear in the order the entries were put into
	 * the map.
	 */
	LinkedHashMap<String, Integer> newUnits;
	private View root = null;
	private HQCallBack hqCallBack;
	private ParentCallBack parentCallBack;
	private String[] newUnitsKeys;

	public LevelItemsAdapter(Context context,
			LinkedHashMap<String, Integer> newUnits) {
		this.context = context;
		this.newUnits = newUnits;
		// Dereferences the map right away, so a null map throws at construction.
		this.newUnitsKeys = newUnits.keySet().toArray(
				new String[newUnits.size()]);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				root = inflater.inflate(R.layout.new_level_item, parent, false);
			} else {
				root = convertView;
			}
			TextView nameValue = (TextView) root.findViewById(R.id.nameValue);

			// String.valueOf on a null key gives the text "null" rather than throwing.
			nameValue.setText(String.valueOf(newUnitsKeys[position]));
			imageView = (ImageView) root.findViewById(R.id.imageView);
			// The map value is the drawable id itself and is unboxed for setImageResource.
			imageView.setImageResource(newUnits.get(newUnitsKeys[position]));
		} catch (Exception e) {

		}
		return root;
	}

	private ImageView imageView;

	@Override
	public void onClick(View v) {
	}

	@Override
	public int getCount() {
		return newUnits.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed drawable id for the position.
		return newUnits.get(newUnitsKeys[position]);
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
		return newUnits.size() == 0;
	}

}
