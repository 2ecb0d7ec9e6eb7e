/*
 * Shows the outcome of a battle: a headline, rank text, a sound effect and up to three stars, plus
 * a button that closes the screen. initUI chooses between the victory and defeat texts and stars
 * from a single flag.
 */
package com.brivofen.gota;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.storage.MediaManager;

public class BattleActionResultActivity extends AppCompatActivity {

  private Button btnReturnHome;
  private View.OnClickListener oclBtnReturnHome;
  private TextView tvBattleResult;
  private TextView tvResultRank;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_battle_action_result);
    getSupportActionBar().hide();

    initUI();
  }

  private void initUI() {
    initListeners();
    // Fixed to true here, so every visit takes the victory branch: victory text, flawless-victory
    // rank, success sound and three stars.
    Boolean victory = true;

    tvBattleResult = (TextView)findViewById(R.id.tvBattleResult);
    tvResultRank = (TextView) findViewById(R.id.tvResultRank);

    if (!victory) {
      tvBattleResult.setText(getString(R.string.defeat));
      tvResultRank.setText(getString(R.string.surrender_text));
      MediaManager.getInstance().playFx(this, MediaManager.FX_FAILURE);

      setBattleResultStars(0);

    } else {
      tvBattleResult.setText(getString(R.string.victory));
      tvResultRank.setText(getString(R.string.flawless_victory));
      MediaManager.getInstance().playFx(this, MediaManager.FX_SUCCESS_2);

      setBattleResultStars(3);
    }
  }

  /**
   * Lights stars cumulatively: a count of 2 sets the first two to the lit image and leaves the
   * third as the layout defines it. Only a count of 0 forces all three to the dark image.
   */
  private void setBattleResultStars(int stars){
    ImageView ivStarResult1 = (ImageView) findViewById(R.id.ivStarResult1);
    ImageView ivStarResult2 = (ImageView) findViewById(R.id.ivStarResult2);
    ImageView ivStarResult3 = (ImageView) findViewById(R.id.ivStarResult3);
    if (stars >= 1)
      ivStarResult1.setImageResource(R.drawable.star);
    if (stars >= 2)
      ivStarResult2.setImageResource(R.drawable.star);
    if (stars >= 3)
      ivStarResult3.setImageResource(R.drawable.star);

    if (stars == 0){
      ivStarResult1.setImageResource(R.drawable.star_dark);
      ivStarResult2.setImageResource(R.drawable.star_dark);
      ivStarResult3.setImageResource(R.drawable.star_dark);
    }
  }


  private void initListeners() {
    // Returning home just finishes this activity, which goes back to whichever screen started it.
    oclBtnReturnHome = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    };
    btnReturnHome = (Button) findViewById(R.id.btnReturnHome);
    btnReturnHome.setOnClickListener(oclBtnReturnHome);
  }
}
