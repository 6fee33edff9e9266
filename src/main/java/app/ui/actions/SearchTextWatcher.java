/*
 * A TextWatcher on the photo search field whose only work is in afterTextChanged, which swaps
 * clearButton and searchIcon after each edit.
 */
package app.ui.actions;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.galnonia.psychologicalfactsmulti.activities.OnlinePhotosListActivity;

/**
 * Follows OnlinePhotosListActivity's search field: with text in it the clear button shows in
 * place of the search icon, and an empty field shows the search icon again.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final OnlinePhotosListActivity activity;

    public SearchTextWatcher(OnlinePhotosListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null Editable is treated like an empty one; after every change exactly one of the two
        // views is visible.
        boolean empty = s == null || s.length() == 0;
        activity.clearButton.setVisibility(empty ? View.GONE : View.VISIBLE);
        activity.searchIcon.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
