/*
 * Runs a paid prize wheel. Holding the power button runs a counter, and releasing it charges
 * SPIN_COST gold, picks a random stop angle, maps that angle to one of twelve prize slots and
 * animates the wheel to it, with a longer hold giving a longer spin. The prize is credited only
 * when the rotation ends, in onAnimationEnd. Every change to the army's gold or black coins is
 * saved through ArmyManager and redrawn by updateBars, which also credits gold-mine production
 * gathered since the last saved counter time.
 */
package com.brivofen.gota;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountersManager;
import com.brivofen.gota.storage.FontsManager;
import com.brivofen.gota.storage.MediaManager;
import com.brivofen.gota.utils.MathUtils;

public class SpinnerActivity extends AppCompatActivity implements Animation.AnimationListener {

    /**
     * Constants
     */
    public static int SPIN_COST = 100;

    /**
     * Views
     */
    ImageView pointerImageView;

    /**
     * Params
     */
    private float mSpinRevolutions;
    private long mSpinDuration;
    private Handler handler;
    TextView infoText;
    private Button powerButton, btnBack;
    private LayoutInflater inflater;
    /**
     * Keeps the hold-counting thread looping; set on ACTION_DOWN and cleared on ACTION_UP or
     * ACTION_CANCEL.
     */
    private boolean flag;
    /**
     * Ticks counted while the button is held, written by the background thread and read by
     * StartSpinner at release; it is reset to 0 each time it reaches 100.
     */
    private int count = 0;
    /**
     * Twelve slots, each covering 30 degrees of the stop angle; the value 3 is paid as crystals
     * (black coins), every other value as gold.
     */
    final int prizes[] = {50, 150, 25, 250, 3, 100, 125, 400, 50, 175, 65, 350};
    String prizeText = "N/A";
    /**
     * Prize chosen when the spin starts and paid when its animation ends.
     */
    private int currentPrize;
    private Typeface mediumFont;

