/*
 * A Runnable for a photo credit's author link. run builds the profile URL from the activity's
 * photoSource and the stored username and name, starts an ACTION_VIEW intent for it and logs a
 * CREDIT_AUTHOR event.
 */
package app.ui.actions;

import android.content.Intent;
import android.net.Uri;

import com.galnonia.psychologicalfactsmulti.activities.OnlinePhotosListActivity;

import app.ads.AppUtils;

/**
 * Kind 2: the author link in OnlinePhotosListActivity's photo credit. It opens the author's page
 * on the photo's site: unsplash.com/@username, or on Pixabay pixabay.com/users/name-userid/.
 */
public final class AuthorLinkAction implements Runnable {
    public final OnlinePhotosListActivity activity;
    public final String username;
    public final String name;
    public final int kind;

    public AuthorLinkAction(OnlinePhotosListActivity activity, String username, String name, int kind) {
        this.activity = activity;
        this.username = username;
        this.name = name;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            // Any photoSource other than "unsplash" gets the Pixabay form: name "anna" and
            // username "123" give pixabay.com/users/anna-123/. If no app can handle the intent,
            // startActivity throws and the error is only logged.
            String url = activity.photoSource.equals("unsplash")
                    ? "https://unsplash.com/@" + username
                    : "https://pixabay.com/users/" + name + "-" + username + "/";
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            AppUtils.logActivityEvent(activity.analytics, activity.screenTag, "ONLINE_PHOTO", "CREDIT_AUTHOR");
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
