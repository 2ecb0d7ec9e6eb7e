/*
 * Runs a libGDX battle scene from values passed in the starting Intent and, when the battle ends,
 * hands the outcome to BattleActivity and closes itself. onCreate unpacks the extras, builds a
 * BattleAction with a finish callback, and initializes the scene. The callback runs when the
 * battle finishes, or when the player surrenders through the back button. If in-battle instant
 * help was used, the server time is fetched first to record a capability activation, but the
 * result screen opens whether that request succeeds or fails.
 */
package com.brivofen.gota.battle;

import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.BattleActivity;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.MediaManager;
import com.brivofen.gota.storage.MilitaryTechManager;
import com.brivofen.gota.vo.client.MilitaryTechCapability;
import com.brivofen.gota.vo.client.Pirate;
import com.brivofen.gota.vo.server.ServerInfo;

import java.io.Serializable;
import java.util.Map;

import main.java.createix.com.battleactionlib.AttackType;
import main.java.createix.com.battleactionlib.BattleAction;
import main.java.createix.com.battleactionlib.callbacks.BattleActionCallback;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BattleActionRunner extends AndroidApplication {

    public static final String INTENT_EXTRA_IS_SUCCESS = "isSuccess";
    public static final String ATTACK_POINTS = "attackPoints";
    public static final String ATTACK_AMOUNTS = "attackAmounts";
    public static final String IN_BATTLE_SUPPORT_AVAILABLE = "inBattleSupportAvailable";
    /**
     * The key string is spelled differently from the constant name, so senders and readers must
     * use this constant rather than a literal.
     */
    public static final String DEFENSE_POINTS = "defesnsePoints";
    /**
     * Read from the Intent in onCreate and passed on unchanged to BattleActivity in
     * showBattleResult.
     */
    private boolean isImpersonateActive;
    public static final String ATTACK_TYPE_BACKGROUND = "attackTypeForBackground";
    public static final String IMPERSONATE_ACTIVE = "impersonateActive";
    /**
     * Kept in a field so that onBackPressed can end the battle through the same path as a normal
     * finish.
     */
    private BattleActionCallback battleActionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gyroscope and rotation-vector sensors are switched off for the scene.
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.useGyroscope = false;
        cfg.useRotationVectorSensor = false;

        final boolean isAttackPirate = getIntent().getBooleanExtra(BattleActivity.IS_PIRATE, false);
        // Only used for the opponent name when isAttackPirate is true, but it is forwarded to
        // BattleActivity in every case.
        final Pirate pirate = (Pirate) getIntent().getSerializableExtra(BattleActivity.PIRATE);
        Map<AttackType, Integer> attackPoints = (Map<AttackType, Integer>) getIntent().getSerializableExtra(BattleActionRunner.ATTACK_POINTS);
        final Map<String, Integer> attackAmounts = (Map<String, Integer>) getIntent().getSerializableExtra(BattleActionRunner.ATTACK_AMOUNTS);
        final String attackTypeForBackground = (String) getIntent().getStringExtra(BattleActionRunner.ATTACK_TYPE_BACKGROUND);
        Boolean inBattleSupportAvailable = getIntent().getBooleanExtra(BattleActionRunner.IN_BATTLE_SUPPORT_AVAILABLE, false);
        isImpersonateActive = getIntent().getBooleanExtra(BattleActionRunner.IMPERSONATE_ACTIVE, false);
        // Defaults to 500 when the extra is missing.
        int defensePoints = getIntent().getIntExtra(BattleActionRunner.DEFENSE_POINTS, 500);
        // Non-pirate opponents come from the static ArmyManager.selectedArmyToAttack, which must
        // be set before launch; rank 3, name Raiders and level 7 give "#3 Raiders (level 7)".
        // Pirate attacks need a non-null pirate extra.
        String opponentName = !isAttackPirate ? String.format("#%d %s (level %d)", ArmyManager.selectedArmyToAttack.getRank(), ArmyManager.selectedArmyToAttack.getName(), ArmyManager.selectedArmyToAttack.getLevel()) : pirate.getName();


        battleActionCallback = new BattleActionCallback() {
            @Override
            public void onFinishBattle(final boolean isSuccess, final String attackResult, boolean instantHelpCounted) {
                System.out.println(String.format("Attack result: %s", attackResult));

                // When instant help was used, its activation is stamped with the server time from
                // the remote call rather than the device clock, and the result screen opens only
                // after that call returns.
                if (instantHelpCounted) {
                    final MilitaryTechCapability militaryTechCapability = MilitaryTechManager.getMilitaryTechCapability("In battle instant help");
                    RemoteService.getInstance().getGeneralServiceApi().getServerTime(new Callback<ServerInfo>() {
                        @Override
                        public void success(ServerInfo serverInfo, Response response) {
                            long serverDate = serverInfo.getServerTime();
                            MilitaryTechManager.addCapabilityActivationCounter(BattleActionRunner.this, serverDate, militaryTechCapability);
                            showBattleResult(isSuccess, attackResult, isAttackPirate, pirate, attackAmounts, attackTypeForBackground);

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A failed time request skips recording the activation but still shows
                            // the result, so the flow always reaches the result screen.
                            showBattleResult(isSuccess, attackResult, isAttackPirate, pirate, attackAmounts, attackTypeForBackground);
                        }

                    });
                } else {
                    showBattleResult(isSuccess, attackResult, isAttackPirate, pirate, attackAmounts, attackTypeForBackground);
                }

            }
        };

        // The scene receives the defense and attack points, the opponent label, the background
        // type and the support flag, and reports back only through battleActionCallback.
        BattleAction battleAction = new BattleAction(defensePoints, attackPoints, opponentName, attackTypeForBackground, inBattleSupportAvailable, battleActionCallback);
        initialize(battleAction, cfg);

    }

    /**
     * Builds the BattleActivity Intent from the original extras plus the outcome; finish() removes
     * this scene so back navigation does not return to an ended battle.
     */
    private void showBattleResult(boolean isSuccess, String attackResult, boolean isAttackPirate, Pirate pirate, Map<String, Integer> attackAmounts, String attackTypeForBackground) {
        Intent intent = new Intent(BattleActionRunner.this, BattleActivity.class);
        intent.putExtra(BattleActivity.IS_PIRATE, isAttackPirate);
        intent.putExtra(BattleActivity.PIRATE, pirate);
        intent.putExtra(BattleActivity.ENEMY_ATTACK_RESULT, attackResult);
        intent.putExtra(BattleActionRunner.ATTACK_AMOUNTS, (Serializable) attackAmounts);
        intent.putExtra(BattleActivity.ENEMY_ATTACK_IS_SUCCESS, isSuccess);
        intent.putExtra(BattleActionRunner.ATTACK_TYPE_BACKGROUND, attackTypeForBackground);
        intent.putExtra(BattleActionRunner.IMPERSONATE_ACTIVE, isImpersonateActive);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {

        // Surrender ends the battle as MAJOR_FAILURE with no instant help counted, using the same
        // callback as a normal finish; both buttons stop MediaManager playback.
        DialogManager.showGeneralDialog(BattleActionRunner.this, getLayoutInflater(), "", getString(R.string.quit_battle_title), getString(R.string.quit_battle_body),
                true, true, "SURRENDER", "CANCEL", new GeneralDialogCallBack() {
                    @Override
                    public void onOk() {
                        MediaManager.getInstance().stop();
                        battleActionCallback.onFinishBattle(false, "MAJOR_FAILURE", false);
                    }

                    @Override
                    public void onCancel() {
                        MediaManager.getInstance().stop();
                    }
                }, false);

    }
}
