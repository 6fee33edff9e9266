/*
 * Stand-in for androidx.viewbinding.ViewBinding (Android Gradle Plugin's view-binding runtime, which no
 * registry reached here serves). The image cropper's generated bindings implement it.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
