/*
 * Stand-in for com.google.firebase.storage.StorageReference under its minified name, as the app
 * holds it: a(path) = child(path), b(max) = getBytes(max).
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class f_2 extends StorageReference {

    public f_2(String path) {
        super(path);
    }

    /** child(path). */
    public f_2 a(String pathString) {
        return new f_2(join(pathString));
    }

    /** getBytes(maxDownloadSizeBytes). */
    public Task<byte[]> b(long maxDownloadSizeBytes) {
        return getBytes(maxDownloadSizeBytes);
    }
}
