package app.ads;

/**
 * One shared storage instance, created when this class first loads.
 */
public abstract class StorageHolder {
    public static final com.google.firebase.storage.f_2 storage = com.google.firebase.storage.c_2.a().c();

}
