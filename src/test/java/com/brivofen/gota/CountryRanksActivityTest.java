/*
 * Drives the country ranks screen from the home base: armies held on the test server give each
 * country its worth, the medals button starts the screen, and the tests read its list, its
 * own-rank field and the info dialog a row opens. CountriesManager.countryItems is static, so
 * fetched ranks would carry from one test to the next unless cleared first. The second test checks
 * that DirtyManager.updateAll makes a reopened screen ask the server again rather than reuse the
 * ranks already held.
 */
package com.brivofen.gota;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.DirtyManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;

public class CountryRanksActivityTest extends JobTest {

    @Before
    public void noRanksAtHand() { // the ranks a test fetched would show in the next one
        CountriesManager.countryItems = null;
    }

    @Test
    public void medalsListsRankedCountriesWithMineAndTheTargetAndOpensACountrysInfo() {
        server.hold("armies", "{id:'r1',name:'Red Wolves',countryCode:'FR',worth:900,accessToken:'t1'}");
        server.hold("armies", "{id:'r2',name:'Grey Owls',countryCode:'DE',worth:0,accessToken:'t2'}");
        HomeBaseActivity home = homeBase("Blue Lions");
        // Held only after homeBase, since my country code exists only once the army is made; its
        // worth of 300 puts my country behind FR's 900, which the rank of 2 below expects.
        server.hold("armies", "{id:'u1',name:'Allies',countryCode:'" + ArmyManager.army.getCountryCode() + "',worth:300,accessToken:'t3'}");
        // Taps the first row of the ranks page and confirms, which the row label below expects to
        // make FR the target.
        tapRow(ranksPage(home), 0);
        tapInDialog(R.id.btnOk);
        tap(home, R.id.layout_medals);
        Activity ranks = start(nextStarted(home)).get();
        ListView list = ranks.findViewById(R.id.ranksListView);
        waitFor(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2", ((TextView) ranks.findViewById(R.id.rankValue)).getText().toString());
        assertEquals("FR (target)", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.nameValue)).getText().toString());
        // The row opens an info dialog whose lines fill in after loading, hence the wait on its
        // container.
        tapRow(list, 0);
        Dialog info = ShadowAlertDialog.getLatestAlertDialog();
        waitFor(() -> info.findViewById(R.id.informationContainer).getVisibility() == View.VISIBLE);
        assertEquals("Red Wolves", ((TextView) info.findViewById(R.id.line1Value)).getText().toString());

        // The link on the first info line starts a chat room whose private messages page is
        // addressed to that army's name.
        info.findViewById(R.id.line1link).performClick();
        Intent chat = nextStarted(ranks);
        assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        Activity room = start(chat).get();
        assertEquals("Red Wolves", ((TextView) page(room, PrivateMessagesFragment.class).findViewById(R.id.tvTo)).getText().toString());
    }

    @Test
    public void aRefreshAsksTheServerAgainThoughRanksAreAtHand() {
        server.hold("armies", "{id:'r1',name:'Red Wolves',countryCode:'FR',worth:900,accessToken:'t1'}");
        HomeBaseActivity home = homeBase("Blue Lions");
        ListView first = medals(home);
        waitFor(() -> first.getAdapter() != null);
        int shown = first.getAdapter().getCount();

        // A new country worth 500 is held after the first fetch, so the count can rise by one only
        // if the second opening fetches again.
        server.hold("armies", "{id:'r2',name:'Grey Owls',countryCode:'IT',worth:500,accessToken:'t2'}");
        DirtyManager.updateAll();
        ListView again = medals(home);

        waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == shown + 1);
    }

    /**
     * Taps the medals button and starts the screen it asked for; the returned list's adapter may
     * still be unset, so callers wait on it.
     */
    private static ListView medals(HomeBaseActivity home) {
        tap(home, R.id.layout_medals);
        return start(nextStarted(home)).get().findViewById(R.id.ranksListView);
    }
}
