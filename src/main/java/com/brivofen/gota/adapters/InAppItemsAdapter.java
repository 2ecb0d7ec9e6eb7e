/*
 * Fills rows of the in-app item layout from a list of purchase descriptions, setting an image, a
 * name and a description for each position. A recycled convertView is filled again when one is
 * given; otherwise a new row is inflated. The last row built is kept in the root field and
 * returned.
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
import com.brivofen.gota.vo.client.InAppPurchase;

import java.util.List;

public class InAppItemsAdapter extends BaseAdapter implements
		OnClickListener {

	Context context;
	List<InAppPurchase> inAppPurchases;
	
	private View root = null;
	private HQCallBack hqCallBack;
	private ParentCallBack parentCallBack;


	public InAppItemsAdapter(Context context,
			List<InAppPurchase> inAppPurchases,HQCallBack hqCallBack, ParentCallBack parentCallBack) {
		this.context = context;
		this.hqCallBack = hqCallBack;
		this.parentCallBack = parentCallBack;
		this.inAppPurchases = inAppPurchases;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				root = inflater.inflate(R.layout.inapp_item_content, parent,
						false);
			} else {
				root = convertView;
			}

			
			// getImage is passed straight to setImageResource, so it must return a drawable
			// resource id.
			InAppPurchase inAppPurchase = inAppPurchases.get(position);
			
			imageView = (ImageView) root.findViewById(R.id.imageView);
			imageView.setImageResource(inAppPurchase.getImage());

			// The title view is found by the support library's title id, so the row layout must
			// declare its title with that id.
			TextView tvUnit = (TextView) root.findViewById(android.support.v4.R.id.title);
			tvUnit.setText(inAppPurchase.getName());

			TextView description = (TextView)root.findViewById(R.id.descriptionValue);
			description.setText(inAppPurchase.getDescription());
			
			
			TextView costValue = (TextView)root.findViewById(R.id.costValue);
			
			
		} catch (Exception e) {

		}
		// If an exception is thrown before root is set, this returns the row built on the previous
		// call, or null on the first call.
		return root;
	}

	private ImageView imageView;

	@Override
	public void onClick(View v) {
	}

	@Override
	public int getCount() {
		// getCount and isEmpty dereference the list, so the adapter needs a non-null list.
		return inAppPurchases.size();
	}

	@Override
	public InAppPurchase getItem(int position) {
		return inAppPurchases.get(position);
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
		return inAppPurchases.size() == 0;
	}

}
