/*
 * Glide DataFetcher base class that opens a content Uri through a ContentResolver, passes the
 * result to Glide's callback, and closes it in cleanup; subclasses supply how to open and close
 * their data type T.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class LocalUriFetcher<T> implements DataFetcher<T> {
    private static final String TAG = "LocalUriFetcher";
    private final Uri uri;
    private final ContentResolver contentResolver;
    /**
     * Kept so cleanup can close what loadData opened; it stays null if opening failed.
     */
    private T cachedData;

    public LocalUriFetcher(ContentResolver contentResolver, Uri uri) {
        this.contentResolver = contentResolver;
        this.uri = uri;
    }

    @Override
    public final void loadData(@NonNull Priority priority, @NonNull DataCallback<? super T> callback) {
        try {
            cachedData = loadResource(uri, contentResolver);
        } catch (FileNotFoundException e) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Failed to open Uri", e);
            }
            callback.onLoadFailed(e);
            // The early return means a failed open reports only onLoadFailed and never
            // onDataReady.
            return;
        }
        callback.onDataReady(cachedData);
    }

    @Override
    public void cleanup() {
        // Close errors are swallowed, because cleanup has no way to report them.
        if (cachedData != null) {
            try {
                closeResource(cachedData);
            } catch (IOException e) {
                // Ignored.
            }
        }
    }

    /**
     * Opening happens synchronously inside loadData, so there is nothing in progress to interrupt.
     */
    @Override
    public void cancel() {
        // Do nothing.
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // LOCAL tells Glide the data came from the device, not the network.
        return DataSource.LOCAL;
    }

    protected abstract T loadResource(Uri uri, ContentResolver resolver) throws FileNotFoundException;

    protected abstract void closeResource(T data) throws IOException;
}
