/*
 * Hosts the trade center screen: a full-screen activity with a pager of trade market tabs, a back
 * button, and a help button that replays a tutorial overlay. onCreate wires the title and buttons,
 * the pager and the tutorial in that order, then gets the analytics instance that onResume uses to
 * report the screen. The tutorial is a step counter advanced by the next button; finishing or
 * skipping it hides the overlay and stores a flag that handleFirstTimeTutorial checks before
 * opening it automatically.
 */
package com.brivofen.gota;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.adapters.TradeMarketPagerAdapter;
import com.brivofen.gota.dialogs.DialogCallBack;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.TutorialManager;

public class TradeMarketActivity extends AppCompatActivity {
    public static final String DEFENCE = "DEFENCE";
    private static final String SCREEN_NAME = "Defence";
    private ViewPager tabsViewPager;
    /**
     * Index of the page last selected in the pager; only the page-change listener updates it.
     */
    private int currentScreenPosition;
    private TradeMarketPagerAdapter tradeMarketPagerAdapter;
    private LayoutInflater inflater;
    private LineChart chart;
    private Typeface mTf;
    public static final int HOUR = 1000 * 60 * 60;
    private Handler handler;
    private long REFRESH_MILISECONDS = 1000;
    private Animation step1Animation;
    private int unitsCounter = 0;
    private View ivItem1Container;
    private LinearLayout progressContainer;
    private ProgressBar progressBar;
    private TextView building;
    private TextView progressValue;
    private LinearLayout helpBtn;
    private LinearLayout itemsContainer;
    private DialogCallBack dialogCallBack;
    private Button nextTutorial;
    FrameLayout tutorialContainer;
    /**
     * Counts next-button taps through the tutorial texts: 0 is the welcome text, 6 shows the
     * closing text and 7 closes the overlay.
     */
    int tutorialStep = 0;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for the whole window; the action bar is hidden right after the
        // layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_trade_market);
        getSupportActionBar().hide();
        inflater = LayoutInflater.from(this);
        // initUI only registers the help listener. nextTutorial and tutorialContainer, which that
        // listener uses, are looked up afterwards in handleFirstTimeTutorial; this works because
        // no tap is handled before onCreate returns.
        initUI();
        initTabs();
        initListeners();
        handleFirstTimeTutorial();

        // The analytics instance is obtained before onResume runs, which passes it when it reports
        // the current screen.
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);
    }

    private void initTabs() {
        tabsViewPager = (ViewPager) findViewById(R.id.tabsViewPager);
        tradeMarketPagerAdapter = new TradeMarketPagerAdapter(getSupportFragmentManager());
        tabsViewPager.setAdapter(tradeMarketPagerAdapter);

        tabsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Records the selected page index and hands it to toggleSideButtons.
                currentScreenPosition = position;
                toggleSideButtons(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initUI() {
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        // The typeface is loaded from the assets folder on each onCreate and applied only to the
        // title.
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "GothamBlack.otf");
        tvTitle.setTypeface(myTypeface);

        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        helpBtn = (LinearLayout) findViewById(R.id.helpBtn);
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaying from help resets the button label, which step 6 changes to FINISH, and
                // restarts at step 0 before showing the overlay.
                nextTutorial.setText("NEXT");
                tutorialStep = 0;
                showTutorial();
            }
        });
        // Moves the help button to the top of its parent's drawing order and redraws it.
        helpBtn.bringToFront();
        helpBtn.invalidate();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.TRADE_CENTER);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initListeners() {
    }

    private void handleFirstTimeTutorial() {
        nextTutorial = (Button) findViewById(R.id.nextTutorial);
        tutorialContainer = (FrameLayout) findViewById(R.id.tutorialContainer);
        // A true flag means the tutorial was finished or skipped earlier, so the overlay stays
        // hidden; otherwise it opens at once with tutorialStep at 0.
        if (TutorialManager.getTutorialValue("TRADE_MARKET")) {
            tutorialContainer.setVisibility(View.GONE);
        } else {
            showTutorial();
        }
    }

    private void showTutorial() {
        tutorialContainer.setVisibility(View.VISIBLE);
        final TextView tutorialText = (TextView) findViewById(R.id.tutorialText);
        tutorialText.setText("Welcome to the trade center! This is the place to keep track on your natural resources worth and trade resource with other armies.");
        // Each showTutorial call replaces the listener rather than adding one. Every tap
        // increments the step before checking it, so the first tap shows the step 1 text.
        nextTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tutorialStep++;
                if (tutorialStep == 1) {
                    tutorialText.setText("The trade center includes 2 parts: Natural resources trend and the market.");
                }

                if (tutorialStep == 2) {
                    tutorialText.setText("The natural resources trend allows you to know what is the current worth of the different " +
                            "natural resources types and what was the trend for the last few days.");
                }

                if (tutorialStep == 3) {
                    tutorialText.setText("Swipe left to check out the trade market.");
                }

                // Step 4 assumes the player followed the swipe hint, but the text changes whether
                // or not the pager moved.
                if (tutorialStep == 4) {
                    tutorialText.setText("The market offers the option to trade with your armies for gold and natural resources.\n " +
                            "Once you will add a market item, it will be deposit in the market until the deal is done.");
                }
                if (tutorialStep == 5) {
                    tutorialText.setText("Each market item has an expiration period. If it will pass and no deal will be made the goods will be returned to you.");
                }
                if (tutorialStep == 6) {
                    tutorialText.setText("Use the market wisely to share goods with your clans or country armies. Good luck!");
                    nextTutorial.setText("FINISH");
                }
                // The tap after FINISH brings the step to 7 and closes the overlay; only the help
                // button resets the counter.
                if (tutorialStep == 7) {
                    finishTutorial();
                }

            }
        });

        TextView skipTutorial = (TextView) findViewById(R.id.skipTutorial);
        skipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTutorial();
            }
        });
    }

    /**
     * Hides the overlay and saves the TRADE_MARKET flag that handleFirstTimeTutorial reads the
     * next time this screen opens.
     */
    private void finishTutorial() {
        tutorialContainer.setVisibility(View.GONE);
        TutorialManager.setTutorialValue("TRADE_MARKET", true);
        TutorialManager.saveOnLocal(TradeMarketActivity.this);
    }

    private void toggleSideButtons(int position) {
    }
}
