package com.brivofen.gota.dialogs;

/**
 * The answer to a general dialog: OK or cancel.
 */
public interface GeneralDialogCallBack {

    void onOk();

    void onCancel();
}
