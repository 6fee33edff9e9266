/*
 * Updates the rating prompt each time the stars change, whether the user or code changed them. The
 * rating goes into a one-slot array shared with SendFeedbackClickListener, which is how the send
 * button reads it later. The count text, the three mood sections and the send button all follow
 * the same value.
 */
package app.ads;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.fuzzproductions.ratingbar.RatingBar;
import com.google.android.material.button.MaterialButton;

/**
 * Stars of the rating prompt: keeps the rating in {@code stars[0]} for the send button, shows it
 * as "n/5", and shows the happy part for 4 stars or more, the neutral part for 3 and the unhappy
 * part (with the feedback field) below that. Sending needs at least one star.
 */
public final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    /**
     * A one-element array shared with the send listener; slot 0 holds the latest rating.
     */
    public final float[] stars;
    public final AppCompatImageView icon;
    public final LinearLayout neutralLayout;
    public final LinearLayout unhappyLayout;
    public final LinearLayout happyLayout;
    public final TextView title;
    public final Resources resources;
    public final TextView starsText;
    public final MaterialButton sendButton;
    public final Activity activity;

    public RatingChangeListener(float[] stars, AppCompatImageView icon, LinearLayout neutralLayout,
                                LinearLayout unhappyLayout, LinearLayout happyLayout, TextView title,
                                Resources resources, TextView starsText, MaterialButton sendButton,
                                Activity activity) {
        this.stars = stars;
        this.icon = icon;
        this.neutralLayout = neutralLayout;
        this.unhappyLayout = unhappyLayout;
        this.happyLayout = happyLayout;
        this.title = title;
        this.resources = resources;
        this.starsText = starsText;
        this.sendButton = sendButton;
        this.activity = activity;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        try {
            stars[0] = rating;
            // The rating is cut, not rounded: 3.5 shows as 3/5.
            starsText.setText((int) rating + "/5");
            happyLayout.setVisibility(rating >= 4 ? View.VISIBLE : View.GONE);
            // The three ranges cover every value exactly once (4 and up, 3 up to 4, below 3), so
            // 3.5 shows the neutral part and 2.5 the unhappy one.
            neutralLayout.setVisibility(rating >= 3 && rating < 4 ? View.VISIBLE : View.GONE);
            unhappyLayout.setVisibility(rating < 3 ? View.VISIBLE : View.GONE);
            // With 0 stars the send button is disabled.
            sendButton.setEnabled(rating >= 1);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
