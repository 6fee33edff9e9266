/*
 * Stand-in for com.google.firebase.database.FirebaseDatabase under its minified name, as
 * MainActivity holds it: a() = getInstance(), b(path) = getReference(path).
 */
package i4;

import com.google.firebase.database.FirebaseDatabase;

public class g_2 extends FirebaseDatabase {

    /** getInstance(). */
    public static g_2 a() {
        return new g_2();
    }

    /** getReference(path). */
    public e b(String path) {
        return new e(getReference(path).path);
    }
}
