/*
 * Holds one menu item's fields. They are set once in the constructor and read back only through
 * getters, so an instance never changes after it is built. The price is the only number; every
 * other field, the item id included, is a string. No field is checked, so nulls and empty strings
 * pass through unchanged.
 */
package com.velnera.tornadofoods.models;

/**
 * One menu item as the items endpoint sends it; JSONHandler builds it and stores it in AppDatabase.
 */
public class ItemsModel {
    String category;
    String description;
    String extra;
    String imageLink;
    String item_id;
    String itemName;
    int price;

    public ItemsModel(String category, String description, String extra, String imageLink,
                      String item_id, String itemName, int price) {
        this.category = category;
        this.description = description;
        this.extra = extra;
        this.imageLink = imageLink;
        this.item_id = item_id;
        this.itemName = itemName;
        this.price = price;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public String getExtra() {
        return extra;
    }

    public String getImageLink() {
        return imageLink;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getItemName() {
        return itemName;
    }

    public int getPrice() {
        return price;
    }
}
