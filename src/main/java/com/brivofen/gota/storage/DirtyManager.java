/*
 * Process-wide static boolean flags for other code to set and read; updateAll sets all nine to
 * true, and no method here resets any.
 */
package com.brivofen.gota.storage;

public class DirtyManager {
    public static boolean updateProduction;
    public static boolean updateDefence;
    public static boolean updateAttackForces;
    public static boolean updateSpecialForces;
    public static boolean updateRanks;
    public static boolean updateCountryRanks;
    public static boolean updateClans;
    public static boolean updateMyClan;

    public static boolean updateHq;

    public static void updateAll() {
        updateProduction = true;
        updateDefence = true;
        updateAttackForces = true;
        updateSpecialForces = true;
        updateRanks = true;
        updateCountryRanks = true;
        updateClans = true;
        updateMyClan = true;
        updateHq = true;
    }
}
