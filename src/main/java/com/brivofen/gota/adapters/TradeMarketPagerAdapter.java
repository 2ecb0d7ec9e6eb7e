package com.brivofen.gota.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivofen.gota.MarketFragment;
import com.brivofen.gota.TrendsFragment;

public class TradeMarketPagerAdapter extends FragmentPagerAdapter {

    public TradeMarketPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The trends page, then the market; getCount must grow with every case added to this switch.
     */
    @Override
    public Fragment getItem(int pos) {

        switch(pos) {

            case 0: return new TrendsFragment();
            case 1: return new MarketFragment();

        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
