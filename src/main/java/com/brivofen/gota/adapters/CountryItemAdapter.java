package com.brivofen.gota.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.vo.client.CountryDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *         Adapter that holds the list of countries that displays only the flag and the country's name.<br>
 *         Adapters used to build the countries spinners.
 */
public class CountryItemAdapter extends ArrayAdapter<CountryDescriptor> {

	private View root = null;

	Context context;
	List<CountryDescriptor> list;

	/**
	 * Overriding the constructor here with a custom view.
	 * 
	 * @param context
	 *            Application context
	 * @param textViewResourceId
	 *            View
	 * @param list
	 *            List of countries
	 */
	public CountryItemAdapter(Activity context, int textViewResourceId, ArrayList<CountryDescriptor> list) {
		// The superclass is given the same list, and getView indexes list directly, so both must
		// refer to the same data.
		super(context, textViewResourceId, list);

		this.context = context;
		this.list = list;
	}

	/**
	 * Method that is used to set the view to a custom view.
	 * 
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Exceptions are swallowed, and the last row held in root is returned.
		try {

			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				root = mInflater.inflate(R.layout.country_item_content, parent, false);

			} else {
				root = convertView;
			}

			ImageView imgView = (ImageView) root.findViewById(R.id.imageIv);
			imgView.setImageResource(list.get(position).getFlag());

			// Setting the tv from here..
			TextView name = (TextView) root.findViewById(R.id.countryName);
			// The name is set only when the inflated layout contains a countryName view. Otherwise
			// the row shows the flag alone.
			if (name != null) {
				name.setText(list.get(position).getName().toUpperCase());
			}

			return root;

		} catch (Exception e) {
		}

		return root;
	}

	/**
	 * Uses the same custom view for the drop-down items of the spinner.
	 * 
	 * @see android.widget.ArrayAdapter#getDropDownView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Drop-down rows reuse getView, so the open spinner list looks like the selected item.
		return getView(position, convertView, parent);
	}

}
