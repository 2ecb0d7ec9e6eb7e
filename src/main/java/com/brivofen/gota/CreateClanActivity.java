/*
 * Lets the player create a clan by entering a name and a description and picking a flag country
 * from a spinner, then sends these to the clans service. onCreate wires the buttons in updateUI
 * and then fills the spinner in populateClanSymbols, preselecting the country reported by the SIM
 * when one is found. A successful create writes the new clan into the shared ArmyManager state,
 * saves it locally and leaves the screen. A failure shows a message and lets the player try again.
 */
package com.brivofen.gota;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.adapters.CountryItemAdapter;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.utils.AnimationTool;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.server.Clan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CreateClanActivity extends AppCompatActivity {

	CountryItemAdapter countryItemAdapter;
	private Spinner countriesSpinner;

	//FIREBASE
	private FirebaseAnalytics mFirebaseAnalytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//REMOVE NOTIFICATION BAR
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_create_clan);

		//REMOVE TITLE BAR
		getSupportActionBar().hide();

		updateUI();
		populateClanSymbols();

		mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		AnalyticsManager.setCurrentScreen(this,mFirebaseAnalytics, AnalyticsManager.SCREEN.CREATE_CLAN);
	}

	private void updateUI() {
		TextView rankName = (TextView) findViewById(R.id.armyRankNameValue);
		// The font is loaded from assets each time the screen is created.
		rankName.setTypeface(Typeface.createFromAsset(getAssets(), "GothamBlack.otf"));

		Button button = (Button)findViewById(R.id.btnCreateClan);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText name = (EditText) findViewById(R.id.etName);
				// matches("") is true only for a completely empty string, so text made only of
				// spaces passes this check.
				if (name.getText().toString().matches("")) {
					AnimationTool.blink(name, 300, 2);
					return;
				}
				EditText about = (EditText) findViewById(R.id.etAbout);
				if (about.getText().toString().matches("")) {
					AnimationTool.blink(about, 300, 2);
					return;
				}
				// The spinner is filled in onCreate before any click can arrive, so
				// countriesSpinner is already set here.
				CountryDescriptor countryFlag = (CountryDescriptor) countriesSpinner.getSelectedItem();
				createClanOnServer(name.getText().toString(), about.getText().toString(), countryFlag.getCode());

			}
		});

		Button btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void createClanOnServer(String name, String about, String flagCode) {
		// As on the ranks screen, FIRST_LOGIN is sent when no token is stored.
		String accessToken = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();

		final Button btnCreateClan = (Button) findViewById(R.id.btnCreateClan);
		// Hiding the button stops further taps from sending a second create request while this one
		// is pending; only the failure path makes it visible again.
		btnCreateClan.setVisibility(View.INVISIBLE);

		RemoteService.getInstance().getClansServiceApi().createClan(accessToken, name, about, flagCode, ArmyManager.army.getName(), new Callback<Clan>() {
			@Override
			public void success(Clan clan, Response response) {
				Toast.makeText(CreateClanActivity.this, "Clan created successfully!", Toast.LENGTH_LONG).show();

				// The clan id, the clan object and the join time in epoch milliseconds are all set
				// before saving, so the stored army matches the new membership. Setting clanItems
				// to null drops any clan list held earlier.
				ArmyManager.army.setClanId(clan.getId());
				ArmyManager.clan = clan;
				ArmyManager.clanItems = null;
				ArmyManager.army.setJoinedClanDate(new Date().getTime());
				ArmyManager.saveArmyOnLocal(CreateClanActivity.this);

				// The screen is left only after the local save call has returned.
				onBackPressed();
			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(CreateClanActivity.this, "Failed to create clan!", Toast.LENGTH_LONG).show();
				Log.i("CLANS", "create clan failed! " + error.getMessage());
				btnCreateClan.setVisibility(View.VISIBLE);
			}
		});
	}

	private void populateClanSymbols() {
		// The array is copied into an ArrayList so the adapter gets its own resizable list rather
		// than a fixed-size view backed by COUNTRIES.
		ArrayList<CountryDescriptor> flags = new ArrayList<CountryDescriptor>(Arrays.asList(CountriesManager.COUNTRIES));
		this.countriesSpinner = (Spinner) findViewById(R.id.countriesSpinner);
		CountryItemAdapter spinnerArrayAdapter = new CountryItemAdapter(this, R.layout.country_item_content, flags);
		countriesSpinner.setAdapter(spinnerArrayAdapter);

		// When no country is found from the SIM, the spinner keeps its default selection.
		CountryDescriptor countryFlag = CountriesManager.getCountryFromSIM(this);

		if(countryFlag != null) {
			countriesSpinner.setSelection(spinnerArrayAdapter.getPosition(countryFlag));
		}

	}

}
