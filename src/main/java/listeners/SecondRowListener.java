/*
 * Receives the value of a Realtime Database query and hands the snapshot to
 * MainActivity.showImageRow, together with the row's RecyclerView, the activity's imageSetTwo list
 * and the key IMAGE_SET2, so that the activity fills that row. An exception thrown while the row
 * is filled is logged rather than passed on, and a cancelled query is logged as its exception.
 */
package listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.ads.AppUtils;

/**
 * Kind 18: the picture quotes of the second dashboard row arrive from the Realtime Database and
 * fill the row (target is its RecyclerView).
 */
public final class SecondRowListener implements ValueEventListener {
    public final int kind;
    public final MainActivity activity;
    public final Object target;
    public final boolean flag;

    public SecondRowListener(int kind, MainActivity activity, Object target, boolean flag) {
        this.kind = kind;
        this.activity = activity;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        try {
            // target is cast here, so it must be a RecyclerView; any other object throws
            // ClassCastException, the catch logs it and the row stays unfilled.
            activity.showImageRow(snapshot, (RecyclerView) target, activity.imageSetTwo, "IMAGE_SET2");
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
        AppUtils.logException(error.toException());
    }
}
