package com.velnera.tornadofoods.models;

/**
 * One row of the home screen: the category key its screen queries, the title and subtitle shown,
 * and the name of its drawable.
 */
public class MainCategoryModel {
    String category;
    String title;
    String description;
    String picture;

    public MainCategoryModel(String category, String title, String description, String picture) {
        this.category = category;
        this.title = title;
        this.description = description;
        this.picture = picture;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPicture() {
        return picture;
    }
}
