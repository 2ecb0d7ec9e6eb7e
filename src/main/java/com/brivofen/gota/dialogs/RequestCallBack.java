/*
 * Callback that signals success or failure of a request, with no data.
 */
package com.brivofen.gota.dialogs;

public interface RequestCallBack {
    void onSuccess();

    void onFailure();
}
