package com.brivofen.gota.vo.client;

import com.brivofen.gota.RouletteActivity;

/**
 * A roulette bet: the number as shown, and its colour.
 */
public class RoulleteBetItem {

    private String number;
    private RouletteActivity.BetItemColor color;

    public RoulleteBetItem(String number, RouletteActivity.BetItemColor color) {
        this.number = number;
        this.color = color;
    }

    public String getNumber() {
        return number;
    }

    public RouletteActivity.BetItemColor getColor() {
        return color;
    }
}
