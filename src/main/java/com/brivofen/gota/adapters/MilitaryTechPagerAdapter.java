/*
 * Two-page adapter: getItem builds a new fragment for position 0 or 1 and getCount reports 2.
 * Adding a tab needs both the switch and the count changed.
 */
package com.brivofen.gota.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivofen.gota.TechLevelFragment;
import com.brivofen.gota.TechCapabilitiesFragment;

/**
 * Tabs "Technology Level" and "Capabilities", in the order MilitaryTechActivity adds them.
 */
public class MilitaryTechPagerAdapter extends FragmentPagerAdapter {

    public MilitaryTechPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int pos) {

        switch(pos) {

            case 0: return new TechLevelFragment();
            case 1: return new TechCapabilitiesFragment();

        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
