/*
 * Runs an action when an animator finishes, chosen by kind. Every kind takes the default branch,
 * so the view is hidden with GONE.
 */
package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.ads.AppUtils;

/**
 * End of a view animation; {@code kind} picks the action: 2 (the slide-down fade-out) hides the
 * view once it has faded.
 */
public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final int kind;
    public final View view;

    public AnimationEndListener(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        try {
            switch (kind) {
                default:
                    // GONE also takes the view out of layout, so the views around it close the gap
                    // once the fade has ended.
                    view.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
