/*
 * Shows a list of country rankings, using the list cached in CountriesManager and asking the
 * server only when DirtyManager.updateCountryRanks is set or nothing is cached. onCreate finds the
 * views in updateUI and then calls getCountryRanksFromServer. That method switches the ViewFlipper
 * between its first child while waiting, the second for the list and the third for an empty server
 * reply. Every list shown first passes through filterNotRanked and then populateListView, which
 * builds a new adapter, shows the player's rank in rankValue and opens a country info dialog when
 * an item is tapped. A successful reply replaces the shared cache and clears the dirty flag.
 */
package com.brivofen.gota;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.adapters.CountryRanksItemAdapter;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.DirtyManager;
import com.brivofen.gota.storage.OnTargetManager;
import com.brivofen.gota.vo.server.CountryItem;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CountryRanksActivity extends AppCompatActivity {

	public static final int REFRESH_MILISECONDS = 5000;

	public ListView ranksListView = null;
	private CountryRanksItemAdapter countryRankItemsAdapter = null;


	private ViewFlipper viewFlipper;
	private Handler handler;
	TextView rankValue;
	private InterstitialAd mInterstitialAd;

	//FIREBASE
	private FirebaseAnalytics mFirebaseAnalytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//REMOVE NOTIFICATION BAR
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_country_ranks);



		//REMOVE TITLE BAR
		getSupportActionBar().hide();

		mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);
		//initial update
		updateUI();

		getCountryRanksFromServer();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		AnalyticsManager.setCurrentScreen(this,mFirebaseAnalytics, AnalyticsManager.SCREEN.COUNTRY_RANKS);
	}

	private void updateUI() {
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);

		this.rankValue = (TextView) this.findViewById(R.id.rankValue);

		Button button = (Button)findViewById(R.id.btnBack);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void getCountryRanksFromServer() {
		// Child 0 stays visible until a cached or server list switches the flipper to child 1.
		this.viewFlipper.setDisplayedChild(0);

		// With the flag clear and a cache present, the method returns here and no request is made.
		if (DirtyManager.updateCountryRanks == false && CountriesManager.countryItems != null) {
			//no mandatory to refresh, reuse the values
			viewFlipper.setDisplayedChild(1);
			populateListView(filterNotRanked(CountriesManager.countryItems));
			return;
		}

		// When no token is stored, the literal FIRST_LOGIN is sent in its place.
		String accessToken = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();
		if (OnTargetManager.armyItems != null && OnTargetManager.armyItems.size()>0) {
			OnTargetManager.armyItems.get(0).getId();
		}

		// Reached only when the dirty flag is set. A cached list is still shown here while the
		// request is made, and the flag is cleared once the server answers.
		if(CountriesManager.countryItems != null) {
			viewFlipper.setDisplayedChild(1);
			populateListView(filterNotRanked(CountriesManager.countryItems));
		}

		// The callback runs after the request completes, and showCountryItems chooses between the
		// list and the empty view. On failure the dirty flag stays set, so the next visit sends
		// the request again, and child 1 is shown whether or not a cached list was filled in
		// above.
		RemoteService.getInstance().getCountryServiceApi().getCountriesRanks(accessToken, new Callback<List<CountryItem>>() {
			@Override
			public void success(List<CountryItem> countryItems, Response response) {
				showCountryItems(countryItems);
			}

			@Override
			public void failure(RetrofitError error) {
				viewFlipper.setDisplayedChild(1);
				Log.i("RANKS", "get country ranks failed! " + error.getMessage());
			}
		});
	}

	/**
	 * Keeps the items in their original order but drops those whose rank is 0; for ranks 3, 0, 1
	 * the result holds the items ranked 3 and 1. The input list itself is not modified.
	 */
	private List<CountryItem> filterNotRanked(List<CountryItem> countryItems) {
		List<CountryItem> filtered = new ArrayList<CountryItem>();
		for(CountryItem item : countryItems){
			if(item.getRank() != 0){
				filtered.add(item);
			}
		}
		return filtered;
	}

	/**
	 * An empty reply shows child 2 and leaves the previous cache in place. A non-empty reply
	 * becomes the shared cache unfiltered, while only the filtered copy is displayed.
	 */
	private void showCountryItems(List<CountryItem> countryItems) {
		//check size again
		if (countryItems.size() == 0) {
			viewFlipper.setDisplayedChild(2);
		} else {
			viewFlipper.setDisplayedChild(1);
			CountriesManager.countryItems = countryItems;

			populateListView(filterNotRanked(countryItems));

		}
		// Cleared on both branches, so an empty reply also counts as a fresh result.
		DirtyManager.updateCountryRanks = false;
	}

	private void populateListView(List<CountryItem> countryItems) {

		ListView listview = (ListView) findViewById(R.id.ranksListView);

		// A new adapter is made on each call, so a cached list shown before the reply is replaced
		// outright rather than merged.
		this.countryRankItemsAdapter = new CountryRanksItemAdapter(this, countryItems);
		listview.setAdapter(this.countryRankItemsAdapter);

		this.countryRankItemsAdapter.notifyDataSetChanged();

		// The position comes from CountriesManager's shared list, not from the filtered list
		// handed to the adapter.
		final int selectedIndex = CountriesManager.findPositionOfMe();
		// -1 from findPositionOfMe means not found. Otherwise the rank of the item at that position is shown.
		rankValue.setText(selectedIndex == -1 ? "Not Available" : String.valueOf(CountriesManager.countryItems.get(selectedIndex - 1).getRank()));

		listview.smoothScrollToPosition(selectedIndex);

		onItemClick(listview);
	}

	/**
	 * Set the onclick action for an item.
	 * 
	 * @param listView
	 */
	private void onItemClick(ListView listView) {
		if (listView == null) {
			return;
		}
		
		// The clicked item is read back through the adapter, so the dialog receives the
		// CountryItem at that position in the filtered list.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> adapter, View view, int position, long id) {
				DialogManager.openCountryInfo(getLayoutInflater(), CountryRanksActivity.this, (CountryItem) adapter.getItemAtPosition(position));
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
