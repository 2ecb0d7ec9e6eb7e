/*
 * Unit kinds that Attack.startAttack switches on to choose a spawn formation.
 */
package main.java.createix.com.battleactionlib;

public enum AttackType {

    AIR,
    ARTILLERY,
    ARMOURED,
    INFANTRY,
    NAVAL

}
