/*
 * Callback that receives a defense point count as an int.
 */
package com.brivofen.gota.dialogs;

public interface DefensePointsCallBack {
    void defensePoint(int defensePoints);
}
