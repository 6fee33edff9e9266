/*
 * Plain holder of one promoted app, filled through setters from the apps JSON. packageName has a
 * setter but no getter, so readers use the public field.
 */
package com.galnonia.psychologicalfactsmulti.models;

/**
 * Another app in the "more apps" list, read from the apps JSON (NAME, DESCRIPTION, PACKAGE_NAME,
 * ICON_NAME, RATING).
 */
public final class AppPromo {
    public String name;
    public String description;
    public String packageName;
    /** Firebase Storage path of the icon. */
    public String iconUrl;
    /** The rating as text, e.g. "4.5". */
    public String rating;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }
}
