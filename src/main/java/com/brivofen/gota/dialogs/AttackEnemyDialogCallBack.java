/*
 * Callback that reports either a received enemy id or a failure message.
 */
package com.brivofen.gota.dialogs;

public interface AttackEnemyDialogCallBack {

    void onEnemyDataRecieved(int enemyId);

    void onFail(String msg);
}
