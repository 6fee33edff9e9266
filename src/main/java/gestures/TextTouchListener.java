/*
 * Attached to the text view, it decides on each touch event whether the parent may intercept. The
 * choice depends on whether the text can scroll up or down at that moment.
 */
package gestures;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Touch listener for scrollable text inside a touch-handling parent. Kind 2 (the quote text on
 * DetailActivity) keeps the parent from taking the gesture while the text can scroll, so long
 * text scrolls instead of being read as a swipe; the text view still handles the touch itself.
 */
public final class TextTouchListener implements View.OnTouchListener {
    public final int kind;

    public TextTouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ViewParent parent = view.getParent();
        if (parent != null) {
            // Text that fits its view cannot scroll either way, so the parent keeps its swipe.
            boolean canScroll = view.canScrollVertically(1) || view.canScrollVertically(-1);
            boolean released = event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL;
            // The hold is released on up and on cancel, so the parent can intercept the next
            // gesture again.
            parent.requestDisallowInterceptTouchEvent(canScroll && !released);
        }
        return false;
    }
}
