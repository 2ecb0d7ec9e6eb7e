/*
 * Two-page adapter: getItem returns a new fragment for position 0 or 1 and getCount reports 2. The
 * switch and the count must change together.
 */
package com.brivofen.gota.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivofen.gota.WarlogColonyFragment;
import com.brivofen.gota.WarlogGlobalNewsFragment;

/**
 * Tabs "Attacks Log" and "Global News", in the order WarLogActivity adds them.
 */
public class WarlogPagerAdapter extends FragmentPagerAdapter {

    public WarlogPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int pos) {

        switch(pos) {

            case 0: return new WarlogColonyFragment();
            case 1: return new WarlogGlobalNewsFragment();

        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
