/*
 * Builds the 37 betting numbers once, lets a spinner choose one and a text field give the stake,
 * and settles each spin against the gold of the shared ArmyManager.army. spin parses and checks
 * the stake, draws a uniform number and works out the new balance in a local variable. It then
 * writes that balance back and saves the army before updating the result text and the gold
 * counter. Spinner positions line up with the numbers because item i is built for number i.
 */
package com.brivofen.gota;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.adapters.RoulleteBetItemAdapter;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.FontsManager;
import com.brivofen.gota.storage.MediaManager;
import com.brivofen.gota.vo.client.RoulleteBetItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Roulette screen. The player picks a number (0 green, 1-36 red or black as on a roulette wheel)
 * and a stake of gold, and spins. The stake is taken at the spin; when the ball lands on the
 * picked number the bet pays WIN_MULTIPLIER times the stake.
 */
public class RouletteActivity extends AppCompatActivity {

    /**
     * Colour shown for a bet number; getBetColor gives GREEN only for 0.
     */
    public enum BetItemColor {
        BLACK,
        RED,
        GREEN
    }

    /**
     * A number bet pays 36 times the stake (the stake back plus 35 to 1), as roulette pays.
     */
    public static final int WIN_MULTIPLIER = 36;
    /**
     * The numbers 0 to 36. Both the bet list and the draw use this as an exclusive upper bound.
     */
    public static final int NUMBERS = 37;
    /**
     * Every number from 1 to 36 that is not listed here is BLACK.
     */
    private static final List<Integer> RED_NUMBERS = Arrays.asList(1, 3, 5, 7, 9, 12, 14, 16, 18, 19,
            21, 23, 25, 27, 30, 32, 34, 36);

    /**
     * Index i holds number i, so the spinner's selected position picks the bet directly.
     */
    private ArrayList<RoulleteBetItem> betItems;
    private Spinner spBets;
    private EditText etStake;
    private TextView infoText;
    private Typeface mediumFont;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_roulette);

        getSupportActionBar().hide();
        mediumFont = FontsManager.getMediumFont(this);

        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaManager.getInstance().stop();
                RouletteActivity.this.finish();
            }
        });

        betItems = new ArrayList<>();
        for (int number = 0; number < NUMBERS; number++) {
            betItems.add(new RoulleteBetItem(String.valueOf(number), getBetColor(number)));
        }
        spBets = (Spinner) findViewById(R.id.spBets);
        spBets.setAdapter(new RoulleteBetItemAdapter(this, R.layout.bet_item_content, betItems));

        etStake = (EditText) findViewById(R.id.etStake);
        infoText = (TextView) findViewById(R.id.tvInfo);
        infoText.setTypeface(mediumFont);

        Button btnSpin = (Button) findViewById(R.id.btnSpin);
        btnSpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spin();
            }
        });

        updateGold();
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);
    }

    private static BetItemColor getBetColor(int number) {
        if (number == 0) {
            return BetItemColor.GREEN;
        }
        // For example, 3 is in the list and gives RED, while 4 is not and gives BLACK.
        return RED_NUMBERS.contains(number) ? BetItemColor.RED : BetItemColor.BLACK;
    }

    /**
     * Takes the stake, draws the winning number and pays the bet. A stake the army's gold can't
     * cover is refused with the no-gold dialog and nothing is charged.
     */
    private void spin() {
        long stake;
        try {
            // Empty text, non-numeric text or a value too large for a long throws and falls back
            // to 0, which the next check turns into the prompt.
            stake = Long.parseLong(etStake.getText().toString().trim());
        } catch (NumberFormatException e) {
            stake = 0;
        }
        // Zero and negative stakes are refused before the gold is looked at.
        if (stake <= 0) {
            infoText.setText("Enter a stake of gold");
            return;
        }
        // A stake equal to the whole balance is allowed.
        if (ArmyManager.army.getResources() < stake) {
            DialogManager.showNoGoldDialog(this);
            return;
        }

        RoulleteBetItem bet = betItems.get(spBets.getSelectedItemPosition());
        // Math.random() lies in [0,1), so multiplying by 37 and flooring gives 0 to 36 with equal
        // chance; 36.99 floors to 36, never 37.
        int winning = (int) Math.floor(Math.random() * NUMBERS);
        // The stake comes off first and a win adds the full payout on top. With 100 gold and a
        // stake of 10, a loss ends at 90 and a win at 90 + 360 = 450.
        long gold = ArmyManager.army.getResources() - stake;
        String result = "Ball: " + winning + " " + getBetColor(winning) + ". ";
        // The bet's number is compared as text, matching how each item was built with
        // String.valueOf.
        if (bet.getNumber().equals(String.valueOf(winning))) {
            gold += stake * WIN_MULTIPLIER;
            result += "You win " + (stake * WIN_MULTIPLIER) + " GOLD!";
            MediaManager.getInstance().playFx(this, MediaManager.FX_WIN_PRIZE);
        } else {
            result += "You lose " + stake + " GOLD";
            MediaManager.getInstance().playFx(this, MediaManager.FX_NO_HIT);
        }
        // The balance is written and saved once per spin, whether it is won or lost.
        ArmyManager.army.setResources(gold);
        ArmyManager.saveArmyOnLocal(this);
        infoText.setText(result);
        updateGold();
    }

    /**
     * Only gold is shown on this screen.
     */
    private void updateGold() {
        TextView resourcesValue = (TextView) findViewById(R.id.resourcesValue);
        resourcesValue.setText(String.valueOf(ArmyManager.army.getResources()));
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.ROULETTE);
    }
}
