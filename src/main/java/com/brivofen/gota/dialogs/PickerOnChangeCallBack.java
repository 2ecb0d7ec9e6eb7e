/*
 * Callback that receives the new int value when a picker changes.
 */
package com.brivofen.gota.dialogs;

public interface PickerOnChangeCallBack{

    void valueChanged(int newVal);
}
