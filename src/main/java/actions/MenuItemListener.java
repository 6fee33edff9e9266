/*
 * Popup-menu listener for the detail picture screen. Whatever item is tapped, it counts an ad
 * action, starts downloadQuote and logs the item's title.
 */
package actions;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.galnonia.psychologicalfactsmulti.activities.DetailQuoteImageActivity;

import app.ads.AdManager;
import app.ads.AppUtils;

/**
 * The three-dot menu of DetailQuoteImageActivity (kind 0). Its items (share, download) all hand
 * the current picture to the preview screen through downloadQuote, as the bottom buttons do; the
 * item's title is logged.
 */
public final class MenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final int kind;
    public final DetailQuoteImageActivity activity;

    public MenuItemListener(int kind, DetailQuoteImageActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        try {
            // The action is counted before the download starts, so a failing download still
            // counts.
            AdManager.incrementActionCount();
            activity.downloadQuote();
            AppUtils.logActivityEvent(activity.analytics, activity.logTag, "DETAIL_IMAGE_QUOTE",
                    "MENU_" + item.getTitle());
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        // Always returns true, even after an exception, so the menu treats the click as handled.
        return true;
    }
}
