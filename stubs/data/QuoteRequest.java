/*
 * Stand-in for com.google.firebase.database.DatabaseReference under the app-package name that
 * PictureQuotesListActivity uses: addListener(listener) = addListenerForSingleValueEvent(listener).
 */
package data;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public class QuoteRequest extends DatabaseReference {

    public QuoteRequest(String path) {
        super(path);
    }

    /** addListenerForSingleValueEvent(listener). */
    public void addListener(ValueEventListener listener) {
        addListenerForSingleValueEvent(listener);
    }
}
