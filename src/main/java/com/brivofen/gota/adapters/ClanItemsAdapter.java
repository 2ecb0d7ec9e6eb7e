/*
 * Builds one list row per clan: the rank, the member count against MAX_MEMBERS_IN_CLAN, the flag
 * looked up from the clan's symbol code, the name and the worth. It reads the static
 * ArmyManager.army clan id to decide two things: whether the arrow shows and whether the row is
 * highlighted as the player's own clan. A convertView that is passed in is rebound in place, and a
 * new row is inflated only when there is none. The list given to the constructor is stored as is,
 * so the count, the items and the emptiness check all follow its current contents.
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
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.server.ClanItem;

import java.util.List;

/**
 * 
 *         Adapters used for displaying a clan content in the clan list.
 */

public class ClanItemsAdapter extends BaseAdapter implements ListAdapter,
		OnClickListener {

	/**
	 * Shared across calls. It holds the last row built.
	 */
	private View root = null;

	/**
	 * Used only to obtain the layout inflater when a new row must be built.
	 */
	Context context;
	/**
	 * Backing list; a row position is used directly as an index into it.
	 */
	List<ClanItem> clanItems;
	/**
	 * Used both as the denominator in the member text and as the join limit for players without a
	 * clan; a clan with 50 members shows "50/50" and hides the arrow from such a player.
	 */
	public static final int MAX_MEMBERS_IN_CLAN = 50;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            current context
	 * @param clans
	 *            List of clans
	 */
	public ClanItemsAdapter(Context context, List<ClanItem> clans) {
		this.context = context;
		clanItems = clans;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception while binding is rethrown rather than returning a partly bound row.
		try {

			// A new row is inflated against the parent but not attached to it, because the list
			// view attaches it itself.
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				root = mInflater.inflate(R.layout.clan_item_content, parent,
						false);
			} else {
				root = convertView;
			}

			TextView clanName = (TextView) root.findViewById(R.id.nameValue);
			TextView rank = (TextView) root.findViewById(R.id.clanValue);

			// A rank of 3 shows as "#3".
			rank.setText("#" + clanItems.get(position).getRank());
			TextView membersSize = (TextView) root
					.findViewById(R.id.membersSizeValue);
			// The concatenation runs before valueOf, so 12 members give "12/50".
			membersSize.setText(String.valueOf(clanItems.get(position)
					.getMembersCount() + "/" + MAX_MEMBERS_IN_CLAN));

			TableLayout tlLayout = (TableLayout) root
					.findViewById(R.id.container);

			ImageView countryImage = (ImageView) root
					.findViewById(R.id.clanImage);
			CountryDescriptor country = CountriesManager
					.getCountryByISO(clanItems.get(position).getSymbolCode());
			// An unknown symbol code clears the image, so a recycled row does not keep the
			// previous clan's flag.
			if (country != null) {
				countryImage.setImageResource(country.getFlag());
			} else {
				countryImage.setImageDrawable(null);
			}

			clanName.setText(clanItems.get(position).getName());

			TextView worth = (TextView) root.findViewById(R.id.worthValue);
			worth.setText(String.valueOf(clanItems.get(position).getWorth()));

			ImageView arrowImageView = (ImageView) root
					.findViewById(R.id.ivArrow);
			// The arrow shows for a player without a clan when this clan has room (for example 49
			// members), or on the player's own clan, and is otherwise made INVISIBLE, so it still
			// keeps its space; ArmyManager.army must be non-null here.
			if (ArmyManager.army.getClanId() == null
					&& clanItems.get(position).getMembersCount() < MAX_MEMBERS_IN_CLAN) {
				arrowImageView.setVisibility(View.VISIBLE);
			} else if (ArmyManager.army.getClanId() != null
					&& ArmyManager.army.getClanId()
							.equals(clanItems.get(position).getId())) {
				arrowImageView.setVisibility(View.VISIBLE);
			} else {
				arrowImageView.setVisibility(View.INVISIBLE);
			}

			// Both branches set the typeface, background and text, so a recycled row never keeps
			// the own-clan styling from an earlier position.
			if (ArmyManager.army.getClanId() != null
					&& ArmyManager.army.getClanId()
							.equals(clanItems.get(position).getId())) {
				clanName.setTypeface(null, Typeface.BOLD);
				tlLayout.setBackgroundColor(Color.parseColor("#4a2bfd12"));

				// This replaces the plain name set above with the suffixed one.
				clanName.setText(clanItems.get(position).getName()
						+ " (your clan)");
				return root;
			} else {
				clanName.setTypeface(null, Typeface.NORMAL);
				tlLayout.setBackgroundColor(Color.parseColor("#88e7e7e8"));

				clanName.setText(clanItems.get(position).getName());
				return root;
			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// getCount and isEmpty both read the list's live size.
		return clanItems.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return clanItems.get(position);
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
		return clanItems.size() == 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
	}

}
