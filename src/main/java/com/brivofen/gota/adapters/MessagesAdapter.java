/*
 * Binds messages to rows of the group message layout and styles each row by sender. A message
 * whose fromId equals the current army's id is left-aligned on red with the orange arrow shown;
 * any other message gets the opposite style. In both cases the sender line is the sender and the
 * recipient joined by a fixed separator character, and the body and date are set the same way, so
 * only alignment, background and arrows differ. The current army is read from a static field on
 * each bind, so a row's style follows the army that is loaded when the row is drawn.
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
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.vo.server.Message;

import java.util.List;

public class MessagesAdapter implements ListAdapter, OnClickListener {

	Context context;
	List<Message> messages;

	public MessagesAdapter(Context context, List<Message> messages) {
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
				view = inflater.inflate(R.layout.group_message_item_content, parent, false);
			} else {
				view = convertView;
			}

			Message message = messages.get(position);
			TextView from = (TextView) view.findViewById(R.id.tvFrom);
			TextView tvbody = (TextView) view.findViewById(R.id.tvbody);
			
			TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
			// The date is set before the branch because it does not depend on the sender.
			tvDate.setText(DateUtils.getMessageDate(message.getDate()));

			// messages from other armies are shown on the right in green
			String armyId = ArmyManager.army != null ? ArmyManager.army.getId() : null;
			// A null fromId or a null armyId makes the message count as coming from another army.
			if (armyId == null || !armyId.equals(message.getFromId())) {

				// Each branch sets gravity, background and both arrows, so a recycled row that
				// switches sender kind keeps no style left over from its last use.
				LinearLayout llGeneral = (LinearLayout) view
						.findViewById(R.id.llGeneral);
				llGeneral.setGravity(Gravity.RIGHT);

				LinearLayout llBack = (LinearLayout) view
						.findViewById(R.id.llBack);
				llBack.setBackgroundResource(R.drawable.round_rect_green_shape);

				tvbody.setText(message.getMessage());
				// For example, a message from "Alpha" to "Bravo" shows Alpha, the separator, then
				// Bravo.
				from.setText(
						messages.get(position).getFrom() + "\u27A1" + messages.get(position).getTo());
				
				View llArrowOrange = (View) view.findViewById(R.id.llArrowOrange);
				llArrowOrange.setVisibility(android.view.View.GONE);
				
				
				View llArrowGreen = (View) view.findViewById(R.id.llArrowGreen);
				llArrowGreen.setVisibility(android.view.View.VISIBLE);
			} else {
				LinearLayout llGeneral = (LinearLayout) view
						.findViewById(R.id.llGeneral);
				// Left gravity and the red background mark the current army's own messages.
				llGeneral.setGravity(Gravity.LEFT);

				LinearLayout llBack = (LinearLayout) view
						.findViewById(R.id.llBack);
				llBack.setBackgroundResource(R.drawable.round_rect_red_shape);

				tvbody.setText(message.getMessage());
				from.setText(
						messages.get(position).getFrom() + "\u27A1" + messages.get(position).getTo());

				
				View llArrowOrange = (View) view.findViewById(R.id.llArrowOrange);
				llArrowOrange.setVisibility(android.view.View.VISIBLE);
				
				View llArrowGreen = (View) view.findViewById(R.id.llArrowGreen);
				llArrowGreen.setVisibility(android.view.View.GONE);
			}

		} catch (Exception e) {

		}
		// view is null only if inflation failed; any later failure returns the partly filled row.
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
		// A null message list throws here, as it does in getCount.
		return messages.size() == 0;
	}

}
