/*
 * Shows a shop dialog with three tabs, Crystals, Gold and Extra, each backed by a container that
 * show fills from InAppManager by category. Crystal packs are real-money items priced by Play
 * Billing SkuDetails and bought through launchBillingFlow. Gold and Extras items are paid from the
 * army's black-coin balance, labelled crystals to the player, after a Yes/No confirmation. One
 * shared instance holds the activity, inflated view and analytics handle, which show overwrites
 * and the click listeners read when tapped. Selecting a tab only toggles which container is
 * visible.
 */
package com.brivofen.gota.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.InAppManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.vo.client.InAppPurchase;

import java.util.List;

public class Shop2Dialog {

    /**
     * Tab positions must match the order in which initTabs adds the tabs (Crystals 0, Gold 1,
     * Extra 2), because showView compares the selected position against these values.
     */
    public static int GOLD_POSITION = 1;
    public static int CRYSTALS_POSITION = 0;
    public static int EXTRA_POSITION = 2;

    private View view;
    private AlertDialog dialog;
    private Activity activity;
    /**
     * Shared instance from getInstance; each show call replaces the activity, view and dialog
     * fields it holds.
     */
    private static Shop2Dialog shop2Dialog;
    private TabLayout tabLayout;
    private InAppPurchase selectedInAppPurchase;
    private GeneralDialogCallBack generalDialogCallBack;
    private FirebaseAnalytics mFirebaseAnalytics;

    public static Shop2Dialog getInstance() {
        if (shop2Dialog == null) {
            shop2Dialog = new Shop2Dialog();
        }
        return shop2Dialog;
    }

    private Shop2Dialog() {
    }

