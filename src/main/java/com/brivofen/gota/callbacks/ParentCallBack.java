package com.brivofen.gota.callbacks;

/**
 * Asks the parent screen to refresh what it shows.
 */
public interface ParentCallBack {
    public void refresh();
}
