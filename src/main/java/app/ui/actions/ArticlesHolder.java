/*
 * Wraps ArticlesListActivity in one final field so the screen can be passed to
 * DeferredActionRunner.
 */
package app.ui.actions;

import com.galnonia.psychologicalfactsmulti.activities.ArticlesListActivity;

/**
 * Holds the articles screen for work posted later (DeferredActionRunner mode 2 reloads its
 * articles).
 */
public final class ArticlesHolder {
    public final ArticlesListActivity owner;

    public ArticlesHolder(ArticlesListActivity owner) {
        this.owner = owner;
    }
}
