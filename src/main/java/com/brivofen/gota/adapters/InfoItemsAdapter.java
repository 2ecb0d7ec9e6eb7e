/*
 * Shows a list of info items, one row each with a title, a description and an arrow icon. Rows are
 * reused from convertView when given, and the last row built is held in root.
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
import com.brivofen.gota.vo.client.InfoItem;

import java.util.List;

public class InfoItemsAdapter extends BaseAdapter implements ListAdapter,
		OnClickListener {

	Context context;
	List<InfoItem> infoItems;
	
	private View root = null;
	

	public InfoItemsAdapter(Context context, List<InfoItem> infoItems) {
		this.context = context;
		this.infoItems = infoItems;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				root = inflater.inflate(R.layout.info_item_content, parent,
						false);
			} else {
				root = convertView;
			}

			
			// The title is found by the support library's title id, which the row layout must use.
			TextView tvUnit = (TextView) root.findViewById(android.support.v4.R.id.title);
			// The list is read again for each field rather than once per row.
			tvUnit.setText(infoItems.get(position).getTitle());

			TextView description = (TextView)root.findViewById(R.id.message);
			description.setText(infoItems.get(position).getDescription());
			
			
			ImageView ivArrow = (ImageView)root.findViewById(R.id.ivArrow);
			// Made visible on every bind, so each row shows the arrow whatever the layout's
			// default visibility.
			ivArrow.setVisibility(View.VISIBLE);
			
			
			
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
		// Row count follows the list size as it is at each call.
		return infoItems.size();
	}

	@Override
	public Object getItem(int position) {
		return infoItems.get(position);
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
		return infoItems.size() == 0;
	}

}
