/*
 * Builds, shows and handles every pop-up dialog of the game from static methods: buying, selling
 * and upgrading units and buildings, natural resources, attacks and pirates, market trades,
 * research, wars, rewards, purchase offers, country details and info screens. Most dialogs inflate
 * a layout, fill it from ArmyManager and the other storage managers, then wire button listeners
 * that change ArmyManager.army in place, save it with saveArmyOnLocal and report back through a
 * callback. The static fields are shared state: openDialog sets context, currentUnit,
 * dialogCallBack and viewFlipper, and showBuySell, showSellUnits, showMessage and
 * openArmyBuildingsDialog read them, so openDialog has to run before them. Some dialogs wait on
 * asynchronous work first: Retrofit calls through RemoteService, a billing SKU query, a rewarded
 * ad or a background image download. Its last members are a pair of SharedPreferences helpers for
 * boolean flags stored under the "appLocal" file.
 */
package com.brivofen.gota.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.AccountActivity;
import com.brivofen.gota.AttackForcesActivity;
import com.brivofen.gota.AttackPowerPointsActivity;
import com.brivofen.gota.BattleActivity;
import com.brivofen.gota.ChatRoomActivity;
import com.brivofen.gota.WarLogActivity;
import com.brivofen.gota.WorldMapAttackActivity;
import com.brivofen.gota.adapters.ArmyItemAdapter;
import com.brivofen.gota.adapters.CountryItemWithNameAdapter;
import com.brivofen.gota.adapters.DestroyedItemsAdapter;
import com.brivofen.gota.adapters.RequiredItemsAdapter;
import com.brivofen.gota.adapters.StopAttackItemsAdapter;
import com.brivofen.gota.ads.AdmobManager;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyConstants;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountersManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.FontsManager;
import com.brivofen.gota.storage.InAppManager;
import com.brivofen.gota.storage.LevelsManager;
import com.brivofen.gota.storage.LocalStorageManager;
import com.brivofen.gota.storage.MarketManager;
import com.brivofen.gota.storage.MediaManager;
import com.brivofen.gota.storage.MessagesManager;
import com.brivofen.gota.storage.MilitaryTechManager;
import com.brivofen.gota.storage.MissionsManager;
import com.brivofen.gota.storage.NaturalResourcesManager;
import com.brivofen.gota.storage.RewardManager;
import com.brivofen.gota.storage.RndManager;
import com.brivofen.gota.storage.SmartPicker;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.storage.WorldMapManager;
import com.brivofen.gota.utils.AnimationTool;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.client.ActionResult;
import com.brivofen.gota.vo.client.AttackDescriptor;
import com.brivofen.gota.vo.client.BuildCounter;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.client.MilitaryTechCapability;
import com.brivofen.gota.vo.client.Mission;
import com.brivofen.gota.vo.client.Pirate;
import com.brivofen.gota.vo.client.Trader;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.Attack;
import com.brivofen.gota.vo.server.AttackUnit;
import com.brivofen.gota.vo.server.Country;
import com.brivofen.gota.vo.server.CountryItem;
import com.brivofen.gota.vo.server.DefenceUnit;
import com.brivofen.gota.vo.server.Event;
import com.brivofen.gota.vo.server.LiveUpdate;
import com.brivofen.gota.vo.server.MarketItem;
import com.brivofen.gota.vo.server.NaturalResource;
import com.brivofen.gota.vo.server.NaturalResourceTrend;
import com.brivofen.gota.vo.server.ProductionUnit;
import com.brivofen.gota.vo.server.RndItem;
import com.brivofen.gota.vo.server.ServerInfo;
import com.brivofen.gota.vo.server.Unit;
import com.brivofen.gota.vo.server.War;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import main.java.createix.com.battleactionlib.AttackType;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Every member is static, so the class is never instantiated and its fields act as process-wide
 * state that outlives any single dialog and is overwritten by the next call that sets it.
 */
public class DialogManager {

