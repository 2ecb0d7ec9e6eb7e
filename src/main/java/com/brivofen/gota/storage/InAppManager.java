/*
 * Manages the game's store: it keeps the catalog of purchasable packs and level-based special
 * sales, connects to the Play Billing library, and turns completed purchases into crystals, gold,
 * flags or reward crates on the shared army. init must run first, because it loads the usage
 * flags, builds both catalogs and starts the billing connection that later callbacks rely on. A
 * purchase flows from launchBillingFlow through the purchases listener into handlePurchase, which
 * consumes it and then grants the goods through handleInAppSuccess, handleSpecialSaleSuccess or
 * handleSkuSuccess. All state is static, so every caller shares one billing client, one
 * SKU-details cache and one usage map, and the grant methods save army, tutorial and counter state
 * as they go.
 */
package com.brivofen.gota.storage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.dialogs.RewardDialogCallBack;
import com.brivofen.gota.dialogs.SkuQueriedCallBack;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.vo.client.InAppPurchase;
import com.brivofen.gota.vo.client.SpecialSale;
import com.brivofen.gota.vo.server.Reward;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InAppManager {

    public static final String CATEGORY_EXTRAS = "Extras";
    public static final String CATEGORY_INTENAL = "Internal";
    public static final String CATEGORY_OIL = "Oil";
    public static final String CATEGORY_GOLD = "Gold";
    public static final String CATEGORY_CRYSTALS = "Crystals";
    public static final String CATEGORY_SPECIAL_SALE = "SpecialSale";
    public static final String CATEGORY_POWER = "Power";


    public static final String REMOVE_ADS = "remove_ads";
    public static final String FIRST_TIMER_PACK = "first_timer_pack";
    public static final String ULTRA_PACK = "ultra_pack";
    public static final String CRYSTALS_500 = "crystals_500";
    public static final String CRYSTALS_300 = "crystals_300";
    public static final String CRYSTALS_100 = "crystals_100";
    public static final String CRYSTALS_25 = "crystals_25";
    public static final String CRYSTALS_15 = "crystals_15";

    public static final String INTERNAL_RESEARCH_CRATE = "internal_research_crate";

    //SPECIAL SALES
    public static final String SS_3 = "ss_3";
    public static final String SS_4 = "ss_4";
    public static final String SS_5 = "ss_5";
    public static final String SS_6 = "ss_6";
    public static final String SS_7 = "ss_7";
    public static final String SS_8 = "ss_8";
    public static final String SS_9 = "ss_9";
    public static final String SS_10 = "ss_10";
    public static final String SS_11 = "ss_11";
    public static final String SS_12 = "ss_12";
    public static final String SS_13 = "ss_13";


    public static final int INTERNAL_COST_5 = 5;

    public static final int QUERY_SKU_TIMEOUT = 2000;
    /**
     * Delay in milliseconds between reconnect attempts made by keepConnectedTimer while the
     * billing service stays disconnected.
     */
    public static final int BILLING_CONNECTION_TIMEOUT = 10000;
    public static List<InAppPurchase> inAppPurchases;
    public static List<SpecialSale> specialSales;
    public static BillingClient billingClient;
    /**
     * Activity captured by init; the consume callback grants purchases against it, so it must
     * still be usable when billing answers.
     */
    private static Activity context;
    /**
     * Set only by the billing connection callbacks; keepConnectedTimer polls it to decide whether
     * to keep retrying.
     */
    private static boolean isBillingConnected;
    public static PurchasesUpdatedListener purchasesUpdatedListener;
    /**
     * Cache filled by checkAvailableInApps after each successful connection; getSkuById returns
     * null until the first query answers.
     */
    private static List<SkuDetails> skuDetailsList;
    public static final String GOLD_10K = "gold_10k";
    public static final String GOLD_50K = "gold_50k";
    public static final String GOLD_100K = "gold_100K";
    public static final String GOLD_250K = "gold_250K";
    public static final String GOLD_500K = "gold_500K";
    public static final String FIRST_TIMER_PACK_USED = "FIRST_TIMER_PACK_USED";
    public static final String SECOND_PACK_USED = "SECOND_PACK_USED";
    public static final String THIRD_PACK_USED = "THIRD_PACK_USED";
    /**
     * Persisted one-shot flags keyed by the *_PACK_USED constants; showBuyCrystalsDialog unboxes
     * FIRST_TIMER_PACK_USED directly, so that key must be present.
     */
    public static Map<String, Boolean> inAppUsed;
    private static FirebaseAnalytics mFirebaseAnalytics;
    public static boolean userClickOnShareFb;
    public static boolean userClickOnRate;
    public static boolean userClickOnJoinCommunity;
    public static long userClickOnShareFbStartTime;
    public static long userClickOnRateStartTime;
    public static long userClickOnJoinCommunityStartTime;



    /**
     * Call once with the hosting activity before any other method: later lookups iterate the
     * catalogs directly and the purchase callback uses the stored activity and analytics instance.
     */
    public static void init(Activity context, FirebaseAnalytics mFirebaseAnalytics) {
        InAppManager.context = context;
        InAppManager.mFirebaseAnalytics = mFirebaseAnalytics;
        // loadFromLocal replaces inAppUsed with the saved map, or with null when nothing has been
        // saved yet, which the next check detects.
        loadFromLocal(context);
        // First run only: seed all three flags as false and persist them so the next launch loads
        // a full map.
        if (inAppUsed == null){
            inAppUsed = new HashMap<>();
            inAppUsed.put(FIRST_TIMER_PACK_USED, false);
            inAppUsed.put(SECOND_PACK_USED, false);
            inAppUsed.put(THIRD_PACK_USED, false);
            saveOnLocal(context);
        }
        // Both catalogs are built before the billing client so a purchase delivered as soon as it
        // connects can already be matched by SKU.
        initInAppPurchases();
        initSpecialSales();
        initBillingClient(context);
    }

    /**
     * The listener only forwards purchases when the result is OK and the list is non-null; a
     * cancelled or failed flow grants nothing and shows nothing here.
     */
    private static void initBillingClient(final Context context) {
        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase, context);
                    }
                }
            }
        };

        // enablePendingPurchases lets the library report pending purchases; handlePurchase ignores
        // them until they reach the PURCHASED state.
        billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        // The first connection attempt is made right away; later attempts come from
        // keepConnectedTimer after a disconnect.
        startConnection();
    }


    /**
     * Goods are granted only inside the consume callback and only when consumption returns OK, so
     * a purchase that fails to consume stays unconsumed and its grant is skipped.
     */
    static void handlePurchase(final Purchase purchase, final Context context) {
        // Pending or unspecified purchases are ignored here and are only handled if the library
        // reports them again as purchased.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // The SKU is looked up in both catalogs; an SKU that matches neither is treated as
                // a special offer and routed to handleSkuSuccess.
                InAppPurchase inAppPurchase = getInAppPurchaseBySku(purchase.getSku());
                SpecialSale specialSale = getSpecialSaleBySku(purchase.getSku());

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // For example "first_timer_pack" and "ultra_pack" are not in either catalog,
                    // so they land here and get their fixed bundles from handleSkuSuccess.
                    if (inAppPurchase == null && specialSale == null) {
                        //Special Offer
                        InAppManager.handleSkuSuccess(purchase.getSku(), InAppManager.context);
                        AnalyticsManager.logEvent(mFirebaseAnalytics, "present_offer",
                                AnalyticsManager.ITEM_CATEGORY.OFFER_COMPLETED,
                                AnalyticsManager.ITEM_NAME.OFFER_ID, purchase.getSku());
                    } else {
                        // Both grant methods return at once on null, so for a catalog SKU only the
                        // one whose lookup matched actually changes the army.
                        InAppManager.handleInAppSuccess(inAppPurchase, InAppManager.context);
                        handleSpecialSaleSuccess(specialSale, InAppManager.context);
                        TutorialManager.setTutorialValue("IN_APP_PURCHASED", true);
                        TutorialManager.saveOnLocal(context);
                        AnalyticsManager.logEvent(mFirebaseAnalytics, "begin_checkout",
                                AnalyticsManager.ITEM_CATEGORY.INAPP_COMPLETED,
                                AnalyticsManager.ITEM_NAME.INAPP_ID, purchase.getSku());

                    }
                } else {
                    // On a failed consume the same offer/catalog split picks which failure event
                    // to log; nothing is granted.
                    if (inAppPurchase == null && specialSale == null){
                        AnalyticsManager.logEvent(mFirebaseAnalytics, "present_offer",
                                AnalyticsManager.ITEM_CATEGORY.OFFER_FAILED,
                                AnalyticsManager.ITEM_NAME.OFFER_ID, purchase.getSku());
                    } else {
                        AnalyticsManager.logEvent(mFirebaseAnalytics, "begin_checkout",
                                AnalyticsManager.ITEM_CATEGORY.INAPP_FAILED,
                                AnalyticsManager.ITEM_NAME.INAPP_ID, purchase.getSku());
                    }

                }
            }
        };

        // Consuming makes the product purchasable again, which is what lets crystal packs and
        // special sales be bought repeatedly.
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Linear search by id; returns null for any SKU not in the special-sale list, which
     * handlePurchase uses to tell sale purchases apart.
     */
    private static SpecialSale getSpecialSaleBySku(String sku) {
        for (SpecialSale specialSale:specialSales){
            if (specialSale.getId().equals(sku)){
                return specialSale;
            }
        }
        return null;
    }

    /**
     * A new state listener is registered on each call, so reconnects started by the timer report
     * back through this same logic.
     */
    private static void startConnection(){

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup marks the client connected and refreshes the SKU details cache;
                // any other setup result leaves the flag as it was.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    isBillingConnected = true;
                    InAppManager.checkAvailableInApps();

                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // Clearing the flag before starting the timer makes the timer's own checks keep
                // retrying until a setup succeeds.
                isBillingConnected = false;
                keepConnectedTimer();
            }
        });
    }

    /**
     * Queries prices for the crystal packs, the special bundles and all special sales so that
     * dialogs can read them synchronously through getSkuById.
     */
    public static void checkAvailableInApps() {
        List<String> ids = new ArrayList<>();
        ids.add(CRYSTALS_15);
        ids.add(CRYSTALS_25);
        ids.add(CRYSTALS_100);
        ids.add(CRYSTALS_300);
        ids.add(CRYSTALS_500);

        ids.add(FIRST_TIMER_PACK);
        ids.add(REMOVE_ADS);
        ids.add(ULTRA_PACK);

        ids.add(SS_3);
        ids.add(SS_4);
        ids.add(SS_5);
        ids.add(SS_6);
        ids.add(SS_7);
        ids.add(SS_8);
        ids.add(SS_9);
        ids.add(SS_10);
        ids.add(SS_11);
        ids.add(SS_12);
        ids.add(SS_13);
        
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // All ids are queried as one-time in-app products, matching the consume-after-purchase
        // handling in handlePurchase.
        params.setSkusList(ids).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        System.out.println("sku details success");
                        // The returned list replaces the whole cache, so an SKU missing from the
                        // answer makes getSkuById return null for it.
                        InAppManager.skuDetailsList = skuDetailsList;
                    }
                });
    }

    /**
     * One-off query whose results go only to the caller's callback; the shared cache used by
     * getSkuById is not updated.
     */
    public static void getSkuDetails(List<String> skus, final SkuQueriedCallBack skuQueriedCallBack){
        List<String> ids = new ArrayList<>();
        // A null or empty input produces a query with an empty SKU list rather than an early
        // return.
        if (skus != null && skus.size() > 0){
            ids.addAll(skus);
        }

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(ids).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        System.out.println("sku details success");
                        // The callback receives the library's list as delivered, without checking
                        // the response code.
                        skuQueriedCallBack.success(skuDetailsList);
                    }
                });
    }


    /**
     * Retries immediately and then every BILLING_CONNECTION_TIMEOUT ms until isBillingConnected
     * turns true, at which point the runnable stops reposting itself.
     */
    private static void keepConnectedTimer() {
        if (!isBillingConnected){
            // The handler binds to the calling thread's looper, so retries run on that thread.
            final Handler handler = new Handler();
            final  Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (!isBillingConnected){
                        startConnection();
                        // Reposting only inside the still-disconnected branch is what ends the
                        // loop once a setup succeeds.
                        handler.postDelayed(this, BILLING_CONNECTION_TIMEOUT);
                    }
                }
            };
            // Zero delay makes the first retry run on the next loop pass instead of waiting a full
            // interval.
            handler.postDelayed(runnable, 0);
        }
    }

    /**
     * Reads the cache filled by checkAvailableInApps; returns null before the first query answers
     * or when the id was not returned.
     */
    public static SkuDetails getSkuById(String id) {
        if (skuDetailsList == null){
            return null;
        }
        for (SkuDetails skuDetails:skuDetailsList){
            if (skuDetails.getSku().equals(id)){
                return skuDetails;
            }
        }

        return null;
    }

    /**
     * Loads the usage flags from private preferences and also assigns them to inAppUsed, so
     * callers and the static field see the same map.
     */
    public static Map<String, Boolean> loadFromLocal(Context context){
        SharedPreferences sp = context.getSharedPreferences("inAppUsage", Context.MODE_PRIVATE);
        // A missing entry yields null, which create passes through, and init treats that as a
        // first run.
        String json = sp.getString("inAppUsage", null);
        inAppUsed = create(json);
        return inAppUsed;
    }

    /**
     * Writes the whole inAppUsed map as JSON under the same key loadFromLocal reads; any exception
     * is logged and the save is dropped.
     */
    public static void saveOnLocal(Context context){
        try {
            SharedPreferences sp = context.getSharedPreferences("inAppUsage", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("inAppUsage", serialize());
            // commit writes synchronously, so the flags are on disk before the caller goes on.
            editor.commit();
        }
        catch (Exception ex){
            Log.i("TUTORIAL", "Create in app used on local failed!" + ex.getMessage());
        }
    }

    public static String serialize(){
        Gson gson = new Gson();
        return gson.toJson(inAppUsed);
    }

    /**
     * Null input returns null instead of calling Gson, keeping the first-run case distinct from an
     * empty saved map.
     */
    public static Map<String, Boolean> create(String json){
        if(json == null){
            return null;
        }

        Gson gson = new Gson();
        // The TypeToken carries the generic Map<String, Boolean> type so Gson builds Boolean
        // values instead of its default types.
        Type type = new TypeToken<Map<String, Boolean>>(){}.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Picks the crystal shop variant from FIRST_TIMER_PACK_USED, which handleSkuSuccess sets after
     * the first-timer pack is bought.
     */
    public static void showBuyCrystalsDialog(Activity activity){
        // Unboxing requires inAppUsed to be loaded and to hold this key, which init guarantees on
        // a first run.
        if (!inAppUsed.get(FIRST_TIMER_PACK_USED)){
            // FIRST PACK NOT USED
            DialogManager.showFirstTimerBuyCrystalsDialog(activity.getLayoutInflater(), activity);
        } else {
            DialogManager.showSecondBuyCrystalsDialog(activity.getLayoutInflater(), activity);
        }
    }

    public enum InAppSaleCategory {
        CRYSTALS,
        GOLD,
        OIL,
        EXTRAS
    }

    /**
     * Maps the purchase's sale type to a ribbon drawable on the given frame.
     */
    public static void setRibbon(InAppPurchase inAppPurchase, FrameLayout flRibbon) {

        switch (inAppPurchase.getInAppSaleType()) {
            case BEST_VALUE:
                flRibbon.setBackgroundResource(R.drawable.ribon_red_best_value);
                break;
            case MORE_200:
                flRibbon.setBackgroundResource(R.drawable.ribon_red_200_more);
                break;
            case POPULAR:
                flRibbon.setBackgroundResource(R.drawable.ribon_red_popular);
                break;
            case BEST_OFFER:
                flRibbon.setBackgroundResource(R.drawable.ribon_red_best_offer);
                break;
            // NONE sets nothing, so the frame keeps whatever background it had before.
            case NONE:

                break;
        }
    }

    public enum InAppSaleType {
        NONE,
        BEST_VALUE,
        MORE_200,
        POPULAR,
        BEST_OFFER
    }

    /**
     * Grants a catalog purchase: the remove-ads product sets a persisted tutorial flag, and any
     * other entry adds its amount to the army's crystals.
     */
    public static void handleInAppSuccess(InAppPurchase inAppPurchase, Activity context) {
        if(inAppPurchase == null){
            return;
        }
        // Remove Ads has amount 0 in the catalog, so it is handled by id rather than by adding its
        // amount.
        if (inAppPurchase.getId().equals(REMOVE_ADS)) {
            TutorialManager.setTutorialValue("REMOVE_ADS_BOUGHT", true);
            TutorialManager.saveOnLocal(context);
        } else {
            // For example buying crystals_100 adds 100 crystals; crystals_15 adds 12, because the
            // catalog entry's amount is 12.
            ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() + inAppPurchase.getAmount());
            ArmyManager.saveArmyOnLocal(context);
        }
        Toast.makeText(context, inAppPurchase.getName() + " bought successfully!", Toast.LENGTH_LONG).show();
    }

    /**
     * Grants a special sale and lowers its remaining count, which getSalesLeft reports; for
     * example a stored count of 2 becomes 1 after one purchase.
     */
    private static void handleSpecialSaleSuccess(SpecialSale specialSale, Activity context) {
        if(specialSale == null){
            return;
        }

        // The counter is read and written under the sale's id, the same key getSalesLeft seeds.
        int specialSaleAllowed = LocalStorageManager.getValue(specialSale.getId());
        LocalStorageManager.setValue(specialSale.getId(), specialSaleAllowed-1);
        LocalStorageManager.saveNumbersStorageOnLocal(context);
        ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() + specialSale.getCrystals());
        ArmyManager.army.setResources(ArmyManager.army.getResources() + specialSale.getGold());
        ArmyManager.saveArmyOnLocal(context);
    }

    /**
     * Grants bundles whose contents are fixed in code rather than taken from a catalog entry, then
     * saves the army and shows a toast for every SKU.
     */
    public static void handleSkuSuccess(String sku, Activity context) {
        if (sku.equals(FIRST_TIMER_PACK)) {
            ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() + 100);
            ArmyManager.army.setResources(ArmyManager.army.getResources() + 50000);
            inAppUsed.put(FIRST_TIMER_PACK_USED, true);
            InAppManager.saveOnLocal(context);
        }else if (sku.equals(ULTRA_PACK)) {
            ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() + 300);
            ArmyManager.army.setResources(ArmyManager.army.getResources() + 100000);
            // A clone with amount 0 is used so the crate grants below use the catalog entry's id
            // and description without touching the shared entry.
            InAppPurchase ip = InAppManager.getInAppPurchaseBySku(INTERNAL_RESEARCH_CRATE).clone();
            ip.setAmount(0);


            // Three calls add three separate research crate rewards; passing true skips the
            // crystal check and deduction for each.
            InAppManager.handleInternalPurchase(ip, context, true, mFirebaseAnalytics);
            InAppManager.handleInternalPurchase(ip, context, true, mFirebaseAnalytics);
            InAppManager.handleInternalPurchase(ip, context, true, mFirebaseAnalytics);

            inAppUsed.put(SECOND_PACK_USED, true);
            InAppManager.saveOnLocal(context);
        }
        else {
            // Fallback for offer SKUs shaped name_number: for example "offer_40" splits into
            // ["offer", "40"] and adds 40 crystals; an SKU without a numeric second part throws
            // here.
            int crystals = Integer.parseInt(sku.split("_")[1]);
            ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() + crystals);
        }
        ArmyManager.saveArmyOnLocal(context);
        Toast.makeText(context, sku + " purchase was successful!", Toast.LENGTH_LONG).show();
    }

    /**
     * Handles a purchase paid in crystals inside the game; only the research crate id is acted on,
     * while any other id is only logged.
     */
    public static void handleInternalPurchase(InAppPurchase inAppPurchase, Activity context, boolean isRewardCratePersonal, FirebaseAnalytics mFirebaseAnalytics) {

        // The spend event is logged before any check, so it is also recorded when the purchase is
        // then refused for too few crystals.
        AnalyticsManager.logEvent(mFirebaseAnalytics, "spend_virtual_currency",
                AnalyticsManager.ITEM_CATEGORY.INAPP_CRYSTALS_SPENT,
                AnalyticsManager.ITEM_NAME.CRYSTALS_SPENT_SOURCE, inAppPurchase.getId());


        if (inAppPurchase.getId().equals(INTERNAL_RESEARCH_CRATE)) {
            // A personal reward crate is free; only a bought crate is checked against and charged
            // crystals.
            if (!isRewardCratePersonal) {
                // With fewer than INTERNAL_COST_5 crystals, for example 3, the shop dialog opens
                // and nothing is granted or saved.
                if (ArmyManager.army.getBlackCoins() < INTERNAL_COST_5) {
                    showBuyCrystalsDialog(context);
                    return;
                }
                // The amount charged comes from the entry, 5 for the catalog crate, so a balance
                // of 12 becomes 7.
                ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() - inAppPurchase.getAmount());
            }
            List<Reward> rewards = ArmyManager.army.getRewards();
            if (rewards == null) {
                rewards = new ArrayList<>();
            }

            // Each call adds a new reward entry of one crate instead of raising an existing
            // entry's amount.
            rewards.add(new Reward(RewardManager.REWARD_TYPE.RESEARCH_CRATE, 1));
            ArmyManager.army.setRewards(rewards);
            ArmyManager.saveArmyOnLocal(context);
            Toast.makeText(context, inAppPurchase.getDescription() + " bought successfully!", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Opens a chain of reward dialogs starting at the first reward; returns without a dialog when
     * there is no army or the reward list is empty.
     */
    public static void checkForRewards(final Activity context, final GeneralDialogCallBack generalDialogCallBack){
        // Null checks come first so a missing army or reward list never reaches the get(0) below.
        if (ArmyManager.army == null || ArmyManager.army.getRewards() == null || ArmyManager.army.getRewards().size() <= 0){
            return;
        }

        RewardDialogCallBack rewardDialogCallBack = new RewardDialogCallBack() {
            @Override
            public void onOk(int rewardIndex) {
                // An index outside the current list is ignored, but the caller's callback below
                // still runs.
                if(rewardIndex < ArmyManager.army.getRewards().size() && rewardIndex >= 0){
                    Reward reward = ArmyManager.army.getRewards().get(rewardIndex);
                    reward.setAmount(reward.getAmount() - 1);
                    // Worked case: one entry of two crates; the first OK leaves 1 and reopens it,
                    // the second OK leaves 0, removes it, saves, and the chain stops because the
                    // list is empty.
                    if (reward.getAmount() <= 0){
                        ArmyManager.army.getRewards().remove(rewardIndex);
                        ArmyManager.saveArmyOnLocal(context);
                        // After a removal the chain continues with whatever is now first, passing
                        // this same callback so each following OK is handled the same way.
                        if (ArmyManager.army.getRewards().size() > 0){
                            Reward reward1 = ArmyManager.army.getRewards().get(0);
                            openRewardDialog(context, reward1, this, 0);
                        }
                    } else {
                        // A reward with amount left reopens at the same index, and this path does
                        // not save the army.
                        openRewardDialog(context, reward, this, rewardIndex);
                    }
                }

                // Runs after every OK, including ones that open another dialog, so the caller may
                // be notified several times in one chain.
                if (generalDialogCallBack != null){
                    generalDialogCallBack.onOk();
                }
            }
        };

        openRewardDialog(context, ArmyManager.army.getRewards().get(0), rewardDialogCallBack, 0);
    }

    /**
     * Plays the reward sound and shows the dialog; the index is passed through so onOk can find
     * the reward it shows.
     */
    public static void openRewardDialog(Activity context, Reward reward, RewardDialogCallBack rewardDialogCallBack, int rewardIndex){

        MediaManager.getInstance().playFx(context, MediaManager.FX_REWARD);

        DialogManager.openRewardDialog(context.getLayoutInflater(), context,
                null, context.getString(R.string.reward_title), reward.getRewardType(),
                RewardManager.getUnitsReward(reward.getRewardType()), rewardDialogCallBack, rewardIndex);
    }

    /**
     * Returns a new filtered list on every call, or an empty list when the catalog was never
     * built; matching on category is exact and case-sensitive.
     */
    public static List<InAppPurchase> getInAppsByCategory(String category) {
        if (inAppPurchases == null){
            return new ArrayList<>();
        }
        List<InAppPurchase> inAppPurchasesByCategory = new ArrayList<>();
        for (InAppPurchase inAppPurchase:inAppPurchases){
            if (inAppPurchase.getCategory().equals(category)){
                inAppPurchasesByCategory.add(inAppPurchase);
            }
        }
        return inAppPurchasesByCategory;
    }

    /**
     * Shows the special sale for the army's level; the dialog is only shown when a price for that
     * sale has been cached, otherwise the method returns without showing anything.
     */
    public static void showSpecialSaleDialog(final Activity context){
        MediaManager.getInstance().playFx(context, MediaManager.FX_DIALOG_OPEN);
        View view = context.getLayoutInflater().inflate(R.layout.special_sale_dialog, null);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setView(view);
        final AlertDialog alert = alertDialog.create();

        ImageView close = view.findViewById(R.id.close);
        TextView crystalsVal = view.findViewById(R.id.crystalsVal);
        TextView goldVal = view.findViewById(R.id.goldVal);
        TextView priceTxt = view.findViewById(R.id.priceTV);
        TextView availableTimes = view.findViewById(R.id.leftTV);
        FrameLayout flAction = view.findViewById(R.id.flAction);
        // The sale comes from the army's current level, so levels with no ss_ entry give null.
        final SpecialSale specialSale = getSpecialSaleByLevel(ArmyManager.army.getLevel());

        crystalsVal.setText("+"+specialSale.getCrystalsLabel());
        goldVal.setText(String.format("+%s", specialSale.getGoldLabel()));
        SkuDetails skuDetails = InAppManager.getSkuById(specialSale.getId());
        // Without cached details there is no price to show, so close, purchase and show are all
        // skipped.
        if (skuDetails != null) {
            priceTxt.setText("Only " + skuDetails.getPrice());
            availableTimes.setText("* Available " + getSalesLeft(context, specialSale)+" more times");

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                }
            });

            flAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Do purchase
                    SkuDetails skuDetailsByKey = getSkuById(specialSale.getId());
                    // Details are fetched again at click time so the flow uses the cache's current
                    // entry; if it is gone the click only dismisses the dialog.
                    if (skuDetailsByKey != null) {
                        AnalyticsManager.logEvent(mFirebaseAnalytics, "begin_checkout",
                                AnalyticsManager.ITEM_CATEGORY.INAPP_CLICKED,
                                AnalyticsManager.ITEM_NAME.INAPP_ID,  skuDetailsByKey.getSku());

                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetailsByKey)
                                .build();
                        // A non-OK launch result only shows a toast; a successful launch continues
                        // later through purchasesUpdatedListener.
                        BillingResult responseCode = billingClient.launchBillingFlow(context, billingFlowParams);
                        if (responseCode.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            Toast.makeText(context, "Launching billing flow failed. Please try again...", Toast.LENGTH_LONG).show();
                        }
                    }
                    // The dialog closes on every purchase click, whether or not the flow launched.
                    alert.dismiss();
                }
            });
            alert.show();
        }
    }

    /**
     * Returns how many more times a sale may be bought; null gives 0.
     */
    public static int getSalesLeft(Activity context, SpecialSale specialSale) {
        if (specialSale == null){
            return 0;
        }

        // SS_13 always reports 10 and never reads or writes stored state.
        if (specialSale.getId().equals(SS_13)){
            return 10;
        }

        int specialSaleAllowed = LocalStorageManager.getValue(specialSale.getId());
        // A stored value of -1 is treated as not yet set: it is seeded to 2 and saved, so a sale
        // first seen shows "Available 2 more times".
        if (specialSaleAllowed == -1){
            specialSaleAllowed = 2;
            LocalStorageManager.setValue(specialSale.getId(), specialSaleAllowed);
            LocalStorageManager.saveNumbersStorageOnLocal(context);
        }
        return specialSaleAllowed;
    }

    /**
     * Finds the sale whose id is "ss_" followed by the army's current level, building the list on
     * demand if init has not run.
     */
    public static SpecialSale getSpecialSaleByLevel(long level) {
        if (specialSales == null){
            initSpecialSales();
        }
        for (SpecialSale specialSale:specialSales){
            // The match uses the army's level, so for level 7 it returns the SS_7 entry.
            if (specialSale.getId().equals(String.format("ss_%s", ArmyManager.army.getLevel()))){
                return specialSale;
            }
        }
        // Levels above 13 with no match return the last entry, SS_13; levels below 3 fall through
        // to null.
        if (level > 13){
            return specialSales.get(specialSales.size() - 1);
        }
        return null;
    }

    /**
     * Linear search over the catalog; the catalog must already exist, and an unknown SKU returns
     * null.
     */
    public static InAppPurchase getInAppPurchaseBySku(String sku) {
        for (InAppPurchase inAppPurchase : inAppPurchases) {
            if (inAppPurchase.getId().equals(sku)) {
                return inAppPurchase;
            }
        }
        return null;
    }

    /**
     * Builds the catalog once and returns the same list on later calls, so entries and their order
     * stay fixed for the process.
     */
    public static List<InAppPurchase> initInAppPurchases(){
        // Returning the existing list keeps repeated init calls from adding duplicate entries.
        if(inAppPurchases != null){
            return inAppPurchases;
        }

        inAppPurchases = new ArrayList<>();

        // Constructor arguments here are id, category, shown name, description, granted amount,
        // icon and ribbon type; handleInAppSuccess adds the amount as crystals.
        inAppPurchases.add(new InAppPurchase(CRYSTALS_15, CATEGORY_CRYSTALS, "Small pack", "Receive 12 crystals", 12, R.drawable.crystals_10, InAppManager.InAppSaleType.NONE));
        inAppPurchases.add(new InAppPurchase(CRYSTALS_25, CATEGORY_CRYSTALS, "Medium pack", "Receive 25 crystals", 25, R.drawable.crystals_25, InAppManager.InAppSaleType.NONE));
        inAppPurchases.add(new InAppPurchase(CRYSTALS_100, CATEGORY_CRYSTALS, "Large pack", "Receive 100 crystals", 100, R.drawable.crystals_100, InAppManager.InAppSaleType.NONE));
        inAppPurchases.add(new InAppPurchase(CRYSTALS_300, CATEGORY_CRYSTALS, "Huge pack", "Receive 300 crystals", 300, R.drawable.crystals_100, InAppManager.InAppSaleType.BEST_VALUE));
        inAppPurchases.add(new InAppPurchase(CRYSTALS_500, CATEGORY_CRYSTALS, "Massive pack", "Receive 500 crystals", 500, R.drawable.crystals_300, InAppManager.InAppSaleType.BEST_OFFER));

        inAppPurchases.add(new InAppPurchase(GOLD_10K, CATEGORY_GOLD, "Starter gold boost", "Receive 10,000 gold", 10000, R.drawable.crystals_10, InAppManager.InAppSaleType.NONE, 7));
        inAppPurchases.add(new InAppPurchase(GOLD_50K, CATEGORY_GOLD, "Power gold boost", "Receive 50,000 gold", 50000, R.drawable.crystals_10, InAppManager.InAppSaleType.NONE, 15));
        inAppPurchases.add(new InAppPurchase(GOLD_100K, CATEGORY_GOLD, "Pro gold boost", "Receive 100,000 gold", 100000, R.drawable.crystals_10, InAppManager.InAppSaleType.NONE, 25));
        inAppPurchases.add(new InAppPurchase(GOLD_250K, CATEGORY_GOLD, "Super gold boost", "Receive 250,000 gold", 250000, R.drawable.crystals_10, InAppManager.InAppSaleType.NONE, 50));
        inAppPurchases.add(new InAppPurchase(GOLD_500K, CATEGORY_GOLD, "Ultimate gold boost", "Receive 500,000 gold", 500000, R.drawable.crystals_10, InAppManager.InAppSaleType.NONE, 70));

        inAppPurchases.add(new InAppPurchase(REMOVE_ADS, CATEGORY_EXTRAS, "Remove Ads", "Remove all advertisements", 0, R.drawable.no_ads, InAppSaleType.POPULAR, 15));

        inAppPurchases.add(new InAppPurchase(INTERNAL_RESEARCH_CRATE, CATEGORY_INTENAL, "Research Crate", "Receive a research crate", 5, R.drawable.reward3, InAppManager.InAppSaleType.NONE));


        return inAppPurchases;
    }

    /**
     * Builds the special sales once; each entry holds an id, gold, crystals and the two labels the
     * dialog shows.
     */
    private static List<SpecialSale> initSpecialSales() {
        if (specialSales != null) {
            return specialSales;
        }


        specialSales = new ArrayList<>();
            specialSales.add(new SpecialSale(SS_3, 20000, 50, "20K", "50"));
            specialSales.add(new SpecialSale(SS_4, 20000, 75, "20K", "75"));
            specialSales.add(new SpecialSale(SS_5, 20000, 100, "20K", "100"));
            specialSales.add(new SpecialSale(SS_6, 25000, 100, "25K", "100"));
            specialSales.add(new SpecialSale(SS_7, 300000, 125, "300K", "125"));
            specialSales.add(new SpecialSale(SS_8, 600000, 125, "600K", "125"));
            specialSales.add(new SpecialSale(SS_9, 1000000, 150, "1M", "150"));
            specialSales.add(new SpecialSale(SS_10, 2000000, 150, "2M", "150"));
            specialSales.add(new SpecialSale(SS_11, 3000000, 175, "3M", "175"));
            specialSales.add(new SpecialSale(SS_12, 5000000, 175, "5M", "175"));

            // SS_13's gold depends on the army level when the list is first built; with no army
            // yet the level counts as 1.
            long level = ArmyManager.army == null ? 1 : ArmyManager.army.getLevel();
            // For example level 14 gives 250000 * 14 = 3,500,000 gold; the value is fixed until
            // the process restarts because the list is cached.
            long mil1 = 250000 * level;
        specialSales.add(new SpecialSale(SS_13, (int)mil1, 500, DateUtils.getShortNumber((int)mil1), "500"));

        return specialSales;
    }
}
