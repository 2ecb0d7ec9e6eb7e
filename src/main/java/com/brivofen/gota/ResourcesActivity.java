/*
 * Shows the army's natural resources as a list of rows and drives their timed mining jobs, the top
 * status bars and a first-visit tutorial. onCreate fills one row per resource, wires buttons,
 * fetches a week of price trends once per process and starts a one-second refresh loop. Each tick
 * reads CountersManager.buildCounters by resource name, redraws progress and credits any job that
 * is complete, forced or running under the first-time flag. Tapping a row opens either a paid
 * finish-now prompt for a running job or the resource-management dialog. Both finishing paths go
 * through finishBuilding, which credits the amount and deletes the counter.
 */
package com.brivofen.gota;

import android.content.Intent;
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

import com.brivofen.armytycoon.R;
import com.brivofen.gota.dialogs.DialogCallBack;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.dialogs.Shop2Dialog;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountersManager;
import com.brivofen.gota.storage.InAppManager;
import com.brivofen.gota.storage.NaturalResourcesManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.client.BuildCounter;
import com.brivofen.gota.vo.server.NaturalResource;
import com.brivofen.gota.vo.server.NaturalResourceTrend;

import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The row views keep their NaturalResource in the view tag and a sequential view id. refreshData
 * uses that id to find each row again, so rows must be added only through populateItems.
 */
public class ResourcesActivity extends AppCompatActivity {

    public static final String RESOURCES = "RESOURCES";
    private static final String SCREEN_NAME = "Resources";
    /**
     * Created in onCreate before populateItems, which needs it to inflate each row.
     */
    private LayoutInflater inflater;
    /**
     * Row widget fields are reused as scratch by populateItems and refreshData, so after a pass
     * they point at the last row handled.
     */
    private LinearLayout itemsContainer;
    private View ivItem1Container;
    private TextView costValue;
    private ProgressBar progressBar;
    private TextView progressValue;
    private TextView building;
    private LinearLayout helpBtn;

    private LinearLayout progressContainer;

