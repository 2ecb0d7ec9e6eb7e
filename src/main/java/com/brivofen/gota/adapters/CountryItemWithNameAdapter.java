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
 *         Adapters used for displaying the country list with both country names and flags.
 */
public class CountryItemWithNameAdapter extends ArrayAdapter<CountryDescriptor> {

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
	public CountryItemWithNameAdapter(Activity context, int textViewResourceId, ArrayList<CountryDescriptor> list) {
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

				root = mInflater.inflate(R.layout.country_item_name_content, parent, false);

			} else {
				root = convertView;
			}

			ImageView imgView = (ImageView) root.findViewById(R.id.imageIv);
			imgView.setImageResource(list.get(position).getFlag());

			// Setting the tv from here..
			TextView name = (TextView) root.findViewById(R.id.countryName);
			// The name is set only when the layout contains a countryName view. Names are shown
			// upper-cased.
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
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// The spinner's drop-down list uses the same flag-and-name row as the selected item.
		return getView(position, convertView, parent);
	}

}
