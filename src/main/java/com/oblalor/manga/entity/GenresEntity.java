/*
 * Holds one genre as five values set only by the constructor and read back through getters, with
 * no setters, so a genre cannot change after the genre list is built.
 */
package com.oblalor.manga.entity;

import android.support.annotation.DrawableRes;

/**
 * One built-in genre: its title, description, icon, background and the tag sent to the server.
 */
public class GenresEntity {
    private String title;
    private String desp;
    @DrawableRes
    private int icon;
    @DrawableRes
    private int background;
    private String tag;

    public GenresEntity(String title, String desp, @DrawableRes int icon, @DrawableRes int background, String tag) {
        this.title = title;
        this.desp = desp;
        // icon and background are drawable resource ids rather than images, so the view that shows
        // the genre resolves them.
        this.icon = icon;
        this.background = background;
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public String getDesp() {
        return desp;
    }

    public int getIcon() {
        return icon;
    }

    public int getBackground() {
        return background;
    }

    public String getTag() {
        return tag;
    }
}
