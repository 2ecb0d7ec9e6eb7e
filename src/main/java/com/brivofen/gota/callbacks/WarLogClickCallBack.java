/*
 * Callback reporting a clicked war-log position and view, or requesting a refresh.
 */
package com.brivofen.gota.callbacks;

import android.view.View;

public interface WarLogClickCallBack {
    public void click(int position, View clickedView);

    public void refresh();
}
