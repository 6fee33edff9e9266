/*
 * Called by SimpleTypeHolder and OnlinePhotoHolder with the tapped row's position, view and item.
 */
package app.adapter;

import android.view.View;

/**
 * Click on a list row: its position, the clicked view and the row's item.
 */
public interface ItemClickListener {
    void onItemClick(int position, View view, Object item);
}
