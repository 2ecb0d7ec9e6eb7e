/*
 * Exercises the diplomacy screen's three tabs: the country tab with my country and its chief
 * commander, the wars tab where relationships held as WAR events are voted on, started, viewed and
 * donated to, and the country chat. Each test builds a home base, holds server records naming my
 * country code, then opens diplomacy and selects a tab, waiting for the page's view before reading
 * it. The server's held lists also serve as the record of what the app sent, so votes, new wars
 * and sent messages are read back from them by index.
 */
package com.brivofen.gota;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.MessagesManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

public class DiplomacyActivityTest extends JobTest {

    /**
     * Milliseconds in an hour, used to backdate a relationship's start.
     */
    private static final long HOUR = 3600000L;

    @Test
    public void theCountryTabShowsMyCountryAndItsChiefCommander() {
        DiplomacyActivity diplomacy = diplomacy(homeBase("Blue Lions"));
        View country = tab(diplomacy, 0, DiplomacyGeneralFragment.class);
        waitFor(() -> country.findViewById(R.id.infoContainer).getVisibility() == View.VISIBLE);

        // The header shows the country's name upper-cased, looked up from the army's country code.
        assertEquals(myCountry().toUpperCase(), text(country, R.id.countryName));
        assertEquals("Blue Lions", text(country, R.id.chiefCommanderValue));
    }

    @Test
    public void relationshipsAreVotedOnAndStarted() {
        Activity home = homeBase("Blue Lions");
        // An age of zero starts the relationship now, so its row offers a vote rather than a view.
        holdRelationship("FR", ArmyManager.army.getCountryCode(), 0);
        DiplomacyActivity diplomacy = diplomacy(home);
        ListView list = tab(diplomacy, 1, DiplomacyWarsFragment.class).findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);

        list.getAdapter().getView(0, null, list).findViewById(R.id.btnView).performClick(); // VOTE
        assertEquals("Which relationship Would you like to have with France?", text(ShadowDialog.getLatestDialog(), R.id.tvMessage));
        tapInDialog(R.id.btnCancel); // WAR
        // The vote is written onto the held event, hence the wait before reading its yesVotes.
        waitFor(() -> event(0).getAsJsonObject("eventVote") != null);
        assertEquals(1, event(0).getAsJsonObject("eventVote").get("yesVotes").getAsInt());

