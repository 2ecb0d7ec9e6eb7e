package com.brivofen.gota.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivofen.gota.GroupMessagesFragment;
import com.brivofen.gota.PrivateMessagesFragment;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.MessagesManager.MESSAGE_TARGET;
import com.brivofen.gota.vo.server.MessageType;

/**
 *         Class that handles the view pager component in the chat room.<br>
 *         The fragments displayed on the screen, private, clan, general, tips and getting started, are instantiated here.
 */

public class ChatRoomPagerAdapter extends FragmentPagerAdapter {

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.FragmentPagerAdapter#getItem(int)
	 */
	@Override
	public Fragment getItem(int position) {
		// Positions fix the tab order: 0 getting started, 1 tips and tricks, 2 general, 3 private,
		// 4 clan. Adding or moving a tab means changing this switch and getCount together.
		switch (position) {
		case 0:
			// Pager fragment for displaying the getting started messages
			GroupMessagesFragment tff = new GroupMessagesFragment();
			Bundle args1 = new Bundle();
			// For the fixed group channels the channel name is used both as the recipient id and
			// as the displayed recipient.
			args1.putString(GroupMessagesFragment.TO_ID, MESSAGE_TARGET.GETTING_STARTED.name());
			args1.putString(GroupMessagesFragment.TO, MESSAGE_TARGET.GETTING_STARTED.name());
			args1.putString(GroupMessagesFragment.MESSAGE_TYPE, MessageType.GROUP.name());
			tff.setArguments(args1);
			return tff;
		case 1:
			// Pager fragment for displaying the tips and tricks messages
			GroupMessagesFragment tricksFragment = new GroupMessagesFragment();
			Bundle args2 = new Bundle();
			args2.putString(GroupMessagesFragment.TO_ID, MESSAGE_TARGET.TIPS_AND_TRICKS.name());
			args2.putString(GroupMessagesFragment.TO, MESSAGE_TARGET.TIPS_AND_TRICKS.name());
			args2.putString(GroupMessagesFragment.MESSAGE_TYPE, MessageType.GROUP.name());
			tricksFragment.setArguments(args2);
			return tricksFragment;
		case 2:
			// Pager fragment for displaying the general messages
			GroupMessagesFragment generalfragment = new GroupMessagesFragment();
			Bundle args3 = new Bundle();
			args3.putString(GroupMessagesFragment.TO_ID, MESSAGE_TARGET.GENERAL.name());
			args3.putString(GroupMessagesFragment.TO, MESSAGE_TARGET.GENERAL.name());
			args3.putString(GroupMessagesFragment.MESSAGE_TYPE, MessageType.GROUP.name());
			generalfragment.setArguments(args3);
			return generalfragment;
		case 3:
			PrivateMessagesFragment privateMsgFragment = new PrivateMessagesFragment();
			Bundle args4 = new Bundle();
			// The private tab gets only the message type and no fixed recipient. The key constant
			// is the one GroupMessagesFragment defines.
			args4.putString(GroupMessagesFragment.MESSAGE_TYPE, MessageType.PRIVATE.name());
			privateMsgFragment.setArguments(args4);
			return privateMsgFragment;

		case 4:
			// Pager fragment for displaying the clan messages
			GroupMessagesFragment clanfragment = new GroupMessagesFragment();
			Bundle args5 = new Bundle();
			// With no clan loaded, TO_ID and TO are left out of the bundle, so the clan tab
			// receives only the message type.
			if (ArmyManager.clan != null) {
				args5.putString(GroupMessagesFragment.TO_ID, ArmyManager.army.getClanId());
				args5.putString(GroupMessagesFragment.TO, ArmyManager.clan.getName());
			}
			args5.putString(GroupMessagesFragment.MESSAGE_TYPE, MessageType.CLAN.name());
			clanfragment.setArguments(args5);
			return clanfragment;
		}
		// Reached only for positions outside 0 to 4, which getCount keeps the pager from asking
		// for.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public int getCount() {
		// Must equal the number of cases handled in getItem.
		return 5;
	}

	/**
	 * Constructor.
	 * 
	 * @param fm
	 */
	public ChatRoomPagerAdapter(final FragmentManager fm) {
		super(fm);
	}

}
