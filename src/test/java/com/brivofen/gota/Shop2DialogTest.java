/*
 * Tests the shop dialog opened from the home base's third information page. With no paid store
 * answer, the crystals tab lists nothing, gold can still be bought for crystals, and the extra
 * item is refused for too few crystals. A purchase delivered through InAppManager's listener
 * credits 20 crystals, and those pay for the ads removal. Balances are checked on the saved army
 * so each purchase is shown to be stored.
 */
package com.brivofen.gota;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.dialogs.Shop2Dialog;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.InAppManager;
import com.brivofen.gota.storage.TutorialManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class Shop2DialogTest extends JobTest {

    @Test
    public void goldIsBoughtWithCrystalsAndSavedWhileTheUnpaidStoreSellsNothing() {
        HomeBaseActivity home = homeBase("Traders");
        long crystals = ArmyManager.army.getBlackCoins(), gold = ArmyManager.army.getResources();
        Dialog shop = openShop(home);
        // The crystals tab starts empty, because no store products are known in this test.
        assertEquals(0, ((ViewGroup) shop.findViewById(R.id.crystalsItemsContainer)).getChildCount());

        buy(shop, Shop2Dialog.GOLD_POSITION, R.id.goldItemsContainer);
        // The first gold item costs 7 crystals and gives 10000 gold, checked on what was saved.
        assertEquals(crystals - 7, ArmyManager.loadArmyFromLocal(home).getBlackCoins());
        assertEquals(gold + 10000, ArmyManager.loadArmyFromLocal(home).getResources());

        buy(shop, Shop2Dialog.EXTRA_POSITION, R.id.extraItemsContainer);
        assertEquals("Not enough crystals", ShadowToast.getTextOfLatestToast());
        // The refused buy must not touch the crystals left after the gold purchase.
        assertEquals(crystals - 7, ArmyManager.army.getBlackCoins());
    }

    @Test
    public void crystalsPaidAtTheStoreBuyTheAdsRemovalAndBothAreSaved() throws Exception {
        HomeBaseActivity home = homeBase("Quiet");
        long crystals = ArmyManager.army.getBlackCoins();
        // the store answers paid here: a promotion's pack of 20 crystals
        InAppManager.purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(0), Collections.singletonList(
                new Purchase("{\"productId\":\"crystals_20\",\"purchaseToken\":\"t\",\"purchaseState\":1}", "")));
        // The credit arrives asynchronously, so the test waits for the balance to change before
        // checking the saved value.
        waitFor(() -> ArmyManager.army.getBlackCoins() != crystals);
        assertEquals(crystals + 20, ArmyManager.loadArmyFromLocal(home).getBlackCoins());

        // With 20 more crystals the first extra item can now be bought; it costs 15 crystals and
        // sets the ads-removed flag.
        buy(openShop(home), Shop2Dialog.EXTRA_POSITION, R.id.extraItemsContainer);
        assertTrue(TutorialManager.getTutorialValue("REMOVE_ADS_BOUGHT"));
        assertEquals(crystals + 20 - 15, ArmyManager.loadArmyFromLocal(home).getBlackCoins());
    }

    private static Dialog openShop(HomeBaseActivity home) {
        // A ViewPager's FragmentPagerAdapter tags its fragments "android:switcher:<pager
        // id>:<position>", so this finds the page at position 2.
        home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.informationViewPager + ":2")
                .getView().findViewById(R.id.flShop).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Buys the first item of a tab and confirms. */
    private static void buy(Dialog shop, int tab, int items) {
        ((TabLayout) shop.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        ((ViewGroup) shop.findViewById(items)).getChildAt(0).findViewById(R.id.btnBuy).performClick();
        // Each purchase asks for confirmation, so OK is tapped in the dialog that opens.
        tapInDialog(R.id.btnOk);
    }
}
