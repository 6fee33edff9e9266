/*
 * Declares a single callback that is handed a ChipGroup.
 */
package app.handlers;

import com.google.android.material.chip.ChipGroup;

public interface ChipGroupListener {

    public void onChipGroupChecked(ChipGroup chipGroup);
}
