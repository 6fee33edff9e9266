/*
 * One class handles two main-screen callbacks. mode only decides what target is, and each method
 * casts it accordingly, so an instance answers just the callback of the mode it was built with.
 */
package listeners;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.models.AppPromo;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.adapter.ItemClickListener;
import app.ads.AppUtils;

/**
 * Callbacks of the main screen chosen by mode. 22: the picture quotes of the first dashboard row
 * arrive from the Realtime Database; they fill the row (target is its RecyclerView) and the
 * carousel. 23: an app of the trending-apps dialog is tapped; its store page opens and the dialog
 * (target) closes.
 */
public final class MainScreenListener implements ValueEventListener, ItemClickListener {
    public final MainActivity activity;
    public final int mode;
    public final Object target;

    public MainScreenListener(MainActivity activity, int mode, Object target) {
        this.activity = activity;
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        try {
            // The row is shown first; the carousel then takes whatever imageSetOne holds
            // afterwards, so the carousel and the first row show the same quotes.
            activity.showImageRow(snapshot, (RecyclerView) target, activity.imageSetOne, "IMAGE_SET1");
            activity.carouselItems.addAll(activity.imageSetOne);
            // Called after addAll so the pager is built with the new items; an exception above
            // skips it.
            activity.setupViewPager();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
        // A failed read is only logged, which leaves the first row and the carousel unfilled.
        AppUtils.logException(error.toException());
    }

    @Override
    public void onItemClick(int position, View view, Object item) {
        try {
            AppPromo app = (AppPromo) item;
            AppUtils.vibrateMedium(activity);
            // If opening the store throws, the dialog is not dismissed and stays open.
            AppUtils.openPlayStore(activity, app.packageName);
            AppUtils.logActivityEvent(activity.analytics, activity.screenName, "TRENDING_APP", app.getName());
            ((Dialog) target).dismiss();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
