/*
 * Holds one FACT_TYPE row for the category list. Only imageID has a setter, so the other fields
 * are written directly. Lists of these are ordered by categoryName through CategoryNameComparator.
 */
package com.galnonia.psychologicalfactsmulti.models;

/**
 * A row of the local FACT_TYPE table (CATEGORY_ID, TYPE_ID, CATEGORY_NAME), shown in the category
 * list.
 */
public final class SubCategory {
    public int categoryId;
    public int typeId;
    public String categoryName;
    /** Drawable id of the row's image. */
    public int imageID;

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setImageID(int imageID) {
        this.imageID = imageID;
    }
}
