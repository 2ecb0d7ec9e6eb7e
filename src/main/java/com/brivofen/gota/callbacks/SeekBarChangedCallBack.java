/*
 * A single no-argument notification that a seek bar value changed.
 */
package com.brivofen.gota.callbacks;

public interface SeekBarChangedCallBack {
    public void changed();
}
