/*
 * getItem builds a new fragment for each position from 0 to 2. getCount reports three pages, so
 * the pager asks for no other position.
 */
package com.brivofen.gota.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivofen.gota.ColonyFragment;
import com.brivofen.gota.ClanFragment;
import com.brivofen.gota.CountryFragment;

/**
 * Pages colony, clan and country, in the order the finance tutorial names them.
 */
public class FinanceInformationPagerAdapter extends FragmentPagerAdapter {

    public FinanceInformationPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int pos) {

        switch(pos) {

            case 0: return new ColonyFragment();
            case 1: return new ClanFragment();
            case 2: return new CountryFragment();

        }
        // Reached only for a position outside 0 to 2.
        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
