/*
 * Opens the credited photo site in a browser when run, then logs a credit-site tap. The site
 * depends on the activity's photoSource and on the photo's link. Any failure, such as no app that
 * can handle the view intent, is only logged.
 */
package actions;

import android.content.Intent;
import android.net.Uri;

import com.galnonia.psychologicalfactsmulti.activities.OnlinePhotosListActivity;
import com.galnonia.psychologicalfactsmulti.models.OnlinePhoto;

import app.ads.AppUtils;

/**
 * Kind 3: the site link in OnlinePhotosListActivity's photo credit. It opens unsplash.com, or for
 * Pixabay the photo's page there (pixabay.com when the photo has none).
 */
public final class PhotoCreditListener implements Runnable {
    public final OnlinePhotosListActivity activity;
    public final int kind;
    public final OnlinePhoto photo;

    public PhotoCreditListener(OnlinePhotosListActivity activity, int kind, OnlinePhoto photo) {
        this.activity = activity;
        this.kind = kind;
        this.photo = photo;
    }

    @Override
    public void run() {
        try {
            String url = "https://unsplash.com/";
            // Any source other than "unsplash" is treated as Pixabay. photoSource must be
            // non-null, or equals throws and the tap is only logged.
            if (!activity.photoSource.equals("unsplash")) {
                // An empty link counts as missing, so a link of "" gives the pixabay.com home
                // page.
                url = photo.link != null && !photo.link.isEmpty() ? photo.link : "https://pixabay.com/";
            }
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            // Logged only after startActivity returns, so a failed launch records no event.
            AppUtils.logActivityEvent(activity.analytics, activity.screenTag, "ONLINE_PHOTO", "CREDIT_SITE");
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
