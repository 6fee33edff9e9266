/*
 * Stand-in for com.google.firebase.database.DatabaseError under the app-package name that
 * MultiCallback's listener role uses.
 */
package remote;

import com.google.firebase.database.DatabaseError;

public class RemoteError extends DatabaseError {

    public RemoteError(DatabaseError error) {
        super(error.code, error.message, error.cause);
    }
}
