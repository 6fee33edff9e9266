/*
 * Adds a bottom gap under every item of a RecyclerView, converted from dp to pixels.
 */
package actions;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The space between the tiles of the picture-quote list: 8 dp under each tile.
 */
public final class SpacingDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // At density 2.75 this gives 8 × 2.75 = 22 px; the cast truncates, so density 1.5 gives
        // 12.
        outRect.bottom = (int) (8 * view.getResources().getDisplayMetrics().density);
    }
}
