/*
 * Shows the finance screen: a full-screen page with a swipeable pager of finance information and a
 * back button. On first visit it also shows a three-step tutorial overlay. onCreate prepares the
 * tutorial first, then the title font, the listeners and the pager. The analytics instance it
 * creates last is read in onResume to record the screen. Whether the tutorial opens by itself
 * depends on the FINANCE flag in TutorialManager, which finishTutorial sets and saves.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.adapters.FinanceInformationPagerAdapter;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.TutorialManager;

public class FinanceActivity extends AppCompatActivity{

    public static final String FINANCE = "FINANCE";
    /**
     * Delay in milliseconds, 1000 = one second, used before the tutorial's next button is made
     * visible.
     */
    public static final int DELAY_IN_TUTORIAL_SHOW = 1000;
    private LayoutInflater inflater;
    private ViewPager informationViewPager;
    private FinanceInformationPagerAdapter financeInformationPagerAdapter;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView so the layout is laid out without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_finance);
        getSupportActionBar().hide();
        inflater = LayoutInflater.from(this);

        // Runs before the pager is built, so on a first visit the overlay is visible as soon as
        // the screen appears.
        handleFirstTimeTutorial();

        initUI();
        initListeners();

        updateInformationUI();

        // Must be set before onResume, which passes it to AnalyticsManager.setCurrentScreen.
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);
    }

    private void initUI() {
        ((TextView) findViewById(R.id.tvTitle)).setTypeface(Typeface.createFromAsset(getAssets(), "GothamBlack.otf"));
    }

    private void initListeners() {
        ((Button) findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void updateInformationUI() {
        informationViewPager = (ViewPager) findViewById(R.id.informationViewPager);
        // The adapter uses the support fragment manager, so the pager pages are fragments managed
        // by this activity.
        financeInformationPagerAdapter = new FinanceInformationPagerAdapter(getSupportFragmentManager());
        informationViewPager.setAdapter(financeInformationPagerAdapter);

        informationViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.FINANCE);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private LinearLayout helpBtn;
    /**
     * Shared by the help button, the next button and showTutorial. It counts clicks on next since
     * the last reset, and steps 0 to 2 each show one message.
     */
    int tutorialStep = 0;
    private Button nextTutorial;
    FrameLayout tutorialContainer;


    /**
     * The tutorial opens automatically unless the FINANCE flag is stored. The help
     * button always reopens it from step 0 and resets the label to NEXT.
     */
    private void handleFirstTimeTutorial() {
        nextTutorial = (Button) findViewById(R.id.nextTutorial);
        helpBtn = (LinearLayout) findViewById(R.id.helpBtn);
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextTutorial.setText("NEXT");
                tutorialStep = 0;
                showTutorial();
            }
        });
        tutorialContainer = (FrameLayout) findViewById(R.id.tutorialContainer);
        // A stored true flag means the tutorial was already finished or skipped, so the overlay
        // starts hidden.
        if (TutorialManager.getTutorialValue(FINANCE)) {
            tutorialContainer.setVisibility(View.GONE);
        } else {
            showTutorial();
        }
    }

    private void showTutorial() {
        // Starts at the step-0 text whatever tutorialStep holds; callers set tutorialStep to 0
        // first when they need the sequence restarted.
        tutorialContainer.setVisibility(View.VISIBLE);
        final TextView tutorialText = (TextView) findViewById(R.id.tutorialText);
        tutorialText.setText("The finance screen can help you manage a positive gold balance.");
        // setOnClickListener replaces any earlier listener, so reopening the tutorial does not
        // stack click handlers.
        nextTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Worked sequence from 0: the first click gives 1 (second message), the second
                // gives 2 (third message, label FINISH), the third gives 3 and closes the overlay.
                tutorialStep++;
                if (tutorialStep == 1) {
                    tutorialText.setText("Grow your army gradually based on your gold production capabilities.");
                }
                if (tutorialStep == 2) {
                    tutorialText.setText("Swipe right or left to navigate between clans and country.");
                    nextTutorial.setText("FINISH");
                }
                if (tutorialStep == 3) {
                    finishTutorial();
                }
            }
        });
        ((TextView) findViewById(R.id.skipTutorial)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishTutorial();
            }
        });
    }

    /**
     * Sets the FINANCE key that handleFirstTimeTutorial checks, then saves it locally
     * so the tutorial no longer opens by itself.
     */
    private void finishTutorial() {
        tutorialContainer.setVisibility(View.GONE);
        TutorialManager.setTutorialValue(FINANCE, true);
        TutorialManager.saveOnLocal(this);
    }

    private void delayNextVisibility() {
        // Posts to a Handler on the current thread, so the button becomes visible
        // DELAY_IN_TUTORIAL_SHOW ms later on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                nextTutorial.setVisibility(View.VISIBLE);
            }
        }, DELAY_IN_TUTORIAL_SHOW);
    }
}
