/*
 * Supplies the three pages of a diplomacy view pager: general, wars and messages. Only the
 * messages page gets arguments, a bundle that asks for country-type messages addressed to the
 * current army's country.
 */
package com.brivofen.gota.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivofen.gota.DiplomacyGeneralFragment;
import com.brivofen.gota.DiplomacyMessagesFragment;
import com.brivofen.gota.DiplomacyWarsFragment;
import com.brivofen.gota.GroupMessagesFragment;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.vo.server.MessageType;

public class DiplomacyPagerAdapter extends FragmentPagerAdapter {
	public DiplomacyPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int i) {
		Fragment fragment = null;
		switch (i) {
		case 0:
			fragment = new DiplomacyGeneralFragment();
			break;
		case 1:
			fragment = new DiplomacyWarsFragment();
			break;
		case 2:
			fragment = new DiplomacyMessagesFragment();
			Bundle bundle = new Bundle();
			// Without a loaded army the bundle carries only the message type and no recipient.
			if(ArmyManager.army != null){
				bundle.putString(GroupMessagesFragment.TO_ID,
						ArmyManager.army.getCountryCode());
				// The country code serves both as the recipient id and as the recipient shown.
				bundle.putString(GroupMessagesFragment.TO,
						ArmyManager.army.getCountryCode());
			}
			
			bundle.putString(GroupMessagesFragment.MESSAGE_TYPE,
					MessageType.COUNTRY.name());
			fragment.setArguments(bundle);
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// Must match the cases in getItem, since any other index leaves the fragment null.
		return 3;
	}
}
