/*
 * Shows a full-screen diplomacy screen with no title or action bar, then asks the remote service
 * for the server time and keeps it in the static serverTime. Once that answer arrives, it builds
 * three tabs kept in sync with a ViewPager fed by DiplomacyPagerAdapter, and opens the tab named
 * in the intent extra. Selecting a tab shows a first-visit tutorial dialog whose OK is recorded
 * through TutorialManager. Separately, a Handler loop adds up the time spent on the screen until
 * onDestroy removes it.
 */
package com.brivofen.gota;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.adapters.DiplomacyPagerAdapter;
import com.brivofen.gota.adapters.WarLogItemsAdapter;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.vo.server.ServerInfo;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Full-screen diplomacy screen with three tabs. The tabs are built only after the server time has
 * arrived; the back button is wired once the request answers either way.
 */
public class DiplomacyActivity extends AppCompatActivity {

	public static final int REFRESH_MILISECONDS = 10000;
	/**
	 * Intent extra key read in the success callback to choose the opening tab; when the extra is
	 * absent the index defaults to 0, the Country tab.
	 */
	public static final String INTENT_SHOW_TAB_INDEX = "showTabIndex";
	public ListView warLogListView = null;
	private WarLogItemsAdapter warLogItemsAdapter = null;
	/**
	 * Static, so its value is shared across instances and outlives this activity; it keeps the
	 * Java default 0 until the first successful server-time answer.
	 */
	public static long serverTime;
	private String showFragments = null;
	private FirebaseAnalytics mFirebaseAnalytics;
	private Activity visualHomeBaseActivity;
	/**
	 * Grows by ArmyManager.SECOND on each tick of countDownRunner and is set back to 0 by
	 * startCountDown.
	 */
	public int timePassedInScreen = 0;
	private Handler handler, countDownHandler;

