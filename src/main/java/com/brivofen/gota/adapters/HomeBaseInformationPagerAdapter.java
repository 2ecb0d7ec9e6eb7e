/*
 * Maps each pager position to a new fragment instance. getCount reports four, so a pager driving
 * this adapter stays within positions 0 to 3. The colony page uses the same fragment class as the
 * finance pager.
 */
package com.brivofen.gota.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivofen.gota.RanksFragment;
import com.brivofen.gota.ColonyFragment;
import com.brivofen.gota.HQFragment;
import com.brivofen.gota.WorldMapFragment;

/**
 * Pages 0 ranks, 1 colony, 2 HQ, 3 world map, as the pages' left and right buttons move between them.
 */
public class HomeBaseInformationPagerAdapter extends FragmentPagerAdapter {

    public HomeBaseInformationPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int pos) {

        switch(pos) {

            case 0: return new RanksFragment();
            case 1: return new ColonyFragment();
            case 2: return new HQFragment();
            case 3: return new WorldMapFragment();

        }
        // Reached only for a position outside 0 to 3.
        return null;
    }

    @Override
    public int getCount() {
        return 4;
    }
}
