/*
 * Callback with separate hooks for an upgrade and a downgrade choice.
 */
package com.brivofen.gota.dialogs;

public interface DowngradeUpgradeDialogCallBack {

    void onUpgrade();

    void onDowngrade();
}
