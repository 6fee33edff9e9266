/*
 * Stand-in for com.google.firebase.database.DatabaseError under its minified name, as MultiHandler
 * reads it: b() = toException().
 */
package i4;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;

public class c_2 extends DatabaseError {

    public c_2(DatabaseError error) {
        super(error.code, error.message, error.cause);
    }

    /** toException(). */
    public DatabaseException b() {
        return toException();
    }
}
