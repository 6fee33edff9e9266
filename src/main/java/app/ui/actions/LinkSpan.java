/*
 * A ClickableSpan whose tap runs whatever Runnable was put in clickAction, and does nothing while
 * clickAction is null.
 */
package app.ui.actions;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in a text: a tap runs clickAction (a credit link of OnlinePhotosListActivity).
 */
public final class LinkSpan extends ClickableSpan {
    public Runnable clickAction;

    @Override
    public void onClick(View widget) {
        if (clickAction != null) {
            clickAction.run();
        }
    }
}
