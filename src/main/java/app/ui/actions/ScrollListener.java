/*
 * An OnScrollListener on the photo grid that reads and writes the activity's paging state
 * (isLoading, endReached, currentPage, totalPages). When the grid nears its end it calls
 * loadPhotos with currentQuery.
 */
package app.ui.actions;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.psychologicalfactsmulti.activities.OnlinePhotosListActivity;

/**
 * Paging of OnlinePhotosListActivity's photo grid: scrolling down to the last rows loads the next
 * page of the current query, one request at a time, until the last page (endReached).
 */
public final class ScrollListener extends RecyclerView.OnScrollListener {
    /**
     * The next page is asked for when fewer than this many tiles are left below the last visible one.
     */
    public static final int THRESHOLD = 4;
    public final OnlinePhotosListActivity activity;
    public final GridLayoutManager layoutManager;

    public ScrollListener(OnlinePhotosListActivity activity, GridLayoutManager layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Upward or zero scrolls never load, nor does a scroll while a page is in flight or once
        // the last page is reached.
        if (dy <= 0 || activity.isLoading || activity.endReached || activity.currentPage >= activity.totalPages) return;
        int last = layoutManager.findLastVisibleItemPosition();
        // With 30 tiles, 30 - 4 = 26, so the load starts once position 26 or later is visible.
        if (last >= layoutManager.getItemCount() - THRESHOLD) {
            // The flag is set before the request, so scroll events that fire while it runs are
            // ignored.
            activity.isLoading = true;
            activity.currentPage++;
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.loadPhotos(activity.currentQuery);
        }
    }
}
