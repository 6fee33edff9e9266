/*
 * A GestureDetector calls onDown and then onFling. The fling's travel along the chosen axis is
 * compared with its travel across that axis and with its speed, and the result is passed as a
 * direction string to the activity held by the DetailSwipeListener. The axis is read from
 * swipeListener.direction on every fling, so a change to it applies to the next gesture.
 */
package app.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.ads.AppUtils;
import app.ui.actions.DetailSwipeListener;

/**
 * Turns a fling on the quote screen into a move through the quotes. With the "UP_DOWN" direction
 * a fling up goes to the next quote ("LEFT" in navigateStory) and a fling down to the previous
 * one; any other direction reads horizontal flings the same way (left = next).
 */
public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * A fling must cover at least this many pixels, at this many pixels per second.
     */
    public static final int SWIPE_MIN_DISTANCE = 100;
    public static final int SWIPE_MIN_VELOCITY = 100;
    public final DetailSwipeListener swipeListener;

    public SwipeGestureListener(DetailSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    /**
     * Returns true so the detector keeps the gesture and can report the fling.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            // A fling without both events cannot be measured, so it is left unconsumed.
            if (e1 == null || e2 == null) {
                return false;
            }
            boolean vertical = "UP_DOWN".equals(swipeListener.direction);
            float distance = vertical ? e2.getY() - e1.getY() : e2.getX() - e1.getX();
            float across = vertical ? e2.getX() - e1.getX() : e2.getY() - e1.getY();
            float velocity = vertical ? velocityY : velocityX;
            // Vertical example: down at y 800, up at y 500, x moved 20, velocityY -1500. The
            // distance of -300 beats the across value of 20 and passes both thresholds, so this is
            // a fling up and navigateStory gets "LEFT". The tests are strict, so a fling of
            // exactly 100 pixels is not enough.
            if (Math.abs(distance) > Math.abs(across) && Math.abs(distance) > SWIPE_MIN_DISTANCE
                    && Math.abs(velocity) > SWIPE_MIN_VELOCITY) {
                // A negative distance is a fling up (or left): the next quote.
                swipeListener.activity.navigateStory(distance < 0 ? "LEFT" : "RIGHT");
                return true;
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return false;
    }
}
