/*
 * Called by CategoryHolder, LanguageHolder and TagAdapter's grid tiles, and every one of those
 * callers passes an empty id.
 */
package app.adapter;

import android.view.View;

/**
 * Pick of a row in an option, colour, category or video list: the clicked view, its position
 * and an id string (often empty).
 */
public interface ItemSelectListener {
    void onItemSelected(View view, int position, String id);
}
