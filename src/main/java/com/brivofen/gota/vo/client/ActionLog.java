package com.brivofen.gota.vo.client;

/**
 * One action of the player: when, on which screen, what, and an optional value.
 */
public class ActionLog {

    private long time;
    private String screen;
    private String action;
    private String value;

    public ActionLog(long time, String screen, String action) {
        this.time = time;
        this.screen = screen;
        this.action = action;
    }

    public ActionLog(long time, String screen, String action, String value) {
        this(time, screen, action);
        this.value = value;
    }
}
