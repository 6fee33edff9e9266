/*
 * Margin-aware layout parameters with nothing added, as each constructor passes its arguments
 * straight to ViewGroup.MarginLayoutParams.
 */
package app.handlers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class LayoutParams extends ViewGroup.MarginLayoutParams {

    public LayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Takes width and height from the given parameters, with margins starting at zero.
     */
    public LayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    public LayoutParams(int width, int height) {
        super(width, height);
    }
}
