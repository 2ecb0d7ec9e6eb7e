/*
 * Runs first when the app starts: it loads the stored game state into the static managers, then
 * picks a path based on the army held in ArmyManager.army. With no stored army, it shows a form
 * for the army name and country, and the Create button builds the army locally. An army whose
 * lastUpdate is 0 is created on the server. Any other army is updated on the server, and then the
 * clan and the message count are fetched in a chain. Every server path ends in redirectToHQ, which
 * opens the next screen and finishes this one. The serverCallPending flag, set by hideCreateUI,
 * stops onResume from starting a second sync while one is in flight.
 */
package com.brivofen.gota;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.smartlook.sdk.smartlook.Smartlook;
import com.smartlook.sdk.smartlook.analytics.identify.UserProperties;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.action.engine.MapManager;
import com.brivofen.gota.adapters.CountryItemWithNameAdapter;
import com.brivofen.gota.ads.AdmobManager;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ActionsLogManager;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountersManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.FontsManager;
import com.brivofen.gota.storage.LiveUpdateManager;
import com.brivofen.gota.storage.LocalStorageManager;
import com.brivofen.gota.storage.MediaManager;
import com.brivofen.gota.storage.MessagesManager;
import com.brivofen.gota.storage.MilitaryTechManager;
import com.brivofen.gota.storage.NotificationsManager;
import com.brivofen.gota.storage.OnTargetManager;
import com.brivofen.gota.storage.SharedPreferencesManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.storage.WarLogManager;
import com.brivofen.gota.utils.AnimationTool;
import com.brivofen.gota.vo.client.ActionLog;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.Clan;
import com.brivofen.gota.vo.server.MessageCount;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WelcomeActivity extends Activity {


    /**
     * Passed as the second argument to both the createArmy and updateArmy calls below.
     */
    public static final String COLONY_COMMANDER_TOKEN = "COLONY_COMMANDER_TOKEN";
    /**
     * Used as the screen tag of every ActionLog written from this activity.
     */
    public static String SCREEN_NAME = "Welcome";
    /**
     * Hidden in onCreate and made visible by hideCreateUI, which finds the same view again by its
     * id.
     */
    public ProgressBar loadingProgress;
    private EditText armyName;
    private TextView armyNameInstruction;
    private Button createBtn;
    private FrameLayout loadingContainer;
    /**
     * Becomes true only in hideCreateUI and nothing in this class sets it back to false, so after
     * the first sync starts, later resumes do not sync again.
     */
    private boolean serverCallPending = false;
    private LinearLayout helpBtn;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Assigned only in initCountriesForWelcomeScreen, which runs only in the first-time branch of
     * createOrUpdateArmy; createArmyLocal reads its selection.
     */
    private Spinner countriesSpinner;
    private TextView tvVersion;
    private Typeface lightFont, boldFont, mediumFont;
    private ImageView ivTitle, ivSideImage;
    //tutorial
    FrameLayout tutorialContainer;
    private Button nextTutorial;
    private FrameLayout containerOverlayOpacity;
    /**
     * Counts taps on the Next button: 0 shows the greeting, 1 to 3 show the following steps, and 4
     * closes the overlay.
     */
    int tutorialStep = 0;


    @Override
    //launched from startup
    //the application start by this screen (the main causes is to init the application resources
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before setContentView, because Android rejects a
        // window feature request once content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //first setup for analytics
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(WelcomeActivity.this);
        // The Firebase instance is kept in a field because onResume needs it for every screen
        // report.
        setContentView(R.layout.activity_welcome);
        lightFont = FontsManager.getLightFont(WelcomeActivity.this);
        mediumFont = FontsManager.getMediumFont(WelcomeActivity.this);
        boldFont = FontsManager.getBoldFont(WelcomeActivity.this);

        // The spinner stays hidden until a server sync begins.
        loadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);
        loadingProgress.setVisibility(View.GONE);
        //init resources - main building staff
        CountersManager.init(this);
        // This fills ArmyManager.army from local storage. createOrUpdateArmy reads it in onResume,
        // and Android always runs onResume after onCreate, so the loaded army is in place before
        // that check.
        ArmyManager.loadArmyFromLocal(this);
        ArmyManager.initAttacksDescriptors();

        ArmyManager.initExploreLocationsDescriptors();

        ArmyManager.initMissions();
        ArmyManager.initArmyProperties();
        // Called here with false; createArmyLocal calls it again with true once a new army exists.
        WarLogManager.init(this, false);
        OnTargetManager.init(this, false);
        MessagesManager.init(this, false);

        //init world map
        MapManager.init(this);
        TutorialManager.init(this);
        LocalStorageManager.init(this);
        LiveUpdateManager.init(this, false);
        MilitaryTechManager.init(this);
        // Start our background music
        MediaManager.getInstance(this).play(this, MediaManager.FX_VERY_CALM_BACKGROUND, false);

        LinearLayout llRestoreAccount = (LinearLayout) findViewById(R.id.restoreYourAccount);
        // AccountActivity is started without finishing this activity, so coming back triggers
        // onResume, which runs createOrUpdateArmy again unless a sync is already pending.
        llRestoreAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WelcomeActivity.this, AccountActivity.class);
                startActivity(intent);
            }
        });

        // Tutorial - mark the intro as seen
        TutorialManager.setTutorialValue("INTRO", true);
        // The INTRO flag is set and saved on every launch, not only the first.
        TutorialManager.saveOnLocal(this);

        //init ad
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        AdmobManager.init(this);
        // initUI runs after the fonts are loaded above because it applies them.
        // handleFirstTimeTutorial then hides the tutorial overlay.
        initUI();
        handleFirstTimeTutorial();
    }

    private void initUI() {
        TextView tvCountry = (TextView) findViewById(R.id.countryInstruction);
        tvCountry.setTypeface(mediumFont);

        armyNameInstruction = (TextView) findViewById(R.id.armyNameInstruction);
        armyNameInstruction.setTypeface(mediumFont);

        createBtn = (Button) findViewById(R.id.createBtn);
        createBtn.setTypeface(mediumFont);

        armyName = (EditText) findViewById(R.id.armyName);
        armyName.setTypeface(mediumFont);

        TextView tvRestoreAccount = (TextView) findViewById(R.id.tvRestoreYourAccount);
        tvRestoreAccount.setTypeface(mediumFont);

        ivTitle = (ImageView) findViewById(R.id.ivTitle);
        tvVersion = (TextView) findViewById(R.id.tvVersion);
        tvVersion.setTypeface(boldFont);
        // ************************** Set Release Version
        tvVersion.setText("v324");
    }

    private void initCountriesForWelcomeScreen() {
        // Arrays.asList is copied into a new ArrayList so the adapter gets its own list rather
        // than a view backed by the COUNTRIES array.
        final ArrayList<CountryDescriptor> countries = new ArrayList<>(Arrays.asList(CountriesManager.COUNTRIES));
        countriesSpinner = (Spinner) findViewById(R.id.countriesSpinner);
        CountryItemWithNameAdapter adapter = new CountryItemWithNameAdapter(this,
                R.layout.country_item_name_content, countries);

        countriesSpinner.setAdapter(adapter);
        // If the SIM gives a country, the spinner selects it; if not, a toast explains and the
        // spinner keeps its default first item.
        CountryDescriptor country = CountriesManager.getCountryFromSIM(this);

        if (country != null) {
            countriesSpinner.setSelection(adapter.getPosition(country));

        } else {
            Toast.makeText(WelcomeActivity.this, getString(R.string.cant_determine_country), Toast.LENGTH_LONG).show();
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.WELCOME_START);
        // This runs on every resume, but the server sync is skipped while an earlier call is
        // still pending.
        if (!serverCallPending) {
            // createOrUpdateArmy is called from onResume instead of onCreate, so the sync decision
            // is made again each time the screen comes back while nothing is pending.
            createOrUpdateArmy();
        }
    }

    /**
     * Chooses a branch from the loaded army. If the army is null, the creation form is shown. If
     * lastUpdate is 0, the army is created on the server. Any other value, for example 5, sends an
     * update. Both server branches call hideCreateUI first, which sets serverCallPending.
     */
    private void createOrUpdateArmy() {
        if (ArmyManager.army != null && ArmyManager.army.getLastUpdate() == 0) {
            hideCreateUI();
            createArmyOnServer();
            // The server call returns at once and its callback runs later, so this log entry is
            // written before the create result is known.
            ActionsLogManager.addActionLog(new ActionLog(new Date().getTime(), SCREEN_NAME, "login_no_update_server"), WelcomeActivity.this);

        } else if (ArmyManager.army != null && ArmyManager.army.getLastUpdate() != 0) {
            hideCreateUI();
            updateArmyOnServer();
            ActionsLogManager.addActionLog(new ActionLog(new Date().getTime(), SCREEN_NAME, "login_update_server"), WelcomeActivity.this);
            // The army is there and this start is logged, so the stored session goes up now.
            ActionsLogManager.init(WelcomeActivity.this);

        } else {
            // This branch does not call hideCreateUI, so serverCallPending stays false. Each
            // resume before an army exists comes back here, rebuilds the spinner and writes
            // another first-time log.
            SharedPreferencesManager.setFirstTime(this, true);
            initCountriesForWelcomeScreen();
            ActionsLogManager.addActionLog(new ActionLog(new Date().getTime(), SCREEN_NAME, "login_first_time_server"), WelcomeActivity.this);
        }
    }


    private void hideCreateUI() {
        // The flag is set before any view work so that a later onResume sees the pending call.
        serverCallPending = true;
        armyName.setVisibility(View.GONE);
        createBtn.setVisibility(View.GONE);
        // This local variable shadows the loadingProgress field but looks up the same view by its
        // id.
        ProgressBar loadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);
        loadingProgress.setVisibility(View.VISIBLE);
        LinearLayout llRestoreAccount = (LinearLayout) findViewById(R.id.restoreYourAccount);
        llRestoreAccount.setVisibility(View.GONE);
        findViewById(R.id.firstWelcomeOverlay);
        armyNameInstruction.setVisibility(View.GONE);
        LinearLayout armyDetailsContainer = (LinearLayout) findViewById(R.id.armyDetailsContainer);
        armyDetailsContainer.setVisibility(View.GONE);
        FrameLayout createContainer = (FrameLayout) findViewById(R.id.createContainer);
        createContainer.setVisibility(View.GONE);
        // loadingContainer, ivSideImage and containerOverlayOpacity are assigned only here, so
        // they are null until hideCreateUI has run.
        loadingContainer = (FrameLayout) findViewById(R.id.loadingContainer);
        loadingContainer.setVisibility(View.VISIBLE);
        ivSideImage = (ImageView) findViewById(R.id.ivSideImage);
        ivSideImage.setVisibility(View.GONE);
        containerOverlayOpacity = (FrameLayout) findViewById(R.id.containerOverlayOpacity);
        containerOverlayOpacity.setVisibility(View.GONE);
        ivTitle.setVisibility(View.GONE);
    }

    private void updateArmyOnServer() {
        // The update sends the stored access token, the shared constant, the army id and the whole
        // local army.
        RemoteService.getInstance().getArmyServiceApi().updateArmy(ArmyManager.army.getAccessToken(), COLONY_COMMANDER_TOKEN,
                ArmyManager.army.getId(), ArmyManager.army, new retrofit.Callback<Army>() {
                    @Override
                    public void success(Army army, Response response) {
                        // The current local army is copied before it is replaced, so its actions
                        // and worth can be put back onto the army the server returns.
                        ArmyManager.beforeArmy = ArmyManager.army.selectiveClone();
                        //Take the army returned by the server.
                        ArmyManager.army = army;
                        //Keep the local actions and worth over the server copy.
                        ArmyManager.army.setActions(ArmyManager.beforeArmy.getActions());
                        ArmyManager.army.setWorth(ArmyManager.beforeArmy.getWorth());
                        // The merged army is saved before the chain goes on to the clan and the
                        // messages. Only the end of that chain calls redirectToHQ.
                        ArmyManager.saveArmyOnLocal(WelcomeActivity.this);
                        CountriesManager.getCountryFromServer();
                        NotificationsManager.init(WelcomeActivity.this);
                        getClanFromServer();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure the local army is kept as loaded, the clan and message steps
                        // are skipped, and the app still moves on to HQ.
                        Toast.makeText(WelcomeActivity.this, "Network error! some functions may not work when offline." , Toast.LENGTH_LONG).show();
                        Log.i(getString(R.string.welcome), "Update Failed!" + error.getMessage());
                        redirectToHQ();
                    }
                });
    }

    //Check if the clanId still exists for the current army

    private void getClanFromServer() {
        // When the army has no access token, the string FIRST_LOGIN is sent in its place.
        String accessToken = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();

        //If clan id exists in army, get the clan
        if (ArmyManager.army.getClanId() != null) {
            RemoteService.getInstance().getClansServiceApi()
                    .getClan(accessToken, ArmyManager.army.getClanId(), new Callback<Clan>() {

                        @Override
                        public void success(Clan clan, Response response) {
                            // The clan is stored first because checkIfUserLeftClan reads
                            // ArmyManager.clan.
                            ArmyManager.clan = clan;

                            //Check if user was kicked off a clan while playing/offline.
                            if (checkIfUserLeftClan()) {
                                //REMOVE the clanId
                                Toast.makeText(WelcomeActivity.this, getString(R.string.clan_kicked_off), Toast.LENGTH_LONG).show();
                                // Clearing the clan id and saving means later launches skip the
                                // clan lookup entirely.
                                ArmyManager.army.setClanId(null);
                                ArmyManager.clan = null;
                                ArmyManager.saveArmyOnLocal(WelcomeActivity.this);
                            }

                            // The message count is requested whether or not the army was removed
                            // from the clan.
                            getMessagesCountFromServer();
                        }

                        // Returns true unless some member's id equals the army's id. A null or
                        // empty member list also counts as left. For example, members [a, b] with
                        // army id b gives false; an empty list gives true, and the clan is
                        // cleared.
                        private Boolean checkIfUserLeftClan() {
                            Boolean isUserLeft = true;

                            if (ArmyManager.clan.getMembers() != null && ArmyManager.clan.getMembers().size() != 0) {
                                //Clan members are NOT EMPTY! check if my army exists in clan!
                                for (ArmyItem armyItem : ArmyManager.clan.getMembers()) {
                                    //Phew, i was found! :-)
                                    if (armyItem.getId().equals(ArmyManager.army.getId())) {
                                        isUserLeft = false;
                                        break;
                                    }
                                }
                            }
                            return isUserLeft;
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // On failure the stored clan id and ArmyManager.clan are left as they
                            // were, and the chain continues.
                            Toast.makeText(WelcomeActivity.this, getString(R.string.error_clan_details), Toast.LENGTH_LONG).show();
                            getMessagesCountFromServer();
                        }
                    });
        } else {
            // An army without a clan id goes straight to the message count.
            getMessagesCountFromServer();
        }
    }

    private void getMessagesCountFromServer() {
        String accessToken = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();
        // count messages of the last 24 hours
        Date now = new Date();
        // The window is passed as now followed by now minus 86,400,000 ms, which is 24 × 60 × 60 ×
        // 1000, one day back.
        RemoteService.getInstance().getMessagesServiceApi().getNewMessagesCount(accessToken, ArmyManager.army.getId(),
                ArmyManager.army.getClanId(), now.getTime(), now.getTime() - 86400000L, new Callback<MessageCount>() {
                    @Override
                    public void success(MessageCount messageCount, Response response) {
                        // The count is kept in the static ArmyManager.totalMessagesCount before
                        // leaving this screen.
                        ArmyManager.totalMessagesCount = messageCount.getCount();
                        redirectToHQ();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure totalMessagesCount is not changed, and the redirect still
                        // happens.
                        redirectToHQ();
                        Toast.makeText(WelcomeActivity.this, getString(R.string.failed_message_count), Toast.LENGTH_LONG).show();
                    }
                });
    }

    public void createArmyOnServer() {
        // The create call sends only the army and the constant, with no access token.
        RemoteService.getInstance().getArmyServiceApi().createArmy(ArmyManager.army, COLONY_COMMANDER_TOKEN,
                new Callback<Army>() {
                    @Override
                    public void success(Army army, Response response) {
                        // Unlike the update path, the server's army replaces the local one
                        // entirely; no local actions or worth are copied back.
                        ArmyManager.army = army;
                        // after the army is updated on server we will sync it with the local.
                        ArmyManager.saveArmyOnLocal(WelcomeActivity.this);

                        // init notifications for the new army
                        NotificationsManager.init(WelcomeActivity.this);
                        redirectToHQ();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failed create is only logged, and the app still goes to HQ with the
                        // locally saved army.
                        Log.e("WELCOME", "create army on server failed!" + error.getMessage());
                        redirectToHQ();
                    }
                });
    }


    /**
     * Takes a View, the shape of a click handler. It validates the name, builds and saves the army
     * locally, then starts the server sync.
     */
    public void createArmyLocal(View v) {
        EditText armyName = (EditText) findViewById(R.id.armyName);
        Button createBtn = (Button) findViewById(R.id.createBtn);
        // Make Sure have the proper  fields inserted
        if (armyName.getText().toString().matches("")) {
            AnimationTool.blink(armyName, 300, 2);
        } else {
            UserProperties properties = new UserProperties();
            // The army name is passed to Smartlook as the user's name property.
            properties.putName(armyName.getText().toString(), false);
            Smartlook.setUserProperties(properties);
            //Create Army Locally
            createBtn.setVisibility(View.GONE);
            LinearLayout llRestoreAccount = (LinearLayout) findViewById(R.id.restoreYourAccount);
            llRestoreAccount.setVisibility(View.GONE);
            // initArmy must run before the lines below, since they all read or write
            // ArmyManager.army.
            ArmyManager.initArmy(armyName.getText().toString());
            //init the resource counters to now
            CountersManager.saveResourcesCounterOnLocal(this, System.currentTimeMillis());
            //set war log army
            WarLogManager.init(this, true);
            //set the selected country for army
            CountryDescriptor selectedCountry = (CountryDescriptor) countriesSpinner.getSelectedItem();
            // countriesSpinner is set only in the first-time branch, and that is the branch that
            // leaves this form on screen.
            ArmyManager.army.setCountryCode(selectedCountry.getCode());
            // The army is saved locally before the server call, so a local copy exists even if the
            // call fails.
            ArmyManager.saveArmyOnLocal(WelcomeActivity.this);

            //create the army on the server
            createOrUpdateArmy();

            // Marks the WELCOME tutorial as done, even if the overlay was never shown.
            finishTutorial();
        }
    }

    /**
     * An army with no LatLng is first sent to LocateArmyMapActivity; otherwise HomeBaseActivity
     * opens. finish() removes this screen so Back does not return to it.
     */
    private void redirectToHQ() {
        Intent intent;

        //Could not find any valid latlng in Army object, redirect to locate army first.
        if (ArmyManager.army != null && ArmyManager.army.getLatLng() == null) {
            intent = new Intent(this, LocateArmyMapActivity.class);
        } else {
            intent = new Intent(WelcomeActivity.this, HomeBaseActivity.class);
        }
        startActivity(intent);
        finish();
    }

    //the tutorial overlay starts hidden
    private void handleFirstTimeTutorial() {
        // Only the views are looked up here; the Next and Skip listeners are attached in
        // showTutorial.
        nextTutorial = (Button) findViewById(R.id.nextTutorial);
        tutorialContainer = (FrameLayout) findViewById(R.id.tutorialContainer);
        tutorialContainer.setVisibility(View.GONE);
    }

    private void showTutorial() {

        tutorialContainer.setVisibility(View.VISIBLE);
        final TextView tutorialText = (TextView) findViewById(R.id.tutorialText);
        tutorialText.setText("Welcome commander!\n My name is Sergeant Williams and I will help you to get started.");
        nextTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter goes up before the checks, so the first tap shows step 1. Tap 3 also
                // relabels the button FINISH, tap 4 closes the overlay, and any later tap matches
                // no branch.
                tutorialStep++;
                if (tutorialStep == 1) {
                    tutorialText.setText("The first step will be to give your army a name. Your name will be visible to other armies. Go ahead and type the army name");
                }
                if (tutorialStep == 2) {
                    tutorialText.setText("The second step will be to select your country. Your country is a major factor in the game so choose it wisely.");
                }
                if (tutorialStep == 3) {
                    tutorialText.setText("Click on 'START' to position your army in the world map");
                    nextTutorial.setText("FINISH");
                }
                if (tutorialStep == 4) {
                    finishTutorial();
                }
            }
        });
        TextView skip = (TextView) findViewById(R.id.skipTutorial);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip closes the overlay at any step, and tutorialStep keeps its value.
                finishTutorial();
            }
        });

    }

    /**
     * Hides the overlay, then stores the WELCOME flag through TutorialManager and saves it
     * locally.
     */
    private void finishTutorial() {
        tutorialContainer.setVisibility(View.GONE);
        TutorialManager.setTutorialValue("WELCOME", true);
        TutorialManager.saveOnLocal(this);
    }


}
