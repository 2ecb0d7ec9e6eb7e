/*
 * Holds one war-log entry, either a plain titled message or an attack report that names the
 * attacker, the outcome and the Attack itself. compareTo orders entries by time, newest first.
 */
package com.brivofen.gota.vo.client;

import com.brivofen.gota.vo.server.Attack;

/**
 * An entry of the war log. Entries sort newest first, so a full log drops its oldest entry.
 */
public class LogItem implements Comparable<LogItem> {

    private String title;
    private String message;
    private long time;
    /**
     * An Integer so that the attack constructor may pass null for no image; the plain constructor
     * always sets one.
     */
    private Integer image;
    private String attackerId;
    private String attackerName;
    private boolean isAttackSuccess;
    private Attack attack;

    /**
     * Attack fields stay null, and isAttackSuccess false, for entries made here.
     */
    public LogItem(String title, String message, long time, int image) {
        this.title = title;
        this.message = message;
        this.time = time;
        this.image = image;
    }

    public LogItem(String title, String message, long time, Integer image, String attackerId, String attackerName, boolean isAttackSuccess, Attack attack) {
        this.title = title;
        this.message = message;
        this.time = time;
        this.image = image;
        this.attackerId = attackerId;
        this.attackerName = attackerName;
        this.isAttackSuccess = isAttackSuccess;
        this.attack = attack;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }

    public String getAttackerId() {
        return attackerId;
    }

    public String getAttackerName() {
        return attackerName;
    }

    public boolean getIsAttackSuccess() {
        return isAttackSuccess;
    }

    public Attack getAttack() {
        return attack;
    }

    /**
     * Descending by time: an entry at 200 against one at 100 returns -1, so 200 sorts first. Equal
     * times return 0, so their order follows the sort in use.
     */
    @Override
    public int compareTo(LogItem other) {
        if (time > other.time)
            return -1;
        else if (time < other.time)
            return 1;
        return 0;
    }
}
