/*
 * Static view helpers; the class is abstract and only holds them.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers shared by the list adapters.
 */
public abstract class ViewUtils {

    /**
     * Inflates {@code layout} with the inflater of {@code parent}'s context, laid out for
     * {@code root} and attached to it only when {@code attach} is true.
     */
    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        // With attach false, the inflated view is returned, laid out with root's params. With
        // attach true, LayoutInflater adds it to root and returns root instead.
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }
}
