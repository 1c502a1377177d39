// Stand-in for the Android support library's FragmentManager (not the real library): hands on to a
// platform android.app.FragmentManager (an activity's, or a host fragment's child manager).
package android.support.v4.app;

public class FragmentManager {
    /** Support fragments' tags in the platform manager, apart from platform fragments of the same tag (as in two managers). */
    static final String TAG_PREFIX = "support:";

    private final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    /** The platform manager (for stand-ins that show platform dialog fragments, e.g. BottomDialog). */
    public android.app.FragmentManager platform() {
        return manager;
    }

    public Fragment findFragmentByTag(String tag) {
        android.app.Fragment host = manager.findFragmentByTag(TAG_PREFIX + tag);
        return host instanceof Fragment.Host ? ((Fragment.Host) host).fragment : null;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }
}
