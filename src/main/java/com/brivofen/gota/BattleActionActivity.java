/*
 * Lists the missions held by ArmyManager in a full-screen view and, when one is tapped, shows its
 * title and description in a general dialog. onCreate sets up the window, then builds the list and
 * its click handler, counts completed missions and applies a bundled font to the title.
 */
package com.brivofen.gota;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.adapters.ClanMissionsItemsAdapter;
import com.brivofen.gota.adapters.MissionsItemsAdapter;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.vo.client.Mission;

public class BattleActionActivity extends AppCompatActivity {

  public static final String INTENT_EXTRA_MAP_NAME = "mapName";
  public static final String INTENT_EXTRA_MAP_SIZE = "mapSize";

  private MissionsItemsAdapter missionsItemsAdapter;
  private ClanMissionsItemsAdapter clanMissionsItemsAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The no-title feature is requested before super.onCreate and setContentView, because window
    // features must be requested before any content is added.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_battle_missions);
    getSupportActionBar().hide();

    initMissionsList();
    initMissionTitle();
    initUI();
  }

  private void initUI() {
    TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
    // Loads the font from the app's assets each time the screen is created; createFromAsset throws
    // if no asset with that exact name exists.
    Typeface face = Typeface.createFromAsset(getAssets(), "GothamBlack.otf");
    tvTitle.setTypeface(face);
  }

  private void initMissionTitle() {
    TextView missionsTitleText = (TextView) findViewById(R.id.missionsTitleText);
    // Counts the missions whose progress value is exactly 100.
    int unlockedMissions = 0;
    for (Integer value: ArmyManager.army.getMissionsProgress().values()){
      if (value == 100){
        unlockedMissions++;
      }
    }
  }

  private void initMissionsList() {
    ListView missionsView = (ListView) findViewById(R.id.missionsView);
    // The adapter and the click handler both index ArmyManager.missions, so a tapped position maps
    // to the same mission the row displays.
    missionsItemsAdapter = new MissionsItemsAdapter(this, ArmyManager.missions);
    missionsView.setAdapter(missionsItemsAdapter);
    missionsItemsAdapter.notifyDataSetChanged();
    onMissionItemClick(missionsView);
  }
  private void onMissionItemClick(ListView missionsView){
    if (missionsView == null) return;
    missionsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Mission mission = ArmyManager.missions.get(position);
        // Progress is looked up by mission id; a mission at 100 takes the early return below and
        // opens no dialog.
        boolean isLocked = ArmyManager.army.getMissionsProgress().get(mission.getId()) == 100;
        if (isLocked) return;
        // Both callbacks are empty, so the dialog only displays the mission and closing it does
        // nothing else.
        GeneralDialogCallBack generalDialogCallBack = new GeneralDialogCallBack() {
          @Override
          public void onOk() {

          }

          @Override
          public void onCancel() {

          }
        };
        DialogManager.showGeneralDialog(BattleActionActivity.this, getLayoutInflater(), "", mission.getTitle(), mission.getDescription(), true, true, null, null, generalDialogCallBack, false);
      }
    });
  }
}
