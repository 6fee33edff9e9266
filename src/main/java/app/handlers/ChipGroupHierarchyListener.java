package app.handlers;

import S.Q_2;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.WeakHashMap;

/**
 * Keeps the group's checked chip in step with its child chips, then passes every event to
 * wrapped, which may be null.
 */
public final class ChipGroupHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    public final ChipGroup chipGroup;
    public ViewGroup.OnHierarchyChangeListener wrapped;

    public ChipGroupHierarchyListener(ChipGroup chipGroup) {
        this.chipGroup = chipGroup;
    }

    @Override
    public final void onChildViewAdded(View parent, View child) {
        ChipGroup chipGroup = this.chipGroup;
        if (parent == chipGroup && child instanceof Chip) {
            // A chip without an id gets a generated one, since state maps chips by id.
            if (child.getId() == View.NO_ID) {
                // Reading Q_2.a makes sure that class is initialized before an id is generated.
                WeakHashMap weakHashMap = Q_2.a;
                child.setId(View.generateViewId());
            }
            Chip chip = (Chip) child;
            // A chip that is already checked when added is recorded at once.
            if (chip.isChecked()) {
                chipGroup.check(chip.getId());
            }
        }
        // Forwarded for every child, not only chips.
        ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = this.wrapped;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewAdded(parent, child);
        }
    }

    @Override
    public final void onChildViewRemoved(View parent, View child) {
        ChipGroup chipGroup = this.chipGroup;
        if (parent == chipGroup && child instanceof Chip) {
            Chip chip = (Chip) child;
            // A removed chip that was checked no longer counts as the group's checked chip.
            if (chip.isChecked() && chipGroup.getCheckedChipId() == chip.getId()) {
                chipGroup.clearCheck();
            }
        }
        ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = this.wrapped;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewRemoved(parent, child);
        }
    }
}
