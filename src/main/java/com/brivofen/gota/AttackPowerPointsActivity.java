/*
 * Lets the player choose how many troops of each required unit to commit to the attack described
 * by the AttackDescriptor in the Intent, then hands the resulting points to the battle screen.
 * onCreate reads the descriptor and an optional Pirate. updateUI binds the header and the action
 * button, and through populateSeekBars and updateUnitContainer sets up to three sliders that keep
 * unitsAttackPoints, unitsAttackAmounts and totalAttackPoints in step. Pressing the action button
 * groups slot points by AttackType. Non-pirate attacks then add tech-level bonuses, check
 * capabilities and go through showAttackVsEnemy, while pirate attacks open the versus dialog
 * directly. Either success path starts BattleActionRunner with the points and amounts and finishes
 * this activity.
 */
package com.brivofen.gota;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.adapters.AttackCenterItemsAdapter;
import com.brivofen.gota.battle.BattleActionRunner;
import com.brivofen.gota.callbacks.SeekBarChangedCallBack;
import com.brivofen.gota.dialogs.AttackEnemyDialogCallBack;
import com.brivofen.gota.dialogs.CapabilityActiveCallBack;
import com.brivofen.gota.dialogs.DialogCallBack;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.MediaManager;
import com.brivofen.gota.storage.MilitaryTechManager;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.client.AttackDescriptor;
import com.brivofen.gota.vo.client.MilitaryTechCapability;
import com.brivofen.gota.vo.client.Pirate;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.AttackUnit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import main.java.createix.com.battleactionlib.AttackType;

public class AttackPowerPointsActivity extends AppCompatActivity {

  public static final String ATTACK_CENTER = "ATTACK_CENTER";
  public static final String FIRST_ATTACK_SEQUENCE = "FIRST_ATTACK_SEQUENCE";
  /**
   * Also used as the extra key when forwarding the descriptor to BattleActionRunner.
   */
  public static String ATTACK_DESCRIPTOR = "ATTACK_DESCRIPTOR";
  public static final int DELAY_IN_TUTORIAL_SHOW = 1000;

  public ListView attackCenterListView = null;
  private LinearLayout attackUnitsItemsContainer;
  private LinearLayout attackDescriptorsItemsContainer;
  private int attackUnitsCounter;
  private int attackDescriptorsCounter;
  private AttackCenterItemsAdapter attackCenterItemsAdapter = null;
  private FrameLayout onboardingEnabledContainer;
  private View ivItem1Container;
  private LinearLayout helpBtn;
  private ImageView infoIcon;
  private Button nextTutorial;
  private boolean isFirstTimeBuySequences;
  private Animation step1Animation;
  private FrameLayout btnOnTarget;
  private TextView tvOnTarget;
  private DialogCallBack dialogCallBack;

