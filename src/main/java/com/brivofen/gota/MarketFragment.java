/*
 * Shows the trade market tab. On view creation it first checks the army's level: below 7, it shows
 * a notice and leaves the add-item button unwired. It then fetches market items from the server
 * regardless of level. A successful fetch builds the list from MarketManager's display items and
 * asks MarketManager to check for completed trades, which rebuilds the list again on success.
 * Tapping a row opens the trade dialog, and its OK rebuilds the list. Confirming the add-item
 * dialog clears MarketManager.marketItems and fetches again.
 */
package com.brivofen.gota;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.adapters.MarketItemsAdapter;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.dialogs.RequestCallBack;
import com.brivofen.gota.storage.ActionsLogManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.MarketManager;
import com.brivofen.gota.vo.client.ActionLog;
import com.brivofen.gota.vo.server.MarketItem;

import java.util.Date;

public class MarketFragment extends Fragment {

    private TextView tvEnabledText;
    private LinearLayout enabledContainer;
    private LinearLayout addItemContainer;
    private RequestCallBack requestCallBack;
    private GeneralDialogCallBack dialogCallBack;

    /**
     * Replaced by a new adapter on every initItemsList call; the row click listener reads
     * whichever adapter is current.
     */
    private MarketItemsAdapter marketItemsAdapter;

    private int needsSelectedPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_market, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initUI();
        getMarketItemsFromServer();
    }

    private void getMarketItemsFromServer() {
        // A failed fetch is ignored, and the list keeps whatever it showed before.
        MarketManager.getMarketItemsFromServer(true, new RequestCallBack() {

            @Override
            public void onSuccess() {
                updateUI();
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private void updateUI() {
        // The server reply can arrive after the view is destroyed; a null view skips all UI work.
        if (getView() == null) {
            return;
        }
        initItemsList();

        // Runs only after a successful fetch, so the list may be built twice: once now and again
        // if the trade check succeeds.
        checkForCompletedTrades();
    }

    private void initUI() {
        // Relies on getView and ArmyManager.army both being non-null, so this is only valid from
        // onViewCreated onward.
        tvEnabledText = (TextView) getView().findViewById(R.id.tvEnabledText);
        enabledContainer = (LinearLayout) getView().findViewById(R.id.enabledContainer);

        // The early return skips wiring addItemContainer, so below level 7 the add button has no
        // click handler.
        if (ArmyManager.army.getLevel() < 7){
            tvEnabledText.setText("Trade market is available at level 7");
            enabledContainer.setVisibility(View.VISIBLE);
            return;
        }
        else{
            enabledContainer.setVisibility(View.GONE);
        }
        addItemContainer = (LinearLayout) getView().findViewById(R.id.addItemContainer);

        addItemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ActionsLogManager.addActionLog(new ActionLog(new Date().getTime(), HomeBaseActivity.SCREEN_NAME, "click_market_add_item"), MarketFragment.this.getActivity());

                // Created once on the first click and reused by later dialogs. Its OK clears the
                // cached list and fetches from the server again.
                if (dialogCallBack == null) {
                    dialogCallBack = new GeneralDialogCallBack() {
                        @Override
                        public void onOk() {
                            MarketManager.marketItems = null;
                            getMarketItemsFromServer();
                        }

                        @Override
                        public void onCancel() {

                        }
                    };
                }
                DialogManager.openAddMarketItemDialog(MarketFragment.this.getActivity().getLayoutInflater(), MarketFragment.this.getActivity(), dialogCallBack);
            }
        });
    }

    private void initItemsList() {
        if (getView() == null) {
            return;
        }
        ListView itemsView = (ListView) getView().findViewById(R.id.itemsView);

        // Each rebuild reads MarketManager.getMarketItemsForDisplay, so the list reflects whatever
        // MarketManager holds at that moment.
        marketItemsAdapter = new MarketItemsAdapter(getActivity(), MarketManager.getMarketItemsForDisplay());

        itemsView.setAdapter(marketItemsAdapter);

        marketItemsAdapter.notifyDataSetChanged();

        onMarketItemClick(itemsView);
    }

    private void checkForCompletedTrades() {
        MarketManager.checkForCompletedTrades(getActivity(), new RequestCallBack() {

            @Override
            public void onSuccess() {
                initItemsList();
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private void onMarketItemClick(ListView itemsView) {

        // Attaches a new click listener on each rebuild, replacing the previous one on the same
        // ListView.
        if (itemsView == null) {
            return;
        }

        itemsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps to the current adapter's item.
                MarketItem marketItem = marketItemsAdapter.getItem(position);
                GeneralDialogCallBack dialogCallBack = new GeneralDialogCallBack() {

                    @Override
                    public void onOk() {
                        initItemsList();
                    }

                    @Override
                    public void onCancel() {
                    }
                };

                // OK rebuilds the list from MarketManager's current data without fetching from the
                // server.
                DialogManager.openTradeActionDialog(getLayoutInflater(), getActivity(), marketItem, dialogCallBack);
            }
        });
    }
}
