/*
 * Callback through which the dashboard adapters report a tapped item. source names the list, so
 * one listener can route taps from several lists.
 */
package adapter;

import android.view.View;

/**
 * Tap on an item of a dashboard list or carousel: the view, its position and the list it belongs
 * to (e.g. "IMAGE_SET1", "IMAGE_SET2", "ARTICLE").
 */
public interface OnListItemClickListener {
    void onListItemClick(View view, int position, String source);
}
