/*
 * Shows the player's headquarters screen: worth and level progress, army, clan and country ranks,
 * unit totals, and tiles that open the war log, messages, account, clans and rank screens.
 * onCreate sets a full-screen layout, blinks the level image, fills the views from the static
 * state held in ArmyManager, CountriesManager and MessagesManager, wires the navigation clicks,
 * and then runs a step-by-step tutorial unless TutorialManager records it as done. Each value is
 * drawn beside its change against ArmyManager.beforeArmy through GeneralUtils.updateChange. Once
 * startRefreshTimer is called, a Handler calls the static hqCallBack every REFRESH_HQ_MILISECONDS
 * until stopHandlers removes the runner.
 */
package com.brivofen.gota;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.adapters.WarLogItemsAdapter;
import com.brivofen.gota.callbacks.HQCallBack;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.DirtyManager;
import com.brivofen.gota.storage.FontsManager;
import com.brivofen.gota.storage.MessagesManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.utils.AnimationTool;
import com.brivofen.gota.utils.GeneralUtils;
import com.brivofen.gota.utils.MathUtils;

public class HQActivity extends AppCompatActivity {
    private LayoutInflater inflater;
    /**
     * Delay in milliseconds between runs of refreshRunner; 1000 gives one refresh call per second,
     * with the first one a second after startRefreshTimer.
     */
    public static final int REFRESH_HQ_MILISECONDS = 1000;
    /**
     * Text shown instead of a number when a rank is one of the sentinel values checked in updateUI
     * (-1 or 99999 for the army, 0 for the clan, -1 for the country) or when there is no country.
     */
    public static final String NOT_AVAILABLE = "-";
    private LinearLayout helpBtn;

