package app.bridge;

import android.app.Activity;
import android.content.Intent;

/**
 * Host that stores and looks up tagged {@link H2.e} instances for an {@link Activity}.
 */
public interface FragmentHost {

    /**
     * Replaces any fragment already stored under the same tag, if the host keeps one per tag.
     */
    void putFragment(String tag, H2.e fragment);

    H2.e findFragment(Class<?> clazz, String tag);

    Activity getActivity();

    void onActivityResult(int requestCode, Intent data);
}
