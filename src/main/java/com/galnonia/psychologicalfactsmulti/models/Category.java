/*
 * Plain mutable bean for one dashboard tile. Its fields are public and also reachable through
 * accessors, and nothing checks them, so an unset typeId stays 0 and unset strings stay null. The
 * grid code reads the name, image path and typeId from it.
 */
package com.galnonia.psychologicalfactsmulti.models;

/**
 * A tile of the dashboard grids: a name, a kind and the type id that a tap dispatches on.
 */
public final class Category {
    public String categoryName;
    /** The kind of tile, e.g. "category", "pictures", "random", "articles". */
    public String type;
    public int typeId;
    /** Path or URL of the tile's image. */
    public String imagePath;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getImagePath() {
        return imagePath;
    }
}
