/*
 * Tests the trade center: the trends page for Timber and the market page, where offers are listed,
 * taken, added, cancelled and cleared once completed. offer() holds market items on the test
 * server, and held() reads them back by id, so server-side status changes can be awaited after
 * each tap. market() raises the army to level 7 and swipes to page 1, then waits for the list
 * adapter because offers load asynchronously. Balances are checked in memory and on the saved
 * army, and a failed trade must change neither.
 */
package com.brivofen.gota;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.storage.ArmyManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TradeMarketActivityTest extends JobTest {

    /**
     * One day in milliseconds, used to date prices and offers relative to now.
     */
    private static final long DAY = 86400000L;

    /** The trade center, opened by HomeBase's trade button. */
    private static Activity trade(Activity home) {
        tap(home, R.id.layout_trade);
        return start(nextStarted(home)).get();
    }

    /** The army, at level 7, opens the trade center and swipes to the market. */
    private static Activity market(Activity home) {
        // Level 7 is set before the trade center opens, so the market page can be used in these
        // tests.
        ArmyManager.army.setLevel(7);
        Activity trade = trade(home);
        ((ViewPager) trade.findViewById(R.id.tabsViewPager)).setCurrentItem(1);
        // The adapter is only set once offers have loaded.
        waitFor(() -> list(trade).getAdapter() != null);
        return trade;
    }

    private static ListView list(Activity trade) {
        return trade.findViewById(R.id.itemsView);
    }

    /**
     * Builds a market item as JSON; the key "givestUnit" is written as the server and screen read
     * it.
     */
    private static void offer(String id, String status, String initiatorId, long date, long gives, String givesUnit, long needs, String needsUnit) {
        server.hold("market_items", "{id:'" + id + "',status:'" + status + "',date:" + date + ",initiator:{id:'" + initiatorId
                + "',name:'Army " + initiatorId + "',countryCode:'FR'},givesAmount:" + gives + ",givestUnit:'" + givesUnit
                + "',needsAmount:" + needs + ",needsUnit:'" + needsUnit + "'}");
    }

    /**
     * Looks up an offer by id among the items the server holds now, and fails the test with that
     * id when it is absent.
     */
    private static JsonObject held(String id) {
        for (int i = 0; i < server.held("market_items").size(); i++) {
            JsonObject item = server.held("market_items").get(i).getAsJsonObject();
            if (item.get("id").getAsString().equals(id)) {
                return item;
            }
        }
        // The id in the error shows which offer was expected but is no longer held.
        throw new AssertionError(id);
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void trendsPageShowsTheWeeksWorthOfTheResource() {
        long now = System.currentTimeMillis();
        // The 9.0 price is nine days old and falls outside the week; the other three are one to
        // three days old.
        server.hold("natural_resources", "{name:'TIMBER',date:" + (now - 9 * DAY) + ",value:9.0}");
        server.hold("natural_resources", "{name:'TIMBER',date:" + (now - 3 * DAY) + ",value:2.0}");
        server.hold("natural_resources", "{name:'TIMBER',date:" + (now - 2 * DAY) + ",value:5.0}");
        server.hold("natural_resources", "{name:'TIMBER',date:" + (now - DAY) + ",value:3.0}");
        Activity trade = trade(homeBase("Foresters"));

        TextView current = trade.findViewById(R.id.tvCurrentValue);
        waitFor(() -> current.getText().length() > 0);
        // Current is the newest price in the week (3.0), maximum 5.0 and minimum 2.0; the older
        // 9.0 counts for neither.
        assertEquals("3.0", current.getText().toString());
        assertEquals("5.0", ((TextView) trade.findViewById(R.id.tvMaxValue)).getText().toString());
        assertEquals("2.0", ((TextView) trade.findViewById(R.id.tvMinValue)).getText().toString());
    }

    @Test
    public void marketListsOpenOffersAndATapTakesTheOneShown() {
        long now = System.currentTimeMillis();
        offer("10", "IN_PROGRESS", "7", now - DAY, 20, "Iron", 300, "GOLD");
        // A completed offer from another army must not be listed, so only offer 10 shows.
        offer("11", "COMPLETED", "8", now, 5, "Oil", 100, "GOLD");
        Activity trade = market(homeBase("Traders"));
        assertEquals(1, list(trade).getAdapter().getCount());
        long gold = ArmyManager.army.getResources();

        list(trade).performItemClick(null, 0, 0);
        dialog().findViewById(R.id.btnOk).performClick();
        // Completion is confirmed on the server before balances are checked, because the trade
        // finishes asynchronously.
        waitFor(() -> "COMPLETED".equals(held("10").get("status").getAsString()));

        // Taking offer 10 pays its 300 gold and receives its 20 Iron.
        assertEquals(gold - 300, ArmyManager.army.getResources());
        assertEquals(20, ArmyManager.getNaturalResourceByName("Iron").getAmount(), 0);
        assertEquals(gold - 300, ArmyManager.loadArmyFromLocal(trade).getResources());
        // The untouched offer 11 keeps its status.
        assertEquals("COMPLETED", held("11").get("status").getAsString());
    }

    @Test
    public void anOfferFromACountryTheGameDoesNotKnowShowsItsAmountsAndCanBeTaken() {
        server.hold("market_items", "{id:'40',status:'IN_PROGRESS',date:" + System.currentTimeMillis()
                + ",initiator:{id:'9',name:'Army 9',countryCode:'XX'},givesAmount:20,givestUnit:'Iron',needsAmount:300,needsUnit:'GOLD'}");
        Activity trade = market(homeBase("Traders"));
        long gold = ArmyManager.army.getResources();
        // The row view is built straight from the adapter so its fields can be read without a
        // layout pass.
        View row = list(trade).getAdapter().getView(0, null, list(trade));
        assertEquals("300", ((TextView) row.findViewById(R.id.tvNeedsUnitAmount)).getText().toString());

        list(trade).performItemClick(null, 0, 0);
        dialog().findViewById(R.id.btnOk).performClick();
        waitFor(() -> "COMPLETED".equals(held("40").get("status").getAsString()));

        assertEquals(gold - 300, ArmyManager.army.getResources());
    }

    @Test
    public void aTradeTheServerCannotCompleteLeavesTheBalancesAsTheyWere() {
        offer("50", "IN_PROGRESS", "7", System.currentTimeMillis(), 20, "Iron", 300, "GOLD");
        Activity trade = market(homeBase("Traders"));
        long gold = ArmyManager.army.getResources();
        // Clearing the server removes the offer, so completing it fails after the tap.
        server.clear(); // the offer is gone from the market

        list(trade).performItemClick(null, 0, 0);
        dialog().findViewById(R.id.btnOk).performClick();
        waitFor(() -> ShadowToast.showedToast("Error completing trade."));

        assertEquals(gold, ArmyManager.army.getResources());
        // Neither side of the failed trade is applied: gold is unchanged and no Iron is received.
        assertEquals(0, ArmyManager.getNaturalResourceByName("Iron").getAmount(), 0);
        assertEquals(gold, ArmyManager.loadArmyFromLocal(trade).getResources());
    }

    @Test
    public void addsAnOfferToTheMarket() {
        Activity trade = market(homeBase("Traders"));
        trade.findViewById(R.id.addItemContainer).performClick();
        AlertDialog add = dialog();
        ((Spinner) add.findViewById(R.id.giveOptionsSpinner)).setSelection(5);
        ((NumberPicker) add.findViewById(R.id.giveNumberPicker)).setValue(500);
        ((Spinner) add.findViewById(R.id.needsOptionsSpinner)).setSelection(1);
        ((NumberPicker) add.findViewById(R.id.needsNumberPicker)).setValue(10);
        // Idling the main looper delivers the spinner selections before OK reads them.
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.btnOk).performClick();
        // The new offer is held on the server and then shown, so the list count reaching 1 marks
        // the end of the add.
        waitFor(() -> list(trade).getAdapter().getCount() == 1);

        JsonObject item = server.held("market_items").get(0).getAsJsonObject();
        assertEquals(ArmyManager.army.getId(), item.getAsJsonObject("initiator").get("id").getAsString());
        assertEquals("GOLD", item.get("givestUnit").getAsString());
        assertEquals(500, item.get("givesAmount").getAsLong());
        assertEquals("Iron", item.get("needsUnit").getAsString());
        assertEquals(10, item.get("needsAmount").getAsLong());
    }

    @Test
    public void offeringMoreGoldThanTheArmyHoldsIsRefused() {
        Activity trade = market(homeBase("Traders"));
        // The army now has 100 gold, less than the 500 it tries to offer.
        ArmyManager.army.setResources(100);
        trade.findViewById(R.id.addItemContainer).performClick();
        AlertDialog add = dialog();
        ((Spinner) add.findViewById(R.id.giveOptionsSpinner)).setSelection(5);
        ((NumberPicker) add.findViewById(R.id.giveNumberPicker)).setValue(500);
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.btnOk).performClick();

        // A refused offer never reaches the server, and the gold-bar dialog opens in its place.
        assertEquals(0, server.held("market_items").size());
        assertTrue(dialog().findViewById(R.id.btnFillGoldBar) != null);
    }

    @Test
    public void cancelsTheArmysOwnOffer() {
        Activity home = homeBase("Sellers");
        // The offer's initiator is the army itself, so tapping it opens the dialog for the army's
        // own offer.
        offer("20", "IN_PROGRESS", ArmyManager.army.getId(), System.currentTimeMillis(), 10, "Oil", 200, "GOLD");
        Activity trade = market(home);

        list(trade).performItemClick(null, 0, 0);
        // Cancel withdraws the offer: it is marked CANCELED on the server and leaves the list.
        dialog().findViewById(R.id.btnCancel).performClick();
        waitFor(() -> list(trade).getAdapter().getCount() == 0);

        assertEquals("CANCELED", held("20").get("status").getAsString());
    }

    @Test
    public void showsTheArmysCompletedTradeOnce() {
        Activity home = homeBase("Sellers");
        // A completed offer of the army's own is reported when the market opens.
        offer("30", "COMPLETED", ArmyManager.army.getId(), System.currentTimeMillis(), 10, "Oil", 200, "GOLD");
        market(home);
        // The server status moves to DELETED once it has been shown, so the report is not shown
        // again.
        waitFor(() -> "DELETED".equals(held("30").get("status").getAsString()));

        View completed = dialog().findViewById(R.id.completedIv);
        assertEquals(View.VISIBLE, completed.getVisibility());
        // The completed dialog shows the 200 gold the offer asked for.
        assertEquals("200", ((TextView) dialog().findViewById(R.id.line3Value)).getText().toString());
    }
}
