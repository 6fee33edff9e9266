/*
 * Mutable holder for one intro page, filled through setters; the title, the description and the
 * drawable id stay null or 0 until set.
 */
package com.galnonia.psychologicalfactsmulti.models;

/**
 * One page of the intro pager.
 */
public final class IntroSlide {
    public String title;
    public String description;
    /** Drawable id of the page's image. */
    public int image;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