    public void show(Activity activity, int startIndex, GeneralDialogCallBack generalDialogCallBack) {
        // Kept in a field because the billing click handler logs checkout events with it at tap
        // time.
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(activity);
        this.activity = activity;
        this.generalDialogCallBack = generalDialogCallBack;
        view = LayoutInflater.from(activity).inflate(R.layout.dialog_shop2, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setView(view);
        dialog = dialogBuilder.create();
        // The view must be inflated before initUI and initTabs, since both look up their
        // containers inside it.
        initUI();
        initTabs(startIndex);

        // Uses the full-size preset with no close callback, so the close button only cancels the
        // dialog.
        DialogsUtils.setCommonDialogBehaviour(dialog, view, null);
        dialog.show();
    }

    private void initTabs(int startIndex) {
        tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Crystals"));
        tabLayout.addTab(tabLayout.newTab().setText("Gold"));
        tabLayout.addTab(tabLayout.newTab().setText("Extra"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Only selection is handled; unselect and reselect do nothing, which is why initTabs also
        // calls showView itself.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showView(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // startIndex must be 0, 1 or 2; any other value makes getTabAt return null and select
        // throw.
        TabLayout.Tab tab = tabLayout.getTabAt(startIndex);
        tab.select();
        // Called directly because the first added tab is already selected, so selecting tab 0
        // again only fires onTabReselected and would leave every container hidden.
        showView(startIndex);
    }

    private void showView(int position) {
        LinearLayout crystalsContainer = view.findViewById(R.id.crystalsContainer);
        LinearLayout goldContainer = view.findViewById(R.id.goldContainer);
        LinearLayout extraContainer = view.findViewById(R.id.extraContainer);

        // All three are hidden first so exactly one ends up visible; a position that matches no
        // constant leaves all of them hidden.
        crystalsContainer.setVisibility(View.GONE);
        goldContainer.setVisibility(View.GONE);
        extraContainer.setVisibility(View.GONE);

        if (position == CRYSTALS_POSITION) {
            crystalsContainer.setVisibility(View.VISIBLE);
        } else if (position == GOLD_POSITION) {
            goldContainer.setVisibility(View.VISIBLE);
        } else if (position == EXTRA_POSITION) {
            extraContainer.setVisibility(View.VISIBLE);
        }
    }

    private void initUI() {
        // Fills all three containers up front, so switching tabs needs no further loading.
        initCrystals();
        initGold();
        initExtra();
    }

    private void initCrystals() {
        populatePurchasableItems(InAppManager.getInAppsByCategory("Crystals"), R.id.crystalsItemsContainer);
    }

    private void initExtra() {
        populateInternalItems(InAppManager.getInAppsByCategory("Extras"), R.id.extraItemsContainer);
    }

    private void initGold() {
        populateInternalItems(InAppManager.getInAppsByCategory("Gold"), R.id.goldItemsContainer);
    }

    private void populatePurchasableItems(List<InAppPurchase> categoryInAppPurchases, int id) {
        LinearLayout containerLl = view.findViewById(id);

        for (InAppPurchase inAppPurchase : categoryInAppPurchases) {
            // Each row is inflated with a null parent and attached by addView only if it is kept.
            View scienceContentView = activity.getLayoutInflater().inflate(R.layout.dialog_inapp_purchasable_item_content, null);
            TextView nameTv = scienceContentView.findViewById(R.id.name);
            LinearLayout crystalsContainer = scienceContentView.findViewById(R.id.crystalsContainer);
            TextView crystalsTv = scienceContentView.findViewById(R.id.tvCrystals);
            ImageView crystalsImage = scienceContentView.findViewById(R.id.ivCrystals);
            FrameLayout ribbonFl = scienceContentView.findViewById(R.id.ribonFl);
            Button btnPrice = scienceContentView.findViewById(R.id.btnBuy);
            // The purchase is stored in the button tag so the shared click handler knows which
            // item was tapped.
            btnPrice.setTag(inAppPurchase);
            nameTv.setText(String.valueOf(inAppPurchase.getName()));
            crystalsTv.setText(DateUtils.getCommaSeperatedNumber(inAppPurchase.getAmount()));

            // Only items with queried SkuDetails are shown; an item without details is inflated
            // but never added, so it does not appear in the shop.
            SkuDetails skuDetails = InAppManager.getSkuById(inAppPurchase.getId());

            if (skuDetails != null) {
                // The price text comes from the store's formatted price rather than from the local
                // cost field.
                btnPrice.setText(skuDetails.getPrice());

                // Sale type NONE hides the ribbon; any other type shows it and lets
                // InAppManager.setRibbon fill it.
                if (inAppPurchase.getInAppSaleType() == InAppManager.InAppSaleType.NONE) {
                    ribbonFl.setVisibility(View.GONE);
                } else {
                    ribbonFl.setVisibility(View.VISIBLE);
                    InAppManager.setRibbon(inAppPurchase, ribbonFl);
                }

                // The pack image is resolved from the purchase id through ImageUtils.
                int crystalImageResource = ImageUtils.getImageByName(inAppPurchase.getId());
                crystalsImage.setImageResource(crystalImageResource);
                setPurchasableClick(scienceContentView);

                containerLl.addView(scienceContentView);
            }
        }
    }

    private void setPurchasableClick(View scienceContentView) {
        Button btnQuickScience = scienceContentView.findViewById(R.id.btnBuy);
        btnQuickScience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Details are looked up again at tap time; if they are missing by then, the tap
                // does nothing.
                InAppPurchase inAppPurchase = (InAppPurchase) view.getTag();
                SkuDetails skuDetails = InAppManager.getSkuById(inAppPurchase.getId());
                if (skuDetails != null) {
                    // The checkout event is logged before launch, so it is recorded even when the
                    // billing flow fails to start.
                    AnalyticsManager.logEvent(mFirebaseAnalytics, FirebaseAnalytics.Event.BEGIN_CHECKOUT,
                            AnalyticsManager.ITEM_CATEGORY.INAPP_CLICKED, AnalyticsManager.ITEM_NAME.INAPP_ID, skuDetails.getSku());
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetails)
                            .build();

                    // Any response other than OK only shows a toast; nothing is retried
                    // automatically.
                    BillingResult responseCode = InAppManager.billingClient.launchBillingFlow(activity, flowParams);
                    if (responseCode.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        Toast.makeText(activity, "Launching billing flow failed." +
                                " Please try again...", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    private void populateInternalItems(List<InAppPurchase> categoryInAppPurchases, int id) {
        final LinearLayout containerLl = view.findViewById(id);

        for (final InAppPurchase inAppPurchase : categoryInAppPurchases) {
            View scienceContentView = activity.getLayoutInflater().inflate(R.layout.dialog_inapp_internal_item_content, null);

            final TextView nameTv = scienceContentView.findViewById(R.id.name);
            final TextView amountTv = scienceContentView.findViewById(R.id.tvAmount);
            ImageView amountImage = scienceContentView.findViewById(R.id.ivResource);
            FrameLayout ribbonFl = scienceContentView.findViewById(R.id.ribonFl);
            ImageView crystalsImage = scienceContentView.findViewById(R.id.ivCrystals);
            final Button btnPrice = scienceContentView.findViewById(R.id.btnBuy);
            // Uses the same tag scheme as the purchasable rows: setInternalClick reads the
            // purchase back from the button.
            btnPrice.setTag(inAppPurchase);
            nameTv.setText(String.valueOf(inAppPurchase.getName()));
            amountTv.setText(DateUtils.getCommaSeperatedNumber(inAppPurchase.getAmount()));

            // The button shows the crystal cost rather than a store price, because these items are
            // paid from the in-game balance.
            btnPrice.setText(DateUtils.getCommaSeperatedNumber(inAppPurchase.getCost()));

            if (inAppPurchase.getInAppSaleType() == InAppManager.InAppSaleType.NONE) {
                ribbonFl.setVisibility(View.GONE);
            } else {
                ribbonFl.setVisibility(View.VISIBLE);
                InAppManager.setRibbon(inAppPurchase, ribbonFl);
            }

            // Gold rows show the resource icon with the amount; other categories hide both with
            // INVISIBLE, which keeps their space in the row.
            if (inAppPurchase.getCategory().equals("Gold")) {
                amountImage.setImageResource(R.drawable.icon_resources);
            } else {
                amountImage.setVisibility(View.INVISIBLE);
                amountTv.setVisibility(View.INVISIBLE);
            }

            int crystalImageResource = ImageUtils.getImageByName(inAppPurchase.getId());
            crystalsImage.setImageResource(crystalImageResource);

            // Every internal item is added; unlike the purchasable rows, no store lookup can
            // filter one out.
            setInternalClick(scienceContentView);
            containerLl.addView(scienceContentView);
        }
    }

    private void setInternalClick(View scienceContentView) {
        Button btnQuickScience = scienceContentView.findViewById(R.id.btnBuy);
        btnQuickScience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final InAppPurchase inAppPurchase = (InAppPurchase) view.getTag();
                // Confirmation dialog; purchase logic runs only in onOk, and onCancel leaves
                // everything unchanged.
                DialogManager.showSimpleDialog(activity,
                        activity.getLayoutInflater(),
                        "",
                        String.format("Buy %s?", inAppPurchase.getName()),
                        String.format("Buy %s for %s crystals?", inAppPurchase.getName(), inAppPurchase.getCost()),
                        true,
                        true,
                        "Yes",
                        "No",
                        new GeneralDialogCallBack() {
                            // Branches are chosen by id remove_ads and by category Gold; an item
                            // that matches neither changes no state when confirmed.
                            @Override
                            public void onOk() {
                                // Remove-ads is a one-time item: once the REMOVE_ADS_BOUGHT
                                // tutorial flag is set, a second purchase is refused before any
                                // balance check.
                                if (inAppPurchase.getId().equals("remove_ads")) {
                                    if (TutorialManager.getTutorialValue("REMOVE_ADS_BOUGHT")) {
                                        Toast.makeText(activity, inAppPurchase.getName() + " already bought!", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }

                                if (inAppPurchase.getId().equals("remove_ads")) {
                                    // The balance may equal the cost, so 200 crystals buying a
                                    // 200-cost item leaves 0. The flag and the army are then each
                                    // written through their manager's saveOnLocal.
                                    if (ArmyManager.army.getBlackCoins() >= inAppPurchase.getCost()) {
                                        ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() - inAppPurchase.getCost());
                                        TutorialManager.setTutorialValue("REMOVE_ADS_BOUGHT", true);
                                        TutorialManager.saveOnLocal(activity);
                                        ArmyManager.saveArmyOnLocal(activity);
                                        Toast.makeText(activity, inAppPurchase.getName() + " bought successfully!", Toast.LENGTH_LONG).show();
                                    } else {
                                        // A short balance changes nothing; the toast is the only
                                        // effect.
                                        Toast.makeText(activity, "Not enough crystals", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }

                                // Gold trades crystals for resources: with 500 crystals, cost 200
                                // and amount 10000, the balance drops to 300 and resources rise by
                                // 10000 before the army is saved.
                                if (inAppPurchase.getCategory().equals("Gold")) {
                                    if (ArmyManager.army.getBlackCoins() >= inAppPurchase.getCost()) {
                                        ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() - inAppPurchase.getCost());
                                        ArmyManager.army.setResources(ArmyManager.army.getResources() + inAppPurchase.getAmount());
                                        ArmyManager.saveArmyOnLocal(activity);

                                        Toast.makeText(activity, inAppPurchase.getName() + " bought successfully!", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(activity, "Not enough crystals", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                            }

                            // Choosing No needs no work, because nothing is charged before onOk.
                            @Override
                            public void onCancel() {

                            }
                        },
                        false);
            }
        });
    }
}
