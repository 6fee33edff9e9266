/*
 * Stand-in for com.fuzzproductions.ratingbar.RatingBar (the FUZZ star rating bar, not served by any
 * registry reached here): a plain View that can be inflated from XML (no custom attributes) and keeps a
 * rating-change listener. It draws nothing and reports no rating by itself.
 */
package com.fuzzproductions.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RatingBar extends View {
    public OnRatingBarChangeListener onRatingBarChangeListener;

    public RatingBar(Context context) {
        super(context);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the listener told when the rating changes. */
    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.onRatingBarChangeListener = listener;
    }

    /** Told when the rating changes. */
    public interface OnRatingBarChangeListener {
        void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser);
    }
}
