package com.brivofen.gota.dialogs;

import android.app.AlertDialog;

/**
 * Asks the screen to show an ad for the named unit while the dialog stays open.
 */
public interface AdDialogCallBack {

    void onShowAd(String unitName, AlertDialog dialog);
}
