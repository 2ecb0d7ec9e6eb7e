/*
 * Hosts a five-tab chat screen: a TabLayout whose labels are set in code, and a ViewPager fed by
 * ChatRoomPagerAdapter, with listeners that keep the two in step. onCreate goes full screen, wires
 * the back button and builds the tabs. It then reads one-shot static flags in MessagesManager, set
 * by the screen that launched it, to choose the first page. Screen views are reported to Firebase
 * Analytics on each resume.
 */
package com.brivofen.gota;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.adapters.ChatRoomPagerAdapter;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.MessagesManager;
import com.brivofen.gota.vo.server.Message;

import java.util.List;

public class ChatRoomActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    public List<Message> messages;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_chat_room);
        getSupportActionBar().hide();
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);
        updateUI();
        // initTabs must run before the flag checks below, because it is what assigns viewPager.
        initTabs();
        // Each flag is cleared as soon as it is read, so a later launch opens on the default page.
        // Index 3 is the Private messages tab and 4 the Clan messages tab. If both flags are set,
        // the second check runs last and the Clan messages page wins.
        if (MessagesManager.toMessages){
            MessagesManager.toMessages = false;
            viewPager.setCurrentItem(3);
        }
        if (MessagesManager.fromClan){
            MessagesManager.fromClan = false;
            viewPager.setCurrentItem(4);
        }
    }

    private void updateUI() {
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initTabs() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Getting Started"));
        tabLayout.addTab(tabLayout.newTab().setText("Tips and Tricks"));
        tabLayout.addTab(tabLayout.newTab().setText("General"));
        tabLayout.addTab(tabLayout.newTab().setText("Private messages"));
        tabLayout.addTab(tabLayout.newTab().setText("Clan messages"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = (ViewPager) findViewById(R.id.pager);
        final ChatRoomPagerAdapter adapter = new ChatRoomPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The page listener moves the tab indicator when the user swipes, and the tab listener
        // below moves the pager when a tab is tapped, so each control keeps the other in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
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
     * Switches the pager to the given tab index. getTabAt returns null outside the five tabs added
     * in initTabs, so number must be between 0 and 4.
     */
    public void goToTab(int number){
        viewPager.setCurrentItem(tabLayout.getTabAt(number).getPosition());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged in onResume rather than onCreate, so coming back to this screen from another
        // activity is counted again.
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.CHAT_ROOM);
    }
}