        // Read before starting a war, which must cost exactly 5 crystals.
        long crystals = ArmyManager.army.getBlackCoins();
        list.getRootView().findViewById(R.id.btnNewRelationship).performClick();
        tapInDialog(R.id.btnStartWar);
        // The started relationship is held as a second event, with my country as attacker.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(ArmyManager.army.getCountryCode(), event(1).getAsJsonObject("properties").get("attackerCountryCode").getAsString());
        assertEquals(crystals - 5, (long) ArmyManager.army.getBlackCoins());
    }

    @Test
    public void donationsScoreForMyCountryInTheWar() {
        Activity home = homeBase("Blue Lions");
        // Five hours into a day-long relationship (18,000,000 of 86,400,000 ms) puts it under way,
        // so its row offers a view and donations.
        holdRelationship(ArmyManager.army.getCountryCode(), "FR", 5 * HOUR);
        server.hold("news", "{title:'Spain won the war with Italy',subTitle:'',time:1}");
        DiplomacyActivity diplomacy = diplomacy(home);
        ListView list = tab(diplomacy, 1, DiplomacyWarsFragment.class).findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        long gold = ArmyManager.army.getResources(), crystals = ArmyManager.army.getBlackCoins();

        list.getAdapter().getView(0, null, list).findViewById(R.id.btnView).performClick(); // VIEW
        // The score label fills in after the dialog loads, starting from 0.
        waitFor(() -> "0".equals(text(ShadowDialog.getLatestDialog(), R.id.tvYourCountryScore)));
        tapInDialog(R.id.btnDonateGold);
        waitFor(() -> "100".equals(text(ShadowDialog.getLatestDialog(), R.id.tvYourCountryScore)));
        tapInDialog(R.id.btnDonateCrystals);
        // 10000 gold adds 100 points and 10 crystals add 1000 more, so 100 + 1000 shows as 1,100
        // with a grouping comma.
        waitFor(() -> "1,100".equals(text(ShadowDialog.getLatestDialog(), R.id.tvYourCountryScore)));
        assertEquals(gold - 10000, ArmyManager.army.getResources());
        assertEquals(crystals - 10, (long) ArmyManager.army.getBlackCoins());

        tapInDialog(R.id.btnShowGlobalNews);
        Activity log = start(nextStarted(diplomacy)).get();
        // The war log opens on page 1, whose list holds the single held news item.
        assertEquals(1, ((ViewPager) log.findViewById(R.id.pager)).getCurrentItem());
        ListView news = page(log, WarlogGlobalNewsFragment.class).findViewById(R.id.warLogListView);
        waitFor(() -> news.getAdapter() != null);
        assertEquals(1, news.getAdapter().getCount());
    }

    @Test
    public void theCountryChatSendsAndLeadsToAPrivateChat() {
        Activity home = homeBase("Blue Lions");
        String country = ArmyManager.army.getCountryCode();
        // A country message from another army, addressed by code to my country, so it is first in
        // the chat list.
        server.hold("messages", "{id:'m1',from:'Red Wolves',fromId:'e1',to:'" + country + "',toId:'" + country
                + "',message:'Join our war!',date:1,messageType:'COUNTRY'}");
        DiplomacyActivity diplomacy = diplomacy(home);
        View chat = tab(diplomacy, 2, DiplomacyMessagesFragment.class);
        ListView messages = chat.findViewById(R.id.messagesList);
        waitFor(() -> messages.getAdapter() != null);

        ((EditText) chat.findViewById(R.id.etMessageBody)).setText("We are with you");
        chat.findViewById(R.id.btnSend).performClick();
        waitFor(() -> messages.getAdapter().getCount() == 2);
        // Index 1 is the message just sent, after the held one at index 0; its three fields are
        // joined to check them in one assert.
        JsonObject sent = server.held("messages").get(1).getAsJsonObject();
        assertEquals(country + " COUNTRY We are with you", sent.get("toId").getAsString() + " "
                + sent.get("messageType").getAsString() + " " + sent.get("message").getAsString());

        tapRow(messages, 0); // Red Wolves' message
        tapInDialog(R.id.btnOk);
        // Replying privately opens the chat room on page 3, with the recipient set to the sender's
        // id e1.
        Activity room = start(nextStarted(diplomacy)).get();
        assertEquals(3, ((ViewPager) room.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("e1", MessagesManager.toId);
    }

    /**
     * Opens diplomacy from the home base and waits until all three tabs exist, since the tests
     * select tabs 0 to 2.
     */
    private static DiplomacyActivity diplomacy(Activity home) {
        tap(home, R.id.layout_diplomacy);
        DiplomacyActivity diplomacy = (DiplomacyActivity) start(nextStarted(home)).get();
        waitFor(() -> ((TabLayout) diplomacy.findViewById(R.id.tab_layout)).getTabCount() == 3);
        return diplomacy;
    }

    /** Taps the tab and gives the view of the page it shows. */
    private static View tab(DiplomacyActivity diplomacy, int tab, Class<?> type) {
        ((TabLayout) diplomacy.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        // Selecting a tab does not put the page's view in place at once, so page() is asked only
        // once a fragment of that type has one.
        waitFor(() -> diplomacy.getSupportFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.getView() != null));
        return page(diplomacy, type);
    }

    /** A relationship (WAR event) of a day, as the attacker's app adds it, started the given time ago. */
    private static void holdRelationship(String attacker, String enemy, long age) {
        // The id takes the count of held events, so the first is ev0 and the next ev1; startTime
        // is now less the age, and the duration is one day in milliseconds.
        server.hold("events", "{id:'ev" + server.held("events").size() + "',eventType:'WAR',eventStatus:'SCHEDULED',startTime:"
                + (System.currentTimeMillis() - age) + ",duration:86400000,properties:{attackerCountryCode:'" + attacker
                + "',enemyCountryCode:'" + enemy + "',initiatorId:'e1'}}");
    }

    /**
     * Reads a held event by its place in the list, including fields the app wrote onto it, such as
     * the vote.
     */
    private static JsonObject event(int index) {
        return server.held("events").get(index).getAsJsonObject();
    }

    private static String myCountry() {
        return CountriesManager.getCountryByCode(ArmyManager.army.getCountryCode()).getName();
    }

    /**
     * Takes either a View or a Dialog, which share no type declaring findViewById; any other
     * holder fails the cast.
     */
    private static String text(Object holder, int id) {
        View view = holder instanceof View ? ((View) holder).findViewById(id) : ((android.app.Dialog) holder).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