	private TabLayout tabLayout;
	private ViewPager viewPager;
	private ViewFlipper viewFlipper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this has to come before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diplomacy);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getSupportActionBar().hide();
		mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);// Obtain the FirebaseAnalytics instance.
		initUI();
		// The tabs are built inside this call's success callback, the back listener in either callback.
		getServerTime();
		startCountDown();

	}

	private void initUI(){
		((TextView)findViewById(R.id.tvTitle)).setTypeface(Typeface.createFromAsset(getAssets(), "GothamBlack.otf"));
	}

	private void getServerTime(){
		RemoteService.getInstance().getGeneralServiceApi().getServerTime(new Callback<ServerInfo>() {
			@Override
			public void success(ServerInfo response, Response response2) {
				// serverTime is stored before the tabs and their pager adapter are created.
				serverTime = response.getServerTime();
				initListeners();
				initTabs();
				int tabIndex = getIntent().getIntExtra(INTENT_SHOW_TAB_INDEX,0);
				// For a non-zero index, the pager's page-change listener selects the matching tab,
				// and that selection fires onTabSelected with its tutorial check.
				viewPager.setCurrentItem(tabIndex);
			}

			@Override
			public void failure(RetrofitError error) {
				// On failure the tabs are never built and viewPager stays null, so only the title
				// and the working back button are shown.
				initListeners();
				Toast.makeText(getApplicationContext(), "Could not reach the server. Please try again later.", Toast.LENGTH_LONG).show();
			}
		});
	}

	private void initTabs(){
		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		tabLayout.addTab(tabLayout.newTab().setText("Country"));
		tabLayout.addTab(tabLayout.newTab().setText("Relationships"));
	    tabLayout.addTab(tabLayout.newTab().setText("Country Messages"));
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

		viewPager = (ViewPager) findViewById(R.id.pager);
		DiplomacyPagerAdapter adapter = new DiplomacyPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// Keeps the two views in step both ways: this listener moves the tab strip when the pager
		// is swiped, and onTabSelected moves the pager when a tab is tapped.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				viewPager.setCurrentItem(tab.getPosition());
				// Positions 0, 1 and 2 match the order in which the three tabs were added above.
				if (tab.getPosition() == 0) {
					checkFirstCountry();
				} else if (tab.getPosition() == 1) {
					checkFirstWars();
				} else if (tab.getPosition() == 2){
					checkFirstMessages();
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
	}

	private void checkFirstCountry() {
		// The dialog appears only while this flag is false. OK sets it to true and saves it
		// locally, so the dialog stops appearing. Cancel leaves the flag false, so the dialog
		// returns the next time this tab is selected.
		if(!TutorialManager.getTutorialValue("DIPLOMACY_COUNTRY_UNLOCKED"))
			DialogManager.showGeneralDialog(this, getLayoutInflater(), "DIPLOMACY", "Welcome to the 'diplomacy' screen",
					"On this tab you can see some information on your country. The country score is based on the average trophies amount of all the armies in the country."
					, false, true, "OK", "Cancel", new GeneralDialogCallBack() {
						@Override
						public void onOk() {
							TutorialManager.setTutorialValue("DIPLOMACY_COUNTRY_UNLOCKED", true);
							TutorialManager.saveOnLocal(DiplomacyActivity.this);
						}

						@Override
						public void onCancel() {
						}
					}, true);
	}

	private void checkFirstWars() {
		// Same pattern as the Country tab, with its own flag key.
		if(!TutorialManager.getTutorialValue("DIPLOMACY_WARS_UNLOCKED"))
			DialogManager.showGeneralDialog(this, getLayoutInflater(), "DIPLOMACY", "Welcome to the 'relationships' tab",
					"On this tab you can create new relationships with other countries. Vote for peace or war and once a war is declared, donate or attack rival armies to win the war."
					, false, true, "OK", "Cancel", new GeneralDialogCallBack() {
						@Override
						public void onOk() {
							TutorialManager.setTutorialValue("DIPLOMACY_WARS_UNLOCKED", true);
							TutorialManager.saveOnLocal(DiplomacyActivity.this);
						}

						@Override
						public void onCancel() {
						}
					}, true);
	}

	private void checkFirstMessages() {
		// Same pattern again, using the messages flag key.
		if(!TutorialManager.getTutorialValue("DIPLOMACY_MESSAGES_UNLOCKED"))
			DialogManager.showGeneralDialog(this, getLayoutInflater(), "DIPLOMACY", "Welcome to the 'messages' tab",
					"On this tab you will be able to chat with your country armies"
					, false, true, "OK", "Cancel", new GeneralDialogCallBack() {
						@Override
						public void onOk() {
							TutorialManager.setTutorialValue("DIPLOMACY_MESSAGES_UNLOCKED", true);
							TutorialManager.saveOnLocal(DiplomacyActivity.this);
						}

						@Override
						public void onCancel() {
						}
					}, true);
	}

	private void initListeners(){
		((Button)findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The runnable reposts itself on every tick, so removing it here is what ends the loop;
		// without it the handler would keep firing after the activity is gone.
		if (countDownHandler != null)
			countDownHandler.removeCallbacks(countDownRunner);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.WAR_LOG);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Hidden again here as well as in onCreate whenever the window gains or loses focus.
		getSupportActionBar().hide();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Resets the time counter and starts the one second interval if it is not already running.
	 */
	private void startCountDown() {
		timePassedInScreen =0;
		if(countDownHandler != null)
			return;
		countDownHandler = new Handler();
		countDownHandler.postDelayed(countDownRunner, ArmyManager.SECOND);
	}

	private Runnable countDownRunner = new Runnable() {
		@Override
		public void run() {
			timePassedInScreen += ArmyManager.SECOND;
			// Each run schedules the next one. After five ticks, timePassedInScreen equals five
			// times ArmyManager.SECOND.
			countDownHandler.postDelayed(countDownRunner, ArmyManager.SECOND);
		}
	};


}
