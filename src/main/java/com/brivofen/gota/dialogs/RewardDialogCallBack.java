package com.brivofen.gota.dialogs;

/**
 * Run when the reward dialog is closed, with the index of the reward that was shown.
 */
public interface RewardDialogCallBack {

    void onOk(int rewardIndex);
}
