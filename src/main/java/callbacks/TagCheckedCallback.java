/*
 * A ChipGroup listener that turns a chip check into a reload of PictureQuotesListActivity's
 * quotes. It stores the chip's label and value in the activity, calls loadQuotesByTag and logs the
 * label.
 */
package callbacks;

import android.view.View;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.galnonia.psychologicalfactsmulti.activities.PictureQuotesListActivity;

import app.ads.AppUtils;

/**
 * Kind 22: the tag chips of PictureQuotesListActivity. The checked chip's text is the tag's name
 * and its tag the value (the Realtime Database node); the list reloads for that value. Unchecking
 * every chip changes nothing.
 */
public final class TagCheckedCallback implements ChipGroup.OnCheckedChangeListener {
    public final int kind;
    public final PictureQuotesListActivity activity;

    public TagCheckedCallback(int kind, PictureQuotesListActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(ChipGroup group, int checkedId) {
        try {
            // NO_ID arrives when no chip is checked any more.
            if (checkedId == View.NO_ID) return;
            Chip chip = group.findViewById(checkedId);
            // A chip without a tag has no value to load, so it is ignored.
            if (chip == null || chip.getTag() == null) return;
            activity.selectedTag = chip.getText().toString();
            activity.selectedTagValue = chip.getTag().toString();
            activity.loadQuotesByTag(activity.selectedTagValue);
            AppUtils.logActivityEvent(activity.analytics, activity.logTag, "LIST_IMAGE_QUOTES", activity.selectedTag);
        } catch (Exception e) {
            AppUtils.logException(e);
            // On failure the progress dialog is closed as well as the error being logged.
            AppUtils.dismissSafely(activity.progressDialog);
        }
    }
}
