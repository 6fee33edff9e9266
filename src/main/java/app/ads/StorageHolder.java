/*
 * Root Firebase Storage reference, obtained once when the class first loads.
 */
package app.ads;

public abstract class StorageHolder {
    public static final com.google.firebase.storage.StorageReference storage = com.google.firebase.storage.FirebaseStorage.getInstance().getReference();

}
