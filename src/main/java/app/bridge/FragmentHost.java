package app.bridge;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.internal.LifecycleCallback;

/**
 * Host that stores and looks up tagged {@link LifecycleCallback} instances for an {@link Activity}.
 */
public interface FragmentHost {

    /**
     * Replaces any fragment already stored under the same tag, if the host keeps one per tag.
     */
    void putFragment(String tag, LifecycleCallback fragment);

    LifecycleCallback findFragment(Class<?> clazz, String tag);

    Activity getActivity();

    void onActivityResult(int requestCode, Intent data);
}
