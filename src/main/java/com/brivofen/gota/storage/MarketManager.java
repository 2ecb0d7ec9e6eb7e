/*
 * Drives the trading market screens: it fills the add-offer and trade views, builds new offers
 * from the chosen resources and amounts, and sends create, trade, cancel and delete updates to the
 * market service. The last fetched offers are cached in the static marketItems list, which
 * getMarketItemsFromServer refreshes and the other methods read. updateAddItemView must run before
 * addMarketItem, because it binds the pickers and spinners whose values addMarketItem reads. Every
 * server call answers asynchronously through Retrofit callbacks, and most successful updates force
 * a fresh fetch of the list before reporting back.
 */
package com.brivofen.gota.storage;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.ChatRoomActivity;
import com.brivofen.gota.adapters.ResourceItemWithNameAdapter;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.dialogs.RequestCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.MarketItem;
import com.brivofen.gota.vo.server.NaturalResource;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MarketManager {

    /**
     * Null until the first successful fetch; each later fetch replaces the whole list rather than
     * merging into it.
     */
    public static List<MarketItem> marketItems;
    /**
     * Status values sent with updateMarketItem and compared against each offer's status.
     */
    public static final String COMPLETED = "COMPLETED";
    public static final String CANCELED = "CANCELED";
    public static final String IN_PROGRESS = "IN_PROGRESS";
    public static final String DELETED = "DELETED";

    /**
     * Bound by the latest updateAddItemView call, so addMarketItem reads whichever form was bound
     * last.
     */
    private static Spinner giveOptionsSpinner;
    private static Spinner needsOptionsSpinner;
    private static NumberPicker needsNumberPicker;
    private static NumberPicker giveNumberPicker;
    /**
     * Indexes into options; both start at 0, the first entry, until a selection event changes
     * them.
     */
    private static int givesSelectedPosition;
    private static int needsSelectedPosition;

    /**
     * Both spinners share this list, so a position from either maps to the same name. The names
     * double as unit names on offers, and GOLD is the one checked against the army's resources
     * rather than a natural resource.
     */
    private static ArrayList<String> options =new ArrayList<String>(){{
        add("Timber");
        add("Iron");
        add("Oil");
        add("Diamonds");
        add("Uranium");
        add("GOLD");
    }};

    /**
     * Each call resets both pickers to 1 and rebinds the static widgets to this view.
     */
    public static void updateAddItemView(View view, Activity activity) {
        updateTitle(view);
        updateNeeds(view,activity);
        updateGives(view,activity);
    }

    public static void updateTradeActionView(MarketItem marketItem, View view, Activity activity){
        updateCreatedBy(view,marketItem, activity);
        updateTradeItems(view,marketItem);
    }

    private static void updateTradeItems(View view,MarketItem marketItem) {
        ((TextView)view.findViewById(R.id.line2Value)).setText(String.valueOf(marketItem.getGivesAmount()));
        ((ImageView)view.findViewById(R.id.line2Iv)).setImageResource(ImageUtils.getImageByName(marketItem.getGivestUnit()));

        ((TextView)view.findViewById(R.id.line3Value)).setText(String.valueOf(marketItem.getNeedsAmount()));
        ((ImageView)view.findViewById(R.id.line3Iv)).setImageResource(ImageUtils.getImageByName(marketItem.getNeedsUnit()));
    }

    /**
     * Shows the initiator's name, wires the chat link to their id, and sets the flag when the
     * country code is known.
     */
    private static void updateCreatedBy(View view,MarketItem marketItem,final Activity activity){
        ((TextView)view.findViewById(R.id.line1Value)).setText(String.valueOf(marketItem.getInitiator().getName()));
        ((TextView)view.findViewById(R.id.line1link)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat target is handed over through MessagesManager's static fields, set here
                // just before the chat opens on its private tab.
                MessagesManager.toId = marketItem.getInitiator().getId();
                MessagesManager.to = marketItem.getInitiator().getName();
                MessagesManager.isClan = false;
                MessagesManager.toMessages = true;

                Intent i = new Intent(activity, ChatRoomActivity.class);
                activity.startActivity(i);
            }
        });
        // An unknown country code leaves the flag image as the layout set it.
        CountryDescriptor initiatorCountry = CountriesManager.getCountryByCode(marketItem.getInitiator().getCountryCode());
        if (initiatorCountry != null) {
            ((ImageView)view.findViewById(R.id.line1Iv)).setImageResource(initiatorCountry.getFlag());
        }
    }

    private static void updateGives(View view,Activity activity) {
        giveNumberPicker = (NumberPicker) view.findViewById(R.id.giveNumberPicker);
        // The range is 1 to 50000 with wrapping off, so the wheel stops at both ends instead of
        // jumping from 50000 back to 1.
        giveNumberPicker.setMinValue(1);
        giveNumberPicker.setMaxValue(50000);
        giveNumberPicker.setValue(1);
        giveNumberPicker.setWrapSelectorWheel(false);

        giveOptionsSpinner = (Spinner) view.findViewById(R.id.giveOptionsSpinner);
        ResourceItemWithNameAdapter adapter =
                new ResourceItemWithNameAdapter(
                        activity,
                        R.layout.resource_item_name_content, options
                );
        giveOptionsSpinner.setAdapter(adapter);

        // Only the position is recorded; the resource name is looked up in options when the offer
        // is built.
        giveOptionsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                givesSelectedPosition = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private static void updateNeeds(View view,Activity activity) {
        // Same range and no-wrap rule as the gives picker.
        needsNumberPicker = (NumberPicker) view.findViewById(R.id.needsNumberPicker);
        needsNumberPicker.setMinValue(1);
        needsNumberPicker.setMaxValue(50000);
        needsNumberPicker.setValue(1);

        needsNumberPicker.setWrapSelectorWheel(false);

        needsOptionsSpinner = (Spinner) view.findViewById(R.id.needsOptionsSpinner);
        ResourceItemWithNameAdapter adapter =
                new ResourceItemWithNameAdapter(
                        activity,
                        R.layout.resource_item_name_content, options
                );
        needsOptionsSpinner.setAdapter(adapter);

        needsOptionsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                needsSelectedPosition = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Reuses the item header for the add form by hiding its image and subtitle.
     */
    private static void updateTitle(View view) {
        ((ImageView) view.findViewById(R.id.thumbnailImageView)).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tvMarketItem)).setText("ADD MARKET ITEM");
        ((TextView) view.findViewById(R.id.tvSubTitle)).setVisibility(View.GONE);
    }

    public static boolean addMarketItem(Activity activity,View view,final GeneralDialogCallBack generalDialogCallBack) {

        // The creator must hold what they offer: GOLD is checked against the army's resources and
        // any other unit against the natural resource of that name. For example, offering 300 Iron
        // with 200 Iron mined shows the toast and returns false. Nothing is deducted here.
        if (options.get(givesSelectedPosition).equals("GOLD")) {
            if (ArmyManager.army.getResources() < giveNumberPicker.getValue()) {
                DialogManager.showNoGoldDialog(activity);
                return false;
            }
        } else if (ArmyManager.getNaturalResourceByName(options.get(givesSelectedPosition)).getAmount() < giveNumberPicker.getValue()) {
            Toast.makeText(activity, "Units requirements are not met! Mine the required natural resources", Toast.LENGTH_LONG).show();
            return false;
        }

        MarketItem marketItem = new MarketItem();
        // Stored as epoch milliseconds.
        marketItem.setDate((new Date()).getTime());

        // Only the army's id, name and country code go on the offer, the fields the trade view
        // reads back.
        ArmyItem initiator = new ArmyItem();
        initiator.setId(ArmyManager.army.getId());
        initiator.setName(ArmyManager.army.getName());
        initiator.setCountryCode(ArmyManager.army.getCountryCode());
        marketItem.setInitiator(initiator);

        marketItem.setNeedsAmount(needsNumberPicker.getValue());
        marketItem.setNeedsUnit(options.get(needsSelectedPosition));

        marketItem.setGivesAmount(giveNumberPicker.getValue());
        marketItem.setGivestUnit(options.get(givesSelectedPosition));

        // Returns true once the request is sent; onOk fires later only on success, and a failure
        // is just printed, so the caller is not told.
        RemoteService.getInstance().getMarketServiceApi().createMarketItem(marketItem, "", new Callback<MarketItem>() {

            @Override
            public void success(MarketItem s, Response response) {
                generalDialogCallBack.onOk();
            }

            @Override
            public void failure(RetrofitError error) {
                System.out.println(error);
            }
        });
        return true;
    }

    /**
     * The accepting player must hold what the offer needs, not what it gives. For an offer giving
     * 100 Oil for 50 GOLD, this passes only when army resources are at least 50.
     */
    public static boolean tradeMarketItem(final MarketItem marketItem,final Activity activity,View view,final GeneralDialogCallBack generalDialogCallBack) {

        if (marketItem.getNeedsUnit().equals("GOLD")) {
            if (ArmyManager.army.getResources() < marketItem.getNeedsAmount()) {
                Toast.makeText(activity, "Not enough gold", Toast.LENGTH_LONG).show();

                return false;
            }
        } else if (ArmyManager.getNaturalResourceByName(marketItem.getNeedsUnit()).getAmount() < marketItem.getNeedsAmount()) {
            Toast.makeText(activity, "Units requirements are not met! Mine the required natural resources", Toast.LENGTH_LONG).show();
            return false;
        }

        // Balances are credited and debited, then saved, once the server confirms. A failed
        // update shows a toast and leaves the balances as they were.
        RemoteService.getInstance().getMarketServiceApi().updateMarketItem(marketItem, IN_PROGRESS, "", new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                // The accepting player gains the gives side and pays the needs side: with 100 Oil
                // for 50 GOLD, Oil rises by 100 and gold falls by 50.
                if (marketItem.getGivestUnit().equals("GOLD")) {
                    ArmyManager.army.setResources(ArmyManager.army.getResources() + marketItem.getGivesAmount());
                } else {
                    NaturalResource r = ArmyManager.getNaturalResourceByName(marketItem.getGivestUnit());
                    r.setAmount(r.getAmount() + marketItem.getGivesAmount());
                }

                if (marketItem.getNeedsUnit().equals("GOLD")) {
                    ArmyManager.army.setResources(ArmyManager.army.getResources() - marketItem.getNeedsAmount());
                } else {
                    NaturalResource r = ArmyManager.getNaturalResourceByName(marketItem.getNeedsUnit());
                    r.setAmount(r.getAmount() - marketItem.getNeedsAmount());
                }
                // Saved before the refresh, so the new balances persist even if the refresh fails.
                ArmyManager.saveArmyOnLocal(activity);
                // onOk runs now and again once the refreshed list arrives, so a caller sees it
                // twice when both calls succeed.
                generalDialogCallBack.onOk();
                getMarketItemsFromServer(true, new RequestCallBack() {
                    @Override
                    public void onSuccess() {
                        generalDialogCallBack.onOk();
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(activity, "Error completing trade.", Toast.LENGTH_LONG).show();
            }
        });

        return true;
    }

    /**
     * Scans the cached list for offers this army created that the server marks COMPLETED, shows a
     * dialog for each and asks the server to mark it DELETED. Nothing happens when no list has
     * been fetched yet.
     */
    public static void checkForCompletedTrades(final FragmentActivity activity,final RequestCallBack requestCallBack) {

        if (marketItems != null) {
            for (final MarketItem marketItem : marketItems) {
                if (marketItem.getStatus().equals(COMPLETED) && marketItem.getInitiator().getId().equals(ArmyManager.army.getId())) {

                    // Each match gets its own dialog, delete request and list refresh, so several
                    // completed offers lead to several refreshes and several onSuccess calls.
                    DialogManager.showCompletedTrade(activity, marketItem);


                        RemoteService.getInstance().getMarketServiceApi().updateMarketItem(marketItem, DELETED, "", new Callback<String>() {
                            @Override
                            public void success(String s, Response response) {
                                getMarketItemsFromServer(true, new RequestCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        requestCallBack.onSuccess();
                                    }

                                    @Override
                                    public void onFailure() {

                                    }
                                });
                            }

                            @Override
                            public void failure(RetrofitError error) {

                            }
                        });
                }
            }
        }
    }

    public static void getMarketItemsFromServer(boolean forceRefresh,final RequestCallBack requestCallBack) {
        // Fetches when nothing is cached or when forced; otherwise the callback succeeds at once
        // with the cached list unchanged.
        if(marketItems==null||forceRefresh) {

            RemoteService.getInstance().getMarketServiceApi().getMarketItems("", 100, new Callback<List<MarketItem>>() {
                @Override
                public void success(List<MarketItem> marketItems1, Response response) {
                    // The new list replaces the cache; on failure the old cache stays.
                    marketItems=marketItems1;

                    // A null callback is allowed in both outcomes.
                    if(requestCallBack!=null){
                        requestCallBack.onSuccess();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if(requestCallBack!=null){
                        requestCallBack.onFailure();
                    }
                }
            });
        }
        else{
            if(requestCallBack!=null){
                requestCallBack.onSuccess();
            }
        }
    }

    /**
     * Keeps every offer whose status is not COMPLETED and returns a new list, leaving the cache as
     * it is. marketItems must already be fetched, since the loop reads it directly.
     */
    public static List<MarketItem> getMarketItemsForDisplay() {
        List<MarketItem> result=new ArrayList<>();
        for (MarketItem marketItem:marketItems){
            if(!marketItem.getStatus().equals(MarketManager.COMPLETED)){
                result.add(marketItem);
            }
        }
        return result;
    }

    /**
     * Nothing is checked locally and no balances change; the server update decides. As with
     * trades, success calls onOk before and after the refresh.
     */
    public static boolean cancelMarketItem(MarketItem marketItem,final Activity activity,View view, final GeneralDialogCallBack generalDialogCallBack) {
        RemoteService.getInstance().getMarketServiceApi().updateMarketItem(marketItem, CANCELED, "", new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                generalDialogCallBack.onOk();
                getMarketItemsFromServer(true, new RequestCallBack() {
                    @Override
                    public void onSuccess() {
                        generalDialogCallBack.onOk();
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(activity,"Error canceling trade.",Toast.LENGTH_LONG).show();
            }
        });

        // true only means the request was sent.
        return true;
    }

}
