/*
 * Fills the Country tab. When its view is created, it hides the info panel and shows a loading
 * panel, then asks CountriesManager to load the player's country. In that request's refresh
 * callback it fetches the chief commander's army info and writes the flag, name, rank, worth,
 * commander name and colony count into the layout. The info panel replaces the loading panel only
 * after the army info arrives; if that request fails, loading stays visible.
 */
package com.brivofen.gota;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.adapters.RanksItemAdapter;
import com.brivofen.gota.callbacks.ParentCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.Country;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DiplomacyGeneralFragment extends Fragment {

    private RanksItemAdapter rankItemsAdapter =null;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ViewFlipper viewFlipper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_diplomacy_country, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AnalyticsManager.setCurrentScreen(getActivity(), mFirebaseAnalytics, AnalyticsManager.SCREEN.MESSAGES);
        viewFlipper = (ViewFlipper) getView().findViewById(R.id.viewFlipper);
        getCountryFromServer();
        scrollToTop();
    }

    private void getCountryFromServer(){
        final LinearLayout infoContainer = (LinearLayout) getView().findViewById(R.id.infoContainer);
        final FrameLayout loadingContainer = (FrameLayout) getView().findViewById(R.id.loadingContainer);
        // The loading state is set before any network call, so every early exit below leaves the
        // loading panel on screen.
        infoContainer.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.VISIBLE);
        // With no army loaded there is no access token to send, so nothing is requested and the
        // tab stays in its loading state.
        if (ArmyManager.army == null) {
            return;
        }
        String accessToken = ArmyManager.army.getAccessToken() != null ? ArmyManager.army.getAccessToken() : ArmyManager.army.getAccessToken();
        CountriesManager.getCountryFromServer(new ParentCallBack() {
            @Override
            public void refresh() {
                // This runs after CountriesManager has loaded its static country, whose chief
                // commander id selects which army to fetch.
                RemoteService.getInstance().getArmyServiceApi().getArmyInfo(ArmyManager.army.getAccessToken(), CountriesManager.country.getChiefCommanderId(), new Callback<ArmyItem>() {
                    @Override
                    public void success(ArmyItem armyItem, Response response) {
                        // The answer can arrive after the fragment's view has been destroyed, for
                        // example when the tab is paged away or the screen is closed. getView then
                        // returns null and the UI update is skipped.
                        if (getView() == null) {
                            return;
                        }
                        updateUI(CountriesManager.country, armyItem);
                        infoContainer.setVisibility(View.VISIBLE);
                        loadingContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
            }
        });
    }

    private void updateUI(Country country, ArmyItem chiefCommander){
        ImageView countryImage = (ImageView) getView().findViewById(R.id.countryImage);
        // When the ISO code matches a known descriptor, its flag is shown and its name overwrites
        // the server name on the shared country object. Otherwise the server name stays and the
        // image is left unchanged.
        CountryDescriptor countryDescriptor = CountriesManager.getCountryByISO(country.getCountryCode());
        if(countryDescriptor!=null) {
            countryImage.setImageResource(countryDescriptor.getFlag());
            country.setName(countryDescriptor.getName());
        }
        ((TextView)getView().findViewById(R.id.countryName)).setText(country.getName().toUpperCase());
        ((TextView)getView().findViewById(R.id.countryRankValue)).setText(String.valueOf(country.getRank()));
        ((TextView)getView().findViewById(R.id.worthValue)).setText(DateUtils.getCommaSeperatedNumber(country.getWorth()));
        TextView chiefCommanderTv = (TextView)getView().findViewById(R.id.chiefCommanderValue);
        chiefCommanderTv.setText(chiefCommander.getName());
        chiefCommanderTv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        ((TextView)getView().findViewById(R.id.totalColoniesValue)).setText(DateUtils.getCommaSeperatedNumber((country.getTotalColonies())));
    }

    private void scrollToTop(){
    }
}
