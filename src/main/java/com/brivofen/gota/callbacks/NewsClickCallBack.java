/*
 * Reports a clicked news position together with its share-lock image view.
 */
package com.brivofen.gota.callbacks;

import android.view.View;

public interface NewsClickCallBack {

    public void click(int position, View shareLockedImage);
}