    // To play specific sound effects
    private int wheelSpinSound;
    private ProgressBar progressBar;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.spinner_content_main);

        getSupportActionBar().hide();
        inflater = LayoutInflater.from(this);
        mediumFont = FontsManager.getMediumFont(this);

        // The callback returns false for every message; spin length is read from count itself, not
        // from these messages.
        handler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                return false;
            }
        });

        powerButton = (Button) this.findViewById(R.id.powerButton);
        powerButton.setOnTouchListener(new PowerTouchListener());

        btnBack = (Button)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops MediaManager playback before the screen closes.
                MediaManager.getInstance().stop();
                SpinnerActivity.this.finish();
            }
        });

        ImageView goldBtn = (ImageView) findViewById(R.id.inAppGoldBtn);
        goldBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the requested category in the shared ArmyManager field before
                // InAppActivity starts.
                ArmyManager.lastInAppCategory = "GOLD";
                Intent intent = new Intent(SpinnerActivity.this, InAppActivity.class);
                startActivity(intent);
            }
        });

        ImageView darkResourceBtn = (ImageView) findViewById(R.id.inAppDarkResourceBtn);
        darkResourceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArmyManager.lastInAppCategory = "DARK";
                Intent intent = new Intent(SpinnerActivity.this, InAppActivity.class);
                startActivity(intent);
            }
        });

        initSpinner();
        updateBars();

        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);
    }

    private void initSpinner(){
        pointerImageView = (ImageView)findViewById(R.id.imageWheel);

        infoText = (TextView) findViewById(android.support.v4.R.id.info);
        infoText.setTypeface(mediumFont);

    }

    /**
     * Pays for a spin and starts the wheel animation
     */
    public void StartSpinner(){
        //Check for gold
        if(!checkSpin())
            return;
        //Hide this button
        powerButton.setVisibility(View.INVISIBLE);

        // The returned id is kept so onAnimationEnd can stop this sound.
        wheelSpinSound = MediaManager.getInstance().playFx(this, MediaManager.FX_WHEEL_SPIN, true);

        // Longer press gives a longer spin
        mSpinRevolutions = 3600.0f;
        mSpinDuration = 5000;
        // Holds reaching 30 and 60 ticks each add 5 seconds and ten full turns: count 45 gives
        // 10000 ms and 7200 degrees plus the stop angle, count 70 gives 15000 ms and 10800.
        if(count >= 30){
            mSpinDuration += 5000;
            mSpinRevolutions += 3600.0f;
        }
        if(count >= 60){
            mSpinDuration += 5000;
            mSpinRevolutions += 3600.0f;
        }

        //Random on 360
        int ending = (int) Math.floor(Math.random() * (360.0));
        //Find prize location
        int prizeLocation = (ending + 0/*<--Offset in Drawable*/) / (360 / prizes.length) % prizes.length;

        // Just to display the correct text info
        if (prizes[prizeLocation] != 3) {
            prizeText = "Prize is: " + prizes[prizeLocation] + " GOLD";
        } else {
            prizeText = "Prize is: " + prizes[prizeLocation] + " CRYSTALS";
        }


        // The slot is the stop angle divided by the 30-degree slot width (360 / 12): an ending of
        // 95 gives slot 3, so currentPrize is 250 and the text reads GOLD; endings from 0 to 359
        // always land in slots 0 to 11.
        currentPrize = prizes[prizeLocation];
        RotateAnimation rotate;
        // Rotates about the image centre from 0 to the full turns plus the stop angle, so the
        // final orientation equals the random ending; each spin starts again from 0 degrees.
        rotate = new RotateAnimation(0, mSpinRevolutions + ending, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new DecelerateInterpolator());
        rotate.setRepeatCount(0);
        rotate.setDuration(mSpinDuration);
        rotate.setAnimationListener(this);
        // Keeps the wheel at its final angle after the animation instead of returning to the
        // start.
        rotate.setFillAfter(true);

        pointerImageView.startAnimation(rotate);
    }

    /**
     * Charges SPIN_COST before the spin and saves at once; with less gold than that it shows the
     * no-gold dialog and returns false, so StartSpinner stops before hiding the button.
     */
    private Boolean checkSpin() {
        if(ArmyManager.army.getResources() < SPIN_COST){
            DialogManager.showNoGoldDialog(this);
            return false;
        } else {
            ArmyManager.army.setResources(ArmyManager.army.getResources() - SPIN_COST);
            ArmyManager.saveArmyOnLocal(this);
            updateBars();
            return true;
        }
    }

    /**
     * Credits the prize chosen at spin start: 3 goes to black coins, any other amount to gold,
     * then saves and redraws both bars.
     */
    private void applyPrize(int currentPrize) {
        if (currentPrize != 3) {
            ArmyManager.army.setResources(ArmyManager.army.getResources() + currentPrize);
        } else {
            ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() + currentPrize);
        }

        ArmyManager.saveArmyOnLocal(this);
        updateBars();
    }

    @Override
    public void onAnimationStart(Animation animation) {
        infoText.setText("Spinning...");
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Stops the spin sound by the id kept in StartSpinner, then plays the win effect.
        MediaManager.getInstance().stopFx(wheelSpinSound);
        MediaManager.getInstance().playFx(this, MediaManager.FX_WIN_PRIZE);

        infoText.setText(prizeText);

        // Show this button again so another spin can start
        powerButton.setVisibility(View.VISIBLE);

        // Payment happens here, after the wheel stops, so the shown prize text and the balance
        // change together.
        applyPrize(currentPrize);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Holding the button runs a counter thread; releasing stops it and starts a spin using the
     * count reached, while a cancelled gesture stops it without spinning.
     */
    private class PowerTouchListener implements View.OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    flag = true;
                    count = 0;
                    // Each press starts a new thread that adds one to count about every 10 ms and,
                    // on reaching 100, pauses 100 ms and resets it to 0, so a hold longer than
                    // about a second cycles back to short-spin values.
                    new Thread(new Runnable() {
                        public void run() {
                            while(flag){
                                ++count;
                                if(count == 100) {
                                    try {
                                        Thread.sleep(100);
                                    } catch(InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    count = 0;
                                }
                                Message msg = new Message();
                                msg.arg1 = count;
                                handler.sendMessage(msg);
                                try {
                                    Thread.sleep(10);
                                } catch(InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                    // Consuming ACTION_DOWN keeps the rest of the gesture, including ACTION_UP,
                    // coming to this listener.
                    return true;
                case MotionEvent.ACTION_UP:
                    flag = false;
                    StartSpinner();
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    flag = false;
                    return true;
            }
            return false;
        }
    };

    /**
     * Posts the redraw to a Handler on the calling thread so it runs after the current work;
     * nothing is drawn while ArmyManager.army is null, and exceptions from posting are ignored.
     */
    private void updateBars(){
        try{
            Handler handler = new Handler();
            handler.post(new Runnable() {
                public void run() {

                    if(ArmyManager.army != null){
                        updateResources();
                        updateCrystals();
                    }
                }
            });
        }catch(Exception e){
        }
    }

    private void updateCrystals(){
        ProgressBar crystalsProgress = (ProgressBar) findViewById(R.id.blackCoinsProgress);
        crystalsProgress.setMax(100);
        int percentage = 0;
        // The crystals bar is left at 0 of 100; only the text shows the black coin count.
        crystalsProgress.setProgress(percentage);

        TextView resourcesValue = (TextView) findViewById(R.id.blackCoinsValue);
        resourcesValue.setText(String.valueOf(ArmyManager.army.getBlackCoins()));
    }

    private void updateResources(){
        TextView maxResources = (TextView) findViewById(R.id.maxResources);
        maxResources.setText("Gold Max: "+ArmyManager.getMaxResourcesAllowed());
        maxResources.setVisibility(View.INVISIBLE);
        //Get resources mine production for last time counted
        long minAmount = (long) java.lang.Math.round(((System.currentTimeMillis()-CountersManager.resourcesCounter)/450000L));
        // Mine production: milliseconds since the saved counter, divided by 450000 with integer
        // division, give whole periods, each paying 5 gold per gold mine; 1000000 ms with 3 mines
        // gives 2 periods and 30 gold.
        if(minAmount>0){
            long finalAmount = minAmount*5* ArmyManager.getUnitAmount("Gold Mine", true);
            //Check the amount that can be given
            if(ArmyManager.army.getResources()+finalAmount > ArmyManager.getMaxResourcesAllowed()){
                // Gold is capped at getMaxResourcesAllowed, so production beyond the maximum is
                // dropped.
                ArmyManager.army.setResources(ArmyManager.getMaxResourcesAllowed());
            } else {
                ArmyManager.army.setResources(ArmyManager.army.getResources()+finalAmount);
            }
            ArmyManager.saveArmyOnLocal(this);
            // The production clock restarts at now only after a payout, so time shorter than one
            // 450000 ms period keeps accumulating.
            CountersManager.saveResourcesCounterOnLocal(this, System.currentTimeMillis());
        }
        TextView resourcesValue = (TextView) findViewById(R.id.resourcesValue);
        resourcesValue.setText(String.valueOf(ArmyManager.army.getResources()));
        // The gold bar shows the MathUtils percentage of the maximum on a 0 to 100 scale.
        int percentage = MathUtils.getPercentage(ArmyManager.army.getResources(), ArmyManager.getMaxResourcesAllowed());
        ProgressBar resourceProgress = (ProgressBar) findViewById(R.id.resorcesProgress);
        resourceProgress.setMax(100);
        resourceProgress.setProgress(percentage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to analytics; mFirebaseAnalytics was set at the end of onCreate,
        // which runs first.
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.WHEEL_OF_FORTUNE);
    }
}