  private FirebaseAnalytics mFirebaseAnalytics;
  private static final String SCREEN_NAME = "Attack Center";
  int tutorialStep = 0;
  private AttackDescriptor attackDescriptor;
  private Pirate pirate;
  private LayoutInflater inflater;
  /**
   * Committed points per slot position (0 to 2), each being the slider amount times the unit's
   * attack power; it is filled and read by position, so it must follow the iteration order of the
   * required-units map.
   */
  private List<Integer> unitsAttackPoints = new ArrayList<>();
  /**
   * Maps each unit name to the number of troops chosen on its slider; it is passed unchanged as
   * the "attackAmounts" extra.
   */
  private Map<String, Integer> unitsAttackAmounts = new HashMap<>();
  /**
   * While sliders move this is the plain sum of unitsAttackPoints; on attack it may be replaced by
   * the bonused total and, with the booster capability, multiplied by 10 before the versus dialog
   * shows it.
   */
  private Integer totalAttackPoints = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_attack_power_points);
    getSupportActionBar().hide();

    inflater = LayoutInflater.from(this);

    // Both extras must be read before updateUI, which dereferences attackDescriptor straight away;
    // pirate stays null when its extra is absent.
    attackDescriptor = (AttackDescriptor) getIntent().getSerializableExtra(ATTACK_DESCRIPTOR);
    pirate = (Pirate) getIntent().getSerializableExtra(BattleActivity.PIRATE);

    updateUI();
    initListeners();

    mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);
    MediaManager.getInstance().play(this, MediaManager.FX_BATTLE_NEW, true);
  }

  private void updateUI() {

    ImageView thumbnailImageView = (ImageView) findViewById(R.id.thumbnailImageView);
    thumbnailImageView.setImageResource(attackDescriptor.getImage());

    TextView tvAttackName = (TextView)findViewById(R.id.tvAttackName);
    tvAttackName.setText(attackDescriptor.getTitle().toUpperCase());

    TextView tvAttackDescription = (TextView)findViewById(R.id.tvAttackDescription);
    tvAttackDescription.setText(attackDescriptor.getDescription().toUpperCase());

    Button btnAction = (Button) findViewById(R.id.btnAction);
    final ProgressBar pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
    btnAction.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Hides the button so one tap starts the attack flow only once while the dialogs run.
        btnAction.setVisibility(View.GONE);

        final Map<AttackType, Integer> attackPoints = new HashMap<>();
        int unitIndex = 0;
        // Walks the required units in the same order populateSeekBars used, so unitIndex matches
        // the slot where each entry's points were stored; units of the same category add into one
        // AttackType entry.
        for (Map.Entry<String, Integer> e : attackDescriptor.getRequiredAttackUnits().entrySet()){
          // Only the bound slots have points; units past the three layout slots are not committed.
          if (unitIndex >= unitsAttackPoints.size()) break;
          AttackUnit attackUnit = ArmyManager.getAttackUnitByName(e.getKey());
          AttackType attackType = ArmyManager.getAttackTypeByUnitCategory(attackUnit.getUnitCategory());
          if (attackPoints.containsKey(attackType)) {
            attackPoints.put(attackType, attackPoints.get(attackType) + unitsAttackPoints.get(unitIndex));
          } else
            attackPoints.put(attackType, unitsAttackPoints.get(unitIndex));
          unitIndex++;
        }

        // type 1000 is a pirate attack: no tech bonuses or capabilities apply
        if (attackDescriptor.getType() != 1000) {
          // The level is the stored level number plus one, and each category gets
          // MathUtils.getValue(5, points) added once the level reaches its threshold: infantry 2,
          // artillery 10, armoured 18, air 26, naval 34.
          final int militaryTechLevel = MilitaryTechManager.getCurrentMilitaryTechLevelNumber() + 1;

          int totalAttack = 0;
          // Entries are changed in place through setValue, so the bonused values are the ones that
          // later reach BattleActionRunner; totalAttack sums them after any bonus.
          for (Map.Entry<AttackType, Integer> entry : attackPoints.entrySet()) {
            if (entry.getKey().equals(AttackType.INFANTRY)) {
              if (militaryTechLevel >= 2) {
                entry.setValue(entry.getValue() + MathUtils.getValue(5, entry.getValue()));
              }
            }
            if (entry.getKey().equals(AttackType.ARTILLERY)){
              if (militaryTechLevel >= 10) {
                entry.setValue(entry.getValue() + MathUtils.getValue(5, entry.getValue()));
              }
            }
            if (entry.getKey().equals(AttackType.ARMOURED)){
              if (militaryTechLevel >= 18) {
                entry.setValue(entry.getValue() + MathUtils.getValue(5, entry.getValue()));
              }
            }
            if (entry.getKey().equals(AttackType.AIR)){
              if (militaryTechLevel >= 26) {
                entry.setValue(entry.getValue() + MathUtils.getValue(5, entry.getValue()));
              }
            }
            if (entry.getKey().equals(AttackType.NAVAL)){
              if (militaryTechLevel >= 34) {
                entry.setValue(entry.getValue() + MathUtils.getValue(5, entry.getValue()));
              }
            }
            totalAttack = totalAttack + entry.getValue();
          }
          // The total can only go up here: the bonused sum replaces the slider sum when it is
          // larger, so the dialog never shows fewer points than the sliders did.
          if (totalAttack > totalAttackPoints) {
            totalAttackPoints = totalAttack;
          }

          // The callback receives the capabilities from this list that MilitaryTechManager reports
          // as active, and the versus dialog is reached only from inside it.
          MilitaryTechManager.isCapabilitiesActive(AttackPowerPointsActivity.this, new ArrayList<String>(){{
            add("Attack booster");
            add("In battle instant help");
            add("Impersonation attack");
          }}, new CapabilityActiveCallBack(){

            @Override
            public void onActive(List<MilitaryTechCapability> capabilities) {
              boolean inBattleInstantHelp = false;
              boolean impersonatingAttackActive = false;
              for (MilitaryTechCapability capability: capabilities){
                if (capability.getName().equals("Attack booster")){
                  // Attack booster multiplies every type's points and the shown total by 10; for
                  // example, 40 infantry points become 400.
                  for (Map.Entry<AttackType, Integer> entry : attackPoints.entrySet()) {
                    entry.setValue(entry.getValue()*10);
                  }
                  totalAttackPoints = totalAttackPoints*10;
                }
                if (capability.getName().equals("In battle instant help")){
                  inBattleInstantHelp = true;
                }
                if (capability.getName().equals("Impersonation attack")){
                  impersonatingAttackActive = true;
                }
              }

              // Only the two flags collected above travel on to the dialog and the battle, not the
              // capability list itself.
              showAttackVsEnemy(attackPoints, inBattleInstantHelp, impersonatingAttackActive);
            }
          });
        } else {
          // Pirate attacks pass the plain slider total, the pirate, and false for impersonation to
          // the dialog, because no bonus step ran.
          DialogManager.showAttackVsDialog(AttackPowerPointsActivity.this, attackDescriptor,
              totalAttackPoints, pirate, false, new AttackEnemyDialogCallBack() {
            @Override
            public void onEnemyDataRecieved(final int defesnsePoints) {
              // The background type is the first key in the map's iteration order, which need not
              // be the first slot's type.
              AttackType attackType = attackPoints.keySet().iterator().next();

              Intent intentBattleAction = new Intent(AttackPowerPointsActivity.this, BattleActionRunner.class);
              intentBattleAction.putExtra(ATTACK_DESCRIPTOR, attackDescriptor);
              intentBattleAction.putExtra("attackPoints", (Serializable) attackPoints);
              intentBattleAction.putExtra("attackAmounts", (Serializable) unitsAttackAmounts);
              // Marks the battle as a pirate fight and always turns in-battle support off; the
              // non-pirate path takes that flag from the capability check instead.
              intentBattleAction.putExtra(BattleActivity.IS_PIRATE, true);
              intentBattleAction.putExtra(BattleActivity.PIRATE, pirate);
              intentBattleAction.putExtra("defesnsePoints", defesnsePoints);
              intentBattleAction.putExtra("attackTypeForBackground", attackType.name());
              intentBattleAction.putExtra("inBattleSupportAvailable", false);
              startActivity(intentBattleAction);
              // Finishing removes this setup screen from the back stack once the battle has
              // started.
              finish();
            }

            @Override
            public void onFail(String error) {
              Toast.makeText(AttackPowerPointsActivity.this, "Error attacking pirate. Please try again...",
                  Toast.LENGTH_LONG).show();
              // On failure the screen closes after the toast instead of letting the player retry
              // from here.
              finish();
            }
          });
        }


      }
    });

    populateSeekBars();
  }

  /**
   * Opens the versus dialog for a non-pirate target, with no pirate and the given impersonation
   * flag. When the enemy's defence points arrive, it starts BattleActionRunner with the points,
   * amounts, defence and both capability flags. On failure it shows a toast and closes.
   */
  private void showAttackVsEnemy(final Map<AttackType,Integer> attackPoints,
                                 final boolean inBattleInstantHelp,
                                 final boolean impersonatingAttackActive) {
    DialogManager.showAttackVsDialog(AttackPowerPointsActivity.this, attackDescriptor,
        totalAttackPoints, null, impersonatingAttackActive, new AttackEnemyDialogCallBack() {
          @Override
          public void onEnemyDataRecieved(final int defesnsePoints) {
            AttackType attackType = attackPoints.keySet().iterator().next();

            Intent intentBattleAction = new Intent(AttackPowerPointsActivity.this, BattleActionRunner.class);
            intentBattleAction.putExtra(ATTACK_DESCRIPTOR, attackDescriptor);
            intentBattleAction.putExtra("attackPoints", (Serializable) attackPoints);
            intentBattleAction.putExtra("attackAmounts", (Serializable) unitsAttackAmounts);
            intentBattleAction.putExtra("defesnsePoints", defesnsePoints);
            intentBattleAction.putExtra("attackTypeForBackground", attackType.name());
            intentBattleAction.putExtra("inBattleSupportAvailable", inBattleInstantHelp);
            intentBattleAction.putExtra("impersonateActive", impersonatingAttackActive);
            startActivity(intentBattleAction);
            finish();
          }

          @Override
          public void onFail(String error) {
            Toast.makeText(AttackPowerPointsActivity.this, "Error locating enemy. Please try again...",
                Toast.LENGTH_LONG).show();
            finish();
          }
        });
  }

  /**
   * Shows one slider row per required unit and hides the second and third rows when the descriptor
   * lists only one or two units. Each row is bound through updateUnitContainer with a shared
   * callback that recomputes the total.
   */
  private void populateSeekBars(){

    final TextView totalAttackPointsTv = (TextView) findViewById(R.id.totalAttackPointsTv);
    LinearLayout unit2Container = (LinearLayout) findViewById(R.id.unit2Container);
    LinearLayout unit3Container = (LinearLayout) findViewById(R.id.unit3Container);
    Set<Map.Entry<String, Integer>> unitEntrySet = attackDescriptor.getRequiredAttackUnits().entrySet();

    if (unitEntrySet.size() == 1){
      unit2Container.setVisibility(View.GONE);
      unit3Container.setVisibility(View.GONE);
    }

    if (unitEntrySet.size() == 2){
      unit3Container.setVisibility(View.GONE);
    }

    final SeekBarChangedCallBack seekBarChangedCallBack = new SeekBarChangedCallBack() {
      @Override
      public void changed() {
        // Re-sums every slot from scratch on each change, so the displayed total always matches
        // unitsAttackPoints; for example, slots of 30 and 12 show 42.
        totalAttackPoints = 0;
        for (Integer i: unitsAttackPoints){
          totalAttackPoints += i;
        }
        totalAttackPointsTv.setText(String.valueOf(totalAttackPoints));
      }
    };

    int counter = 0;
    // Only the first three entries get a row; later entries match none of the counter checks.
    for (Map.Entry<String, Integer> e : unitEntrySet){
      AttackUnit attackUnit = ArmyManager.getAttackUnitByName(e.getKey());
      // A name that ArmyManager does not resolve gets no row, but counter still advances so later
      // units keep their slot position.
      if (attackUnit != null){
        if (counter == 0){
          updateUnitContainer(
              e.getKey(),
              counter,
              (ImageView) findViewById(R.id.unit1Iv),
              (TextView) findViewById(R.id.unit1Tv),
              (TextView) findViewById(R.id.unit1PointsTv),
              (SeekBar) findViewById(R.id.unit1Sb),
              (TextView) findViewById(R.id.unit1AmountTv),
              attackUnit.getUnitCategory(),
              seekBarChangedCallBack);
        } else if (counter == 1){
          updateUnitContainer(
              e.getKey(),
              counter,
              (ImageView) findViewById(R.id.unit2Iv),
              (TextView) findViewById(R.id.unit2Tv),
              (TextView) findViewById(R.id.unit2PointsTv),
              (SeekBar) findViewById(R.id.unit2Sb),
              (TextView) findViewById(R.id.unit2AmountTv),
              attackUnit.getUnitCategory(),
              seekBarChangedCallBack);
        } else if (counter == 2){
          updateUnitContainer(
              e.getKey(),
              counter,
              (ImageView) findViewById(R.id.unit3Iv),
              (TextView) findViewById(R.id.unit3Tv),
              (TextView) findViewById(R.id.unit3PointsTv),
              (SeekBar) findViewById(R.id.unit3Sb),
              (TextView) findViewById(R.id.unit3AmountTv),
              attackUnit.getUnitCategory(),
              seekBarChangedCallBack);
        }
      }
      counter++;
    }
  }

  /**
   * Fills one row and starts its slider at the full available amount, storing that amount's points
   * at position index. Later slider moves rewrite that position and the unit's amount, then
   * trigger the shared total recompute.
   */
  private void updateUnitContainer(final String unitName,
                                   final int index,
                                   final ImageView unitIv,
                                   TextView unitNameTv,
                                   final TextView unitPointsTv,
                                   final SeekBar seekBar,
                                   final TextView unitAmountTv,
                                   Army.UnitCategory unitCategory,
                                   final SeekBarChangedCallBack seekBarChangedCallBack){
    final AttackUnit attackUnit = ArmyManager.getAttackUnitByName(unitName);
    unitIv.setImageResource(ImageUtils.getImageByName(unitName));
    unitNameTv.setText(attackUnit.getName());
    // Max and progress are set before the listener is attached, so no change callback fires while
    // unitsAttackPoints has no entry at index yet; attaching the listener first would run
    // set(index) on a missing position.
    seekBar.setMax(attackUnit.getAmount());
    seekBar.setProgress(attackUnit.getAmount());
    seekBar.setThumb(ImageUtils.getThumbDrawableByUnitCategory(this, unitCategory));
    seekBar.setProgressDrawable(ImageUtils.getProgressDrawableByUnitCategory(this, unitCategory));
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      int pval = 0;
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example: with an amount of 20 and attack power 3, moving the slider to 12 shows "12/20",
        // stores 12 as the amount and stores 36 as the slot's points.
        pval = progress;
        unitAmountTv.setText(pval + "/" + seekBar.getMax());
        unitsAttackAmounts.put(attackUnit.getName(), pval);
        unitsAttackPoints.set(index, pval *  attackUnit.getAttackPower());
        unitPointsTv.setText(String.valueOf(unitsAttackPoints.get(index)));
        seekBarChangedCallBack.changed();
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
    // Rows are filled in slot order 0, 1, 2, so this insert at index appends and creates the
    // position that later set calls update.
    unitsAttackPoints.add(index, seekBar.getMax() *  attackUnit.getAttackPower());
    unitPointsTv.setText(String.valueOf(seekBar.getMax() * attackUnit.getAttackPower()));
    unitAmountTv.setText(attackUnit.getAmount() + "/" + attackUnit.getAmount());
    unitsAttackAmounts.put(attackUnit.getName(), attackUnit.getAmount());
    // Refreshes the total at once, so it includes this row's full-amount points before any slider
    // is touched.
    seekBarChangedCallBack.changed();
  }



  ///////////////////////////// LIFECYCLE
  @Override
  public void onResume() {
    super.onResume();
    // Reports this screen to analytics every time the activity returns to the foreground.
    AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.ATTACK_POWER_POINTS);
  }

  private void initListeners() {
    Button btnBack = (Button) findViewById(R.id.btnBack);
    btnBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The on-screen back button behaves like the system back key and leaves without attacking.
        onBackPressed();
      }
    });
  }

}
