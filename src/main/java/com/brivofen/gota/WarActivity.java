/*
 * Drives the wars screen for the player's country. It shows won, lost and tie counts, then either
 * a panel for starting a war or the panel of the war in progress, plus side links to other screens
 * and a paged first-visit tutorial. Starting a war runs from the start button through a
 * DialogManager dialog whose callback calls onStartWarOk. That method asks the war service to
 * create the war and, on success, fills the active panel through showActiveWarUI. State is shared
 * through static fields of CountriesManager, ArmyManager, MessagesManager, TutorialManager and
 * DirtyManager, and view lookups need setContentView to have run first.
 */
package com.brivofen.gota;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.adapters.WarLogItemsAdapter;
import com.brivofen.gota.callbacks.HQCallBack;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.StartWarDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.DirtyManager;
import com.brivofen.gota.storage.FontsManager;
import com.brivofen.gota.storage.MessagesManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.utils.AnimationTool;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.GeneralUtils;
import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.CountryItem;
import com.brivofen.gota.vo.server.War;

import java.util.Date;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class WarActivity extends AppCompatActivity {

    /**
     * Delay used each time refreshRunner reposts itself, so hqCallBack is asked to refresh about
     * once per second while the timer runs.
     */
    public static final int REFRESH_HQ_MILISECONDS = 1000;
    /**
     * The three banner texts are picked in showActiveWarUI: losing when the enemy's share of the
     * total score is larger, winning when ours is, and tie when the raw scores are equal.
     */
    public static final String WE_ARE_LOOSING_ATTACK_YOUR_ENEMY_COLONIES_TO_WIN_THIS_WAR = "WE ARE LOOSING!\nAttack your enemy armies to win this war!";
    public static final String WE_ARE_WINING_KEEP_UP_THE_GOOD_JOB_AND_ATTACK_YOUR_ENEMY_COLONIES = "WE ARE WINING!\nKeep up the good job and Attack your enemy armies!";
    public static final String TIE_ATTACK_YOUR_ENEMY_COLONIES_TO_WIN_THIS_WAR = "TIE\nAttack your enemy armies to win this war!";
    /**
     * Delay before the first refreshRunner call, scheduled by startRefreshTimer; later runs use
     * REFRESH_HQ_MILISECONDS.
     */
    public static final int REFRESH_MILISECONDS = 1000;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Created only in startRefreshTimer and null until then; a non-null value is what tells
     * startRefreshTimer that the timer was already started.
     */
    private Handler handler;
    private Typeface mediumFont;
    private Typeface boldFont;
    private FrameLayout noActiveWarContent;
    private LinearLayout activeWarContent;
    private Spinner countriesSpinner;
    private Button btnStartWar;
    private ImageView ivChiefAggressiveRank;
    private TextView tvChiefRank;
    private TextView tvChiefName;
    private ImageView ivYourCountry;
    private TextView tvYourCountryName;
    private TextView tvYourCountryScore;
    private ImageView ivEnemy;
    private TextView tvEnemyName;
    private TextView tvEnemyScore;
    private Button btnBack;
    private Button btnSurrender;
    private TextView initiatedBy;
    private TextView remainingTime;
    private WarLogItemsAdapter warLogItemsAdapter;
    /**
     * Set when the start-war button opens the dialog, and dismissed by onStartWarOk once the
     * server accepts the war.
     */
    private AlertDialog startWarDialog;
    private TextView tvWonValue;
    private TextView tvLostValue;
    private TextView tvTieValue;

    private FragmentActivity myContext;

    private LayoutInflater inflater;

    /**
     * Static, so it is shared by every instance of this screen; refreshRunner calls it only when
     * it has been set.
     */
    private static HQCallBack hqCallBack;

    FrameLayout tutorialContainer;
    ImageView welcomeCharacter;
    LinearLayout touchContainer;
    /**
     * Index of the tutorial page on show, from 0 to 5; reaching 5 finishes the tutorial, and the
     * help button resets it to 0.
     */
    int tutorialStep = 0;
    private Button nextTutorial;
    private LinearLayout helpBtn;

    /**
     * The runnable reposts itself, so it keeps firing every second until stopHandlers removes it.
     */
    private Runnable refreshRunner = new Runnable() {
        public void run() {
            // The null check lets the timer keep reposting itself even while no callback is
            // registered.
            if (hqCallBack != null)
                hqCallBack.refresh();
            handler.postDelayed(this, REFRESH_HQ_MILISECONDS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before setContentView, so this comes ahead of the
        // layout being set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);
        setContentView(R.layout.activity_war);
        getSupportActionBar().hide();
        inflater = LayoutInflater.from(this);
        // Runs right after setContentView because it looks up tutorial views; the fonts are loaded
        // only afterwards, and the tutorial does not use them.
        handleFirstTimeTutorial();

        mediumFont = FontsManager.getMediumFont(this);
        boldFont = FontsManager.getBoldFont(this);

        initUI();

    }

    private void initUI() {
        noActiveWarContent = (FrameLayout) findViewById(R.id.noActiveWarContent);
        // The screen starts in the no-war state, and showActiveWarUI swaps both panels when a war
        // is found.
        noActiveWarContent.setVisibility(View.VISIBLE);
        activeWarContent = (LinearLayout) findViewById(R.id.activeWarContent);
        activeWarContent.setVisibility(View.GONE);
        tvWonValue = (TextView) findViewById(R.id.tvWonValue);
        tvLostValue = (TextView) findViewById(R.id.tvLostValue);
        tvTieValue = (TextView) findViewById(R.id.tvTieValue);
        // With no country loaded, the three counters keep the layout's text.
        if (CountriesManager.country != null) {
            tvWonValue.setText(String.valueOf(CountriesManager.getCountForWarResult(CountriesManager.country, War.WarResult.WON)));
            tvLostValue.setText(String.valueOf(CountriesManager.getCountForWarResult(CountriesManager.country, War.WarResult.LOST)));
            tvTieValue.setText(String.valueOf(CountriesManager.getCountForWarResult(CountriesManager.country, War.WarResult.TIE)));
        }
        // The country's flag decides whether getActiveWar is reached at all, so the war panel is
        // filled only for a country marked as being at war.
        if (CountriesManager.country != null && CountriesManager.country.isHasActiveWar()) {
            War activeWar = CountriesManager.getActiveWar(CountriesManager.country);
            showActiveWarUI(activeWar);
        }
        initListeners();
        setClicks();
    }

    private void initListeners() {
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });
        // The dialog calls onOk with the chosen country, which is handed on to the server request.
        StartWarDialogCallBack startWarDialogCallBack = new StartWarDialogCallBack() {
            @Override
            public void onOk(CountryDescriptor country) {
                onStartWarOk(country);
            }
        };
        btnStartWar = (Button) findViewById(R.id.btnStartWar);
        btnStartWar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click opens a new dialog and overwrites startWarDialog, so onStartWarOk
                // dismisses the most recently opened one.
                startWarDialog = DialogManager.openStartWarDialog(inflater, WarActivity.this, startWarDialogCallBack);
            }

        });
    }

    private void onStartWarOk(CountryDescriptor selectedCountry) {
        // Sends our country code, the target's code and our army id. CountriesManager.country and
        // ArmyManager.army are read without checks, so both must be loaded before the dialog can
        // be confirmed.
        RemoteService.getInstance().getWarServiceApi().createWar(CountriesManager.country.getCountryCode(), selectedCountry.getCode(), ArmyManager.army.getId(), new retrofit.Callback<War>() {
            @Override
            public void success(War war, Response response) {
                // A FAILED war arrives as a normal success response. Its error text is shown and
                // the dialog stays open, so another country can be picked.
                if (war.getStatus().equals(War.WarStatus.FAILED)) {
                    Toast.makeText(WarActivity.this, war.getError(), Toast.LENGTH_LONG).show();
                    return;
                }
                startWarDialog.dismiss();
                showActiveWarUI(war);
                // Asks CountriesManager to reload the country from the server once the war has
                // started.
                CountriesManager.getCountryFromServer();
            }

            @Override
            public void failure(RetrofitError error) {
                // Network or server errors leave the dialog open and the panels unchanged.
                Toast.makeText(WarActivity.this, "Could not start the war. Please try again.", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Swaps to the active panel and fills it from the War, from the initiator details to the time
     * left, both countries and a banner with a locked seek bar showing who leads.
     */
    private void showActiveWarUI(War activeWar) {
        noActiveWarContent.setVisibility(View.GONE);
        activeWarContent.setVisibility(View.VISIBLE);

        initiatedBy = (TextView) findViewById(R.id.line1Value);
        ArmyItem warInitiator = activeWar.getInitiator();

        tvChiefRank = (TextView) findViewById(R.id.tvChiefRank);
        tvChiefRank.setText(String.valueOf("#" + warInitiator.getRank()));
        ivChiefAggressiveRank = (ImageView) findViewById(R.id.ivChiefAggressiveRank);
        // The aggressive rank is cast to int because the rank image lookup is given an int here.
        ivChiefAggressiveRank.setImageResource(ArmyManager.getImageForArmyRank((int) warInitiator.getAggressiveRank()));
        tvChiefName = (TextView) findViewById(R.id.tvChiefName);
        tvChiefName.setText(String.valueOf(warInitiator.getName()));

        // Remaining time is the start date plus 86400000 ms minus now; a war started 2 hours ago
        // gives 86400000 - 7200000 = 79200000 ms, which getBuildTimeString formats.
        remainingTime = (TextView) findViewById(R.id.line2Value);
        // A war lasts 24 hours from its start date
        remainingTime.setText(DateUtils.getBuildTimeString(activeWar.getStartDate() + 86400000L - new Date().getTime()));

        // Flags and names come from CountriesManager descriptors looked up by country code, while
        // the scores come straight from the War.
        CountryDescriptor myCountry = CountriesManager.getCountryByCode(CountriesManager.country.getCountryCode());
        ivYourCountry = (ImageView) findViewById(R.id.ivYourCountry);
        ivYourCountry.setImageResource(myCountry.getFlag());
        tvYourCountryName = (TextView) findViewById(R.id.tvYourCountryName);
        tvYourCountryName.setText(String.valueOf(myCountry.getName()));
        tvYourCountryScore = (TextView) findViewById(R.id.tvYourCountryScore);
        tvYourCountryScore.setText(String.valueOf(activeWar.getYourScore()));

        CountryDescriptor enemyCountry = CountriesManager.getCountryByCode(activeWar.getEnemyCountryCode());
        ivEnemy = (ImageView) findViewById(R.id.ivEnemy);
        ivEnemy.setImageResource(enemyCountry.getFlag());
        tvEnemyName = (TextView) findViewById(R.id.tvEnemyName);
        tvEnemyName.setText(String.valueOf(enemyCountry.getName()));
        tvEnemyScore = (TextView) findViewById(R.id.tvEnemyScore);
        tvEnemyScore.setText(String.valueOf(activeWar.getEnemyScore()));

        TextView warMessage = (TextView) findViewById(R.id.warMessage);
        SeekBar warSb = (SeekBar) findViewById(R.id.warSb);
        // Returning true consumes every touch, so the bar only displays the balance and the user
        // cannot drag it.
        warSb.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Equal raw scores centre the bar at 50 without computing percentages, which also keeps a
        // 0 to 0 war out of the percentage path.
        if (activeWar.getEnemyScore() == activeWar.getYourScore()) {
            warMessage.setText(TIE_ATTACK_YOUR_ENEMY_COLONIES_TO_WIN_THIS_WAR);
            warSb.setProgress(50);
        } else {
            // Progress moves away from 50 by the gap between the two shares. With enemy 30 and us
            // 10, if getPercentage yields 75 and 25, the bar goes to 50 + 50 = 100; the reverse
            // gives 50 - 50 = 0, so higher progress means the enemy leads.
            long totalScore = activeWar.getEnemyScore() + activeWar.getYourScore();
            float enemyScorePersent = MathUtils.getPercentage(activeWar.getEnemyScore(), totalScore);
            float myScorePersent = MathUtils.getPercentage(activeWar.getYourScore(), totalScore);
            if (enemyScorePersent > myScorePersent) {
                warMessage.setText(WE_ARE_LOOSING_ATTACK_YOUR_ENEMY_COLONIES_TO_WIN_THIS_WAR);
                warSb.setProgress((int) (50 + (enemyScorePersent - myScorePersent)));
            } else if (enemyScorePersent < myScorePersent) {
                warMessage.setText(WE_ARE_WINING_KEEP_UP_THE_GOOD_JOB_AND_ATTACK_YOUR_ENEMY_COLONIES);
                warSb.setProgress((int) (50 - ((myScorePersent - enemyScorePersent))));
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.WARS);

        // Marks the HQ data as needing an update on every resume; refreshData clears the flag
        // again.
        DirtyManager.updateHq = true;
        getAvailableCountriesForSelection();
    }

    private void getAvailableCountriesForSelection() {
        // The list is kept in a static field, so the fetch happens once per process; a failed
        // fetch leaves it null, and the next onResume tries again.
        if (CountriesManager.countryItems != null) return;      //We need to initiate this only once

        // Uses the army's access token, so ArmyManager.army must be loaded by the time the screen
        // resumes.
        RemoteService.getInstance().getCountryServiceApi()
                .getCountriesRanks(ArmyManager.army.getAccessToken(), new retrofit.Callback<List<CountryItem>>() {
                    @Override
                    public void success(List<CountryItem> countryItems, Response response) {
                        // The callback only stores the list; nothing on this screen is redrawn
                        // when it arrives.
                        CountriesManager.countryItems = countryItems;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.i("Wars", "get countries failed! " + error.getMessage());
                    }
                });
    }

    /**
     * Wires the help button, then decides from the stored WAR flag whether the tutorial opens on
     * arrival.
     */
    private void handleFirstTimeTutorial() {
        nextTutorial = (Button) findViewById(R.id.nextTutorial);
        helpBtn = (LinearLayout) findViewById(R.id.helpBtn);

        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label is reset because page 4 renames it to FINISH, and the step goes back
                // to 0 so the pages start over.
                nextTutorial.setText("NEXT");
                tutorialStep = 0;;
                showTutorial();
            }
        });

        tutorialContainer = (FrameLayout) findViewById(R.id.tutorialContainer);
        // A false flag means the tutorial was never finished or skipped, since finishTutorial is
        // what sets it.
        if (!TutorialManager.getTutorialValue("WAR")) {
            showTutorial();
        } else {
            tutorialContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Always opens on the first page's text. setOnClickListener replaces any listener from an
     * earlier call, so reopening through the help button does not stack handlers.
     */
    private void showTutorial() {
        tutorialContainer.setVisibility(View.VISIBLE);
        final TextView tutorialText = (TextView) findViewById(R.id.tutorialText);
        tutorialText.setText("World wars are the way to make a global impact on multiple armies.");

        nextTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The step is advanced before the checks, so the first click shows page 1; after
                // page 4, the next click reaches 5 and closes the tutorial.
                tutorialStep++;
                if (tutorialStep == 1) {
                    tutorialText.setText("Once you will start a war with another country, all the country armies will have 24 hours to attack the rival country armies." +
                            "\n On each successful attack each country will earn 1 point." );
                }
                if (tutorialStep == 2) {
                    tutorialText.setText("All your armies will be informed on the war in progress but only higher level armies can initiate a war.");
                }
                if (tutorialStep == 3) {
                    tutorialText.setText("When the time is over, the winner country will get a tax reduction while the loosing country tax will" +
                            " increase.");
                }
                if (tutorialStep == 4) {
                    tutorialText.setText("Use the messages from the 'Head Quarters' screen to chat with your country armies and encourage them to help in the war." +
                            "\n Show your leadership skills!");
                    // The last page renames the button, so the next click ends the tutorial.
                    nextTutorial.setText("FINISH");

                }
                if (tutorialStep == 5) {
                    finishTutorial();
                }

            }
        });

        TextView skipTutorial = (TextView) findViewById(R.id.skipTutorial);
        // Skipping stores the same flag as finishing, so the tutorial does not open by itself on a
        // later visit.
        skipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishTutorial();
            }
        });
    }

    /**
     * Hides the overlay, marks WAR as seen and then calls saveOnLocal to store the flag.
     */
    private void finishTutorial() {
        tutorialContainer.setVisibility(View.GONE);
        TutorialManager.setTutorialValue("WAR", true);
        TutorialManager.saveOnLocal(this);
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    private void handleMessages() {
    }

    /**
     * Each side link only starts another screen and none of them finishes this one, so going back
     * returns here.
     */
    private void setClicks() {
        LinearLayout warLogBtn = (LinearLayout)findViewById(R.id.showWarLog);
        warLogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WarActivity.this, WarLogActivity.class);
                startActivity(intent);
            }
        });
        LinearLayout messagesBtn = (LinearLayout)findViewById(R.id.showMessages);
        messagesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The static MessagesManager fields are set before the launch, so they are already
                // in place when ChatRoomActivity is created.
                MessagesManager.isClan = false;
                MessagesManager.toId = null;
                MessagesManager.toMessages = true;
                Intent intent = new Intent(WarActivity.this, ChatRoomActivity.class);
                startActivity(intent);

            }
        });
        LinearLayout accountBtn = (LinearLayout)findViewById(R.id.showAccount);
        accountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WarActivity.this, AccountActivity.class);
                startActivity(intent);

            }
        });
        LinearLayout clansBtn = (LinearLayout)findViewById(R.id.showClans);
        clansBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WarActivity.this, ClansActivity.class);
                startActivity(intent);
            }
        });
        LinearLayout ranksBtn = (LinearLayout)findViewById(R.id.showRanks);
        ranksBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WarActivity.this, RanksActivity.class);
                startActivity(intent);
            }
        });
    }

    private void showStartAnimation() {
        ImageView welcomeImage = (ImageView)findViewById(R.id.levelImage);
        AnimationTool.blink(welcomeImage, 100, 2);
    }

    /**
     * This reads ArmyManager.army without a null check after updateWorth, so callers need a loaded
     * army, as refreshData checks. Any exception ends the remaining updates and is logged.
     */
    private void updateUI() {
        try {
            // Worth is refreshed first, so its text and progress bar are drawn from
            // ArmyManager.updateWorth before the other stats.
            if (ArmyManager.army != null) {
                updateWorth();
            }

            TextView rankText = (TextView) findViewById(R.id.rankText);
            // setPaintFlags replaces all paint flags with the underline flag alone, giving these
            // labels an underlined look.
            rankText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            rankText.setTypeface(boldFont);

            TextView clanText = (TextView) findViewById(R.id.clanText);
            clanText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            clanText.setTypeface(boldFont);

            TextView warLog = (TextView) findViewById(R.id.warLog);
            warLog.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            warLog.setTypeface(mediumFont);

            TextView message = (TextView) findViewById(R.id.message);
            message.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            message.setTypeface(mediumFont);

            TextView account = (TextView) findViewById(R.id.account);
            account.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            account.setTypeface(mediumFont);

            TextView tvProductionUnits = (TextView) findViewById(R.id.tvProductionUnits);
            tvProductionUnits.setTypeface(mediumFont);

            TextView tvDefenseForces = (TextView) findViewById(R.id.tvDefenseForces);
            tvDefenseForces.setTypeface(mediumFont);

            TextView tvAttackForces = (TextView) findViewById(R.id.tvAttackForces);
            tvAttackForces.setTypeface(mediumFont);

            ///////////// message check if new message /////////////////
            Long dbCount = MessagesManager.getMessagesCount().getCount();
            // The unread count is the server total minus the messages stored locally. A total of
            // 12 with 9 stored shows Messages(+3) in green, while zero or less shows plain
            // Messages in orange.
            long count = ArmyManager.totalMessagesCount - dbCount;
            if (count > 0) {
                message.setText("Messages(+" + count + ")");
                message.setTextColor(Color.rgb(42, 226, 17));
            } else {
                message.setText("Messages");
                message.setTextColor(Color.rgb(239, 150, 84));
            }

            TextView rankValue = (TextView) findViewById(R.id.rankValue);
            rankValue.setTypeface(mediumFont);
            TextView rankValueChange = (TextView) findViewById(R.id.rankValueChange);
            rankValueChange.setTypeface(mediumFont);
            String value = String.valueOf(ArmyManager.army.getRank());
            // The server rank -1 is shown as Not Available.
            if (value.equals("-1")) value = "Not Available";
            rankValue.setText(value);
            // With no earlier snapshot in beforeArmy, the current army is compared with itself, so
            // each change label gets two equal values.
            Army armyToCheckni = ArmyManager.beforeArmy!= null?ArmyManager.beforeArmy : ArmyManager.army;
            GeneralUtils.updateChange(ArmyManager.army.getRank(), armyToCheckni.getRank(), rankValueChange, true, false);

            TextView clanRankValue = (TextView) findViewById(R.id.clanRankValue);
            clanRankValue.setTypeface(mediumFont);
            // With no clan loaded, the clan rank text stays as the layout had it; a clan rank of 0
            // reads Not Available.
            if (ArmyManager.clan != null) {
                value = ArmyManager.clan.getRank() == 0 ? "Not Available" : String.valueOf(ArmyManager.clan.getRank());
                clanRankValue.setText(value);
            }

                    ImageView levelImage = (ImageView) findViewById(R.id.levelImage);
                    levelImage.setImageResource(ArmyManager.getImageForLevel());


                    ImageView armyRankImage = (ImageView) findViewById(R.id.armyRankImage);
                    // The rank image and name lookups are given null here, while showActiveWarUI
                    // passes an explicit rank.
                    armyRankImage.setImageResource(ArmyManager.getImageForArmyRank(null));
                    TextView armyRankNameValue = (TextView) findViewById(R.id.armyRankNameValue);
                    armyRankNameValue.setTypeface(boldFont);
                    armyRankNameValue.setText(String.valueOf(ArmyManager.getNameForArmyRank(null).toUpperCase()));
                    TextView armyTitleValue = (TextView) findViewById(R.id.armyTitleValue);
                    armyTitleValue.setTypeface(mediumFont);
                    armyTitleValue.setText(ArmyManager.army.getName());
                    TextView levelValue = (TextView) findViewById(R.id.levelValue);
                    levelValue.setTypeface(mediumFont);
                    levelValue.setText(String.valueOf(ArmyManager.army.getLevel()));

                    TextView productionUnitsValue = (TextView) findViewById(R.id.productionUnitsValue);
                    productionUnitsValue.setTypeface(mediumFont);
                    TextView productionUnitsValueChange = (TextView) findViewById(R.id.productionUnitsValueChange);
                    productionUnitsValueChange.setTypeface(mediumFont);
                    // Each force total is computed for the current army and for beforeArmy, or the
                    // current army again when none exists, and the pair goes to
                    // GeneralUtils.updateChange for the change label.
                    long total = ArmyManager.getTotalProductionUnits(ArmyManager.army);
                    productionUnitsValue.setText(String.valueOf(total));
                    Army armyToCheckprodTot = ArmyManager.beforeArmy != null? ArmyManager.beforeArmy : ArmyManager.army;
                    long check = ArmyManager.getTotalProductionUnits(armyToCheckprodTot);

                    GeneralUtils.updateChange(ArmyManager.getTotalProductionUnits(ArmyManager.army), check, productionUnitsValueChange, false, false);

                    TextView defenceForcesValue = (TextView) findViewById(R.id.defenceForcesValue);
                    defenceForcesValue.setTypeface(mediumFont);
                    TextView defenceForcesValueChange = (TextView) findViewById(R.id.defenceForcesValueChange);
                    defenceForcesValueChange.setTypeface(mediumFont);
                    total = ArmyManager.getTotalDefenceUnits(ArmyManager.army);

                    defenceForcesValue.setText(String.valueOf(total));

                    Army armyToCheckdefTotal = ArmyManager.beforeArmy != null? ArmyManager.beforeArmy : ArmyManager.army;
                    check = ArmyManager.getTotalDefenceUnits(armyToCheckdefTotal);
                    GeneralUtils.updateChange(ArmyManager.getTotalDefenceUnits(ArmyManager.army), check, defenceForcesValueChange, false, false);

                    TextView attackForcesValue = (TextView) findViewById(R.id.attackForcesValue);
                    attackForcesValue.setTypeface(mediumFont);
                    TextView attackForcesValueChange = (TextView) findViewById(R.id.attackForcesValueChange);
                    attackForcesValueChange.setTypeface(mediumFont);
                    total = ArmyManager.getTotalAttackUnits(ArmyManager.army);
                    attackForcesValue.setText(String.valueOf(total));

                    Army armyToUse = ArmyManager.beforeArmy!= null? ArmyManager.beforeArmy : ArmyManager.army;
                    check = ArmyManager.getTotalAttackUnits(armyToUse);
                    GeneralUtils.updateChange(ArmyManager.getTotalAttackUnits(ArmyManager.army), check, attackForcesValueChange, false, false);

            // Sets the back button's listener again with the same onBackPressed action that
            // initListeners set; the new listener replaces the earlier one.
            Button backBtn = (Button)findViewById(R.id.btnBack);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        } catch (Exception ex) {
            // A failure part-way leaves the views updated so far as they are and is only logged.
            Log.e("Wars", "update UI failed", ex);
        }
    }


    /**
     * Called by updateUI when an army is loaded. It dereferences ArmyManager.army directly, so any
     * other caller must check it first.
     */
    public void updateWorth() {
        ArmyManager.updateWorth(this);           //Calculate worth
        TextView worthValue = (TextView) findViewById(R.id.worthValue);
        worthValue.setTypeface(mediumFont);
        TextView worthValueChange = (TextView) findViewById(R.id.worthValueChange);
        worthValueChange.setTypeface(mediumFont);
        worthValue.setText(String.valueOf(ArmyManager.army.getWorth()) + " xp");
        Army armyToCheck = ArmyManager.beforeArmy != null? ArmyManager.beforeArmy : ArmyManager.army;
        GeneralUtils.updateChange(ArmyManager.army.getWorth(), armyToCheck.getWorth(), worthValueChange, false, true);
        // The bar's maximum is set to 100, so the value is the worth as a percentage of the next
        // level's worth; for example, 300 out of 1200 gives 25 if getPercentage returns a whole
        // percentage.
        int worthPercent = MathUtils.getPercentage(ArmyManager.army.getWorth(), ArmyManager.getNextLevelWorth());
        final ProgressBar rankProgress = (ProgressBar) findViewById(R.id.rankProgress);
        rankProgress.setMax(100);
        rankProgress.setProgress(worthPercent);
    }

    public void refreshData() {
        // Without an army nothing is drawn, but the dirty flag is still cleared.
        if (ArmyManager.army != null) {
            updateUI();
        }

        DirtyManager.updateHq=false;
    }

    public void startRefreshTimer() {
        //Periodically refresh relevant data

        if (handler != null)
            return;     //Timer is already running

        // The first run comes after REFRESH_MILISECONDS, and the runner then reposts itself every
        // REFRESH_HQ_MILISECONDS, both 1000.
        handler = new Handler();
        handler.postDelayed(refreshRunner, REFRESH_MILISECONDS);
    }

    @Override
    public void onStop() {
        // Only delegates; pending refresh runs stay queued until stopHandlers removes them.
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void stopHandlers() {
        // handler is only created by startRefreshTimer, so this must not run before it. It removes
        // pending runs but keeps handler, so a later startRefreshTimer stops at its guard and does
        // not reschedule.
        handler.removeCallbacks(refreshRunner);
    }
}
