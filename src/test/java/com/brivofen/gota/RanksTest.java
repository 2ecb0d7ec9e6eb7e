/*
 * Checks the ranks page against two armies held by the test server and the home base "Blue Lions".
 * The list must show one row per held army, while the home army sits third in
 * ArmyManager.armyItems with rank 3. Tapping a row and confirming stores that army as on target.
 * Tapping a row and cancelling opens the chat room on its private-messages page, addressed to that
 * army.
 */
package com.brivofen.gota;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.OnTargetManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class RanksTest extends JobTest {

    @Test
    public void ranksPageListsArmiesAroundMeAndPutsOneOnTargetOrMessagesIt() {
        server.hold("armies", "{id:'r1',name:'Red Wolves',countryCode:'FR',worth:900,accessToken:'t1'}");
        server.hold("armies", "{id:'r2',name:'Grey Owls',countryCode:'DE',worth:0,accessToken:'t2'}");
        HomeBaseActivity home = homeBase("Blue Lions");
        ListView list = ranksPage(home);

        // The adapter count must match what the server holds, two rows here, so the list is built
        // from the server's answer.
        assertEquals(server.held("armies").size(), list.getAdapter().getCount());
        assertEquals("Blue Lions", ArmyManager.armyItems.get(2).getName());
        assertEquals(3, ArmyManager.armyItems.get(2).getRank());
        tapRow(list, 0);
        tapInDialog(R.id.btnOk);
        // The cached list is dropped so the next call has to load it from what was saved on the
        // device, not from memory.
        OnTargetManager.armyItems = null;
        assertEquals("r1", OnTargetManager.loadFromLocal(RuntimeEnvironment.getApplication()).get(0).getId());

        // Cancel in the row dialog is the messaging choice: it must start ChatRoomActivity rather
        // than change the target list.
        tapRow(list, 1);
        tapInDialog(R.id.btnCancel);
        Intent chat = nextStarted(home);
        assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        Activity room = start(chat).get();
        // Page 3 of the chat pager is where PrivateMessagesFragment sits, and the next assert
        // reads its recipient field.
        assertEquals(3, ((ViewPager) room.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("Grey Owls", ((TextView) page(room, PrivateMessagesFragment.class).findViewById(R.id.tvTo)).getText().toString());
    }
}
