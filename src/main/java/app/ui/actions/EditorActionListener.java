/*
 * Listens to the editor actions of the photo search field and passes a search request to
 * performSearch.
 */
package app.ui.actions;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.galnonia.psychologicalfactsmulti.activities.OnlinePhotosListActivity;

/**
 * The search key of the keyboard (or Enter) on OnlinePhotosListActivity's search field runs the
 * search; other editor actions are left to the field.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final OnlinePhotosListActivity activity;

    public EditorActionListener(OnlinePhotosListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // event is null for most keyboard actions. Accepting only ACTION_DOWN keeps one Enter
        // press, which sends down and up, from searching twice.
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
        if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
            activity.performSearch();
            // true consumes the action; false lets the field handle it as usual.
            return true;
        }
        return false;
    }
}
