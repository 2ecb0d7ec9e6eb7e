/*
 * Shows clan symbols taken from a LinkedHashMap whose values are used as image resource ids, and
 * highlights the row whose position equals ImageUtils.selectedSymbol. The constructor copies the
 * map's keys into an array once, so position n maps to the nth key in insertion order. getCount
 * reads the map's live size while rows go through that array, so the map must keep the same keys
 * after construction.
 */
package com.brivofen.gota.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.utils.ImageUtils;

import java.util.LinkedHashMap;

/**
 * 
 *         Adapter used for displaying the list containing clan symbols.
 */

public class ClanSymbolAdapter extends BaseAdapter implements ListAdapter, OnClickListener {

	private View root = null;

	Context context;
	LinkedHashMap<Integer, Integer> clanSymbols;
	private Integer[] clanSymbolsKeys;
	private ImageView imageView;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            Application context
	 * @param clanSymbols
	 *            Clan symbol list
	 */
	public ClanSymbolAdapter(Context context, LinkedHashMap<Integer, Integer> clanSymbols) {
		this.context = context;
		this.clanSymbols = clanSymbols;
		// For a map {7→a, 3→b} the keys become [7, 3], and position 1 shows image b.
		clanSymbolsKeys = clanSymbols.keySet().toArray(new Integer[clanSymbols.size()]);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception is swallowed and root is returned as it stands, which may be an earlier
		// row or null.
		try {

			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				root = mInflater.inflate(R.layout.clan_symbol_item, parent, false);

			} else {
				root = convertView;
			}

			imageView = (ImageView) root.findViewById(R.id.imageView);

			imageView.setImageResource(clanSymbols.get(clanSymbolsKeys[position]));
			LinearLayout linearLayout = (LinearLayout) root.findViewById(R.id.container);
			// The selection is compared with the row position, not with the map key.
			if (position == ImageUtils.selectedSymbol) {

				// The highlight colour marks the selected symbol; other rows get the plain colour,
				// so recycled rows are always repainted.
				linearLayout.setBackgroundColor(Color.parseColor("#4a2bfd12"));
			} else {
				linearLayout.setBackgroundColor(Color.parseColor("#88e7e7e8"));
			}
			return root;

		} catch (Exception e) {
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
		return clanSymbols.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// Returns the image resource id, which is the map value, not the key.
		return clanSymbols.get(clanSymbolsKeys[position]);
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
		return clanSymbols.size() == 0;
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
