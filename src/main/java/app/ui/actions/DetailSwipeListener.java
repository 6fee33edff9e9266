/*
 * Passes every touch on its view to a GestureDetector built around a SwipeGestureListener that
 * holds this listener, and returns the detector's result from onTouch. The direction is always
 * UP_DOWN, and the second constructor argument serves as the detector's context.
 */
package app.ui.actions;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.adapter.SwipeGestureListener;

import com.galnonia.psychologicalfactsmulti.activities.DetailActivity;

public final class DetailSwipeListener implements View.OnTouchListener {
    public final String direction;
    public final DetailActivity activity;
    public final GestureDetector gestureDetector;

    public DetailSwipeListener(DetailActivity activity, DetailActivity context) {
        this.activity = activity;
        this.gestureDetector = new GestureDetector(context, new SwipeGestureListener(this));
        this.direction = "UP_DOWN";
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
