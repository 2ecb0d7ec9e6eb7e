/*
 * Describes one special-sale offer: an id, gold and crystal amounts, and a display label for each
 * amount. The labels are stored apart from the numbers, so changing gold or crystals through a
 * setter leaves goldLabel and crystalsLabel as they were.
 */
package com.brivofen.gota.vo.client;

public class SpecialSale {

    private String id;
    private int gold;
    private int crystals;
    private String goldLabel;
    private String crystalsLabel;

    /**
     * No check that the id is non-null, that the amounts are non-negative, or that the labels
     * match the amounts.
     */
    public SpecialSale(String id, int gold, int crystals, String goldLabel, String crystalsLabel) {
        this.id = id;
        this.gold = gold;
        this.crystals = crystals;
        this.goldLabel = goldLabel;
        this.crystalsLabel = crystalsLabel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getCrystals() {
        return crystals;
    }

    public void setCrystals(int crystals) {
        this.crystals = crystals;
    }

    public String getGoldLabel() {
        return goldLabel;
    }

    public void setGoldLabel(String goldLabel) {
        this.goldLabel = goldLabel;
    }

    public String getCrystalsLabel() {
        return crystalsLabel;
    }

    public void setCrystalsLabel(String crystalsLabel) {
        this.crystalsLabel = crystalsLabel;
    }
}
