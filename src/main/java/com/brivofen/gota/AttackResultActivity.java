/*
 * Screen shown after an attack; it inflates the same layout as the attack points screen and can
 * mark ranks for refresh before going back.
 */
package com.brivofen.gota;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.adapters.DestroyedItemsAdapter;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.DirtyManager;

public class AttackResultActivity extends AppCompatActivity {

  public static final int NUMBER_OF_ATTACKS_TO_UPDATE_RANKS = 3;
  private DestroyedItemsAdapter destroyedItemsAdapter;
  private ListView destroyedListView;
  private FirebaseAnalytics mFirebaseAnalytics;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_attack_power_points);
  }


  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  /**
   * Sets DirtyManager.updateRanks on every third successful attack: totals of 3 or 6 set it, 7
   * does not, and a total of 0 also passes the modulo test. The method then leaves through the
   * back handler.
   */
  private void gotoAttackCenter() {
    // update ranks
    if (ArmyManager.army.getTotalSuccessfullAttacks() % NUMBER_OF_ATTACKS_TO_UPDATE_RANKS == 0){
      DirtyManager.updateRanks = true;
    }

    onBackPressed();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }
}
