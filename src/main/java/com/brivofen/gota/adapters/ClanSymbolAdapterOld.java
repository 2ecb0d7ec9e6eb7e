/*
 * Works exactly like ClanSymbolAdapter: the same layout, the same key array copied in the
 * constructor from the map's insertion order, the same highlight for the position equal to
 * ImageUtils.selectedSymbol, and the same silent failure path that returns root. Row n shows the
 * resource id stored under the nth key.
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

public class ClanSymbolAdapterOld extends BaseAdapter implements ListAdapter,
		OnClickListener {

	private View root = null;

	Context context;
	LinkedHashMap<Integer, Integer> clanSymbols;
	/**
	 * Copied once from the map; the map must keep the same keys afterwards, because getCount reads
	 * its live size.
	 */
	private Integer[] clanSymbolsKeys;
	private ImageView imageView;

	public ClanSymbolAdapterOld(Context context,
			LinkedHashMap<Integer, Integer> clanSymbols) {
		this.context = context;
		this.clanSymbols = clanSymbols;
		clanSymbolsKeys = clanSymbols.keySet().toArray(
				new Integer[clanSymbols.size()]);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Exceptions are swallowed, and whatever root holds is returned.
		try {

			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				root = mInflater.inflate(R.layout.clan_symbol_item, parent,
						false);

			} else {
				root = convertView;
			}

			imageView = (ImageView) root.findViewById(R.id.imageView);

			// The map value is used as the drawable resource id.
			imageView.setImageResource(clanSymbols.get(clanSymbolsKeys[position]));
			LinearLayout linearLayout = (LinearLayout) root
					.findViewById(R.id.container);
			// The selection is compared with the row position, not with the key.
			if (position == ImageUtils.selectedSymbol) {

				linearLayout.setBackgroundColor(Color.parseColor("#4a2bfd12"));
			} else {
				linearLayout.setBackgroundColor(Color.parseColor("#88e7e7e8"));
			}
			return root;

		} catch (Exception e) {
		}

		return root;
	}

	@Override
	public int getCount() {
		return clanSymbols.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the resource id, not the key.
		return clanSymbols.get(clanSymbolsKeys[position]);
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
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public boolean isEmpty() {
		return clanSymbols.size() == 0;
	}

	@Override
	public void onClick(View v) {
	}

}
