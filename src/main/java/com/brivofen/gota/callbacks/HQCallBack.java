package com.brivofen.gota.callbacks;

/**
 * Asks the HQ screen to refresh what it shows.
 */
public interface HQCallBack {
    public void refresh();
}
