package com.brivofen.gota.dialogs;

/**
 * Asks the screen behind a dialog to refresh itself, or to go where the dialog points.
 */
public interface DialogCallBack {

    void refresh();

    void redirect();
}
