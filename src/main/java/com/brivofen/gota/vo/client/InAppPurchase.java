/*
 * Describes one shop item and lets a caller take an independent copy with clone. Every field is
 * fixed at construction except amount, which has a setter, so a copy's amount can be changed while
 * the shop's own item keeps its value.
 */
package com.brivofen.gota.vo.client;

import com.brivofen.gota.storage.InAppManager;

/**
 * An item of the shop: bought from the store, or with crystals when it has a cost.
 */
public class InAppPurchase {

    private String id;
    private String category;
    private String name;
    private String description;
    private int amount;
    private int image;
    private InAppManager.InAppSaleType inAppSaleType;
    /**
     * The price in crystals.
     */
    private int cost;

    /**
     * Leaves cost at 0, which is what getCost returns for items made without a crystal price.
     */
    public InAppPurchase(String id, String category, String name, String description, int amount, int image, InAppManager.InAppSaleType inAppSaleType) {
        this.id = id;
        this.category = category;
        this.name = name;
        this.description = description;
        this.amount = amount;
        this.image = image;
        this.inAppSaleType = inAppSaleType;
    }

    /**
     * Delegates the shared fields, then adds the crystal price.
     */
    public InAppPurchase(String id, String category, String name, String description, int amount, int image, InAppManager.InAppSaleType inAppSaleType, int cost) {
        this(id, category, name, description, amount, image, inAppSaleType);
        this.cost = cost;
    }

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * The only setter, so amount is the one field a copy can change.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getImage() {
        return image;
    }

    public InAppManager.InAppSaleType getInAppSaleType() {
        return inAppSaleType;
    }

    public int getCost() {
        return cost;
    }

    /**
     * A separate copy, so changing it leaves the shop's item as it was.
     */
    @Override
    public InAppPurchase clone() {
        // Passes all eight fields, cost included, so a copy made from a store item still has cost
        // 0 and one priced in crystals keeps its price.
        return new InAppPurchase(id, category, name, description, amount, image, inAppSaleType, cost);
    }
}
