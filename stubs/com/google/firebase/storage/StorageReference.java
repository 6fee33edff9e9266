/*
 * Stand-in for com.google.firebase.storage.StorageReference (Firebase Storage, not served here): a
 * path in the bucket, served from the file <content.dir>/www/<path>. Tasks complete later on the
 * main looper. Glide loads it through com.firebase.ui.storage.images.FirebaseImageLoader.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.firebase.LocalContent;

import java.io.File;
import java.nio.file.Files;

public class StorageReference {
    /** The path in the bucket: "" for the root, else "a/b.json". */
    public final String path;

    public StorageReference(String path) {
        this.path = path;
    }

    /**
     * Returns a reference to a child path ("a" or "a/b.json") below this one.
     */
    public StorageReference child(String pathString) {
        // An empty or all-slash name gives this same path in this stub, while Firebase's child()
        // rejects an empty name with IllegalArgumentException.
        return new StorageReference(join(pathString));
    }

    /**
     * Returns the path below this one, slashes tidied.
     */
    public String join(String pathString) {
        String relative = pathString.replaceAll("^/+|/+$", "").replaceAll("/+", "/");
        return path.isEmpty() ? relative : relative.isEmpty() ? path : path + "/" + relative;
    }

    /**
     * Returns the full path, starting with "/".
     */
    public String getPath() {
        return "/" + path;
    }

    /**
     * Returns the last part of the path.
     */
    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Downloads the object's bytes; fails if it is missing or larger than the limit.
     */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        return LocalContent.later(() -> {
            File file = existingFile();
            if (file.length() > maxDownloadSizeBytes) {
                throw new StorageException(StorageException.ERROR_UNKNOWN, 0, new IndexOutOfBoundsException("the maximum allowed buffer size was exceeded."));
            }
            return Files.readAllBytes(file.toPath());
        });
    }

    /**
     * Returns a URL the object can be read from (a file URL in this stand-in); fails if it is
     * missing.
     */
    public Task<Uri> getDownloadUrl() {
        return LocalContent.later(() -> Uri.fromFile(existingFile()));
    }

    /**
     * Returns the object's file, or throws the SDK's "object not found" error.
     */
    public File existingFile() throws StorageException {
        File file = LocalContent.file("www/" + path);
        if (!file.isFile()) {
            throw new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, 404, null);
        }
        return file;
    }
}
