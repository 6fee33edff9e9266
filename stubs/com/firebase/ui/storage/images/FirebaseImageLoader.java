/*
 * Stand-in for com.firebase.ui.storage.images.FirebaseImageLoader (FirebaseUI Storage, not served
 * here): the Glide ModelLoader that lets Glide load a StorageReference, here from its file in
 * <content.dir>/www/. Register it once, e.g. in an AppGlideModule's registerComponents or before
 * the first load:
 *   Glide.get(context).getRegistry().append(StorageReference.class, InputStream.class,
 *           new FirebaseImageLoader.Factory());
 */
package com.firebase.ui.storage.images;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.google.firebase.storage.StorageReference;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FirebaseImageLoader implements ModelLoader<StorageReference, InputStream> {

    /**
     * Returns the cache key (the path) and the fetcher of a reference.
     */
    @Override
    public LoadData<InputStream> buildLoadData(StorageReference reference, int width, int height, Options options) {
        return new LoadData<>(new ObjectKey(reference.getPath()), new FileFetcher(reference));
    }

    @Override
    public boolean handles(StorageReference reference) {
        return true;
    }

    /** Makes the loader for Glide's registry. */
    public static class Factory implements ModelLoaderFactory<StorageReference, InputStream> {

        @Override
        public ModelLoader<StorageReference, InputStream> build(MultiModelLoaderFactory factory) {
            return new FirebaseImageLoader();
        }

        @Override
        public void teardown() {
        }
    }

    /** Opens the reference's file on Glide's worker thread. */
    public static class FileFetcher implements DataFetcher<InputStream> {
        public final StorageReference reference;
        public InputStream stream;

        public FileFetcher(StorageReference reference) {
            this.reference = reference;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
            try {
                // Reads a local file of the reference instead of streaming a download from Cloud
                // Storage, as the FirebaseUI fetcher does; any exception from opening it goes to
                // onLoadFailed.
                stream = new FileInputStream(reference.existingFile());
                callback.onDataReady(stream);
            } catch (Exception e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                // nothing left to release
            }
        }

        /**
         * Does nothing here, while the FirebaseUI fetcher cancels its running download task.
         */
        @Override
        public void cancel() {
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.REMOTE;
        }
    }
}