    /**
     * The application context taken from the activity passed to openDialog; openDialog is the only
     * method here that assigns it. openArmyBuildingsDialog, the purchase offer dialogs and
     * openActivateCapability use it for saving, sounds or toasts, so it is null until openDialog
     * has run once.
     */
    public static Context context = null;
    /**
     * The unit of the most recent openDialog call. showBuySell reads it for price, limits and
     * labels, the sell listener in showSellUnits reads it for the owned amount, and
     * openArmyBuildingsDialog reads its build time, so it must match the unit being shown when
     * those run.
     */
    public static Unit currentUnit = null;
    public static LinearLayout upgradeContainer;
    public static NumberPicker buildAmountNumberPicker;
    /**
     * Points at the flipper of whichever layout was inflated last by openDialog or the unit
     * openInfoDialog; showMessage flips this field, not a view it is given, so the flipper must
     * belong to the content showMessage fills.
     */
    public static ViewFlipper viewFlipper;
    /**
     * Shared slot used by openDialog for its not-available message and by showPromotionDialog for
     * the offer; the cancel button wired in openDialog cancels whatever this holds at tap time.
     */
    public static AlertDialog dialog;
    /**
     * Held statically so the content click listener created in openRewardDialog can close the
     * dialog after it has been built.
     */
    public static AlertDialog rewardDialog;
    /**
     * The war-log button listener dismisses the dialog through this field, which is assigned after
     * the listener is created but before any tap can reach it.
     */
    public static AlertDialog attackedDialog;
    public static AlertDialog fbAndBonusDialog;
    private static AlertDialog startWarDialog;
    /**
     * Callback of the latest openDialog call; the buy listener, finish-now button and rewarded-ad
     * handler refresh through it, so a later openDialog call redirects those refreshes to the
     * newer caller.
     */
    public static DialogCallBack dialogCallBack;
    public static Button finishNow;
    private static TextView tvUnitsName;
    private static TextView tvUnitDescription;
    /**
     * Fraction of the activity's visible frame passed to setDialogSize for the larger dialogs; a
     * 1080 by 1920 frame gives a 918 by 1632 dialog.
     */
    public static final float DIALOG_SIZE_BIG = 0.85f;
    /**
     * Each trading relations point widens a trader's range by this much in openTraderDialog; four
     * points add 20 to the trader's own range.
     */
    public static final int PRECENT_RANGE_FOR_EACH_TRADING_RELATIONS_POINT = 5;
    /**
     * Replaces the power label for Power Plant in showBuySell, where the power row shows output
     * instead of consumption.
     */
    public static final String PRODUCE = "Produce:";
    public static final int RESOURCE_WORTH_PLACEHOLDER = 2;
    public static final int UNIT_SELL_COST = 5;
    /**
     * Set by openDialog, showPromotionDialog, showNoActionsDialog and the two crystal offer
     * dialogs; openLevelDialog checks it for null before logging, while the other logEvent calls
     * assume one of those setters has already run.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static AlertDialog infoDialog;
    private static AlertDialog howToPlayHQDialog;
    private static AlertDialog howToPlayBattleDialog;
    private static Button finishNowWithMovie;

    /**
     * Entry point when a unit is tapped. It stores the unit, context and callback in the static
     * fields, computes how many units gold and crystals can pay for, looks for a running build of
     * this unit, asks ArmyManager whether the unit type is enabled and applies the Gold Mine and
     * Research Labs caps, then routes to one of: the build-in-progress dialog, a max-amount
     * message, the buy and sell dialog, a crystal purchase, the no-gold dialog, or a not-available
     * message.
     */
    public static void openDialog(LayoutInflater inflater, Activity activity, String unitName,
                                  Unit unit, String type, int buildAmount,
                                  String counterId, DialogCallBack callBack, AdDialogCallBack adDialogCallBack,
                                  int preBuildAmount, boolean isTutorialStepAdBuildDialog, boolean lockDialogForTutorialStep) {

        // These three assignments must come first: showBuySell, showSellUnits and
        // openArmyBuildingsDialog read currentUnit, context and dialogCallBack rather than taking
        // them as arguments.
        currentUnit = unit;
        context = activity.getApplicationContext();
        dialogCallBack = callBack;

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        // This is a count of affordable units, not a price: gold divided by the unit's base
        // resource cost. With 100 gold and a cost of 300 the result is 0, which later routes to
        // showNoGoldDialog.
        long unitCost = Math.round(ArmyManager.army.getResources() / currentUnit.getResourcesCost());

        // Defaults to 1 so units without a crystal price pass the crystalsCost check below; a
        // priced unit gets crystals divided by price, so 0 crystals against a price of 2 gives 0
        // and opens the crystal purchase dialog.
        long crystalsCost = 1;
        if (currentUnit.getBlackCoinsCost() != 0) {
            crystalsCost = Math.round(ArmyManager.army.getBlackCoins() / currentUnit.getBlackCoinsCost());
        }

        // showLimit blocks building once a per-unit cap is reached; buildInProgress means a build
        // counter for this unit name already exists.
        boolean showLimit = false;
        boolean buildInProgress = false;

        //
        // init build dialog
        //
        View content = inflater.inflate(R.layout.fragment_build_dialog, null);
        final LinearLayout capacityReachedContainer = (LinearLayout) content.findViewById(R.id.capacityReachedContainer);
        final TextView progressValue = (TextView) content.findViewById(R.id.progressValue);
        final TextView building = (TextView) content.findViewById(R.id.building);
        final LinearLayout pickerContainer = (LinearLayout) content.findViewById(R.id.pickerContainer);
        final LinearLayout buildInProgressContainer = (LinearLayout) content.findViewById(R.id.buildInProgressContainer);

        // init infobar
        final TextView powerValue = (TextView) content.findViewById(R.id.powerValue);
        final TextView timeValue = (TextView) content.findViewById(R.id.timeValue);
        final TextView defAttPower = (TextView) content.findViewById(R.id.defAttPower);
        final TextView defAttPowerValue = (TextView) content.findViewById(R.id.defAttPowerValue);
        upgradeContainer = (LinearLayout) content.findViewById(R.id.upgradeContainer);
        final LinearLayout dataContainer = (LinearLayout) content.findViewById(R.id.dataContainer);

        Typeface font = FontsManager.getBoldFont(activity);
        tvUnitsName = (TextView) content.findViewById(R.id.tvUnitsName);
        tvUnitsName.setText("units");
        tvUnitDescription = (TextView) content.findViewById(R.id.tvUnitDescription);
        tvUnitDescription.setTypeface(font);
        tvUnitDescription.setText(activity.getString(R.string.build_unit));
        // The second setTypeface call replaces the bold font set two lines above, so the asset
        // font is the one shown.
        Typeface custom_font = Typeface.createFromAsset(activity.getAssets(),  "GothamBlack.otf");
        tvUnitDescription.setTypeface(custom_font);

        setInfoBar(unit, type, powerValue, timeValue, defAttPower);

        viewFlipper = (ViewFlipper) content.findViewById(R.id.viewFlipper);

        BuildCounter buildCounter = null;

        // Counters may not be loaded yet; in that case no build is treated as running. Counters
        // are looked up by unit name, so at most one pending build per name is seen here.
        if (CountersManager.buildCounters != null) {

            buildCounter = CountersManager.buildCounters.get(unit.getName());

            if (buildCounter != null) {
                buildInProgress = true;
            }
        }

        String message = null;
        // The type string selects the matching enabled check; for any other type message stays
        // null, which sends the flow to the not-available branch below.
        if (type.equals("PRODUCTION")) {
            message = ArmyManager.isProductionUnitEnabled(ArmyManager.getProductionUnitByName(unitName));
        } else if (type.equals("DEFENCE")) {
            message = ArmyManager.isDefenceUnitEnabled(ArmyManager.getDefenceUnitByName(unitName));
        } else if (type.equals("ENEMY")) {
            message = ArmyManager.isAttackUnitEnabled(ArmyManager.getAttackUnitByName(unitName));
            CountersManager.getCountInProgress(type, counterId);
        }

        // Gold mines are limited by level
        if (unitName.equals("Gold Mine")) {
            // The Gold Mine cap comes from getMaxResourcesMines; with a cap of 5 and 5 mines
            // already owned, the limit message replaces the buy dialog.
            long levelCapacity = ArmyManager.getMaxResourcesMines();
            int minesCount = ArmyManager.getUnitAmount("Gold Mine", false);

            if (minesCount >= (int) levelCapacity) {
                showLimit = true;
            }
        }

        // Research labs are limited to 1
        if (unitName.equals("Research Labs")) {
            // Research Labs may exist only once, so owning one already triggers the limit message.
            int minesCount = ArmyManager.getUnitAmount("Research Labs", false);
            if (minesCount >= 1) {
                showLimit = true;
            }
        }

        final Button btnCancel = (Button)content.findViewById(R.id.btnCancel);
        // Cancel first lets the caller redirect, then closes the dialog held in the static dialog
        // field, not a dialog created by this call.
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (callBack != null) {
                    callBack.redirect();
                }

                dialog.cancel();
            }
        });

        // One builder serves the not-available branch; the other branches build their own dialogs
        // and leave it unused.
        Builder builder = new AlertDialog.Builder(activity);

        if (message == "TRUE") {
            // A running build is checked before limits and gold, so a unit under construction
            // always opens its progress view, even when the player is at the cap or out of gold;
            // the return skips the rest.
            if (buildInProgress) {
                showBuildInProgress(inflater, activity, unit, progressValue, building, buildInProgressContainer, buildCounter);
                return;
            }


            if (showLimit) {
                showGeneralDialog(activity, inflater, null, activity.getString(R.string.max_amount_reached_title), activity.getString(R.string.max_amount_reached_action), false, false, null, null, null, false);
            } else {
                // Gold is checked before crystals, so a player short of both sees the no-gold
                // dialog rather than the crystal purchase.
                if (unitCost > 0) {
                    if (crystalsCost > 0) {
                        showBuySell(type, unitName, content, pickerContainer, builder, buildAmount, counterId, activity, preBuildAmount, isTutorialStepAdBuildDialog, lockDialogForTutorialStep);
                    } else {
                        InAppManager.showBuyCrystalsDialog(activity);
                    }
                } else {
                    showNoGoldDialog(activity);
                }
            }

        } else {
            // showMessage flips the build layout to its message page and adds an Ok button; the
            // result is kept in the static dialog field so the layout's cancel button can close it
            // too.
            showMessage(content, builder, message, activity.getString(R.string.not_available_action), false, null);
            builder.setView(content);
            dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Fills the info bar of the build and info layouts. Power is shown only for PRODUCTION and
     * DEFENCE, and the casts require the unit object to match the type string; any other type
     * leaves the power text as inflated.
     */
    private static void setInfoBar(Unit unit, String type, TextView powerValue, TextView timeValue, TextView defAttPower) {
        if (type.equals("PRODUCTION")) {
            long power = ((ProductionUnit)unit).getPower();
            powerValue.setText(String.valueOf(power));
        } else if (type.equals("DEFENCE")) {
            long power = ((DefenceUnit)unit).getPower();
            powerValue.setText(String.valueOf(power));
        }
        // timeValue may be null, and then the build time is simply not shown.
        if (timeValue != null) {
            timeValue.setText(DateUtils.getBuildTimeString(unit.getBuildTime()));
        }
    }

    /**
     * Builds the buy and sell dialog for currentUnit. It works out the unit price, an upper bound
     * for the amount picker from gold and per-unit rules, fills the info rows by unit kind, and
     * wires buy, sell, close and the picker buttons. Buying validates actions, power, gold and the
     * Gold Mine cap, records a build counter, charges gold and crystals, saves and refreshes;
     * selling hands over to showSellUnits.
     */
    private static void showBuySell(final String unitType, final String unitName, View content,
                                    final LinearLayout  pickerContainer,
                                    Builder builder, int buildAmount, String counterId,
                                    final Activity activity, int preBuildAmount, boolean isTutorialStepAdBuildDialog, boolean lockDialogForTutorialStep) {

        // Army buildings are upgraded one level at a time in their own dialog instead of bought in
        // amounts; the null callback means the caller gets no upgrade or downgrade notice.
        if (ArmyManager.isProductionUnitIsArmyBuilding(unitName)) {
            openArmyBuildingsDialog(activity.getLayoutInflater(), activity, unitName, null);
            return;
        }

        final View viewDialog = LayoutInflater.from(activity).inflate(R.layout.dialog_build_sell, null);

        // The base resource cost is used only for ENEMY units; defence and production units take
        // the cost ArmyManager computes for them.
        long unitCost = currentUnit.getResourcesCost();

        if (ArmyManager.getUnitType(currentUnit.getName()).equals("DEFENCE")) {
            unitCost = ArmyManager.getDefenseUnitCost((DefenceUnit)currentUnit);
        } else if (ArmyManager.getUnitType(currentUnit.getName()).equals("PRODUCTION")) {
            unitCost = ArmyManager.getProductionUnitCost((ProductionUnit)currentUnit);
        }

        // Copied to a final local so the listeners below can capture it.
        final long finalUnitCost = unitCost;

        long unitCostBuild = unitCost;

        // Starting bound is the number of units gold can pay for at the computed price; the rules
        // below narrow or replace it.
        long maxBuildInitial = Math.round(ArmyManager.army.getResources() / unitCostBuild);

        int initialUnitAmount = Math.round(currentUnit.getAmount());
        long maxBuild = maxBuildInitial;

        ImageView thumbnailImageView = (ImageView) viewDialog.findViewById(R.id.thumbnailImageView);
        thumbnailImageView.setImageResource(currentUnit.getImage());

        TextView unitDescription = (TextView) viewDialog.findViewById(R.id.tvUnitDescription);
        unitDescription.setText(currentUnit.getName().toUpperCase());

        if (unitName.equals("Gold Mine")) {
            long levelCapacity = ArmyManager.getMaxResourcesMines();
            int minesCount = ArmyManager.getUnitAmount("Gold Mine", false);

            // Gold Mine keeps the smaller of affordable and remaining capacity: 6 affordable with
            // a cap of 5 and 3 owned gives 2.
            maxBuild = Math.min(maxBuild, levelCapacity - minesCount);
        } else if (unitName.equals("Sabotage platoon")) {
            // Sabotage platoon is limited to one in total, so owning one gives 0, which later
            // disables the buy button.
            maxBuild = Math.min(maxBuild, 1L - ArmyManager.getAttackUnitByName("Sabotage platoon").getAmount());
        } else if (unitName.equals("Power Plant") ) {
            // Power Plant replaces the affordable count with ten per level, counting at most 25
            // levels: level 4 gives 40 and level 30 gives 250. The gold check at tap time still
            // applies.
            maxBuild = (int) (10 * Math.min(ArmyManager.army.getLevel(), 25L));
        }

        if (ArmyManager.getUnitType(currentUnit.getName()).equals("ENEMY")) {
            AttackUnit unit = (AttackUnit)currentUnit;
            // For attack units the bound is replaced, not narrowed: the cap allowed by the level
            // of the producing building minus what is owned. A cap of 20 with 25 owned gives -5,
            // which is clamped to 0 just below.
            maxBuild = ArmyManager.getMaxUnitsToBuild(currentUnit.getName(), ArmyManager.getProductionByAttackUnit(unit.getName()).getAmount()) - currentUnit.getAmount();
            // if max build is negative when unit already built above limit
            if (maxBuild < 0) {
                maxBuild = 0;
            }

            // Special attack unit
            if (ArmyManager.isSpecialAttackUnit(unit)) {
                // Special attack units can be bought one at a time, overriding the cap computed
                // above.
                maxBuild = 1;
            }
        }

        // Defence units also get a replaced bound: ten per level up to level 25, plus an extra
        // computed by MathUtils.getValue from five times the R&D item's level and that base.
        if (ArmyManager.getUnitType(currentUnit.getName()).equals("DEFENCE")) {
            int maxDefenceUnits = (int) (10 * Math.min(ArmyManager.army.getLevel(), 25L));
            RndItem rndItem = RndManager.getRndItemByName("Upgrade max defense units build capacity");
            int rndExtras = MathUtils.getValue(rndItem.getLevel() * 5, maxDefenceUnits);
            maxBuild = maxDefenceUnits + rndExtras;
        }

        final NumberPicker numberPicker = (NumberPicker)viewDialog.findViewById(R.id.buildAmountNumberPicker);

        // The picker works on int, so the long bound is cast here.
        numberPicker.setMaxValue((int) maxBuild);

        // Only a positive preset amount is applied; 0 leaves the picker on its own starting value.
        if (preBuildAmount > 0) {
            numberPicker.setValue(preBuildAmount);
        }

        // Shows the price of one unit at first; the listeners below replace it with amount times
        // price, so 3 units at 1,200 show 3,600.
        final TextView tvBuyCost = (TextView) viewDialog.findViewById(R.id.tvBuyCost);
        tvBuyCost.setText(DateUtils.getCommaSeperatedNumber(finalUnitCost));

        // Buying starts at one unit, and wrapping is turned off so scrolling past the maximum does
        // not jump back to 1.
        final int minValue = 1;

        numberPicker.setMinValue(minValue);
        numberPicker.setWrapSelectorWheel(false);

        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int previousValue, int newValue) {
                tvBuyCost.setText(DateUtils.getCommaSeperatedNumber((long)(newValue * finalUnitCost)));
            }
        });

        // Gold Mine
        if (currentUnit.getName().equals("Gold Mine")) {
            // Only Gold Mine shows the produce row, with the gold one mine yields per action.
            LinearLayout produceContainer = (LinearLayout) viewDialog.findViewById(R.id.produceContainer);
            produceContainer.setVisibility(View.VISIBLE);
            TextView produceValue = (TextView) viewDialog.findViewById(R.id.produceValue);
            produceValue.setText(String.valueOf(ArmyManager.getResourceMineActionProduce()));
        }

        // Power Plant
        final TextView powerValue = (TextView) viewDialog.findViewById(R.id.powerValue);
        // The power row shows the unit's consumption; for Power Plant the label and colour are
        // changed below because there it is output.
        powerValue.setText(String.valueOf(ArmyManager.getPowerConsumption(currentUnit.getName())));

        final TextView workersValue = (TextView) viewDialog.findViewById(R.id.workersValue);
        workersValue.setText(String.valueOf(currentUnit.getWorkers()));

        if (currentUnit.getName().equals("Power Plant")) {
            TextView powerLabel = (TextView) viewDialog.findViewById(R.id.powerLabel);
            powerLabel.setText(PRODUCE);
            powerValue.setTextColor(activity.getResources().getColor(R.color.green));
        }

        // Any unit whose name contains WORKERS shows its workers figure in green as a gain instead
        // of a cost.
        if (currentUnit.getName().toUpperCase().contains("WORKERS")) {
            TextView workersLabel = (TextView) viewDialog.findViewById(R.id.workersLabel);
            workersLabel.setText("Workers:");
            workersValue.setTextColor(activity.getResources().getColor(R.color.green));
        }

        // Tents
        if (currentUnit.getName().toUpperCase().contains("TENT")) {
            // Tent units swap the workers row for a soldiers row, filled from getWorkers and shown
            // in green.
            LinearLayout soldiersContainer = (LinearLayout) viewDialog.findViewById(R.id.soldiersContainer);
            soldiersContainer.setVisibility(View.VISIBLE);

            LinearLayout workersContainer = (LinearLayout) viewDialog.findViewById(R.id.workersContainer);
            workersContainer.setVisibility(View.GONE);

            final TextView soldiersLabel = (TextView) viewDialog.findViewById(R.id.soldiersLabel);
            soldiersLabel.setText("Soldiers");
            final TextView soldiersValue = (TextView) viewDialog.findViewById(R.id.soldiersValue);
            soldiersValue.setTextColor(activity.getResources().getColor(R.color.green));
            soldiersValue.setText(String.valueOf(currentUnit.getWorkers()));
        }

        // Soldiers
        if (ArmyManager.getUnitType(currentUnit.getName()).equals("DEFENCE") || ArmyManager.getUnitType(currentUnit.getName()).equals("ENEMY")) {

            // Defence and attack units hide the soldiers, workers and power rows and show category
            // and combat points instead.
            LinearLayout soldiersContainer = (LinearLayout) viewDialog.findViewById(R.id.soldiersContainer);
            soldiersContainer.setVisibility(View.GONE);

            LinearLayout workersContainer = (LinearLayout) viewDialog.findViewById(R.id.workersContainer);
            workersContainer.setVisibility(View.GONE);

            LinearLayout powerContainer = (LinearLayout) viewDialog.findViewById(R.id.powerContainer);
            powerContainer.setVisibility(View.GONE);

            LinearLayout unitTypeContainer = (LinearLayout) viewDialog.findViewById(R.id.unitTypeContainer);
            unitTypeContainer.setVisibility(View.VISIBLE);

            LinearLayout unitPowerContainer = (LinearLayout) viewDialog.findViewById(R.id.unitPowerContainer);
            unitPowerContainer.setVisibility(View.VISIBLE);

            final TextView unitPowerLabel = (TextView) viewDialog.findViewById(R.id.unitPowerLabel);
            final TextView unitPowerValue = (TextView) viewDialog.findViewById(R.id.unitPowerValue);

            final LinearLayout maxBuildContainer = (LinearLayout) viewDialog.findViewById(R.id.maxBuildContainer);

            final TextView soldiersValue = (TextView) viewDialog.findViewById(R.id.soldiersValue);
            soldiersValue.setText(String.valueOf(currentUnit.getSoldiers()));

            final TextView unitTypeValue = (TextView) viewDialog.findViewById(R.id.unitTypeValue);
            final TextView unitTypeLabel = (TextView) viewDialog.findViewById(R.id.unitTypeLabel);

            // A null lookup means the unit is not a defence unit, so the else branch treats it as
            // an attack unit by name.
            DefenceUnit defenceUnit = ArmyManager.getDefenceUnitByName(currentUnit.getName());
            if (defenceUnit != null) {
                unitTypeLabel.setText("Unit type:");
                unitTypeValue.setText(String.valueOf(ArmyConstants.textMapping.get(defenceUnit.getUnitCategory().name())));

                unitPowerLabel.setText("Defense points");
                unitPowerValue.setText(String.valueOf(defenceUnit.getDefencePower()));

                ImageUtils.setUnitCategoryTextViewStyle(activity, unitTypeValue, defenceUnit.getUnitCategory());

            } else {
                AttackUnit unit = ArmyManager.getAttackUnitByName(currentUnit.getName());

                unitTypeValue.setText(String.valueOf(ArmyConstants.textMapping.get(unit.getUnitCategory().name())));
                maxBuildContainer.setVisibility(View.VISIBLE);

                final TextView maxBuildValue = (TextView) viewDialog.findViewById(R.id.maxBuildValue);
                // Attack units also show which producing building and level sets their cap,
                // formatted as "<building> level <n>".
                ProductionUnit prodUnit = ArmyManager.getProductionByAttackUnit(currentUnit.getName());
                maxBuildValue.setText(String.format("%s level %s", prodUnit.getName(), prodUnit.getAmount()));

                unitPowerLabel.setText("Attack points");
                unitPowerValue.setText(String.valueOf(unit.getAttackPower()));

                ImageUtils.setUnitCategoryTextViewStyle(activity, unitTypeValue, unit.getUnitCategory());

            }
        }

        TextView costValue = (TextView) viewDialog.findViewById(R.id.costValue);
        costValue.setText(DateUtils.getCommaSeperatedNumber(finalUnitCost));

        TextView buildTimeValue = (TextView) viewDialog.findViewById(R.id.buildTimeValue);
        buildTimeValue.setText(String.valueOf(DateUtils.getBuildTimeString(currentUnit.getBuildTime())));

        TextView youOwnValue = (TextView) viewDialog.findViewById(R.id.youOwnValue);

        // Attack units show the owned amount with the cap, for example "12 (max 20)"; other units
        // show only the amount.
        if (ArmyManager.getUnitType(currentUnit.getName()).equals("ENEMY")) {
            AttackUnit unit = (AttackUnit)currentUnit;
            int maxUnits = ArmyManager.getMaxUnitsToBuild(currentUnit.getName(), ArmyManager.getProductionByAttackUnit(unit.getName()).getAmount());
            youOwnValue.setText(String.format("%s (max %s)", currentUnit.getAmount(), maxUnits));
        } else {
            youOwnValue.setText(String.valueOf(currentUnit.getAmount()));
        }

        builder.setView(viewDialog);

        // Created before the listeners so each of them can close it.
        final AlertDialog finalDialog = builder.create();

        final Button btnBuy = (Button) viewDialog.findViewById(R.id.btnBuyOk);
        // In the tutorial step the Ok area blinks to point the player at the buy button.
        if (isTutorialStepAdBuildDialog) {
            AnimationTool.blink((FrameLayout) viewDialog.findViewById(R.id.btnOkContainer), 500, 1000);
        }

        // Tap-time checks run in order (actions, power, gold, Gold Mine cap) and each stops the
        // purchase with a dialog or toast. Only after all pass is the counter recorded, gold and
        // crystals charged, the army saved and the caller refreshed.
        btnBuy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // At least 5 actions must be left: 4 actions gives -1 and opens the no-actions
                // dialog. This listener checks the actions but does not deduct them.
                if ((ArmyManager.army.getActions() - 5) < 0) {
                    showNoActionsDialog(activity);
                    return;
                }

                // With no power left, only Power Plant and civil buildings can be built, so the
                // player can always restore power.
                if (ArmyManager.army.getPower() <= 0 && !currentUnit.getName().equals("Power Plant") && !ArmyManager.isCivilBuilding(currentUnit)) {
                    Toast.makeText(activity, "Insufficient power! Build more power plants", Toast.LENGTH_LONG).show();
                    return;
                }

                // Total price is amount times unit price; the toast shows how many are affordable,
                // so 2,500 gold at 1,000 each reports 2.
                if (ArmyManager.army.getResources() < (numberPicker.getValue() * finalUnitCost)) {

                    Toast.makeText(activity, "Not enough gold! Max amount to build is: " + MathUtils.getZeroOrPositive((int) ((ArmyManager.army.getResources()  / finalUnitCost))), Toast.LENGTH_LONG).show();
                    return;
                }

                // Are we still in limit?
                if (currentUnit.getName().equals("Gold Mine")) {
                    // The Gold Mine cap is checked again at tap time against the current mine
                    // count plus the chosen amount.
                    long levelCapacity = ArmyManager.getMaxResourcesMines();
                    int minesCount = ArmyManager.getUnitAmount("Gold Mine", false);
                    if (minesCount + numberPicker.getValue() > (int) levelCapacity) {
                        Toast.makeText(activity, "Maximum amount from this unit reached! You can build up to " +  ArmyManager.getMaxResourcesMines(), Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                // The build counter starts at the current device time with the chosen amount and
                // is saved straight away; openDialog and showBuildInProgress later find it by unit
                // name.
                CountersManager.putBuildCounter(new BuildCounter(currentUnit, System.currentTimeMillis(), numberPicker.getValue(), unitType));
                CountersManager.saveCountersOnLocal(activity);

                //
                // Analytics
                //
                if (currentUnit.getBlackCoinsCost() > 0) {
                    // Logged only for units with a crystal price, with the same source label used
                    // by the army building upgrade.
                    AnalyticsManager.logEvent(mFirebaseAnalytics, "spend_virtual_currency", AnalyticsManager.ITEM_CATEGORY.OTHER_CRSYTALS_SPENT,
                            AnalyticsManager.ITEM_NAME.CRYSTALS_SPENT_SOURCE, "special_attack_unit");
                }

                // Charges amount times unit price in gold, 3 at 1,200 costing 3,600, and amount
                // times crystal price in crystals, which is 0 for units without one.
                ArmyManager.army.setResources(ArmyManager.army.getResources() - (numberPicker.getValue() * finalUnitCost));
                ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() - numberPicker.getValue() * currentUnit.getBlackCoinsCost());

                // The army is saved after both charges, so the saved copy matches the counter
                // saved above.
                ArmyManager.saveArmyOnLocal(activity);
                MediaManager.getInstance().playFx(activity, MediaManager.FX_BUY);

                // Refreshes through the static callback, which a later openDialog call may have
                // replaced.
                if(dialogCallBack != null) {
                    dialogCallBack.refresh();
                }
                finalDialog.cancel();
            }

        });


        // Selling closes this dialog first and opens the sell dialog for the same static unit.
        Button btnSell = (Button) viewDialog.findViewById(R.id.btnSellOk);
        btnSell.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finalDialog.cancel();
                showSellUnits(currentUnit, activity, dialogCallBack);
            }
        });

        // With nothing buildable, the buy button loses its listener and is dimmed while selling
        // still works; the cost area is hidden but keeps its space.
        if (maxBuild <= 0) {

            final LinearLayout buyCostContainer = (LinearLayout) viewDialog.findViewById(R.id.buyCostContainer);
            buyCostContainer.setVisibility(View.INVISIBLE);

            // disable buy
            btnBuy.setOnClickListener(null);
            btnBuy.setAlpha(0.5f);
        }


        // Tutorial steps block back and outside taps so only the dialog's own buttons close it.
        if (lockDialogForTutorialStep) {
            finalDialog.setCanceledOnTouchOutside(false);
            finalDialog.setCancelable(false);
        }

        Button btnClose = (Button) viewDialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finalDialog.cancel();
            }
        });

        final TextView tvPickerUnits = (TextView) viewDialog.findViewById(R.id.tvPickerUnits);

        Button btnPickerMinus = (Button) viewDialog.findViewById(R.id.btnPickerMinus);
        Button btnPickerPlus = (Button) viewDialog.findViewById(R.id.btnPickerPlus);
        Button btnPickerMax = (Button) viewDialog.findViewById(R.id.btnPickerMax);

        // SmartPicker drives the picker from the minus, plus and max buttons and reports each
        // change so the cost text updates as it does for direct scrolling; the flag passed is true
        // unless a preset amount was given.
        SmartPicker smartPicker = new SmartPicker(tvPickerUnits, btnPickerMinus, btnPickerPlus, btnPickerMax, numberPicker, "UNITS", (preBuildAmount == 0), new PickerOnChangeCallBack() {
            @Override
            public void valueChanged(int value) {
                tvBuyCost.setText(DateUtils.getCommaSeperatedNumber(value * finalUnitCost));
            }
        });

        finalDialog.show();

        // Sized to 85% of the activity's visible frame after showing.
        setDialogSize(activity, finalDialog, DIALOG_SIZE_BIG);
    }



    /**
     * Buy dialog for a natural resource priced by its latest trend value. Without a trend it shows
     * an offline message instead. The buy button records a NATURAL_RESOURCE build counter and
     * charges gold; the sell button hands over to showSellResources.
     */
    public static void openManageResource(final NaturalResource naturalResource, final Activity context, final DialogCallBack dialogCallBack) {

        View buildDialog = LayoutInflater.from(context).inflate(R.layout.dialog_resource_manage, null);

        ImageView thumbnailImageView = (ImageView) buildDialog.findViewById(R.id.thumbnailImageView);
        thumbnailImageView.setImageResource(ImageUtils.getImageByName(naturalResource.getName()));

        TextView unitDescription = (TextView) buildDialog.findViewById(R.id.tvUnitDescription);
        unitDescription.setText(naturalResource.getName().toUpperCase());

        // The latest price for this resource; null means prices could not be retrieved.
        final NaturalResourceTrend currentNaturalResourceTrend = NaturalResourcesManager.getLatestDate(naturalResource.getName());

        if (currentNaturalResourceTrend != null) {
            final NumberPicker buildAmountNumberPicker = (NumberPicker) buildDialog.findViewById(R.id.buildAmountNumberPicker);
            buildAmountNumberPicker.setWrapSelectorWheel(false);
            buildAmountNumberPicker.setMinValue(1);

            // The cap is ten per level up to level 25, raised by an R&D extra computed by
            // MathUtils.getValue from five times the item's level and that base.
            int maxBuild = (int) (10 * Math.min(ArmyManager.army.getLevel(), 25L));

            // HQ R&D impact
            RndItem rndItem = RndManager.getRndItemByName("Upgrade max natural resources mine capacity");
            int rndExtras = MathUtils.getValue(rndItem.getLevel() * 5, maxBuild);
            maxBuild = maxBuild + rndExtras;

            // How many units gold pays for at the current price: 480 gold at a price of 40 gives
            // 12.
            int maxPossibleFromResourcesAvailable = Math.round(ArmyManager.army.getResources() / currentNaturalResourceTrend.getValue());
            // The picker bound is the smaller of the cap and the affordable count; level 3 with 12
            // affordable allows 12.
            int max = Math.min(maxPossibleFromResourcesAvailable, maxBuild);
            buildAmountNumberPicker.setMaxValue(max);

            buildAmountNumberPicker.setValue(0);

            final TextView tvBuyCost = (TextView) buildDialog.findViewById(R.id.tvBuyCost);
            // Cost text is amount times current price, formatted by get3DigitsString.
            buildAmountNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    tvBuyCost.setText(MathUtils.get3DigitsString((newVal * currentNaturalResourceTrend.getValue())));
                }
            });

            LinearLayout produceContainer = (LinearLayout) buildDialog.findViewById(R.id.produceContainer);
            produceContainer.setVisibility(View.GONE);

            TextView produceValue = (TextView) buildDialog.findViewById(R.id.produceValue);
            produceValue.setText(MathUtils.get3DigitsString(naturalResource.getProducePerAction()));

            TextView worthValue = (TextView) buildDialog.findViewById(R.id.worthValue);
            worthValue.setText(String.valueOf(currentNaturalResourceTrend != null ? currentNaturalResourceTrend.getValue() : "N/A"));

            TextView youOwnValue = (TextView) buildDialog.findViewById(R.id.youOwnValue);
            youOwnValue.setText(String.valueOf(naturalResource.getAmount()));

            Builder builder = new AlertDialog.Builder(context);

            builder.setView(buildDialog);

            final AlertDialog finalDialog = builder.create();

            Button btnBuy = (Button)buildDialog.findViewById(R.id.btnBuyOk);
            // Buying checks only power here; the gold bound comes from the picker maximum set
            // above. Actions are neither checked nor spent in this flow.
            btnBuy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    if (ArmyManager.army.getPower() <= 0) {
                        Toast.makeText(context, "Insufficient power! Build more power plants", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Counter type NATURAL_RESOURCE marks it apart from unit builds for whatever
                    // processes counters.
                    CountersManager.putBuildCounter(new BuildCounter(naturalResource, System.currentTimeMillis(), buildAmountNumberPicker.getValue(), "NATURAL_RESOURCE"));
                    CountersManager.saveCountersOnLocal(context);

                    // Charges amount times price, truncated to a whole number of gold.
                    ArmyManager.army.setResources((long) (ArmyManager.army.getResources() - (buildAmountNumberPicker.getValue() * currentNaturalResourceTrend.getValue())));


                    ArmyManager.saveArmyOnLocal(context);
                    MediaManager.getInstance().playFx(context, MediaManager.FX_BUY);

                    // Called without a null check, so callers must pass a callback.
                    dialogCallBack.refresh();

                    finalDialog.cancel();
                }

            });

            // Selling closes this dialog and opens the sell dialog with the same resource and
            // callback.
            Button btnSell = (Button)buildDialog.findViewById(R.id.btnSellOk);
            btnSell.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    finalDialog.cancel();
                    showSellResources(naturalResource, context, dialogCallBack);
                }
            });

            // When nothing can be bought, the buy button loses its listener and is dimmed; selling
            // stays available.
            if (max <= 0) {

                final LinearLayout buyCostContainer = (LinearLayout) buildDialog.findViewById(R.id.buyCostContainer);
                buyCostContainer.setVisibility(View.INVISIBLE);

                // disable buy
                btnBuy.setOnClickListener(null);
                btnBuy.setAlpha(0.5f);
            }

            // Closing refreshes the caller, so any change made before closing shows up.
            Button btnClose = (Button)buildDialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // refresh
                    if (dialogCallBack != null) {
                        dialogCallBack.refresh();
                    }
                    finalDialog.cancel();
                }

            });

            final TextView tvPickerUnits = (TextView) buildDialog.findViewById(R.id.tvPickerUnits);

            Button btnPickerMinus = (Button) buildDialog.findViewById(R.id.btnPickerMinus);
            Button btnPickerPlus = (Button) buildDialog.findViewById(R.id.btnPickerPlus);
            Button btnPickerMax = (Button) buildDialog.findViewById(R.id.btnPickerMax);

            SmartPicker smartPicker = new SmartPicker(tvPickerUnits, btnPickerMinus, btnPickerPlus, btnPickerMax, buildAmountNumberPicker, "UNITS", true, new PickerOnChangeCallBack() {
                @Override
                public void valueChanged(int value) {
                    tvBuyCost.setText(MathUtils.get3DigitsString((value * currentNaturalResourceTrend.getValue())));
                }
            });

            finalDialog.show();

            setDialogSize(context, finalDialog, DIALOG_SIZE_BIG);

        } else {
            // Reached when no trend value exists; the resource dialog is not shown at all.
            showGeneralDialog(context, context.getLayoutInflater(), "", "You are offline!", "Natural resources price can't be retrieved", false, false, null, null, null, false);
        }
    }


    /**
     * Sell dialog for a natural resource. The picker runs from 0 to the owned amount, earnings are
     * amount times the current trend price, and a sale needs at least 5 actions, lowers the owned
     * amount and credits the gold.
     */
    private static void showSellResources(final NaturalResource naturalResource, final Activity context, final DialogCallBack dialogCallBack) {

        View buildDialog = LayoutInflater.from(context).inflate(R.layout.dialog_resource_sell, null);

        // The owned amount sets the picker maximum, cast to int.
        float availableResourcesMax = naturalResource.getAmount();

        ImageView thumbnailImageView = (ImageView) buildDialog.findViewById(R.id.thumbnailImageView);
        thumbnailImageView.setImageResource(ImageUtils.getImageByName(naturalResource.getName()));

        TextView unitDescription = (TextView) buildDialog.findViewById(R.id.tvUnitDescription);
        unitDescription.setText("SELL " + naturalResource.getName().toUpperCase());

        final NumberPicker sellAmountNumberPicker = (NumberPicker) buildDialog.findViewById(R.id.buildAmountNumberPicker);
        sellAmountNumberPicker.setValue((int) naturalResource.getAmount());

        sellAmountNumberPicker.setMaxValue((int) availableResourcesMax);

        final TextView tvSellCost = (TextView) buildDialog.findViewById(R.id.tvSellCost);
        tvSellCost.setText(String.valueOf(0));
        // Fetched without a null check. In this class it is reached only from openManageResource's
        // sell button, whose branch runs only when a trend exists.
        final NaturalResourceTrend currentNaturalResourceTrend = NaturalResourcesManager.getLatestDate(naturalResource.getName());

        // Selling may start at 0, unlike buying, so the player can choose nothing.
        sellAmountNumberPicker.setMinValue(0);
        sellAmountNumberPicker.setWrapSelectorWheel(false);

        // Earnings text is amount times price, so 20 units at 15.5 show 310.
        sellAmountNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int previousValue, int newValue) {
                tvSellCost.setText(MathUtils.get3DigitsString((newValue * currentNaturalResourceTrend.getValue())));
            }
        });

        TextView produceValue = (TextView) buildDialog.findViewById(R.id.produceValue);
        produceValue.setText(MathUtils.get3DigitsString(naturalResource.getProducePerAction()));

        TextView worthValue = (TextView) buildDialog.findViewById(R.id.worthValue);
        worthValue.setText(String.valueOf(currentNaturalResourceTrend.getValue()));

        TextView youOwnValue = (TextView) buildDialog.findViewById(R.id.youOwnValue);
        youOwnValue.setText(String.valueOf(naturalResource.getAmount()));

        Builder builder = new AlertDialog.Builder(context);

        builder.setView(buildDialog);

        final AlertDialog finalDialog = builder.create();

        Button btnSell = (Button)buildDialog.findViewById(R.id.btnSellOk);
        btnSell.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Same action gate as buying units: at least 5 actions must remain, and none are
                // spent here.
                if ((ArmyManager.army.getActions() - 5) < 0) {
                    showNoActionsDialog(context);
                    return;
                }

                // The owned amount drops by the chosen count before the gold is credited; 50 owned
                // with 20 sold at 15 leaves 30 and adds 300 gold, truncated to whole gold.
                naturalResource.setAmount(naturalResource.getAmount() - sellAmountNumberPicker.getValue());

                ArmyManager.army.setResources((long) (ArmyManager.army.getResources() + (sellAmountNumberPicker.getValue() * currentNaturalResourceTrend.getValue())));

                ArmyManager.saveArmyOnLocal(context);
                MediaManager.getInstance().playFx(context, MediaManager.FX_BUY);

                // refresh
                dialogCallBack.refresh();
                finalDialog.cancel();
            }

        });

        Button btnClose = (Button) buildDialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(dialogCallBack != null) {
                    // redirect
                    dialogCallBack.redirect();
                }
                finalDialog.cancel();
            }

        });

        final TextView tvPickerUnits = (TextView) buildDialog.findViewById(R.id.tvPickerUnits);

        Button btnPickerMinus = (Button) buildDialog.findViewById(R.id.btnPickerMinus);
        Button btnPickerPlus = (Button) buildDialog.findViewById(R.id.btnPickerPlus);
        Button btnPickerMax = (Button) buildDialog.findViewById(R.id.btnPickerMax);

        SmartPicker smartPicker = new SmartPicker(tvPickerUnits, btnPickerMinus, btnPickerPlus, btnPickerMax, sellAmountNumberPicker, "UNITS", true, new PickerOnChangeCallBack() {
            @Override
            public void valueChanged(int value) {
                tvSellCost.setText(MathUtils.get3DigitsString((value * currentNaturalResourceTrend.getValue())));
            }
        });

        finalDialog.show();

        setDialogSize(context, finalDialog, DIALOG_SIZE_BIG);
    }

    /**
     * Sell dialog for a built unit. It uses the same price rules as showBuySell and pays half the
     * unit price for each unit sold, then lowers the owned amount, updates worth, saves and
     * refreshes.
     */
    private static void showSellUnits(final Unit unit, final Activity context, final DialogCallBack dialogCallBack) {

        View buildDialog = LayoutInflater.from(context).inflate(R.layout.dialog_unit_sell, null);

        // Same price choice as showBuySell: defence and production units use ArmyManager's cost,
        // others the base resource cost.
        long unitCost = unit.getResourcesCost();

        if (ArmyManager.getUnitType(unit.getName()).equals("DEFENCE")) {
            unitCost = ArmyManager.getDefenseUnitCost((DefenceUnit)unit);
        } else if (ArmyManager.getUnitType(unit.getName()).equals("PRODUCTION")) {
            unitCost = ArmyManager.getProductionUnitCost((ProductionUnit)unit);
        }

        final long finalUnitCost = unitCost;

        // The owned amount, rounded, is the picker maximum.
        int initialUnitAmount = Math.round(unit.getAmount());
        final int availableResourcesMax = initialUnitAmount;

        ImageView thumbnailImageView = (ImageView) buildDialog.findViewById(R.id.thumbnailImageView);
        thumbnailImageView.setImageResource(ImageUtils.getImageByName(unit.getName()));

        TextView unitDescription = (TextView) buildDialog.findViewById(R.id.tvUnitDescription);
        unitDescription.setText("SELL " + unit.getName().toUpperCase());

        final NumberPicker sellAmountNumberPicker = (NumberPicker) buildDialog.findViewById(R.id.buildAmountNumberPicker);
        sellAmountNumberPicker.setValue(unit.getAmount());

        sellAmountNumberPicker.setMaxValue((int) availableResourcesMax);

        final TextView tvSellCost = (TextView) buildDialog.findViewById(R.id.tvSellCost);
        tvSellCost.setText(String.valueOf(0));

        sellAmountNumberPicker.setMinValue(0);
        sellAmountNumberPicker.setWrapSelectorWheel(false);

        TextView produceValue = (TextView) buildDialog.findViewById(R.id.produceValue);
        // The produce row is reused here to show the full unit price.
        produceValue.setText(DateUtils.getCommaSeperatedNumber(finalUnitCost));

        TextView worthValue = (TextView) buildDialog.findViewById(R.id.worthValue);
        // Worth per unit is the price halved with long division before Math.ceil, so a price of
        // 1,201 gives 600.
        worthValue.setText(DateUtils.getCommaSeperatedNumber((int) (Math.ceil(finalUnitCost / 2))));

        TextView youOwnValue = (TextView) buildDialog.findViewById(R.id.youOwnValue);
        youOwnValue.setText(DateUtils.getCommaSeperatedNumber(unit.getAmount()));

        Builder builder = new AlertDialog.Builder(context);

        builder.setView(buildDialog);

        final AlertDialog finalDialog = builder.create();

        Button btnSell = (Button)buildDialog.findViewById(R.id.btnSellOk);
        btnSell.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // validation
                if (sellAmountNumberPicker.getValue() > currentUnit.getAmount()) {
                    // Asking to sell more than is owned shows the owned amount and stops.
                    Toast.makeText(context, "Max amount to sell is: " + currentUnit.getAmount(), Toast.LENGTH_LONG).show();
                    return;
                }

                // Gold is credited before the owned amount is reduced, and worth is updated after
                // the change.
                ArmyManager.calculateWorth();
                // Credits amount times half the price: selling 4 units priced 1,200 adds 2,400
                // gold.
                ArmyManager.army.setResources(ArmyManager.army.getResources() + (sellAmountNumberPicker.getValue() * (int) (Math.ceil(finalUnitCost / 2))));

                // Remove from army
                currentUnit.setAmount(currentUnit.getAmount() - sellAmountNumberPicker.getValue());

                // Worth is recalculated after the amount changes and before the save, so the saved
                // army carries the new worth.
                ArmyManager.updateWorth(context);
                ArmyManager.saveArmyOnLocal(context);
                MediaManager.getInstance().playFx(context, MediaManager.FX_BUY);

                if(dialogCallBack != null) {
                    // refresh
                    dialogCallBack.refresh();
                }
                finalDialog.cancel();
            }

        });

        Button btnClose = (Button) buildDialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(dialogCallBack != null) {
                    // redirect
                    dialogCallBack.redirect();
                }
                finalDialog.cancel();
            }

        });

        final TextView tvPickerUnits = (TextView) buildDialog.findViewById(R.id.tvPickerUnits);

        Button btnPickerMinus = (Button) buildDialog.findViewById(R.id.btnPickerMinus);
        Button btnPickerPlus = (Button) buildDialog.findViewById(R.id.btnPickerPlus);
        Button btnPickerMax = (Button) buildDialog.findViewById(R.id.btnPickerMax);

        SmartPicker smartPicker = new SmartPicker(tvPickerUnits, btnPickerMinus, btnPickerPlus, btnPickerMax, sellAmountNumberPicker, "UNITS", true, new PickerOnChangeCallBack() {
            @Override
            public void valueChanged(int value) {
                // Same payout formula as the sell listener, so the text matches what a sale would
                // credit.
                tvSellCost.setText(String.valueOf((int) (value * Math.ceil(finalUnitCost / 2))));
            }
        });

        finalDialog.show();

        setDialogSize(context, finalDialog, DIALOG_SIZE_BIG);
    }

    /**
     * Shows a title and message on page 1 of the static viewFlipper and gives the builder a
     * non-cancelable Ok button that calls onOk then closes. The caller must have set viewFlipper
     * from the same view, and must create and show the dialog itself.
     */
    public static void showMessage(View view, Builder builder, String title, String message, Boolean cancelable, final GeneralDialogCallBack generalDialogCallBack) {

        // Page 1 holds the message; the build layout starts on another page.
        viewFlipper.setDisplayedChild(1);

        TextView tvTitle = (TextView)view.findViewById(R.id.messageTitle);
        tvTitle.setText(title);

        TextView tvMessage = (TextView)view.findViewById(R.id.messageAction);
        tvMessage.setText(message);

        // setCancelable(false) on the builder means back cannot close it, so Ok is the only way
        // out; the cancelable argument is not read.
        builder.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                // Action For Ok Button
                if (generalDialogCallBack != null) {
                    generalDialogCallBack.onOk();
                }
                dialog.cancel();
            }
        });
    }

    /**
     * Shows how far a running build has got and offers to finish it at once for one crystal or by
     * watching a rewarded video; either way the counter is flagged finishNow for the counter
     * processing to complete.
     */
    private static void showBuildInProgress(LayoutInflater inflater, Activity activity, Unit unit, TextView progressView, TextView buildingView, LinearLayout buildInProgressContainer, BuildCounter buildCounter) {

        // Build time comes from the unit stored in the counter, which need not be the same object
        // as the unit argument.
        long buildTime = buildCounter.getUnit().getBuildTime();

        long endTime = buildCounter.getStartTime() + buildTime;

        // endTime minus start is just the build time, so this is elapsed time over build time as a
        // percentage from MathUtils.getPercentage.
        int percentageBuilt = MathUtils.getPercentage(System.currentTimeMillis() - buildCounter.getStartTime(), endTime - buildCounter.getStartTime());

        progressView.setText(percentageBuilt + "%");

        Builder builder = new AlertDialog.Builder(activity);

        View content = inflater.inflate(R.layout.dialog_build_in_progress, null);

        ImageView thumbnailImageView = (ImageView) content.findViewById(R.id.thumbnailImageView);
        thumbnailImageView.setImageResource(unit.getImage());

        TextView unitDescription = (TextView) content.findViewById(R.id.tvUnitDescription);
        unitDescription.setText(unit.getName().toUpperCase());

        TextView tvBuildAmountValue = (TextView) content.findViewById(R.id.buildAmountValue);
        tvBuildAmountValue.setText(String.valueOf(buildCounter.getBuildAmount()));

        TextView tvBuildProgressValue = (TextView) content.findViewById(R.id.buildProgressValue);
        tvBuildProgressValue.setText(String.valueOf(percentageBuilt + "%"));

        builder.setView(content);

        final AlertDialog finalDialog = builder.create();

        Button btnFinishNow = (Button) content.findViewById(R.id.btnFinishNow);
        btnFinishNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Finishing now costs one crystal; with none left the crystal purchase dialog
                // opens and this dialog stays.
                if (ArmyManager.army.getBlackCoins() < 1) {
                    InAppManager.showBuyCrystalsDialog(activity);
                    return;
                }

                //
                // analytics
                //
                AnalyticsManager.logEvent(mFirebaseAnalytics, "spend_virtual_currency", AnalyticsManager.ITEM_CATEGORY.OTHER_CRSYTALS_SPENT,
                        AnalyticsManager.ITEM_NAME.CRYSTALS_SPENT_SOURCE, "finish_now");

                // The counter is looked up again at tap time; if it no longer exists, the dialog
                // closes without charging.
                BuildCounter buildCounter = CountersManager.buildCounters.get(unit.getName());

                if (buildCounter == null) {
                    finalDialog.cancel();
                } else {
                    // Only the flag is set here; completing the build is left to whatever reads
                    // the counters.
                    buildCounter.setFinishNow(true);

                    // One crystal is taken after the flag is set.
                    ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() - 1L);

                    MediaManager.getInstance().playFx(activity, MediaManager.FX_BUY);

                    if (dialogCallBack != null) {
                        dialogCallBack.refresh();
                    }

                    finalDialog.cancel();

                }
            }
        });

        Button btnWatchMovie = (Button) content.findViewById(R.id.btnWatchMovie);
        btnWatchMovie.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The rewarded video path finishes the build without spending crystals. Only
                // rewarded does anything; the load, fail and close callbacks are left empty.
                AdmobManager.showRewardedVideoAd(activity, new RewardCallBack() {
                    @Override
                    public void rewarded(RewardItem rewardItem) {

                        // The same tap-time lookup as the crystal path, since the ad can end after
                        // the counter has gone.
                        BuildCounter buildCounter = CountersManager.buildCounters.get(unit.getName());

                        if (buildCounter == null) {
                            finalDialog.dismiss();
                            return;
                        }

                        buildCounter.setFinishNow(true);

                        MediaManager.getInstance().playFx(activity, MediaManager.FX_POWER_UP);

                        if (dialogCallBack != null) {
                            dialogCallBack.refresh();
                        }

                        finalDialog.dismiss();

                        Toast.makeText(activity, "Thanks for watching!", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void adLoaded() {

                    }

                    @Override
                    public void adFailedToLoad() {

                    }

                    @Override
                    public void adNotLoaded() {

                    }

                    @Override
                    public void adClosed() {

                    }
                });


                // The dialog closes as soon as the ad is requested; the reward handler works from
                // the counter map and the static callback, so it does not need the dialog to be
                // open.
                finalDialog.cancel();
            }
        });

        finalDialog.show();
    }

    /**
     * Decides whether an attack can start. If every required attack unit is owned in the required
     * amount, or levelUp is set, and this is not the tutorial's zero attack step, it goes straight
     * to WorldMapAttackActivity without showing a dialog. Otherwise it shows the required units,
     * the defence levels that stop the attack and the cost, with a button to AttackForcesActivity.
     */
    public static void openAttackDialog(LayoutInflater inflater, final FragmentActivity activity, final String token, final AttackDescriptor attackDescriptor, final DialogCallBack dialogCallBack, Boolean levelUp, Boolean isTutorialAttackStep, Boolean isTutorialStepZeroAttack, boolean isFirstAttackInTutorial) {

        // Map from attack unit name to the amount this attack type needs.
        Map<String, Integer> attackUnitsRquirementsMap = ArmyManager.getRequiredUnits(attackDescriptor.getType());

        Boolean canAttack = true;

        Iterator<Map.Entry<String, Integer>> itr1 = attackUnitsRquirementsMap.entrySet().iterator(); // key = AttackUnit key
        Map.Entry<String, Integer> pairs1;

        // Stops at the first shortfall: needing 10 of a unit and owning 6 sets canAttack to false.
        while (itr1.hasNext() && canAttack) {
            pairs1 = itr1.next();
            AttackUnit attackUnit = ArmyManager.getAttackUnitByName(pairs1.getKey());

            // A required name with no matching attack unit is skipped, so it never blocks the
            // attack.
            if (attackUnit != null && attackUnit.getAmount() < pairs1.getValue()) {
                canAttack = false;
            }

        }

        // A level-up overrides the requirement check.
        if (levelUp) {
            canAttack = true;
        }

        Builder builder = new AlertDialog.Builder(activity);

        View content = inflater.inflate(R.layout.dialog_attack_requirements, null);

        ImageView thumbnailImageView = (ImageView) content.findViewById(R.id.thumbnailImageView);
        thumbnailImageView.setImageResource(attackDescriptor.getImage());

        TextView tvTitle = (TextView) content.findViewById(R.id.tvAttackName);
        tvTitle.setText(attackDescriptor.getTitle().toUpperCase());

        TextView tvDescription = (TextView) content.findViewById(R.id.tvAttackDescription);
        tvDescription.setText(attackDescriptor.getDescription().toUpperCase());

        builder.setView(content);

        final AlertDialog finalDialog = builder.create();

        final Button btnAttackOk = (Button) content.findViewById(R.id.btnBuyOk);
        if (isTutorialAttackStep) {
            AnimationTool.blink((FrameLayout) content.findViewById(R.id.attackContainer), 500, 1000);
        }

        // In this branch the dialog built above is never shown; only the activity starts.
        if (canAttack && !isTutorialStepZeroAttack) {

            Intent i = new Intent(activity, WorldMapAttackActivity.class);

            // The extra is the string "true", not a boolean.
            if (isFirstAttackInTutorial) {
                i.putExtra("FIRST_ATTACK", "true");
            }

            i.putExtra(AttackPowerPointsActivity.ATTACK_DESCRIPTOR, attackDescriptor);

            activity.startActivity(i);

        } else {

            ListView requiredListView = (ListView)content.findViewById(R.id.requiredListView);
            requiredListView.setAdapter(new RequiredItemsAdapter(activity, ArmyManager.getRequiredUnits(attackDescriptor.getType())));

            ListView stopAttackListView = (ListView)content.findViewById(R.id.stopAttackListView);
            // Lists defence levels from getDefenceLevelsRequired for the same attack type.
            stopAttackListView.setAdapter(new StopAttackItemsAdapter(activity, ArmyManager.getDefenceLevelsRequired(attackDescriptor.getType())));

            TextView tvAttackCost = (TextView)content.findViewById(R.id.tvAttackCost);
            tvAttackCost.setText(String.valueOf(attackDescriptor.getResourcesCost()));

            // The attack button here leads to building forces, not to attacking, because the
            // requirements were not met.
            btnAttackOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent i = new Intent(activity, AttackForcesActivity.class);
                    activity.startActivity(i);

                    finalDialog.cancel();
                }

            });

            finalDialog.show();

            Button btnClose = (Button)content.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    finalDialog.cancel();
                }

            });

            setDialogSize(activity, finalDialog, DIALOG_SIZE_BIG);
        }
    }

    /**
     * Level dialog. With debug set it shows only the requirements layout, without the milestone
     * sound or analytics. It cannot be closed by back or outside taps; the close button cancels
     * it, and the cancel listener then calls onCancel when a callback was given.
     */
    public static void openLevelDialog(LayoutInflater inflater, final Activity activity, final GeneralDialogCallBack generalDialogCallBack, boolean debug) {
        View content;

        if (debug) {
            content = inflater.inflate(R.layout.level_dialog_requirements_only, null);
        } else {
            content = inflater.inflate(R.layout.level_dialog, null);
            MediaManager.getInstance().playFx(activity, MediaManager.FX_MILESTONE_ACHIEVED);

            // analytics
            if (ArmyManager.army != null && mFirebaseAnalytics != null) {
                // Logged only when both the army and the analytics instance exist.
                AnalyticsManager.logEvent(mFirebaseAnalytics, "level_up", AnalyticsManager.ITEM_CATEGORY.LEVEL_UP, AnalyticsManager.ITEM_NAME.CURRENT_LEVEL, String.valueOf(ArmyManager.army.getLevel()));
            }
        }

        // Set image based on level
        ImageView thumbnailImageView = (ImageView)content.findViewById(R.id.thumbnailImageView);
        thumbnailImageView.setImageResource(ArmyManager.getImageForLevel());
        // The level image is set and then hidden, so it is not displayed.
        thumbnailImageView.setVisibility(View.GONE);

        TextView tvLevelSubTitle = (TextView)content.findViewById(R.id.tvLevelSubTitle);
        tvLevelSubTitle.setText("LEVEL " + ArmyManager.army.getLevel());

        // LevelsManager fills in the requirement rows for the current level.
        LevelsManager.updateLevelRequirements(ArmyManager.army.getLevel(), content, activity);

        Builder builder = new AlertDialog.Builder(activity);

        builder.setView(content);

        final AlertDialog dialog = builder.create();

        // Runs on cancel, which the close button triggers, so closing reports onCancel.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                if (generalDialogCallBack != null) {
                    generalDialogCallBack.onCancel();
                }
            }
        });

        Button btnClose = (Button)content.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }

        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shows the current army rank image and name, with the number of attacks needed for the next
     * rank. Closing cancels, and the cancel listener calls onCancel without a null check, so a
     * callback is required.
     */
    public static void openArmyRankDialog(LayoutInflater inflater, final FragmentActivity activity, final View rankIconImageView, final String token, final GeneralDialogCallBack generalDialogCallBack) {

        MediaManager.getInstance().playFx(activity, MediaManager.FX_MILESTONE_ACHIEVED);

        View content;

        content = inflater.inflate(R.layout.army_rank_dialog, null);

        // Set image based on army rank
        ImageView thumbnailImageView = (ImageView)content.findViewById(R.id.thumbnailImageView);
        // A null argument asks ArmyManager for the image of the army's own rank; the name on the
        // next line uses the same convention.
        thumbnailImageView.setImageResource(ArmyManager.getImageForArmyRank(null));

        TextView tvLevelSubTitle = (TextView)content.findViewById(R.id.tvLevelSubTitle);
        tvLevelSubTitle.setText(ArmyManager.getNameForArmyRank(null).toUpperCase());

        ((LinearLayout)content.findViewById(R.id.line1Container)).setVisibility(View.VISIBLE);
        ((TextView)content.findViewById(R.id.line1Label)).setText("Army rank required:");
        ((TextView)content.findViewById(R.id.line1Value)).setText(String.valueOf(ArmyManager.getNextAggressiveRankAttacks()));

        Builder builder = new AlertDialog.Builder(activity);

        builder.setView(content);

        final AlertDialog dialog = builder.create();

        Button btnClose = (Button)content.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }

        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                generalDialogCallBack.onCancel();
            }
        });

        dialog.show();
    }

    /**
     * Mission dialog. Each Ok tap runs doMission with the content view, and a completed mission
     * applies its success; the dialog is not closed by this listener. Cancelling needs a non-null
     * callback.
     */
    public static void openMissionDialog(LayoutInflater inflater, final Activity activity, final Mission mission, final GeneralDialogCallBack generalDialogCallBack) {

        View content;

        content = inflater.inflate(R.layout.mission_dialog, null);

        MissionsManager.updateMissionDetails(mission, content, activity);

        Button btnOk = (Button)content.findViewById(R.id.btnOk);

        Builder builder = new AlertDialog.Builder(activity);

        builder.setView(content);

        final AlertDialog dialog = builder.create();

        // May run on every tap, so MissionsManager receives the content view to update it with the
        // outcome.
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                boolean complete = MissionsManager.doMission(mission, activity, content);

                if (complete) {
                    MissionsManager.applyMissionSuccess(mission, activity);
                }
            }

        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                generalDialogCallBack.onCancel();
            }
        });

        dialog.show();
    }

    /**
     * Dialog for one market item. Items the player created show only the cancel button; other
     * players' items show the accept button and the link row. A successful trade or cancellation
     * dismisses it, and the close button or back cancels it, which triggers onCancel.
     */
    public static void openTradeActionDialog(LayoutInflater inflater, final Activity activity, final MarketItem marketItem, final GeneralDialogCallBack generalDialogCallBack) {

        View content;

        content = inflater.inflate(R.layout.market_item_action_dialog, null);

        MarketManager.updateTradeActionView(marketItem, content, activity);

        FrameLayout btnOkContainer = (FrameLayout) content.findViewById(R.id.btnOkContainer);
        FrameLayout btnCancelContainer = (FrameLayout) content.findViewById(R.id.btnCancelContainer);

        TextView line1link = (TextView) content.findViewById(R.id.line1link);

        // Ownership is decided by comparing the item's initiator id with the army id.
        if (marketItem.getInitiator().getId().equals(ArmyManager.army.getId())) {
            btnOkContainer.setVisibility(View.GONE);
            btnCancelContainer.setVisibility(View.VISIBLE);
            line1link.setVisibility(View.GONE);
        } else {
            btnOkContainer.setVisibility(View.VISIBLE);
            btnCancelContainer.setVisibility(View.GONE);
            line1link.setVisibility(View.VISIBLE);
        }

        Builder builder = new AlertDialog.Builder(activity);
        builder.setView(content);
        final AlertDialog dialog = builder.create();

        Button btnOk = (Button) content.findViewById(R.id.btnOk);
        Button btnCancel = (Button) content.findViewById(R.id.btnCancel);

        // tradeMarketItem does the validation and the trade and reports success; on failure the
        // dialog stays open.
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                boolean completed = MarketManager.tradeMarketItem(marketItem, activity, content, generalDialogCallBack);

                // dismiss does not fire the cancel listener, so a completed trade does not report
                // onCancel.
                if (completed) {
                    MediaManager.getInstance().playFx(activity, MediaManager.FX_POWER_UP, false);
                    dialog.dismiss();
                }
            }

        });

        // Withdrawing the player's own item closes the dialog only when MarketManager reports it
        // cancelled.
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
               boolean cancelled = MarketManager.cancelMarketItem(marketItem, activity, content, generalDialogCallBack);

               if (cancelled) {
                   dialog.dismiss();
               }
            }

        });

        // Reached through the close button or back; requires a non-null callback.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                generalDialogCallBack.onCancel();
            }
        });

        Button btnClose = (Button)content.findViewById(R.id.btnClose);

        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Dialog for offering a new market item. MarketManager fills the form and saves it on Ok; the
     * dialog closes only when the save succeeds.
     */
    public static void openAddMarketItemDialog(LayoutInflater inflater, final Activity activity, final GeneralDialogCallBack generalDialogCallBack) {

        View content;

        content = inflater.inflate(R.layout.add_market_item_dialog, null);

        MarketManager.updateAddItemView(content, activity);

        Button btnOk = (Button) content.findViewById(R.id.btnOk);

        Builder builder = new AlertDialog.Builder(activity);
        builder.setView(content);

        final AlertDialog dialog = builder.create();

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The content view is passed so MarketManager can read the form fields.
                boolean saved =  MarketManager.addMarketItem(activity, content, generalDialogCallBack);

                if (saved) {
                    dialog.dismiss();
                }
            }

        });

        // Back triggers this listener; the close button calls onCancel itself and then dismisses,
        // which does not fire it, so onCancel runs once either way.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                generalDialogCallBack.onCancel();
            }
        });

        Button btnClose = (Button)content.findViewById(R.id.btnClose);

        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (generalDialogCallBack != null) {
                    generalDialogCallBack.onCancel();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * R&D item dialog. Ok tries an upgrade; on success it reports onOk and dismisses, otherwise it
     * stays open. Back cancels and reports onCancel, and both calls need a non-null callback.
     */
    public static void openRndialog(LayoutInflater inflater, final Activity activity, final RndItem rndItem, final GeneralDialogCallBack generalDialogCallBack) {

        View content;

        content = inflater.inflate(R.layout.rnd_dialog, null);

        RndManager.updateRndDetails(rndItem, content, activity);

        Button btnOk = (Button) content.findViewById(R.id.btnOk);

        Builder builder = new AlertDialog.Builder(activity);
        builder.setView(content);

        final AlertDialog dialog = builder.create();

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // RndManager decides whether the upgrade succeeds and gets the content view to
                // update it.
                boolean upgraded =  RndManager.upgrade(rndItem, activity, content);

                if (upgraded) {
                    generalDialogCallBack.onOk();
                    dialog.dismiss();
                }
            }

        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                generalDialogCallBack.onCancel();
            }
        });

        dialog.show();
    }

    /**
     * Army building dialog showing the next level's details. An upgrade records a one-level
     * PRODUCTION build counter and charges gold, so the level arrives through the counter; a
     * downgrade lowers the level at once. Both need the static context and currentUnit to be set
     * by an earlier openDialog call.
     */
    public static void openArmyBuildingsDialog(LayoutInflater inflater, final Activity activity, String buildingName, final DowngradeUpgradeDialogCallBack downgradeUpgradeDialogCallBack) {

        View content;

        content = inflater.inflate(R.layout.army_building_dialog, null);
        final ProductionUnit productionUnit = ArmyManager.getProductionUnitByName(buildingName);

        ((ImageView)content.findViewById(R.id.thumbnailImageView)).setImageResource(productionUnit.getImage());
        ((TextView)content.findViewById(R.id.tvTitle)).setText(buildingName);
        ((TextView)content.findViewById(R.id.tvDetails)).setText(String.format("Upgrade to level %s", productionUnit.getAmount() + 1));
        ((TextView)content.findViewById(R.id.tvMaxUnitsToBuild)).setText(String.valueOf(ArmyManager.getMaxUnitsToBuild(buildingName, productionUnit.getAmount())));

        // The plus figure is the cap at the next level minus the cap now: 20 at level 2 and 30 at
        // level 3 show "(+10)".
        TextView tvMaxUnitsToBuildFromPreviousLevel = (TextView)content.findViewById(R.id.tvMaxUnitsToBuildFromPreviousLevel);
        int maxUnitsToBuild = ArmyManager.getMaxUnitsToBuild(buildingName, productionUnit.getAmount());
        tvMaxUnitsToBuildFromPreviousLevel.setText(String.format("(+%s)", ArmyManager.getMaxUnitsToBuild(buildingName, productionUnit.getAmount() + 1) - maxUnitsToBuild));

        ((TextView)content.findViewById(R.id.tvConsumes)).setText(String.valueOf(productionUnit.getPower()));

        ((TextView)content.findViewById(R.id.tvWorkers)).setText(String.valueOf(productionUnit.getWorkers()));
        ((TextView)content.findViewById(R.id.tvBuyCost)).setText(DateUtils.getCommaSeperatedNumber(ArmyManager.getProductionUnitCost(productionUnit)));
        ((TextView)content.findViewById(R.id.tvMaintenance)).setText(String.valueOf(ArmyManager.getMaintenanceCost(buildingName, productionUnit.getAmount())));
        ((TextView)content.findViewById(R.id.tvBuildTime)).setText(DateUtils.getBuildTimeString(currentUnit.getBuildTime()));

        // The build time row uses the static currentUnit, not the building looked up by name.
        Button btnUpgrade = (Button) content.findViewById(R.id.btnUpgrade);
        Button btnDowngrade = (Button) content.findViewById(R.id.btnDowngrade);

        Builder builder = new AlertDialog.Builder(activity);
        builder.setView(content);

        final AlertDialog dialog = builder.create();

        btnUpgrade.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // ArmyManager checks whether the upgrade is allowed; nothing below runs unless it
                // says yes.
                boolean upgraded =  ArmyManager.upgradeArmyBuilding(productionUnit, activity, content);

                if (upgraded) {
                    // The counter builds one unit, which here means one level, timed from the
                    // current device time.
                    CountersManager.putBuildCounter(new BuildCounter(productionUnit, System.currentTimeMillis(), 1, "PRODUCTION"));
                    // Saves through the static context field, so openDialog must have run earlier.
                    CountersManager.saveCountersOnLocal(context);

                    // analytics
                    if (productionUnit.getBlackCoinsCost() > 0) {
                        AnalyticsManager.logEvent(mFirebaseAnalytics, "spend_virtual_currency", AnalyticsManager.ITEM_CATEGORY.OTHER_CRSYTALS_SPENT,
                                AnalyticsManager.ITEM_NAME.CRYSTALS_SPENT_SOURCE, "special_attack_unit");
                    }

                    // Charges the production cost as ArmyManager computes it after the upgrade
                    // check.
                    ArmyManager.army.setResources(ArmyManager.army.getResources() - ArmyManager.getProductionUnitCost(productionUnit));

                    ArmyManager.saveArmyOnLocal(context);
                    MediaManager.getInstance().playFx(context, MediaManager.FX_BUY);

                    if (downgradeUpgradeDialogCallBack != null) {
                        downgradeUpgradeDialogCallBack.onUpgrade();
                    }
                    dialog.dismiss();
                }
            }

        });

        // Downgrading lowers the level immediately, with no counter and no refund here.
        btnDowngrade.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                boolean downgraded =  ArmyManager.downgradeArmyBuilding(productionUnit, activity, content);

                if (downgraded) {
                    productionUnit.setAmount(productionUnit.getAmount() - 1);

                    ArmyManager.saveArmyOnLocal(context);

                    if (downgradeUpgradeDialogCallBack != null) {
                        downgradeUpgradeDialogCallBack.onDowngrade();
                    }
                    dialog.dismiss();
                }
            }

        });

        dialog.show();
        setDialogSize(activity, dialog, DIALOG_SIZE_BIG);
    }

    /**
     * War start dialog offering countries not already at war in the given events. Starting costs 5
     * crystals: with fewer the tap only shows a toast, otherwise startWar charges them and passes
     * the chosen country to the callback. The dialog is returned so the caller can close it.
     */
    public static AlertDialog openStartWarDialog(LayoutInflater inflater, final FragmentActivity activity, List<Event> events, final StartWarDialogCallBack startWarDialogCallBack) {
        View content = inflater.inflate(R.layout.start_war_dialog, null);

        // Copy static country list
        ArrayList<CountryDescriptor> countryList = CountriesManager.countryItems != null ? CountriesManager.convert(CountriesManager.countryItems) : new ArrayList<>(Arrays.asList(CountriesManager.COUNTRIES));

        // filter mine
        countryList = CountriesManager.filterMyCountry(countryList);

        // filter by current events
        countryList = CountriesManager.filterCurrentEvents(countryList, events);

        // The spinner lists the filtered copy, so the selected item is always one of the offered
        // countries.
        final Spinner countriesSpinner = (Spinner)content.findViewById(R.id.countriesSpinner);
        countriesSpinner.setAdapter(new CountryItemWithNameAdapter(activity, R.layout.country_item_name_content, countryList));

        Button btnStartWar = (Button) content.findViewById(R.id.btnStartWar);
        btnStartWar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 4 crystals against a cost of 5 shows the toast and charges nothing.
                long cristalsCost = 5;
                if (cristalsCost > ArmyManager.army.getBlackCoins()) {
                    Toast.makeText(activity, "Not enough crystals!", Toast.LENGTH_LONG).show();
                } else {
                    DialogManager.startWar(activity, startWarDialogCallBack, countriesSpinner, false);
                }
            }

        });

        int cristalsCost = 5;
        boolean crystalsPresent = (cristalsCost <= ArmyManager.army.getBlackCoins());
        TextView tvCrystals = (TextView) content.findViewById(R.id.tvCrystals);
        // The crystal label turns red when the player cannot pay the 5 crystals.
        tvCrystals.setTextColor(crystalsPresent ? activity.getResources().getColor(R.color.white) : activity.getResources().getColor(R.color.red));

        Builder builder = new AlertDialog.Builder(activity);
        builder.setView(content);
        startWarDialog = builder.create();

        DialogsUtils.setCommonDialogBehaviour(startWarDialog, content, null);
        startWarDialog.show();

        return startWarDialog;
    }

    /**
     * Variant without event filtering and without a crystal charge: the tap hands the selected
     * country straight to the callback.
     */
    public static AlertDialog openStartWarDialog(LayoutInflater inflater, final FragmentActivity activity, final StartWarDialogCallBack startWarDialogCallBack) {

        View content = inflater.inflate(R.layout.start_war_dialog, null);

        // Copy static country list
        ArrayList<CountryDescriptor> countryList = CountriesManager.countryItems != null ? CountriesManager.convert(CountriesManager.countryItems) : new ArrayList<>(Arrays.asList(CountriesManager.COUNTRIES));

        // filter mine
        countryList = CountriesManager.filterMyCountry(countryList);

        final Spinner countriesSpinner = (Spinner)content.findViewById(R.id.countriesSpinner);
        countriesSpinner.setAdapter(new CountryItemWithNameAdapter(activity, R.layout.country_item_name_content, countryList));

        Button btnStartWar = (Button) content.findViewById(R.id.btnStartWar);
        btnStartWar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startWarDialogCallBack.onOk((CountryDescriptor)countriesSpinner.getSelectedItem());
            }

        });

        Builder builder = new AlertDialog.Builder(activity);
        builder.setView(content);
        startWarDialog = builder.create();

        startWarDialog.show();

        return startWarDialog;
    }

    /**
     * Tells the player how many times they were attacked and how many units were destroyed, with a
     * button that opens the war log and dismisses through the static attackedDialog field.
     */
    public static void openAttackedDialog(LayoutInflater inflater, final FragmentActivity activity, final View rankIconImageView, final String token, int countOfAttacks, int damagedDestroyed) {
        View content = inflater.inflate(R.layout.attacked_dialog, null);
        ((TextView)content.findViewById(R.id.messageAction)).setText(activity.getString(R.string.we_have_been_attacked) + " " + countOfAttacks + " " + activity.getString(R.string.times));
        Button showWarLog = ((Button)content.findViewById(R.id.showWarLog));
        showWarLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // redirect
                Intent i = new Intent(activity, WarLogActivity.class);
                activity.startActivity(i);
                attackedDialog.dismiss();
            }

        });
        ((ImageView)content.findViewById(R.id.thumbnailImageView)).setImageResource(R.drawable.level_4_hq);
        ((TextView)content.findViewById(R.id.totalUnitsDestroyed)).setText(activity.getString(R.string.total_units_destroyed) + damagedDestroyed);
        Builder builder = new AlertDialog.Builder(activity);
        builder.setView(content);
        attackedDialog = builder.create();

        attackedDialog.show();
    }

    /**
     * Reward screen: each reward is listed, then tapping the content steps through previews one at
     * a time, then shows all of them, then closes and reports onOk with the given index.
     */
    public static void openRewardDialog(LayoutInflater inflater, final Activity activity, FrameLayout rankIconImageView, final String token, RewardManager.REWARD_TYPE type, final LinkedHashMap<String, Integer> unitsRewarded, final RewardDialogCallBack rewardDialogCallBack, int index) {
        View content = inflater.inflate(R.layout.reward_dialog, null);
        ((TextView)content.findViewById(R.id.messageAction)).setText(activity.getString(R.string.you_have_been_rewarded) + " " + RewardManager.gerRewardNameByType(type).toLowerCase());
        ((ImageView)content.findViewById(R.id.thumbnailImageView)).setImageResource(RewardManager.getImageForType(type));
        final LinearLayout unitsRewardedContainer = (LinearLayout)content.findViewById(R.id.unitsRewardedContainer);
        final LinearLayout rewardPreviewContainer = (LinearLayout)content.findViewById(R.id.rewardPreviewContainer);
        final LinearLayout rewardContainer = (LinearLayout)content.findViewById(R.id.rewardContainer);
        final LinearLayout rewardPreview = (LinearLayout)content.findViewById(R.id.rewardPreview);

        // Rewards are credited to the army while the dialog is being built, before the player taps
        // through the preview. Back can't close the dialog, so it ends only by the taps that take
        // the reward from the army.
        for (final String unitName : unitsRewarded.keySet()) {
            // One row per reward in map order; the amount is shown comma-separated.
            View unitView = inflater.inflate(R.layout.reward_unit, null);
            ImageView imageView = (ImageView) unitView.findViewById(R.id.imageView);
            Log.i("unit", "unitName:" + unitName);
            imageView.setImageResource(ImageUtils.getImageByName(unitName));
            ((TextView) unitView.findViewById(R.id.amountValue)).setText(DateUtils.getCommaSeperatedNumber(unitsRewarded.get(unitName)));
            ImageView infoIcon = ((ImageView) unitView.findViewById(R.id.infoIcon));

            infoIcon.setVisibility(View.GONE);
            ((TextView) unitView.findViewById(R.id.unitText)).setText(unitName);
            unitsRewardedContainer.addView(unitView);
            // The keys GOLD and CRYSTALS credit gold and crystals; any other key is treated as an
            // attack unit name.
            if (unitName.equals("GOLD")) {
                // Add rewards
                ArmyManager.army.setResources(ArmyManager.army.getResources() + unitsRewarded.get(unitName));
            } else if (unitName.equals("CRYSTALS")) {
                // Add rewards
                ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() + unitsRewarded.get(unitName));
            } else {
                ArmyManager.addAttackUnitsToArmy(unitName, unitsRewarded.get(unitName));
            }
        }

        // The rewardIndex view holds the next index to preview as text. With the index at 0 and
        // two rewards, taps show reward 0 then reward 1, the third shows all rewards and sets
        // CLOSE, and the fourth closes.
        content.setOnClickListener(new View.OnClickListener() {

            // Returns null when the index is past the last reward, which signals the switch to the
            // all-rewards view.
            private View getRewardViewAtIndex(Integer index, LinkedHashMap<String, Integer> unitsRewarded) {
                try {
                    // A LinkedHashMap keeps insertion order, so index n is the n-th reward listed
                    // in the dialog.
                    String unitName = new ArrayList<String>(unitsRewarded.keySet()).get(index);
                    View unitView = inflater.inflate(R.layout.reward_unit, null);
                    ImageView infoIcon = ((ImageView) unitView.findViewById(R.id.infoIcon));
                    infoIcon.setVisibility(View.GONE);
                    final ImageView imageView = (ImageView) unitView.findViewById(R.id.imageView);
                    Log.i("unit", "unitName:" + unitName);
                    imageView.setImageResource(ImageUtils.getImageByName(unitName));
                    ((TextView) unitView.findViewById(R.id.amountValue)).setText(DateUtils.getCommaSeperatedNumber(unitsRewarded.get(unitName)));
                    ((TextView) unitView.findViewById(R.id.unitText)).setText(unitName);

                    return unitView;
                } catch (IndexOutOfBoundsException e) {
                    return null;
                }
            }

            @Override
            public void onClick(View view) {
                TextView rewardIndexView = (TextView)view.findViewById(R.id.rewardIndex);
                if (rewardIndexView.getText().equals("CLOSE")) {
                    rewardDialog.cancel();
                    if (rewardDialogCallBack != null) {
                        rewardDialogCallBack.onOk(index);
                    }
                    return;
                }
                rewardPreviewContainer.setVisibility(View.VISIBLE);
                rewardPreview.removeAllViews();
                // The text is parsed back to an int each tap, so the view must hold digits until
                // CLOSE is set.
                View unitView = getRewardViewAtIndex(Integer.parseInt((String) rewardIndexView.getText()), unitsRewarded);
                if (unitView == null) {
                    showAllRewards();
                    rewardIndexView.setText("CLOSE");
                } else {
                    MediaManager.getInstance().playFx(activity, MediaManager.FX_REWARD_ITEM);
                    rewardPreview.addView(unitView);
                    // Moves the index on by one only after a preview was added.
                    rewardIndexView.setText(String.valueOf(Integer.parseInt((String) rewardIndexView.getText()) + 1));
                }
            }

            // Clears and hides the preview area and shows the full reward list instead.
            private void showAllRewards() {
                rewardContainer.setVisibility(View.VISIBLE);
                rewardPreview.removeAllViews();
                rewardPreviewContainer.removeAllViews();
                rewardPreviewContainer.setVisibility(View.GONE);
            }
        });

        Builder builder = new AlertDialog.Builder(activity, R.style.FullscreenActionBarStyle);
        builder.setView(content);
        rewardDialog = builder.create();
        rewardDialog.setCancelable(false);

        rewardDialog.show();
    }

    /**
     * How-to-play dialog for headquarters; back closes it without a callback, Ok reports onOk when
     * a callback is given.
     */
    public static void openHowToPlayDialog(LayoutInflater inflater, final FragmentActivity activity, final GeneralDialogCallBack generalDialogCallBack) {
        View content = inflater.inflate(R.layout.how_to_play_dialog, null);
        ((TextView) content.findViewById(R.id.messageAction)).setText(activity.getString(R.string.how_to_play_dialog_text));

        Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            public void onClick(final DialogInterface dialog, int id) {
                // Action For Ok Button
                if (generalDialogCallBack != null) {
                    generalDialogCallBack.onOk();
                }
                dialog.cancel();
            }
        });

        builder.setView(content);
        howToPlayHQDialog = builder.create();
        howToPlayHQDialog.show();
    }

    /**
     * Battle help dialog with one Ok button and no callback.
     */
    public static void openHowToPlayInBattleDialog(LayoutInflater inflater, final FragmentActivity activity) {
        View content = inflater.inflate(R.layout.how_to_play_dialog, null);
        ((TextView) content.findViewById(R.id.messageAction)).setText(activity.getString(R.string.how_to_battle_dialog_text));

        Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            public void onClick(final DialogInterface dialog, int id) {
                // Action For Ok Button
                dialog.cancel();
            }
        });

        builder.setView(content);
        howToPlayBattleDialog = builder.create();
        howToPlayBattleDialog.show();
    }

    /**
     * Offers a community group link and the account screen; Ok marks the BONUS_AND_FB tutorial
     * value as seen and saves it.
     */
    public static void openBonusAndFbDialog(LayoutInflater inflater, final FragmentActivity activity) {
        View content = inflater.inflate(R.layout.bonus_fb_dialog, null);

        Button btnFacebook = (Button)content.findViewById(R.id.btnFacebook);
        btnFacebook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Any exception from starting the browser, such as no app able to open it, shows a
                // toast instead.
                try {
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/example-group/"));
                    activity.startActivity(browse);
                } catch (Exception e) {
                    Toast.makeText(activity, activity.getString(R.string.cant_open_fb_group), Toast.LENGTH_SHORT).show();
                }
            }

        });

        Button btnAccount = (Button)content.findViewById(R.id.btnAccount);
        btnAccount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // redirect
                Intent i = new Intent(activity, AccountActivity.class);
                activity.startActivity(i);
            }

        });

        Builder builder = new AlertDialog.Builder(activity);
        // Only Ok records the tutorial value; closing with back leaves it unset.
        builder.setCancelable(true).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            public void onClick(final DialogInterface dialog, int id) {
                // set value
                TutorialManager.setTutorialValue("BONUS_AND_FB", true);

                // save
                TutorialManager.saveOnLocal(activity);
                // Action For Ok Button
                dialog.cancel();
            }
        });

        builder.setView(content);
        fbAndBonusDialog = builder.create();
        fbAndBonusDialog.show();
    }

    /**
     * Fullscreen dialog showing one image resource, with an Ok button.
     */
    public static void openInfoDialog(LayoutInflater inflater, final FragmentActivity activity, int imageResourceId) {
        View content = inflater.inflate(R.layout.info_image_dialog, null);
        ((ImageView) content.findViewById(R.id.imageView)).setImageResource(imageResourceId);

        Builder builder = new AlertDialog.Builder(activity, R.style.FullscreenActionBarStyle);
        builder.setCancelable(true).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            public void onClick(final DialogInterface dialog, int id) {
                // Action For Ok Button
                dialog.cancel();
            }
        });

        builder.setView(content);
        infoDialog = builder.create();
        infoDialog.show();
    }

    /**
     * General message dialog with optional title, Ok and Cancel buttons. Ok reports onOk and
     * Cancel reports onCancel before closing, while the close button closes with no callback.
     * lockDialog hides the close button and blocks back and outside taps.
     */
    public static void showGeneralDialog(final Activity activity, LayoutInflater inflater, String title,
                                         String message, String description, boolean showCancel,
                                         boolean showOk, String okText, String cancelText,
                                         final GeneralDialogCallBack generalDialogCallBack, boolean lockDialog) {

        MediaManager.getInstance().playFx(activity, MediaManager.FX_DIALOG_OPEN);
        View content = inflater.inflate(R.layout.general_dialog, null);
        // A null title leaves the layout's own title text.
        if (title != null) {
            ((TextView)content.findViewById(R.id.tvTitle)).setText(title);
        }
        ((TextView)content.findViewById(R.id.tvMessage)).setText(message);
        ((TextView)content.findViewById(R.id.tvDescription)).setText(description);

        Builder builder = new AlertDialog.Builder(activity);

        FrameLayout btnOkContainer = (FrameLayout) content.findViewById(R.id.btnOkContainer);
        Button btnOk = (Button) content.findViewById(R.id.btnOk);
        // Null button texts fall back to OK and CANCEL.
        btnOk.setText(okText == null ? "OK" : okText);

        FrameLayout btnCancelContainer = (FrameLayout) content.findViewById(R.id.btnCancelContainer);
        Button btnCancel = (Button) content.findViewById(R.id.btnCancel);
        btnCancel.setText(cancelText == null ? "CANCEL" : cancelText);

        // With lockDialog set and both showOk and showCancel false, none of the buttons wired here
        // can close the dialog.
        btnCancelContainer.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        btnOkContainer.setVisibility(showOk ? View.VISIBLE : View.GONE);

        builder.setView(content);

        final AlertDialog dialog = builder.create();

        // The callback runs before cancel, so it sees the dialog still open.
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (generalDialogCallBack != null) {
                    generalDialogCallBack.onOk();
                }

                dialog.cancel();
            }

        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (generalDialogCallBack != null) {
                    generalDialogCallBack.onCancel();
                }

                dialog.cancel();
            }

        });


        // Closes without notifying the callback, unlike Ok and Cancel.
        Button btnClose = (Button)content.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }

        });

        if (lockDialog) {
            btnClose.setVisibility(lockDialog ? View.GONE : View.VISIBLE);
        }

        if (lockDialog) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }

        dialog.show();
    }

    /**
     * Same as showGeneralDialog, with an optional image, an uppercased title and popup behaviour
     * from DialogsUtils.
     */
    public static void showGeneralDialogWithImage(final Activity activity, LayoutInflater inflater, String title,
                                                  String message, String description, int imageResource,
                                                  boolean showCancel, boolean showOk, String okText, String cancelText,
                                                  final GeneralDialogCallBack generalDialogCallBack, boolean lockDialog) {

        MediaManager.getInstance().playFx(activity, MediaManager.FX_DIALOG_OPEN);
        View content = inflater.inflate(R.layout.general_dialog, null);
        if (title != null) {
            ((TextView)content.findViewById(R.id.tvTitle)).setText(title.toUpperCase());
        }

        // -1 means no image; any other value is shown as a drawable resource.
        if (imageResource != -1) {
            ImageView ivImage = (ImageView)content.findViewById(R.id.ivImage);
            ivImage.setImageResource(imageResource);
            ivImage.setVisibility(View.VISIBLE);
        }

        ((TextView)content.findViewById(R.id.tvMessage)).setText(message);
        ((TextView)content.findViewById(R.id.tvDescription)).setText(description);

        Builder builder = new AlertDialog.Builder(activity);

        FrameLayout btnOkContainer = (FrameLayout) content.findViewById(R.id.btnOkContainer);
        Button btnOk = (Button) content.findViewById(R.id.btnOk);
        btnOk.setText(okText == null ? "OK" : okText);

        FrameLayout btnCancelContainer = (FrameLayout) content.findViewById(R.id.btnCancelContainer);
        Button btnCancel = (Button) content.findViewById(R.id.btnCancel);
        btnCancel.setText(cancelText == null ? "CANCEL" : cancelText);

        btnCancelContainer.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        btnOkContainer.setVisibility(showOk ? View.VISIBLE : View.GONE);

        builder.setView(content);

        final AlertDialog dialog = builder.create();

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (generalDialogCallBack != null) {
                    generalDialogCallBack.onOk();
                }

                dialog.cancel();
            }

        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (generalDialogCallBack != null) {
                    generalDialogCallBack.onCancel();
                }

                dialog.cancel();
            }

        });


        Button btnClose = (Button)content.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }

        });

        if (lockDialog) {
            btnClose.setVisibility(lockDialog ? View.GONE : View.VISIBLE);
        }

        if (lockDialog) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }

        // Applied after all listeners are wired and before showing.
        DialogsUtils.setPopupDialogBehaviour(dialog, content, null);
        dialog.show();
    }



    /**
     * Variant with no title whose window neither dims the screen nor sits in the centre; otherwise
     * its buttons and lock behave as in showGeneralDialog.
     */
    public static void showSimpleDialog(final Activity activity, LayoutInflater inflater, String title,
                                         String message, String description, boolean showCancel,
                                         boolean showOk, String okText, String cancelText,
                                         final GeneralDialogCallBack generalDialogCallBack, boolean lockDialog) {

        MediaManager.getInstance().playFx(activity, MediaManager.FX_DIALOG_OPEN);
        View content = inflater.inflate(R.layout.simple_dialog, null);
        ((TextView)content.findViewById(R.id.tvMessage)).setText(message);
        ((TextView)content.findViewById(R.id.tvDescription)).setText(description);

        Builder builder = new AlertDialog.Builder(activity);

        FrameLayout btnOkContainer = (FrameLayout) content.findViewById(R.id.btnOkContainer);
        Button btnOk = (Button) content.findViewById(R.id.btnOk);
        btnOk.setText(okText == null ? "OK" : okText);

        FrameLayout btnCancelContainer = (FrameLayout) content.findViewById(R.id.btnCancelContainer);
        Button btnCancel = (Button) content.findViewById(R.id.btnCancel);
        btnCancel.setText(cancelText == null ? "CANCEL" : cancelText);

        btnCancelContainer.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        btnOkContainer.setVisibility(showOk ? View.VISIBLE : View.GONE);

        builder.setView(content);

        final AlertDialog dialog = builder.create();
        // Clearing FLAG_DIM_BEHIND keeps the screen behind undimmed, and bottom gravity places the
        // dialog at the screen's bottom edge.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (generalDialogCallBack != null) {
                    generalDialogCallBack.onOk();
                }

                dialog.cancel();
            }

        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (generalDialogCallBack != null) {
                    generalDialogCallBack.onCancel();
                }

                dialog.cancel();
            }

        });


        Button btnClose = (Button)content.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }

        });

        if (lockDialog) {
            btnClose.setVisibility(lockDialog ? View.GONE : View.VISIBLE);
        }

        if (lockDialog) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }

        dialog.show();
    }

    /**
     * Shows a live update message. With a redirect link it offers GO and NOT NOW; GO opens the
     * link and leaves the dialog open, so NOT NOW is the way to close it. Without a link a single
     * OK closes it. Back and outside taps are blocked.
     */
    public static void showLiveUpdatesMessageDialog(final Activity activity, final LiveUpdate liveUpdate) {

        MediaManager.getInstance().playFx(activity, MediaManager.FX_DIALOG_OPEN);

        LayoutInflater inflater = activity.getLayoutInflater();
        View content = inflater.inflate(R.layout.general_live_update_message_dialog, null);
        ((ImageView)content.findViewById(R.id.thumbnailImageView)).setImageResource(R.drawable.level_4_hq);

        ((TextView)content.findViewById(R.id.tvMessage)).setText(liveUpdate.getTitle());
        ((TextView)content.findViewById(R.id.tvDescription)).setText(liveUpdate.getDescription());

        Builder builder = new AlertDialog.Builder(activity);

        FrameLayout btnOkContainer = (FrameLayout) content.findViewById(R.id.btnOkContainer);
        final Button btnOk = (Button) content.findViewById(R.id.btnOk);

        FrameLayout btnCancelContainer = (FrameLayout) content.findViewById(R.id.btnCancelContainer);
        final Button btnCancel = (Button) content.findViewById(R.id.btnCancel);


        // A null or empty link counts as no link.
        final boolean includesRedirectLink = (liveUpdate.getRedirectLink() != null && !liveUpdate.getRedirectLink().isEmpty());
        if (!includesRedirectLink) {
            btnOk.setText("OK");
            btnOkContainer.setVisibility(View.VISIBLE);
            btnCancelContainer.setVisibility(View.GONE);
        } else {
            btnOk.setText("GO");
            btnCancel.setText("NOT NOW");
            btnOkContainer.setVisibility(View.VISIBLE);
            btnCancelContainer.setVisibility(View.VISIBLE);
        }

        builder.setView(content);

        final AlertDialog dialog = builder.create();

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (includesRedirectLink) {
                    Uri uri = Uri.parse(liveUpdate.getRedirectLink());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // A link no app can open is logged and ignored, and the dialog stays.
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e("DIALOG_MANAGER", "can't open live update link: " + e.getMessage());
                    }
                } else {
                    dialog.cancel();
                }

            }

        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }

        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.show();
    }

    /**
     * Version upgrade dialog that cannot be closed by back or outside taps; Ok calls onOk without
     * a null check and without closing, so the callback decides what happens next.
     */
    public static void showUpgradeVersionDialog(final Activity activity, LayoutInflater inflater, String title,
                                                String message, String description, boolean lockDialog, final GeneralDialogCallBack generalDialogCallBack) {
        View content = inflater.inflate(R.layout.general_dialog, null);
        ((ImageView)content.findViewById(R.id.thumbnailImageView)).setImageResource(R.drawable.level_4_hq);
        ((TextView)content.findViewById(R.id.tvMessage)).setText(message);
        ((TextView)content.findViewById(R.id.tvDescription)).setText(description);

        Builder builder = new AlertDialog.Builder(activity);
        builder.setView(content);

        final AlertDialog dialog = builder.create();

        Button btnOk = (Button) content.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                generalDialogCallBack.onOk();
            }

        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Promotion offer for the live update's in-app product. SKU details are queried first; only a
     * non-empty result builds and shows the dialog, and failure does nothing. The image is
     * downloaded in the background, and Ok launches the billing flow.
     */
    public static void showPromotionDialog(final Activity activity, LayoutInflater inflater, final LiveUpdate liveUpdate) {

        final View content = inflater.inflate(R.layout.general_dialog_promotion, null);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        // A one-item list holding the product id, built with an anonymous ArrayList subclass.
        final ArrayList<String> promotionSkuItem = new ArrayList<String>() {
            {
                add(liveUpdate.getInAppPurchaseId());
            }
        };

        InAppManager.getSkuDetails(promotionSkuItem, new SkuQueriedCallBack() {
            @Override
            public void success(List<SkuDetails> promotionSkuItemList) {
                // An empty or null result shows nothing; the first entry is used as the product.
                if (promotionSkuItemList != null && promotionSkuItemList.size() > 0) {
                    final SkuDetails skuById = promotionSkuItemList.get(0);
                    BillingFlowParams billingFlowParams = null;
                    if (skuById != null) {
                        billingFlowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuById)
                                .build();
                        ((TextView)content.findViewById(R.id.tvPrice)).setText(String.valueOf(skuById.getPrice()));
                        ((TextView)content.findViewById(R.id.tvDescription)).setText(skuById.getDescription());
                    }

                    Button btnOk = (Button) content.findViewById(R.id.btnOk);

                    Builder builder = new AlertDialog.Builder(activity);
                    builder.setView(content);

                    // Stored in the shared static dialog field, replacing whatever it held.
                    dialog = builder.create();

                    ((TextView)content.findViewById(R.id.tvTitle)).setText(liveUpdate.getTitle());

                    final  ImageView promotionImageView = (ImageView) content.findViewById(R.id.promotionImageView);
                    // The image loads after the dialog is shown; until then the image view keeps
                    // its layout content.
                    DownLoadImageTask downLoadImageTask = new DownLoadImageTask(promotionImageView);
                    downLoadImageTask.execute(liveUpdate.getInAppPurchaseImageUrl());

                    final AlertDialog finalDialog = dialog;
                    final BillingFlowParams finalBillingFlowParams = billingFlowParams;
                    btnOk.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Without details there is nothing to buy, so a toast appears and the
                            // dialog closes.
                            if (skuById == null) {
                                Toast.makeText(activity, "Billing failed (dev). Please try again...", Toast.LENGTH_LONG).show();
                                finalDialog.cancel();
                                return;
                            }
                            int responseCode = InAppManager.billingClient.launchBillingFlow(activity, finalBillingFlowParams).getResponseCode();
                            // 0 is the billing library's OK response: the offer is logged as shown
                            // and the dialog closes. Any other code logs a failure, shows a toast
                            // and keeps the dialog open for another try.
                            if (responseCode == 0) {
                                // analytics
                                AnalyticsManager.logEvent(mFirebaseAnalytics, "present_offer", AnalyticsManager.ITEM_CATEGORY.OFFER_SHOW, AnalyticsManager.ITEM_NAME.OFFER_ID, skuById.getSku());
                                finalDialog.cancel();
                            } else {
                                AnalyticsManager.logEvent(mFirebaseAnalytics, "present_offer", AnalyticsManager.ITEM_CATEGORY.OFFER_FAILED, AnalyticsManager.ITEM_NAME.OFFER_ID, skuById.getSku());
                                Toast.makeText(activity, "Launching billing flow failed. Please try again...", Toast.LENGTH_LONG).show();
                            }
                        }

                    });

                    // Back and outside taps are blocked, so only the Ok paths above close it.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }

            @Override
            public void failure() {

            }
        });
    }

    /**
     * Tells the player gold is short; its button opens the crystal purchase dialog and closes this
     * one.
     */
    public static void showNoGoldDialog(final Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View content = inflater.inflate(R.layout.general_dialog_no_gold, null);

        Button btnOk = (Button) content.findViewById(R.id.btnFillGoldBar);


        Builder builder = new AlertDialog.Builder(activity);
        builder.setView(content);

        final AlertDialog finalDialog = builder.create();

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                InAppManager.showBuyCrystalsDialog(activity);
                finalDialog.cancel();
            }

        });

        ((ImageView)content.findViewById(R.id.thumbnailImageView)).setImageResource(R.drawable.level_4_hq);

        finalDialog.show();
    }

    /**
     * Offers to refill actions to 150 for 5 crystals. With fewer crystals the purchase dialog
     * opens; with actions already at 150 or more a toast appears; in both cases this dialog stays
     * open.
     */
    public static void showNoActionsDialog(final Activity activity) {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        View content = inflater.inflate(R.layout.general_dialog_no_actions, null);

        Button btnFillAction = (Button) content.findViewById(R.id.btnFillActionsBar);

        Builder builder = new AlertDialog.Builder(activity);
        builder.setView(content);

        final AlertDialog finalDialog = builder.create();

        btnFillAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                int actionBarFillPointsCost = 5;
                long actionsPoints = ArmyManager.army.getBlackCoins();

                // 4 crystals is below the price of 5, so the purchase dialog opens and the return
                // skips the cancel.
                if (actionsPoints < actionBarFillPointsCost) {
                    InAppManager.showBuyCrystalsDialog(activity);
                    return;
                } else {
                    // A full bar is not charged for.
                    if (ArmyManager.army.getActions() >= 150) {
                        Toast.makeText(activity, activity.getString(R.string.actions_bar_already_full), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // analytics
                    AnalyticsManager.logEvent(mFirebaseAnalytics, "spend_virtual_currency", AnalyticsManager.ITEM_CATEGORY.OTHER_CRSYTALS_SPENT,
                            AnalyticsManager.ITEM_NAME.CRYSTALS_SPENT_SOURCE, "fill_action_bar_dialog");

                    // Sets actions to 150 rather than adding, then takes 5 crystals: 40 actions
                    // and 12 crystals become 150 and 7.
                    ArmyManager.army.setActions(150);

                    ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() - actionBarFillPointsCost);

                    ArmyManager.saveArmyOnLocal(activity);

                    Toast.makeText(activity, activity.getString(R.string.actions_bar_full), Toast.LENGTH_LONG).show();

                    MediaManager.getInstance().playFx(activity, MediaManager.FX_POWER_UP, false);
                }
                // Reached only after a successful refill, because both refusals return early.
                finalDialog.cancel();
            }

        });

        ((ImageView)content.findViewById(R.id.thumbnailImageView)).setImageResource(R.drawable.level_4_hq);

        finalDialog.show();
    }

    /**
     * First-time buyer offer for the "first_timer_pack" product, with its price on the button and
     * the same billing flow handling as the promotion dialog.
     */
    public static void showFirstTimerBuyCrystalsDialog(LayoutInflater inflater, final Activity activity) {

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        View content = inflater.inflate(R.layout.general_dialog_first_time_buyer_crystals, null);

        Button btnOk = (Button) content.findViewById(R.id.btnOk);

        Builder builder = new AlertDialog.Builder(activity);
        builder.setView(content);

        final AlertDialog finalDialog = builder.create();

        BillingFlowParams finalBillingFlowParams = null;
        // Details come from InAppManager's cache; null leaves the default button text and makes Ok
        // show a toast and close.
        final SkuDetails skuById = InAppManager.getSkuById("first_timer_pack");
        if (skuById != null) {
            finalBillingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuById)
                    .build();
            btnOk.setText(String.format("%s\nBUY NOW", skuById.getPrice()));
        }

        final BillingFlowParams finalBillingFlowParams1 = finalBillingFlowParams;
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (skuById == null) {
                    Toast.makeText(activity, "Billing failed (dev). Please try again...", Toast.LENGTH_LONG).show();
                    finalDialog.cancel();
                    return;
                }
                // 0 is the billing OK response; the failure toast uses the static context field.
                int responseCode = InAppManager.billingClient.launchBillingFlow(activity, finalBillingFlowParams1).getResponseCode();
                if (responseCode == 0) {
                    // analytics
                    AnalyticsManager.logEvent(mFirebaseAnalytics, "present_offer", AnalyticsManager.ITEM_CATEGORY.OFFER_SHOW, AnalyticsManager.ITEM_NAME.OFFER_ID, skuById.getSku());
                    finalDialog.cancel();
                } else {
                    AnalyticsManager.logEvent(mFirebaseAnalytics, "present_offer", AnalyticsManager.ITEM_CATEGORY.OFFER_FAILED, AnalyticsManager.ITEM_NAME.OFFER_ID, skuById.getSku());
                    Toast.makeText(context, "Launching billing flow failed. Please try again...", Toast.LENGTH_LONG).show();
                }
            }

        });

        finalDialog.show();
    }

    /**
     * Second-purchase offer for the "ultra_pack" product, handled the same way as the first-time
     * offer.
     */
    public static void showSecondBuyCrystalsDialog(LayoutInflater inflater, final Activity activity) {

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        View content = inflater.inflate(R.layout.general_dialog_second_time_buyer_crystals, null);

        Button btnOk = (Button) content.findViewById(R.id.btnOk);

        Builder builder = new AlertDialog.Builder(activity);
        builder.setView(content);

        final AlertDialog finalDialog = builder.create();

        final SkuDetails skuById = InAppManager.getSkuById("ultra_pack");
        // The billing parameters are built only when details exist, since the click handler
        // returns before using them otherwise.
        final BillingFlowParams finalBillingFlowParams = skuById == null ? null : BillingFlowParams.newBuilder()
                .setSkuDetails(skuById)
                .build();
        if (skuById != null) {
            btnOk.setText(String.format("%s\nBUY NOW", skuById.getPrice()));
        }

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (skuById == null) {
                    Toast.makeText(activity, "Billing failed (dev). Please try again...", Toast.LENGTH_LONG).show();
                    finalDialog.cancel();
                    return;
                }
                int responseCode = InAppManager.billingClient.launchBillingFlow(activity, finalBillingFlowParams).getResponseCode();
                if (responseCode == 0) {
                    // analytics
                    AnalyticsManager.logEvent(mFirebaseAnalytics, "present_offer", AnalyticsManager.ITEM_CATEGORY.OFFER_SHOW, AnalyticsManager.ITEM_NAME.OFFER_ID, skuById.getSku());
                    finalDialog.cancel();
                } else {
                    AnalyticsManager.logEvent(mFirebaseAnalytics, "present_offer", AnalyticsManager.ITEM_CATEGORY.OFFER_FAILED, AnalyticsManager.ITEM_NAME.OFFER_ID, skuById.getSku());
                    Toast.makeText(context, "Launching billing flow failed. Please try again...", Toast.LENGTH_LONG).show();
                }
            }

        });

        finalDialog.show();
    }

    /**
     * Unit info dialog. The description comes from textMapping under the unit name plus
     * "_DESCRIPTION", and the flipper page depends on the unit: Power Plant shows page 0, Gold
     * Mine page 1, defence units page 2, and others the layout's default page. The parameter hides
     * the static currentUnit.
     */
    public static void openInfoDialog(LayoutInflater inflater, final Activity activity, final Unit currentUnit, String type) {
        View content = inflater.inflate(R.layout.info_dialog, null);

        // Replaces the static flipper, so a later showMessage call acts on this dialog's flipper.
        viewFlipper = (ViewFlipper) content.findViewById(R.id.viewFlipper);

        ImageView thumbnailImageView = (ImageView) content.findViewById(R.id.thumbnailImageView);
        thumbnailImageView.setImageResource(currentUnit.getImage());

        tvUnitDescription = (TextView) content.findViewById(R.id.tvUnitDescription);
        tvUnitDescription.setText((CharSequence) ArmyConstants.textMapping.get(currentUnit.getName() + "_DESCRIPTION"));

        final TextView powerValue = (TextView) content.findViewById(R.id.powerValue);
        final TextView timeValue = (TextView) content.findViewById(R.id.timeValue);
        final TextView defAttPower = (TextView) content.findViewById(R.id.defAttPower);

        setInfoBar(currentUnit, type, powerValue, timeValue, defAttPower);

        if (currentUnit.getName().equals("Power Plant")) {
            // Power is recomputed before it is read, so the bar and text show current values.
            ArmyManager.updatePower(activity);

            final TextView tvOutput = (TextView)content.findViewById(R.id.tvOutput);
            tvOutput.setText(ArmyManager.getPowerCalculationString());

            ProgressBar powerProgress = (ProgressBar)content.findViewById(R.id.powerProgress);
            powerProgress.setMax(100);

            // The bar has a maximum of 100 and shows the army's power value as is.
            powerProgress.setProgress((int) ArmyManager.army.getPower());

            TextView tvGeneratorsUsage = (TextView)content.findViewById(R.id.tvGeneratorsUsage);
            tvGeneratorsUsage.setText(activity.getString(R.string.power_plant_using_prefix) + " " + ArmyManager.getUnitAmount("Power Plant", true) + " " + activity.getString(R.string.power_plant_power_plants_postfix));

            viewFlipper.setDisplayedChild(0);
        } else if (currentUnit.getName().equals("Gold Mine")) {
            int minesCount = ArmyManager.getUnitAmount("Gold Mine", true);

            final TextView tvOutput = (TextView)content.findViewById(R.id.tvOutput);
            tvOutput.setText(ArmyManager.getPowerCalculationString());

            ProgressBar resorcesProgress = (ProgressBar)content.findViewById(R.id.resorcesProgress);
            resorcesProgress.setMax(100);
            // Displays five gold per mine for each action: 4 mines show 20 on the bar and in the
            // text.
            int goldProducedInEachAction = 5 * minesCount;
            resorcesProgress.setProgress(goldProducedInEachAction);

            final TextView resourcesValue = (TextView)content.findViewById(R.id.resourcesValue);
            resourcesValue.setText(String.valueOf(goldProducedInEachAction));

            TextView tvMiners = (TextView)content.findViewById(R.id.tvMiners);
            // Shows mines owned over the level's mine cap, for example "4/5".
            tvMiners.setText(activity.getString(R.string.power_plant_using_prefix) + " " + minesCount + "/" + ArmyManager.getMaxResourcesMines() + " " + activity.getString(R.string.resource_mines_postfix));

            TextView tvGoldMax = (TextView)content.findViewById(R.id.tvGoldMax);
            tvGoldMax.setText(activity.getString(R.string.gold_max_capacity) + ArmyManager.getMaxResourcesAllowed() + " (level " + String.valueOf(ArmyManager.army.getLevel()) + ")");

            viewFlipper.setDisplayedChild(1);
        } else if (type.equals("DEFENCE")) {

            // Defence units get page 2; production units other than these two keep the default
            // page.
            viewFlipper.setDisplayedChild(2);
        }

        Builder builder = new AlertDialog.Builder(activity);
        builder.setView(content);

        final AlertDialog dialog = builder.create();

        Button btnOk = (Button)content.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }

        });

        Button btnCancel = (Button)content.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }

        });

        dialog.show();
    }

    /**
     * Sizes a dialog as a fraction of the activity's visible display frame, so system bars are
     * left out; a 1080 by 1920 frame at 0.85 gives 918 by 1632.
     */
    private static void setDialogSize(Activity activity, AlertDialog dialog, float size) {
        //Set dialog width / height
        Rect displayRect = new Rect();
        Window window = activity.getWindow();
        // Fills displayRect with the part of the window not covered by system decorations.
        window.getDecorView().getWindowVisibleDisplayFrame(displayRect);

        dialog.getWindow().setLayout((int)(displayRect.width() * size),(int)(displayRect.height() * size));
    }

    /**
     * Same with separate width and height fractions: 0.95 and 0.7 on 1080 by 1920 give 1026 by
     * 1344.
     */
    private static void setDialogSize(Activity activity, AlertDialog dialog, float sizeX, float sizeY) {
        //Set dialog width / height
        Rect displayRect = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRect);

        dialog.getWindow().setLayout((int)(displayRect.width() * sizeX),(int)(displayRect.height() * sizeY));
    }

    /**
     * Read-only view of a completed trade: both action buttons are hidden and the completed image
     * fades in while two sounds play.
     */
    public static void showCompletedTrade(FragmentActivity activity, MarketItem marketItem) {

        LayoutInflater inflater = activity.getLayoutInflater();
        View content = inflater.inflate(R.layout.market_item_completed_dialog, null);
        MarketManager.updateTradeActionView(marketItem, content, activity);

        FrameLayout btnOkContainer = (FrameLayout) content.findViewById(R.id.btnOkContainer);
        FrameLayout btnCancelContainer = (FrameLayout) content.findViewById(R.id.btnCancelContainer);

        btnOkContainer.setVisibility(View.GONE);
        btnCancelContainer.setVisibility(View.GONE);

        ImageView completedIv = (ImageView) content.findViewById(R.id.completedIv);
        completedIv.setVisibility(View.VISIBLE);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(content);
        final AlertDialog dialog = builder.create();

        MediaManager.getInstance().playFx(activity, MediaManager.FX_PLACE_ITEM);
        MediaManager.getInstance().playFx(activity, MediaManager.FX_MILESTONE_ACHIEVED);

        // The fade runs for 1500 ms up to full opacity.
        AnimationTool.fadeIn(completedIv, 1500, 1f);

        dialog.show();
    }

    /**
     * Reads a boolean flag from the "appLocal" preferences; a missing key reads as true, so a flag
     * counts as set until it is saved as false.
     */
    public static Boolean loadFromLocal(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("appLocal", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, true);
    }

    /**
     * Writes a boolean flag synchronously with commit; any exception is logged and the value is
     * not saved.
     */
    public static void saveOnLocal(Context context, String key, boolean value) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("appLocal", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.commit();
        } catch (Exception e){
            Log.i("DIALOG_MANAGER", "save dialog states in local failed!" + e.getMessage());
        }
    }

    /**
     * Country details. Flag and name appear at once while the information area stays hidden until
     * two chained server calls succeed: the country first, then its chief commander. Either
     * failure shows a toast and leaves the area hidden.
     */
    public static void openCountryInfo(LayoutInflater inflater, final Activity activity, CountryItem countryItem) {
        View content = inflater.inflate(R.layout.dialog_country_info, null);

        // The flag and name come from local country data, so they show even when the server calls
        // fail.
        final CountryDescriptor countryDescriptor = CountriesManager.getCountryByCode(countryItem.getCountryCode());

        ((ImageView) content.findViewById(R.id.thumbnailImageView)).setImageResource(countryDescriptor.getFlag());
        ((TextView) content.findViewById(R.id.tvTitle)).setText(countryDescriptor.getName());

        final LinearLayout informationContainer = (LinearLayout)content.findViewById(R.id.informationContainer);
        informationContainer.setVisibility(View.INVISIBLE);

        // Asynchronous; the dialog below is shown before any response arrives, and Retrofit
        // delivers the callbacks on the main thread so they may update views.
        RemoteService.getInstance().getCountryServiceApi().getCountry(ArmyManager.army.getAccessToken(), countryItem.getCountryCode(), new Callback<Country>() {
            @Override
            public void success(final Country country, Response response) {

                // Needs the country's chief commander id, so it runs only inside the first call's
                // success.
                RemoteService.getInstance().getArmyServiceApi().getArmyInfo(ArmyManager.army.getAccessToken(), country.getChiefCommanderId(), new Callback<ArmyItem>() {
                    @Override
                    public void success(final ArmyItem armyItem, Response response) {

                        informationContainer.setVisibility(View.VISIBLE);

                        ((LinearLayout) content.findViewById(R.id.line1Container)).setVisibility(View.VISIBLE);

                        TextView tvLine1Link = (TextView)content.findViewById(R.id.line1link);
                        // The message link is hidden when the chief commander is the player's own
                        // army.
                        if (armyItem.getId().equals(ArmyManager.army.getId())) {
                            tvLine1Link.setVisibility(View.GONE);
                        } else {
                            tvLine1Link.setVisibility(View.VISIBLE);
                        }
                        ((ImageView)content.findViewById(R.id.line1Iv)).setImageResource(ArmyManager.getImageForArmyRank((int)armyItem.getAggressiveRank()));
                        ((TextView)content.findViewById(R.id.line1Label)).setText("Chief Commander:");
                        ((TextView)content.findViewById(R.id.line1Value)).setText(armyItem.getName());
                        // Sets MessagesManager's static target fields before starting the chat
                        // screen, which reads them to open a direct chat.
                        tvLine1Link.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // open messages
                                MessagesManager.toId = armyItem.getId();
                                MessagesManager.to = armyItem.getName();
                                MessagesManager.isClan = false;
                                MessagesManager.toMessages = true;
                                // redirect
                                Intent i = new Intent(activity, ChatRoomActivity.class);
                                activity.startActivity(i);
                            }
                        });

                        ((LinearLayout) content.findViewById(R.id.line2Container)).setVisibility(View.VISIBLE);
                        ((TextView)content.findViewById(R.id.line2Label)).setText("Armies:");
                        ((TextView)content.findViewById(R.id.line2Value)).setText(String.valueOf(country.getTotalColonies()));
                        ImageView image2 = ((ImageView)content.findViewById(R.id.line2Iv));
                        image2.setVisibility(View.GONE);

                        ((LinearLayout) content.findViewById(R.id.line3Container)).setVisibility(View.VISIBLE);
                        ((TextView)content.findViewById(R.id.line3Label)).setText("Workers tax rate:");
                        ((TextView)content.findViewById(R.id.line3Value)).setText(String.valueOf(country.getWorkersTaxRate()) + "%");
                        ImageView image3 = ((ImageView)content.findViewById(R.id.line3Iv));
                        image3.setVisibility(View.GONE);

                        ((LinearLayout) content.findViewById(R.id.line4Container)).setVisibility(View.VISIBLE);
                        ((TextView)content.findViewById(R.id.line4Label)).setText("Soldiers tax rate:");
                        ((TextView)content.findViewById(R.id.line4Value)).setText(String.valueOf(country.getSoldiersTaxRate()) + "%");
                        ImageView image4 = ((ImageView)content.findViewById(R.id.line4Iv));
                        image4.setVisibility(View.GONE);

                        ((LinearLayout) content.findViewById(R.id.line5Container)).setVisibility(View.VISIBLE);
                        War activeWar = CountriesManager.getActiveWar(country);
                        // The war row is shown only when the country flags an active war and one
                        // is found; otherwise it reads "Not in war!".
                        if (country.isHasActiveWar() && activeWar != null) {
                            final CountryDescriptor countryDescriptor1 = CountriesManager.getCountryByCode(CountriesManager.getActiveWar(country).getEnemyCountryCode());
                            ((TextView)content.findViewById(R.id.line5Label)).setText("In war with:");
                            ((TextView)content.findViewById(R.id.line5Value)).setText(countryDescriptor1.getName());
                            ImageView image5 = ((ImageView)content.findViewById(R.id.line5Iv));
                            image5.setVisibility(View.VISIBLE);
                            image5.setImageResource(countryDescriptor1.getFlag());
                        } else {
                            ((TextView)content.findViewById(R.id.line5Label)).setText("Not in war!");
                            ((TextView)content.findViewById(R.id.line5Value)).setText("");
                            ImageView image5 = ((ImageView)content.findViewById(R.id.line5Iv));
                            image5.setVisibility(View.GONE);
                        }

                        // Rows six to eight show the counts of won, lost and tied wars from
                        // CountriesManager.
                        LinearLayout line6Container = (LinearLayout) content.findViewById(R.id.line6Container);
                        line6Container.setVisibility(View.VISIBLE);
                        ((TextView)content.findViewById(R.id.line6Label)).setText("Won:");
                        ((TextView)content.findViewById(R.id.line6Value)).setText(String.valueOf(CountriesManager.getCountForWarResult(country, War.WarResult.WON)));
                        ImageView image6 = ((ImageView)content.findViewById(R.id.line6Iv));
                        image6.setVisibility(View.GONE);

                        LinearLayout line7Container = (LinearLayout) content.findViewById(R.id.line7Container);
                        line7Container.setVisibility(View.VISIBLE);
                        ((TextView)content.findViewById(R.id.line7Label)).setText("Lost:");
                        ((TextView)content.findViewById(R.id.line7Value)).setText(String.valueOf(CountriesManager.getCountForWarResult(country, War.WarResult.LOST)));
                        ImageView image7 = ((ImageView)content.findViewById(R.id.line7Iv));
                        image7.setVisibility(View.GONE);

                        ((LinearLayout) content.findViewById(R.id.line8Container)).setVisibility(View.VISIBLE);
                        ((TextView)content.findViewById(R.id.line8Label)).setText("Tie:");
                        ((TextView)content.findViewById(R.id.line8Value)).setText(String.valueOf(CountriesManager.getCountForWarResult(country, War.WarResult.TIE)));
                        ImageView image8 = ((ImageView)content.findViewById(R.id.line8Iv));
                        image8.setVisibility(View.GONE);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(activity, "Can't get chief commander information!", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(activity, "Can't get country information!", Toast.LENGTH_LONG).show();
            }
        });

        Builder builder = new AlertDialog.Builder(activity);
        builder.setView(content);

        final AlertDialog dialog = builder.create();

        Button btnClose = (Button)content.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }

        });

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Downloads one image off the main thread and puts it into the given ImageView when done.
     */
    private static class DownLoadImageTask extends AsyncTask<String,Void, Bitmap> {
        ImageView imageView;

        public DownLoadImageTask(ImageView imageView){
            this.imageView = imageView;
        }

        /**
         * Uses only the first URL passed to execute.
         */
        protected Bitmap doInBackground(String...urls){
            String urlOfImage = urls[0];
            Bitmap logo = null;
            InputStream is = null;
            // Any exception while opening or decoding yields a null bitmap, and the stream is
            // closed in finally either way.
            try{
                is = new URL(urlOfImage).openStream();
                // Decode an input stream into a bitmap.
                logo = BitmapFactory.decodeStream(is);
            }catch(Exception e){ // Catch the download exception
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return logo;
        }

        // Runs on the UI thread after doInBackground
        protected void onPostExecute(Bitmap result){
            // Runs on the main thread; a null result clears the image.
            imageView.setImageBitmap(result);
        }
    }

    /**
     * Trader dialog that swaps the player's stock of one natural resource for an offer worth a
     * share of its market value. It requires level 3 and a known price. The share depends on the
     * trader's range widened by trading relations, and each completed trade raises relations by
     * one, up to 10.
     */
    public static void openTraderDialog(LayoutInflater inflater, final Activity activity, Trader trader, final GeneralDialogCallBack generalDialogCallBack) {
        // Below level 3 an explanation dialog is shown instead.
        if (ArmyManager.army.getLevel() < 3L) {
            showGeneralDialog(activity, inflater, "Level 3 is required", "Natural resources mining is available at level 3",
                    "Natural resources mining is the way to mine valuable natural resources. Natural resources are used for research and developments upgrades and can also be sold for gold or traded for other natural resources.",
                    false, false, null, null, null, false);
            return;
        }
        // The resource the trader wants, taken from the player's own natural resources.
        final NaturalResource traderResorce = ArmyManager.getNaturalResourceByName(trader.getTradeWith());

        View content = inflater.inflate(R.layout.dialog_trader_content, null);
        final FrameLayout tradeContentContainer = (FrameLayout)content.findViewById(R.id.tradeContentContainer);
        final FrameLayout btnOkContainer = (FrameLayout)content.findViewById(R.id.btnOkContainer);
        final Button btnOk = (Button)content.findViewById(R.id.btnOk);
        final Button btnCancel = (Button)content.findViewById(R.id.btnSellOk);

        TextView tvTitle = ((TextView)content.findViewById(R.id.tvTitle));
        Typeface custom_font = Typeface.createFromAsset(activity.getAssets(),  "GothamBlack.otf");
        tvTitle.setTypeface(custom_font);

        final TextView tvLevelSubTitle = ((TextView)content.findViewById(R.id.tvLevelSubTitle));
        tvTitle.setText(trader.getName().toUpperCase());
        ((ImageView)content.findViewById(R.id.traderImageView)).setImageResource(ImageUtils.getImageByName(trader.getImage() + " big"));

        // Without a price the offline message is shown and the trader dialog is not.
        final NaturalResourceTrend currentRescorceTrend = NaturalResourcesManager.getLatestDate(trader.getTradeWith().toUpperCase());
        if (currentRescorceTrend == null) {
            showGeneralDialog(activity, inflater, "", "You are offline!", "Natural resources price can't be retrieved", false, false, null, null, null, false);
            return;
        }

        int tradingRelations = LocalStorageManager.getValue(ArmyManager.TRADING_RELATIONS);
        // Range is the trader's own range plus 5 for each relations point: 60 with 4 points gives
        // 80.
        final long actualTraderRange = trader.getRange() + (tradingRelations == 0 ? 0 : tradingRelations * PRECENT_RANGE_FOR_EACH_TRADING_RELATIONS_POINT);

        // apply range
        final int traderResorceValueToGive = MathUtils.getValue(actualTraderRange, (long) (currentRescorceTrend.getValue() * traderResorce.getAmount()));

        // discount (effective range)
        final int discount = 100 - MathUtils.getPercentage((long) (currentRescorceTrend.getValue() * traderResorce.getAmount()), traderResorceValueToGive);
        // Positive discounts get a leading plus: 20 shows "+20%" and -5 shows "-5%".
        final String discountString = (discount > 0 ? "+" + discount : String.valueOf(discount)) + "%";

        TextView tvTradingRelationsValue = ((TextView)content.findViewById(R.id.tradingRelationsValue));
        tvTradingRelationsValue.setTypeface(FontsManager.getMediumFont(activity));
        tvTradingRelationsValue.setText(String.valueOf(tradingRelations));

        // Relations are shown on a bar from 0 to 10.
        ProgressBar tradingRelationsProgress = ((ProgressBar)content.findViewById(R.id.tradingRelationsProgress));
        tradingRelationsProgress.setMax(10);
        tradingRelationsProgress.setProgress(tradingRelations);

        ((TextView)content.findViewById(R.id.tvDiscount)).setText(String.format("%s from actual value", discountString));

        // Fewer than 10 units of the wanted resource means no offer: the trade area is hidden and
        // the Ok button removed.
        if (traderResorce.getAmount() < 10) {
            tvLevelSubTitle.setText("Sorry, I have nothing to offer....");
            tradeContentContainer.setVisibility(View.INVISIBLE);
            btnOkContainer.setVisibility(View.GONE);
        } else {
            tvLevelSubTitle.setText("I have a special deal for you...");
            tradeContentContainer.setVisibility(View.VISIBLE);
            btnOkContainer.setVisibility(View.VISIBLE);
            ((TextView)content.findViewById(R.id.tvGivesUnitAmount)).setText(String.valueOf(traderResorceValueToGive));
            ((TextView)content.findViewById(R.id.tvNeedsUnitAmount)).setText(MathUtils.get3DigitsString(traderResorce.getAmount()));
            ((TextView)content.findViewById(R.id.tvNeedsUnitName)).setText(String.valueOf(traderResorce.getName().toUpperCase()));
        }

        Builder builder = new AlertDialog.Builder(activity);

        builder.setView(content);

        final AlertDialog dialog = builder.create();

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // WorldMapManager performs the trade with the computed value and reports whether
                // it went through.
                boolean completed = WorldMapManager.completeTrade(trader, traderResorceValueToGive, activity);

                if (completed) {
                    final ImageView completedIv = (ImageView) content.findViewById(R.id.completedIv);
                    completedIv.setVisibility(View.VISIBLE);

                    MediaManager.getInstance().playFx(activity, MediaManager.FX_PLACE_ITEM);
                    MediaManager.getInstance().playFx(activity, MediaManager.FX_MILESTONE_ACHIEVED);

                    AnimationTool.fadeIn(completedIv, 1500, 1f);

                    // update trading relations points
                    int originalTradingRelations = LocalStorageManager.getValue(ArmyManager.TRADING_RELATIONS);
                    originalTradingRelations += 1;
                    // Relations go up by one and are capped at 10, so 10 stays 10.
                    originalTradingRelations = originalTradingRelations > 10 ? 10 : originalTradingRelations;
                    LocalStorageManager.setValue(ArmyManager.TRADING_RELATIONS, originalTradingRelations);
                    LocalStorageManager.saveNumbersStorageOnLocal(activity);

                    // present
                    ArmyManager.showActionResultsToast(activity, new ActionResult(null, null, (long) 1, null, null, false));

                    // Hiding Ok prevents taking the same offer twice in this dialog, which stays
                    // open to show the result.
                    btnOkContainer.setVisibility(View.GONE);
                }
            }

        });

        // This button (layout id btnSellOk) dismisses and reports onCancel; the close button
        // reports onOk instead. Both need a non-null callback.
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                generalDialogCallBack.onCancel();
            }

        });

        Button btnClose = (Button)content.findViewById(R.id.btnClose);

        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                generalDialogCallBack.onOk();
                dialog.cancel();
            }

        });

        dialog.setCancelable(true);
        dialog.show();
        // Wider than the standard dialogs, at 95% of the visible frame.
        setDialogSize(activity, dialog, 0.95f);
    }

    /**
     * Pirate encounter. Whether the required attack unit is available sets the button to attack or
     * to build units. Attacking rewrites the last shared attack descriptor to need one of that
     * unit in its category and opens the attack points screen with the pirate; otherwise it opens
     * the forces screen. Either way onOk is reported when a callback exists.
     */
    public static void openPirateAttackDialog(LayoutInflater inflater, final Activity activity, final Pirate pirate, final GeneralDialogCallBack generalDialogCallBack) {
        View content = inflater.inflate(R.layout.dialog_attack_pirate, null);

        ((TextView)content.findViewById(R.id.unitValue)).setText(pirate.getRequiresAttackUnit());
        // The pirate's required unit decides the category icon and later the descriptor's
        // category.
        AttackUnit attackUnit = ArmyManager.getAttackUnitByName(pirate.getRequiresAttackUnit());
        ((ImageView)content.findViewById(R.id.unitCategoryIv)).setImageDrawable(ImageUtils.getThumbDrawableByUnitCategory(activity, attackUnit.getUnitCategory()));

        final ImageView requiredImageView = ((ImageView)content.findViewById(R.id.requiredImageView));
        final Button btnOk = (Button)content.findViewById(R.id.btnOk);
        // Evaluated once for the label, then again at tap time so the button acts on the current
        // state.
        boolean canAttackPirate = WorldMapManager.canAttackPirate(pirate, activity, content);
        btnOk.setText(canAttackPirate ? "ATTACK" : "BUILD ATTACK UNITS");
        requiredImageView.setVisibility(canAttackPirate ? View.INVISIBLE : View.VISIBLE);

        FrameLayout militaryDeterrenceContainer = (FrameLayout)content.findViewById(R.id.militaryDeterrenceContainer);
        // Military deterrence is shown on a bar from 0 to 10.
        int militaryDeterrence = LocalStorageManager.getValue(ArmyManager.MILITARY_DETERRENCE);

        TextView militaryDeterrenceValue = ((TextView)content.findViewById(R.id.militaryDeterrenceValue));
        militaryDeterrenceValue.setTypeface(FontsManager.getMediumFont(activity));
        militaryDeterrenceValue.setText(String.valueOf(militaryDeterrence));

        ProgressBar militaryDeterrenceProgress = ((ProgressBar)content.findViewById(R.id.militaryDeterrenceProgress));
        militaryDeterrenceProgress.setMax(10);
        militaryDeterrenceProgress.setProgress(militaryDeterrence);

        Builder builder = new AlertDialog.Builder(activity);
        builder.setView(content);
        final AlertDialog dialog = builder.create();

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (WorldMapManager.canAttackPirate(pirate, activity, content)) {
                    LinkedHashMap<String, Integer> requiredUnits = new LinkedHashMap<>();
                    requiredUnits.put(pirate.getRequiresAttackUnit(), 1);

                    // The last entry of the shared attackDescriptors list is modified in place, so
                    // later readers of that entry see the pirate's requirement and category.
                    AttackDescriptor lastItem = ArmyManager.attackDescriptors.get(ArmyManager.attackDescriptors.size() - 1);
                    lastItem.setRequiredAttackUnits(requiredUnits);
                    lastItem.getCategories().clear();
                    lastItem.getCategories().add(attackUnit.getUnitCategory());
                    Intent i;
                    i = new Intent(activity, AttackPowerPointsActivity.class);

                    i.putExtra(AttackPowerPointsActivity.ATTACK_DESCRIPTOR, lastItem);
                    i.putExtra(BattleActivity.PIRATE, pirate);
                    activity.startActivity(i);
                    dialog.cancel();
                } else {
                    Intent i = null;
                    i = new Intent(activity, AttackForcesActivity.class);
                    activity.startActivity(i);
                    dialog.cancel();
                }

                if (generalDialogCallBack != null) {
                    generalDialogCallBack.onOk();
                }
            }

        });

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Details of one attack on the player: attacker, date, and a list of what was destroyed or
     * stolen. Put on target reports onOk, which needs a non-null callback, then closes.
     */
    public static void openAttackDetailsDialog(LayoutInflater inflater, final Activity activity, Attack attack, final GeneralDialogCallBack generalDialogCallBack) {

        View content = inflater.inflate(R.layout.dialog_attack_details, null);
        ((TextView)content.findViewById(R.id.tvAttackerName)).setText(attack.getAttackerName());
        ((TextView)content.findViewById(R.id.tvAttackDate)).setText(DateUtils.getMessageDate(attack.getTime()));

        TextView unitsTitleTv = ((TextView)content.findViewById(R.id.unitsTitleTv));
        // The title is chosen from the first key only: a key containing "Resources" means gold,
        // one containing "natural-resource" means natural resources, and anything else means
        // destroyed units.
        if (attack.getUnits() != null) {
            for (String key : attack.getUnits().keySet()) {
                if (key.contains("Resources")) {
                    unitsTitleTv.setText("GOLD STOLEN");
                } else if (key.contains("natural-resource")) {
                    unitsTitleTv.setText("NATURAL RESOURCES STOLEN");
                } else {
                    unitsTitleTv.setText("UNITS DESTROYED");
                }
                break;
            }
        }

        ListView destroyedListView = ((ListView)content.findViewById(R.id.destroyedListView));

        // No list adapter is set when the attack has no units.
        if (attack.getUnits() != null) {
            Map<String, Long> units = attack.getUnits();
            DestroyedItemsAdapter destroyedItemsAdapter = new DestroyedItemsAdapter(activity, units);
            destroyedListView.setAdapter(destroyedItemsAdapter);
            destroyedItemsAdapter.notifyDataSetChanged();
        }

        Button ok = (Button) content.findViewById(R.id.btnOk);
        Button btnPutOnTarget  = (Button) content.findViewById(R.id.btnPutOnTarget);

        Builder builder = new AlertDialog.Builder(activity);
        builder.setView(content);

        final AlertDialog dialog = builder.create();

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }

        });

        btnPutOnTarget.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                generalDialogCallBack.onOk();
                dialog.cancel();
            }

        });

        dialog.setCancelable(true);
        dialog.show();

        setDialogSize(activity, dialog, DIALOG_SIZE_BIG);
    }

    /**
     * Shows attack or defense points for each of the five unit categories, with category labels
     * styled by ImageUtils.
     */
    public static void openPointsDialog(final Activity activity, boolean attack) {
        View content = activity.getLayoutInflater().inflate(R.layout.dialog_points, null);

        ((TextView)content.findViewById(R.id.tvTitle)).setText(attack ? "ATTACK POINTS" : "DEFENSE POINTS");
        ((TextView)content.findViewById(R.id.tvSubTitle)).setText(attack ? "Attack points will be used when attacking other armies" : "Defense points will be used when other armies will attack you");
        TextView tvInfantry = ((TextView)content.findViewById(R.id.tvInfantry));
        tvInfantry.setText(String.valueOf(ArmyConstants.textMapping.get(Army.UnitCategory.INFANTRY_CORPS.name())));
        ImageUtils.setUnitCategoryTextViewStyle(activity, tvInfantry, Army.UnitCategory.INFANTRY_CORPS);

        TextView tvArtillery = ((TextView)content.findViewById(R.id.tvArtillery));
        tvArtillery.setText(String.valueOf(ArmyConstants.textMapping.get(Army.UnitCategory.ARTILLERY_CORPS.name())));
        ImageUtils.setUnitCategoryTextViewStyle(activity, tvArtillery, Army.UnitCategory.ARTILLERY_CORPS);

        TextView tvArmoured = ((TextView)content.findViewById(R.id.tvArmoured));
        tvArmoured.setText(String.valueOf(ArmyConstants.textMapping.get(Army.UnitCategory.ARMOURED_CORPS.name())));
        ImageUtils.setUnitCategoryTextViewStyle(activity, tvArmoured, Army.UnitCategory.ARMOURED_CORPS);

        TextView tvAir = ((TextView)content.findViewById(R.id.tvAir));
        tvAir.setText(String.valueOf(ArmyConstants.textMapping.get(Army.UnitCategory.AIR_FORCE.name())));
        ImageUtils.setUnitCategoryTextViewStyle(activity, tvAir, Army.UnitCategory.AIR_FORCE);

        TextView tvNaval = ((TextView)content.findViewById(R.id.tvNaval));
        tvNaval.setText(String.valueOf(ArmyConstants.textMapping.get(Army.UnitCategory.NAVAL_FORCE.name())));
        ImageUtils.setUnitCategoryTextViewStyle(activity, tvNaval, Army.UnitCategory.NAVAL_FORCE);

        TextView tvInfantryPoints = ((TextView)content.findViewById(R.id.tvInfantryPoints));
        TextView tvArtilleryPoints = ((TextView)content.findViewById(R.id.tvArtilleryPoints));
        TextView tvArmouredPoints = ((TextView)content.findViewById(R.id.tvArmouredPoints));
        TextView tvAirPoints = ((TextView)content.findViewById(R.id.tvAirPoints));
        TextView tvNavalPoints = ((TextView)content.findViewById(R.id.tvNavalPoints));

        // Both maps are keyed by AttackType; the attack flag decides which ArmyManager map is
        // read.
        if (attack) {
            Map<AttackType, Integer> attackPoints = ArmyManager.getAttackPoints();
            tvInfantryPoints.setText(String.valueOf(attackPoints.get(AttackType.INFANTRY)));
            tvArtilleryPoints.setText(String.valueOf(attackPoints.get(AttackType.ARTILLERY)));
            tvArmouredPoints.setText(String.valueOf(attackPoints.get(AttackType.ARMOURED)));
            tvAirPoints.setText(String.valueOf(attackPoints.get(AttackType.AIR)));
            tvNavalPoints.setText(String.valueOf(attackPoints.get(AttackType.NAVAL)));
        } else {
            Map<AttackType, Integer> defensePoints = ArmyManager.getDefensePoints();
            tvInfantryPoints.setText(String.valueOf(defensePoints.get(AttackType.INFANTRY)));
            tvArtilleryPoints.setText(String.valueOf(defensePoints.get(AttackType.ARTILLERY)));
            tvArmouredPoints.setText(String.valueOf(defensePoints.get(AttackType.ARMOURED)));
            tvAirPoints.setText(String.valueOf(defensePoints.get(AttackType.AIR)));
            tvNavalPoints.setText(String.valueOf(defensePoints.get(AttackType.NAVAL)));
        }

        Button ok = (Button) content.findViewById(R.id.btnOk);

        Builder builder = new AlertDialog.Builder(activity);
        builder.setView(content);

        final AlertDialog dialog = builder.create();

        Button btnClose = (Button) content.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }

        });

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }

        });

        dialog.setCancelable(true);
        dialog.show();

        // 95% of the frame's width and 70% of its height.
        setDialogSize(activity, dialog, 0.95f, 0.7f);
    }

    /**
     * Versus screen before a battle. The player's side is filled at once, or from the impersonated
     * army when that is requested and set. After 1.5 seconds the enemy's defense points are
     * computed: for a pirate locally, otherwise from the target's defence units fetched from the
     * server. The points are shown and, two seconds later, passed to onEnemyDataRecieved; a server
     * failure goes to onFail.
     */
    public static void showAttackVsDialog(final Activity activity, final AttackDescriptor descriptor, final int yourPointRecieved, final Pirate pirate, boolean impersonate, final AttackEnemyDialogCallBack attackEnemyDialogCallBack) {
        View content = activity.getLayoutInflater().inflate(R.layout.dialog_vs, null);

        // The loading view shows until enemy points are known.
        final FrameLayout enemyPointsContainer = (FrameLayout)content.findViewById(R.id.enemyPointsContainer);
        final FrameLayout enemyLoading = (FrameLayout)content.findViewById(R.id.enemyLoading);
        enemyLoading.setVisibility(View.VISIBLE);
        enemyPointsContainer.setVisibility(View.INVISIBLE);

        // you
        TextView tvYourPoints = ((TextView)content.findViewById(R.id.tvYourPoints));
        TextView tvYourUnitLabel = ((TextView)content.findViewById(R.id.tvYourUnitLabel));
        TextView tvYourUnitRank = ((TextView)content.findViewById(R.id.tvYourUnitRank));
        TextView tvYourUnitLevel = ((TextView)content.findViewById(R.id.tvYourUnitLevel));
        ImageView yourRankImage = ((ImageView)content.findViewById(R.id.yourRankImage));
        ImageView yourFlagImage = ((ImageView)content.findViewById(R.id.tvYourUnitCountry));
        ImageView yourLevelImage = ((ImageView)content.findViewById(R.id.ivYourlevelImage));

        CountryDescriptor yourCountryDescriptor = CountriesManager.getCountryByISO(ArmyManager.army.getCountryCode());
        if (yourCountryDescriptor != null) {
            yourFlagImage.setImageResource(yourCountryDescriptor.getFlag());
        }
        yourRankImage.setImageResource(ArmyManager.getImageForArmyRank(ArmyManager.army.getAggressiveRank()));
        tvYourUnitLabel.setText(ArmyManager.army.getName());
        // A rank of -1 is shown as "#N/A".
        tvYourUnitRank.setText("#" + (ArmyManager.army.getRank() == -1 ? "N/A" : ArmyManager.army.getRank()));
        tvYourUnitLevel.setText(activity.getString(R.string.level) + " " + ArmyManager.army.getLevel());
        yourLevelImage.setImageResource(ArmyManager.getImageForLevel((int) ArmyManager.army.getLevel()));
        tvYourPoints.setText(String.valueOf(yourPointRecieved));

        // impersonate if you have it
        if (impersonate && MilitaryTechManager.impersonateAs != null) {
            // Only the player's display is replaced; the points shown stay those passed in.
            ArmyItem impersonate_as = MilitaryTechManager.impersonateAs;

            CountryDescriptor countryDescriptor = CountriesManager.getCountryByISO(impersonate_as.getCountryCode());
            if (countryDescriptor != null) {
                yourFlagImage.setImageResource(countryDescriptor.getFlag());
            }
            yourRankImage.setImageResource(ArmyManager.getImageForArmyRank((int)impersonate_as.getAggressiveRank()));
            tvYourUnitLabel.setText(impersonate_as.getName());
            tvYourUnitRank.setText("#" + (impersonate_as.getRank() == -1 ? "N/A" : impersonate_as.getRank()));
            tvYourUnitLevel.setText(activity.getString(R.string.level) + " " + impersonate_as.getLevel());
            yourLevelImage.setImageResource(ArmyManager.getImageForLevel((int) impersonate_as.getLevel()));
        }

        // enemy
        final TextView tvEnemyPoints = ((TextView)content.findViewById(R.id.tvEnemyPoints));
        TextView tvEnemyUnitLabel = ((TextView)content.findViewById(R.id.tvEnemyUnitLabel));
        TextView tvEnemyUnitRank = ((TextView)content.findViewById(R.id.tvEnemyUnitRank));
        TextView tvEnemyUnitLevel = ((TextView)content.findViewById(R.id.tvEnemyUnitLevel));
        ImageView enemyRankImage = ((ImageView)content.findViewById(R.id.enemyRankImage));
        ImageView enemyFlagImage = ((ImageView)content.findViewById(R.id.tvEnemyUnitCountry));
        ImageView enemyLevelImage = ((ImageView)content.findViewById(R.id.ivEnemylevelImage));

        // Without a pirate the enemy is ArmyManager.selectedArmyToAttack, which must be set.
        if (pirate == null) {
            CountryDescriptor countryDescriptor = CountriesManager.getCountryByISO(ArmyManager.selectedArmyToAttack.getCountryCode());
            if (countryDescriptor != null) {
                enemyFlagImage.setImageResource(countryDescriptor.getFlag());
            }
            enemyRankImage.setImageResource(ArmyManager.getImageForArmyRank((int)ArmyManager.selectedArmyToAttack.getAggressiveRank()));
            tvEnemyUnitLabel.setText(ArmyManager.selectedArmyToAttack.getName());
            tvEnemyUnitRank.setText("#" + ArmyManager.selectedArmyToAttack.getRank());
            tvEnemyUnitLevel.setText(activity.getString(R.string.level) + " " + ArmyManager.selectedArmyToAttack.getLevel());
            enemyLevelImage.setImageResource(ArmyManager.getImageForLevel((int)ArmyManager.selectedArmyToAttack.getLevel()));
        } else {
            enemyFlagImage.setImageResource(R.drawable.pirate_big);
            enemyRankImage.setImageResource(ArmyManager.getImageForArmyRank(pirate.getAggressiveRank()));
            tvEnemyUnitLabel.setText(pirate.getName());
            tvEnemyUnitRank.setText("");
            tvEnemyUnitLevel.setText("");
            enemyLevelImage.setImageResource(pirate.getImage());
        }

        ImageView unitCategoryIv1 = ((ImageView)content.findViewById(R.id.unitCategoryIv1));
        ImageView unitCategoryIv11 = ((ImageView)content.findViewById(R.id.unitCategoryIv11));
        ImageView unitCategoryIv2 = ((ImageView)content.findViewById(R.id.unitCategoryIv2));
        ImageView unitCategoryIv22 = ((ImageView)content.findViewById(R.id.unitCategoryIv22));
        ImageView unitCategoryIv3 = ((ImageView)content.findViewById(R.id.unitCategoryIv3));
        ImageView unitCategoryIv33 = ((ImageView)content.findViewById(R.id.unitCategoryIv33));

        // Up to three categories get icons, each in two places; any further categories are
        // ignored.
        int index = 0;
        for (Army.UnitCategory unitCategory : descriptor.getCategories()) {
            if (index == 0) {
                unitCategoryIv1.setVisibility(View.VISIBLE);
                unitCategoryIv1.setImageDrawable(ImageUtils.getThumbDrawableByUnitCategory(activity, unitCategory));
                unitCategoryIv11.setVisibility(View.VISIBLE);
                unitCategoryIv11.setImageDrawable(ImageUtils.getThumbDrawableByUnitCategory(activity, unitCategory));
            } else if (index == 1) {
                unitCategoryIv2.setVisibility(View.VISIBLE);
                unitCategoryIv2.setImageDrawable(ImageUtils.getThumbDrawableByUnitCategory(activity, unitCategory));
                unitCategoryIv22.setVisibility(View.VISIBLE);
                unitCategoryIv22.setImageDrawable(ImageUtils.getThumbDrawableByUnitCategory(activity, unitCategory));
            } else if (index == 2) {
                unitCategoryIv3.setVisibility(View.VISIBLE);
                unitCategoryIv3.setImageDrawable(ImageUtils.getThumbDrawableByUnitCategory(activity, unitCategory));
                unitCategoryIv33.setVisibility(View.VISIBLE);
                unitCategoryIv33.setImageDrawable(ImageUtils.getThumbDrawableByUnitCategory(activity, unitCategory));
            }
            index++;
        }

        final Handler handler = new Handler();
        final int delay = 1500; // milliseconds

        // The 1500 ms delay runs before any enemy data is loaded, even for pirates.
        handler.postDelayed(new Runnable() {

            public void run() {

                if (pirate != null) {
                    // Pirate points are computed locally with no server call.
                    int pirateDefensePoints = ArmyManager.calcaultePirateDefensePoints(pirate);
                    enemyPointsContainer.setVisibility(View.VISIBLE);
                    enemyLoading.setVisibility(View.INVISIBLE);
                    tvEnemyPoints.setText(String.valueOf(pirateDefensePoints));
                    // A further 2000 ms wait lets the player see the enemy points before the
                    // callback runs.
                    handler.postDelayed(new Runnable() {

                        public void run() {
                            attackEnemyDialogCallBack.onEnemyDataRecieved(pirateDefensePoints);
                        }
                    }, 2000L);
                } else {
                    // Fetches the target army's defence units using the player's access token.
                    RemoteService.getInstance().getArmyServiceApi().getArmyDefense(ArmyManager.army.getAccessToken(), ArmyManager.selectedArmyToAttack.getId(), new Callback<List<DefenceUnit>>() {
                        @Override
                        public void success(List<DefenceUnit> defenceUnits, Response response) {

                            enemyPointsContainer.setVisibility(View.VISIBLE);
                            enemyLoading.setVisibility(View.INVISIBLE);

                            // Points are computed for ArmyManager.selectedAttack and delivered
                            // through a callback rather than returned.
                            ArmyManager.calcaulteDefensePoints(activity, ArmyManager.selectedAttack, defenceUnits, new DefensePointsCallBack() {
                                @Override
                                public void defensePoint(final int pointRecieved) {

                                    tvEnemyPoints.setText(String.valueOf(pointRecieved));

                                    handler.postDelayed(new Runnable() {

                                        public void run() {
                                            attackEnemyDialogCallBack.onEnemyDataRecieved(pointRecieved);
                                        }
                                    }, 2000L);

                                }
                            });
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            // The reason from the HTTP response is used when there is one,
                            // otherwise the error message.
                            attackEnemyDialogCallBack.onFail(retrofitError.getResponse() != null ? retrofitError.getResponse().getReason() : retrofitError.getMessage());
                        }
                    });
                }
            }
        }, delay);

        Builder builder = new AlertDialog.Builder(activity);
        builder.setView(content);

        // Back and outside taps are blocked, so the player cannot leave while the comparison runs.
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.show();

        setDialogSize(activity, dialog, 0.95f, 0.95f);
    }

    /**
     * Charges 5 crystals and saves unless firstTime is set, then passes the selected country to
     * the callback. The only call here passes false.
     */
    private static void startWar(Activity activity, StartWarDialogCallBack startWarDialogCallBack, Spinner countriesSpinner, boolean firstTime) {

        if (!firstTime) {
            long cristalsCost = 5;
            ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() - cristalsCost);
            ArmyManager.saveArmyOnLocal(activity);
        }
        // The spinner item is cast to CountryDescriptor, matching the adapter the start war dialog
        // sets.
        startWarDialogCallBack.onOk((CountryDescriptor)countriesSpinner.getSelectedItem());
    }

    /**
     * Activation dialog for a military tech capability, showing its image, description, duration
     * and gold cost. Two capabilities are special-cased by name. Activation checks gold, fetches
     * server time, starts the activation counter from it, charges gold, saves and reports onOk.
     */
    public static void openActivateCapability(LayoutInflater inflater, final Activity activity, final MilitaryTechCapability militaryTechCapability, final GeneralDialogCallBack generalDialogCallBack) {
        View content = inflater.inflate(R.layout.tech_capability_activate, null);
        ((ImageView) content.findViewById(R.id.thumbnailImageView)).setImageResource(ImageUtils.getImageByName(militaryTechCapability.getName()));
        ((TextView)content.findViewById(R.id.tvTitle)).setText(militaryTechCapability.getName().toUpperCase());
        ((TextView)content.findViewById(R.id.tvDetails)).setText(militaryTechCapability.getDescription());
        TextView tvDuration = ((TextView)content.findViewById(R.id.tvDuration));
        tvDuration.setText(DateUtils.getBuildTimeString(militaryTechCapability.getDuration()));
        ((TextView)content.findViewById(R.id.tvBuyCost)).setText(DateUtils.getCommaSeperatedNumber(militaryTechCapability.getActivationCost()));
        LinearLayout line2Container = (LinearLayout) content.findViewById(R.id.line2Container);
        line2Container.setVisibility(View.GONE);
        LinearLayout line3Container = (LinearLayout) content.findViewById(R.id.line3Container);
        line3Container.setVisibility(View.GONE);

        LinearLayout costContainer = (LinearLayout) content.findViewById(R.id.costContainer);

        final Button btnActivate = (Button)content.findViewById(R.id.btnActivate);

        // This capability cannot be activated here: the button and cost are hidden and its
        // duration reads "Single time".
        if (militaryTechCapability.getName().equals("In battle instant help")) {
            tvDuration.setText("Single time");
            btnActivate.setVisibility(View.GONE);
            costContainer.setVisibility(View.GONE);
            line3Container.setVisibility(View.VISIBLE);
        }

        // Shows a spinner of known armies to impersonate.
        if (militaryTechCapability.getName().equals("Impersonation attack")) {
            line2Container.setVisibility(View.VISIBLE);
            Spinner enemiesSpinner = (Spinner)content.findViewById(R.id.enemiesSpinner);
            enemiesSpinner.setAdapter(new ArmyItemAdapter(activity, R.layout.resource_item_name_content, ArmyManager.armyItems));
            enemiesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the same armyItems list the adapter shows; the choice
                    // is stored as soon as it is selected, before activation or payment.
                    ArmyItem armyItem = ArmyManager.armyItems.get(position);
                    MilitaryTechManager.setImpersonateAs(armyItem);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        Builder builder = new AlertDialog.Builder(activity);
        builder.setView(content);

        final AlertDialog dialog = builder.create();

        btnActivate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Short of gold opens the no-gold dialog and starts nothing.
                if (ArmyManager.army.getResources() < militaryTechCapability.getActivationCost()) {
                    showNoGoldDialog(activity);
                } else {
                    // The activation counter is started from server time, not the device clock. If
                    // the request fails, nothing is charged and the dialog stays open. The button
                    // is off while the request runs, so a second tap cannot charge twice.
                    btnActivate.setEnabled(false);
                    RemoteService.getInstance().getGeneralServiceApi().getServerTime(new Callback<ServerInfo>() {
                        @Override
                        public void success(ServerInfo serverInfo, Response response) {
                            // The activation counter is based on this server time value.
                            long timeNow = serverInfo.getServerTime();

                            // adding counter
                            MilitaryTechManager.addCapabilityActivationCounter(activity, timeNow, militaryTechCapability);

                            // Gold is charged only after the counter is added, inside the success
                            // callback.
                            ArmyManager.army.setResources(ArmyManager.army.getResources() - militaryTechCapability.getActivationCost());

                            ArmyManager.saveArmyOnLocal(activity);
                            MediaManager.getInstance().playFx(context, MediaManager.FX_BUY);

                            // Called without a null check, so callers must pass a callback.
                            generalDialogCallBack.onOk();

                            dialog.dismiss();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Re-enabling lets the player try again after a failed request.
                            btnActivate.setEnabled(true);
                        }
                    });
                }

            }

        });

        Button btnClose = (Button) content.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }

        });

        dialog.show();

        setDialogSize(activity, dialog, DIALOG_SIZE_BIG);
    }


}
