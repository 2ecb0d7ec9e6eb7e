package main.java.createix.com.battleactionlib.callbacks;

/**
 * Told once when a battle ends: whether it was won, the result's name (MAJOR_SUCCESS down to
 * MAJOR_FAILURE) and whether the in-battle help was used.
 */
public interface BattleActionCallback {

    void onFinishBattle(boolean isSuccess, String attackResult, boolean instantHelpCounted);
}
