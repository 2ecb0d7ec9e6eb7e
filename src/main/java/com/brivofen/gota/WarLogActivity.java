/*
 * Full-screen screen that pages between two tabs, "Attacks Log" and "Global News", using a
 * ViewPager fed by WarlogPagerAdapter. The TabLayout and the ViewPager are linked both ways, so a
 * swipe moves the tab highlight and a tab tap moves the page. The first page shown is taken from
 * an intent extra. The first time the news tab is selected, a one-time tutorial dialog appears;
 * its seen flag is kept by TutorialManager.
 */
package com.brivofen.gota;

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
import android.widget.ViewFlipper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.adapters.WarLogItemsAdapter;
import com.brivofen.gota.adapters.WarlogPagerAdapter;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.TutorialManager;

public class WarLogActivity extends AppCompatActivity {

    public ListView warLogListView = null;
    private WarLogItemsAdapter warLogItemsAdapter = null;
    private String showFragments = null;
    private ViewPager viewPager;

    private TabLayout tabLayout;
    private ViewFlipper viewFlipper;
    private Handler handler;
    private FirebaseAnalytics mFirebaseAnalytics;

    public static final int REFRESH_MILISECONDS = 10000;
    /**
     * Intent extra key holding the starting tab index, read in onCreate. It defaults to 0 (Attacks
     * Log), and 1 opens Global News, following the order tabs are added in initTabs.
     */
    public static final String INTENT_SHOW_TAB_INDEX = "showTabIndex";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android only accepts requestWindowFeature before content is added, so this call has to
        // come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_war_log);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getSupportActionBar().hide();

        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);

        // initTabs assigns viewPager, so it must run before the setCurrentItem call below or that
        // call would hit a null field.
        initListeners();
        initTabs();

        // Because both listeners are already attached, passing 1 here moves the page and selects
        // tab 1, which runs onTabSelected and can show the news tutorial right away.
        int showTab = getIntent().getIntExtra(INTENT_SHOW_TAB_INDEX, 0);
        viewPager.setCurrentItem(showTab);
    }

    private void initTabs(){
        // Adding the tabs
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Attacks Log"));
        tabLayout.addTab(tabLayout.newTab().setText("Global News"));
        // GRAVITY_FILL stretches the two tabs to share the full width of the bar.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Initializing ViewPager
        viewPager = (ViewPager) findViewById(R.id.pager);

        // Creating WarlogPagerAdapter adapter
        WarlogPagerAdapter adapter = new WarlogPagerAdapter(
                getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // This keeps the tab highlight in step when the user swipes pages. The listener below
        // covers the other direction, tab tap to page.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Position 1 is the second tab added, "Global News".
                if(tab.getPosition() == 1)
                    checkFirstTimeNews();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void checkFirstTimeNews(){
        // The dialog is shown on every selection of the news tab until OK is pressed. Only then is
        // the "WAR_LOG_GLOBAL_NEWS" flag set and saved, so later selections skip it.
        if(!TutorialManager.getTutorialValue("WAR_LOG_GLOBAL_NEWS")){
            DialogManager.showGeneralDialog(this, getLayoutInflater(), "GLOBAL NEWS", "This is your global news.",
                    "On this tab you will see global wars, outposts take overs and different events happening in the world",
                    false, true, "OK", null, new GeneralDialogCallBack() {
                        @Override
                        public void onOk() {
                            TutorialManager.setTutorialValue("WAR_LOG_GLOBAL_NEWS", true);
                            // After setting the flag in memory, saveOnLocal writes the tutorial
                            // flags through this activity's context.
                            TutorialManager.saveOnLocal(WarLogActivity.this);
                        }
                        @Override
                        public void onCancel() {
                        }
                    }, false);
        }
    }

    private void initListeners() {

        Button btnBack = (Button) findViewById(R.id.btnBack);

        // The on-screen back button behaves exactly like the system back key.
        btnBack.setOnClickListener(new View.OnClickListener() {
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
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only on creation, so coming back to this screen reports
        // WAR_LOG as the current screen again.
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.WAR_LOG);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Repeats the action-bar hide from onCreate each time the window gains or loses focus, for
        // example when a dialog opens or closes.
        this.getSupportActionBar().hide();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
