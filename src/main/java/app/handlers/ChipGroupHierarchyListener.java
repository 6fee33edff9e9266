package app.handlers;

import S.Q_2;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.internal.ads.Ct;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.WeakHashMap;

/**
 * Keeps the group's chip state B in step with its child chips, then passes every event to wrapped,
 * which may be null.
 */
public final class ChipGroupHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    public final ChipGroup chipGroup;
    public ViewGroup.OnHierarchyChangeListener wrapped;

    public ChipGroupHierarchyListener(ChipGroup chipGroup) {
        this.chipGroup = chipGroup;
    }

    @Override
    public final void onChildViewAdded(View view, View view2) {
        ChipGroup chipGroup = this.chipGroup;
        if (view == chipGroup && view2 instanceof Chip) {
            // -1 is View.NO_ID. A chip without an id gets a generated one, since state maps chips
            // by id.
            if (view2.getId() == -1) {
                // Reading Q_2.a makes sure that class is initialized before an id is generated.
                WeakHashMap weakHashMap = Q_2.a;
                view2.setId(View.generateViewId());
            }
            Ct state = chipGroup.B;
            Chip chip = (Chip) view2;
            ((HashMap) state.w).put(Integer.valueOf(chip.getId()), chip);
            // A chip that is already checked when added is recorded at once.
            if (chip.isChecked()) {
                state.a(chip);
            }
            chip.setInternalOnCheckedChangeListener(new MultiCallback(10, state));
        }
        // Forwarded for every child, not only chips.
        ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = this.wrapped;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewAdded(view, view2);
        }
    }

    @Override
    public final void onChildViewRemoved(View view, View view2) {
        ChipGroup chipGroup = this.chipGroup;
        if (view == chipGroup && view2 instanceof Chip) {
            Ct state = chipGroup.B;
            x3.g_2 chip = (Chip) view2;
            // The listener is cleared and the id dropped from both the map and the set, so a
            // removed chip no longer affects the group.
            chip.setInternalOnCheckedChangeListener(null);
            ((HashMap) state.w).remove(Integer.valueOf(chip.getId()));
            ((HashSet) state.x).remove(chip.getId());
        }
        ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = this.wrapped;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewRemoved(view, view2);
        }
    }
}
