/*
 * Sets up a full-screen list of purchases in which tapping a row starts that purchase, and keeps
 * the gold and black-coin counters in the header in step with ArmyManager.army. onCreate builds
 * the list once and clears the one-shot category. A tap goes through buy. Internal items are
 * charged on the spot and refresh the counters; every other category opens a tab of the shop
 * dialog. onResume refreshes the counters again, which picks up balances changed while another
 * screen or dialog was on top.
 */
package com.brivofen.gota;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.adapters.InAppItemsAdapter;
import com.brivofen.gota.dialogs.Shop2Dialog;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.FontsManager;
import com.brivofen.gota.storage.InAppManager;
import com.brivofen.gota.storage.MediaManager;
import com.brivofen.gota.vo.client.InAppPurchase;

import java.util.List;

/**
 * The shop as a screen: lists InAppManager's purchases, only the gold or the crystal ones when the
 * opening screen set ArmyManager.lastInAppCategory to "GOLD" or "DARK". Buying goes through
 * InAppManager (crystal-priced internal items) or the shop dialog's tab for the item (gold and
 * extras for crystals, crystal packs from the store).
 */
public class InAppActivity extends AppCompatActivity {

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_in_app);

        getSupportActionBar().hide();
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);

        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops whatever MediaManager is playing before the screen closes, so the sound
                // does not carry over to the screen beneath.
                MediaManager.getInstance().stop();
                InAppActivity.this.finish();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setTypeface(FontsManager.getMediumFont(this));

        // Starts from the full list. A recognised category replaces it with that category's items,
        // and any other value, null included, keeps the full list.
        List<InAppPurchase> inAppPurchases = InAppManager.initInAppPurchases();
        if ("GOLD".equals(ArmyManager.lastInAppCategory)) {
            inAppPurchases = InAppManager.getInAppsByCategory(InAppManager.CATEGORY_GOLD);
        } else if ("DARK".equals(ArmyManager.lastInAppCategory)) {
            inAppPurchases = InAppManager.getInAppsByCategory(InAppManager.CATEGORY_CRYSTALS);
        }
        // The category is for this opening only; the boost button sets none.
        ArmyManager.lastInAppCategory = null;

        ListView lvInApp = (ListView) findViewById(R.id.lvInApp);
        final InAppItemsAdapter adapter = new InAppItemsAdapter(this, inAppPurchases, null, null);
        lvInApp.setAdapter(adapter);
        lvInApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem(position) maps the tapped row back to the purchase the adapter holds at
                // that index.
                buy(adapter.getItem(position));
            }
        });

        updateBars();
    }

    /**
     * The category must not be null, since equals is called on it. CATEGORY_INTENAL is bought
     * here, GOLD and EXTRAS open their matching tabs, and every other category, crystal packs
     * included, falls through to the crystals tab.
     */
    private void buy(InAppPurchase inAppPurchase) {
        String category = inAppPurchase.getCategory();
        if (category.equals(InAppManager.CATEGORY_INTENAL)) {
            InAppManager.handleInternalPurchase(inAppPurchase, this, false, mFirebaseAnalytics);
            // Only this branch refreshes the counters at once, because the purchase is handled
            // without leaving the screen.
            updateBars();
        } else if (category.equals(InAppManager.CATEGORY_GOLD)) {
            Shop2Dialog.getInstance().show(this, Shop2Dialog.GOLD_POSITION, null);
        } else if (category.equals(InAppManager.CATEGORY_EXTRAS)) {
            Shop2Dialog.getInstance().show(this, Shop2Dialog.EXTRA_POSITION, null);
        } else {
            Shop2Dialog.getInstance().show(this, Shop2Dialog.CRYSTALS_POSITION, null);
        }
    }

    /**
     * Reads both balances from the shared army on every call: resources is the gold figure and
     * black coins the crystal figure.
     */
    private void updateBars() {
        TextView resourcesValue = (TextView) findViewById(R.id.resourcesValue);
        resourcesValue.setText(String.valueOf(ArmyManager.army.getResources()));
        TextView blackCoinsValue = (TextView) findViewById(R.id.blackCoinsValue);
        blackCoinsValue.setText(String.valueOf(ArmyManager.army.getBlackCoins()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after onCreate, so the first display is set twice; on later returns it
        // shows balances that were changed elsewhere.
        updateBars();
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.IN_APP);
    }
}
