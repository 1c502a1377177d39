// Stand-in for the Android support library's Loader (not the real library): a query that the
// LoaderManager stand-in runs off the main thread.
package android.support.v4.content;

public abstract class Loader<D> {

    public abstract D loadInBackground();
}
