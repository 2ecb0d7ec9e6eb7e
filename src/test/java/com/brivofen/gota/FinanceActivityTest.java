/*
 * Walks from the home base's production screen to the finance screen, skips its tutorial, and
 * checks the pager's three pages and that the country page shows once selected. It then checks
 * that the skip holds for the finance screen alone: a newly started defense screen still shows its
 * tutorial while a newly started finance screen does not.
 */
package com.brivofen.gota;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v4.view.ViewPager;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.adapters.FinanceInformationPagerAdapter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FinanceActivityTest extends JobTest {

    @Test
    public void productionsFinanceButtonShowsColonyClanAndCountryPages() {
        Activity home = homeBase("Bankers");
        tap(home, R.id.productionContainer);
        Activity production = start(nextStarted(home)).get();
        tap(production, R.id.showFinance);
        Activity finance = start(nextStarted(production)).get();
        tap(finance, R.id.skipTutorial);
        assertEquals(View.GONE, finance.findViewById(R.id.tutorialContainer).getVisibility());

        ViewPager pages = finance.findViewById(R.id.informationViewPager);
        FinanceInformationPagerAdapter adapter = (FinanceInformationPagerAdapter) pages.getAdapter();
        assertEquals(3, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof ColonyFragment);
        assertTrue(adapter.getItem(1) instanceof ClanFragment);
        assertTrue(adapter.getItem(2) instanceof CountryFragment);
        assertTrue(finance.findViewById(R.id.productionContainer).isShown());
        // Page 2 is the country page; the tick lets the pager settle so its country name is
        // visible.
        pages.setCurrentItem(2);
        tick();
        assertTrue(finance.findViewById(R.id.tvCountryName).isShown());

        Activity defense = start(new Intent(home, DefenseActivity.class)).get(); // its own tutorial is still to come
        assertEquals(View.VISIBLE, defense.findViewById(R.id.tutorialContainer).getVisibility());
        // A fresh finance screen keeps the earlier skip, so its tutorial stays hidden.
        assertEquals(View.GONE, start(new Intent(home, FinanceActivity.class)).get().findViewById(R.id.tutorialContainer).getVisibility());
    }
}
