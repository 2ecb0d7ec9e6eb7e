/*
 * Shows a full-screen research-and-development screen that lists each RndItem from the shared
 * ArmyManager.army as a row with image, name and level, and opens an upgrade dialog when a row
 * below the level cap is tapped. onCreate sets up the first-run tutorial before building the rows,
 * then sets the title font and wires the shop and back buttons. Rows get sequential view ids from
 * unitsCounter, so refreshData can find them again by id and re-read each level from the RndItem
 * stored as the row's tag after the dialog reports OK. The top bars for power, resources and
 * crystals are redrawn from ArmyManager on resume and after each refresh.
 */
package com.brivofen.gota;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.dialogs.Shop2Dialog;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountersManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.storage.WarLogManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.vo.client.BuildCounter;
import com.brivofen.gota.vo.client.LogItem;
import com.brivofen.gota.vo.server.DefenceUnit;
import com.brivofen.gota.vo.server.RndItem;

import java.util.Iterator;

public class RnDActivity extends AppCompatActivity {

    private Animation step1Animation;
    private ProgressBar progressBar;
    private LinearLayout itemsContainer;
    private TextView progressValue, building;
    private LayoutInflater inflater;
    private View ivItem1Container;
    private Handler handler;
    private long REFRESH_MILISECONDS = 1000;
    /**
     * Number of rows added by populateItems; row ids run from 0 to unitsCounter minus one, and
     * refreshData depends on that range.
     */
    private int unitsCounter = 0;
    /**
     * Created on the first row tap and reused for every later dialog; its OK handler refreshes the
     * row levels and the top bars.
     */
    private GeneralDialogCallBack dialogCallBack;
    private LinearLayout progressContainer;
    private LinearLayout helpBtn;
    private Button nextTutorial;
    FrameLayout tutorialContainer;
    /**
     * Index of the tutorial page on screen; the help button resets it to 0, each next tap adds
     * one, and reaching 4 closes the tutorial.
     */
    int tutorialStep = 0;
    private FirebaseAnalytics mFirebaseAnalytics;
    private static final String SCREEN_NAME = "Defence";

