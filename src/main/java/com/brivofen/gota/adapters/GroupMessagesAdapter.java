/*
 * Binds a list of messages to rows of the group message layout, showing the sender, the formatted
 * date and the body. Every row gets the same style: left-aligned, with a red background, the
 * orange arrow shown and the green arrow hidden. The class implements ListAdapter directly, so it
 * supplies the observer and enablement methods itself, and every item is reported as enabled.
 */
package com.brivofen.gota.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.vo.server.Message;

import java.util.List;

public class GroupMessagesAdapter implements ListAdapter, OnClickListener {

	Context context;
	List<Message> messages;

	public GroupMessagesAdapter(Context context, List<Message> messages) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int location) {
		return messages.get(location);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		try {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.group_message_item_content,
						parent, false);
			} else {
				view = convertView;
			}

			// The message is fetched once here, but the sender below reads the list again at the
			// same position.
			Message message = messages.get(position);
			TextView from = (TextView) view.findViewById(R.id.tvFrom);
			from.setText(messages.get(position).getFrom());

			TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
			tvDate.setText(DateUtils.getMessageDate(message.getDate()));

			LinearLayout llGeneral = (LinearLayout) view
					.findViewById(R.id.llGeneral);
			// Both arrows are set explicitly on each bind, so the row shows exactly one of them
			// whatever the layout's default visibility.
			llGeneral.setGravity(Gravity.LEFT);

			LinearLayout llBack = (LinearLayout) view
					.findViewById(R.id.llBack);
			llBack.setBackgroundResource(R.drawable.round_rect_red_shape);

			TextView tvbody = (TextView) view.findViewById(R.id.tvbody);
			tvbody.setText(message.getMessage());
			
			View llArrowOrange = (View) view.findViewById(R.id.llArrowOrange);
			llArrowOrange.setVisibility(android.view.View.VISIBLE);
			
			View llArrowGreen = (View) view.findViewById(R.id.llArrowGreen);
			llArrowGreen.setVisibility(android.view.View.GONE);
		} catch (Exception e) {

		}
		// view stays null only if inflation itself failed; a failure later in the bind still
		// returns the partly filled row.
		return view;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

	}

	/**
	 * Registered observers are not kept, so this class never calls them.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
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
		// Reports empty for a list with zero messages; a null list throws here, as it does in
		// getCount.
		return messages.size() == 0;
	}

}
