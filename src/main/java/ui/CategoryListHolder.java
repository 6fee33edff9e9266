/*
 * Wraps a CategoryListActivity in one final field, so banner callbacks can reach the screen
 * through a single object.
 */
package ui;

import com.galnonia.psychologicalfactsmulti.activities.CategoryListActivity;

/**
 * Holds the category screen for the callbacks of its banner (MultiCallback.onAdResult).
 */
public final class CategoryListHolder {
    public final CategoryListActivity owner;

    public CategoryListHolder(CategoryListActivity owner) {
        this.owner = owner;
    }
}