    public static final String DEFENCE = "DEFENCE";

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_rnd);
        getSupportActionBar().hide();
        inflater = LayoutInflater.from(this);
        // The tutorial views are looked up here, and the container is either hidden or opened at
        // its first page depending on the saved RND flag.
        handleFirstTimeTutorial();
        populateItems();
        initUI();
        initListeners();

        // onResume reads this field, and it always runs after onCreate, so the field is set by
        // then.
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);
    }

    private void initUI() {
        // The font is loaded from the app's assets folder by file name and applied only to the
        // title.
        Typeface type = Typeface.createFromAsset(getAssets(), "GothamBlack.otf");
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setTypeface(type);
    }

    private void initListeners() {
        ImageView inAppGoldBtn = (ImageView) findViewById(R.id.inAppGoldBtn);
        inAppGoldBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen purchase category is recorded in the shared ArmyManager before the
                // shop opens; the dark-resource button below does the same with DARK and passes 0
                // instead of 1.
                ArmyManager.lastInAppCategory = "GOLD";
                Shop2Dialog.getInstance().show(RnDActivity.this, 1, null);
            }
        });
        ImageView inAppDarkResourceBtn = (ImageView) findViewById(R.id.inAppDarkResourceBtn);
        inAppDarkResourceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArmyManager.lastInAppCategory = "DARK";
                Shop2Dialog.getInstance().show(RnDActivity.this, 0, null);
            }
        });

        Button back = (Button) findViewById(R.id.btnBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void populateItems() {
        itemsContainer = (LinearLayout) findViewById(R.id.attackUnitsItemsContainer);
        // Ids restart at 0 so that the first row gets id 0, matching the loop in refreshData.
        unitsCounter = 0;
        Iterator<RndItem> iter = ArmyManager.army.getRndItems().iterator();
        while (iter.hasNext()) {
            final RndItem item = iter.next();
            final View unit_item = inflater.inflate(R.layout.rnd_item_content, null);

            // The id comes from the counter, so the third item gets id 2; refreshData finds the
            // row by this id, not by list position.
            unit_item.setId(unitsCounter);
            unitsCounter++;
            //normal view:
            ImageView image = (ImageView) unit_item.findViewById(R.id.imageView);
            image.setImageResource(ImageUtils.getImageByName(item.getName()));
            String name = String.valueOf(item.getName());

            TextView ownedTextView = (TextView) unit_item.findViewById(R.id.rndName);
            ownedTextView.setShadowLayer(7, 0, 0, android.graphics.Color.BLACK);
            ownedTextView.setText(name);
            TextView existingTextView = (TextView) unit_item.findViewById(R.id.ownedValue);
            existingTextView.setShadowLayer(7, 0, 0, android.graphics.Color.BLACK);
            existingTextView.setText("Level " + item.getLevel());
            setClickListener(unit_item);
            // The tag holds the RndItem object itself, so the click handler and refreshData both
            // read the level from the same object the dialog is given.
            unit_item.setTag(item);
            itemsContainer.addView(unit_item);
        }
    }

    /**
     * Walks ids 0 to unitsCounter minus one, finds each row inside itemsContainer, and rewrites
     * only its level label from the tagged item; names and images stay as first drawn. The top
     * bars are redrawn last.
     */
    public void refreshData() {
        for (int i = 0; i < unitsCounter; i++) {
            View unit_item = itemsContainer.findViewById(i);
            RndItem item = (RndItem) unit_item.getTag();
            TextView existingTextView = (TextView) unit_item.findViewById(R.id.ownedValue);
            existingTextView.setText("Level " + item.getLevel());
        }
        updateBars();
    }

    /**
     * Adds the counter's build amount to the unit's amount (10 owned plus a build of 5 gives 15),
     * saves the army, hides the given layout, deletes and saves the counter, then writes a war-log
     * entry and redraws the bars.
     */
    private void finishBuilding(LinearLayout layout, DefenceUnit item, BuildCounter buildCounter) {
        int newAmount = item.getAmount() + buildCounter.getBuildAmount();
        item.setAmount(newAmount);
        ArmyManager.saveArmyOnLocal(this);

        layout.setVisibility(View.INVISIBLE);
        CountersManager.deleteBuildCounter(buildCounter);
        CountersManager.saveCountersOnLocal(this);

        // The log title is the built count followed by the unit name, for example "5 " plus the
        // name.
        LogItem logItem = new LogItem(buildCounter.getBuildAmount() + " " + buildCounter.getUnit().getName(), getResources().getString(R.string.attack_force_ready), System.currentTimeMillis(),item.getImage());
        WarLogManager.addLog(logItem, this);
        updateBars();
    }


    private void setClickListener(View unit_item) {
        unit_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RndItem item = (RndItem) v.getTag();
                if (dialogCallBack == null) {
                    dialogCallBack = new GeneralDialogCallBack() {
                        @Override
                        public void onOk() {
                            refreshData();
                        }

                        @Override
                        public void onCancel() {

                        }
                    };
                }
                // Level cap: an item at level 5 or more shows a toast and opens no dialog, while
                // level 4 still opens it.
                int limit = 5;
                if (item.getLevel() >= limit) {
                    Toast.makeText(RnDActivity.this, "You are at maximum level!", Toast.LENGTH_LONG).show();
                    return;
                }
                // The dialog gets the tagged item and the shared callback, whose OK path calls
                // refreshData.
                DialogManager.openRndialog(inflater, RnDActivity.this, item, dialogCallBack);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.RND);
        // The bars are redrawn on every resume, so values changed while another screen was in
        // front show up when the user returns.
        updateBars();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void handleFirstTimeTutorial() {
        nextTutorial = (Button) findViewById(R.id.nextTutorial);
        helpBtn = (LinearLayout) findViewById(R.id.helpBtn);
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextTutorial.setText("NEXT");
                tutorialStep = 0;
                showTutorial();
            }
        });
        tutorialContainer = (FrameLayout) findViewById(R.id.tutorialContainer);
        // A true RND flag means the tutorial was finished or skipped before, so it stays hidden;
        // otherwise it opens on its first page.
        if (TutorialManager.getTutorialValue("RND")) {
            tutorialContainer.setVisibility(View.GONE);
        } else {
            showTutorial();

        }

    }

    private void showTutorial() {

        tutorialContainer.setVisibility(View.VISIBLE);
        final TextView tutorialText = (TextView) findViewById(R.id.tutorialText);
        // showTutorial always sets the first page itself; pages 1 to 3 come only from taps on the
        // next button.
        tutorialText.setText("Keep your army up to date with the latest research and development technologies.");
        // The listener is set again each time showTutorial runs. Each tap raises tutorialStep and
        // swaps the text; step 3 relabels the button FINISH and step 4 closes the tutorial and
        // saves the flag.
        nextTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tutorialStep++;
                if (tutorialStep == 1) {
                    tutorialText.setText("Each upgrade requires a certain amount of natural resources.\n High level upgrades requires large amount, while lower level upgrades, cost less. Plan you steps accordingly.");
                }
                if (tutorialStep == 2) {
                    tutorialText.setText("R&D upgrades will give your army a huge advantage over other armies.");
                }
                if (tutorialStep == 3) {
                    tutorialText.setText("Upgrades such: gold mining technology or natural resources mining technology cost a lot but will payback on the long term.");
                    nextTutorial.setText("FINISH");
                }
                if (tutorialStep == 4) {
                    finishTutorial();
                }
            }
        });
        TextView skipText = (TextView) findViewById(R.id.skipTutorial);
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping saves the same flag as finishing, so the tutorial will not open by
                // itself again.
                finishTutorial();
            }
        });
    }

    /**
     * Hides the overlay and persists the RND flag, which handleFirstTimeTutorial checks on later
     * launches.
     */
    private void finishTutorial() {
        tutorialContainer.setVisibility(View.GONE);
        TutorialManager.setTutorialValue("RND", true);
        TutorialManager.saveOnLocal(this);
    }

    private void updateBars() {
        // The null check skips every bar while the shared army is not loaded; an exception from
        // any update is caught and dropped, so bars already drawn keep their old values.
        try {
            if (ArmyManager.army != null) {
                updatePower();
                updateResources();
                updateCrystals();
            }
        }
        catch (Exception e) {}
    }

    private void updateCrystals() {
        ProgressBar progress = (ProgressBar) findViewById(R.id.blackCoinsProgress);
        // The crystal bar is held at 0 out of 100; only the text shows the coin count.
        progress.setMax(100);
        progress.setProgress(0);

        TextView value = (TextView) findViewById(R.id.blackCoinsValue);
        value.setText(String.valueOf(ArmyManager.army.getBlackCoins()));
    }

    private void updatePower() {
        // Power is recomputed on each call, before its text is read.
        ArmyManager.updatePower(this);
        TextView value = (TextView) findViewById(R.id.powerValue);
        ArmyManager.getPowerMessage();
        value.setText(ArmyManager.getPowerCalculationString());

        ProgressBar progress = (ProgressBar) findViewById(R.id.powerProgress);
        progress.setMax(100);
        // The bar's maximum is 100, so a power of 100 or more shows it full.
        progress.setProgress((int) ArmyManager.army.getPower());

    }

    private void updateResources() {
        TextView maxResourcesValue = (TextView) findViewById(R.id.maxResources);
        maxResourcesValue.setText("GOLD MAX: " + ArmyManager.getMaxResourcesAllowed());
        // The gold limit text is set but the label is kept invisible.
        maxResourcesValue.setVisibility(View.INVISIBLE);

        TextView value = (TextView) findViewById(R.id.resourcesValue);
        value.setText(DateUtils.getCommaSeperatedNumber(ArmyManager.army.getResources()));

        ProgressBar progress = (ProgressBar) findViewById(R.id.resorcesProgress);
        progress.setMax(100);
        progress.setProgress(0);
    }


    /**
     * Nested callback contract with one method that receives a Uri.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
