package ui;

import com.galnonia.psychologicalfactsmulti.activities.CategoryListActivity;

/**
 * Holds the category screen for the callbacks of its banner (MultiCallback.onAdResult).
 */
public final class DialogHolder {
    public final CategoryListActivity owner;

    public DialogHolder(CategoryListActivity owner) {
        this.owner = owner;
    }
}