    /**
     * Static, so it is shared by every instance of this activity and outlives any one of them;
     * refreshRunner calls it only when it is non-null.
     */
    private static HQCallBack hqCallBack;
    private FragmentActivity myContext;
    /**
     * Stays null until startRefreshTimer runs; after that, being non-null is what tells
     * startRefreshTimer that a runner chain already exists.
     */
    private Handler handler;
    public static final int REFRESH_MILISECONDS = 1000;
    private Typeface mediumFont;
    private Typeface boldFont;
    View enabledContainer;
    private WarLogItemsAdapter warLogItemsAdapter;

    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before any content is added, so this comes ahead of
        // setContentView and the full-screen flag.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Kept in a field because onResume needs the same instance to report the current screen.
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);

        setContentView(R.layout.activity_hq);
        getSupportActionBar().hide(); // hide the title bar

        // Kept so the level-requirements click in updateUI can pass it to
        // DialogManager.openLevelDialog.
        inflater = LayoutInflater.from(this);

        // fonts
        mediumFont = FontsManager.getMediumFont(this);
        // Both typefaces must be loaded before updateUI runs, because updateUI applies them to
        // every text view it fills.
        boldFont = FontsManager.getBoldFont(this);

        // animations
        showStartAnimation();

        // update UI
        updateUI();

        // handle clicks
        setClicks();

        // if first time
        handleFirstTimeTutorial();

        // handle messages
        handleMessages();
    }

    private void handleMessages() {

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onResume() {
        // Runs on every return to this screen, not only the first. It reports the HQ screen to
        // analytics and raises DirtyManager.updateHq; refreshData lowers the flag again after
        // repainting.
        super.onResume();

        // firebase
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.HEAD_QUARTERS);

        // mark for update
        DirtyManager.updateHq = true;
    }

    /**
     * nextTutorial has to be looked up before showTutorial can run, because showTutorial attaches
     * its step listener to that button. The help button lets the player replay the tutorial at any
     * time, even after it has been finished.
     */
    private void handleFirstTimeTutorial() {
        nextTutorial = (Button)findViewById(R.id.nextTutorial);

        // tutorial reviewer
        helpBtn = (LinearLayout)findViewById(R.id.helpBtn);
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step 5 relabels the button FINISH, so a replay has to put NEXT back and restart
                // the count from 0 before the overlay is shown again.
                nextTutorial.setText("NEXT");
                tutorialStep = 0;
                showTutorial();
            }
        });

        tutorialContainer = (FrameLayout)findViewById(R.id.tutorialContainer);
        // A true value under the "HQ" key means the tutorial was finished or skipped earlier, so
        // the overlay is hidden; otherwise it starts straight away.
        if (TutorialManager.getTutorialValue("HQ"))
            tutorialContainer.setVisibility(View.GONE);
        else
            showTutorial();
    }

    private Button nextTutorial;
    LinearLayout touchContainer;
    FrameLayout tutorialContainer;
    ImageView welcomeCharacter;
    /**
     * Counts NEXT clicks in the current tutorial run: 0 is the welcome text, 1 to 5 are the
     * following texts, and 6 closes the overlay.
     */
    int tutorialStep = 0;

    /**
     * Each call resets the text to the welcome line and attaches fresh listeners to NEXT and skip.
     * These replace any listeners from an earlier run, so a replay does not stack handlers.
     */
    private void showTutorial() {
        tutorialContainer.setVisibility(View.VISIBLE);

        final TextView tutorialText = (TextView)findViewById(R.id.tutorialText);
        tutorialText.setText("Welcome to your headquarters!");

        nextTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter is raised before the checks, so each click shows the text for the
                // new step. For example, the first click moves 0 to 1 and shows the ranks text,
                // and the sixth click moves 5 to 6 and ends the tutorial.
                tutorialStep ++;
                if (tutorialStep == 1) {
                    // second step
                    tutorialText.setText("Here you can see your army, clan and country ranks.\nGrow stronger to be worth more and climb up the ranks.");
                }

                if (tutorialStep == 2) {
                    // third step
                    tutorialText.setText("In your war log you can find all the history of attacks.\n Once you click on attack you will be able to use the 'ON TARGET' feature. It allows to easily attack back.");
                }

                if (tutorialStep == 3) {
                    // fourth step
                    tutorialText.setText("Check out your messages box.\n You can send and receive messages from other players");
                }

                if (tutorialStep == 4) {
                    // fifth step
                    tutorialText.setText("From the 'ACCOUNT' screen you can restore your account or use a bonus codes.");
                }


                if (tutorialStep == 5) {
                    // sixth step
                    tutorialText.setText("You can also see your level and XP bar.\n Your worth (xp) is calculated based on your units power and successful attacks.");
                    // Changing the label here tells the player that the next click, step 6, closes
                    // the tutorial.
                    nextTutorial.setText("FINISH");
                }


                // tutorialStep is left at 6 after this, so only the help button's reset to 0
                // allows another run to step through correctly.
                if (tutorialStep == 6) {
                    finishTutorial();
                }

            }
        });

        TextView skipTutorial = (TextView)findViewById(R.id.skipTutorial);
        skipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTutorial();
            }
        });

    }

    /**
     * Hides the overlay and stores the "HQ" flag as true, then writes TutorialManager to local
     * storage so the next onCreate skips the tutorial. Skipping and finishing both end up here, so
     * they persist the same result.
     */
    private void finishTutorial() {
        tutorialContainer.setVisibility(View.GONE);
        TutorialManager.setTutorialValue("HQ", true);
        TutorialManager.saveOnLocal(this);
    }

    /**
     * Each tile starts its own activity on top of this one. Only the messages tile changes shared
     * state first, and only the clans tile checks a condition before it opens its screen.
     */
    private void setClicks() {
        LinearLayout showWarLog = (LinearLayout)findViewById(R.id.showWarLog);
        showWarLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HQActivity.this , WarLogActivity.class);
                startActivity(intent);
            }
        });


        LinearLayout showMessages= (LinearLayout)findViewById(R.id.showMessages);
        showMessages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MessagesManager is set to a non-clan mode with no recipient and message mode on
                // before the chat screen starts, so this static state is in place when
                // ChatRoomActivity opens.
                MessagesManager.isClan = false;
                MessagesManager.toId = null;
                MessagesManager.toMessages = true;

                Intent intent = new Intent(HQActivity.this , ChatRoomActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout showAccount= (LinearLayout)findViewById(R.id.showAccount);
        showAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HQActivity.this , AccountActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout showClans = (LinearLayout)findViewById(R.id.showClans);
        showClans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clans require army level 3. For example, a level 2 army gets an informational
                // dialog with no callbacks, while level 3 or higher opens ClansActivity.
                if (ArmyManager.army.getLevel() < 3) {
                    DialogManager.showGeneralDialog(HQActivity.this, getLayoutInflater(), "Level 3 is Required", "Clans are available at level 3", "Make your army bigger and stronger to join or create clan.", false, false, null, null, null, false);
                }
                else
                {
                    Intent intent = new Intent(HQActivity.this, ClansActivity.class);
                    startActivity(intent);
                }
            }
        });

        LinearLayout showRanks= (LinearLayout)findViewById(R.id.showRanks);
        showRanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HQActivity.this , RanksActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout showCountries = (LinearLayout)findViewById(R.id.showCountries);
        showCountries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HQActivity.this , CountryRanksActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Starts a blink on the level image. It runs before updateUI, which sets that image's resource
     * afterwards.
     */
    private void showStartAnimation()
    {
        ImageView levelImage = (ImageView)findViewById(R.id.levelImage);
        AnimationTool.blink(levelImage, 100, 2);


    }

    /**
     * Repaints every HQ view from the static managers, and is called from onCreate and
     * refreshData. The whole body runs inside one try block, so if any step throws, the remaining
     * views keep their previous content and nothing is reported. The back and level-requirement
     * listeners are attached again on each call, replacing the ones set before.
     */
    private void updateUI()
    {
        try {
            // Worth is updated first and only when an army exists, because updateWorth reads
            // ArmyManager.army directly.
            if (ArmyManager.army != null)
                updateWorth();

            // fonts
            TextView rankText = ((TextView) findViewById(R.id.rankText));
            rankText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            rankText.setTypeface(boldFont);

            TextView clanText = ((TextView) findViewById(R.id.clanText));
            clanText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            clanText.setTypeface(boldFont);

            TextView countryRankText = ((TextView) findViewById(R.id.countryRankText));
            countryRankText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            countryRankText.setTypeface(boldFont);

            TextView warLogText = ((TextView) findViewById(R.id.warLog));
            warLogText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            warLogText.setTypeface(mediumFont);
            TextView msgText = ((TextView) findViewById(R.id.message));
            msgText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            msgText.setTypeface(mediumFont);
            TextView accountText = ((TextView) findViewById(R.id.account));
            accountText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            accountText.setTypeface(mediumFont);

            // fonts
            TextView prodText = ((TextView) findViewById(R.id.tvProductionUnits));
            prodText.setTypeface(mediumFont);
            TextView defText = ((TextView) findViewById(R.id.tvDefenseForces));
            defText.setTypeface(mediumFont);
            TextView attText = ((TextView) findViewById(R.id.tvAttackForces));
            attText.setTypeface(mediumFont);

            // msgs
            long unreadMsgs = ArmyManager.totalMessagesCount - MessagesManager.getMessagesCount().getCount();

            if (unreadMsgs > 0) // set text
            {
                msgText.setText("MESSAGES(+" + unreadMsgs + ")");
                msgText.setTextColor(Color.rgb(42, 226, 17));
            }
            else
            {
                msgText.setText("MESSAGES");
                msgText.setTextColor(Color.rgb(239, 150, 84));
            }

            // set army rank
            TextView rankValue = (TextView) findViewById(R.id.rankValue);
            rankValue.setTypeface(mediumFont);

            TextView rankValueChange = (TextView) findViewById(R.id.rankValueChange);
            rankValueChange.setTypeface(mediumFont);

            //  update rank
            String rank = String.valueOf(ArmyManager.army.getRank());
            // The rank is compared as text against the two sentinel values. Either one shows "-"
            // and hides the change indicator; any other value shows the number and its change.
            if (rank.equals("-1") || rank.equals("99999"))
            {
                rankValue.setText(NOT_AVAILABLE);
                rankValueChange.setVisibility(View.GONE);
            }
            else
            {
                rankValue.setText(rank);
                rankValueChange.setVisibility(View.VISIBLE);
                // When there is no beforeArmy, the current rank is passed as the previous one as
                // well, so both arguments are equal.
                GeneralUtils.updateChange(ArmyManager.army.getRank(), (ArmyManager.beforeArmy != null)? ArmyManager.beforeArmy.getRank() : ArmyManager.army.getRank(),rankValueChange, true, false);
            }

            // clan army rank
            TextView clanRankValue = (TextView) findViewById(R.id.clanRankValue);
            clanRankValue.setTypeface(mediumFont);

            // A clan rank of 0 is shown as "-". With no clan at all, the view keeps whatever text
            // it already had.
            if (ArmyManager.clan != null) {
                clanRankValue.setText((ArmyManager.clan.getRank() == 0) ? NOT_AVAILABLE: String.valueOf(ArmyManager.clan.getRank()));
            }


            // country rank
            TextView countryRankValue = (TextView) findViewById(R.id.countryRankValue);

            // A missing country or a rank of -1 both display "-".
            if (CountriesManager.country == null)
                countryRankValue.setText(NOT_AVAILABLE);
            else
            {
                String rankF = String.valueOf(CountriesManager.country.getRank());
                countryRankValue.setText((rankF.equals("-1"))? NOT_AVAILABLE :rankF);
            }

            // level image
            ImageView levelImage = (ImageView)findViewById(R.id.levelImage);
            int imageId = ArmyManager.getImageForLevel();
            levelImage.setImageResource(imageId);

            // default army rank image
            int levelId = ArmyManager.getImageForArmyRank(null);
            ImageView armyRankImage = (ImageView)findViewById(R.id.armyRankImage);
            armyRankImage.setImageResource(levelId);

            // army rank name
            TextView armyRankNameText = (TextView) findViewById(R.id.armyRankNameValue);
            armyRankNameText.setTypeface(boldFont);
            String armyName = ArmyManager.getNameForArmyRank(null);
            armyRankNameText.setText(String.valueOf(armyName.toUpperCase()));

            // army title name
            TextView armyTitleText = (TextView) findViewById(R.id.armyTitleValue);
            armyTitleText.setTypeface(mediumFont);

            armyTitleText.setText(ArmyManager.army.getName());

            // army level text
            TextView levelValueText = (TextView) findViewById(R.id.levelValue);
            levelValueText.setTypeface(mediumFont);
            levelValueText.setText(String.valueOf(ArmyManager.army.getLevel()));

            // army production units
            TextView productionUnits= (TextView) findViewById(R.id.productionUnitsValue);
            productionUnits.setTypeface(mediumFont);

            TextView productionUnitsChange= (TextView) findViewById(R.id.productionUnitsValueChange);
            productionUnitsChange.setTypeface(mediumFont);

            productionUnits.setText(String.valueOf(ArmyManager.getTotalProductionUnits(ArmyManager.army)));
            // The production, defence and attack rows all follow the same pattern: the total for
            // the current army, then updateChange against the beforeArmy total, falling back to
            // the current army so both totals are equal when there is no snapshot.
            GeneralUtils.updateChange(ArmyManager.getTotalProductionUnits(ArmyManager.army), ArmyManager.getTotalProductionUnits((ArmyManager.beforeArmy != null)? ArmyManager.beforeArmy :ArmyManager.army),productionUnitsChange, false, false);

            // army defence forces
            TextView defenceForces = (TextView) findViewById(R.id.defenceForcesValue);
            defenceForces.setTypeface(mediumFont);

            TextView defenceForcesChange = (TextView) findViewById(R.id.defenceForcesValueChange);
            defenceForcesChange.setTypeface(mediumFont);

            defenceForces.setText(String.valueOf(ArmyManager.getTotalDefenceUnits(ArmyManager.army)));
            GeneralUtils.updateChange(ArmyManager.getTotalDefenceUnits(ArmyManager.army), ArmyManager.getTotalDefenceUnits((ArmyManager.beforeArmy != null)? ArmyManager.beforeArmy :ArmyManager.army),defenceForcesChange, false, false);

            // army attack forces
            TextView attackForces = (TextView) findViewById(R.id.attackForcesValue);
            attackForces.setTypeface(mediumFont);

            TextView attackForcesChange = (TextView) findViewById(R.id.attackForcesValueChange);
            attackForcesChange.setTypeface(mediumFont);

            attackForces.setText(String.valueOf(ArmyManager.getTotalAttackUnits(ArmyManager.army)));
            GeneralUtils.updateChange(ArmyManager.getTotalAttackUnits(ArmyManager.army), ArmyManager.getTotalAttackUnits((ArmyManager.beforeArmy != null)? ArmyManager.beforeArmy :ArmyManager.army),attackForcesChange, false, false);

            // onBackPressed gives the same result as the system back key.
            Button backBtn = (Button) findViewById(R.id.btnBack);
            backBtn.setOnClickListener(new View.OnClickListener() {

                @Override

                public void onClick(View arg0) {
                    HQActivity.this.onBackPressed();
                }

            });

            TextView tvNextLevelRequirement = (TextView) findViewById(R.id.tvNextLevelRequirement);
            tvNextLevelRequirement.setTypeface(mediumFont);

            // show level dialog
            LinearLayout showLevelReqs= (LinearLayout)findViewById(R.id.showLevelReqs);
            // Opens the level-requirements dialog. Both callbacks are empty, so closing the dialog
            // either way has no effect on this screen.
            showLevelReqs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager.openLevelDialog(inflater,HQActivity.this,  new GeneralDialogCallBack() {
                        @Override
                        public void onOk() {
                        }
                        @Override
                        public void onCancel() {
                        }
                    }, true);
                }
            });


        }
        catch (Exception ex)
        {
        }
    }

    /**
     * ArmyManager.updateWorth runs first so that army.getWorth reads the recalculated value. The
     * method then shows it as "<worth> xp", draws its change against beforeArmy, and sets the
     * level progress bar.
     */
    public void updateWorth()
    {
        ArmyManager.updateWorth(HQActivity.this);
        TextView worthValue = (TextView) findViewById(R.id.worthValue);
        worthValue.setTypeface(mediumFont);

        TextView worthValueChange = (TextView) findViewById(R.id.worthValueChange);
        worthValueChange.setTypeface(mediumFont);


        String stringWorth = String.valueOf(ArmyManager.army.getWorth());

        worthValue.setText(stringWorth + " xp");
        GeneralUtils.updateChange(ArmyManager.army.getWorth(), (ArmyManager.beforeArmy != null)? ArmyManager.beforeArmy.getWorth() : ArmyManager.army.getWorth(),worthValueChange,  false, true);

        // level progress
        int progress = MathUtils.getPercentage(ArmyManager.army.getWorth() , ArmyManager.getNextLevelWorth());

        ProgressBar bar = (ProgressBar) findViewById(R.id.rankProgress);
        bar.setMax(100);
        bar.setProgress(progress);

    }

    /**
     * Repaints only when an army is loaded, but always clears DirtyManager.updateHq afterwards,
     * even when nothing was repainted.
     */
    public void refreshData() {

        if (ArmyManager.army != null)
            updateUI();

        // dirty
        DirtyManager.updateHq = false;
    }


    /**
     * The handler check means repeated calls never start a second runner chain. The first refresh
     * comes REFRESH_HQ_MILISECONDS after the call.
     */
    public void startRefreshTimer() {

        // refresh UI every second
        if (handler != null) // already running
            return;

        handler = new Handler();
        handler.postDelayed(refreshRunner, REFRESH_HQ_MILISECONDS);
    }

    /**
     * Only calls the superclass; the refresh timer keeps running through stop, and only
     * stopHandlers removes it.
     */
    public void onStop() {
        super.onStop();
    }

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Each run calls hqCallBack.refresh if a callback is set and then reposts itself on the same
     * handler, so one chain keeps running until stopHandlers removes it.
     */
    private Runnable refreshRunner = new Runnable() {
        public void run()
        {
            // update hq text count

            if (hqCallBack != null)
                hqCallBack.refresh();

            // repeat as long as activity is there
            handler.postDelayed(this, REFRESH_HQ_MILISECONDS);
        }
    };

    /**
     * Only calls the superclass; pausing the activity leaves the refresh timer posted.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Must come after startRefreshTimer, because handler is null before then. It removes the
     * pending runner but leaves handler non-null, so a later startRefreshTimer call returns early
     * without restarting the timer.
     */
    public void stopHandlers() {
        handler.removeCallbacks(refreshRunner);
    }
}
