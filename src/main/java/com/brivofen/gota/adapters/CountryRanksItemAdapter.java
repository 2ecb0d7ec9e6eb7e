/*
 * Builds country ranking rows showing the rank, the worth, the flag, and a name taken from
 * CountriesManager.getCountryByISO, falling back to the raw country code. Styling comes from two
 * shared static sources checked in order. First, CountriesManager.country marks the player's own
 * country as bold, highlighted and suffixed, with the arrow hidden, and that case returns at once.
 * Then, when OnTargetManager.armyItems is non-empty, the first army's country code marks the
 * target row and restyles every other row. Any exception is swallowed, and root is returned.
 */
package com.brivofen.gota.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.OnTargetManager;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.server.CountryItem;

import java.util.List;

public class CountryRanksItemAdapter extends BaseAdapter implements ListAdapter, OnClickListener {

	private View root = null;

	Context context;
	/**
	 * Backing list, indexed directly by position and read live by getCount, getItem and isEmpty.
	 */
	List<CountryItem> countryItems;

	public CountryRanksItemAdapter(Context context, List<CountryItem> players) {
		this.context = context;
		countryItems = players;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {

			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				root = mInflater.inflate(R.layout.country_rank_item_content, parent, false);

			} else {
				root = convertView;
			}

			TextView rank = (TextView) root.findViewById(R.id.rankValue);
			// A rank of 5 shows as "#5".
			rank.setText("#" + countryItems.get(position).getRank());
			TextView worth = (TextView) root.findViewById(R.id.worthValue);
			worth.setText(String.valueOf(countryItems.get(position).getWorth()));

			TableLayout tlLayout = (TableLayout) root.findViewById(R.id.container);

			ImageView countryImageView = (ImageView) root.findViewById(R.id.countryImage);
			// An unknown code clears the flag, so a recycled row does not keep the previous flag.
			CountryDescriptor country = CountriesManager.getCountryByISO(countryItems.get(position).getCountryCode());
			if (country != null) {
				countryImageView.setImageResource(country.getFlag());
			} else {
				countryImageView.setImageDrawable(null);
			}

			TextView countryName = (TextView) root.findViewById(R.id.nameValue);

			ImageView imageView = (ImageView) root.findViewById(R.id.ivArrow);
			// For an unknown code such as "XX", the row shows "XX" as its name.
			String name = country != null ? country.getName() : countryItems.get(position).getCountryCode();

			if (CountriesManager.country != null) {
				// The arrow is hidden only on the player's own country; when no own country is
				// set, every row shows it.
				if (CountriesManager.country.getId().equals(countryItems.get(position).getId())) {
					imageView.setVisibility(View.INVISIBLE);
				} else {
					imageView.setVisibility(View.VISIBLE);
				}

				if (countryItems.get(position).getId().equals(CountriesManager.country.getId())) {
					countryName.setTypeface(null, Typeface.BOLD);
					rank.setTypeface(null, Typeface.BOLD);
					tlLayout.setBackgroundColor(Color.parseColor("#4a2bfd12"));

					countryName.setText(name + " (your's country)");
					// Returning here means the target check below never restyles the player's own
					// country.
					return root;
				} else {
					imageView.setVisibility(View.VISIBLE);
					countryName.setTypeface(null, Typeface.NORMAL);
					rank.setTypeface(null, Typeface.NORMAL);
					tlLayout.setBackgroundColor(Color.parseColor("#88e7e7e8"));

					countryName.setText(name);
				}
			} else {
				imageView.setVisibility(View.VISIBLE);
				countryName.setTypeface(null, Typeface.NORMAL);
				rank.setTypeface(null, Typeface.NORMAL);
				tlLayout.setBackgroundColor(Color.parseColor("#88e7e7e8"));

				countryName.setText(name);
			}

			// The target is the country of the first entry in OnTargetManager.armyItems, matched
			// against the country item's code. When it applies, it replaces the styling and name set
			// above.
			if (OnTargetManager.armyItems != null && OnTargetManager.armyItems.size() > 0) {
				String targetCountry = OnTargetManager.armyItems.get(0).getCountryCode();
				if (targetCountry != null) {

					// In both target branches the shown name comes from CountryItem.getName, not
					// from the looked-up descriptor, so the code fallback above no longer applies.
					if (countryItems.get(position).getCountryCode().equals(targetCountry)) {
						countryName.setTypeface(null, Typeface.BOLD);
						rank.setTypeface(null, Typeface.BOLD);
						tlLayout.setBackgroundColor(Color.parseColor("#15ff0007"));

						countryName.setText(countryItems.get(position).getName() + " (target)");
						return root;
					} else {
						// When a target exists, every other row is reset to plain styling; the
						// arrow keeps the visibility set above.
						countryName.setTypeface(null, Typeface.NORMAL);
						rank.setTypeface(null, Typeface.NORMAL);
						tlLayout.setBackgroundColor(Color.parseColor("#88e7e7e8"));

						countryName.setText(countryItems.get(position).getName());
						return root;
					}

				}
			}

			// Reached only when there is no target list, it is empty, or its first entry has no
			// country code.
			return root;

		} catch (Exception e) {
		}

		return root;
	}

	@Override
	public int getCount() {
		return countryItems.size();
	}

	@Override
	public Object getItem(int position) {
		return countryItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, which matches hasStableIds returning false.
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getViewTypeCount() {
		// A single view type lets any recycled row be rebound to any position.
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public boolean isEmpty() {
		return countryItems.size() == 0;
	}

	@Override
	public void onClick(View v) {
	}

}
