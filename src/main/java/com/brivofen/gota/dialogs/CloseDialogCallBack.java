/*
 * Callback that DialogsUtils runs from the close button before it cancels the dialog.
 */
package com.brivofen.gota.dialogs;

public interface CloseDialogCallBack {

    void onClosed();
}
