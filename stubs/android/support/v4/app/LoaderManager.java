// Stand-in for the Android support library's LoaderManager (not the real library): runs a loader's
// query on a background thread and hands the result to the callbacks on the main thread.
package android.support.v4.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.Loader;

import java.io.Closeable;
import java.io.IOException;

public class LoaderManager {

    public interface LoaderCallbacks<D> {
        Loader<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(Loader<D> loader, D data);

        void onLoaderReset(Loader<D> loader);
    }

    LoaderManager() {
    }

    public <D> Loader<D> initLoader(int id, Bundle args, final LoaderCallbacks<D> callback) {
        // A new loader and thread on every call, whereas the support library reuses this id's
        // loader.
        final Loader<D> loader = callback.onCreateLoader(id, args);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final D data = loader.loadInBackground();
            main.post(() -> {
                callback.onLoadFinished(loader, data);
                // The data is only read inside onLoadFinished, so a cursor is closed after it.
                if (data instanceof Closeable) {
                    try {
                        ((Closeable) data).close();
                    } catch (IOException ignored) {
                    }
                }
            });
        }, "LoaderManager-" + id).start();
        return loader;
    }
}
