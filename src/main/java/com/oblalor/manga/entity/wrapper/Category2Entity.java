package com.oblalor.manga.entity.wrapper;

/**
 * A section title row of the categories list.
 */
public class Category2Entity {
    private String title;

    public Category2Entity(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
