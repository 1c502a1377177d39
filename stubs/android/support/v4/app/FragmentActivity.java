// Stand-in for the Android support library's FragmentActivity (not the real library): a platform
// Activity whose support fragment manager hands on to the platform fragment manager.
package android.support.v4.app;

import android.app.Activity;
import android.os.Bundle;

public class FragmentActivity extends Activity {
    private FragmentManager supportFragmentManager;
    private LoaderManager supportLoaderManager;

    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }

    public LoaderManager getSupportLoaderManager() {
        if (supportLoaderManager == null) {
            supportLoaderManager = new LoaderManager();
        }
        return supportLoaderManager;
    }

    /**
     * Support fragments get their listeners and data from the screen that adds them, so a platform
     * host restored without its support fragment could not work: the fragments are not saved, and a
     * recreated screen adds them again itself.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.remove("android:fragments");
    }
}
