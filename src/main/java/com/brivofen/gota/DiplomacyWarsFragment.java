/*
 * Shows the player's war events in a list and lets them start a new one against another country.
 * refreshUI fetches the events, builds the list adapter and wires the start button; a new event
 * created from the dialog is posted to the server, and on success refreshUI runs again. A handler
 * loop redraws the list every second from the data already loaded, without a new request. It is
 * started once the view exists and stopped in onDestroyView. currentEvents holds the last
 * non-empty result and is handed to the start-war dialog.
 */
package com.brivofen.gota;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.adapters.WarItemsAdapter;
import com.brivofen.gota.callbacks.WarLogClickCallBack;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.StartWarDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.EventsManager;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.server.Event;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DiplomacyWarsFragment extends Fragment {

    private ListView listView;
    private WarItemsAdapter itemsAdapter;
    private AlertDialog startWarDialog;
    /**
     * Last non-empty event list from the server, handed to the start-war dialog. It stays null
     * until a fetch returns at least one event.
     */
    private List<Event> currentEvents;
    /**
     * Non-null only while the once-a-second redraw loop is running; onDestroyView clears it so
     * startRefreshTimer can start a fresh loop later.
     */
    private Handler refreshHandler;
    private ViewFlipper viewFlipper;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_diplomacy_wars, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // refreshUI calls getView(), so it can only run from here or later, once onCreateView has
        // returned the inflated layout.
        refreshUI();
        startRefreshTimer();
    }

    @Override
    public void onDestroyView() {
        if (refreshHandler != null) {
            // Removing the pending runnable ends the loop; otherwise it would keep re-posting
            // itself after the view and adapter are gone.
            refreshHandler.removeCallbacks(refreshRunner);
            refreshHandler = null;
        }
        super.onDestroyView();
    }

    private void startRefreshTimer() {
        // The guard keeps a single loop running; a second postDelayed chain would redraw the list
        // twice per second.
        if (refreshHandler != null) {
            return;
        }
        refreshHandler = new Handler();
        refreshHandler.postDelayed(refreshRunner, ArmyManager.SECOND);
    }

    private void refreshUI() {
        final MKLoader pbLoading = (MKLoader) getView().findViewById(R.id.pbLoading);
        viewFlipper = (ViewFlipper) getView().findViewById(R.id.viewFlipper);
        // Child 0 is the state shown while the request is in flight; the success and failure paths
        // below switch away from it.
        viewFlipper.setDisplayedChild(0);
        final LinearLayout infoContainer = (LinearLayout) getView().findViewById(R.id.infoContainer);
        final FrameLayout loadingContainer = (FrameLayout) getView().findViewById(R.id.loadingContainer);
        // The double-brace initializer builds a one-element type filter holding only WAR, so the
        // server returns just the war events for this army's country.
        RemoteService.getInstance().getEventsServiceApi().getEvents(ArmyManager.army.getAccessToken(), new ArrayList<EventsManager.EventType>() {
            {
                add(EventsManager.EventType.WAR);
            }
        }, ArmyManager.army.getCountryCode(), new Callback<List<Event>>() {
            @Override
            public void success(final List<Event> events, Response response) {
                // The response can arrive after the view is destroyed; without this check the
                // findViewById calls below would throw on a null view.
                if (getView() == null) {
                    return;
                }
                if ((events.size() > 0)) {
                    currentEvents = events;
                    listView = (ListView) getView().findViewById(R.id.listView);
                    // A fresh adapter is built on each successful fetch. Its refresh callback
                    // re-runs the whole fetch, so a row can trigger a full reload.
                    itemsAdapter = new WarItemsAdapter(getActivity(), events, new WarLogClickCallBack() {
                        @Override
                        public void click(int position, View view) {
                            Event event = events.get(position);
                        }

                        @Override
                        public void refresh() {
                            refreshUI();
                        }
                    });
                    listView.setAdapter(itemsAdapter);
                    itemsAdapter.notifyDataSetChanged();
                } else {
                    pbLoading.setVisibility(View.GONE);
                    viewFlipper.setDisplayedChild(1);
                }
                // Both branches reveal the info area and hide the loading overlay, whether or not
                // there were events.
                infoContainer.setVisibility(View.VISIBLE);
                loadingContainer.setVisibility(View.GONE);
            }

            @Override
            public void failure(RetrofitError error) {
                viewFlipper.setDisplayedChild(1);
            }
        });

        Button btnNewRelationship = (Button) getView().findViewById(R.id.btnNewRelationship);
        btnNewRelationship.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startWarDialog = DialogManager.openStartWarDialog(getActivity().getLayoutInflater(), getActivity(), currentEvents,
                        new StartWarDialogCallBack() {
                            @Override
                            public void onOk(CountryDescriptor countryDescriptor) {
                                // The event is created in SCHEDULED state. Its properties name
                                // this army's country as attacker, the chosen country as enemy,
                                // and this army as initiator.
                                Event event = new Event(
                                        "RELATIONSHIP_INITIATED",
                                        EventsManager.EventStatus.SCHEDULED,
                                        EventsManager.EventType.WAR,
                                        "RELATIONSHIP",
                                        "RELATIONSHIP_DESCRIPTION",
                                        EventsManager.AwardType.MEDAL_OF_HONOR);

                                // 86400000 ms = 24 × 60 × 60 × 1000, that is one day.
                                event.setDuration(86400000L);
                                event.setProperties(new ArrayMap<>());
                                event.getProperties().put("attackerCountryCode", ArmyManager.army.getCountryCode());
                                event.getProperties().put("enemyCountryCode", countryDescriptor.getCode());
                                event.getProperties().put("initiatorId", ArmyManager.army.getId());
                                RemoteService.getInstance().getEventsServiceApi().addEvent(ArmyManager.army.getAccessToken(), event, new Callback<Event>() {
                                    @Override
                                    public void success(Event event, Response response) {
                                        if (getView() == null) {
                                            return;
                                        }
                                        // The server can accept the request yet return a FAILED
                                        // status. In that case the dialog stays open so the player
                                        // can retry.
                                        if (event.getEventStatus().equals(EventsManager.EventStatus.FAILED)) {
                                            Toast.makeText(getActivity(), "Add relationship failed! Try again later...", Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(getActivity(), "Relationship started successfully!", Toast.LENGTH_LONG).show();
                                            // Dismissing before refreshUI closes the dialog, then
                                            // reloads the list so the new event appears.
                                            startWarDialog.dismiss();
                                            refreshUI();
                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        if (getView() == null) {
                                            return;
                                        }
                                        Toast.makeText(getActivity(), "Add relationship failed! Try again later...", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Each tick rebinds the visible rows from the current list and schedules the next tick one
     * ArmyManager.SECOND later. It reads refreshHandler, which stays set until the runnable is
     * removed in onDestroyView.
     */
    private Runnable refreshRunner = new Runnable() {
        @Override
        public void run() {
            if (itemsAdapter != null) {
                itemsAdapter.notifyDataSetChanged();
            }
            refreshHandler.postDelayed(refreshRunner, ArmyManager.SECOND);
        }
    };

}
