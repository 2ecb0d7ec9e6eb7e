/*
 * Renders open market offers, one row per item: the initiator's name and flag, the time left
 * before the offer expires, and the amount, name and icon of the unit given and of the unit
 * requested. The flag comes from a lookup of the initiator's country code, the unit icons from a
 * lookup by unit name, and the time left from a date utility fed a count of milliseconds. Each
 * field is set on every bind, so a recycled row shows only the current item.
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
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.server.MarketItem;

import java.util.Date;
import java.util.List;

public class MarketItemsAdapter extends BaseAdapter implements ListAdapter,
		OnClickListener {

	Context context;
	List<MarketItem> marketItems;
	
	private View root = null;
	

	public MarketItemsAdapter(Context context, List<MarketItem> marketItems) {
		this.context = context;
		this.marketItems = marketItems;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				root = inflater.inflate(R.layout.market_item_content, parent,
						false);
			} else {
				root = convertView;
			}
				
			TextView tvOwner = (TextView) root.findViewById(R.id.tvOwner);
			tvOwner.setText(marketItems.get(position).getInitiator().getName());
			
			ImageView ivOwnerFlag = (ImageView)root.findViewById(R.id.ivOwnerFlag);
			// An unknown country code clears the flag image, so a recycled row does not keep the
			// previous offer's flag.
			CountryDescriptor ownerCountry = CountriesManager.getCountryByCode(marketItems.get(position).getInitiator().getCountryCode());
			if (ownerCountry != null) {
				ivOwnerFlag.setImageResource(ownerCountry.getFlag());
			} else {
				ivOwnerFlag.setImageDrawable(null);
			}
			
			
			
			// market items expire one week after their creation date
			TextView tvExpired = (TextView) root.findViewById(R.id.tvExpired);
			// A week is 7 * 1000 * 60 * 60 * 24 = 604,800,000 ms, and the l suffixes keep the
			// arithmetic in long. For an item created 2 days ago this gives 604,800,000 -
			// 172,800,000 = 432,000,000 ms left. After expiry the difference is negative and is
			// passed as is.
			String buildTimeString = DateUtils.getBuildTimeString((marketItems.get(position).getDate()+ 7l * 1000l * 60l * 60l * 24l) - new Date().getTime());
			tvExpired.setText("Expire in: " 
			+ buildTimeString);
			
			TextView tvGivesUnit = (TextView) root.findViewById(R.id.tvGivesUnitAmount);
			tvGivesUnit.setText(String.valueOf(marketItems.get(position).getGivesAmount()));
			
			TextView tvGivesUnitName = (TextView) root.findViewById(R.id.tvGivesUnitName);
			// The name is upper-cased for display, while the icon lookup below uses the name as
			// stored.
			tvGivesUnitName.setText(String.valueOf(marketItems.get(position).getGivestUnit().toUpperCase()));
			
			ImageView ivGivesUnit = (ImageView)root.findViewById(R.id.ivGivesUnit);
			ivGivesUnit.setImageResource(ImageUtils.getImageByName(marketItems
					.get(position).getGivestUnit()));
			
			TextView tvNeedsUnit = (TextView) root.findViewById(R.id.tvNeedsUnitAmount);
			tvNeedsUnit.setText(String.valueOf(marketItems.get(position).getNeedsAmount()));
			
			TextView tvNeedsUnitName = (TextView) root.findViewById(R.id.tvNeedsUnitName);
			tvNeedsUnitName.setText(String.valueOf(marketItems.get(position).getNeedsUnit().toUpperCase()));
			
			ImageView ivNeedsUnit = (ImageView)root.findViewById(R.id.ivNeedsUnit);
			ivNeedsUnit.setImageResource(ImageUtils.getImageByName(marketItems
					.get(position).getNeedsUnit()));
			
		} catch (Exception e) {

		}
		// Returns root even if filling the row stopped part way through.
		return root;
	}

	ImageView imageView;

	@Override
	public void onClick(View v) {
	}

	@Override
	public int getCount() {
		return marketItems.size();
	}

	@Override
	public MarketItem getItem(int position) {
		return marketItems.get(position);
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
		return marketItems.size() == 0;
	}

}
