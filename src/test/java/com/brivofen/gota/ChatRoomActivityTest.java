/*
 * Robolectric tests of the chat room and of the routes into it. The room helper opens the chat
 * activity on a given pager tab. channel and page then find a tab's fragment view, send fills in
 * and sends the message field, and lastMessage waits until the test server holds the expected
 * number of messages. Message records are seeded with server.hold in lenient JSON with unquoted
 * keys and single quotes. The market test reaches the private tab from a trade offer's owner link.
 */
package com.brivofen.gota;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.storage.ArmyManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatRoomActivityTest extends JobTest {

    private static Activity room(HomeBaseActivity home, int tab) {
        Activity room = start(new Intent(home, ChatRoomActivity.class)).get();
        ((ViewPager) room.findViewById(R.id.pager)).setCurrentItem(tab);
        // Idling the main looper lets the pager create the tab's fragment and its views before
        // they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return room;
    }

    /** The group channel's page. */
    private static View channel(Activity room, String toId) {
        // The group page is the fragment whose TO_ID argument matches. If none matches,
        // findFirst().get() throws.
        return ((FragmentActivity) room).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments() != null && toId.equals(f.getArguments().getString(GroupMessagesFragment.TO_ID))).findFirst().get().getView();
    }

    private static JsonObject lastMessage(int count) {
        // Waits for exactly count messages and returns the last of them, the newest one sent.
        waitFor(() -> server.held("messages").size() == count);
        return server.held("messages").get(count - 1).getAsJsonObject();
    }

    private static void send(View page, String body) {
        ((EditText) page.findViewById(R.id.etMessageBody)).setText(body);
        page.findViewById(R.id.btnSend).performClick();
    }

    private static String to(View page) {
        return ((TextView) page.findViewById(R.id.tvTo)).getText().toString();
    }

    @Test
    public void generalChannelShowsItsMessagesAndPostsMineButNotAnEmptyOne() {
        server.hold("messages", "{id:'m1',from:'Red Wolves',fromId:'r1',to:'GENERAL',toId:'GENERAL',message:'Hello all',date:1,messageType:'GROUP'}");
        View general = channel(room(homeBase("Blue Lions"), 2), "GENERAL");
        ListView list = general.findViewById(R.id.messagesList);
        waitFor(() -> list.getAdapter() != null);
        // The adapter's first row is built directly to read the seeded message's body.
        assertEquals("Hello all", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvbody)).getText().toString());

        send(general, "");
        // An empty body shows a toast and sends nothing. The next wait expects 2 messages, the
        // seeded one and "Hi there", not 3.
        assertEquals("Message is empty", ShadowToast.getTextOfLatestToast());
        send(general, "Hi there");
        JsonObject mine = lastMessage(2);
        assertEquals(ArmyManager.army.getId(), mine.get("fromId").getAsString());
        assertEquals("GENERAL", mine.get("toId").getAsString());
        assertEquals("GROUP", mine.get("messageType").getAsString());
        assertEquals("Hi there", mine.get("message").getAsString());
    }

    @Test
    public void privateTabRepliesToAMessageAndSendsToAnArmyPickedInRanks() {
        server.hold("armies", "{id:'r1',name:'Red Wolves',countryCode:'FR',worth:900,accessToken:'t1'}");
        server.hold("armies", "{id:'r2',name:'Grey Owls',countryCode:'DE',worth:0,accessToken:'t2'}");
        HomeBaseActivity home = homeBase("Blue Lions");
        // Seeded after the home base exists, because the message is addressed to this army's id.
        server.hold("messages", "{id:'m1',from:'Red Wolves',fromId:'r1',to:'Blue Lions',toId:'" + ArmyManager.army.getId()
                + "',message:'Truce?',date:1,messageType:'PRIVATE'}");
        Activity room = room(home, 3);
        View inbox = page(room, PrivateMessagesFragment.class);
        ListView list = inbox.findViewById(R.id.messagesList);
        waitFor(() -> list.getAdapter() != null);

        // Choosing reply on the message's dialog makes its sender the recipient of the next
        // message.
        tapRow(list, 0);
        tapInDialog(R.id.btnOk);
        assertEquals("Red Wolves", to(inbox));
        send(inbox, "Never");
        // The reply is the second message held, addressed to r1.
        assertEquals("r1", lastMessage(2).get("toId").getAsString());

        inbox.findViewById(R.id.newMessageContainer).performClick();
        // New message opens the ranks list, from which the recipient is picked.
        Activity ranks = start(nextStarted(room)).get();
        assertEquals(RanksActivity.class, ranks.getClass());
        ListView armies = ranks.findViewById(R.id.ranksListView);
        waitFor(() -> armies.getAdapter() != null);
        tapRow(armies, 1);
        // Cancel on the army's dialog still sets it as the recipient and closes ranks, as the
        // assertions after this show.
        tapInDialog(R.id.btnCancel);
        assertTrue(ranks.isFinishing());
        // One second of looper time lets the ranks result reach the inbox page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Grey Owls", to(inbox));
        send(inbox, "Join us");
        JsonObject sent = lastMessage(3);
        assertEquals("r2", sent.get("toId").getAsString());
        assertEquals("PRIVATE", sent.get("messageType").getAsString());
    }

    @Test
    public void marketOfferOwnerLinkOpensThePrivateTabToTheOwner() {
        server.hold("market_items", "{id:'o1',status:'IN_PROGRESS',date:1,initiator:{id:'r1',name:'Red Wolves',countryCode:'FR'},"
                + "givesAmount:20,givestUnit:'Iron',needsAmount:300,needsUnit:'GOLD'}");
        HomeBaseActivity home = homeBase("Blue Lions");
        // The army's level is set to 7 before the trade market is opened.
        ArmyManager.army.setLevel(7);
        Activity trade = start(new Intent(home, TradeMarketActivity.class)).get();
        ((ViewPager) trade.findViewById(R.id.tabsViewPager)).setCurrentItem(1);
        ListView offers = trade.findViewById(R.id.itemsView);
        waitFor(() -> offers.getAdapter() != null);
        // The first offer's dialog has a link on its owner line.
        tapRow(offers, 0);

        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.line1link).performClick();
        Activity room = start(nextStarted(trade)).get();
        // The link opens the chat room on tab 3, the private tab, addressed to the offer's owner.
        assertEquals(3, ((ViewPager) room.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("Red Wolves", to(page(room, PrivateMessagesFragment.class)));
    }
}
