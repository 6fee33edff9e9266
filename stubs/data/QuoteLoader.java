/*
 * Stand-in for com.google.firebase.database.FirebaseDatabase under the app-package name that
 * PictureQuotesListActivity uses: getInstance(), createRequest(path) = getReference(path).
 */
package data;

import com.google.firebase.database.FirebaseDatabase;

public class QuoteLoader extends FirebaseDatabase {

    /** getInstance(). */
    public static QuoteLoader getInstance() {
        return new QuoteLoader();
    }

    /** getReference(path). */
    public QuoteRequest createRequest(String path) {
        return new QuoteRequest(getReference(path).path);
    }
}
