/*
 * Shows the dialog for one war event between two countries. It reads both country codes from the
 * event, fetches the event leaderboard, and then shows flags, names, scores, a lead message and a
 * read-only balance bar. All state sits in static fields that show fills, so only one dialog's
 * data is held at a time. Order matters: scores must arrive before the UI is built, and the server
 * time must arrive before the end-of-war countdown starts. Donations post points to the server,
 * take the spent resources off locally only after success, and then redraw the scoreboard.
 */
package com.brivofen.gota.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.WarLogActivity;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.server.CountryItem;
import com.brivofen.gota.vo.server.Event;
import com.brivofen.gota.vo.server.EventScore;
import com.brivofen.gota.vo.server.ServerInfo;
import com.brivofen.gota.vo.server.War;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WarDialog {

    public static final int WAR_DURATION = ArmyManager.MINUTE;
    public static final int REFRESH_MILISECONDS = 1000;
    public static final String WE_ARE_LOOSING_ATTACK_YOUR_ENEMY_COLONIES_TO_WIN_THIS_WAR = "WE ARE LOOSING!";
    public static final String TIE_ATTACK_YOUR_ENEMY_COLONIES_TO_WIN_THIS_WAR = "TIE";
    public static final String WE_ARE_WINING_KEEP_UP_THE_GOOD_JOB_AND_ATTACK_YOUR_ENEMY_COLONIES = "WE ARE WINING!";

    static War activeWar = null;

    /**
     * Root of the inflated dialog_war layout. Every lookup in this class searches inside it, so
     * show must inflate it before any other method runs.
     */
    static private View view;
    static private FrameLayout noActiveWarContent;
    static private LinearLayout activeWarContent;
    static private AlertDialog dialog;
    static private AlertDialog startWarDialog;
    static private Activity activity;
    static private Button btnStartWar;
    static private Button btnShowGlobalNews;
    static private LinearLayout btnDonateCrystals;
    static private LinearLayout btnDonateGold;
    /**
     * When false, initListeners hides both donate buttons.
     */
    static private boolean enableDonation;
    /**
     * Both codes come from the event properties. showActiveWarUI shows the attacker on the left
     * side and the enemy on the right side, whichever side the player is on.
     */
    static private String attackerCountryCode;
    static private String enemyCountryCode;
    static private String initiatorId;
    static private Event event;
    /**
     * Latest leaderboard from the server. It is replaced by the response of each donation and read
     * again on every redraw.
     */
    static private List<EventScore> eventScores;
    /**
     * Server clock at the moment the countdown started. The runner adds the time spent on screen
     * to it instead of asking the server again.
     */
    static private Long serverTime;
    static private TextView tvTime;
    static private LinearLayout timeContainer;
    static private TextView tvYourCountryName;
    static private TextView tvYourCountryScore;
    static private ImageView ivYourCountry;
    static private TextView tvEnemyName;
    static private TextView tvEnemyScore;
    static private ImageView ivEnemy;
    public static final int REFRESH_HQ_MILISECONDS = 1000;
    static private FirebaseAnalytics mFirebaseAnalytics;

    private Handler handler;
    private Button nextTutorial;
    FrameLayout tutorialContainer;
    /**
     * Counts presses of the tutorial Next button. Steps 1 to 4 change the text, and step 5 closes
     * the tutorial.
     */
    int tutorialStep = 0;

    /**
     * Entry point. It stores the arguments in the static fields, builds and shows the dialog right
     * away with a loading panel, and fills the content only when the leaderboard request succeeds.
     */
    public static void show(Activity activity,
                            Event event,
                            boolean enableDonation,
                            final GeneralDialogCallBack generalDialogCallBack)
    {
        try {
            mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(activity);
            WarDialog.activity = activity;
            WarDialog.event = event;
            WarDialog.enableDonation = enableDonation;
            // The casts assume the event properties map holds these three keys as strings. A
            // missing key gives null here.
            attackerCountryCode = (String) event.getProperties().get("attackerCountryCode");
            enemyCountryCode = (String) event.getProperties().get("enemyCountryCode");
            initiatorId = (String) event.getProperties().get("initiatorId");

            LayoutInflater inflater = LayoutInflater.from(activity);
            view = inflater.inflate(R.layout.dialog_war, null);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setView(view);
            dialog = dialogBuilder.create();

            final LinearLayout infoContainer = view.findViewById(R.id.infoContainer);
            final FrameLayout loadingContainer = view.findViewById(R.id.loadingContainer);

            // The info panel stays hidden until the scores arrive, because initUI needs them to
            // draw anything.
            infoContainer.setVisibility(View.GONE);
            loadingContainer.setVisibility(View.VISIBLE);

            RemoteService.getInstance().getEventsServiceApi().getEventLeaders(ArmyManager.army.getAccessToken(), event.getId(),
                    new Callback<List<EventScore>>() {
                        @Override
                        public void success (final List< EventScore > eventScores, final Response response){
                            // Assigned before initUI because showActiveWarUI reads these scores
                            // straight away.
                            WarDialog.eventScores = eventScores;
                            WarDialog.initUI(activity, view, dialog);
                            infoContainer.setVisibility(View.VISIBLE);
                            loadingContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void failure (final RetrofitError error){
                            // On failure the loading panel stays visible and nothing is retried.
                            // The player can only close the dialog.
                            Toast.makeText(activity, "Get war score failed. Try again later...", Toast.LENGTH_LONG).show();
                            Log.i("EVENTS", "get war score failed! " + error.getMessage());
                        }
                    });

            //WHEN X CLICKED
            DialogsUtils.setCommonDialogBehaviour(dialog, view, new CloseDialogCallBack()
            {
                @Override
                public void onClosed()
                {
                    if (generalDialogCallBack != null)
                    {
                        generalDialogCallBack.onOk();
                    }
                }
            });

            dialog.show();
        }
        catch (Exception ex)
        {
            System.out.println("Error in war dialog");
            Log.e("ERROR-Skipping", "Error in war dialog"+ ex.getStackTrace());
        }
    }

    /**
     * Runs once, after the leaderboard arrives. It starts the server time request, draws the
     * active war, wires the buttons and warms the country cache.
     */
    private static void initUI(final Activity activity, final View view, final AlertDialog dialog)
    {
        noActiveWarContent = view.findViewById(R.id.noActiveWarContent);
        noActiveWarContent.setVisibility(View.VISIBLE);
        activeWarContent = view.findViewById(R.id.activeWarContent);
        activeWarContent.setVisibility(View.GONE);
        tvTime = view.findViewById(R.id.tvTime);
        timeContainer = view.findViewById(R.id.timeContainer);
        // Kept INVISIBLE rather than GONE so the row keeps its space until the first countdown
        // tick shows it.
        timeContainer.setVisibility(View.INVISIBLE);

        // Asynchronous. The countdown only starts once the server time is known, so it may begin
        // after the rest of the UI is drawn.
        getServerTime();

        // This replaces the no-war panel made visible just above, so the active war content is
        // what the player sees.
        showActiveWarUI();
        initListeners();
        getAvailableCountriesForSelection();
    }

    private static void getServerTime()
    {
        RemoteService.getInstance().getGeneralServiceApi().getServerTime(new Callback<ServerInfo>()
        {
            @Override
            public void success(ServerInfo serverInfo, Response response)
            {
                // Must be set before startEventEndCountDown, because the runner subtracts from
                // this value on every tick.
                serverTime = serverInfo.getServerTime();
                startEventEndCountDown();
            }

            @Override
            public void failure(RetrofitError error)
            {
            }
        });
    }

    private static void initListeners()
    {
        // Hands a chosen country to onStartWarOk, which asks the server to create the war.
        StartWarDialogCallBack startWarDialogCallBack = new StartWarDialogCallBack()
        {
            @Override
            public void onOk(CountryDescriptor countryDescriptor)
            {
                onStartWarOk(countryDescriptor);
            }
        };

        btnShowGlobalNews = view.findViewById(R.id.btnShowGlobalNews);
        btnShowGlobalNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, WarLogActivity.class);

                //NAVIGATE TO GLOBAL NEWS TAB
                intent.putExtra("showTabIndex", 1);
                activity.startActivity(intent);
            }
        });

        btnStartWar = view.findViewById(R.id.btnStartWar);
        btnStartWar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            }
        });


        btnDonateGold = view.findViewById(R.id.btnDonateGold);
        btnDonateGold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The balance is checked against the same fixed amount that is donated, so a
                // donation never drives the local gold below zero.
                if (ArmyManager.army.getResources() < 10000) {
                    Toast.makeText(activity, "Not enough gold", Toast.LENGTH_LONG).show();
                }
                else {
                    donateToWar(10000, ArmyManager.ResourceType.GOLD, btnDonateGold, false);
                }
            }
        });

        btnDonateCrystals = view.findViewById(R.id.btnDonateCrystals);
        btnDonateCrystals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ArmyManager.army.getBlackCoins() < 10) {
                    Toast.makeText(activity, "Not enough crystals", Toast.LENGTH_LONG).show();
                }
                else {
                    donateToWar(10, ArmyManager.ResourceType.CRYSTALS, btnDonateCrystals, false);
                }
            }
        });


        // Donations are only hidden, never disabled, so the listeners above stay attached.
        if (enableDonation == false) {
            btnDonateGold.setVisibility(View.GONE);
            btnDonateCrystals.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the donation as event points and then updates local resources and the scoreboard.
     * skipResourcesReduction lets a caller post points without charging the player; both callers
     * shown pass false.
     */
    private static void donateToWar(int amount, ArmyManager.ResourceType resourceType, LinearLayout btnDonate, boolean skipResourcesReduction) {
        // Hiding the button while the request is in flight stops the player from sending the same
        // donation twice. Both the success and failure paths show it again.
        btnDonate.setVisibility(View.INVISIBLE);

        // Gold 10000 becomes 100 points and crystals 10 become 1000 points, using the rates in
        // convertAmountToPoints.
        int amountPoints = convertAmountToPoints(amount, resourceType);

        RemoteService.getInstance().getEventsServiceApi().addEventScore(ArmyManager.army.getAccessToken(), event.getId(),
                amountPoints,
                new Callback<List<EventScore>>() {
                    @Override
                    public void success (final List< EventScore > eventScores, final Response response){
                        WarDialog.eventScores = eventScores;
                        Toast.makeText(activity, "Donation completed!", Toast.LENGTH_LONG).show();
                        btnDonate.setVisibility(View.VISIBLE);

                        // Resources are deducted only after the server accepts the points, so a
                        // failed request costs the player nothing.
                        if (skipResourcesReduction == false) {
                            if (resourceType == ArmyManager.ResourceType.GOLD) {
                                ArmyManager.army.setResources(ArmyManager.army.getResources() - amount);
                            }
                            else if (resourceType == ArmyManager.ResourceType.CRYSTALS) {
                                ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() - amount);
                            }

                            ArmyManager.saveArmyOnLocal(activity);
                        }

                        // Redraws from the scores the server returned, not from a local sum.
                        showActiveWarUI();
                    }

                    @Override
                    public void failure (final RetrofitError error){
                        Toast.makeText(activity, "Donation error. Please try again!", Toast.LENGTH_LONG).show();
                        btnDonate.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Gold is worth 1 point per 100 coins, with integer division, so 150 gold gives 1 point. Each
     * crystal is worth 100 points.
     */
    private static int convertAmountToPoints(int amount, ArmyManager.ResourceType resourceType)
    {
        switch (resourceType)
        {
            case GOLD:
                return amount/100;
            case CRYSTALS:
                return amount*100;
            default:
                // Any other resource type adds no points.
                return 0;
        }
    }


    /**
     * Asks the server to create a war between the player's country and the chosen one. A reply
     * with FAILED status is shown as an error, while any other status closes the picker and
     * redraws.
     */
    private static void onStartWarOk(CountryDescriptor countryDescriptor)
    {
        RemoteService.getInstance().getWarServiceApi().createWar(CountriesManager.country.getCountryCode(), countryDescriptor.getCode(), ArmyManager.army.getId(),
                new Callback<War>()
                {
                    @Override
                    public void success(final War war, final Response response)
                    {
                        // The server can answer successfully at the transport level and still
                        // refuse the war. That case is reported through the status and the error
                        // text.
                        if (war.getStatus().equals(War.WarStatus.FAILED))
                        {
                            Toast.makeText(activity, war.getError(), Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            startWarDialog.dismiss();
                            //REFRESH WINDOW WITH ACTIVE WAR
                            showActiveWarUI();
                        }
                    }

                    @Override
                    public void failure(final RetrofitError error)
                    {
                        Toast.makeText(activity, "Could not start the war. Please try again.", Toast.LENGTH_LONG).show();
                    }
                });
    }


    /**
     * Rebuilds the scoreboard from the current codes and eventScores. It is called again after
     * each donation and war creation, so it also rebinds the views and listeners each time.
     */
    private static void showActiveWarUI()
    {
        noActiveWarContent.setVisibility(View.GONE);
        activeWarContent.setVisibility(View.VISIBLE);

        // The flag and name come from the local country table keyed by code.
        final CountryDescriptor countryDescriptor = CountriesManager.getCountryByCode(attackerCountryCode);
        ivYourCountry = view.findViewById(R.id.ivYourCountry);
        ivYourCountry.setImageResource(countryDescriptor.getFlag());
        tvYourCountryName = view.findViewById(R.id.tvYourCountryName);
        tvYourCountryName.setText(countryDescriptor.getName() + "");
        tvYourCountryName.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvYourCountryName.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                CountryItem countryItem = new CountryItem();
                countryItem.setCountryCode(countryDescriptor.getCode());
                DialogManager.openCountryInfo(activity.getLayoutInflater(), activity, countryItem);
            }
        });

        // A country with no leaderboard entry counts as 0, as getEventScore shows.
        final long yourCountryScore = getEventScore(eventScores, attackerCountryCode);
        tvYourCountryScore = view.findViewById(R.id.tvYourCountryScore);
        tvYourCountryScore.setText(DateUtils.getCommaSeperatedNumber(yourCountryScore));

        final CountryDescriptor enemyCountryDescriptor = CountriesManager.getCountryByCode(enemyCountryCode);
        ivEnemy = view.findViewById(R.id.ivEnemy);
        ivEnemy.setImageResource(enemyCountryDescriptor.getFlag());
        tvEnemyName = view.findViewById(R.id.tvEnemyName);
        tvEnemyName.setText(enemyCountryDescriptor.getName() + "");
        tvEnemyName.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvEnemyName.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                CountryItem countryItem = new CountryItem();
                countryItem.setCountryCode(enemyCountryDescriptor.getCode());
                DialogManager.openCountryInfo(activity.getLayoutInflater(), activity, countryItem);
            }
        });
        final long enemyScore = getEventScore(eventScores, enemyCountryCode);
        tvEnemyScore = view.findViewById(R.id.tvEnemyScore);
        tvEnemyScore.setText(DateUtils.getCommaSeperatedNumber(enemyScore));

        TextView tvMessage = view.findViewById(R.id.warMessage);
        final SeekBar sbWar = view.findViewById(R.id.warSb);

        // The seek bar only displays the balance; swallow touches so it can't be dragged
        sbWar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        //DETERMINE WHO IS IN THE LEAD
        if (enemyScore == yourCountryScore)
        {
            tvMessage.setText(TIE_ATTACK_YOUR_ENEMY_COLONIES_TO_WIN_THIS_WAR);
            sbWar.setProgress(50);
        }
        else
        {
            // Each side's share of the combined score is used to position the bar.
            final long totalScore = enemyScore + yourCountryScore;
            final float enemyPoints = MathUtils.getPercentage(enemyScore, totalScore);
            final float myPoints = MathUtils.getPercentage(yourCountryScore, totalScore);

            if (enemyPoints > myPoints)
            {
                // The lead is judged from the player's side. If the player's country is the
                // attacker, an enemy lead means losing; otherwise the player is on the enemy side,
                // so the messages swap.
                tvMessage.setText(ArmyManager.army.getCountryCode().equals(attackerCountryCode) ? WE_ARE_LOOSING_ATTACK_YOUR_ENEMY_COLONIES_TO_WIN_THIS_WAR : WE_ARE_WINING_KEEP_UP_THE_GOOD_JOB_AND_ATTACK_YOUR_ENEMY_COLONIES);
                // The bar moves toward the enemy by the gap in shares. For example, shares of 75
                // and 25 give 50 + 50 = 100.
                sbWar.setProgress((int) (50 + (enemyPoints - myPoints)));
            }
            else if (enemyPoints < myPoints)
            {
                tvMessage.setText(ArmyManager.army.getCountryCode().equals(attackerCountryCode) ? WE_ARE_WINING_KEEP_UP_THE_GOOD_JOB_AND_ATTACK_YOUR_ENEMY_COLONIES : WE_ARE_LOOSING_ATTACK_YOUR_ENEMY_COLONIES_TO_WIN_THIS_WAR);
                // Mirror case: shares of 30 for the enemy and 70 for the attacker give 50 - 40 =
                // 10.
                sbWar.setProgress((int) (50 - (myPoints - enemyPoints)));
            }
        }
    }

    /**
     * Linear search by country code that returns the first match.
     */
    private static long getEventScore(List<EventScore> eventScores, String attackerCountryCode) {
        for (EventScore item : eventScores) {
            if (item.getCountryCode().equals(attackerCountryCode)) {
                return item.getScore();
            }
        }

        // No entry means the country has not scored yet.
        return 0;
    }

    /**
     * Fills the shared country cache once per process. A failed request leaves it null, so the
     * next dialog tries again.
     */
    private static void getAvailableCountriesForSelection()
    {
        if (CountriesManager.countryItems != null)
        {
            return;
        }
        RemoteService.getInstance().getCountryServiceApi().getCountriesRanks(ArmyManager.army.getAccessToken(), new Callback<List<CountryItem>>() {
            @Override
            public void success(final List<CountryItem> countriesList, final Response response) {
                // Stored globally so other screens can reuse the list without another request.
                CountriesManager.countryItems = countriesList;
            }

            @Override
            public void failure(final RetrofitError error) {
                Log.i("Wars", "get countries failed! " + error.getMessage());
            }
        });
    }

    /**
     * Shows the war tutorial unless its saved flag is already set.
     */
    private void handleFirstTimeTutorial() {
        nextTutorial = view.findViewById(R.id.nextTutorial);
        tutorialContainer = view.findViewById(R.id.tutorialContainer);

        if (TutorialManager.getTutorialValue("WAR") == true) {
            tutorialContainer.setVisibility(View.GONE);
        }
        else {
            showTutorial();
        }
    }

    /**
     * Starts at the first text. Each Next press moves one step through tutorialStep, and Skip ends
     * the tutorial at once.
     */
    private void showTutorial() {
        tutorialContainer.setVisibility(View.VISIBLE);
        final TextView tutorialText = view.findViewById(R.id.tutorialText);

        tutorialText.setText("World wars are the way to make a global impact on multiple colonies.");

        nextTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tutorialStep++;

                if (tutorialStep == 1) {
                    tutorialText.setText("Once you will start a war with another country, all the country colonies will have 24 hours to attack the rival country colonies.\n On each successful attack each country will earn 1 point.");
                }

                if (tutorialStep == 2) {
                    tutorialText.setText("All your colonies will be informed on the war in progress but only higher level colonies can initiate a war.");
                }

                if (tutorialStep == 3) {
                    tutorialText.setText("When the time is over, the winner country will get a tax reduction while the loosing country tax will increase.");
                }

                if (tutorialStep == 4) {
                    tutorialText.setText("Use the messages from the 'Head Quarters' screen to chat with your country colonies and encourage them to help in the war.\n Show your leadership skills!");
                    nextTutorial.setText("FINISH");
                }

                // The press after FINISH appears ends the tutorial.
                if (tutorialStep == 5) {
                    finishTutorial();
                }
            }
        });

        final TextView skipTutorial = view.findViewById(R.id.skipTutorial);
        skipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishTutorial();
            }
        });
    }

    /**
     * Saves the flag locally so handleFirstTimeTutorial hides the tutorial next time.
     */
    private void finishTutorial() {
        tutorialContainer.setVisibility(View.GONE);
        TutorialManager.setTutorialValue("WAR", true);
        TutorialManager.saveOnLocal(activity);
    }

    /**
     * Replaced on every countdown start. It is created on the thread that runs the server time
     * callback, and the ticks are posted there.
     */
    private static Handler eventEndCountDownHandler;


    /**
     * Time added on top of serverTime since the countdown began, in the units of
     * ArmyManager.SECOND.
     */
    private static int timePassedInScreen = 0;
    /**
     * One tick updates the remaining time text. It does nothing, and does not post again, once the
     * dialog or activity is gone.
     */
    private static Runnable startEventCountDownRunner = new Runnable()
    {
        public void run()
        {
            if (activity != null && dialog != null && dialog.isShowing())
            {
                timeContainer.setVisibility(View.VISIBLE);

                // Remaining time is the end of the event minus the estimated current server time.
                // For example, start 1000, duration 5000, server time 3000 and 1000 spent on
                // screen leave 2000.
                Long timeTillEventEnd = (event.getStartTime() + event.getDuration()) - (serverTime + timePassedInScreen);

                // Past the end, the text is fixed and the loop keeps running until the dialog
                // closes.
                if (timeTillEventEnd < 0)
                {
                    tvTime.setText("War ended...");
                }
                else
                {
                    String nextBuildTimeString = DateUtils.getBuildTimeString(timeTillEventEnd);
                    tvTime.setText(nextBuildTimeString);
                }
                // Advanced by one tick after each redraw, so the first tick shows the time as of
                // the server response.
                timePassedInScreen += ArmyManager.SECOND;
                // The runner posts itself again every second while the dialog is showing, so the
                // ticks stop once the dialog is closed.
                eventEndCountDownHandler.postDelayed(startEventCountDownRunner, ArmyManager.SECOND);
            }
        }
    };

    /**
     * Restarts the countdown from zero elapsed time for the current serverTime.
     */
    private static void startEventEndCountDown()
    {
        timePassedInScreen = 0;

        // Removes pending ticks from an earlier dialog so two loops never update the same text.
        if (eventEndCountDownHandler != null)
        {
            eventEndCountDownHandler.removeCallbacks(startEventCountDownRunner);
        }

        eventEndCountDownHandler = new Handler();
        eventEndCountDownHandler.postDelayed(startEventCountDownRunner, ArmyManager.SECOND);
    }
}