    /**
     * Created lazily on the first row tap and then shared by all rows; its refresh redraws every
     * row through refreshData.
     */
    private DialogCallBack dialogCallBack;
    /**
     * Stays null until startRefreshTimer runs; onDestroy checks for null before removing the
     * refresh callbacks.
     */
    private Handler handler;
    /**
     * Interval in milliseconds, as Handler.postDelayed expects.
     */
    private long REFRESH_MILISECONDS = 1000;
    /**
     * Reposts itself after each refresh, so once started it runs every second until onDestroy
     * removes it from the handler.
     */
    private Runnable refreshRunner = new Runnable() {
        @Override
        public void run() {
            refreshData();
            handler.postDelayed(this, REFRESH_MILISECONDS);
        }
    };
    private Animation step1Animation;
    private Button nextTutorial;
    FrameLayout tutorialContainer;
    /**
     * Index of the tutorial page on screen. It goes from 0 to 7, and reaching 7 closes the
     * tutorial.
     */
    int tutorialStep=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Steps run in order: tutorial views are bound first, rows are built before the timer can
        // read them by id, and the timer starts last.
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_resources);
        getSupportActionBar().hide();

        inflater = LayoutInflater.from(this);


        handleFirstTimeTutorial();
        populateItems();

        initUI();
        initListeners();
        refreshTutorial();
        getTrendsFromServer();
        startRefreshTimer();
    }

    private void initUI() {
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setTypeface(Typeface.createFromAsset(getAssets(),"GothamBlack.otf"));
    }

    /**
     * All four listeners are set once; the two shop buttons record a category in
     * ArmyManager.lastInAppCategory before opening the shop dialog.
     */
    private void initListeners() {

        ImageView ivGold = (ImageView) findViewById(R.id.inAppGoldBtn);
        ivGold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArmyManager.lastInAppCategory = "GOLD";
                Shop2Dialog.getInstance().show(ResourcesActivity.this, 1, null);
            }
        });

        ImageView ivNaRes = (ImageView) findViewById(R.id.inAppDarkResourceBtn);
        ivNaRes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArmyManager.lastInAppCategory = "DARK";
                Shop2Dialog.getInstance().show(ResourcesActivity.this, 0, null);
            }
        });

        FrameLayout flTradeMarket = (FrameLayout) findViewById(R.id.showTrend);
        flTradeMarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nationActivityIntent = new Intent(ResourcesActivity.this, TradeMarketActivity.class);
                ResourcesActivity.this.startActivity(nationActivityIntent);
            }
        });
        // Raises the trend button above its siblings so overlapping views cannot cover or
        // intercept it.
        flTradeMarket.bringToFront();
        flTradeMarket.invalidate();

        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Trends are cached in a static field, so the request runs only while that field is still
     * null.
     */
    private void getTrendsFromServer() {

        if (NaturalResourcesManager.naturalResourceTrends!=null){
            return;
        }

        Date now = new Date();
        // 7 × 24 × 60 × 60 × 1000 is 604,800,000 ms, small enough for int arithmetic before the
        // widening to long. The window is therefore exactly seven days ending now.
        Date weekAgo = new Date(now.getTime() - 7 * 24 * 60 * 60 * 1000);
        RemoteService.getInstance().getNaturalResourcesServiceApi().getTrends("",weekAgo.getTime(),now.getTime(), new Callback<List<NaturalResourceTrend>>() {
            @Override
            public void success(List<NaturalResourceTrend> naturalResourceTrends, Response response) {
                // Stored only on success. After a failure the field stays null, so the next
                // creation of this activity requests the trends again.
                NaturalResourcesManager.naturalResourceTrends = naturalResourceTrends;
            }

            @Override
            public void failure(RetrofitError error) {
                System.out.println(error);
            }
        });

    }

    /**
     * Number of rows built, which is also one past the highest view id given to a row; refreshData
     * loops over 0 to unitsCounter − 1.
     */
    private int unitsCounter=0;

    private void populateItems() {
        // Reset so the ids start at 0 for each build of the list.
        unitsCounter=0;
        for (NaturalResource naturalResource : ArmyManager.army.getNaturalResources()) {
            // Inflated with no parent, so layout parameters come from addView on the container.
            View unitView = inflater.inflate(R.layout.natural_resource_item_content, null);

            //Set progress bar & labels
            itemsContainer = (LinearLayout) findViewById(R.id.attackUnitsItemsContainer);
            progressBar = (ProgressBar) unitView.findViewById(R.id.buildProgress);
            progressValue = (TextView) unitView.findViewById(R.id.progressValue);
            building = (TextView) unitView.findViewById(R.id.building);
            progressContainer = (LinearLayout) unitView
                    .findViewById(R.id.progressContainer);

            // The row id equals its index in the resource list. For example, the third resource
            // gets id 2, which refreshData looks up later.
            unitView.setId(unitsCounter);
            unitsCounter++;

            ImageView iv = (ImageView) unitView.findViewById(R.id.imageView);
            int imageId = ImageUtils.getImageByName(naturalResource.getName());
            iv.setImageResource(imageId);


            String name = String.valueOf(naturalResource.getName());

            TextView tvAttackName = (TextView) unitView
                    .findViewById(R.id.defenseName);
            tvAttackName.setText(name);


            costValue = (TextView) unitView.findViewById(R.id.costValue);
            costValue.setText(String.valueOf(naturalResource.getWorkers()));


            TextView ownedValue = (TextView) unitView
                    .findViewById(R.id.ownedValue);
            ownedValue.setText(String.valueOf(naturalResource.getAmount()));

            // Initial look only: a resource with workers gets a full bar labelled as mining. The
            // first refresh tick then redraws the row from the build counters and hides the bar
            // when no counter exists.
            if (naturalResource.getWorkers() > 0) {
                progressContainer.setVisibility(View.VISIBLE);
                progressBar.setProgress(100);
                building.setText("Mining...");
            } else {
                progressContainer.setVisibility(View.INVISIBLE);
            }
            setClickListener(unitView);
            // The tag holds the NaturalResource object taken from the army list, so later
            // setAmount calls on the tag change that object.
            unitView.setTag(naturalResource);
            itemsContainer.addView(unitView);
        }
    }


    /**
     * Called by the timer every second and by the dialog callback. It rewrites worker and amount
     * labels and then handles any running counter for the row's resource.
     */
    public void refreshData(){
        for (int i=0;i<unitsCounter;i++){
            View unitView = itemsContainer.findViewById(i);
            progressBar = (ProgressBar) unitView.findViewById(R.id.buildProgress);
            progressValue = (TextView) unitView.findViewById(R.id.progressValue);
            building = (TextView) unitView.findViewById(R.id.building);
            progressContainer = (LinearLayout) unitView
                    .findViewById(R.id.progressContainer);
            final NaturalResource naturalResource = (NaturalResource) unitView.getTag();
            costValue = (TextView) unitView.findViewById(R.id.costValue);
            costValue.setText(String.valueOf(naturalResource.getWorkers()));

            TextView ownedValue = (TextView) unitView
                    .findViewById(R.id.ownedValue);
            ownedValue.setText(String.valueOf(naturalResource.getAmount()));

            //Manage progress container
            if (CountersManager.buildCounters!=null && CountersManager.buildCounters.containsKey(naturalResource.getName())){
                final BuildCounter buildCounter = CountersManager.buildCounters.get(naturalResource.getName());
                // A job lasts 10 × SECOND per unit ordered. Mining 3 units that started at time S
                // finishes at S + 30 × SECOND.
                long finishTime = buildCounter.getStartTime() + ArmyManager.SECOND* 10 * buildCounter.getBuildAmount();
                // Compares the elapsed time with the full duration. For 3 units after 15 × SECOND,
                // that is 15 × SECOND against 30 × SECOND.
                int percentage = MathUtils.getPercentage(System.currentTimeMillis() - buildCounter.getStartTime(), finishTime-buildCounter.getStartTime());

                progressContainer.setVisibility(View.VISIBLE);
                // The remaining time reduces to finishTime − now; after the deadline it becomes
                // negative.
                progressValue.setText(DateUtils.getCountDownString(finishTime - buildCounter.getStartTime() - (System.currentTimeMillis() - buildCounter.getStartTime())));
                progressBar.setProgress(percentage);
                building.setText("Mining (" + buildCounter.getBuildAmount() + ")");

                //Check for build completion
                if (percentage >= 100 || buildCounter.isFinishNow() || TutorialManager.isFirstTime) {
                    progressContainer.setVisibility(View.INVISIBLE);
                    finishBuilding(naturalResource,buildCounter);
                }

            }
            else
            {
                progressContainer.setVisibility(View.INVISIBLE);
            }
        }

        updateBars();
    }

    /**
     * Credits the ordered units to the resource and saves the army, then deletes and saves the
     * counter. Once the counter is gone, later ticks and the finish-now dialog find no job for it
     * and cannot credit it a second time.
     */
    private void finishBuilding(NaturalResource naturalResource, BuildCounter buildCounter) {
        naturalResource.setAmount(naturalResource.getAmount()+buildCounter.getBuildAmount());
        ArmyManager.saveArmyOnLocal(this);

        CountersManager.deleteBuildCounter(buildCounter);
        CountersManager.saveCountersOnLocal(this);
        updateBars();

    }

    /**
     * Chooses the dialog from the counter state at tap time. A running job offers a paid finish;
     * otherwise the management dialog opens with the shared refresh callback.
     */
    private void setClickListener(View unitView) {

        unitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NaturalResource naturalResource = (NaturalResource) v.getTag();
                //Callback that refreshes the list after managing a resource
                if (dialogCallBack == null) {
                    dialogCallBack = new DialogCallBack() {
                        @Override
                        public void refresh() {
                            refreshData();
                        }

                        @Override
                        public void redirect() {

                        }
                    };
                }

                if (CountersManager.buildCounters!=null && CountersManager.buildCounters.containsKey(naturalResource.getName())){
                    final BuildCounter buildCounter = CountersManager.buildCounters.get(naturalResource.getName());
                    // The terms reduce to startTime + 10 × SECOND × buildAmount − now, the same
                    // remaining time shown in the row.
                    long timeLeft = buildCounter.getStartTime() + ArmyManager.SECOND* 10 * buildCounter.getBuildAmount()- buildCounter.getStartTime() - (System.currentTimeMillis() - buildCounter.getStartTime());
                    // The price is the remaining time counted in MINUTE units.
                    int finishNowCost = Math.round(timeLeft / ArmyManager.MINUTE);
                    // The price is at least 1 crystal. Less than a minute left, or a job already
                    // past its deadline, would otherwise give 0 or a negative price.
                    if (finishNowCost<=0){
                        finishNowCost=1;
                    }
                    // Copied into a final local so the anonymous dialog callback can read it.
                    final int crystalsToFinish = finishNowCost;
                    DialogManager.showSimpleDialog(ResourcesActivity.this,getLayoutInflater(), "", "Finish now?", String.format("Finish building for %s crystals?",finishNowCost), false, true, "Finish now", "", new GeneralDialogCallBack() {
                        @Override
                        public void onOk() {
                            // The build may have been credited by a refresh tick while the dialog was open.
                            if (CountersManager.buildCounters == null || CountersManager.buildCounters.get(naturalResource.getName()) != buildCounter){
                                return;
                            }
                            // The check runs before any change, so a player without enough
                            // crystals keeps the job running and is sent to the crystal purchase
                            // dialog.
                            if (ArmyManager.army.getBlackCoins() < crystalsToFinish){
                                InAppManager.showBuyCrystalsDialog(ResourcesActivity.this);
                                return;
                            }

                            // Crystals are taken and saved before crediting, and finishBuilding
                            // then saves the army again along with the updated amount.
                            ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins()-crystalsToFinish);
                            ArmyManager.saveArmyOnLocal(ResourcesActivity.this);
                            finishBuilding(naturalResource,buildCounter);
                        }

                        @Override
                        public void onCancel() {

                        }
                    },false);
                } else {
                    DialogManager.openManageResource(naturalResource, ResourcesActivity.this, dialogCallBack);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the status bars on return, since gold, crystals or power may have changed in
        // another screen.
        updateBars();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Stops the self-reposting refresh loop so it does not keep running after the activity
            // is gone.
            handler.removeCallbacks(refreshRunner);
        }
        super.onDestroy();
    }


    /**
     * Binds the tutorial views and the help button, then shows the tutorial only when the
     * NATURAL_RESOURCES flag is not yet set.
     */
    private void handleFirstTimeTutorial(){
        nextTutorial = (Button) findViewById(R.id.nextTutorial);
        helpBtn = (LinearLayout) findViewById(R.id.helpBtn);
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts from the first page: the button label goes back to NEXT and the step
                // counter is reset before the tutorial is shown again.
                nextTutorial.setText("NEXT");
                tutorialStep = 0;
                showTutorial();
            }
        });
        tutorialContainer = (FrameLayout) findViewById(R.id.tutorialContainer);

        if (TutorialManager.getTutorialValue("NATURAL_RESOURCES")){
            tutorialContainer.setVisibility(View.GONE);
        }
        else{
            showTutorial();
        }
    }

    /**
     * Each call replaces the next and skip listeners and resets the text to the first page. The
     * page then depends only on tutorialStep, which callers must reset beforehand.
     */
    private void showTutorial(){
        tutorialContainer.setVisibility(View.VISIBLE);

        final TextView tutorialText = (TextView) findViewById(R.id.tutorialText);
        tutorialText.setText("Natural resources are essential for your army economic growth.");
        nextTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The step advances before the checks, so the first tap shows page 1. The sixth
                // tap shows the last page and relabels the button FINISH, and the seventh closes
                // the tutorial.
                tutorialStep++;
                if (tutorialStep==1){
                    tutorialText.setText("You can mine 5 types of natural resources: timber, iron, oil, diamonds and uranium.");
                }
                if (tutorialStep==2){
                    tutorialText.setText("Each natural resource requires a different amount of workers to produce 1 unit per action.");
                }
                if (tutorialStep==3){
                    tutorialText.setText("The worth of each natural resources changes daily and can be tracked from the 'TRADE CENTER'");
                }
                if (tutorialStep==4){
                    tutorialText.setText("You can sell your natural resources for gold, or try the different traders in the 'WORLD MAP'.\n Traders can offer great deals or can deceive you." );
                }
                if (tutorialStep==5){
                    tutorialText.setText("Natural resources can be used for research and development. Use it wisely to upgrade your army technology.");
                }

                if (tutorialStep==6){
                    tutorialText.setText("Natural resources are a great source for money in times you will need it.");
                    nextTutorial.setText("FINISH");
                }


                if (tutorialStep ==7){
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
     * Hides the overlay and stores the seen flag locally. handleFirstTimeTutorial then keeps the
     * tutorial closed on later visits, and the help button can still reopen it.
     */
    private void finishTutorial(){
        tutorialContainer.setVisibility(View.GONE);
        TutorialManager.setTutorialValue("NATURAL_RESOURCES", true);
        TutorialManager.saveOnLocal(ResourcesActivity.this);
    }

    /**
     * Does nothing while no army is loaded. Any exception thrown by the three updates is caught
     * here and not passed to the caller.
     */
    private void updateBars() {
        try {
            if (ArmyManager.army != null) {
                updatePower();
                updateResources();
                updateCrystals();
            }
        } catch (Exception e) {
        }

    }

    private void updateCrystals() {
        // The crystal bar is always drawn empty; the amount appears only as text.
        ProgressBar pbBlackCoinsProgress = (ProgressBar) findViewById(R.id.blackCoinsProgress);
        pbBlackCoinsProgress.setMax(100);
        pbBlackCoinsProgress.setProgress(0);

        TextView tvBlackCoinsValue = (TextView) findViewById(R.id.blackCoinsValue);
        tvBlackCoinsValue.setText(String.valueOf(ArmyManager.army.getBlackCoins()));
    }

    private void updatePower() {
        ArmyManager.updatePower(this);
        TextView tvPowerValue = (TextView) findViewById(R.id.powerValue);
        ArmyManager.getPowerMessage();
        tvPowerValue.setText(ArmyManager.getPowerCalculationString());
        ProgressBar pbPowerProgress = (ProgressBar) findViewById(R.id.powerProgress);
        pbPowerProgress.setMax(100);
        // The bar has a maximum of 100, so army power is shown on a 0–100 scale after truncation
        // to int.
        pbPowerProgress.setProgress((int) ArmyManager.army.getPower());
    }

    private void updateResources() {
        //Setting max resources
        TextView maxResourcesValue = (TextView) findViewById(R.id.maxResources);
        maxResourcesValue.setText("GOLD MAX: " + ArmyManager.getMaxResourcesAllowed());
        maxResourcesValue.setVisibility(View.INVISIBLE);


        TextView resourcesValue = (TextView) findViewById(R.id.resourcesValue);

        // Gold is shown as a comma-separated number, and its bar below is always drawn empty.
        resourcesValue.setText(DateUtils.getCommaSeperatedNumber(ArmyManager.army.getResources()));

        ProgressBar resourcesProgress = (ProgressBar) findViewById(R.id.resorcesProgress);
        resourcesProgress.setMax(100);
        resourcesProgress.setProgress(0);
    }

    /**
     * Keeps a single refresh loop running: once the handler exists, later calls return without
     * posting again.
     */
    public void startRefreshTimer() {
        if (handler != null) {
            return;
        }
        handler = new Handler();
        handler.postDelayed(refreshRunner, REFRESH_MILISECONDS);
    }

    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }


    private void refreshTutorial() {


    }

}
