/*
 * Runs a military technology screen with two tabs that are built only after a server time request
 * returns, along with a one-second stay counter and a first-visit tutorial. onCreate inflates the
 * layout and starts the asynchronous Retrofit call. Success stores the time in a static field,
 * wires the back button, builds the tabs and opens the tab named in the intent extra. Failure
 * wires only the back button and shows a toast. The counter reposts itself every second until
 * onDestroy removes it, and the tutorial advances through six steps and records completion in a
 * TutorialManager flag saved locally.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.adapters.MilitaryTechPagerAdapter;
import com.brivofen.gota.adapters.WarLogItemsAdapter;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.vo.server.ServerInfo;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Activity that represents the military technology screen, showing the technology levels and capabilities available for the army 
 */
public class MilitaryTechActivity extends AppCompatActivity {
    private ViewFlipper viewFlipper;

    public ListView warLogListView = null;
    // Adapters
    private WarLogItemsAdapter warLogItemsAdapter = null;
    private Handler handler;
    // Remote Service
    public static long serverTime = 0;
    // General-Var
    public static final int REFRESH_MILISECONDS = 10000;
    // Extras
    public static final String INTENT_SHOW_TAB_INDEX = "showTabIndex";
    private String showFragments = null;
    /**
     * Counts in units of ArmyManager.SECOND and goes up by one unit per tick. startCountDown
     * resets it to 0.
     */
    public int timePassedInScreen = 0;
    private Activity visualHomeBaseActivity;
    private boolean isFirstVisitSequences;
    private TabLayout tabLayout;
    /**
     * This is null until the server time call succeeds and initTabs assigns it, so only code that
     * runs after initTabs may use it.
     */
    private ViewPager viewPager;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Show Activity
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_military_tech);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);

        // initUI assigns tutorialText, which showTutorial writes to, so it must run before
        // handleFirstTimeTutorial.
        initUI();
        // Tabs are built only after the server time arrives. If the call fails, only the back
        // button is set up.
        getServerTime();
        // The counter starts at once, independent of the server call, so it also counts time while
        // the tabs are still loading.
        startCountDown();
        handleFirstTimeTutorial();
    }

    /**
     * Initializes MilitaryActivity UI
     */
    private void initUI() {
        // Title
        ((TextView) findViewById(R.id.tvTitle)).setTypeface(Typeface.createFromAsset(getAssets(), "GothamBlack.otf"));
        // This is found here, not in handleFirstTimeTutorial, so showTutorial depends on initUI
        // having run.
        tutorialText = (TextView) findViewById(R.id.tutorialText);
    }

    /**
     * Gets the server time
     */
    private void getServerTime() {
        // Retrofit's asynchronous Callback delivers success or failure on the Android main thread,
        // so both handlers can touch views directly.
        RemoteService.getInstance().getGeneralServiceApi()
                .getServerTime(new Callback<ServerInfo>() {
                    @Override
                    public void success(ServerInfo serverInfo, Response response) {
                        // A static field outlives this activity instance and keeps the last
                        // fetched value across visits.
                        serverTime = serverInfo.getServerTime();
                        initListeners();
                        // initTabs assigns viewPager, so it must run before setCurrentItem on the
                        // next lines.
                        initTabs();
                        // Without the extra the index is 0, which opens "Technology Level". An
                        // extra of 1 opens "Capabilities".
                        int showTabIndex = getIntent().getIntExtra(INTENT_SHOW_TAB_INDEX, 0);
                        viewPager.setCurrentItem(showTabIndex);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // On failure no tabs are built, so the screen shows only the title, the
                        // tutorial and a working back button.
                        initListeners();
                        Toast.makeText(MilitaryTechActivity.this, "Could not load server time. Please try again later.", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Initializes tabs for Military Activity screen
     */
    private void initTabs() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Tab positions map directly to pager pages, so this order must match the page order of
        // MilitaryTechPagerAdapter.
        tabLayout.addTab(tabLayout.newTab().setText("Technology Level"));
        tabLayout.addTab(tabLayout.newTab().setText("Capabilities"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) findViewById(R.id.pager);
        final MilitaryTechPagerAdapter adapter
                = new MilitaryTechPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The page listener moves the tab indicator when the user swipes. The tab listener below
        // moves the pager when a tab is tapped, which keeps the two in step both ways.
        viewPager.addOnPageChangeListener(
                new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                if (tab.getPosition() != 0 && tab.getPosition() != 1) {
                    tab.getPosition();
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

    /**
     * Sets listeners to the objects in the activity
     */
    private void initListeners() {
        // Back
        ((Button) findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Removing the pending runner stops the self-reposting chain, so no tick runs after
        // destruction. The null check covers the case where startCountDown never created the
        // handler.
        if (countDownHandler != null) {
            countDownHandler.removeCallbacks(countDownRunner);
        }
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
        // The action bar is hidden again each time window focus changes, not only once in
        // onCreate.
        getSupportActionBar().hide();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handler that drives the time counter
     */
    private Handler countDownHandler;

    /**
     * Runnable used for the timer counter to count the amount of time a player is in the activity
     */
    private Runnable countDownRunner = new Runnable() {

        @Override
        public void run() {
            // Each tick adds one SECOND unit, so after three ticks timePassedInScreen equals 3 *
            // ArmyManager.SECOND.
            timePassedInScreen += ArmyManager.SECOND;
            // Reposting itself makes the runner repeat once per SECOND until onDestroy removes it.
            countDownHandler.postDelayed(countDownRunner, ArmyManager.SECOND);
        }
    };

    /**
     * Starts the timer count to count the time the player stayed in the activity
     */
    private void startCountDown() {
        // The counter is reset even if the handler already exists. The early return keeps a second
        // call from starting a second chain that would double the rate.
        timePassedInScreen = 0;
        if (countDownHandler != null) {
            return;
        }
        countDownHandler = new Handler();
        countDownHandler.postDelayed(countDownRunner, ArmyManager.SECOND);
    }

    /**
     * Help button to show tutorial for first time users
     */
    private LinearLayout helpBtn;

    /**
     * Tutorial text for first time users
     */
    private TextView tutorialText;

    /**
     * Next tutorial to move on in the tutorial wizard for first time users
     */
    private Button nextTutorial;

    /**
     * Handles the first time tutorial scene in the military activity screen
     */
    private void handleFirstTimeTutorial() {
        nextTutorial = (Button) findViewById(R.id.nextTutorial);
        helpBtn = (LinearLayout) findViewById(R.id.helpBtn);
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextTutorial.setText("NEXT");
                // Resetting the step makes the help button replay the tutorial from the first
                // text.
                tutorialStep = 0;
                showTutorial();
            }
        });
        tutorialContainer = (FrameLayout) findViewById(R.id.tutorialContainer);
        // When the flag is set the overlay stays hidden. Otherwise the tutorial opens straight
        // away on this visit.
        if (TutorialManager.getTutorialValue("MILITARY_CAPABILITIES_UNLOCKED")) {
            tutorialContainer.setVisibility(View.GONE);
        } else {
            showTutorial();
        }
    }

    /**
     * Step 0 shows the intro text, each NEXT tap adds one, step 5 relabels the button FINISH and
     * step 6 closes the tutorial.
     */
    int tutorialStep = 0;
    FrameLayout tutorialContainer;

    /**
     * Shows tutorial to first time users 
     */
    private void showTutorial() {
        // Every call writes the intro text, whatever step the tutorial is on.
        tutorialContainer.setVisibility(View.VISIBLE);
        tutorialText.setText("Military technologies allows your army to gain attack points upgrades and unique capabilities.");
        // The listener is replaced on each call, so replaying through the help button does not
        // stack handlers.
        nextTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, a first tap from step 0 gives 1 and shows the technology level
                // text. The sixth tap reaches 6 and calls finishTutorial.
                tutorialStep++;

                if (tutorialStep == 1) {
                    tutorialText.setText("Each army has it's own technology level. Each upgrade takes 24 hours and cost the specified amount of gold.");

                }

                if (tutorialStep == 2) {
                    tutorialText.setText("As you upgrade your technology level you can gain attack points bonus and attack capabilities.");
                }

                if (tutorialStep == 3) {
                    tutorialText.setText("The attack points bonus will be given automatically while the capabilities should be activated from the 'CAPABILITIES' tab.");
                }

                if (tutorialStep == 4) {
                    tutorialText.setText("Once you activate the capability, all attacks on non-pirates armies will use the capability.");
                }

                if (tutorialStep == 5) {
                    tutorialText.setText("When the capability activation time is passed, there is a cool down period of 24 hours before using it again.");
                    nextTutorial.setText("FINISH");
                }

                if (tutorialStep == 6) {
					finishTutorial();
                }

            }
        });

        ((TextView) findViewById(R.id.skipTutorial)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				finishTutorial();
            }
        });

        tutorialText.invalidate();
        // bringToFront raises the text above its siblings inside its parent, so other overlay
        // views do not cover it.
        tutorialText.bringToFront();
    }

	/**
	 * Hides the overlay and sets the tutorial flag, so handleFirstTimeTutorial skips the tutorial
	 * on later visits.
	 */
	private void finishTutorial() {
		tutorialContainer.setVisibility(View.GONE);
		TutorialManager.setTutorialValue("MILITARY_CAPABILITIES_UNLOCKED", true);
		// The flag is saved to local storage so it still holds after the app restarts.
		TutorialManager.saveOnLocal(MilitaryTechActivity.this);
	}
}
